/*
 * A singleton that scans for BLE devices through FastBle's BleManager and connects through MMKSdk,
 * passing results to one OnBleDataListener and to RSEventUtils event codes. init must run before
 * scanning because it installs the scan rule. A scan records each new MAC once and posts it. If
 * startScan was given a reconnect MAC, it connects when that MAC appears. connectDevice stops the
 * scan, drops any previous link and tracks the in-flight MAC. Success builds mDeviceInfo and saves
 * the MAC, while disconnects clear all of that state through disDevices.
 */
package com.taltavel.ck.utils.other;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.elnovo.jjs.elnovo.utils.YxzAppManager;
import com.elnovo.yixiaozu.R;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.i56s.mmk_sdk.MMKSdk;
import com.i56s.mmk_sdk.OnBleConnectListener;
import com.i56s.mmk_sdk.OnDataSingleCallback;
import com.taltavel.ck.base.action.RSHandlerAction;
import com.taltavel.ck.utils.RSSoundUtils.RSSoundUtils;
import com.taltavel.ck.utils.bean.OnBleDataListener;
import com.taltavel.ck.utils.event.RSEventUtils;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class RSBleUtils implements RSHandlerAction {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * object.
     */
    private static volatile RSBleUtils instance;
    public BleManager bleManager;
    /**
     * Holds the MACs seen in the current scan and is cleared by startScan, so each device is
     * posted with 71007 once per scan.
     */
    private final List<String> mScanResults = new ArrayList<>();

    /**
     * Only one listener is held at a time. Every callback here checks it for null first and reads
     * it at the moment the callback fires.
     */
    public OnBleDataListener bleDataListener;

    public String mDeviceModel = "";

    /**
     * Empty or null means no reconnect is pending. It is cleared on connect success and in
     * disDevices.
     */
    private String awaitReconnectDeviceMac;

    /**
     * Set on connect success and nulled by disDevices. It is not cleared when a new connect
     * starts, only replaced on success.
     */
    private RSDeviceInfo mDeviceInfo;

    /**
     * Non-empty only while a connect is in flight. It is cleared on success, on failure and in
     * disDevices.
     */
    private String mConnectingDeviceMac;

    public String serial = "";
    public String deviceVersion = "";
    public String softwareVersion = "1.1.02";


    public void setDeviceModel(String deviceModel) {
        this.mDeviceModel = deviceModel;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public static RSBleUtils getInstance() {
        if (instance == null) {
            synchronized (RSBleUtils.class) {
                if (instance == null) {
                    instance = new RSBleUtils();
                }
            }
        }
        return instance;
    }

    private RSBleUtils() {
        bleManager = BleManager.getInstance();
    }

    public void setBleDataListener(OnBleDataListener bleDataListener) {
        this.bleDataListener = bleDataListener;
    }

    public MMKSdk getMmk() {
        return MMKSdk.getInstance();
    }

    public void initMMK() {
        YxzAppManager.getInstance().initMMKUpgrade();
    }

    public void init() {
        initMMK();
        bleManager.enableLog(true);
        // Devices are filtered by the name "Medical", and each scan times out after 10000 ms.
        BleScanRuleConfig bleScanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(null)
                .setDeviceName(true, "Medical")
                .setDeviceMac(null)
                .setAutoConnect(false)
                .setScanTimeOut(10000L)
                .build();
        bleManager.initScanRule(bleScanRuleConfig);
    }

    /**
     * The field is read on every callback, so a later setBleDataListener takes effect without
     * calling this again.
     */
    public void initMMKDataCallback() {
        getMmk().setDataCallback(new OnDataSingleCallback() {
            @Override
            public void onDataCallback(int cmd, Object data) {
                if (bleDataListener != null) {
                    bleDataListener.onDataCallback(cmd, data);
                }
            }
        });
    }

    /**
     * A null mac returns false, since equals(null) is false.
     */
    public boolean isConnecting(String mac) {
        return !TextUtils.isEmpty(mConnectingDeviceMac) && mConnectingDeviceMac.equals(mac);
    }

    public boolean isConnecting() {
        return !TextUtils.isEmpty(mConnectingDeviceMac);
    }

    public RSDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public boolean isConnected() {
        // This requires the isConnect flag, unlike isConnected(String), which compares only the
        // MAC.
        return mDeviceInfo != null && mDeviceInfo.getMac() != null && mDeviceInfo.isConnect;
    }

    public boolean isConnected(String mac) {
        return mDeviceInfo != null && mDeviceInfo.getMac().equals(mac);
    }

    public boolean isScanIng() {
        // BleManager.getInstance() is the same singleton held in bleManager.
        return BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING;
    }

    /**
     * Guards the success notifications so that one connect attempt reports success at most once.
     * connectDevice resets it.
     */
    public boolean isConnectedCallback = false;

    /**
     * Reset to false at the start of each connect.
     */
    public boolean isDisConnected = false;

    public void startScan() {
        startScan("");
    }

    /**
     * An empty reConnectMac is a plain scan; a non-empty one triggers a connect to that MAC once
     * that device is found while not connected.
     */
    public void startScan(String reConnectMac) {
        awaitReconnectDeviceMac = reConnectMac;
        mScanResults.clear();
        bleManager.scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (bleDataListener != null)
                    bleDataListener.onScanStarted(success);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Deduplication applies only to the event post and the reconnect check.
                // onScanDevice below still fires on every callback.
                if (!mScanResults.contains(bleDevice.getMac())) {
                    mScanResults.add(bleDevice.getMac());
                    RSEventUtils.post(71007, new RSDeviceInfo(bleDevice.getName(), bleDevice.getMac()));
                    if (!TextUtils.isEmpty(awaitReconnectDeviceMac) && !isConnected()
                            && awaitReconnectDeviceMac.equals(bleDevice.getMac())) {
                        // This connects only when the device just found is the awaited MAC;
                        // connectDevice stops the scan first.
                        connectStr(awaitReconnectDeviceMac);
                    }
                }
                if (bleDataListener != null)
                    bleDataListener.onScanDevice(bleDevice.getDevice(), bleDevice.getRssi());
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (bleDataListener != null)
                    bleDataListener.onScanFinished(scanResultList);
            }
        });
    }

    /**
     * Exceptions are printed and swallowed so that callers such as connectDevice carry on.
     */
    public void stopScan() {
        try {
            bleManager.cancelScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connectStr(String bleMac) {
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC string.
        connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleMac));
    }

    public void connectDevice(BluetoothDevice bleDevice) {
        stopScan();
        // An existing device is dropped before the new attempt. mDeviceInfo itself stays until a
        // new success replaces it.
        if (mDeviceInfo != null) {
            BleManager.getInstance().disconnectAllDevice();
        }
        String mac = bleDevice.getAddress();
        String name = bleDevice.getName();
        // Set before connect so that isConnecting reports the attempt while it runs.
        mConnectingDeviceMac = mac;
        Log.e("TAG", "connectDevice:" + mac);
        isConnectedCallback = false;
        isDisConnected = false;
        getMmk().connect(bleDevice, new OnBleConnectListener() {
            @Override
            public void onConnectSuccess(BluetoothDevice bluetoothDevice) {
                mConnectingDeviceMac = "";
                awaitReconnectDeviceMac = "";
                // The name is the one captured before connecting, while the saved MAC comes from
                // the callback's device.
                mDeviceInfo = new RSDeviceInfo(name, mac);
                mDeviceInfo.setBleDevice(bluetoothDevice);
                mDeviceInfo.isConnect = true;

                String macAddress = bluetoothDevice.getAddress();
                RSSpUtils.getInstance().saveLastConnectDeviceMac(macAddress);


                if (!isConnectedCallback) {
                    RSEventUtils.post(71003, mDeviceInfo);
                    // The sound plays 500 ms after success, through the postDelayed of
                    // RSHandlerAction.
                    postDelayed(() -> RSSoundUtils.getInstance().play(R.raw.ble_connect_success), 500);
                    if (bleDataListener != null) {
                        bleDataListener.onConnectSuccess(bluetoothDevice);
                    }
                    isConnectedCallback = true;
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BluetoothDevice device, int status) {
                // Any disconnect reported by the SDK goes through the full teardown, including
                // clearing mDeviceInfo and posting 71005.
                disConnect(device, status);
            }

            @Override
            public void onConnectFail(BluetoothDevice bluetoothDevice, String failMsg) {
                // Failure clears only the in-flight MAC; awaitReconnectDeviceMac and mDeviceInfo
                // are left as they were.
                mConnectingDeviceMac = "";
                if (bleDataListener != null) {
                    bleDataListener.onConnectFail(bluetoothDevice, failMsg);
                }
            }
        });
    }

    /**
     * Clears all connection state and posts 71005 but does not notify the listener; the disConnect
     * overloads add that.
     */
    public void disDevices() {
        awaitReconnectDeviceMac = "";
        mDeviceInfo = null;
        mConnectingDeviceMac = "";

        RSEventUtils.post(71005, "");
        bleManager.disconnectAllDevice();
    }

    public void disConnect() {
        MMKSdk.getInstance().disConnect();
        disDevices();
        if (bleDataListener != null) {
            // The no-argument form reports null for both device and status.
            bleDataListener.onDisConnected(null, null);
        }
    }

    public void disConnect(BluetoothDevice bluetoothDevice, Integer status) {
        MMKSdk.getInstance().disConnect();
        disDevices();
        if (bleDataListener != null) {
            bleDataListener.onDisConnected(bluetoothDevice, status);
        }
    }


}
