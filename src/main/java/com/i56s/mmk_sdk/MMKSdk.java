/*
 * Runs a request-and-answer protocol with one BLE device on top of BleManager, plus a firmware
 * check over HTTP and a paced firmware upload. connect links to the device and turns on
 * notifications. Every public send method goes through send, which frames the fields, queues a
 * Pending per command with a 3-second timeout and writes the frame. Notified bytes pass through
 * receive, which rebuilds frames, and then handleFrame, which pairs each frame with the oldest
 * Pending of its command, parses it and calls both the request's callback and the data callback.
 * Losing the link clears the device state and fails every waiting request and any running update.
 */
package com.i56s.mmk_sdk;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.i56s.mmk_sdk.bean.AlarmBean;
import com.i56s.mmk_sdk.bean.CustomTeasBean;
import com.i56s.mmk_sdk.bean.DeviceUpdateBean;
import com.i56s.mmk_sdk.bean.DeviceVersionBean;
import com.i56s.mmk_sdk.bean.EmgAssessReportBean;
import com.i56s.mmk_sdk.bean.EmgValueBean;
import com.i56s.mmk_sdk.bean.SerialNoBean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The pelvic-floor device's SDK. It links to the device through BleManager, sends each request as
 * a frame (0x02, the command code, text fields split by ',', 0x03) on the write characteristic and
 * reads the device's frames from the notify characteristic. An answer goes to the callback of the
 * request waiting for that command; every frame, answers and the device's own reports (battery,
 * alarms, EMG values, strength, assessment reports) alike, goes to the data callback. An answer
 * whose text starts with '!' is an error code.
 */
public final class MMKSdk {

    /**
     * 16-bit UUIDs in the Bluetooth base form: one service holding a notify characteristic for
     * frames in and a write characteristic for frames out.
     */
    public static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";

    /** Command codes: the byte after 0x02, in requests and answers. */
    public static final int CMD_SERIAL_NO = 0x11;
    public static final int CMD_VERSION = 0x12;
    public static final int CMD_DRILL = 0x19;
    public static final int CMD_EMG_REPORT = 0x20;
    public static final int CMD_TRIGGER = 0x23;
    public static final int CMD_EMG_VALUE = 0x25;
    public static final int CMD_STRENGTH = 0x28;
    public static final int CMD_UPDATE = 0x2C;
    public static final int CMD_ALARM = 0x2F;
    public static final int CMD_BATTERY = 0x30;

    /**
     * receive treats any 0x02 as the start of a new frame and the next 0x03 as its end, so text
     * fields must not contain these bytes.
     */
    public static final byte STX = 0x02;
    public static final byte ETX = 0x03;

    /** No device linked. */
    public static final int ERR_NO_DEVICE = -2;
    /** The device gave no answer in time. */
    public static final int ERR_NO_ANSWER = -3;
    /** The platform could not be asked. */
    public static final int ERR_NETWORK = -1;
    /** The platform has no firmware for this device. */
    public static final int ERR_NO_FIRMWARE = -8;

    /**
     * A request fails with ERR_NO_ANSWER if no frame of its command arrives within this time.
     */
    private static final long ANSWER_TIMEOUT_MS = 3000;
    /** Bytes of firmware sent in one frame. */
    private static final int UPDATE_PIECE = 64;

    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile MMKSdk instance;

    /**
     * Main-thread handler: timeouts run on it and firmware-check results are delivered through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /** Requests waiting for an answer, by command, oldest first. */
    private final Map<Integer, ArrayDeque<Pending>> pending = new HashMap<>();
    /**
     * Bytes of the frame being rebuilt. A frame may arrive split over several notifications, so
     * this list persists between receive calls.
     */
    private final List<Byte> frame = new ArrayList<>();

