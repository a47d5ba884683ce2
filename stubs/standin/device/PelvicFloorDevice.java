/*
 * Stand-in for the pelvic-floor rehabilitation device (hardware) that the device SDK MMKSdk talks
 * to: a simulated BLE device in the hub. It is found by a scan, takes the SDK's frames (0x02, the
 * command code, text fields split by ',', 0x03) on its write characteristic and answers on its
 * notify characteristic with the values it is given: serial number, versions, battery, the
 * strength it sets, and, while an EMG drill or assessment runs, the EMG values it is given, one a
 * channel every 200 ms, in a loop. At the end of an assessment it sends the report it is given.
 *
 * Input: the public fields, or fromJson("{\"serial\":\"MMK-0001\",\"pelvic\":[5,20,35],
 * \"abdomen\":[3,4],\"report\":{\"RRLV\":\"B\",\"RRLV.WB\":\"A\",...}}") (keys: name, mac, rssi,
 * serial, deviceType, deviceVersion, softwareVersion, battery, pelvic, abdomen, report);
 * electrodeOff() and setBattery(level) send the device's own reports. For a run: the system
 * property mmk.device with that JSON ("{}" for the defaults), see installFromProperties.
 */
package standin.device;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simulates the device on the main looper: every answer and EMG sample goes out through the
 * BleLink the app last connected or wrote on, and is dropped while there is none. What it reports
 * is set by the public fields, not measured: EMG values replay the given arrays in a loop, and an
 * assessment's report is sent as given, whatever values were streamed.
 */
public class PelvicFloorDevice implements SimulatedBleDevice {

    public static final String SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";

    static final int SERIAL_NO = 0x11;
    static final int VERSION = 0x12;
    static final int DRILL = 0x19;
    static final int EMG_REPORT = 0x20;
    static final int TRIGGER = 0x23;
    static final int EMG_VALUE = 0x25;
    static final int STRENGTH = 0x28;
    static final int UPDATE = 0x2C;
    static final int ALARM = 0x2F;
    static final int BATTERY = 0x30;

    private static final long SAMPLE_MS = 200;

    public String name = "Medical-MMK";
    public String mac = "A4:C1:38:00:00:01";
    public int rssi = -55;
    public String serial = "MMK-0001";
    public String deviceType = "71";
    public String deviceVersion = "1.0";
    public String softwareVersion = "1.2.00";
    public int battery = 4;
    public int maxStrength = 100;
    /** EMG values of the pelvic-floor channel (type 1) and the abdomen channel (type 2), in uV. */
    public int[] pelvic = new int[0];
    public int[] abdomen = new int[0];
    /** The assessment report, by the names the device sends its values under. */
    public Map<String, String> report = new LinkedHashMap<>();

    /** What the device was told, one entry a frame ("0x19 start,emg,60"), for whoever watches. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The firmware image of the last finished update. */
    public byte[] firmware;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private final Map<Integer, Integer> strength = new LinkedHashMap<>();
    private ByteArrayOutputStream updating;
    private BleLink link;
    /** The program running ("emg", "assess1", "pelvic"...), or null. */
    private String program;
    private int sample;

    /**
     * With pelvic [5,20,35] the pelvic channel sends 5, 20, 35, 5 and so on, one value every 200
     * ms of the main looper's clock, and an empty array sends 0 each time.
     */
    private final Runnable stream = new Runnable() {
        @Override
        public void run() {
            if (link == null || program == null) {
                return;
            }
            send(EMG_VALUE, "1," + valueAt(pelvic, sample));
            send(EMG_VALUE, "2," + valueAt(abdomen, sample));
            sample++;
            handler.postDelayed(this, SAMPLE_MS);
        }
    };

    /**
     * Puts the device in range from the system property mmk.device (its JSON, see the top); null
     * when the property is not set. e.g. -Dmmk.device='{"pelvic":[10,40,25],"report":{"RRLV":"B"}}'
     */
    public static PelvicFloorDevice installFromProperties() {
        String json = System.getProperty("mmk.device");
        if (json == null || json.isEmpty()) {
            return null;
        }
        PelvicFloorDevice device = fromJson(json);
        BleHub.add(device);
        return device;
    }

