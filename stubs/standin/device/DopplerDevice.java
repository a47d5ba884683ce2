/*
 * Stand-in for the Doppler fetal heart monitor (hardware: "eFM..." units), which can't be had here.
 * It is a Bluetooth device in range of the phone that the app's own platform Bluetooth calls find
 * and connect to under Robolectric's Bluetooth shadows (RobolectricRadio ties it to them): a BLE
 * device (it advertises the manufacturer data the device list looks for and serves a GATT serial
 * service) or a classic one (it answers an RFCOMM socket). Once connected it sends what the monitor
 * sends: packets in the LMTP framing that com.taltavel.lmtpdecorder reads, a heart rate packet every
 * 250 ms (heart rate, contraction value, fetal movement, battery) and the heart sound as 4 kHz IMA
 * ADPCM every 50 ms. It carries out the commands the app sends (contraction reset, start/stop,
 * version and sound channel queries). What it measures is its input: setHeartRate, setToco,
 * moveFetus, setBattery; powerOff drops the link.
 *
 * Input for a run: system properties doppler.device=ble|spp[,name[,mac]] and doppler.fhr, doppler.toco,
 * doppler.battery (installFromProperties).
 */
package standin.device;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simulates the monitor inside the test process, where the real unit measures. Every reading is
 * whatever the setters were last given, and the heart sound is synthesized from the set rate. One
 * daemon thread per installed device paces all output in 50 ms ticks and sends it to every link,
 * while commands are parsed from bytes on whichever thread delivers them.
 */
public final class DopplerDevice {

    /** A connection the app holds to the device: where its bytes go. */
    interface Link {
        /** Sends bytes to the app; false when the app is gone. */
        boolean send(byte[] data);

        /** The app's end is closed. */
        boolean isClosed();

        /** The device drops the link. */
        void drop();
    }

    static final List<DopplerDevice> DEVICES = new CopyOnWriteArrayList<>();

    private static final int SAMPLE_RATE = 4000;
    private static final int SAMPLES_PER_PACKET = 200;
    private static final int[] TOCO_RESET_VALUES = {0, 10, 15, 20};

    final String name;
    final String mac;
    final boolean ble;
    /**
     * The signal strength is the same -58 in every scan result, unlike a real radio, where it
     * changes with distance and surroundings.
     */
    final int rssi = -58;

    private volatile int heartRate = 140;
    private volatile int pressure = 0;
    private volatile int tocoZero = 0;
    private volatile int tocoBase = 0;
    private volatile int battery = 4;
    private volatile int pendingMovements = 0;
    private volatile boolean powered = true;

    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final List<byte[]> replies = new CopyOnWriteArrayList<>();
    private final List<byte[]> commands = new CopyOnWriteArrayList<>();
    private Thread radio;

    private DopplerDevice(String name, String mac, boolean ble) {
        this.name = name;
        this.mac = mac.toUpperCase(Locale.ROOT);
        this.ble = ble;
    }

    /** A device that connects over Bluetooth low energy (the "ble" path of the device list). */
    public static DopplerDevice ble(String name, String mac) {
        return new DopplerDevice(name, mac, true);
    }

    /** A dual-mode device that the app connects over the classic serial port profile. */
    public static DopplerDevice spp(String name, String mac) {
        return new DopplerDevice(name, mac, false);
    }

    /**
     * Puts the device in range from system properties; null when doppler.device is not set.
     * e.g. -Ddoppler.device=ble,eFM602021080218,00:13:04:B6:C5:4B -Ddoppler.fhr=142
     */
    public static DopplerDevice installFromProperties() {
        String spec = System.getProperty("doppler.device");
        if (spec == null || spec.isEmpty()) {
            return null;
        }
        String[] parts = spec.split(",");
        boolean ble = !"spp".equalsIgnoreCase(parts[0].trim());
        String name = parts.length > 1 ? parts[1].trim() : "eFM602021080218";
        String mac = parts.length > 2 ? parts[2].trim() : (ble ? "00:13:04:B6:C5:4B" : "00:13:04:B6:C5:4C");
        DopplerDevice device = ble ? ble(name, mac) : spp(name, mac);
        device.setHeartRate(Integer.getInteger("doppler.fhr", 140));
        device.setToco(Integer.getInteger("doppler.toco", 0));
        device.setBattery(Integer.getInteger("doppler.battery", 4));
        return device.install();
    }

    /** Switches the device on in range of the phone (the phone's Bluetooth has to be on to find it). */
    public DopplerDevice install() {
        for (DopplerDevice d : DEVICES) {
            if (d.mac.equals(mac)) {
                d.uninstall();
            }
        }
        DEVICES.add(this);
        powered = true;
        radio = new Thread(this::run, "doppler-" + mac);
        radio.setDaemon(true);
        radio.start();
        RobolectricRadio.deviceAdded(this);
        return this;
    }

