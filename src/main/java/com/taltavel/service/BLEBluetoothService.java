/*
 * Makes the Doppler link over Bluetooth low energy and feeds its notifications to the base
 * service's decoder. connect opens a GATT client, and the callback then discovers services.
 * subscribe picks the data and command characteristics and enables notifications, and onConnected
 * runs once the subscription descriptor write returns. Notified bytes go to onBytes and commands
 * go out through write. Every callback from a GATT object other than the current mBluetoothGatt is
 * ignored, so a closed connection cannot report after a reconnect.
 */
package com.taltavel.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * The Doppler device over Bluetooth low energy. The device's serial service is the one (outside the
 * standard 0x18xx services) with a characteristic that notifies, which carries the device's bytes,
 * and one that takes writes, which carries commands. A link that drops is reported as "-1"; the
 * monitor then calls reconnectBluetooth, which waits for the device to come back.
 */
public class BLEBluetoothService extends BluetoothBaseService {
    /**
     * Client Characteristic Configuration descriptor (0x2902). Writing the enable value to it is
     * what makes the device start sending notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public class BluetoothBinder extends Binder {
        public BLEBluetoothService getService() {
            return BLEBluetoothService.this;
        }
    }

    private final IBinder mBinder = new BluetoothBinder();
    /**
     * The live GATT client. connectGatt sets it and closeGatt clears it, and the callbacks compare
     * against it to recognise their own connection.
     */
    private volatile BluetoothGatt mBluetoothGatt;
    /**
     * Command characteristic taken from the same service as the data one. It is null until
     * subscribe runs, so writes before then are dropped.
     */
    private volatile BluetoothGattCharacteristic mWriteCharacteristic;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    protected void connect() {
        // The first attempt is a direct connect (autoConnect false): it tries the device now
        // rather than waiting for it to appear.
        connectGatt(false);
    }

    @Override
    protected void reconnect() {
        // The old GATT client is closed first, so its late callbacks fail the identity check and
        // only the new autoConnect client reports.
        closeGatt();
        connectGatt(true);
    }

    @Override
    protected void disconnect() {
        closeGatt();
    }

    private void connectGatt(boolean autoConnect) {
        // Copied to a local so that a concurrent setBluetoothDevice cannot change it between the
        // null check and the call.
        BluetoothDevice device = mBluetoothDevice;
        if (device == null) {
            return;
        }
        try {
            // From Android 6.0 the transport is forced to LE, so a device that also speaks classic
            // Bluetooth is not reached over BR/EDR.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mBluetoothGatt = device.connectGatt(this, autoConnect, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                mBluetoothGatt = device.connectGatt(this, autoConnect, mGattCallback);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "ble connect refused", e);
            // A refused permission is reported as a dropped link, so the monitor's usual reconnect
            // path takes over.
            onLinkLost("-1");
        }
    }

    private void closeGatt() {
        BluetoothGatt gatt = mBluetoothGatt;
        // The field is cleared before closing, so callbacks the old object still delivers no
        // longer match mBluetoothGatt and are ignored.
        mBluetoothGatt = null;
        mWriteCharacteristic = null;
        if (gatt != null) {
            try {
                gatt.disconnect();
                gatt.close();
            } catch (SecurityException e) {
                Log.w(TAG, "ble close refused", e);
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void write(byte[] data) {
        // Both are read once into locals, so a closeGatt on another thread cannot null them
        // mid-write. Before subscribe or after close, the command is dropped.
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic characteristic = mWriteCharacteristic;
        if (gatt == null || characteristic == null) {
            return;
        }
        // Uses write-without-response when the characteristic allows it, otherwise an acknowledged
        // write. For example, properties with only PROPERTY_WRITE give WRITE_TYPE_DEFAULT.
        int type = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        try {
            // Android 13 added a write call that takes the bytes directly; older versions need the
            // value and type set on the shared characteristic object first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeCharacteristic(characteristic, data, type);
            } else {
                characteristic.setWriteType(type);
                characteristic.setValue(data);
                gatt.writeCharacteristic(characteristic);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "ble write refused", e);
        }
    }

    /** Picks the serial service's characteristics and subscribes to the notifying one. */
    @SuppressWarnings("deprecation")
    private void subscribe(BluetoothGatt gatt) {
        BluetoothGattCharacteristic notify = null;
        BluetoothGattCharacteristic write = null;
        for (BluetoothGattService service : gatt.getServices()) {
            if (isStandardService(service.getUuid())) {
                continue;
            }
            // write is reset for each service scanned, and the loop stops at the first service
            // with a notifying characteristic. So the command characteristic always comes from
            // that same service, or stays null if that service has none.
            write = null;
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                int properties = characteristic.getProperties();
                // Only the first notifying characteristic counts; later ones in the same service
                // are not used.
                if (notify == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    notify = characteristic;
                }
                if (write == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    write = characteristic;
                }
            }
            if (notify != null) {
                break;
            }
        }
        // Without a data characteristic the device is treated as lost: the connection is closed
        // and "-1" reported.
        if (notify == null) {
            Log.w(TAG, "ble device has no data characteristic");
            closeGatt();
            onLinkLost("-1");
            return;
        }
        mWriteCharacteristic = write;
        // This enables delivery on the Android side only; the device starts sending after the
        // descriptor below is written.
        gatt.setCharacteristicNotification(notify, true);
        BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
        // With no configuration descriptor there is nothing to write and so no onDescriptorWrite
        // will come, so the link is declared connected right away.
        if (descriptor == null) {
            onConnected();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Matches 16-bit services 0x1800 to 0x18FF expanded onto the Bluetooth base UUID.
     * UUID.toString gives lower case, which the suffix test relies on. For example,
     * 0000180f-0000-1000-8000-00805f9b34fb is skipped, while a vendor 128-bit UUID is not.
     */
    private static boolean isStandardService(UUID uuid) {
        String s = uuid.toString();
        return s.startsWith("000018") && s.endsWith("-0000-1000-8000-00805f9b34fb");
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (gatt != mBluetoothGatt) {
                return;
            }
            try {
                // Discovery starts only once connected. A disconnect reports "-1" through
                // onLinkLost, which leaves the decoder's recording running.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    onLinkLost("-1");
                }
            } catch (SecurityException e) {
                Log.w(TAG, "ble refused", e);
                onLinkLost("-1");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (gatt != mBluetoothGatt) {
                return;
            }
            // A failed discovery counts as a dropped link rather than being retried here.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                onLinkLost("-1");
                return;
            }
            try {
                subscribe(gatt);
            } catch (SecurityException e) {
                Log.w(TAG, "ble refused", e);
                onLinkLost("-1");
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only the configuration descriptor of the current connection marks the link ready;
            // onConnected then starts the decoder and sends the start command.
            if (gatt == mBluetoothGatt && CLIENT_CONFIG.equals(descriptor.getUuid())) {
                onConnected();
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Platforms before Android 13 deliver through this overload, with the bytes read off
            // the characteristic object.
            byte[] value = characteristic.getValue();
            if (gatt == mBluetoothGatt && value != null) {
                onBytes(value, 0, value.length);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Android 13 and later deliver here with the bytes passed in, so no shared
            // characteristic value is read.
            if (gatt == mBluetoothGatt && value != null) {
                onBytes(value, 0, value.length);
            }
        }
    };
}
