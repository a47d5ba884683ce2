/*
 * Wraps the platform Bluetooth adapter in one shared instance that scans for nearby devices,
 * reports each new one to a registered callback, and binds a service that talks to the chosen
 * device. init must run first with the Application context. It resolves the adapter and registers
 * the receiver that classic discovery results arrive through. scan runs either an LE scan or
 * classic discovery, as set by supportBle, and both paths share mDevices so a device is reported
 * at most once until the next scan clears it. connect stops scanning and binds the BLE or SPP
 * service picked by the device's isSupportBle flag; doCheck, finishRecord and bleCancel then drive
 * recording on that bound service.
 */
package com.elnovo.jjs.elnovo.other;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.other.listener.YBleScanAndConnectCallback;
import com.taltavel.service.BLEBluetoothService;
import com.taltavel.service.BluetoothBaseService;
import com.taltavel.service.SPPBluetoothService;

import java.util.ArrayList;

public class YBleUtils {

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    private YBleUtils() {

    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile YBleUtils instance;

    /**
     * The outer check skips the lock once the instance exists; the inner check under the class
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static YBleUtils getInstance() {
        if (null == instance) {
            synchronized (YBleUtils.class) {
                if (null == instance) {
                    instance = new YBleUtils();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    private Application context;

    public void setCallback(YBleScanAndConnectCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be set before scan, which throws without it; it receives scan start and stop state, LE
     * results through onLeScan and classic results through onScanning.
     */
    public YBleScanAndConnectCallback callback;


    public BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /**
     * Decides which scan path startBle and stopBle take; change it only while no scan runs, since
     * stopBle uses the current value to pick which scan to stop.
     */
    public void setSupportBle(boolean supportBle) {
        this.supportBle = supportBle;
    }

    public boolean isBlueEnable() {
        //判断蓝牙是否开启
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    //打开蓝牙
    public void enableBluetooth() {
        if (null != bluetoothAdapter) {
            bluetoothAdapter.enable();
        }
    }

    //关闭蓝牙
    public void disableBluetooth() {
        if (null != bluetoothAdapter && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
        }
    }

    /**
     * Only the first call with a non-null context takes effect, so the receiver is registered
     * once; later calls are ignored.
     */
    public void init(Application context) {
        if (this.context == null && context != null) {
            this.context = context;
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            regesiterBroadcastReceiver();
        }
    }

    /**
     * If the adapter is missing or off, it reports onScanStarted(false) and starts nothing. The LE
     * scanner is fetched here because startScan and stopScan use it as their guard.
     */
    public void scan() {
        if (callback == null) {
            throw new IllegalArgumentException("YBleScanAndConnectCallback can not be Null!");
        }

        if (!isBlueEnable()) {
            callback.onScanStarted(false);
            return;
        }

        mBluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        startBle();

    }

    /**
     * 开始扫描
     */
    public void startBle() {

        //保证只有一次扫描
        stopBle();

        //清除所有的蓝牙设备结果
        mDevices.clear();
        // The earlier scan is stopped and the found list cleared first, so only one scan runs and
        // devices from a previous scan are reported again.
        if (supportBle) {
            startScan();
        } else {
            startScanSPP();
        }
        // Set even when startScan did nothing because the LE scanner was null.
        isScanning = true;
    }

    /**
     * 停止所有扫描
     */
    public void stopBle() {
        // Only a running scan is stopped, and which one depends on supportBle as it is now.
        if (isScanning) {
            if (supportBle) {
                stopScan();
            } else {
                stopScanSpp();
            }
        }
        isScanning = false;
    }

    private boolean supportBle = false;

    private BluetoothLeScanner mBluetoothLeScanner = null;
    private boolean isScanning = false;
    private ArrayList<BluetoothDevice> mDevices = new ArrayList<>();

    /**
     * Starts the adapter-level LE scan; the scanner field serves only as a check that scan() has
     * run.
     */
    public void startScan() {
        if (mBluetoothLeScanner != null) {
            bluetoothAdapter.startLeScan(mLeScanCallback);
            callback.onScanStarted(true);

        }
    }

    public void stopScan() {
        if (mBluetoothLeScanner != null) {
            bluetoothAdapter.stopLeScan(mLeScanCallback);
            callback.onScanStarted(false);

        }
    }

    /**
     * Passes each advertisement to onLeResult; the signal strength is dropped.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onLeResult(device, scanRecord);
        }
    };


    private void onLeResult(BluetoothDevice device, byte[] scanRecord) {
        String deviceName = device.getName();
        String deviceAdress = device.getAddress();

        // Devices with no name or address, or already in mDevices, are skipped, so each device is
        // reported once per scan.
        if (deviceName == null || deviceName.length() == 0 || deviceAdress == null || mDevices.contains(device)) {
            return;
        }

        String returnStr = "";
        // Each byte is masked with 0xFF to read it as 0 to 255 and appended as hex with no
        // separator, e.g. bytes 0xFF, 0xA8 give "ffa8".
        for (int i = 0; i < scanRecord.length; i++) {
            returnStr = returnStr + Integer.toHexString(scanRecord[i] & 0XFF);
        }


        YDeviceInfo deviceInfo = new YDeviceInfo(deviceName, deviceAdress);
        // A device counts as BLE-capable only if that hex text contains this fixed marker; the
        // flag later decides which service connect binds.
        boolean isBle = returnStr.contains("ffa8111021");
        deviceInfo.setName(deviceName);
        deviceInfo.setDevice(device);
        deviceInfo.setSupportBle(isBle);

        // Recorded before the callback so repeated advertisements from this device are filtered
        // out.
        mDevices.add(device);
        callback.onLeScan(deviceInfo);


    }

    /**
     * 注册蓝牙设备的广播接受者
     */
    public void regesiterBroadcastReceiver() {
        // Needs the context set by init, which calls this once. onReceive acts only on
        // ACTION_FOUND; the other three actions reach it but are ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);//扫描蓝牙结果
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        context.registerReceiver(receiver, filter);

    }

    public void unregisterBroadcastReceiver() {
        context.unregisterReceiver(receiver);
    }


    /**
     * 蓝牙设备广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only classic discovery results reach this branch; they share mDevices with the LE
            // path for de-duplication, unlike that path they are not filtered by name, and they
            // are reported with isSupportBle false so connect binds the SPP service.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || device.getType() == 3) {
                    if (!mDevices.contains(device)) {
                        String deviceName = device.getName();
                        String deviceAdress = device.getAddress();

                        YDeviceInfo deviceInfo = new YDeviceInfo(deviceName, deviceAdress);
                        deviceInfo.setName(deviceName);
                        deviceInfo.setDevice(device);
                        deviceInfo.setSupportBle(false);
                        mDevices.add(device);
                        callback.onScanning(deviceInfo);

                    }
                }
            }

        }

    };

    /**
     * Runs messages posted by startScanSPP. Each case spawns a thread that polls the adapter once
     * a second, up to 10 times, then calls startDiscovery whether or not the adapter came on.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BLE_Handler:
                    if (bluetoothAdapter != null) {
                        // 等待蓝牙开启（最多约10秒）后开始搜索
                        new Thread(() -> {
                            int count = 0;
                            try {
                                // E.g. if the adapter turns on after 3.5 seconds, the fourth check
                                // sees it enabled and discovery starts about 4 seconds in; if it
                                // stays off, discovery is attempted after about 10 seconds.
                                while (!bluetoothAdapter.isEnabled() && count < 10) {
                                    count++;
                                    Thread.sleep(1000);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            bluetoothAdapter.startDiscovery();

                        }).start();
                    }
                    break;
                case SPP_DEVICE:
                    if (bluetoothAdapter != null) {
                        // 等待蓝牙开启（最多约10秒）后开始搜索
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int count = 0;
                                try {
                                    while (!bluetoothAdapter.isEnabled() && count < 10) {
                                        count++;
                                        Thread.sleep(1000);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                bluetoothAdapter.startDiscovery();

                            }
                        }).start();
                    }
                    break;
            }

        }
    };


    private static final int BLE_Handler = 1000;
    private static final int SPP_DEVICE = 20;

    public void startScanSPP() {
        // Discovery itself starts later on the background thread, yet the callback is told the
        // scan started at once.
        handler.sendEmptyMessage(SPP_DEVICE);
        callback.onScanStarted(true);

    }

    public void stopScanSpp() {
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        // Drops an SPP_DEVICE message still in the queue, so its wait-and-discover thread is not
        // started.
        handler.removeMessages(SPP_DEVICE);
        callback.onScanStarted(false);

    }

    /**
     * Handed to the service in onServiceConnected; set it before connect, as a later change does
     * not reach a service already bound.
     */
    public BluetoothBaseService.Callback bluetoothBaseServiceCallback;

    public void setBluetoothBaseServiceCallback(BluetoothBaseService.Callback bluetoothBaseServiceCallback) {
        this.bluetoothBaseServiceCallback = bluetoothBaseServiceCallback;
    }

    public void connect(YDeviceInfo yDeviceInfo) {
        // Scanning stops before binding so discovery is not running during the connection; a null
        // device only stops the scan.
        stopBle();

        if (yDeviceInfo != null) {
            bindBlueService(yDeviceInfo);
        }
    }

    private YDeviceInfo mDeviceInfo;
    private BluetoothBaseService mBluetoothBaseService = null;

    private void bindBlueService(YDeviceInfo deviceInfo) {
        // Stored before binding because onServiceConnected reads it to choose the binder type; any
        // earlier binding is released first.
        this.mDeviceInfo = deviceInfo;
        unbindBluerService();

        Class<?> cls;
        if (deviceInfo.isSupportBle) {

            cls = BLEBluetoothService.class;
        } else {
            cls = SPPBluetoothService.class;
        }

        Intent intent = new Intent(context, cls);
        context.bindService(intent, mSCon, Context.BIND_AUTO_CREATE);

    }


    private ServiceConnection mSCon = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The binder cast must match the service class chosen in bindBlueService; both are
            // keyed on isSupportBle.
            if (mDeviceInfo != null) {

                if (mDeviceInfo.isSupportBle) {
                    mBluetoothBaseService = ((BLEBluetoothService.BluetoothBinder) service)
                            .getService();
                } else {
                    mBluetoothBaseService = ((SPPBluetoothService.BluetoothBinder) service)
                            .getService();
                }
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The device is looked up again by its MAC, then the service is started and only after
            // that given the callback.
            BluetoothDevice bleDevice = bluetoothAdapter.getRemoteDevice(mDeviceInfo.getMac());
            mBluetoothBaseService.setBluetoothDevice(bleDevice);
            mBluetoothBaseService.start();
            mBluetoothBaseService.setCallback(bluetoothBaseServiceCallback);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes doCheck and bleCancel skip the service.
            mBluetoothBaseService = null;

        }
    };

    public void unbindBluerService() {
        try {
            // On the first connect nothing is bound yet and unbindService throws
            // IllegalArgumentException; the empty catch swallows it so binding can go on.
            context.unbindService(mSCon);
            if (mBluetoothBaseService != null) {
                mBluetoothBaseService.cancel();
                mBluetoothBaseService = null;
            }
        } catch (Exception e) {
        }
    }

    /***
     **开始检测
     */

    public void doCheck() {
        // Does nothing until a service is bound; the volume is set to 100 before recording starts,
        // and the file name is read after recordStart.
        if (mBluetoothBaseService != null) {
            mBluetoothBaseService.setFhrVolume(100);
            mBluetoothBaseService.recordStart();
            audioLuckFileName = mBluetoothBaseService.auduioFileName;
        }
    }

    /**
     * 当前录音文件名
     */

    private String audioLuckFileName;


    /**
     * 结束录制*
     */
    public void finishRecord() {
        // Requires a service bound through connect.
        mBluetoothBaseService.recordFinished();
    }


    public void bleCancel() {
        // A running recording is finished before the service is cancelled; the binding itself
        // stays in place.
        if (mBluetoothBaseService != null && mBluetoothBaseService.getRecordStatus()) {
            mBluetoothBaseService.recordFinished();
        }

        if (mBluetoothBaseService != null) {
            mBluetoothBaseService.cancel();
        }

    }


}
