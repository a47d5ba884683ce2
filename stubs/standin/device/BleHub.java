/*
 * Stand-in for the air between the phone and BLE devices: the simulated devices that are in
 * range. The FastBle stand-in (com.clj.fastble) scans, connects, writes and subscribes through it.
 */
package standin.device;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BleHub {

    /** The side that holds connections: told when a device leaves the hub. */
    public interface Radio {
        void deviceGone(SimulatedBleDevice device);
    }

    private static final List<SimulatedBleDevice> DEVICES = new CopyOnWriteArrayList<>();
    private static final List<Radio> RADIOS = new CopyOnWriteArrayList<>();

    private BleHub() {
    }

    /** Puts a device in range; a device with the same address is replaced. */
    public static void add(SimulatedBleDevice device) {
        SimulatedBleDevice old = find(device.mac());
        if (old != null) {
            remove(old);
        }
        DEVICES.add(device);
    }

    /** Takes a device out of range; a connection to it drops. */
    public static void remove(SimulatedBleDevice device) {
        if (DEVICES.remove(device)) {
            for (Radio radio : RADIOS) {
                radio.deviceGone(device);
            }
        }
    }

    public static void clear() {
        for (SimulatedBleDevice device : devices()) {
            remove(device);
        }
    }

    public static List<SimulatedBleDevice> devices() {
        return new ArrayList<>(DEVICES);
    }

    /** The device in range with this address, or null. */
    public static SimulatedBleDevice find(String mac) {
        if (mac == null) {
            return null;
        }
        for (SimulatedBleDevice device : DEVICES) {
            if (mac.equalsIgnoreCase(device.mac())) {
                return device;
            }
        }
        return null;
    }

    public static void listen(Radio radio) {
        if (!RADIOS.contains(radio)) {
            RADIOS.add(radio);
        }
    }

    /**
     * A UUID string as the hub compares it: lower case, read the way the platform's lenient
     * UUID parser reads it (each part as hex, bits beyond a part's width dropped), so
     * "6CDEACB80-5235-..." names the same characteristic as "cdeacb80-5235-...".
     */
    public static String uuid(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.trim().split("-");
        if (parts.length != 5) {
            return value.trim().toLowerCase(Locale.ROOT);
        }
        try {
            long most = Long.parseLong(parts[0], 16);
            most <<= 16;
            most |= Long.parseLong(parts[1], 16) & 0xFFFFL;
            most <<= 16;
            most |= Long.parseLong(parts[2], 16) & 0xFFFFL;
            long least = Long.parseLong(parts[3], 16) & 0xFFFFL;
            least <<= 48;
            least |= Long.parseLong(parts[4], 16) & 0xFFFFFFFFFFFFL;
            return new UUID(most, least).toString();
        } catch (NumberFormatException e) {
            return value.trim().toLowerCase(Locale.ROOT);
        }
    }
}
