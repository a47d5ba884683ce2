/*
 * Lets the user search for nearby Bluetooth devices and open one in MonitorActivity. A tap on the
 * Bluetooth icon, or a long press on the tip text, runs alertPermission, checkPermissionAlert and
 * initBluetooth. The icon tap also asks the server for clearance in fetchCanScan before
 * scnStartSearch animates and calls startScanSPP. That starts classic discovery through the
 * handler and a BLE scan through mNewScanCallback. Both feed the same three parallel lists, and
 * showFoundDevices refreshes the RecyclerView. onDestroyView clears the lists, stops the BLE scan
 * and unregisters the discovery receiver.
 */
package com.taltavel.fhr.checkAndPlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.yixiaozu.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.taltavel.app.base.YxzWebViewActivity;
import com.taltavel.app.utils.PermissionUtils;
import com.taltavel.app.vc.record.MainRecordActivity;
import com.taltavel.app.widet.Dialog.YPermissionBottomDialog;
import com.taltavel.fhr.base.BaseFragment;
import com.taltavel.fhr.fhrCheck.MonitorActivity;
import com.taltavel.fhr.setting.SettingAct;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.BlueAdapter;
import com.taltavel.net.MineApiProvider;
import com.taltavel.widget.RippleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Observer;

public class BlueListFragment extends BaseFragment {

    private RippleLayout mRippleLayout;
    private TextView mTipView;
    private View heartView;
    private boolean isLookHeart;
    private View recordView;
    private View searchView;

    private BlueAdapter mAdapter;
    /**
     * Shown in mTipView once the first device is listed.
     */
    private String selectTip = "请查看设备上的序列号进行选择";

    /**
     * Set to true when mSppReceiver is registered. It keeps startScanSPP from registering the
     * receiver twice and tells onDestroyView whether to unregister it.
     */
    private Boolean isSearching = false;

    /**
     * mDevices, mDeviceNames and isBleList are kept the same length and order: every add and every
     * clear touches all three, and the item click reads isBleList at the clicked device's
     * position.
     */
    private ArrayList<BluetoothDevice> mDevices = new ArrayList<>();
    private ArrayList<String> mDeviceNames = new ArrayList<>();
    private BluetoothAdapter mBluetoothAdapter = null;
    private RecyclerView mRecyclerView;

    private BluetoothLeScanner mBluetoothLeScanner = null;
    /**
     * Holds the flag of the most recently clicked device.
     */
    private String isble = null;


    /**
     * Holds "true" or "false" for each listed device; "true" opens the device as ble, anything
     * else as spp.
     */
    private ArrayList<String> isBleList = new ArrayList<>();

