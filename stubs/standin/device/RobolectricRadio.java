/*
 * Stand-in for the radio between the phone and the Doppler stand-in (DopplerDevice): it ties the
 * device to Robolectric's Bluetooth shadows, which the app's platform calls reach under Robolectric,
 * so that the app finds and connects to it the way it would to the hardware:
 * - a running LE scan (BluetoothAdapter.startLeScan) gets onLeScan with the device's advertisement,
 *   and a running discovery (startDiscovery) gets BluetoothDevice.ACTION_FOUND, on the main looper;
 * - BluetoothDevice.connectGatt: the device serves a GATT serial service (notify + write
 *   characteristics) and connects; notifications carry its packets, writes reach it as commands;
 * - BluetoothDevice.createRfcommSocketToServiceRecord + connect: the socket's input stream carries
 *   its packets, what the app writes to the socket reaches it as commands.
 * Robolectric is reached by reflection (it is not on the app's class path); outside Robolectric
 * nothing is tied and the device stays out of reach.
 */
package standin.device;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reaches the app only through Robolectric's shadows, which it finds by reflection: a main-looper
 * poller announces devices to running scans, a GATT connection interceptor serves the BLE model,
 * and each device's own thread polls for a connected RFCOMM socket for the classic one. Unlike a
 * real radio, nothing is found or connected outside Robolectric, and scans started through
 * BluetoothLeScanner never see a device; only BluetoothAdapter.startLeScan callbacks and classic
 * discovery do.
 */
final class RobolectricRadio {
    static final UUID SERIAL_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID DATA_CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID COMMAND_CHARACTERISTIC = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int NOTIFY_SIZE = 20;
    private static final long SCAN_POLL_MS = 200;

    private static int pollerGeneration;
    private static final Set<String> announced = new HashSet<>();
    private static final Set<String> discovered = new HashSet<>();
    private static final List<GattLink> waiting = new CopyOnWriteArrayList<>();
    private static Object servedSocket;
    private static SocketLink socketLink;

    private RobolectricRadio() {
    }

    // ---------------------------------------------------------------- reflection on the shadows

    private static Object shadow(Object instance) throws ReflectiveOperationException {
        return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
                .invoke(null, instance);
    }

