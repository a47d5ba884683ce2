/*
 * Stand-in for FastBle, which no registry serves: the BLE manager. There is no radio here: a scan
 * finds the simulated devices in range in the BLE hub (standin.device.BleHub), a connect links the
 * app to one of them, writes reach the device and its notifications reach the app's callbacks.
 * Scans and callbacks run on the main looper (Handler), so the app's looper drives them.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import standin.device.BleHub;
import standin.device.SimulatedBleDevice;

public class BleManager implements BleHub.Radio {

    private static final String TAG = "FastBle";
    /** How often a running scan looks for devices that came into range. */
    private static final long SWEEP_MS = 500;
    /** How long finding a device and setting up a link take. */
    private static final long STEP_MS = 100;
    /** Status of a link the device ended (remote user terminated the connection). */
    private static final int STATUS_REMOTE_TERMINATED = 19;

    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private boolean enableLog;
    private int maxConnectCount = 7;
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    /** Open links by upper-case address, oldest first. */
    private final LinkedHashMap<String, BleBluetooth> links = new LinkedHashMap<>();
    private Scan scan;
    private Handler handler;

    private BleManager() {
        BleHub.listen(this);
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        // Every call replaces the stored application, and nothing else is set up here; FastBle's
        // init acts only while no context is set yet, and it also fetches the Bluetooth adapter
        // and manager and creates its connection controller.
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        enableLog = enable;
        return this;
    }

    public BleManager setMaxConnectCount(int count) {
        // Counts below 1 become 1, and there is no upper bound; FastBle instead lowers any count
        // above its default of 7 to 7.
        maxConnectCount = Math.max(1, count);
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, count);
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) {
            splitWriteNum = num;
        }
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        if (time > 0) {
            connectOverTime = time;
        }
        return this;
    }

    /** Kept for the callers; a simulated device answers every operation at once. */
    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BleScanState getScanSate() {
        return scan != null ? BleScanState.STATE_SCANNING : BleScanState.STATE_IDLE;
    }

    public synchronized boolean isConnected(String mac) {
        return mac != null && links.containsKey(mac.toUpperCase(Locale.ROOT));
    }

    // ---------------------------------------------------------------- scan

    public void scan(BleScanCallback callback) {
        startScan(callback, null);
    }

    public void scanAndConnect(BleScanAndConnectCallback callback) {
        startScan(null, callback);
    }

    private void startScan(BleScanCallback callback, BleScanAndConnectCallback connectCallback) {
        if (scan != null || !isBlueEnable()) {
            log("scan refused: " + (scan != null ? "already scanning" : "Bluetooth off"));
            if (callback != null) {
                callback.onScanStarted(false);
            } else {
                connectCallback.onScanStarted(false);
            }
            return;
        }
        Scan s = new Scan(scanRule, callback, connectCallback);
        scan = s;
        log("scan started");
        if (callback != null) {
            callback.onScanStarted(true);
        } else {
            connectCallback.onScanStarted(true);
        }
        if (scan != s) {
            return;
        }
        handler().postDelayed(s, STEP_MS);
        if (s.rule.getScanTimeOut() > 0) {
            handler().postDelayed(s.timeout, s.rule.getScanTimeOut());
        }
    }

    public void cancelScan() {
        stopScan(null);
    }

    /** Ends the running scan; onScanFinished follows on the main looper. */
    private void stopScan(BleDevice connectTo) {
        final Scan s = scan;
        if (s == null) {
            return;
        }
        scan = null;
        handler().removeCallbacks(s);
        handler().removeCallbacks(s.timeout);
        log("scan finished, " + s.found.size() + " found");
        post(() -> {
            if (s.callback != null) {
                s.callback.onScanFinished(new ArrayList<>(s.found));
            } else {
                s.connectCallback.onScanFinished(connectTo);
            }
        });
        if (connectTo != null) {
            handler().postDelayed(() -> connect(connectTo, s.connectCallback), STEP_MS);
        }
    }

    private final class Scan implements Runnable {
        final BleScanRuleConfig rule;
        final BleScanCallback callback;
        final BleScanAndConnectCallback connectCallback;
        final List<BleDevice> found = new ArrayList<>();
        final Runnable timeout = () -> stopScan(null);

        Scan(BleScanRuleConfig rule, BleScanCallback callback, BleScanAndConnectCallback connectCallback) {
            this.rule = rule;
            this.callback = callback;
            this.connectCallback = connectCallback;
        }

        /** One look at the devices in range; each matching device is reported once a scan. */
        @Override
        public void run() {
            for (SimulatedBleDevice device : BleHub.devices()) {
                if (scan != this) {
                    return;
                }
                if (!matches(rule, device) || seen(device.mac())) {
                    continue;
                }
                BleDevice bleDevice = new BleDevice(device.name(), device.mac(), device.rssi());
                found.add(bleDevice);
                log("found " + bleDevice);
                if (callback != null) {
                    callback.onScanning(bleDevice);
                } else {
                    connectCallback.onScanning(bleDevice);
                    if (scan == this) {
                        stopScan(bleDevice);
                    }
                    return;
                }
            }
            if (scan == this) {
                handler().postDelayed(this, SWEEP_MS);
            }
        }

        private boolean seen(String mac) {
            for (BleDevice d : found) {
                if (d.getMac().equalsIgnoreCase(mac)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static boolean matches(BleScanRuleConfig rule, SimulatedBleDevice device) {
        if (rule.getDeviceMac() != null && !rule.getDeviceMac().isEmpty()
                && !rule.getDeviceMac().equalsIgnoreCase(device.mac())) {
            return false;
        }
        String[] names = rule.getDeviceNames();
        if (names != null && names.length > 0) {
            String name = device.name();
            boolean any = false;
            for (String n : names) {
                if (name != null && n != null && (rule.isFuzzy() ? name.contains(n) : name.equals(n))) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        UUID[] uuids = rule.getServiceUuids();
        if (uuids != null && uuids.length > 0) {
            Map<String, List<String>> table = device.services();
            for (UUID uuid : uuids) {
                boolean has = false;
                if (table != null) {
                    for (String service : table.keySet()) {
                        if (BleHub.uuid(service).equals(uuid.toString())) {
                            has = true;
                            break;
                        }
                    }
                }
                if (!has) {
                    return false;
                }
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- connect

    public void connect(String mac, BleGattCallback callback) {
        SimulatedBleDevice device = BleHub.find(mac);
        connect(new BleDevice(device != null ? device.name() : null, mac, device != null ? device.rssi() : 0), callback);
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        log("connect " + bleDevice);
        callback.onStartConnect();
        if (!isBlueEnable()) {
            post(() -> callback.onConnectFail(bleDevice,
                    new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!")));
            return;
        }
        final long deadline = SystemClock.uptimeMillis() + connectOverTime;
        handler().postDelayed(() -> attempt(bleDevice, callback, deadline, reConnectCount), STEP_MS);
    }

    /** The device links when it is in range before the deadline; else a retry or the timeout. */
    private void attempt(BleDevice bleDevice, BleGattCallback callback, long deadline, int retries) {
        SimulatedBleDevice device = BleHub.find(bleDevice.getMac());
        if (device != null) {
            open(device, bleDevice, callback);
        } else if (SystemClock.uptimeMillis() < deadline) {
            handler().postDelayed(() -> attempt(bleDevice, callback, deadline, retries), STEP_MS);
        } else if (retries > 0) {
            log("connect timed out, retry " + bleDevice);
            handler().postDelayed(() -> attempt(bleDevice, callback,
                    SystemClock.uptimeMillis() + connectOverTime, retries - 1), reConnectInterval);
        } else {
            log("connect timed out " + bleDevice);
            callback.onConnectFail(bleDevice,
                    new BleException(BleException.ERROR_CODE_TIMER, "Timeout Exception Occurred!"));
        }
    }

    private void open(SimulatedBleDevice device, BleDevice bleDevice, BleGattCallback callback) {
        BleBluetooth link = new BleBluetooth(this, device, bleDevice, callback);
        try {
            link.setGatt(gattOf(bleDevice.getDevice(), device));
        } catch (RuntimeException e) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_GATT, String.valueOf(e.getMessage())));
            return;
        }
        BleBluetooth evicted = null;
        synchronized (this) {
            BleBluetooth old = links.remove(key(device.mac()));
            if (old != null) {
                old.close();
            }
            links.put(key(device.mac()), link);
            if (links.size() > maxConnectCount) {
                evicted = links.values().iterator().next();
            }
        }
        if (evicted != null) {
            drop(evicted, true, true);
        }
        log("connected " + bleDevice);
        device.onConnect(link);
        callback.onConnectSuccess(bleDevice, link.getGatt(), BluetoothGatt.GATT_SUCCESS);
    }

    /**
     * The platform's BluetoothGatt for the device, carrying the device's GATT table. Under
     * Robolectric the platform gatt only lists services offered to it through its shadow, so the
     * table is offered there (looked up by reflection: the test runtime is not on the app's class
     * path) before the services are discovered.
     */
    private BluetoothGatt gattOf(BluetoothDevice remote, SimulatedBleDevice device) {
        BluetoothGatt gatt = remote.connectGatt(context, scanRule.isAutoConnect(), new BluetoothGattCallback() {
        }, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            throw new IllegalStateException("no gatt for " + remote.getAddress());
        }
        Map<String, List<String>> table = device.services();
        if (table != null && !table.isEmpty()) {
            Method offer = null;
            Object shadow = null;
            try {
                Class<?> shadowApi = Class.forName("org.robolectric.shadow.api.Shadow");
                shadow = shadowApi.getMethod("extract", Object.class).invoke(null, gatt);
                offer = shadow.getClass().getMethod("addDiscoverableService", BluetoothGattService.class);
            } catch (ReflectiveOperationException e) {
                log("no test runtime to offer services: " + e);
            }
            for (Map.Entry<String, List<String>> entry : table.entrySet()) {
                BluetoothGattService service = new BluetoothGattService(
                        UUID.fromString(BleHub.uuid(entry.getKey())), BluetoothGattService.SERVICE_TYPE_PRIMARY);
                for (String c : entry.getValue()) {
                    service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BleHub.uuid(c)),
                            BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY
                                    | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                            BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
                }
                if (offer != null) {
                    try {
                        offer.invoke(shadow, service);
                    } catch (ReflectiveOperationException e) {
                        log("offering a service failed: " + e);
                    }
                }
            }
            gatt.discoverServices();
        }
        return gatt;
    }

    public void disconnectAllDevice() {
        List<BleBluetooth> open;
        synchronized (this) {
            open = new ArrayList<>(links.values());
        }
        for (BleBluetooth link : open) {
            drop(link, true, true);
        }
    }

    /** The device left the hub: its link drops as an unexpected disconnect. */
    @Override
    public void deviceGone(SimulatedBleDevice device) {
        BleBluetooth link;
        synchronized (this) {
            link = links.get(key(device.mac()));
        }
        if (link != null && link.getSimulatedDevice() == device) {
            drop(link, false, true);
        }
    }

    /**
     * Ends a link. active: the app ended it; tellDevice: the device did not end it itself.
     * The app's onDisConnected follows on the main looper.
     */
    public void drop(BleBluetooth link, boolean active, boolean tellDevice) {
        synchronized (this) {
            String key = key(link.getSimulatedDevice().mac());
            if (links.get(key) != link) {
                return;
            }
            links.remove(key);
        }
        link.close();
        log("disconnected " + link.getDevice() + (active ? " by the app" : " by the device"));
        if (link.getGatt() != null) {
            link.getGatt().close();
        }
        if (tellDevice) {
            link.getSimulatedDevice().onDisconnect();
        }
        post(() -> link.getCallback().onDisConnected(active, link.getDevice(), link.getGatt(),
                active ? BluetoothGatt.GATT_SUCCESS : STATUS_REMOTE_TERMINATED));
    }

    // ---------------------------------------------------------------- operations

    /** Subscribes to notifications; the characteristic the caller already holds is not needed. */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify,
                       BluetoothGattCharacteristic characteristic, BleNotifyCallback callback) {
        BleBluetooth link = linkOf(bleDevice);
        if (link == null) {
            post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!")));
        } else if (!link.has(uuidService, uuidNotify)) {
            post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!")));
        } else {
            link.subscribe(uuidService, uuidNotify, callback);
            post(() -> {
                if (link.isAlive()) {
                    callback.onNotifySuccess();
                }
            });
        }
    }

    public void indicate(BleDevice bleDevice, String uuidService, String uuidIndicate, BleIndicateCallback callback) {
        BleBluetooth link = linkOf(bleDevice);
        if (link == null) {
            post(() -> callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!")));
        } else if (!link.has(uuidService, uuidIndicate)) {
            post(() -> callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support indicate!")));
        } else {
            link.subscribe(uuidService, uuidIndicate, callback);
            post(() -> {
                if (link.isAlive()) {
                    callback.onIndicateSuccess();
                }
            });
        }
    }

    /** Writes the data in packets of the split size; each packet reaches the device in turn. */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        BleBluetooth link = linkOf(bleDevice);
        if (data == null || data.length == 0) {
            post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "the data to be written is empty")));
            return;
        }
        if (link == null) {
            post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!")));
            return;
        }
        if (!link.has(uuidService, uuidWrite)) {
            post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!")));
            return;
        }
        final int total = (data.length + splitWriteNum - 1) / splitWriteNum;
        final boolean[] failed = {false};
        for (int i = 0; i < total; i++) {
            final int current = i + 1;
            final byte[] packet = Arrays.copyOfRange(data, i * splitWriteNum, Math.min(data.length, (i + 1) * splitWriteNum));
            post(() -> {
                if (failed[0]) {
                    return;
                }
                if (!link.isAlive()) {
                    failed[0] = true;
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
                    return;
                }
                link.getSimulatedDevice().onWrite(BleHub.uuid(uuidService), BleHub.uuid(uuidWrite), packet.clone(), link);
                callback.onWriteSuccess(current, total, packet);
            });
        }
    }

    // ---------------------------------------------------------------- plumbing

    private synchronized BleBluetooth linkOf(BleDevice bleDevice) {
        return bleDevice == null ? null : links.get(key(bleDevice.getMac()));
    }

    private static String key(String mac) {
        return mac.toUpperCase(Locale.ROOT);
    }

    private Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void post(Runnable runnable) {
        handler().post(runnable);
    }

    private void log(String message) {
        if (enableLog) {
            Log.i(TAG, message);
        }
    }
}