    /**
     * Sent with every firmware check; set only by init.
     */
    private String appKey;
    private String organCode;
    private String platCode;
    private OnDataSingleCallback dataCallback;
    private BleDevice bleDevice;
    /**
     * The serial number and version last parsed from the device, cleared when the link goes. Until
     * the device answers those reads, a firmware check sends null for them.
     */
    private SerialNoBean serialNo;
    private DeviceVersionBean version;
    /**
     * The running firmware upload, or null. An Update that finds it is no longer stored here stops
     * at its next step.
     */
    private Update update;

    private MMKSdk() {
    }

    public static MMKSdk getInstance() {
        if (instance == null) {
            synchronized (MMKSdk.class) {
                if (instance == null) {
                    instance = new MMKSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Readies the SDK and the BLE manager it links through; the keys name the app to the platform.
     */
    public static void init(Application application, boolean debugMode, String appKey, String organCode, String platCode) {
        // init must come before connect, since BleManager is set up here.
        MMKSdk sdk = getInstance();
        sdk.appKey = appKey;
        sdk.organCode = organCode;
        sdk.platCode = platCode;
        BleManager.getInstance().init(application);
        BleManager.getInstance().enableLog(debugMode);
    }

    // ---------------------------------------------------------------- link

    /**
     * Links to the device; once its notifications are on, the SDK reads its serial number (the
     * answer reaches the data callback) and tells the listener.
     */
    public void connect(BluetoothDevice bluetoothDevice, OnBleConnectListener listener) {
        BleManager.getInstance().connect(bluetoothDevice.getAddress(), new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice failed, BleException exception) {
                if (listener != null) {
                    listener.onConnectFail(bluetoothDevice, exception.getDescription());
                }
            }

            @Override
            public void onConnectSuccess(BleDevice linked, BluetoothGatt gatt, int status) {
                // Stored before notifications are on, so that send already works in
                // onNotifySuccess; any partial frame from an earlier link is dropped.
                bleDevice = linked;
                frame.clear();
                BleManager.getInstance().notify(linked, SERVICE_UUID, NOTIFY_UUID, null, new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        // The serial read goes out, with no callback, before the listener hears of
                        // success. Its answer reaches only the data callback, and parse keeps it
                        // in serialNo.
                        sendSerialNo(null);
                        if (listener != null) {
                            listener.onConnectSuccess(bluetoothDevice);
                        }
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        // A link without notifications could not receive answers, so it is dropped
                        // and reported as a failure.
                        BleManager.getInstance().disconnectAllDevice();
                        if (listener != null) {
                            listener.onConnectFail(bluetoothDevice, exception.getDescription());
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        receive(data);
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice gone, BluetoothGatt gatt, int status) {
                // Ignored when no device is stored or the MAC differs from the stored one, so only
                // the linked device's disconnect clears the state.
                if (bleDevice == null || !gone.getMac().equalsIgnoreCase(bleDevice.getMac())) {
                    return;
                }
                linkGone();
                if (listener != null) {
                    listener.onDisConnected(isActiveDisConnected, bluetoothDevice, status);
                }
            }
        });
    }

    public void disConnect() {
        if (bleDevice != null) {
            // Only asks BleManager to drop the link. The state is cleared, and isConnected turns
            // false, only when onDisConnected arrives.
            BleManager.getInstance().disconnectAllDevice();
        }
    }

    public boolean isConnected() {
        return bleDevice != null;
    }

    public void setDataCallback(OnDataSingleCallback callback) {
        dataCallback = callback;
    }

    private void linkGone() {
        // Cleared before the waiting requests are failed, so a callback that sends again fails at
        // once with ERR_NO_DEVICE instead of queuing.
        bleDevice = null;
        serialNo = null;
        version = null;
        if (update != null) {
            update.fail(ERR_NO_DEVICE, "设备已断开");
        }
        failAll(ERR_NO_DEVICE);
    }

    // ---------------------------------------------------------------- device information

    public void sendSerialNo(OnDataCallback<SerialNoBean> callback) {
        send(CMD_SERIAL_NO, callback);
    }

    public void sendDeviceVersion(OnDataCallback<DeviceVersionBean> callback) {
        send(CMD_VERSION, callback);
    }

    // ---------------------------------------------------------------- recovery (stimulation) drills

    public void sendAbdomenDrillStart(String userCode, int channel, int wavemode, int preset, int seconds, OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "start", "abdomen", channel, wavemode, preset, seconds);
    }

    public void sendAbdomenCustomDrillStart(String userCode, int channel, int wavemode, int preset, CustomTeasBean bean, int seconds, OnDataCallback<Object> callback) {
        if (bean == null) {
            // A missing custom setting fails at once with -4 and nothing is sent.
            fail(callback, -4);
            return;
        }
        // The five custom fields follow the six common ones, in this fixed order.
        send(CMD_DRILL, callback, "start", "abdomen", channel, wavemode, preset, seconds,
                bean.repeatRate, bean.frontPulseWidth, bean.upAndDownTime, bean.pulseWidth, bean.intervalTime);
    }

    public void sendAbdomenDrillStop(int channel, OnDataCallback<Object> callback) {
        // For example, stop on channel 1 gives the text stop,abdomen,1, which is 14 bytes, so the
        // frame is 17 bytes: 0x02, 0x19, the text, then 0x03.
        send(CMD_DRILL, callback, "stop", "abdomen", channel);
    }

    public void sendPelvicDrillStart(String userCode, int channel, int wavemode, int preset, int seconds, OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "start", "pelvic", channel, wavemode, preset, seconds);
    }

    public void sendPelvicCustomDrillStart(String userCode, int channel, int wavemode, int preset, CustomTeasBean bean, int seconds, OnDataCallback<Object> callback) {
        if (bean == null) {
            fail(callback, -4);
            return;
        }
        send(CMD_DRILL, callback, "start", "pelvic", channel, wavemode, preset, seconds,
                bean.repeatRate, bean.frontPulseWidth, bean.upAndDownTime, bean.pulseWidth, bean.intervalTime);
    }

    public void sendPelvicDrillStop(int channel, OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "stop", "pelvic", channel);
    }

    /** The device answers with the channel's new strength. */
    public void sendAddTeasStrength(int channel, OnDataCallback<Integer> callback) {
        // The answer is parsed as one integer (see parse) and reaches the callback as an Integer.
        send(CMD_STRENGTH, callback, "add", channel);
    }

    public void sendDecTeasStrength(int channel, OnDataCallback<Integer> callback) {
        send(CMD_STRENGTH, callback, "dec", channel);
    }

    // ---------------------------------------------------------------- EMG drills and assessments

    public void sendEmgDrillStart(String userCode, int seconds, OnDataCallback<Object> callback) {
        // Every drill, trigger and assessment start or stop uses CMD_DRILL, so their answers are
        // matched by order alone: two drill commands in flight are answered in the order they were
        // sent.
        send(CMD_DRILL, callback, "start", "emg", seconds);
    }

    public void sendEmgDrillStop(OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "stop", "emg");
    }

