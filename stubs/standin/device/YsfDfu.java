/*
 * Stand-in for the firmware update side of the ysframework device (YsfDevice, hardware): its
 * buttonless DFU characteristic and its Secure DFU bootloader.
 * - Buttonless DFU (service FE59, characteristic 8ec90003, indications): 0x02 <length> <name> sets
 *   the name the bootloader advertises, 0x01 enters the bootloader; each is answered 0x20 <op> 0x01.
 * - The bootloader advertises that name and serves the Secure DFU service (FE59: control point
 *   8ec90001 with notifications, packet 8ec90002) on the platform BluetoothGatt that Nordic's DFU
 *   library opens (tied to Robolectric's Bluetooth shadows by reflection, as RobolectricRadio does
 *   for the Doppler): select, create, packet receipt notifications, checksum (CRC32) and execute on
 *   the command object (the init packet) and the data objects (the image). The init packet of the
 *   server's packages is text: "type=A;version=2.1.04;size=6144;crc32=1a2b3c4d". A package for
 *   another device type is refused at its execute (invalid object), an image whose size or CRC32
 *   differs from the init packet at its last execute; then the bootloader waits for another try.
 * - After the last execute of a valid image the device restarts with the new firmware: it leaves
 *   and comes back in range under its own name and reports the new version.
 */
package standin.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

public final class YsfDfu {

    public static final String CONTROL_POINT = "8ec90001-f315-4f60-9fb8-838830daea50";
    public static final String PACKET = "8ec90002-f315-4f60-9fb8-838830daea50";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int MAX_OBJECT_SIZE = 4096;
    private static final int SUCCESS = 0x01, NOT_SUPPORTED = 0x02, INVALID_PARAMETER = 0x03,
            INSUFFICIENT_RESOURCES = 0x04, INVALID_OBJECT = 0x05, NOT_PERMITTED = 0x08;

    private final YsfDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The air between the bootloader and the phone: answers come a moment later, in order. */
    private ScheduledExecutorService air;
    private volatile boolean bootloader;
    private String bootloaderName = "DfuTarg";
    private boolean radioTied;

    /** The two objects the bootloader receives: the init packet (command) and the image (data). */
    private static final class Received {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final CRC32 crc = new CRC32();
        int objectStart;
        int objectSize;

        void reset() {
            bytes.reset();
            crc.reset();
            objectStart = 0;
            objectSize = 0;
        }

        /** Drops what came after the last executed object (a new create replaces it). */
        void rewind() {
            byte[] kept = Arrays.copyOf(bytes.toByteArray(), objectStart);
            bytes.reset();
            crc.reset();
            bytes.write(kept, 0, kept.length);
            crc.update(kept);
        }
    }

    private final Received command = new Received();
    private final Received data = new Received();
    private Received current = command;
    private int receiptEvery;
    private int packetsSinceReceipt;
    /** What the executed init packet says the image is. */
    private String initVersion;
    private int initSize = -1;
    private long initCrc;

    YsfDfu(YsfDevice device) {
        this.device = device;
    }

    public boolean inBootloader() {
        return bootloader;
    }

    public String bootloaderName() {
        return bootloaderName;
    }

    /** The bootloader's GATT table. */
    public Map<String, List<String>> services() {
        Map<String, List<String>> table = new LinkedHashMap<>();
        table.put(YsfDevice.DFU_SERVICE, List.of(CONTROL_POINT, PACKET));
        return table;
    }

    // ---------------------------------------------------------------- buttonless DFU (the app's link)

    /** A write on the buttonless DFU characteristic. */
    public void onWrite(byte[] value, BleLink link) {
        if (value.length == 0) {
            return;
        }
        int op = value[0] & 0xFF;
        if (op == 0x02 && value.length >= 2) {
            int length = Math.min(value[1] & 0xFF, value.length - 2);
            bootloaderName = new String(value, 2, length, StandardCharsets.US_ASCII);
            link.notify(YsfDevice.DFU_SERVICE, YsfDevice.DFU, new byte[]{0x20, 0x02, SUCCESS});
        } else if (op == 0x01) {
            link.notify(YsfDevice.DFU_SERVICE, YsfDevice.DFU, new byte[]{0x20, 0x01, SUCCESS});
            enterBootloader();
        } else {
            link.notify(YsfDevice.DFU_SERVICE, YsfDevice.DFU, new byte[]{0x20, (byte) op, NOT_SUPPORTED});
        }
    }

