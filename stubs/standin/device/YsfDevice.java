/*
 * Stand-in for the ysframework SDK's pelvic-floor training device (hardware): a simulated BLE
 * device in the hub. It is found by a scan and takes the SDK's frames (STX 0x02, a command letter
 * with ASCII digits, ETX 0x03) on its write characteristic; it answers on its notify
 * characteristic in the frames BleUtils.dealData reads: serial number with the device type
 * ("SN" type + 7 digits), version ("V" + 8 digits), battery ("G" level, to each heartbeat), lease
 * count ("K" + 3 digits), volume ("L" level), time set ("D") and strength ("C1" + 3 digits, one
 * step for each "C1"/"C0"). While a drill runs it sends the values it was given, one every 200 ms
 * in a loop: pressure in mmHg ("ddd", mode A50 or Q0) or EMG in uV ("Y1dddd" pelvic floor, "Y2dddd"
 * abdomen, mode A52 or Q2); stimulation (A51, Q1) sends none. An assessment's report is worked out
 * from the values it sent during that assessment: the EMG one ("O9" asked) as the five "O" frames,
 * the pressure one ("P5" asked) as the "P6" frame. alarm(status) sends an alarm ("A" + status); the
 * firmware update is its YsfDfu's.
 *
 * Input: the public fields, or -Dysf.device=name,mac[,type] -Dysf.values=v1,v2,...
 * -Dysf.values2=a1,a2,... -Dysf.battery=4 -Dysf.lease=-1 (installFromProperties).
 */