    public void sendEmgTriggerStart(String userCode, int seconds, OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "start", "trigger", seconds);
    }

    public void sendEmgTriggerStop(OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "stop", "trigger");
    }

    public void sendEmgUrinateStart(String userCode, int seconds, OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "start", "urinate", seconds);
    }

    public void sendEmgUrinateStop(OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "stop", "urinate");
    }

    /** Sets the stimulation that an EMG-triggered drill gives. */
    public void sendEmgTrigger(CustomTeasBean bean, OnDataCallback<Object> callback) {
        if (bean == null) {
            fail(callback, -4);
            return;
        }
        send(CMD_TRIGGER, callback, "set", bean.repeatRate, bean.frontPulseWidth, bean.upAndDownTime, bean.pulseWidth, bean.intervalTime);
    }

    public void sendEnableTeasTrigger(OnDataCallback<Object> callback) {
        send(CMD_TRIGGER, callback, "on");
    }

    public void sendDisableTeasTrigger(OnDataCallback<Object> callback) {
        send(CMD_TRIGGER, callback, "off");
    }

    public void sendEmgAssess1Start(String userCode, int abdomenValue, OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "start", "assess1", abdomenValue);
    }

    public void sendEmgAssess3Start(String userCode, int abdomenValue, OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "start", "assess3", abdomenValue);
    }

    public void sendEmgAssess6Start(String userCode, int abdomenValue, OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "start", "assess6", abdomenValue);
    }

    /**
     * Ends an assessment; with isReport the device first sends its report (CMD_EMG_REPORT, to the
     * data callback), then answers the stop.
     */
    public void sendEmgAssess1Stop(boolean isReport, OnDataCallback<Object> callback) {
        // The field is 1 when a report is wanted and 0 when it is not.
        send(CMD_DRILL, callback, "stop", "assess1", isReport ? 1 : 0);
    }

    public void sendEmgAssess3Stop(boolean isReport, OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "stop", "assess3", isReport ? 1 : 0);
    }

    public void sendEmgAssess6Stop(boolean isReport, OnDataCallback<Object> callback) {
        send(CMD_DRILL, callback, "stop", "assess6", isReport ? 1 : 0);
    }

    // ---------------------------------------------------------------- firmware

    /**
     * Asks the platform (the server the setting app.server.url names) for the newest firmware of
     * the linked device. The answer comes on the main thread.
     */
    public void versionChecked(String userCode, OnDataCallback<DeviceUpdateBean> callback) {
        // Read from a JVM system property. If it is missing or empty, the check fails at once with
        // ERR_NETWORK on the calling thread.
        String host = System.getProperty("app.server.url");
        if (host == null || host.isEmpty()) {
            fail(callback, ERR_NETWORK);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("appKey", appKey);
        body.addProperty("organCode", organCode);
        body.addProperty("platCode", platCode);
        body.addProperty("userCode", userCode);
        // Null until the serial and version reads have been answered on this link.
        body.addProperty("deviceType", serialNo != null ? serialNo.deviceType : null);
        body.addProperty("softwareVersion", version != null ? version.softwareVersion : null);
        // Trailing slashes are cut so the path joins with exactly one: base// becomes
        // base/mmksdk/firmware/check.
        String url = host.replaceAll("/+$", "") + "/mmksdk/firmware/check";
        // The blocking call runs on a new thread of its own; only the result is posted back to the
        // main thread.
        new Thread(() -> {
            int code;
            DeviceUpdateBean bean = null;
            try {
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                        .build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    JsonObject json = JsonParser.parseString(response.body() != null ? response.body().string() : "{}").getAsJsonObject();
                    // Only the JSON code is read, not the HTTP status; a missing code counts as 0.
                    code = json.has("code") ? json.get("code").getAsInt() : 0;
                    if (code == 200 && json.has("data") && json.get("data").isJsonObject()) {
                        bean = gson.fromJson(json.get("data"), DeviceUpdateBean.class);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // Network errors and bodies that are not a JSON object end up here and count as
                // code 0.
                code = 0;
            }
            final DeviceUpdateBean result = bean;
            final int answered = code;
            handler.post(() -> {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    // 0 means the platform could not be reached. Any other code without usable
                    // data, for example 500, or 200 with no data object, means there is no
                    // firmware. The callback is called directly here, so it must not be null.
                    callback.onFail(answered == 0 ? ERR_NETWORK : ERR_NO_FIRMWARE);
                }
            });
        }).start();
    }

    /**
     * Sends the firmware file to the device piece by piece; the device answers each piece.
     */
    public void versionUpdate(Activity activity, String filePath, OnVersionUpdateCallback callback) {
        if (bleDevice == null) {
            callback.onError(ERR_NO_DEVICE, "设备未连接");
            return;
        }
        byte[] image;
        try {
            // The whole image is held in memory for the length of the upload.
            image = Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException e) {
            callback.onError(-1, "固件读取失败");
            return;
        }
        // A running upload is cancelled first, so at most one Update is current at a time.
        versionUpdateRelease();
        // Bound to the MAC linked now; every progress report carries this address.
        update = new Update(image, callback, bleDevice.getMac());
        update.begin();
    }

    /** Stops an update that is running. */
    public void versionUpdateRelease() {
        if (update != null) {
            Update running = update;
            // update is cleared first, so the old Update's pending answers find it is no longer
            // current and stop.
            update = null;
            if (bleDevice != null) {
                // The cancel frame has no callback, so its answer reaches only the data callback.
                send(CMD_UPDATE, null, "cancel");
            }
            // Nulling the callback silences the old Update: neither progress nor errors reach the
            // caller after this.
            running.callback = null;
        }
    }

    /**
     * Uploads one image as a begin frame, data pieces and an end frame, sending each frame only
     * after the previous one is answered, so only one update frame is ever in flight. sent counts
     * the bytes the device has acknowledged, and startAt marks the begin for the average speed.
     */
    private final class Update {
        final byte[] image;
        final String address;
        OnVersionUpdateCallback callback;
        int sent;
        long startAt;

        Update(byte[] image, OnVersionUpdateCallback callback, String address) {
            this.image = image;
            this.callback = callback;
            this.address = address;
        }

        void begin() {
            startAt = SystemClock.elapsedRealtime();
            // The device's answer to begin, which carries the image length, starts the first
            // piece; a failure ends the update through answer.
            send(CMD_UPDATE, answer(this::next), "begin", image.length);
            if (callback != null) {
                callback.onUpdateStart(address);
            }
        }

        void next(Object ignored) {
            // An Update that was replaced or released meanwhile stops here.
            if (update != this) {
                return;
            }
            // All bytes are acknowledged, so end is sent; only its answer completes the update and
            // clears it.
            if (sent >= image.length) {
                send(CMD_UPDATE, answer(done -> {
                    if (update == this) {
                        update = null;
                        if (callback != null) {
                            callback.onUpdateCompleted(address);
                        }
                    }
                }), "end");
                return;
            }
            // The last piece may be shorter: a 150-byte image goes as 64, 64 and 22 bytes.
            int size = Math.min(UPDATE_PIECE, image.length - sent);
            StringBuilder hex = new StringBuilder();
            for (int i = sent; i < sent + size; i++) {
                // Two lowercase hex digits per byte, with (byte) -1 giving ff, so no byte of the
                // image can appear in the frame as 0x02 or 0x03.
                hex.append(String.format(Locale.ROOT, "%02x", image[i]));
            }
            long pieceAt = SystemClock.elapsedRealtime();
            send(CMD_UPDATE, answer(done -> {
                // sent advances only once the piece is answered, so a failed piece is never
                // counted.
                sent += size;
                long now = SystemClock.elapsedRealtime();
                if (callback != null) {
                    // Long arithmetic keeps large images from overflowing, since 25 000 000 bytes
                    // times 100 exceeds the int range. For a 1 000-byte image, 64 bytes sent gives
                    // 6%. Both speeds are in bytes per millisecond, with the time floored at 1 ms
                    // to avoid dividing by zero.
                    callback.onUpdating(address, (int) (sent * 100L / image.length),
                            size / (float) Math.max(1, now - pieceAt), sent / (float) Math.max(1, now - startAt));
                }
                // Each call to next only sends a frame and returns; the following call comes from
                // the answer, so the stack does not grow piece by piece.
                next(done);
            }), "data", hex);
        }

        /**
         * Wraps a success step so that any failure ends the update with its code. This covers a
         * timeout, a lost link, a ! error code and an answer that does not parse.
         */
        OnDataCallback<Object> answer(OnDataCallback<Object> onSuccess) {
            return new OnDataCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    onSuccess.onSuccess(data);
                }

                @Override
                public void onFail(int code) {
                    fail(code, "升级失败");
                }
            };
        }

        /**
         * Reports only once, because the callback is cleared after onError; update is cleared only
         * if this Update is still the current one.
         */
        void fail(int code, String message) {
            if (update == this) {
                update = null;
            }
            if (callback != null) {
                callback.onError(code, message);
                callback = null;
            }
        }
    }

    // ---------------------------------------------------------------- frames

    private static final class Pending {
        /**
         * May be null for requests sent without a callback. Those requests still queue, so later
         * answers line up with their own requests.
         */
        final OnDataCallback<?> callback;
        /**
         * Posted with the request and removed when it is answered or fails, so it fires only for a
         * request still waiting.
         */
        final Runnable timeout;

        Pending(OnDataCallback<?> callback, Runnable timeout) {
            this.callback = callback;
            this.timeout = timeout;
        }
    }

    private <T> void send(int cmd, OnDataCallback<T> callback, Object... fields) {
        // With no link, the request fails at once and is neither queued nor written.
        if (bleDevice == null) {
            fail(callback, ERR_NO_DEVICE);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Object field : fields) {
            if (text.length() > 0) {
                text.append(',');
            }
            // Fields are joined by their toString with commas, so the fields add and 2 give add,2.
            text.append(field);
        }
        byte[] payload = text.toString().getBytes(StandardCharsets.UTF_8);
        // Three bytes besides the text: 0x02, the command byte and 0x03.
        byte[] value = new byte[payload.length + 3];
        value[0] = STX;
        // The command codes used here fit in one byte; the cast keeps the low eight bits.
        value[1] = (byte) cmd;
        System.arraycopy(payload, 0, value, 2, payload.length);
        value[value.length - 1] = ETX;

        ArrayDeque<Pending> queue = pending.get(cmd);
        if (queue == null) {
            queue = new ArrayDeque<>();
            pending.put(cmd, queue);
        }
        final ArrayDeque<Pending> waiting = queue;
        // A one-slot array lets the timeout lambda refer to its own Pending, which is built around
        // that lambda.
        final Pending[] self = new Pending[1];
        self[0] = new Pending(callback, () -> {
            // remove returns true only while the request is still queued, so an answer, a write
            // failure, a timeout and failAll each settle a request once.
            if (waiting.remove(self[0])) {
                fail(callback, ERR_NO_ANSWER);
            }
        });
        // Queued before the write, so an answer that arrives at once already finds its request.
        waiting.add(self[0]);
        handler.postDelayed(self[0].timeout, ANSWER_TIMEOUT_MS);

        BleManager.getInstance().write(bleDevice, SERVICE_UUID, WRITE_UUID, value, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {
                // A failed write counts as a lost device, and the timeout is removed so it cannot
                // fire as well.
                handler.removeCallbacks(self[0].timeout);
                if (waiting.remove(self[0])) {
                    fail(callback, ERR_NO_DEVICE);
                }
            }
        });
    }

    /** Joins the notified bytes into frames from 0x02 to 0x03. */
    private void receive(byte[] data) {
        for (byte b : data) {
            // A 0x02 anywhere starts a new frame and drops any unfinished one; bytes before the
            // first 0x02 are ignored.
            if (b == STX) {
                frame.clear();
                frame.add(b);
            } else if (!frame.isEmpty()) {
                frame.add(b);
                if (b == ETX) {
                    byte[] whole = new byte[frame.size()];
                    for (int i = 0; i < whole.length; i++) {
                        whole[i] = frame.get(i);
                    }
                    frame.clear();
                    // A bare 0x02 0x03 is only 2 bytes and is skipped. Otherwise the text is
                    // everything between the command byte and the closing 0x03.
                    if (whole.length >= 3) {
                        // The mask reads the command byte as unsigned, matching the int constants.
                        handleFrame(whole[1] & 0xFF, new String(whole, 2, whole.length - 3, StandardCharsets.UTF_8));
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void handleFrame(int cmd, String text) {
        ArrayDeque<Pending> queue = pending.get(cmd);
        // Each frame takes the oldest request waiting on its command, if there is one; frames
        // whose command has no request waiting serve as reports only.
        Pending waiting = queue == null ? null : queue.poll();
        if (waiting != null) {
            handler.removeCallbacks(waiting.timeout);
        }
        if (text.startsWith("!")) {
            int code;
            try {
                // For example, !5 fails the request with 5, and text after ! that is not a number
                // gives -1. Error frames never reach the data callback.
                code = Integer.parseInt(text.substring(1).trim());
            } catch (NumberFormatException e) {
                code = -1;
            }
            if (waiting != null) {
                fail(waiting.callback, code);
            }
            return;
        }
        Object data;
        try {
            data = parse(cmd, text);
        } catch (RuntimeException e) {
            // A frame that does not parse fails its request with -1 and is not passed on to the
            // data callback.
            if (waiting != null) {
                fail(waiting.callback, -1);
            }
            return;
        }
        if (waiting != null && waiting.callback != null) {
            ((OnDataCallback<Object>) waiting.callback).onSuccess(data);
        }
        // Answers and reports alike reach the data callback, after the request's own callback.
        if (dataCallback != null) {
            dataCallback.onDataCallback(cmd, data);
        }
    }

    private Object parse(int cmd, String text) {
        // The -1 limit keeps trailing empty fields, so A1, splits into A1 and an empty second
        // field instead of one field.
        String[] f = text.split(",", -1);
        switch (cmd) {
            case CMD_SERIAL_NO: {
                SerialNoBean bean = new SerialNoBean();
                bean.serial = f[0];
                bean.deviceType = f.length > 1 ? f[1] : "";
                // Kept for versionChecked as a side effect of parsing, whoever sent the read.
                serialNo = bean;
                return bean;
            }
            case CMD_VERSION: {
                DeviceVersionBean bean = new DeviceVersionBean();
                bean.deviceVersion = f[0];
                bean.softwareVersion = f.length > 1 ? f[1] : "";
                version = bean;
                return bean;
            }
            case CMD_EMG_VALUE: {
                EmgValueBean bean = new EmgValueBean();
                // Too few fields or a non-number throws here, and handleFrame turns that into -1;
                // a text of 1, 37 gives type 1 and value 37 after trim.
                bean.type = Integer.parseInt(f[0].trim());
                bean.value = Integer.parseInt(f[1].trim());
                return bean;
            }
            case CMD_ALARM: {
                AlarmBean bean = new AlarmBean();
                bean.c = Integer.parseInt(f[0].trim());
                bean.d = Integer.parseInt(f[1].trim());
                bean.e = Integer.parseInt(f[2].trim());
                bean.f = Integer.parseInt(f[3].trim());
                bean.g = Integer.parseInt(f[4].trim());
                bean.h = Integer.parseInt(f[5].trim());
                return bean;
            }
            case CMD_EMG_REPORT:
                return gson.fromJson(text, EmgAssessReportBean.class);
            case CMD_STRENGTH:
            case CMD_BATTERY:
                return Integer.parseInt(text.trim());
            // Drill, trigger and update answers are handed on as their raw text.
            default:
                return text;
        }
    }

    private void failAll(int code) {
        // Every queue is emptied before any callback runs, so a callback that sends again never
        // changes a queue that is being walked.
        List<Pending> all = new ArrayList<>();
        for (ArrayDeque<Pending> queue : pending.values()) {
            all.addAll(queue);
            queue.clear();
        }
        for (Pending waiting : all) {
            handler.removeCallbacks(waiting.timeout);
            fail(waiting.callback, code);
        }
    }

    private static void fail(OnDataCallback<?> callback, int code) {
        // A failing request with no callback passes silently.
        if (callback != null) {
            callback.onFail(code);
        }
    }
}
