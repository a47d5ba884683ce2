/*
 * Stand-in for FastBle, which no registry serves: one connection between the app and a simulated
 * device of the BLE hub. It is the device's BleLink and holds the app's subscriptions.
 */
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.device.BleHub;
import standin.device.BleLink;
import standin.device.SimulatedBleDevice;

public class BleBluetooth implements BleLink {

    private final BleManager manager;
    private final SimulatedBleDevice device;
    private final BleDevice bleDevice;
    private final BleGattCallback callback;
    private BluetoothGatt gatt;
    private volatile boolean alive = true;
    /** "service/characteristic" to the BleNotifyCallback or BleIndicateCallback subscribed. */
    private final Map<String, Object> subscriptions = new ConcurrentHashMap<>();

    public BleBluetooth(BleManager manager, SimulatedBleDevice device, BleDevice bleDevice, BleGattCallback callback) {
        this.manager = manager;
        this.device = device;
        this.bleDevice = bleDevice;
        this.callback = callback;
    }

    public SimulatedBleDevice getSimulatedDevice() {
        return device;
    }

    public BleDevice getDevice() {
        return bleDevice;
    }

    public BleGattCallback getCallback() {
        return callback;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public boolean isAlive() {
        return alive;
    }

    public void close() {
        alive = false;
        subscriptions.clear();
    }

    /** Whether the device's GATT table has this characteristic (a device that declares none has all). */
    public boolean has(String service, String characteristic) {
        Map<String, List<String>> table = device.services();
        if (table == null || table.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, List<String>> entry : table.entrySet()) {
            if (BleHub.uuid(entry.getKey()).equals(BleHub.uuid(service))) {
                for (String c : entry.getValue()) {
                    if (BleHub.uuid(c).equals(BleHub.uuid(characteristic))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void subscribe(String service, String characteristic, Object notifyOrIndicateCallback) {
        subscriptions.put(key(service, characteristic), notifyOrIndicateCallback);
    }

    @Override
    public void notify(String service, String characteristic, byte[] data) {
        final byte[] value = data == null ? new byte[0] : data.clone();
        final String key = key(service, characteristic);
        manager.post(() -> {
            if (!alive) {
                return;
            }
            Object subscriber = subscriptions.get(key);
            if (subscriber instanceof BleNotifyCallback) {
                ((BleNotifyCallback) subscriber).onCharacteristicChanged(value);
            } else if (subscriber instanceof BleIndicateCallback) {
                ((BleIndicateCallback) subscriber).onCharacteristicChanged(value);
            }
        });
    }

    @Override
    public void disconnect() {
        manager.post(() -> manager.drop(this, false, false));
    }

    private static String key(String service, String characteristic) {
        return BleHub.uuid(service) + "/" + BleHub.uuid(characteristic);
    }
}