    private static Object call(Object target, String name, Object... args) throws ReflectiveOperationException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length && fits(m.getParameterTypes(), args)) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean underRobolectric() {
        try {
            Class.forName("org.robolectric.shadow.api.Shadow");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    // ---------------------------------------------------------------- device in range

    static void deviceAdded(DopplerDevice device) {
        if (!underRobolectric()) {
            return;
        }
        onMain(() -> {
            try {
                BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.mac);
                Object s = shadow(remote);
                call(s, "setName", device.name);
                call(s, "setType", device.ble ? BluetoothDevice.DEVICE_TYPE_LE : BluetoothDevice.DEVICE_TYPE_DUAL);
                if (device.ble) {
                    Class<?> interceptor = Class.forName(
                            "org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
                    Object proxy = Proxy.newProxyInstance(interceptor.getClassLoader(), new Class<?>[]{interceptor},
                            (p, method, args) -> {
                                if (method.getName().equals("onNewGattConnection")) {
                                    newGatt(device, (BluetoothGatt) args[0]);
                                    return null;
                                }
                                return method.getDeclaringClass() == Object.class ? method.invoke(device, args) : null;
                            });
                    call(s, "setGattConnectionInterceptor", proxy);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Robolectric's Bluetooth shadows are not as expected", e);
            }
            startScanPoller();
        });
    }

    /** Forgets every link: the devices are gone. */
    static synchronized void reset() {
        if (socketLink != null) {
            socketLink.drop();
            socketLink = null;
        }
        servedSocket = null;
        waiting.clear();
    }

    static void devicePoweredOn(DopplerDevice device) {
        for (GattLink link : waiting) {
            if (link.device == device) {
                waiting.remove(link);
                link.connectLater();
            }
        }
    }

    // ---------------------------------------------------------------- scans

    private static void startScanPoller() {
        final int generation = ++pollerGeneration;
        announced.clear();
        discovered.clear();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != pollerGeneration || DopplerDevice.DEVICES.isEmpty()) {
                    return;
                }
                try {
                    scanTick();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                handler.postDelayed(this, SCAN_POLL_MS);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void scanTick() throws ReflectiveOperationException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        Set<BluetoothAdapter.LeScanCallback> callbacks =
                (Set<BluetoothAdapter.LeScanCallback>) call(shadow(adapter), "getLeScanCallbacks");
        Set<String> live = new HashSet<>();
        // Each running callback hears each powered device once, with the same fixed rssi and
        // advertisement. It hears it again only after that callback has been stopped and started
        // again, while a real scan goes on reporting a device as long as it advertises.
        for (BluetoothAdapter.LeScanCallback callback : callbacks) {
            for (DopplerDevice device : DopplerDevice.DEVICES) {
                String key = System.identityHashCode(callback) + device.mac;
                live.add(key);
                if (device.isPowered() && announced.add(key)) {
                    callback.onLeScan(adapter.getRemoteDevice(device.mac), device.rssi, advertisement(device));
                }
            }
        }
        announced.retainAll(live);
        if (adapter.isDiscovering()) {
            Application app = application();
            for (DopplerDevice device : DopplerDevice.DEVICES) {
                if (!device.ble && device.isPowered() && app != null && discovered.add(device.mac)) {
                    Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
                    found.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(device.mac));
                    found.putExtra(BluetoothDevice.EXTRA_NAME, device.name);
                    found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) device.rssi);
                    app.sendBroadcast(found);
                }
            }
        } else {
            discovered.clear();
        }
    }

    /** Flags, the complete name and, for the BLE model, the maker's data the device list checks. */
    static byte[] advertisement(DopplerDevice device) {
        byte[] name = device.name.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        byte[] record = new byte[62];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = (byte) (name.length + 1);
        record[i++] = 0x09;
        System.arraycopy(name, 0, record, i, name.length);
        i += name.length;
        if (device.ble) {
            record[i++] = 6;
            record[i++] = (byte) 0xFF;
            record[i++] = (byte) 0xA8;
            record[i++] = 0x11;
            record[i++] = 0x10;
            record[i++] = 0x21;
        }
        return Arrays.copyOf(record, Math.max(i, 31));
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- classic (RFCOMM socket)

    /** Called from the device's own thread: serves the app's RFCOMM socket once it is connected. */
    static synchronized void poll(DopplerDevice device) {
        if (device.ble || !underRobolectric()) {
            return;
        }
        try {
            if (socketLink != null) {
                if (socketLink.isClosed()) {
                    socketLink.drop();
                    socketLink = null;
                    // the shadows hand out one socket for good; a new connect needs a new one
                    Class.forName("org.robolectric.shadows.ShadowBluetoothDevice").getMethod("reset").invoke(null);
                }
                return;
            }
            Field field = Class.forName("org.robolectric.shadows.ShadowBluetoothDevice").getDeclaredField("bluetoothSocket");
            field.setAccessible(true);
            Object socket = field.get(null);
            // Only one socket is served at a time, for all classic devices together, because
            // socketLink is shared. The first classic device whose thread polls after the app
            // connects serves it, whichever device the app asked for, unlike a real radio, which
            // connects the addressed device and can hold several links.
            if (socket == null || socket == servedSocket) {
                return;
            }
            Object s = shadow(socket);
            if (!(Boolean) call(s, "isConnected")) {
                return;
            }
            servedSocket = socket;
            socketLink = new SocketLink(device, s);
            device.connected(socketLink);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric's Bluetooth shadows are not as expected", e);
        }
    }

    private static final class SocketLink implements DopplerDevice.Link {
        private final Object socketShadow;
        private final OutputStream toApp;
        private final Thread reader;
        private volatile boolean dropped;

        SocketLink(DopplerDevice device, Object socketShadow) throws ReflectiveOperationException {
            this.socketShadow = socketShadow;
            this.toApp = (OutputStream) call(socketShadow, "getInputStreamFeeder");
            InputStream fromApp = (InputStream) call(socketShadow, "getOutputStreamSink");
            reader = new Thread(() -> {
                byte[] buf = new byte[256];
                while (!dropped) {
                    try {
                        int n = fromApp.read(buf);
                        if (n > 0) {
                            device.received(Arrays.copyOf(buf, n));
                        }
                    } catch (IOException e) {
                        // the app's writing thread has ended; a later write starts it again
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }, "doppler-spp-commands");
            reader.setDaemon(true);
            reader.start();
        }

        @Override
        public boolean send(byte[] data) {
            try {
                toApp.write(data);
                toApp.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public boolean isClosed() {
            try {
                return dropped || !(Boolean) call(socketShadow, "isConnected");
            } catch (ReflectiveOperationException e) {
                return true;
            }
        }

        @Override
        public void drop() {
            dropped = true;
            reader.interrupt();
            try {
                // the app's read sees the end of the stream
                toApp.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    // ---------------------------------------------------------------- BLE (GATT)

    private static void newGatt(DopplerDevice device, BluetoothGatt gatt) throws ReflectiveOperationException {
        Object s = shadow(gatt);
        BluetoothGattService service = new BluetoothGattService(SERIAL_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        data.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(COMMAND_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(data);
        service.addCharacteristic(command);
        call(s, "addDiscoverableService", service);
        call(s, "allowCharacteristicNotification", data);
        GattLink link = new GattLink(device, gatt, s, data, command,
                (BluetoothGattCallback) call(s, "getGattCallback"));
        call(s, "setGattCallback", link.wrapper);
        if (device.isPowered()) {
            link.connectLater();
        } else {
            waiting.add(link);
        }
    }

    private static final class GattLink implements DopplerDevice.Link {
        final DopplerDevice device;
        final BluetoothGatt gatt;
        final Object gattShadow;
        final BluetoothGattCharacteristic data;
        final BluetoothGattCharacteristic command;
        final BluetoothGattCallback app;
        volatile boolean subscribed;
        volatile boolean closed;

        final BluetoothGattCallback wrapper = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    closed = true;
                    device.disconnected(GattLink.this);
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                app.onCharacteristicRead(g, c, value, status);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (c == command && c.getValue() != null) {
                    device.received(c.getValue());
                }
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (CLIENT_CONFIG.equals(d.getUuid()) && d.getValue() != null) {
                    boolean on = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (on && !subscribed) {
                        subscribed = true;
                        device.connected(GattLink.this);
                    } else if (!on && subscribed) {
                        subscribed = false;
                        device.disconnected(GattLink.this);
                    }
                }
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                app.onReadRemoteRssi(g, rssi, status);
            }
        };

        GattLink(DopplerDevice device, BluetoothGatt gatt, Object gattShadow, BluetoothGattCharacteristic data,
                 BluetoothGattCharacteristic command, BluetoothGattCallback app) {
            this.device = device;
            this.gatt = gatt;
            this.gattShadow = gattShadow;
            this.data = data;
            this.command = command;
            this.app = app;
        }

        /** The device answers the connect a moment later, on the main looper. */
        void connectLater() {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                try {
                    if (!(Boolean) call(gattShadow, "isClosed") && device.isPowered()) {
                        closed = false;
                        call(gattShadow, "notifyConnection", device.mac);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }, 100);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean send(byte[] bytes) {
            if (isClosed()) {
                return false;
            }
            // Notifications are cut into 20-byte pieces whatever MTU the app negotiated, since
            // onMtuChanged is only passed on, while a real link carries up to MTU minus 3 bytes in
            // one. A 107-byte sound packet therefore arrives as five 20-byte pieces and one of 7.
            for (int i = 0; i < bytes.length; i += NOTIFY_SIZE) {
                byte[] chunk = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + NOTIFY_SIZE));
                data.setValue(chunk);
                app.onCharacteristicChanged(gatt, data, chunk);
            }
            return true;
        }

        @Override
        public boolean isClosed() {
            try {
                return closed || !subscribed || (Boolean) call(gattShadow, "isClosed");
            } catch (ReflectiveOperationException e) {
                return true;
            }
        }

        @Override
        public void drop() {
            subscribed = false;
            onMain(() -> {
                try {
                    if (!(Boolean) call(gattShadow, "isClosed")) {
                        call(gattShadow, "notifyDisconnection", device.mac);
                        // an app that reconnects with connect() waits for the device to come back
                        waiting.add(GattLink.this);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