    public static PelvicFloorDevice fromJson(String json) {
        PelvicFloorDevice device = new PelvicFloorDevice();
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        if (o.has("name")) device.name = o.get("name").getAsString();
        if (o.has("mac")) device.mac = o.get("mac").getAsString();
        if (o.has("rssi")) device.rssi = o.get("rssi").getAsInt();
        if (o.has("serial")) device.serial = o.get("serial").getAsString();
        if (o.has("deviceType")) device.deviceType = o.get("deviceType").getAsString();
        if (o.has("deviceVersion")) device.deviceVersion = o.get("deviceVersion").getAsString();
        if (o.has("softwareVersion")) device.softwareVersion = o.get("softwareVersion").getAsString();
        if (o.has("battery")) device.battery = o.get("battery").getAsInt();
        if (o.has("pelvic")) device.pelvic = new Gson().fromJson(o.get("pelvic"), int[].class);
        if (o.has("abdomen")) device.abdomen = new Gson().fromJson(o.get("abdomen"), int[].class);
        if (o.has("report")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("report").entrySet()) {
                device.report.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return device;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String mac() {
        return mac;
    }

    @Override
    public int rssi() {
        return rssi;
    }

    @Override
    public Map<String, List<String>> services() {
        return Collections.singletonMap(SERVICE, List.of(NOTIFY, WRITE));
    }

    @Override
    public void onConnect(BleLink link) {
        this.link = link;
        frame.reset();
        // the battery level once the app has had time to subscribe
        handler.postDelayed(() -> send(BATTERY, String.valueOf(battery)), 500);
    }

    @Override
    public void onDisconnect() {
        link = null;
        stop();
    }

    /** Whether a program (drill or assessment) runs. */
    public String program() {
        return program;
    }

    /** Reports that the first electrode came off. */
    public void electrodeOff() {
        send(ALARM, "1,0,0,0,0,0");
    }

    public void setBattery(int level) {
        battery = level;
        send(BATTERY, String.valueOf(level));
    }

    @Override
    public void onWrite(String service, String characteristic, byte[] data, BleLink link) {
        this.link = link;
        for (byte b : data) {
            if (b == 0x02) {
                frame.reset();
                frame.write(b);
            } else if (frame.size() > 0) {
                frame.write(b);
                if (b == 0x03) {
                    byte[] whole = frame.toByteArray();
                    frame.reset();
                    if (whole.length >= 3) {
                        handle(whole[1] & 0xFF, new String(whole, 2, whole.length - 3, StandardCharsets.UTF_8));
                    }
                }
            }
        }
    }

    private void handle(int cmd, String text) {
        received.add(String.format("0x%02x %s", cmd, text));
        String[] f = text.split(",", -1);
        switch (cmd) {
            case SERIAL_NO:
                send(SERIAL_NO, serial + "," + deviceType);
                break;
            case VERSION:
                send(VERSION, deviceVersion + "," + softwareVersion);
                break;
            case DRILL:
                drill(f);
                break;
            case TRIGGER:
                send(TRIGGER, "ok");
                break;
            case STRENGTH: {
                int channel = f.length > 1 ? Integer.parseInt(f[1]) : 0;
                int now = strength.containsKey(channel) ? strength.get(channel) : 0;
                now = "add".equals(f[0]) ? Math.min(maxStrength, now + 1) : Math.max(0, now - 1);
                strength.put(channel, now);
                send(STRENGTH, String.valueOf(now));
                break;
            }
            case UPDATE:
                update(f);
                break;
            default:
                send(cmd, "!-1");
        }
    }

    private void drill(String[] f) {
        String verb = f[0];
        String kind = f.length > 1 ? f[1] : "";
        if ("start".equals(verb)) {
            stop();
            program = kind;
            if (isEmg(kind)) {
                sample = 0;
                handler.postDelayed(stream, SAMPLE_MS);
            }
            send(DRILL, "ok");
            return;
        }
        boolean wantsReport = kind.startsWith("assess") && f.length > 2 && "1".equals(f[2]);
        stop();
        if (wantsReport) {
            if (report.isEmpty()) {
                send(DRILL, "!-7");
                return;
            }
            send(EMG_REPORT, new Gson().toJson(report));
        }
        send(DRILL, "ok");
    }

    /**
     * The image is only collected into firmware: nothing checks or installs it, so the versions
     * the device reports stay as they were, unlike a device that flashes what it receives.
     */
    private void update(String[] f) {
        switch (f[0]) {
            case "begin":
                updating = new ByteArrayOutputStream();
                break;
            case "data":
                if (updating != null) {
                    String hex = f.length > 1 ? f[1] : "";
                    for (int i = 0; i + 1 < hex.length(); i += 2) {
                        updating.write(Integer.parseInt(hex.substring(i, i + 2), 16));
                    }
                }
                break;
            case "end":
                if (updating != null) {
                    firmware = updating.toByteArray();
                }
                updating = null;
                break;
            default:
                updating = null;
        }
        send(UPDATE, "ok");
    }

    private static boolean isEmg(String kind) {
        return kind.equals("emg") || kind.equals("trigger") || kind.equals("urinate") || kind.startsWith("assess");
    }

    private void stop() {
        program = null;
        handler.removeCallbacks(stream);
        strength.clear();
    }

    private static int valueAt(int[] values, int index) {
        return values.length == 0 ? 0 : values[index % values.length];
    }

    private void send(int cmd, String text) {
        BleLink to = link;
        if (to == null) {
            return;
        }
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        byte[] value = new byte[payload.length + 3];
        value[0] = 0x02;
        value[1] = (byte) cmd;
        System.arraycopy(payload, 0, value, 2, payload.length);
        value[value.length - 1] = 0x03;
        to.notify(SERVICE, NOTIFY, value);
    }
}