    /** Takes the device out of range for good. */
    public void uninstall() {
        powerOff();
        DEVICES.remove(this);
        if (radio != null) {
            radio.interrupt();
            radio = null;
        }
    }

    public static void uninstallAll() {
        for (DopplerDevice d : DEVICES) {
            d.uninstall();
        }
        RobolectricRadio.reset();
    }

    public String name() {
        return name;
    }

    public String mac() {
        return mac;
    }

    public boolean isPowered() {
        return powered;
    }

    /** The fetal heart rate the probe picks up, in bpm (0: no heartbeat found). */
    public void setHeartRate(int bpm) {
        heartRate = bpm;
    }

    /** The contraction probe's raw pressure; the value sent is relative to the last reset. */
    public void setToco(int value) {
        pressure = value;
    }

    /** Battery level 0 (about empty) .. 4 (full). */
    public void setBattery(int level) {
        battery = Math.max(0, Math.min(4, level));
    }

    /** The baby moves: the next heart rate packet carries the device's fetal movement flag. */
    public void moveFetus() {
        pendingMovements++;
    }

    /** The device is switched off: links drop and it no longer answers. */
    public void powerOff() {
        powered = false;
        for (Link link : links) {
            link.drop();
        }
        links.clear();
    }

    public void powerOn() {
        powered = true;
        RobolectricRadio.devicePoweredOn(this);
    }

    /** The commands the app has sent so far, as written. */
    public List<byte[]> commands() {
        return new ArrayList<>(commands);
    }

    /** The contraction value the device sends now. */
    public int tocoValue() {
        return Math.max(0, Math.min(100, pressure - tocoZero + tocoBase));
    }

    boolean isConnected() {
        return !links.isEmpty();
    }

    void connected(Link link) {
        if (powered) {
            links.add(link);
        } else {
            link.drop();
        }
    }

    void disconnected(Link link) {
        links.remove(link);
    }

    /** Bytes the app wrote: commands, possibly several in one write or one in pieces. */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    synchronized void received(byte[] data) {
        pending.write(data, 0, data.length);
        byte[] buf = pending.toByteArray();
        int i = 0;
        while (i + 3 <= buf.length) {
            if ((buf[i] & 0xFF) != 0x55 || (buf[i + 1] & 0xFF) != 0xAA) {
                i++;
                continue;
            }
            int len = commandLength(buf[i + 2] & 0xFF);
            if (len < 0) {
                i += 3;
                continue;
            }
            if (i + len > buf.length) {
                break;
            }
            byte[] cmd = new byte[len];
            System.arraycopy(buf, i, cmd, 0, len);
            command(cmd);
            i += len;
        }
        pending.reset();
        pending.write(buf, i, buf.length - i);
    }

    private static int commandLength(int type) {
        switch (type) {
            case 0x0A:
                return 9;
            case 0x30:
            case 0x31:
            case 0x52:
                return 8;
            case 0x25:
            case 0x22:
                return 6;
            default:
                return -1;
        }
    }

    private void command(byte[] cmd) {
        commands.add(cmd);
        int type = cmd[2] & 0xFF;
        switch (type) {
            case 0x0A:
                // settings: 0xFF leaves a field as it is; byte 5 = 1 resets the contraction value
                // to the level in byte 4
                if ((cmd[5] & 0xFF) == 0x01 && (cmd[4] & 0xFF) < TOCO_RESET_VALUES.length) {
                    tocoZero = pressure;
                    tocoBase = TOCO_RESET_VALUES[cmd[4] & 0xFF];
                }
                break;
            case 0x30:
            case 0x31:
                // start / stop monitoring: confirmed with the same packet type
                replies.add(frame(new byte[]{0x55, (byte) 0xAA, (byte) type, 0, 0, 0, 0, 0}));
                break;
            case 0x25:
                replies.add(frame(new byte[]{0x55, (byte) 0xAA, 0x25, 3, 4, 0, 0, 0, 0, 0}));
                break;
            case 0x22:
                // the sound channel the app chose, confirmed
                replies.add(frame(new byte[]{0x55, (byte) 0xAA, 0x22, cmd[3], 0, 0, 0}));
                break;
            default:
                break;
        }
    }

    /** Puts the sum of the bytes after the header in the last byte. */
    private static byte[] frame(byte[] f) {
        byte sum = 0;
        for (int i = 3; i < f.length - 1; i++) {
            sum += f[i];
        }
        f[f.length - 1] = sum;
        return f;
    }

