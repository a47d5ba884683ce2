/*
 * Device list screen that searches for nearby Bluetooth devices and opens MonitorActivity for the
 * one the user taps. openBT requests runtime permissions, gets the adapter and switches Bluetooth
 * on. When tagCheck is set, it first waits for a server check, and then startSearch plays an
 * animation and calls startScanSPP 1.2 s later. That method runs classic discovery through
 * mSppReceiver and the handler, and at the same time a BLE scan through mNewScanCallback. Both
 * paths append to mDevices, mDeviceNames and isBleList together, so one position describes the
 * same device in all three, and both refresh the view through showFoundDevices. The tap handler
 * reads isBleList to pass ble or spp as device_type.
 */
package com.taltavel.doppler.check;

import android.Manifest;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.taltavel.doppler.MonitorActivity;
import com.taltavel.doppler.base.BaseFragment;
import com.taltavel.doppler.setting.SettingAct;
import com.taltavel.model.BaseResponse;
import com.taltavel.net.MineApiProvider;
import com.taltavel.view.RippleLayout;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 设备列表
 */

public class BlueListFragment extends BaseFragment {

    private BlueAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private TextView mTipView;

    /**
     * Shown in mTipView as soon as any device has been found.
     */
    private String selectTip = "请查看设备上的序列号进行选择";

    /**
     * True from startScanSPP until onDestroyView; it blocks a second start and tells onDestroyView
     * whether the receiver was registered.
     */
    private Boolean isSearching = false;

    /**
     * Started when a search begins and stopped in onDestroyView.
     */
    RippleLayout mRippleLayout;

    // 查找到的所有设备
    private ArrayList<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();

    // 查找到的所有设备 name
    private ArrayList<String> mDeviceNames = new ArrayList<>();
    /**
     * Set in openBT's permission callback; it stays null before that call, or when the device has
     * no Bluetooth adapter.
     */
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Fetched in openBT; scanLeDevice checks it for null before each use.
     */
    private BluetoothLeScanner mBluetoothLeScanner = null;

    private String isble = null;
    /**
     * Runs parallel to mDevices and holds "true" or "false" for each device, set by the BLE scan
     * or by classic discovery.
     */
    private ArrayList<String> isBleList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused if the fragment's view is created again.
        if (null == mView) {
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
        // A long press starts the search without the server check; returning false leaves the
        // event unconsumed.
        mTipView.setOnLongClickListener(v -> {
            openBT(false);
            return false;
        });

        // A tap on the icon starts the search only after fetchCanScan succeeds.
        mView.findViewById(R.id.bluethood).setOnClickListener(v -> openBT(true));

        mView.findViewById(R.id.rlv_checktip).setOnClickListener(v -> {
            CheckTipDialog dialog = new CheckTipDialog();
            dialog.show(((FragmentActivity)getContext()).getSupportFragmentManager(), "CheckTipDialog");
        });

        mRecyclerView = mView.findViewById(R.id.deviceList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new BlueAdapter(R.layout.item_blue_device, mDevices);
        mRecyclerView.setAdapter(mAdapter);

        mView.findViewById(R.id.tv_setting).setOnClickListener(v -> {
            Context ct = getContext();
            startActivity(new Intent(ct, SettingAct.class));
        });

        mAdapter.setOnItemClickListener((baseAdapter, view, position) -> {
            BluetoothDevice device = mDevices.get(position);

            // Positions line up across mDevices and isBleList because each found device is
            // appended to both at once.
            isble = isBleList.get(position);
            // Only the exact string "true" selects ble; anything else, including "false" from
            // classic discovery, takes the spp path.
            if (isble != null && isble.equals("true")) {
                // ble连接
                Intent intent = new Intent(getContext(), MonitorActivity.class);
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                intent.putExtra("device_type", "ble");
                intent.putExtra("device_name", device.getName());
                startActivity(intent);
            } else {
                // spp连接
                Intent intent = new Intent(getContext(), MonitorActivity.class);
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                intent.putExtra("device_type", "spp");
                intent.putExtra("device_name", device.getName());
                startActivity(intent);
            }

            // After the device is handed on, all three lists are emptied so the next search starts
            // fresh.
            mTipView.setText("请点击图标，开始搜索蓝牙设备");
            mDevices.clear();
            mDeviceNames.clear();
            isBleList.clear();
            mAdapter.notifyDataSetChanged();
        });

        mView.findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(v -> {
            getActivity().finish();
        });
    }

    /**
     * Plays the 1 s shrink-in, outline fade and tip fade, then starts scanning 1200 ms later, just
     * after they end; the tip's alpha, left at 0, is what showFoundDevices checks before fading it
     * back in.
     */
    final void startSearch() {
        // 图标缩放动画
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mView.findViewById(R.id.bluethood), "scaleX", 0.9f, 1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mView.findViewById(R.id.bluethood), "scaleY", 0.9f, 1f);
        anim1.setDuration(1000);
        anim2.setDuration(1000);
        set.play(anim1).with(anim2);
        set.start();

        //退出描边
        ObjectAnimator exit = ObjectAnimator.ofFloat(mView.findViewById(R.id.bluethoodout), "alpha", 1F, 0F);
        exit.setDuration(1000);
        exit.start();

        // 提示文字的消失
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(mTipView, "alpha", 1f, 0.0f);
        anim4.setDuration(1000);
        anim4.start();

        getHandler().postDelayed(
                () -> startScanSPP(),
                1200);
    }