    /**
     * Message 1000 starts classic discovery. The Handler is built without a looper argument, so it
     * runs on the looper of the thread that constructs the fragment.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (mBluetoothAdapter != null) {
                        // Polling runs on its own thread so the sleeps do not block the handler's
                        // thread. Discovery is started after at most ten checks, about ten
                        // seconds, whether or not the adapter came on, and also after an
                        // interruption.
                        new Thread(() -> {
                            try {
                                int time = 0; // open bt timeout.
                                while (!mBluetoothAdapter.isEnabled() && time < 10) {
                                    Thread.sleep(1000); // 1 sec.
                                    time++;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                uploadLog("蓝牙适配器异常");
                            }
                            mBluetoothAdapter.startDiscovery();
                        }).start();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Single and batched results both go through onBleScanResult; a failure only shows a toast
     * with the error code.
     */
    private ScanCallback mNewScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            ScanRecord scanRecord = result.getScanRecord();
            onBleScanResult(device, scanRecord);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (ScanResult result : results) {
                BluetoothDevice device = result.getDevice();
                ScanRecord scanRecord = result.getScanRecord();
                onBleScanResult(device, scanRecord);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Toast.makeText(getContext(), "搜索蓝牙异常" + errorCode, Toast.LENGTH_LONG).show();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once; later calls return the same view held in mView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_bluelist, container, false);
        }
        return mView;
    }

    @Override
    protected void lazyLoad() {
        setUpNavigationBar(mView);
    }


    @Override
    protected void initUI() {
        super.initUI();
        mRippleLayout = mView.findViewById(R.id.rp_layout);
        mTipView = mView.findViewById(R.id.tv_tip);
        // Starts the same flow as the icon tap but with isHttp false, which skips the server check
        // in fetchCanScan. Returning false leaves the long press unconsumed.
        mTipView.setOnLongClickListener(v -> {
            openBT(false);
            return false;
        });
        mView.findViewById(R.id.bluethood).setOnClickListener(v -> openBT(true));
        heartView = mView.findViewById(R.id.rlv_checktip);
        heartView.setOnClickListener(v -> jumpBeatWeb());
        mRecyclerView = mView.findViewById(R.id.deviceList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built over mDevices, which the scan code changes in place and then
        // reports with notifyDataSetChanged.
        mAdapter = new BlueAdapter(R.layout.item_blue_device, mDevices);
        mRecyclerView.setAdapter(mAdapter);
        mView.findViewById(R.id.tv_setting).setOnClickListener(v -> {
            startActivity(new Intent(getContext(), SettingAct.class));
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            BluetoothDevice item = mDevices.get(position);
            // Reading the flag by position depends on isBleList matching mDevices index for index.
            isble = isBleList.get(position);

            // Both branches send the device and its name; only device_type differs, "ble" or
            // "spp".
            if (isble != null && isble.equals("true")) {
                Intent intent = new Intent(getContext(), MonitorActivity.class);
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, item);  //要把BluetoothDevice传过去
                intent.putExtra("device_type", "ble");
                intent.putExtra("device_name", item.getName());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), MonitorActivity.class);
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, item);    //要把BluetoothDevice传过去
                intent.putExtra("device_type", "spp");
                intent.putExtra("device_name", item.getName());
                startActivity(intent);
            }
            // After handing off to MonitorActivity, the list is emptied and the tip reset so that
            // a new search starts from nothing. Scanning is not stopped here: the BLE scan stops
            // only in onDestroyView or just before a restart in startScanSPP.
            mTipView.setText("请点击图标，开始搜索蓝牙设备");
            mDevices.clear();
            mDeviceNames.clear();
            isBleList.clear();
            mAdapter.notifyDataSetChanged();
        });

        mView.findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(v -> {
            Objects.requireNonNull(getActivity()).finish();
        });

        searchView = mView.findViewById(R.id.blue_view);
        recordView = mView.findViewById(R.id.btn_record_list);
        recordView.setOnClickListener(v -> jumpRecodVC());
    }


    /**
     * isLookHeart flips on each tap and picks the animation. From false, heartView slides from 0
     * to distance minus 88 px; from true, translationX is held at 0 for the 500 ms. Either way
     * YxzWebViewActivity opens when the animation ends. If dip2px turns 103 dp into 206 px, the
     * slide ends 118 px to the right.
     */
    private void jumpBeatWeb() {
        int distance = AppUtils.dip2px(getContext(), 103);
        if (isLookHeart) {
            isLookHeart = false;
            ObjectAnimator animation = ObjectAnimator.ofFloat(heartView,
                    "translationX", 0F, 0);
            animation.setDuration(500);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Intent intent = new Intent(getContext(), YxzWebViewActivity.class);
                    startActivity(intent);
                }
            });
            animation.start();
        } else {
            isLookHeart = true;
            ObjectAnimator animation = ObjectAnimator.ofFloat(heartView,
                    "translationX", 0F, distance - 88);
            animation.setDuration(500);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Intent intent = new Intent(getContext(), YxzWebViewActivity.class);
                    startActivity(intent);
                }
            });
            animation.start();
        }
    }

    private void jumpRecodVC() {
        Intent intent = new Intent(getContext(), MainRecordActivity.class);
        startActivity(intent);
    }

    /**
     * Once any device is listed, the search area is set to 200 dp high; nothing here sets it back.
     */
    private void updateViewFrame() {
        if (isBleList.size() > 0) {
            ViewGroup.LayoutParams layoutParams = searchView.getLayoutParams();
            layoutParams.height = AppUtils.dip2px(Objects.requireNonNull(getContext()), 200);
            searchView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The icon pulses from 90% to full size while the tip fades out over 1000 ms. The scan starts
     * 1200 ms later, after the fade has finished, so mTipView's alpha is 0 when the first device
     * arrives and showFoundDevices fades it back in.
     */
    private void startSearch() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorOne = ObjectAnimator.ofFloat(mView.findViewById(R.id.bluethood), "scaleX",
                0.9f, 1f);
        ObjectAnimator animatorTwo = ObjectAnimator.ofFloat(mView.findViewById(R.id.bluethood), "scaleY",
                0.9f, 1f);
        animatorOne.setDuration(1000);
        animatorTwo.setDuration(1000);
        animatorSet.play(animatorOne).with(animatorTwo);
        animatorSet.start();

        ObjectAnimator animation = ObjectAnimator.ofFloat(mTipView, "alpha", 1F, 0F);
        animation.setDuration(1000);
        animation.start();
        getHandler().postDelayed(() -> {
            uploadLog("授权成功,开始搜索");
            startScanSPP();
        }, 1200);
    }

    /**
     * When location, storage and camera are all lacking, the request goes straight to
     * checkPermissionAlert. Otherwise YPermissionBottomDialog shows each group, using the
     * highlighted icon for a lacking group. Example: with only camera lacking, isAll becomes true
     * and the dialog button opens the app's settings page. With nothing lacking and isAll false,
     * the button calls checkPermissionAlert.
     */
    private void alertPermission(boolean isHttp, boolean isAll) {
        boolean lacksLocation = PermissionUtils.lacksPermissions(getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"});
        boolean lacksStorage = PermissionUtils.lacksPermissions(getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
        boolean lacksCamera = PermissionUtils.lacksPermission(getActivity(), "android.permission.CAMERA");
        if (lacksCamera && lacksLocation && lacksStorage) {
            checkPermissionAlert(isHttp);
        } else {
            // index goes to setCloseImage: it is 0 when no group is lacking and 1 when at least
            // one group is lacking.
            int index = 0;
            if (lacksCamera || lacksLocation || lacksStorage) {
                isAll = true;
                index = 1;
            }
            Bitmap l = BitmapFactory.decodeResource(getResources(), R.drawable.icon_loc_y);
            Bitmap lH = BitmapFactory.decodeResource(getResources(), R.drawable.icon_loc_h_y);
            Bitmap p = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pic_y);
            Bitmap pH = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pic_h_y);
            Bitmap c = BitmapFactory.decodeResource(getResources(), R.drawable.icon_camera_y);
            Bitmap cH = BitmapFactory.decodeResource(getResources(), R.drawable.icon_camera_h_y);
            // Copied into a final local because the lambda cannot capture the reassigned
            // parameter.
            boolean finalIsAll = isAll;
            new YPermissionBottomDialog(getContext(), v -> {
                if (finalIsAll) {
                    PermissionUtils.jumpAppDetailSettingIntent(getActivity());
                } else {
                    checkPermissionAlert(isHttp);
                }
            }).setCloseImage(index)
                    .setContent(
                            lacksLocation ? lH : l,
                            lacksLocation ? lH : l,
                            lacksStorage ? pH : p,
                            lacksCamera ? cH : c).show();
        }
    }


    private void checkPermissionAlert(boolean isHttp) {
        // From Android 10 on, MANAGE_EXTERNAL_STORAGE is requested in place of
        // WRITE_EXTERNAL_STORAGE. A denial of location or camera returns to alertPermission with
        // isAll true; the scan goes ahead once those are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            XXPermissions.with(this)
                    .permission("android.permission.ACCESS_COARSE_LOCATION")
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .permission("android.permission.REQUEST_INSTALL_PACKAGES")
                    .permission("android.permission.CAMERA")
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            // Bluetooth setup goes ahead if every requested permission is granted,
                            // or if location and camera are held (hasScanPermissions). Storage and
                            // install permissions are not required for the scan.
                            if (!allGranted && !hasScanPermissions()) {
                                alertPermission(isHttp, true);
                                return;
                            } else {
                                initBluetooth(isHttp);
                            }
                        }


                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            // When location and camera are already held, a denial of the other
                            // permissions does nothing: no dialog appears and no scan starts.
                            if (!hasScanPermissions()) {
                                alertPermission(isHttp, true);
                            }
                        }
                    });
        } else {
            // Before Android 10 the same request uses WRITE_EXTERNAL_STORAGE, and the callbacks
            // behave as in the branch above.
            XXPermissions.with(this)
                    .permission("android.permission.ACCESS_COARSE_LOCATION")
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .permission("android.permission.CAMERA")
                    .permission("android.permission.REQUEST_INSTALL_PACKAGES")
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            if (!allGranted && !hasScanPermissions()) {
                                alertPermission(isHttp, true);
                                return;
                            } else {
                                initBluetooth(isHttp);
                            }
                        }


                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            if (!hasScanPermissions()) {
                                alertPermission(isHttp, true);
                            }
                        }
                    });
        }
    }

    /**
     * Only location and camera are checked; storage is not required before scanning.
     */
    private boolean hasScanPermissions() {
        return !PermissionUtils.lacksPermissions(getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
                && !PermissionUtils.lacksPermission(getActivity(), "android.permission.CAMERA");
    }

    /**
     * The enable request is started but not waited for, and the scanner is read right away.
     * Classic discovery later waits for the adapter through handler message 1000. With isHttp
     * true, the search goes through fetchCanScan first.
     */
    private void initBluetooth(boolean isHttp) {
        BluetoothManager bluetoothManager = (BluetoothManager) Objects.requireNonNull(getActivity()).getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(getContext(), "您的手机不支持蓝牙，或者蓝牙模块功能损坏", Toast.LENGTH_LONG).show();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Objects.requireNonNull(getContext()).startActivity(enableBtIntent);
            }
            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (isHttp) {
                fetchCanScan();
                return;
            }
            scnStartSearch();
        }
    }


    /**
     * Asks the server, with Application.userToken(), whether this user may scan. A successful
     * response starts the search and a failed one shows the server's message. An error does
     * nothing, so no search starts.
     */
    private void fetchCanScan() {
        MineApiProvider.getInstance().fetchCanScan(Application.userToken(), new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    scnStartSearch();
                } else {
                    Toast.makeText(getContext(), baseResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Starts the ripple, then the icon and tip animations that lead into startScanSPP.
     */
    private void scnStartSearch() {
        mRippleLayout.startRippleAnimation();
        startSearch();
    }

    private void openBT(boolean isHttp) {
        alertPermission(isHttp, false);
    }

    /**
     * The previous BLE scan is stopped before the new one starts, so a repeated search restarts
     * the scan instead of trying to register the same callback twice.
     */
    public void startScanSPP() {
        if (!isSearching) {
            isSearching = true;
            requireContext().registerReceiver(mSppReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        }
        handler.sendEmptyMessage(1000);
        if (mBluetoothLeScanner != null) {
            mBluetoothLeScanner.stopScan(mNewScanCallback);
        }
        scanLeDevice(true);
    }

    // 经典蓝牙发现结果; BLE-only devices are left to the scan callback, which tells ble from spp.
    private final BroadcastReceiver mSppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // strName stays null for a null device or an LE-only device, and the next check then
            // drops it.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String strName = device == null || device.getType() == BluetoothDevice.DEVICE_TYPE_LE
                    ? null : device.getName();
            // Devices without a name or an address are skipped, as are devices already listed as
            // the same object or under the same name. Of two devices with the same name, only the
            // first is kept.
            if (strName == null || strName.length() == 0 || device.getAddress() == null
                    || mDevices.contains(device) || mDeviceNames.contains(strName)) {
                return;
            }
            mDeviceNames.add(strName);
            mDevices.add(device);
            // Classic discovery results are always marked "false", so clicking one opens it as
            // spp.
            isBleList.add(String.valueOf(false));
            showFoundDevices();
        }
    };

    /**
     * Starts or stops the BLE scan.
     */
    private void scanLeDevice(final boolean enable) {
        // Exceptions from starting or stopping the scan are caught and ignored, so a failure
        // leaves no log and no message.
        try {
            if (enable) {
                if (mBluetoothLeScanner != null) {
                    mBluetoothLeScanner.startScan(mNewScanCallback);
                    uploadLog("开始蓝牙扫描");
                }
            } else {
                if (mBluetoothLeScanner != null) {
                    mBluetoothLeScanner.stopScan(mNewScanCallback);
                    uploadLog("结束蓝牙扫描");
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDevices.clear();
        mDeviceNames.clear();
        isBleList.clear();
        scanLeDevice(false);
        // Unregistering only when isSearching is set avoids the exception Android throws for a
        // receiver that was never registered.
        if (isSearching) {
            requireContext().unregisterReceiver(mSppReceiver);
        }
        isSearching = false;
        mRippleLayout.stopRippleAnimation();
    }


    private void onBleScanResult(BluetoothDevice device, ScanRecord scanRecord) {
        String strName = device.getName();
        String strMac = device.getAddress();
        // A device already found by classic discovery is not re-added here, so it keeps its
        // "false" flag.
        if (!mDevices.contains(device)) {
            if (strName != null && strName.length() != 0 && strMac != null && !mDeviceNames.contains(strName)) {
                uploadLog("搜索到新设备" + strName);
                mDeviceNames.add(strName);
                mDevices.add(device);

                // The raw advertising record is turned into hex without zero padding, so byte 0x0A
                // contributes "a" and 0xA8 contributes "a8". The device is flagged ble when that
                // string contains "ffa8111021".
                byte[] scanRecordBytes = scanRecord.getBytes();
                String s = "";
                for (int i = 0; i < scanRecordBytes.length; i++) {
                    s += Integer.toHexString(scanRecordBytes[i] & 0xff);
                }
                boolean isBLEbird = s.contains("ffa8111021");
                isBleList.add(String.valueOf(isBLEbird));
                showFoundDevices();
            }
        }
    }

    /** Shows the list with a newly found device, for the BLE scan and the classic discovery alike. */
    private void showFoundDevices() {
        updateViewFrame();
        mAdapter.notifyDataSetChanged();
        mTipView.setText(selectTip);
        // The tip fades back in only when it is fully transparent, which is its state after the
        // fade in startSearch. Later calls find it visible or already fading in, and only set the
        // text.
        if (mTipView.getAlpha() == 0) {
            ObjectAnimator animation = ObjectAnimator.ofFloat(mTipView, "alpha", 0F, 1F);
            animation.setDuration(1000);
            animation.start();
        }
    }

    /**
     * Sends a log line to the server and ignores the result and any error, so logging never
     * affects the scan.
     */
    private void uploadLog(String text) {
        MineApiProvider.getInstance().upLoadLog(text, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {

            }
        });
    }
}