package standin.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class YsfDevice implements SimulatedBleDevice {

    public static final String SERVICE = "cdeacb80-5235-4c07-8846-93a37ee6b86d";
    public static final String NOTIFY = "cdeacb81-5235-4c07-8846-93a37ee6b86d";
    public static final String WRITE = "cdeacb82-5235-4c07-8846-93a37ee6b86d";
    public static final String DFU_SERVICE = "0000fe59-0000-1000-8000-00805f9b34fb";
    public static final String DFU = "8ec90003-f315-4f60-9fb8-838830daea50";

    private static final long SAMPLE_MS = 200;

    public String name = "Medical-Y100";
    public String mac = "C4:7F:0E:00:10:01";
    public int rssi = -52;
    /** The device type the SDK asks the function table for (one letter). */
    public char type = 'A';
    /** The serial number, 7 digits. */
    public String serial = "2300101";
    /** PCB and firmware version, 4 digits each ("1.0.01", "2.1.03"). */
    public String version = "10012103";
    /** Battery level 0..4. */
    public int battery = 4;
    /** Drills left on the lease; -1 when the device is not leased (then it gives 999). */
    public int lease = -1;
    public int volume = 3;
    public int maxStrength = 99;
    /** Pressure (mmHg, 0..199) or pelvic-floor EMG (uV) values, sent in a loop while a drill runs. */
    public int[] values = new int[0];
    /** Abdomen EMG values (uV), sent beside the pelvic-floor ones. */
    public int[] values2 = new int[0];

    /** What the device was told, one command a frame ("C1", "E01"...), for whoever watches. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Its firmware update side: the buttonless DFU characteristic and the bootloader (YsfDfu). */
    public final YsfDfu dfu = new YsfDfu(this);

    /** The device's own clock: it samples in real time, whatever the app's looper does. */
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ysf-device");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> streaming;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private BleLink link;
    /** 0 pressure, 1 stimulation, 2 EMG (the A5 command). */
    private char mode = '0';
    private int strength;
    private boolean running;
    private int sample;
    /** The values sent since the assessment began, for its report; null when none runs. */
    private List<Integer> assessed;
    private List<Integer> assessed2;

    private final Runnable stream = new Runnable() {
        @Override
        public void run() {
            synchronized (YsfDevice.this) {
                if (link != null && running) {
                    sendValue();
                }
            }
        }
    };

    /** One value (or the two EMG values) of the drill running. */
    private void sendValue() {
        if (mode == '0') {
            // In this stub the readings are not measured: the values array is replayed in a loop
            // and clamped to 0..199. An empty array gives 0 each time.
            int value = Math.max(0, Math.min(199, valueAt(values, sample)));
            send(digits(value, 3));
            record(value, 0);
        } else if (mode == '2') {
            int value = valueAt(values, sample);
            int value2 = valueAt(values2, sample);
            send("Y1" + digits(value, 4));
            send("Y2" + digits(value2, 4));
            record(value, value2);
        }
        // stop never resets sample, so a new drill carries on from where the last one left off.
        // Only E01 during an assessment restarts it at 0.
        sample++;
    }

    /** The device of -Dysf.device=name,mac[,type] (with its values) put in range; null without it. */
    public static YsfDevice installFromProperties() {
        String spec = System.getProperty("ysf.device");
        if (spec == null || spec.isEmpty()) {
            return null;
        }
        YsfDevice device = new YsfDevice();
        String[] parts = spec.split(",");
        device.name = parts[0].trim();
        if (parts.length > 1) device.mac = parts[1].trim().toUpperCase();
        if (parts.length > 2) device.type = parts[2].trim().charAt(0);
        device.values = ints(System.getProperty("ysf.values", ""));
        device.values2 = ints(System.getProperty("ysf.values2", ""));
        device.battery = Integer.getInteger("ysf.battery", device.battery);
        device.lease = Integer.getInteger("ysf.lease", device.lease);
        BleHub.add(device);
        return device;
    }

    static int[] ints(String text) {
        List<Integer> list = new ArrayList<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) list.add(Integer.parseInt(part.trim()));
        }
        return list.stream().mapToInt(Integer::intValue).toArray();
    }

    @Override
    public String name() {
        return dfu.inBootloader() ? dfu.bootloaderName() : name;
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
        if (dfu.inBootloader()) {
            return dfu.services();
        }
        Map<String, List<String>> table = new LinkedHashMap<>();
        table.put(SERVICE, List.of(NOTIFY, WRITE));
        table.put(DFU_SERVICE, List.of(DFU));
        return table;
    }

    @Override
    public void onConnect(BleLink link) {
        this.link = link;
        frame.reset();
    }

    @Override
    public synchronized void onDisconnect() {
        link = null;
        stop();
    }

    /** Whether a drill runs (values are being sent). */
    public boolean isRunning() {
        return running;
    }

    public int strength() {
        return strength;
    }

    /** Reports an alarm as the device does when it detects one: 1 air leak, 2 overpressure, 3 calibration error. */
    public synchronized void alarm(int status) {
        send("A" + status);
    }

    @Override
    public void onWrite(String service, String characteristic, byte[] data, BleLink link) {
        this.link = link;
        // In this stub only the characteristic UUID is matched: the service argument is ignored,
        // so a write naming any service reaches the frame parser or the DFU side.
        if (DFU.equals(characteristic)) {
            dfu.onWrite(data, link);
            return;
        }
        if (!WRITE.equals(characteristic)) {
            return;
        }
        // Bytes before the first 0x02 are dropped. A new 0x02 discards any unfinished frame, and
        // the parser keeps its partial frame across calls, so a frame split over several writes is
        // joined.
        for (byte b : data) {
            if (b == 0x02) {
                frame.reset();
                frame.write(b);
            } else if (frame.size() > 0) {
                frame.write(b);
                if (b == 0x03) {
                    byte[] whole = frame.toByteArray();
                    frame.reset();
                    handle(new String(whole, 1, whole.length - 2, StandardCharsets.US_ASCII));
                }
            }
        }
    }

    private synchronized void handle(String command) {
        received.add(command);
        if (command.equals("A81")) {
            // serial must parse as an int, or this throws. Values longer than 7 digits are capped
            // at 9999999 by digits.
            send("SN" + type + digits(Integer.parseInt(serial), 7));
        } else if (command.equals("A80")) {
            send("V" + version);
        } else if (command.equals("T")) {
            send("G" + battery);
        } else if (command.equals("A25")) {
            send("K" + digits(lease < 0 ? 999 : lease, 3));
        } else if (command.startsWith("A6")) {
            // Any other A6 command still answers with the unchanged volume.
            volume = command.equals("A61") ? Math.min(9, volume + 1) : command.equals("A60") ? Math.max(0, volume - 1) : volume;
            send("L" + volume);
        } else if (command.startsWith("A5") && command.length() == 3) {
            mode = command.charAt(2);
        } else if (command.startsWith("Q") && command.length() == 2) {
            // the project type chosen decides what is measured
            mode = command.charAt(1);
        } else if (command.startsWith("D")) {
            send("D");
        } else if (command.equals("C1") || command.equals("C0")) {
            strength = command.equals("C1") ? Math.min(maxStrength, strength + 1) : Math.max(0, strength - 1);
            send("C1" + digits(strength, 3));
        } else if (command.equals("E01")) {
            // The lease counts down only on an E01 that starts a drill, and never below 0. An
            // unleased device, at -1, is never counted.
            if (!running && lease > 0) {
                lease--;
            }
            if (assessed != null) {
                // the assessment begins now (after the app's countdown), from the first value
                assessed.clear();
                assessed2.clear();
                sample = 0;
            }
            start();
        } else if (command.equals("E00") || command.equals("4500")) {
            stop();
        } else if (command.equals("O0") || command.equals("O1")) {
            // EMG assessment (1 or 3 minutes): what is sent from now on goes into its report
            assessed = new ArrayList<>();
            assessed2 = new ArrayList<>();
            start();
        } else if (command.equals("O9")) {
            emgReport();
        } else if (command.startsWith("P1") || command.equals("G050")) {
            // inflating the probe: the pressure is measured from now on; an assessment's inflation
            // (P1035 / P1050) starts its record unless one runs already
            if (command.startsWith("P1") && assessed == null) {
                assessed = new ArrayList<>();
                assessed2 = new ArrayList<>();
            }
            start();
        } else if (command.equals("P5")) {
            pressureReport();
        }
    }

    private void start() {
        if (!running) {
            running = true;
            // The first value is sent 200 ms after the start. The task runs on the device's own
            // thread and locks the device while it sends.
            streaming = clock.scheduleAtFixedRate(stream, SAMPLE_MS, SAMPLE_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void stop() {
        running = false;
        strength = 0;
        if (streaming != null) {
            streaming.cancel(false);
        }
    }

    private void record(int value, int value2) {
        if (assessed != null) {
            assessed.add(value);
            assessed2.add(value2);
        }
    }

    /**
     * The EMG assessment in five equal phases of what was sent: resting baseline before (WB),
     * quick contractions (FS), sustained contractions (SS), endurance, resting baseline after (WA).
     * Averages and peaks in uV (sent x100), variation as a fraction (x100), recovery times in
     * seconds (x100), fatigue and abdomen involvement in percent.
     */
    private void emgReport() {
        List<Integer> all = assessed == null ? new ArrayList<>() : assessed;
        List<Integer> all2 = assessed2 == null ? new ArrayList<>() : assessed2;
        assessed = null;
        assessed2 = null;
        int n = all.size();
        // With fewer than 5 values, some phases are empty and report 0. For example, n = 12 splits
        // into 2, 3, 2, 3 and 2 values.
        List<Integer> before = all.subList(0, n / 5);
        List<Integer> quick = all.subList(n / 5, 2 * n / 5);
        List<Integer> sustained = all.subList(2 * n / 5, 3 * n / 5);
        List<Integer> endurance = all.subList(3 * n / 5, 4 * n / 5);
        List<Integer> after = all.subList(4 * n / 5, n);
        double rest = mean(before);
        send("O0" + digits((int) Math.round(rest * 100), 5) + digits((int) Math.round(cv(before) * 100), 3));
        send("O1" + digits(max(quick) * 100, 5) + digits((int) Math.round(recovery(quick, rest) * 100), 3));
        send("O2" + digits((int) Math.round(mean(sustained) * 100), 5) + digits((int) Math.round(cv(sustained) * 100), 3)
                + digits((int) Math.round(recovery(sustained, rest) * 100), 3));
        send("O3" + digits((int) Math.round(mean(after) * 100), 5) + digits((int) Math.round(cv(after) * 100), 3));
        double contracting = mean(all.subList(n / 5, 4 * n / 5));
        double abdomen = mean(all2.subList(n / 5, 4 * n / 5));
        send("O4" + digits(fatigue(sustained), 3) + digits(fatigue(endurance), 3)
                + digits(contracting <= 0 ? 0 : (int) Math.round(abdomen * 100 / contracting), 3));
    }

    /**
     * The pressure assessment from what was measured since the probe was inflated: the resting
     * pressure (lowest), the highest squeeze, the longest hold above half way (type I fibres: its
     * length in tenths of a second and its mean), the quick squeezes crossing half way (type II:
     * how many and their mean peak), each graded 0..5.
     */
    private void pressureReport() {
        List<Integer> all = assessed == null ? new ArrayList<>() : assessed;
        assessed = null;
        assessed2 = null;
        int rest = all.isEmpty() ? 0 : all.stream().min(Integer::compare).get();
        int peak = max(all);
        int half = rest + (peak - rest) / 2;
        int longest = 0, run = 0, sum = 0, bestSum = 0, squeezes = 0, squeezePeaks = 0, top = 0;
        boolean above = false;
        for (int value : all) {
            if (value > half && peak > rest) {
                run++;
                sum += value;
                top = Math.max(top, value);
                if (!above) {
                    squeezes++;
                }
                above = true;
                if (run > longest) {
                    longest = run;
                    bestSum = sum;
                }
            } else {
                if (above) {
                    squeezePeaks += top;
                }
                above = false;
                run = 0;
                sum = 0;
                top = 0;
            }
        }
        if (above) {
            squeezePeaks += top;
        }
        // Each value above half way is one 200 ms sample, or 2 tenths of a second. For example, 7
        // samples in a row give 14 tenths, and the grade is 14 / 20 = 0.
        int holdTenths = Math.min(99, longest * 2);
        int holdMean = longest == 0 ? 0 : bestSum / longest;
        int count = Math.min(9, squeezes);
        int squeezeMean = squeezes == 0 ? 0 : squeezePeaks / squeezes;
        send("P6" + digits(rest, 3) + digits(peak, 3) + digits(holdTenths, 2) + digits(holdMean, 3) + count
                + digits(squeezeMean, 3) + Math.min(5, holdTenths / 20) + Math.min(5, count));
    }

    private static double mean(List<Integer> list) {
        return list.isEmpty() ? 0 : list.stream().mapToInt(Integer::intValue).average().getAsDouble();
    }

    private static double cv(List<Integer> list) {
        double mean = mean(list);
        if (mean <= 0) {
            return 0;
        }
        double sq = 0;
        for (int v : list) {
            sq += (v - mean) * (v - mean);
        }
        return Math.sqrt(sq / list.size()) / mean;
    }

    private static int max(List<Integer> list) {
        return list.isEmpty() ? 0 : list.stream().max(Integer::compare).get();
    }

    /** Seconds from the phase's last peak until the value is back at the resting level. */
    private static double recovery(List<Integer> list, double rest) {
        int peak = max(list);
        int at = list.lastIndexOf(peak);
        if (at < 0) {
            return 0;
        }
        int back = at;
        // The count stops at the end of the phase if the value has not fallen back to rest by
        // then.
        while (back < list.size() && list.get(back) > rest) {
            back++;
        }
        return (back - at) * SAMPLE_MS / 1000.0;
    }

    /** How much the second half of a phase falls below its first half, in percent. */
    private static int fatigue(List<Integer> list) {
        double first = mean(list.subList(0, list.size() / 2));
        double second = mean(list.subList(list.size() / 2, list.size()));
        return first <= 0 ? 0 : (int) Math.max(0, Math.round((first - second) * 100 / first));
    }

    private static int valueAt(int[] values, int index) {
        return values.length == 0 ? 0 : values[index % values.length];
    }

    /** The value in decimal digits, zero-padded to the width (cut to the largest that fits). */
    private static String digits(int value, int width) {
        int cap = (int) Math.pow(10, width) - 1;
        String text = String.valueOf(Math.max(0, Math.min(cap, value)));
        while (text.length() < width) {
            text = "0" + text;
        }
        return text;
    }

    private void send(String content) {
        BleLink to = link;
        if (to == null) {
            return;
        }
        byte[] ascii = content.getBytes(StandardCharsets.US_ASCII);
        byte[] value = new byte[ascii.length + 2];
        value[0] = 0x02;
        System.arraycopy(ascii, 0, value, 1, ascii.length);
        value[value.length - 1] = 0x03;
        to.notify(SERVICE, NOTIFY, value);
    }
}
