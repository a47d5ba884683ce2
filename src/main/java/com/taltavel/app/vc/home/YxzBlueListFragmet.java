/*
 * Scans for nearby Bluetooth devices whose names begin with "eFM", lists them, and opens the
 * monitoring screen for the row the user taps. Starting a search runs a chain: location-service
 * check, permission dialog or request, adapter setup, optional server approval, then either a BLE
 * scan or classic discovery, chosen by a stored blue type. BLE results come through a ScanCallback
 * and classic ones through a broadcast receiver; both append to three parallel lists that must
 * stay index-aligned with the adapter rows. A once-per-second timer updates the tip text and stops
 * after about twenty ticks or once a device is listed. Menu shortcuts lead to records, a heart web
 * page, settings and customer service.
 */
package com.taltavel.app.vc.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.jjs.elnovo.utils.YxzRouterManager;
import com.elnovo.yixiaozu.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.taltavel.app.base.YxzWebViewActivity;
import com.taltavel.app.utils.PermissionUtils;
import com.taltavel.app.vc.record.MainRecordActivity;
import com.taltavel.app.widet.Dialog.YPermissionBottomDialog;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseFragment;
import com.taltavel.fhr.fhrCheck.MonitorActivity;
import com.taltavel.fhr.setting.SettingAct;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.BlueAdapter;
import com.taltavel.net.MineApiProvider;
import com.taltavel.widget.RippleLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;

public class YxzBlueListFragmet extends BaseFragment {

    private RippleLayout mRippleLayout;

    /**
     * Shown by updateList each time a device is added, telling the user to pick a row by the
     * serial number printed on the device.
     */
    private String selectTip = "请查看设备上的序列号(SN)进行选择";
    private Boolean isSearching = false;
    /**
     * True means the menu is hidden and the top area is collapsed to 60dp; false shows the menu at
     * 166dp. Toggled by the arrow button.
     */
    private boolean isOpenMenu;

    private TextView mTipView;
    private BlueAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View searchView;
    private View recordView; // 记录列表
    private View heartView;

    private ImageView arrowImg;

    private TextView mTipDescText;
    /**
     * Gates jumpInfoHeart: the web page opens only while this is true. The heart menu item sets it
     * before calling, and jumpBeatWeb flips it on each tap.
     */
    private boolean isLookHeart;

    /**
     * mDevices, mDeviceNames and isBleList are parallel: index i in each describes the same row.
     * Every add and clear must touch all three together, or startBle reads a name or flag that
     * belongs to another device.
     */
    private ArrayList<BluetoothDevice> mDevices = new ArrayList<>();
    private ArrayList<String> mDeviceNames = new ArrayList<>();
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * These two flags make startSearch a toggle: calling it while the matching scan is running
     * stops that scan instead of starting it.
     */
    private boolean searchingFlagBLE = false;
    private boolean searchingFlagSPP = false;
    private BluetoothLeScanner mBluetoothLeScanner = null;

    /**
     * Flag string of the last tapped row, copied from isBleList: "true" for a BLE-capable
     * advertiser, "false" otherwise.
     */
    private String isble = null;
    private ArrayList<String> isBleList = new ArrayList<>();

    /**
     * A value of 1 selects BLE scanning; any other value selects classic discovery. It is read
     * again in startSearch, so a changed setting takes effect on the next search.
     */
    private int isSpp = UserInfoManager.getBlueType(Application.appContext());
    /**
     * Message code for the classic-discovery case in handler; the BLE path posts 1000. Both codes
     * start classic discovery.
     */
    private static final int FIND_SPP_DEVICE = 20;