    /**
     * The search itself runs from onGranted; onDenied only shows a toast.
     */
    private void openBT(boolean tagCheck) {
        AndPermission
                .with(this)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    //获取本地蓝牙适配器
                    BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                    mBluetoothAdapter = bluetoothManager.getAdapter();
                    // getAdapter returns null when the device has no Bluetooth, so the search
                    // stops here with a toast.
                    if (mBluetoothAdapter == null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.open_bluetooth), Toast.LENGTH_SHORT).show();
                        return;
                    }
//                  打开蓝牙
                    if (!mBluetoothAdapter.isEnabled()) {
                        // enable() returns before the radio is actually on, which is why the
                        // handler later waits for isEnabled before starting discovery.
                        mBluetoothAdapter.enable();
                    }

//                  获取 ble
                    mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

//                  扫描
                    if (tagCheck) {
                        MineApiProvider.getInstance().fetchCanScan(Application.mUserToken, new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                // Only a successful response starts the ripple and the search; a
                                // failure shows the server message, and an error does nothing.
                                if (baseResponse.isSuccess()) {
                                    mRippleLayout.startRippleAnimation();
                                    startSearch();
                                } else {
                                    Toast.makeText(getContext(), baseResponse.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        mRippleLayout.startRippleAnimation();
                        startSearch();
                    }

                })
                .onDenied(permissions -> {
                    Toast.makeText(getContext(), getResources().getString(R.string.open_bluetooth), Toast.LENGTH_SHORT).show();
                })
                .start();
    }


    public void startScanSPP() {
        // A call made while a search is running returns here, so the receiver is never registered
        // twice.
        if (isSearching) return;
        isSearching = true;
        // Unregistered in onDestroyView only while isSearching is true, which matches this single
        // registration.
        getContext().registerReceiver(mSppReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        // The handler starts classic discovery after Bluetooth is on, while the BLE scan starts
        // right away.
        handler.sendEmptyMessage(1000);
        scanLeDevice(true);
    }

    // 经典蓝牙发现结果
    private final BroadcastReceiver mSppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_FOUND broadcasts are handled, matching the filter registered in
            // startScanSPP.
            if (!BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) return;
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // BLE-only devices are left to the scan callback, which tells ble from spp.
            String deviceName = device == null || device.getType() == BluetoothDevice.DEVICE_TYPE_LE
                    ? null : device.getName();
            // Uses the same rules as onBleScanResult: it skips missing names or addresses and any
            // device already listed by object or by name, so a name reported by both searches
            // appears once.
            if (deviceName == null || deviceName.length() == 0 || device.getAddress() == null
                    || mDevices.contains(device) || mDeviceNames.contains(deviceName)) {
                return;
            }
            mDeviceNames.add(deviceName);
            mDevices.add(device);
            // Classic results are always marked "false", so tapping one opens an spp connection.
            isBleList.add("false");
            showFoundDevices();
        }
    };

    // 等待蓝牙开启后开始经典蓝牙发现
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1000 is the message that startScanSPP sends.
            if (msg.what == 1000) {
                if (mBluetoothAdapter != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Polls isEnabled once a second for up to 10 tries, about 10 s, then
                            // calls startDiscovery whether or not Bluetooth came on; this runs on
                            // a new thread so the main thread is not blocked.
                            int count = 0;
                            try {
                                while (!mBluetoothAdapter.isEnabled() && count < 10) {
                                    count += 1;
                                    Thread.sleep(1000);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mBluetoothAdapter.startDiscovery();
                        }
                    }).start();
                }
            }
        }
    };


    /**
     * true starts the scan with mNewScanCallback and false stops that same callback; both branches
     * skip a null scanner.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            if (mBluetoothLeScanner != null) {
                mBluetoothLeScanner.startScan(mNewScanCallback);
            }
        } else {
            if (mBluetoothLeScanner != null) {
                mBluetoothLeScanner.stopScan(mNewScanCallback);
            }
        }
    }


    private ScanCallback mNewScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            ScanRecord record = result.getScanRecord();

            // Single results and each entry of a batch both go through onBleScanResult, so both
            // report paths filter the same way.
            onBleScanResult(device, record);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (ScanResult result : results) {
                onBleScanResult(result.getDevice(), result.getScanRecord());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // The toast carries the platform's scan error code.
            Toast.makeText(getContext(), "连接失败" + errorCode, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onDestroyView() {
        // Stops BLE scanning, drops the discovery receiver and empties the lists so a recreated
        // view starts clean, then fades the outline back in to undo startSearch's fade-out.
        super.onDestroyView();
        mDevices.clear();
        mDeviceNames.clear();
        isBleList.clear();
        scanLeDevice(false);
        if (isSearching) {
            // Unregistering a receiver that was never registered throws, hence the isSearching
            // check.
            getContext().unregisterReceiver(mSppReceiver);
        }
        isSearching = false;
        mRippleLayout.stopRippleAnimation();

        ObjectAnimator exit1 = ObjectAnimator.ofFloat(mView.findViewById(R.id.bluethoodout), "alpha", 0F, 1F);
        exit1.setDuration(1000);
        exit1.start();
    }


    private void onBleScanResult(BluetoothDevice device, ScanRecord record) {
        String deviceName = device.getName();
        String deviceHardwareAddress = device.getAddress();

        // A device that is already listed is dropped before any other check.
        if (mDevices.contains(device)) return;

        // 设备名和设备MAC 去重
        if (deviceName == null || deviceName.length() == 0 || deviceHardwareAddress == null) {
            return;
        }
        if (mDeviceNames.contains(deviceName)) {
            return;
        }

        mDeviceNames.add(deviceName);
        mDevices.add(device);
        // Builds a lowercase hex string from the raw advertisement bytes without zero padding; &
        // 0xFF maps each signed byte to 0..255 first, so the bytes 0x0A, 0xFF, 0x11 become
        // "aff11".
        String data = "";
        for (int i = 0; i < record.getBytes().length; i++) {
            data +=
                    Integer.toHexString(
                            record.getBytes()[i] &
                                    0xFF);
        }

        // 是否包含 ffa8111021 设备 ; 表示 ble 设备
        boolean isBle = data.contains("ffa8111021");

        // Stored as the string "true" or "false", which the tap handler compares against "true".
        isBleList.add(String.valueOf(isBle));
        showFoundDevices();
    }

    /** Shows the list with a newly found device, for the BLE scan and the classic discovery alike. */
    private void showFoundDevices() {
        // Redraws the list for every new device, whichever search found it.
        mAdapter.notifyDataSetChanged();
        mTipView.setText(selectTip);
        // startSearch left the tip fully transparent, so it fades back in only while its alpha is
        // still exactly 0; later results just update the text.
        if (mTipView.getAlpha() == 0.0f) {
            // 提示文字重新显示
            ObjectAnimator anima2 = ObjectAnimator.ofFloat(mTipView, "alpha", 0f, 1.0f);
            anima2.setDuration(1000);
            anima2.start();
        }
    }
}