    byte[] heartRatePacket() {
        int fhr = heartRate;
        int afmFlag = 0;
        if (pendingMovements > 0) {
            pendingMovements--;
            afmFlag = 1;
        }
        int signal = (fhr >= 50 && fhr <= 240) ? 3 : 0;
        int flags = 0x10 | 0x40 | 0x80;
        return frame(new byte[]{0x55, (byte) 0xAA, 0x03,
                (byte) fhr, 0, (byte) tocoValue(), (byte) (afmFlag == 1 ? 20 : 0),
                (byte) (signal | (afmFlag << 2)), (byte) ((battery & 0x0F) | flags), 0});
    }

    // sound: two short Doppler bursts a beat, IMA ADPCM coded with the block's start state in
    // bytes 104..106 of a 107 byte packet
    private long sampleClock = 0;
    private int adpcmPredicted = 0;
    private int adpcmIndex = 0;
    private int packetCount = 0;

    byte[] soundPacket() {
        byte[] p = new byte[107];
        p[0] = 0x55;
        p[1] = (byte) 0xAA;
        p[2] = 0x09;
        p[103] = (byte) packetCount++;
        p[104] = (byte) (adpcmPredicted & 0xFF);
        p[105] = (byte) ((adpcmPredicted >> 8) & 0xFF);
        p[106] = (byte) adpcmIndex;
        int fhr = heartRate;
        for (int i = 0; i < SAMPLES_PER_PACKET; i += 2) {
            int lo = encode(sample(sampleClock++, fhr));
            int hi = encode(sample(sampleClock++, fhr));
            p[3 + i / 2] = (byte) (lo | (hi << 4));
        }
        return p;
    }

    /**
     * The sound is synthesized, not picked up by a probe. Each beat of 60/fhr seconds has a 60 ms
     * burst and a weaker 50 ms burst starting 160 ms in, each a mix of 310 Hz and 520 Hz tones. A
     * rate of 0 or less gives a repeating pattern from -200 to 200. At 120 bpm a beat is 0.5 s, so
     * sample 2000 (t = 0.5 s) starts the next first burst.
     */
    private static int sample(long n, int fhr) {
        if (fhr <= 0) {
            return (int) ((n * 7919 % 401) - 200);
        }
        double t = n / (double) SAMPLE_RATE;
        double beat = 60.0 / fhr;
        double inBeat = t % beat;
        double env = 0;
        if (inBeat < 0.06) {
            env = Math.sin(Math.PI * inBeat / 0.06);
        } else if (inBeat > 0.16 && inBeat < 0.21) {
            env = 0.7 * Math.sin(Math.PI * (inBeat - 0.16) / 0.05);
        }
        return (int) (env * (6000 * Math.sin(2 * Math.PI * 310 * t) + 2500 * Math.sin(2 * Math.PI * 520 * t)));
    }

    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552,
            1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484,
            7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385,
            24623, 27086, 29794, 32767};

    private int encode(int sample) {
        int step = STEP_TABLE[adpcmIndex];
        int diff = sample - adpcmPredicted;
        int code = 0;
        if (diff < 0) {
            code = 8;
            diff = -diff;
        }
        if (diff >= step) {
            code |= 4;
            diff -= step;
        }
        if (diff >= step >> 1) {
            code |= 2;
            diff -= step >> 1;
        }
        if (diff >= step >> 2) {
            code |= 1;
        }
        int delta = step >> 3;
        if ((code & 4) != 0) delta += step;
        if ((code & 2) != 0) delta += step >> 1;
        if ((code & 1) != 0) delta += step >> 2;
        adpcmPredicted += (code & 8) != 0 ? -delta : delta;
        adpcmPredicted = Math.max(-32768, Math.min(32767, adpcmPredicted));
        adpcmIndex = Math.max(0, Math.min(88, adpcmIndex + INDEX_TABLE[code]));
        return code;
    }

    /**
     * The device's clock: 20 sound packets and 4 heart rate packets a second to every link (the
     * monitor draws one chart point from every two packets, two points a second).
     */
    private void run() {
        long next = System.currentTimeMillis();
        int tick = 0;
        while (!Thread.currentThread().isInterrupted()) {
            RobolectricRadio.poll(this);
            if (powered && !links.isEmpty()) {
                List<byte[]> out = new ArrayList<>();
                for (byte[] reply : replies) {
                    out.add(reply);
                    replies.remove(reply);
                }
                out.add(soundPacket());
                if (tick % 5 == 0) {
                    out.add(heartRatePacket());
                }
                for (Link link : links) {
                    if (link.isClosed()) {
                        links.remove(link);
                        continue;
                    }
                    for (byte[] data : out) {
                        if (!link.send(data)) {
                            links.remove(link);
                            break;
                        }
                    }
                }
                tick++;
            } else {
                replies.clear();
                tick = 0;
            }
            next += 50;
            long wait = next - System.currentTimeMillis();
            if (wait < -1000) {
                next = System.currentTimeMillis();
            }
            try {
                Thread.sleep(Math.max(1, wait));
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