    private void enterBootloader() {
        command.reset();
        data.reset();
        current = command;
        initSize = -1;
        initVersion = null;
        bootloader = true;
        tieRadio();
    }

    /** The image was taken: the device restarts with it, under its own name. */
    private void restart() {
        bootloader = false;
        device.version = device.version.substring(0, 4) + initVersion.replace(".", "");
        main.post(() -> {
            BleHub.remove(device);
            BleHub.add(device);
        });
    }

    // ---------------------------------------------------------------- Secure DFU (the platform gatt)

    /** Tells Robolectric's shadow of the device to hand each new gatt of it to the bootloader. */
    private synchronized void tieRadio() {
        if (radioTied) {
            return;
        }
        try {
            BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.mac);
            Class<?> interceptor = Class.forName(
                    "org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
            Object proxy = Proxy.newProxyInstance(interceptor.getClassLoader(), new Class<?>[]{interceptor},
                    (p, method, args) -> {
                        if (method.getName().equals("onNewGattConnection")) {
                            onNewGatt((BluetoothGatt) args[0]);
                            return null;
                        }
                        return method.getDeclaringClass() == Object.class ? method.invoke(this, args) : null;
                    });
            call(shadow(remote), "setGattConnectionInterceptor", proxy);
            air = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "ysf-dfu-radio");
                t.setDaemon(true);
                return t;
            });
            radioTied = true;
        } catch (ClassNotFoundException outsideRobolectric) {
            // no test runtime: the platform gatt reaches no device
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric's Bluetooth shadows are not as expected", e);
        }
    }

    private void onNewGatt(BluetoothGatt gatt) throws ReflectiveOperationException {
        if (!bootloader) {
            return;
        }
        Object shadow = shadow(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(YsfDevice.DFU_SERVICE),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic controlPoint = new BluetoothGattCharacteristic(UUID.fromString(CONTROL_POINT),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        controlPoint.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic packet = new BluetoothGattCharacteristic(UUID.fromString(PACKET),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(controlPoint);
        service.addCharacteristic(packet);
        call(shadow, "addDiscoverableService", service);
        call(shadow, "allowCharacteristicNotification", controlPoint);
        Session session = new Session(gatt, shadow, controlPoint, packet,
                (BluetoothGattCallback) call(shadow, "getGattCallback"));
        call(shadow, "setGattCallback", session.wrapper);
        session.later(100, () -> call(shadow, "notifyConnection", device.mac));
    }

    private interface Step {
        void run() throws Exception;
    }

    /** One gatt the phone opened to the bootloader. */
    private final class Session {
        final BluetoothGatt gatt;
        final Object shadow;
        final BluetoothGattCharacteristic controlPoint;
        final BluetoothGattCharacteristic packet;
        final BluetoothGattCallback app;
        volatile boolean notifying;

        /**
         * Between the phone's gatt and the app's callback: the bootloader reads what the phone
         * writes, and the phone hears back a moment later (the shadows answer at once, a radio
         * does not), in order.
         */
        final BluetoothGattCallback wrapper = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                later(1, () -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                later(1, () -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                later(1, () -> app.onMtuChanged(g, mtu, status));
            }

            @Override
            public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
                later(1, () -> app.onPhyUpdate(g, txPhy, rxPhy, status));
            }

            @Override
            public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
                later(1, () -> app.onPhyRead(g, txPhy, rxPhy, status));
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                later(1, () -> app.onDescriptorRead(g, d, status));
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (CLIENT_CONFIG.equals(d.getUuid()) && d.getCharacteristic() == controlPoint) {
                    notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                later(1, () -> app.onDescriptorWrite(g, d, status));
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue();
                if (value != null && c == controlPoint) {
                    controlPoint(Session.this, value);
                } else if (value != null && c == packet) {
                    packet(Session.this, value);
                }
                later(1, () -> app.onCharacteristicWrite(g, c, status));
            }
        };

        Session(BluetoothGatt gatt, Object shadow, BluetoothGattCharacteristic controlPoint,
                BluetoothGattCharacteristic packet, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.shadow = shadow;
            this.controlPoint = controlPoint;
            this.packet = packet;
            this.app = app;
        }

        void later(long ms, Step step) {
            air.schedule(() -> {
                try {
                    step.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, ms, TimeUnit.MILLISECONDS);
        }

        /** A notification on the control point, when the phone has asked for them. */
        @SuppressWarnings("deprecation")
        void notifyApp(byte[] value) {
            later(5, () -> {
                if (notifying && !(Boolean) call(shadow, "isClosed")) {
                    controlPoint.setValue(value);
                    app.onCharacteristicChanged(gatt, controlPoint, value);
                }
            });
        }

        void respond(int op, int status, int... values) {
            ByteBuffer b = ByteBuffer.allocate(3 + 4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
            b.put((byte) 0x60).put((byte) op).put((byte) status);
            for (int v : values) {
                b.putInt(v);
            }
            notifyApp(b.array());
        }
    }

    private synchronized void controlPoint(Session s, byte[] v) {
        int op = v[0] & 0xFF;
        switch (op) {
            case 0x06: { // select: the object's size limit, what it holds so far and its CRC32
                if (v.length < 2 || (v[1] != 1 && v[1] != 2)) {
                    s.respond(op, INVALID_PARAMETER);
                    return;
                }
                current = v[1] == 1 ? command : data;
                s.respond(op, SUCCESS, MAX_OBJECT_SIZE, current.bytes.size(), (int) current.crc.getValue());
                return;
            }
            case 0x01: { // create an object of a size
                if (v.length < 6 || (v[1] != 1 && v[1] != 2)) {
                    s.respond(op, INVALID_PARAMETER);
                    return;
                }
                int size = ByteBuffer.wrap(v, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (size <= 0 || size > MAX_OBJECT_SIZE) {
                    s.respond(op, INSUFFICIENT_RESOURCES);
                    return;
                }
                if (v[1] == 2 && initSize < 0) {
                    s.respond(op, NOT_PERMITTED);
                    return;
                }
                current = v[1] == 1 ? command : data;
                if (current == command) {
                    command.reset();
                } else {
                    data.rewind();
                }
                current.objectSize = size;
                packetsSinceReceipt = 0;
                s.respond(op, SUCCESS);
                return;
            }
            case 0x02: // packet receipt notifications every N packets (0: none)
                receiptEvery = v.length >= 3 ? (v[1] & 0xFF) | (v[2] & 0xFF) << 8 : 0;
                s.respond(op, SUCCESS);
                return;
            case 0x03: // checksum of what the current object type holds
                s.respond(op, SUCCESS, current.bytes.size(), (int) current.crc.getValue());
                return;
            case 0x04: // execute the current object
                execute(s, op);
                return;
            default:
                s.respond(op, NOT_SUPPORTED);
        }
    }

    private void execute(Session s, int op) {
        Received r = current;
        if (r.bytes.size() - r.objectStart != r.objectSize) {
            s.respond(op, NOT_PERMITTED);
            return;
        }
        if (r == command) {
            Map<String, String> init = new LinkedHashMap<>();
            for (String part : new String(r.bytes.toByteArray(), StandardCharsets.US_ASCII).split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    init.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
            String version = init.get("version");
            if (!String.valueOf(device.type).equals(init.get("type")) || version == null
                    || !version.matches("\\d\\.\\d\\.\\d\\d") || !init.containsKey("size") || !init.containsKey("crc32")) {
                s.respond(op, INVALID_OBJECT);
                return;
            }
            initVersion = version;
            initSize = Integer.parseInt(init.get("size"));
            initCrc = Long.parseLong(init.get("crc32"), 16);
            data.reset();
            s.respond(op, SUCCESS);
            return;
        }
        r.objectStart = r.bytes.size();
        if (r.bytes.size() < initSize) {
            s.respond(op, SUCCESS);
            return;
        }
        if (r.bytes.size() != initSize || r.crc.getValue() != initCrc) {
            // a broken image: the bootloader stays and waits for another try
            data.reset();
            s.respond(op, INVALID_OBJECT);
            return;
        }
        s.respond(op, SUCCESS);
        s.later(100, () -> {
            call(s.shadow, "notifyDisconnection", device.mac);
            restart();
        });
    }

    private synchronized void packet(Session s, byte[] v) {
        Received r = current;
        if (r.bytes.size() - r.objectStart + v.length > r.objectSize) {
            return; // beyond the object: dropped, the checksum tells the phone
        }
        r.bytes.write(v, 0, v.length);
        r.crc.update(v);
        if (receiptEvery > 0 && ++packetsSinceReceipt >= receiptEvery) {
            packetsSinceReceipt = 0;
            s.respond(0x03, SUCCESS, r.bytes.size(), (int) r.crc.getValue());
        }
    }

    // ---------------------------------------------------------------- reflection on the shadows

    private static Object shadow(Object instance) throws ReflectiveOperationException {
        return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
                .invoke(null, instance);
    }

    private static Object call(Object target, String name, Object... args) throws ReflectiveOperationException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }
}