    /**
     * Both cases start a background thread that polls every second until the adapter is enabled,
     * for at most ten polls. startDiscovery is then called whether or not Bluetooth came on. Only
     * the 1000 case also sends a log to the server when interrupted.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIND_SPP_DEVICE:
                    if (mBluetoothAdapter != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: if the user enables Bluetooth three seconds after the
                                // request, the loop ends with k = 3 and discovery starts. If it is
                                // never enabled, k reaches 10 after about ten seconds and
                                // startDiscovery runs anyway.
                                int k = 0;
                                try {
                                    while (!mBluetoothAdapter.isEnabled() && (k < 10)) {
                                        k++;
                                        Thread.sleep(1000);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mBluetoothAdapter.startDiscovery();
                            }
                        }).start();
                    }
                    break;

                case 1000:
                    if (mBluetoothAdapter != null) {
                        new Thread(() -> {
                            int k = 0;
                            try {
                                while (!mBluetoothAdapter.isEnabled() && (k < 10)) {
                                    k++;
                                    Thread.sleep(1000);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                uploadLog("蓝牙适配器异常");
                            }
                            mBluetoothAdapter.startDiscovery();
                        }).start();
                    }
                    break;
            }
        }
    };

    /**
     * Single and batched BLE results both go to onBleScanResult. A scan failure is sent to the
     * server log and also shown to the user with its error code.
     */
    private ScanCallback mNewScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            ScanRecord record = result.getScanRecord();
            onBleScanResult(device, record);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (ScanResult result : results) {
                BluetoothDevice device = result.getDevice();
                ScanRecord record = result.getScanRecord();
                onBleScanResult(device, record);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            uploadLog("搜索蓝牙异常" + errorCode);
            Toast.makeText(getContext(), "搜索蓝牙异常" + errorCode, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused if the fragment's view is created again, so
        // widget state and the listeners set in initUI persist.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_blue_list_y, container, false);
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
        // Registered here and unregistered in onDestroyView through stopAllBlue, so these two
        // calls must stay paired.
        regesiterBroadcastReceiver();
        mTipDescText = mView.findViewById(R.id.tv_tip_desc);
        mRippleLayout = mView.findViewById(R.id.rp_layout);
        mTipView = mView.findViewById(R.id.tv_tip);

        // A long press passes false, which skips the server approval in initBluetooth and starts
        // the search directly. A tap on the Bluetooth icon passes true, so the server must allow
        // the scan first.
        mTipView.setOnLongClickListener(v -> {
            openBT(false);
            return false;
        });
        mView.findViewById(R.id.bluethood).setOnClickListener(v -> {
            openBT(true);
        });

        heartView = mView.findViewById(R.id.rlv_checktip);
        heartView.setOnClickListener(v -> jumpBeatWeb());

        // 设备列表
        RecyclerView recyclerView = mView.findViewById(R.id.deviceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is built over mDevices. Code that changes the lists calls
        // notifyDataSetChanged so the rows follow the data.
        mAdapter = new BlueAdapter(R.layout.item_blue_device, mDevices);
        recyclerView.setAdapter(mAdapter);
        mView.findViewById(R.id.tv_setting).setOnClickListener(v -> {
            // jump to setting
            Intent settingIntent = new Intent(getContext(), SettingAct.class);
            startActivity(settingIntent);
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Guards against a tap on a stale row after the lists were cleared, for example once
            // startBle has launched the monitor screen.
            if (position >= mDevices.size()) return;
            //开始数据传送界面
            startBle(position);
        });
        mView.findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(v -> {
            getActivity().finish();
        });

        searchView = mView.findViewById(R.id.blue_view);
        recordView = mView.findViewById(R.id.btn_record_list);
        recordView.setOnClickListener(v -> {
            jumpRecodVC();
        });

        // Starts the permission and search chain as soon as the screen is built, with server
        // approval required.
        openBT(true);

        arrowImg = mView.findViewById(R.id.icon_arrow_img);
        mView.findViewById(R.id.icon_arrow_rl).setOnClickListener(v -> {
            // The arrow icon and the menu visibility switch together, then updateFrameView resizes
            // the top area to match the new isOpenMenu value.
            isOpenMenu = !isOpenMenu;
            if (isOpenMenu) {
                arrowImg.setBackground(getResources().getDrawable(R.drawable.icon_ble_open));
                mView.findViewById(R.id.rl_menu).setVisibility(View.GONE);
            } else {
                mView.findViewById(R.id.rl_menu).setVisibility(View.VISIBLE);
                arrowImg.setBackground(getResources().getDrawable(R.drawable.icon_ble_close));
            }
            updateFrameView();

        });

        mView.findViewById(R.id.ll_menu_history).setOnClickListener(v -> {
            jumpRecodVC();
        });
        mView.findViewById(R.id.ll_menu_heart).setOnClickListener(v -> {
            isLookHeart = true;
            jumpInfoHeart();
        });
        mView.findViewById(R.id.ll_menu_customer).setOnClickListener(v -> {
            lookCustomer();
        });

    }

    /**
     * A row opens MonitorActivity in "ble" mode only when its advertisement flag is "true" and the
     * stored blue type is 1. Every other case, including a classic-discovered device while in BLE
     * mode, opens in "spp" mode. The name extra falls back to the scanned name when the device
     * reports none.
     */
    private void startBle(int position) {
        BluetoothDevice selectedDevice = mDevices.get(position);
        isble = isBleList.get(position);
        if (isble != null && isble.equals("true") && isSpp == 1) {
            Intent monitorIntent = new Intent(getContext(), MonitorActivity.class);
            monitorIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, selectedDevice);
            monitorIntent.putExtra("device_type", "ble");
            String deviceName = selectedDevice.getName();
            monitorIntent.putExtra("device_name", deviceName != null ? deviceName : mDeviceNames.get(position));
            startActivity(monitorIntent);
        } else {
            Intent monitorIntent = new Intent(getContext(), MonitorActivity.class);
            monitorIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, selectedDevice);
            monitorIntent.putExtra("device_type", "spp");
            String deviceName = selectedDevice.getName();
            monitorIntent.putExtra("device_name", deviceName != null ? deviceName : mDeviceNames.get(position));
            startActivity(monitorIntent);
        }
        // Resets the tip to the prompt that asks the user to tap the icon and search again.
        mTipView.setText("请点击图标，开始搜索蓝牙设备");
        // The lists are cleared after launching, so returning to this screen needs a new search.
        // isBleList is cleared with them so positions stay aligned for devices found afterwards.
        mDevices.clear();
        mDeviceNames.clear();
        isBleList.clear();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * The heights are in dp and converted to pixels: 60dp when the menu is hidden and 166dp when
     * it is shown.
     */
    private void updateFrameView() {
        View parentLayout = mView.findViewById(R.id.rl_top_menu);
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        if (isOpenMenu) {
            layoutParams.height = AppUtils.dip2px (requireContext(),60);
        } else {
            layoutParams.height = AppUtils.dip2px (requireContext(),166);
        }
        parentLayout.setLayoutParams(layoutParams);

    }

    private void addTestDevice() {
        String TestDevice = "eFM602021080218";
        mDeviceNames.add(TestDevice);
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice("00:13:04:B6:C5:4B");
        mDevices.add(device);
        isBleList.add(String.valueOf(true));
        mAdapter.notifyDataSetChanged();
    }

    private void lookCustomer() {
        // jump to customer vc
        YxzRouterManager.getInstance().jumpCustomerQiyu("yizhu_home_lick");
    }

    /**
     * Each tap flips isLookHeart and runs a 500 ms translation, then calls jumpInfoHeart, which
     * opens the page only if the flag is now true. Taps therefore alternate: the first slides the
     * view right and opens the page, and the second animates from 0 to 0 and opens nothing.
     * Example: offset is 103dp converted to px, so at density 3 that is 309, and the view moves
     * 309 - 88 = 221 px.
     */
    private void jumpBeatWeb() {
        float offset = AppUtils.dip2px(getContext(), 103);
        if (isLookHeart) {
            isLookHeart = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(heartView, "translationX", 0, 0);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    jumpInfoHeart();
                }
            });
            animator.start();
        } else {
            isLookHeart = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(heartView, "translationX", 0, offset - 88);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    jumpInfoHeart();
                }
            });
            animator.start();

        }

    }

    /**
     * Also called directly by the heart menu item after it sets isLookHeart to true, so the page
     * opens without the animation.
     */
    public void jumpInfoHeart() {
        if (isLookHeart) {
            Intent webIntent = new Intent(getContext(), YxzWebViewActivity.class);
            startActivity(webIntent);
        }
    }

    private void jumpRecodVC() {
        Intent recordIntent = new Intent(getContext(), MainRecordActivity.class);
        startActivity(recordIntent);
    }


    /**
     * The way back from alertPermission's shortcut or dialog button into the real permission
     * request. It carries check through to initBluetooth.
     */
    private void checkPermissionAlert(boolean check) {
        authPermission(check);
    }

    private void authPermission(boolean check) {
        // On Android 11 and later, the all-files storage permission is requested instead of
        // WRITE_EXTERNAL_STORAGE. Bluetooth starts once location and camera, which the scan needs,
        // are granted; short of those, a partial grant or denial opens the explanation dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                XXPermissions.with(this)
                        .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                        .permission(Manifest.permission.CAMERA)
                        .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Example: if the user grants location and camera but refuses
                                // all-files access, all is false but hasScanPermissions is true,
                                // so Bluetooth still starts.
                                if (all || hasScanPermissions()) {
                                    initBluetooth(check);
                                } else {
                                    alertPermission(check, true);
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // A denial while location and camera are still granted shows
                                // nothing. Only a missing scan permission brings up the dialog,
                                // here with open set so its button goes to app settings.
                                if (!hasScanPermissions()) {
                                    alertPermission(check, true);
                                }
                            }
                        });
        } else {

            XXPermissions.with(this)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.CAMERA)
                    .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // The same rule as in the Android 11 branch, written as an early
                            // return: start Bluetooth unless the grant was partial and the scan
                            // permissions are still missing.
                            if (!all && !hasScanPermissions()) {
                                alertPermission(check, true);
                                return;
                            }
                            initBluetooth(check);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (!hasScanPermissions()) {
                                alertPermission(check, true);
                            }
                        }
                    });
        }
    }

    /**
     * True only when both location permissions and camera are granted. Storage and
     * install-packages are not checked, so they never block scanning.
     */
    private boolean hasScanPermissions() {
        return !PermissionUtils.lacksPermissions(getActivity(), new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA});
    }


    /**
     * 提示权限
     */
    private void alertPermission(boolean check, boolean open) {

        // open is false on the first entry from permissonApp, and true when called from a
        // permission callback.
        boolean lacksLoctionPermission = PermissionUtils.lacksPermissions(getActivity(), new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        boolean lacksStoragePermission = false;
        boolean lacksCameraPermission = PermissionUtils.lacksPermission(getActivity(),
                Manifest.permission.CAMERA);

        // On Android 11 and later the storage flag is set to true whatever the call returns. The
        // picture icon is therefore always highlighted there, and the all-missing shortcut depends
        // only on location and camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager();
            lacksStoragePermission = true;
        } else {
            lacksStoragePermission = PermissionUtils.lacksPermissions(getActivity(), new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        // Example: below Android 11, on first entry with every permission granted, type stays 0
        // and open stays false. A dialog is still shown, and its button makes the request. With
        // only camera missing, type becomes 1 and the button opens app settings instead.
        int type = 0;
        // On the first check (open false), when location, storage and camera are all missing, the
        // request is made directly with no dialog. Otherwise a dialog highlights what is missing.
        if (!open && lacksLoctionPermission && lacksStoragePermission && lacksCameraPermission) {
            checkPermissionAlert(check);
        } else {
            // On Android 11 and later only location and camera decide whether the dialog sends the
            // user to settings. Below Android 11, missing storage counts too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                if (lacksLoctionPermission || lacksCameraPermission) {
                    // Switches the dialog button from asking again to opening the app's system
                    // settings page. After a refusal the in-app request may not show again, so
                    // settings is the way out.
                    open = true;
                    type = 1;
                }

            } else if (lacksLoctionPermission || lacksStoragePermission || lacksCameraPermission) {
                open = true;
                type = 1;
            }


            Bitmap loctionImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_loc_y);
            Bitmap loctionHighlightImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_loc_h_y);
            Bitmap picImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pic_y);
            Bitmap picHighlightImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pic_h_y);
            Bitmap cameraImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_camera_y);
            Bitmap cameraHighlightImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_camera_h_y);

            // A copy is needed because open is reassigned above, and the lambda can only capture
            // an effectively final local.
            boolean finalOpen = open;
            YPermissionBottomDialog dialog = new YPermissionBottomDialog(getContext(), v -> {
                // setting
                if (finalOpen) {
                    PermissionUtils.jumpAppDetailSettingIntent(getActivity());
                } else {
                    checkPermissionAlert(check);
                }
            });
            // Each permission's icon is shown highlighted when that permission is missing. The
            // location images fill the first two content slots, followed by storage and then
            // camera.
            dialog.setCloseImage(type).setContent(lacksLoctionPermission ? loctionHighlightImage : loctionImage, lacksLoctionPermission ? loctionHighlightImage : loctionImage, lacksStoragePermission ? picHighlightImage : picImage, lacksCameraPermission ? cameraHighlightImage : cameraImage).show();
        }
    }


    /**
     * If Bluetooth is off, the system enable screen is launched and the method carries on without
     * waiting. The LE scanner may then be null; the receiver's STATE_ON branch fetches it again
     * and resumes a pending BLE scan, and the handler threads wait up to ten seconds before
     * discovery.
     */
    private void initBluetooth(boolean check) {
        BluetoothManager bluetoothManager = (BluetoothManager) requireActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Falls back to the default adapter if the service returns none. If both are null the
        // device has no usable Bluetooth, so a toast is shown and nothing else runs.
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter == null) {
            Toast.makeText(getContext(), "您的手机不支持蓝牙，或者蓝牙模块功能损坏", Toast.LENGTH_LONG).show();
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            Intent BTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            BTIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            requireContext().startActivity(BTIntent);
        }
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

        // 先向服务端确认是否允许扫描
        if (check) {
            fetchCanScan();
        } else {
            scnStartSearch();
        }
    }

    /**
     * The server decides whether scanning may start. A success response starts the search; any
     * other response has its message logged and shown in a dialog. onError and onCompleted are
     * empty, so a failed request leaves the search unstarted with no message.
     */
    private void fetchCanScan() {
        MineApiProvider.getInstance().fetchCanScan(Application.userToken(), new Observer<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    scnStartSearch();
                } else {
                    uploadLog(baseResponse.msg);
                    alertMsg(baseResponse.msg);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void alertMsg(String msg) {
        new AlertDialog.Builder(getContext())
                .setTitle("温馨提示")
                .setMessage(msg)
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * open becomes the check flag further down: true requires server approval before scanning.
     */
    private void openBT(boolean open) {
        permissonApp(open);
    }

    private void permissonApp(boolean open) {
        // Location services must be on before anything else. Otherwise only a toast is shown and
        // no permission or Bluetooth step runs.
        if (PermissionUtils.isLocServiceEnable(getContext())) {
            alertPermission(open, false);
        } else {
            Toast.makeText(getContext(), "请开启您手机的定位和网络", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Starts the ripple before startSearch. The ripple is stopped by stopScanBLE or stopScanSPP,
     * including when startSearch acts as a stop.
     */
    private void scnStartSearch() {
        mRippleLayout.startRippleAnimation();
        startSearch();
    }

    private void startSearch() {

        // A one-second pulse of the Bluetooth icon from 90% to full size, run on every call
        // whether the search is starting or stopping.
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mView.findViewById(R.id.bluethood),
                "scaleX", 0.9f, 1.0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mView.findViewById(R.id.bluethood),
                "scaleY", 0.9f, 1.0f);

        animator2.setDuration(1000);
        animator3.setDuration(1000);

        mAnimatorSet.play(animator2).with(animator3);

        mAnimatorSet.start();

        isSpp = UserInfoManager.getBlueType(Application.appContext());
        // The type picks exactly one path, and each path toggles on its own flag. Example: with
        // type 1 and a BLE scan running, this call stops it; the next call clears the list and
        // scans again.
        if (isSpp == 1) {
            if (searchingFlagBLE) {
                stopScanBLE();
            } else {
                startScanBLE();
            }
        }
        if (isSpp != 1) {
            if (searchingFlagSPP) {
                stopScanSPP();
            } else {
                startScanSPP();
            }
        }

        // The timeout timer is restarted on every call, including a call that stopped a scan, and
        // it keeps ticking until it stops itself.
        searchStartBleTime();
    }


    /**
     * Clears the rows, posts code 1000 so classic discovery also starts, and stops any scan still
     * using the same callback before starting. Starting twice with one callback would otherwise
     * register it twice with the scanner.
     */
    public void startScanBLE() {
        searchingFlagBLE = true;
        clearBlueList();
        handler.sendEmptyMessage(1000);

        if (mBluetoothLeScanner != null) {
            mBluetoothLeScanner
                    .stopScan(mNewScanCallback);
        }
        scanLeDevice(true);
        isSearching = true;
    }

    /**
     * Clears both the BLE flag and the shared isSearching flag and stops the ripple. It does not
     * cancel classic discovery, which stopScanSPP handles.
     */
    public void stopScanBLE() {
        scanLeDevice(false);
        searchingFlagBLE = false;
        isSearching = false;
        mRippleLayout.stopRippleAnimation();
    }


    /**
     * Any exception from the scanner is caught and dropped, so a failed start or stop leaves no
     * log entry. A null scanner also does nothing here; the receiver retries when Bluetooth turns
     * on.
     */
    private void scanLeDevice(final boolean enable) {
        try {
            if (enable) {
                if (mBluetoothLeScanner != null) {
                    mBluetoothLeScanner.startScan(mNewScanCallback);
                    uploadLog("1:开始蓝牙扫描");
                }
            } else {
                if (mBluetoothLeScanner != null) {
                    mBluetoothLeScanner.stopScan(mNewScanCallback);
                    uploadLog("1:结束蓝牙扫描");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A result is kept only if the device is new, has a non-empty name starting with "eFM", and
     * that name is not already listed. Two devices that share a name therefore produce a single
     * row: the first one seen.
     */
    private void onBleScanResult(BluetoothDevice device, ScanRecord record) {
        String deviceName = device.getName();
        String deviceStr = device.getAddress();

        if (!mDevices.contains(device) && deviceName != null && deviceName.length() != 0 && deviceStr != null) {
            if (!mDeviceNames.contains(deviceName)) {
                if (deviceName.startsWith("eFM")) {
                    mDeviceNames.add(deviceName);
                    mDevices.add(device);

                    String network = "";
                    // Each advertisement byte is written as hex without zero padding. For example,
                    // bytes 0x0A and 0xFF give "a" then "ff", making "aff". The marker test below
                    // is a substring match on this joined text.
                    for (int i = 0; i < record.getBytes().length; i++) {
                        network += (Integer.toHexString((int) record.getBytes()[i] & 0xff));
                    }
                    // 广播数据中包含 ffa8111021 的记为 ble 设备，其余为 spp
                    boolean isCanPair = false;
                    if (network.contains("ffa8111021")) {
                        isCanPair = true;
                    }
                    // Added right after the device and name, so the three lists stay the same
                    // length and the flag sits at the same index as its device.
                    isBleList.add(String.valueOf(isCanPair));


                    updateViewFrame();
                    updateList();
                }
            }

        }
    }


    private void showBondedDevice(BluetoothAdapter adapter) {
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        for (BluetoothDevice bondedDevice : bondedDevices) {
            Log.d("Kellan",
                    "Name:" + bondedDevice.getName() + "   Mac:" + bondedDevice.getAddress());

            Method isConnectedMethod = null;
            try {
                isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                isConnectedMethod.setAccessible(true);
                boolean isConnected = (boolean) isConnectedMethod.invoke(bondedDevice);

                Log.d("Kellan", "isConnected：" + isConnected);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateViewFrame() {
    }

    /**
     * Refreshes the rows and sets the selection tip. The tip fades in over one second only if it
     * is fully transparent, so later additions do not restart the fade.
     */
    private void updateList() {
        mAdapter.notifyDataSetChanged();
        mTipView.setText(selectTip);
        if (mTipView.getAlpha() == 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTipView, "alpha", 0, 1f);
            animator.setDuration(1000);
            animator.start();
        }
    }

    /**
     * Empties all three parallel lists but does not notify the adapter. Callers either notify
     * themselves or rely on the next updateList to refresh the rows.
     */
    private void clearBlueList() {
        if (mDevices != null) {
            mDevices.clear();
        }
        mDevices.clear();
        mDeviceNames.clear();
        if (isBleList != null) {
            isBleList.clear();
        }
        mDevices.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Scans, discovery and the receiver registration are all stopped when the view is
        // destroyed.
        stopAllBlue(true, true);
    }

    /**
     * stopBle stops both scan kinds and clears the rows. uninit unregisters the receiver, which is
     * only valid once per registration made in initUI.
     */
    private void stopAllBlue(boolean stopBle, boolean uninit) {
            if (stopBle) {
                stopScanBLE();
                stopScanSPP();
                clearBlueList();
            }
            if (uninit) {
                unregisterBroadcastReceiver();
            }

        }

    /**
     * Sends a message to the server log and ignores the reply. All three callbacks are empty, so
     * failures here go unnoticed.
     */
    private void uploadLog(String msg) {
        MineApiProvider.getInstance().upLoadLog(msg, new Observer<BaseResponse>() {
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

    // SPP
    public void regesiterBroadcastReceiver() {
        // Four actions are subscribed, but the receiver only acts on device found and on the
        // adapter turning on. Bond and scan-mode changes arrive and are ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        requireActivity().registerReceiver(receiver, filter);
    }

    public void unregisterBroadcastReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this depends on initUI having registered it and on it running only once.
        requireActivity().unregisterReceiver(receiver);
    }

    /**
     * Clears the rows, then posts the message whose handler waits up to ten seconds for the
     * adapter before starting classic discovery.
     */
    public void startScanSPP() {
        clearBlueList();
        handler.sendEmptyMessage(FIND_SPP_DEVICE);

        searchingFlagSPP = true;
        isSearching = true;
    }

    /**
     * Cancels discovery only while it is running. The flags and the ripple are reset either way.
     */
    public void stopScanSPP() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        isSearching = false;
        mRippleLayout.stopRippleAnimation();
        searchingFlagSPP = false;
    }

    /**
     * Classic discovery results are filtered by the same name rules as BLE results and always
     * flagged "false", so they open in spp mode. When the adapter turns on, the scanner is fetched
     * again and a BLE scan that was requested earlier is restarted.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Devices of LE-only type are skipped here; they reach the list through the BLE
                // scan callback instead.
                if ((device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC)
                        || (device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL)) {
                    String deviceName = device.getName();
                    String deviceStr = device.getAddress();
                    if (!mDevices.contains(device) && deviceName != null && deviceName.length() != 0 && deviceStr !=
                            null) {
                        if (!mDeviceNames.contains(deviceName)) {
                            if (deviceName.startsWith("eFM")) {
                                mDeviceNames.add(deviceName);
                                mDevices.add(device);
                                // true 是ble false是spp
                                isBleList.add(String.valueOf(false));
                                updateViewFrame();
                                updateList();
                            }
                        }

                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON
                    && mBluetoothAdapter != null) {
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (searchingFlagBLE) {
                    scanLeDevice(true);
                }
            }

        }
    };


    //--------------超时时间管理
    public final int SEARCHTIME = 10 * 1000;
    /**
     * The number of one-second ticks since the timer last started. searchBleStop resets it to
     * zero.
     */
    private int searchTime = 0;
    private STimeThread timeThread;

    /**
     * SEARCHTIME is used only as a message code here, not as a duration. Each tick resets the
     * tips, then either reports "not found" after 20 ticks with an empty list, or shows the
     * selection tips as soon as any device is listed. Either outcome stops the timer but not the
     * scan.
     */
    private final Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCHTIME:
                    searchTime += 1;
                    mTipView.setText("请打开手机蓝牙并将医贝诺靠近手机");
                    mTipDescText.setText("链接设备时请确保设备电量充足并保持开机状态");
                    // Example: the first tick fires at once, so the twentieth arrives about 19
                    // seconds after the start. If the list is still empty then, the "not found"
                    // tips are shown and the timer stops.
                    if (searchTime >= 20 && mDevices.size() == 0) {
                        mTipView.setText("未找到您的设备");
                        mTipDescText.setText("请核对设备号并保持设备开机状态");
                        searchBleStop();
                    } else if (mDevices.size() > 0) {
                        mTipView.setText("请查看设备上的序列号(SN)进行选择");
                        mTipDescText.setText("设备使用中时，尽量不要使用音频类软件");
                        searchBleStop();
                    }
                    break;
            }
        }
    };

    /**
     * Any previous timer is stopped first, so only one timer posts ticks and the count starts
     * again at zero.
     */
    private void searchStartBleTime() {
        searchBleStop();
        timeThread = new STimeThread();
        timeThread.start();
    }

    private void searchBleStop() {
        if (timeThread != null) {
            timeThread.stopSelf();
            timeThread = null;
        }
        searchTime = 0;
    }

    /**
     * The thread only schedules a Timer: run returns right away, and the Timer's own thread fires
     * every 1000 ms starting at once. Ticks are posted to searchHandler, so the text changes run
     * on the handler's thread.
     */
    private class STimeThread extends Thread {
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                searchHandler.sendEmptyMessage(SEARCHTIME);
            }
        };

        @Override
        public void run() {
            super.run();
            timer.schedule(timerTask, 0, 1000);
        }

        /**
         * Cancels the task and the timer, then removes any tick already queued, so a late message
         * cannot change the tips after a reset.
         */
        public void stopSelf() {
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            searchHandler.removeMessages(SEARCHTIME);
        }

    }

    ;
}
