/*
 * Runs one Bluetooth LE link to a device and a queue of command frames over it. GATT callbacks
 * arrive as messages on a main-looper Handler, which does the connect, service discovery,
 * notification setup and link teardown. After the notify descriptor is written, sendRunnable polls
 * every 200 ms and writes the head of the queue when no frame is in flight. Write results, reply
 * timeouts and one retry come back as handler messages, and incoming notification bytes are
 * rebuilt into frames for MMKDataCallback. Public requests go through sendCommand, which registers
 * a per-command callback and appends the frame; session methods chain frames, starting each step
 * from the previous step's success, and many end with a server audit through MmkApiClient. init
 * must run before getInstance, and connect must reach message 33 before queued frames are written.
 */
package com.i56s.mmk_sdk;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.i56s.mmk_sdk.bean.CustomTeasBean;
import com.i56s.mmk_sdk.bean.DeviceUpdateBean;
import com.i56s.mmk_sdk.bean.DeviceVersionBean;
import com.i56s.mmk_sdk.bean.EmgAssessReportBean;
import com.i56s.mmk_sdk.bean.PressureAssessReportBean;
import com.i56s.mmk_sdk.bean.SerialNoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class AppConfig2 {
    static {
        // Runs when the class is first initialised; if the native library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("commandLib");
    }

    /**
     * Context passed to connectGatt; set once by the constructor.
     */
    Application application = null;
    private static volatile AppConfig2 instance;
    /**
     * Receives connect success, connect failure and disconnect events; connect replaces it for
     * each attempt.
     */
    private OnBleConnectListener connectListener = null;
    /**
     * Assembly buffer for one incoming frame; it holds bytes from a 0x02 start byte up to, but not
     * yet including, the 0x03 end byte.
     */
    private final List<Byte> lists = new ArrayList<>();
    /**
     * Outgoing frame queue; sendRunnable writes index 0 first, and retries are put back at index 0
     * so they go out before newer frames.
     */
    private final List<byte[]> values = new ArrayList<>();
    /**
     * Current link; message 18, or the close after cases 19 and 20, sets it back to null.
     */
    private BluetoothGatt gatt = null;
    private BluetoothDevice device = null;
    /**
     * Characteristic that writeBytes writes frames to; sendCommand refuses to queue while it is
     * null.
     */
    private BluetoothGattCharacteristic characteristic = null;
    /**
     * Characteristic whose notifications are enabled; setNotifyEnabled(false) sets it to null.
     */
    private BluetoothGattCharacteristic characteristic1 = null;
    /**
     * Value handed to onDisConnected; disconnect() sets it true, and each connection-state
     * callback that posts message 18 sets it false first.
     */
    private boolean isConnected = false;
    /**
     * Set by the 15000 ms timeout (message 20); while true, message 18 skips onDisConnected so a
     * timed-out attempt reports only onConnectFail.
     */
    private boolean isOverTime = false;
    /**
     * True from the moment sendRunnable writes a frame until its write result, reply, retry or
     * final failure clears it; while true no further frame is written.
     */
    private boolean isReading = false;
    /**
     * While a firmware update runs, the handler ignores messages 33, 34, 35 and 49 to 51.
     */
    private boolean isUpdateing = false;
    private boolean isReceiving = false;
    /**
     * Status passed to onDisConnected: 1 when this class drops the link, 0 for a fresh connect, or
     * the failing GATT status from onConnectionStateChange.
     */
    private int statusCode = 0;
    /**
     * Time of the last idle empty write; sendRunnable spaces these writes at least 5000 ms apart.
     */
    private long lastheart = 0;
    /**
     * Retries left for the frame in flight: 1 allows one more attempt, 0 means the next failure is
     * reported; it goes back to 1 once a frame completes or fails.
     */
    private int reTimes = 1;
    boolean debugMode = false;
    String appKey = null;
    String organCode = null;
    String platCode = null;

    /**
     * Throws RuntimeException when organCode or platCode is null or empty; appKey is stored
     * without a check.
     */
    private AppConfig2(Application application2, boolean debugMode2, String appKey2, String organCode2, String platCode2) {
        if (TextUtils.isEmpty(organCode2)) {
            throw new RuntimeException("机构编码 organCode 不能为空");
        } else if (TextUtils.isEmpty(platCode2)) {
            throw new RuntimeException("平台编码 platCode 不能为空");
        } else {
            this.application = application2;
            this.debugMode = debugMode2;
            this.appKey = appKey2;
            this.organCode = organCode2;
            this.platCode = platCode2;
            // When MMKDataCallback reports a command status, this cancels the pending reply
            // timeout (message 52) and frees the queue, so the next frame can be written at the
            // next 200 ms poll.
            MMKDataCallback.getInstance().cmdStatusCallback = cmd -> {
                AppConfig2.this.handler.removeMessages(52);
                AppConfig2.this.reTimes = 1;
                AppConfig2.this.isReading = false;
            };
        }
    }

    /**
     * Only a call that finds instance null builds the singleton; later calls leave the first
     * configuration in place and ignore their arguments.
     */
    public static void init(Application application2, boolean debugMode2, String appKey2, String organCode2, String platCode2) {
        if (instance == null) {
            synchronized (AppConfig2.class) {
                instance = new AppConfig2(application2, debugMode2, appKey2, organCode2, platCode2);
            }
        }
    }

    /**
     * Throws until init has built the instance.
     */
    public static AppConfig2 getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new RuntimeException("请先使用 MMKSdk.init() 方法进行初始化");
    }

    /**
     * Clears the timeout and update flags so that stale state from an earlier attempt or update
     * does not suppress this attempt's events.
     */
    public void connect(BluetoothDevice device2, OnBleConnectListener listener) {
        this.isOverTime = false;
        this.isUpdateing = false;
        if (this.device != null && this.gatt != null) {
            this.statusCode = 1;
            this.gatt.disconnect();
            // Closed at once, so the old link's disconnect event cannot reach the new connection
            this.gatt.close();
        }
        this.connectListener = listener;
        // Arms the 15000 ms connect timeout as message 20; onConnectionStateChange removes it on
        // failure or disconnection and onServicesDiscovered removes it on either outcome, so it
        // fires only if discovery never reports.
        Message msg = this.handler.obtainMessage();
        msg.what = 20;
        this.handler.sendMessageDelayed(msg, 15000);
        this.statusCode = 0;
        this.device = device2;
        // autoConnect false asks for a direct connection attempt; transport 2 is
        // BluetoothDevice.TRANSPORT_LE, and all GATT events go to gattCallback.
        this.gatt = device2.connectGatt(this.application, false, this.gattCallback, 2);
    }

    /**
     * Writes an empty frame, turns notifications off and asks the stack to disconnect; the
     * resulting state change posts message 18, which closes the GATT and clears gatt and device.
     */
    public void disconnect() {
        this.isConnected = true;
        this.statusCode = 1;
        if (this.gatt != null) {
            writeBytes(new byte[0]);
            setNotifyEnabled(false);
            this.gatt.disconnect();
        }
    }

    /**
     * Every GATT event is handled here on the main thread, so the queue, the frame buffer and the
     * link fields change in one place; cases that break instead of return fall through to the
     * close-and-clear after the switch.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Discovery succeeded, so find the characteristics and start enabling
                // notifications.
                case 17:
                    AppConfig2.this.onServiceCache();
                    return;
                case 18:
                    // Link ended: removing all callbacks and messages stops sendRunnable and drops
                    // any pending timeout, fallback or retry message.
                    AppConfig2.this.isReading = false;
                    removeCallbacksAndMessages(null);
                    // After a timeout, message 20 has already closed and cleared the link, so only
                    // the queue is stopped here.
                    if (AppConfig2.this.isOverTime) {
                        return;
                    }
                    if (AppConfig2.this.connectListener != null) {
                        AppConfig2.this.connectListener.onDisConnected(AppConfig2.this.isConnected, AppConfig2.this.device, AppConfig2.this.statusCode);
                    }
                    if (AppConfig2.this.gatt != null) {
                        AppConfig2.this.gatt.close();
                    }
                    AppConfig2.this.gatt = null;
                    AppConfig2.this.device = null;
                    // Callbacks still waiting for replies from this link are discarded, so they
                    // cannot fire on a later connection.
                    MMKDataCallback.getInstance().clearCallbacks();
                    return;
                case 19:
                    // Discovery failed; msg.obj from onServicesDiscovered becomes the failure
                    // text, then the code after the switch closes the link.
                    if (AppConfig2.this.connectListener != null) {
                        AppConfig2.this.connectListener.onConnectFail(AppConfig2.this.device, msg.obj.toString());
                    }
                    break;
                case 20:
                    // The flag is set before disconnecting so that the disconnect event's message
                    // 18 does not also report onDisConnected.
                    AppConfig2.this.isOverTime = true;
                    if (AppConfig2.this.gatt != null) {
                        AppConfig2.this.gatt.disconnect();
                    }
                    if (AppConfig2.this.connectListener != null) {
                        AppConfig2.this.connectListener.onConnectFail(AppConfig2.this.device, "");
                    }
                    break;
                case 33:
                    // Message 33 means the notify descriptor was written, and connect success is
                    // reported only at this point, not when the link comes up.
                    if (AppConfig2.this.isUpdateing) {
                        return;
                    }
                    // Starts the new link with an empty queue, buffer and callback set, then
                    // queues an empty frame and a serial-number read before the polling loop
                    // starts.
                    AppConfig2.this.values.clear();
                    AppConfig2.this.lists.clear();
                    MMKDataCallback.getInstance().clearCallbacks();
                    AppConfig2.this.values.add(new byte[0]);
                    AppConfig2.this.readSerialNo(null);
                    post(AppConfig2.this.sendRunnable);
                    if (AppConfig2.this.connectListener != null) {
                        AppConfig2.this.connectListener.onConnectSuccess(AppConfig2.this.device);
                        return;
                    }
                    return;
                case 34:
                case 35:
                    // The notify descriptor write failed: stop polling and drop the link; the
                    // disconnect event then posts message 18.
                    if (AppConfig2.this.isUpdateing) {
                        return;
                    }
                    removeCallbacks(AppConfig2.this.sendRunnable);
                    if (AppConfig2.this.gatt != null) {
                        AppConfig2.this.gatt.disconnect();
                        return;
                    }
                    return;
                case 49:
                // 49 is a successful write, 50 a failed or impossible write (status -2 from
                // writeBytes) and 51 the 5000 ms fallback from sendRunnable with status -1; all
                // three go to handleWriteResult.
                case 50:
                case 51:
                    if (AppConfig2.this.isUpdateing) {
                        return;
                    }
                    Bundle bundle = (Bundle) msg.obj;
                    byte[] value = bundle.getByteArray("write_value");
                    if (value != null) {
                        AppConfig2.this.handleWriteResult(value, bundle.getInt("write_status"));
                        return;
                    }
                    return;
                case 52:
                    // No reply arrived within 3000 ms after a write that expects one. If a
                    // callback is still registered for the command, the frame is put back once;
                    // with reTimes 1 the first timeout resends it and sets 0, and the second
                    // reports -3 through onCmdFail.
                    byte[] value2 = ((Bundle) msg.obj).getByteArray("write_value");
                    if (value2 != null) {
                        int comand = CommandType.getType(value2);
                        if (MMKDataCallback.getInstance().hasCallback(comand)) {
                            if (AppConfig2.this.reTimes > 0) {
                                AppConfig2.this.reTimes--;
                                AppConfig2.this.isReading = false;
                                AppConfig2.this.values.add(0, value2);
                                return;
                            }
                            AppConfig2.this.reTimes = 1;
                            AppConfig2.this.isReading = false;
                            MMKDataCallback.getInstance().onCmdFail(comand, -3);
                            return;
                        }
                    }
                    // No callback is waiting for this command, so the in-flight flag is cleared
                    // without reporting anything.
                    AppConfig2.this.reTimes = 1;
                    AppConfig2.this.isReading = false;
                    return;
                case 64:
                    // Reassemble notifications into frames that start with 0x02 and end with 0x03
                    Bundle bundle2 = (Bundle) msg.obj;
                    byte[] receive = bundle2.getByteArray("notify_value");
                    if (receive != null) {
                        for (byte b2 : receive) {
                            // A 0x02 byte starts a new frame and discards any unfinished one;
                            // other bytes are kept only after a start byte, so bytes before the
                            // first 0x02 are dropped.
                            if (b2 == 2) {
                                AppConfig2.this.lists.clear();
                                AppConfig2.this.lists.add(Byte.valueOf(b2));
                            } else if (!AppConfig2.this.lists.isEmpty() && AppConfig2.this.lists.get(0).byteValue() == 2) {
                                AppConfig2.this.lists.add(Byte.valueOf(b2));
                                // Example: notifications 02 41 and then 42 03 build up to 02 41 42
                                // 03, which is delivered as one 4-byte frame, and the buffer is
                                // emptied for the next frame.
                                if (b2 == 3) {
                                    byte[] value3 = new byte[AppConfig2.this.lists.size()];
                                    for (int i = 0; i < AppConfig2.this.lists.size(); i++) {
                                        value3[i] = AppConfig2.this.lists.get(i).byteValue();
                                    }
                                    AppConfig2.this.lists.clear();
                                    // The buffer is already empty here, so an exception from
                                    // dealData is printed and the next frame still starts clean.
                                    try {
                                        MMKDataCallback.getInstance().dealData(value3);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    return;
                default:
                    return;
            }
            // Reached only from cases 19 and 20: close the GATT and forget the link so the next
            // connect starts fresh.
            if (AppConfig2.this.gatt != null) {
                AppConfig2.this.gatt.close();
            }
            AppConfig2.this.gatt = null;
            AppConfig2.this.device = null;
        }
    };
    /**
     * Polling loop on the main looper, first posted by message 33. Each pass either writes one
     * queued frame or, when idle, sends an empty frame at most every 5000 ms.
     */
    private final Runnable sendRunnable = new Runnable() {

        @Override
        public void run() {
            if (!AppConfig2.this.values.isEmpty() && !AppConfig2.this.isReading) {
                byte[] value = (byte[]) AppConfig2.this.values.get(0);
                // remove(Object) matches arrays by reference, so it removes this same array, which
                // is the head just written.
                AppConfig2.this.writeBytes(value);
                AppConfig2.this.values.remove(value);
                Bundle bundle = new Bundle();
                bundle.putByteArray("write_value", value);
                // Fallback result with status -1 in case onCharacteristicWrite never reports this
                // write; onCharacteristicWrite removes it (message 51) when it does.
                bundle.putInt("write_status", -1);
                Message msg = AppConfig2.this.handler.obtainMessage();
                msg.what = 51;
                msg.obj = bundle;
                AppConfig2.this.handler.sendMessageDelayed(msg, 5000);
                AppConfig2.this.isReading = true;
            } else if (System.currentTimeMillis() - AppConfig2.this.lastheart >= 5000) {
                AppConfig2.this.lastheart = System.currentTimeMillis();
                AppConfig2.this.writeBytes(new byte[0]);
            }
            // Reschedules itself every 200 ms until messages 18, 34 or 35 remove it.
            AppConfig2.this.handler.postDelayed(this, 200);
        }
    };
    /**
     * Each GATT event is forwarded to the handler as a message instead of being acted on here, so
     * shared fields are changed on the main thread.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            AppConfig2.this.gatt = gatt;
            // A non-zero status is a GATT error whatever the new state, so the link is treated as
            // ended.
            if (status != 0) {
                AppConfig2.this.statusCode = status;
                AppConfig2.this.handler.removeMessages(20);
                AppConfig2.this.isConnected = false;
                Message msg = AppConfig2.this.handler.obtainMessage();
                msg.what = 18;
                AppConfig2.this.handler.sendMessage(msg);
            } else if (newState == 2) {
                gatt.discoverServices();
            } else if (newState == 0) {
                AppConfig2.this.handler.removeMessages(20);
                AppConfig2.this.isConnected = false;
                AppConfig2.this.handler.sendEmptyMessage(18);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Message msg;
            AppConfig2.this.gatt = gatt;
            // Status 0 is GATT_SUCCESS; both outcomes cancel the connect timeout, and the next
            // step is chosen by the message code.
            if (status == 0) {
                AppConfig2.this.handler.removeMessages(20);
                msg = AppConfig2.this.handler.obtainMessage();
                msg.what = 17;
            } else {
                AppConfig2.this.handler.removeMessages(20);
                msg = AppConfig2.this.handler.obtainMessage();
                msg.what = 19;
                msg.obj = "";
            }
            AppConfig2.this.handler.sendMessage(msg);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            if (status == 0) {
                descriptor.getValue();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // A successful descriptor write posts message 33 after 200 ms, which resets the queue
            // and reports connect success; a failure posts 34, which drops the link.
            if (status == 0) {
                Log.i("BluetoothGattCallback回调", "Descriptor 写入 successfully.");
                AppConfig2.this.handler.sendEmptyMessageDelayed(33, 200);
                return;
            }
            Log.w("BluetoothGattCallback回调", "Descriptor 写入 failed: " + status);
            AppConfig2.this.handler.sendEmptyMessage(34);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            byte[] value = characteristic.getValue();
            // A 3-byte write whose second byte is 84 posts no result and leaves its 5000 ms
            // fallback in place; every other write cancels the fallback and posts 49 for status 0
            // or 50 otherwise.
            if (value.length != 3 || value[1] != 84) {
                AppConfig2.this.handler.removeMessages(51);
                Bundle bundle = new Bundle();
                bundle.putByteArray("write_value", value);
                bundle.putInt("write_status", status);
                Message msg = AppConfig2.this.handler.obtainMessage();
                msg.what = status == 0 ? 49 : 50;
                msg.obj = bundle;
                AppConfig2.this.handler.sendMessage(msg);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            super.onCharacteristicChanged(gatt, characteristic, value);
            // On API level 33 and above the stack calls this overload with the value; the older
            // overload below handles lower levels, so each notification is posted as message 64
            // once.
            if (Build.VERSION.SDK_INT >= 33) {
                Message msg = AppConfig2.this.handler.obtainMessage();
                msg.what = 64;
                Bundle bundle = new Bundle();
                bundle.putByteArray("notify_value", value);
                msg.obj = bundle;
                AppConfig2.this.handler.sendMessage(msg);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            if (Build.VERSION.SDK_INT < 33) {
                byte[] value = characteristic.getValue();
                Message msg = AppConfig2.this.handler.obtainMessage();
                msg.what = 64;
                Bundle bundle = new Bundle();
                bundle.putByteArray("notify_value", value);
                msg.obj = bundle;
                AppConfig2.this.handler.sendMessage(msg);
            }
        }
    };

    /**
     * Looks up the service and both characteristics; notifications are requested before the write
     * characteristic is stored, and the 200 ms delay before message 33 gives time to store it
     * before the queue starts.
     */
    private void onServiceCache() {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt != null) {
            BluetoothGattService mainService = bluetoothGatt.getService(UUID.fromString(""));
            if (mainService != null) {
                this.characteristic1 = mainService.getCharacteristic(UUID.fromString(""));
                setNotifyEnabled(true);
                this.characteristic = mainService.getCharacteristic(UUID.fromString(""));
            }
        }
    }

    /**
     * Turns notifications on or off locally, then writes the client configuration descriptor; the
     * result arrives in onDescriptorWrite.
     */
    private void setNotifyEnabled(boolean enabled) {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt != null && this.characteristic1 != null) {
            bluetoothGatt.setCharacteristicNotification(this.characteristic1, enabled);
            // Looks for a descriptor stored under the characteristic's own UUID first, then falls
            // back to a second lookup.
            BluetoothGattDescriptor descriptor = this.characteristic1.getDescriptor(this.characteristic1.getUuid());
            if (descriptor == null) {
                descriptor = this.characteristic1.getDescriptor(UUID.fromString(""));
            }
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            this.gatt.writeDescriptor(descriptor);
            // Clearing the notify characteristic after disabling makes later calls do nothing
            // until services are found again.
            if (!enabled) {
                this.characteristic1 = null;
            }
        }
    }

    /**
     * With no link or write characteristic, a failure with status -2 is posted as message 50, so
     * the frame goes through handleWriteResult like a failed write: one retry, then onCmdFail with
     * -2.
     */
    private void writeBytes(byte[] value) {
        if (this.gatt == null || this.characteristic == null) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("write_value", value);
            bundle.putInt("write_status", -2);
            Message msg = this.handler.obtainMessage();
            msg.what = 50;
            msg.obj = bundle;
            this.handler.sendMessage(msg);
            return;
        }
        // The outcome of this write arrives in onCharacteristicWrite.
        this.characteristic.setValue(value);
        this.gatt.writeCharacteristic(this.characteristic);
    }

    /**
     * Called for messages 49 to 51. It decides the frame's fate from the command type parsed from
     * its bytes and from the write status: wait for a reply, report success, retry, or report
     * failure.
     */
    private void handleWriteResult(byte[] value, int status) {
        int comand = CommandType.getType(value);
        if (status == 0) {
            // These commands answer later; a timeout message checks whether a reply arrived
            if (comand == 17 || comand == 18 || comand == 25 || comand == 32 || comand == 40 || comand == 44 || comand == 35 || comand == 36) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("write_value", value);
                Message msg = this.handler.obtainMessage();
                msg.what = 52;
                msg.obj = bundle;
                // Example: command 17 written with status 0 arms message 52 after 3000 ms; if the
                // device answers first, cmdStatusCallback removes it and the queue moves on.
                this.handler.sendMessageDelayed(msg, 3000);
                return;
            }
            // Any other command counts as done once written, so success is reported with null
            // data.
            this.reTimes = 1;
            this.isReading = false;
            MMKDataCallback.getInstance().onCmdSuccess(comand, null);
        } else if (this.reTimes > 0) {
            // Retry the failed write once by putting it back at the head of the queue
            this.reTimes--;
            this.isReading = false;
            this.values.add(0, value);
        } else {
            this.reTimes = 1;
            this.isReading = false;
            MMKDataCallback.getInstance().onCmdFail(comand, status);
        }
    }

    /**
     * Needs a live gatt, device and write characteristic; without them the callback gets
     * onFail(-2) at once and nothing is queued.
     */
    private <T> void sendCommand(byte[] value, OnDataCallback<T> callback) {
        if (this.gatt == null || this.device == null || this.characteristic == null) {
            this.reTimes = 1;
            this.isReading = false;
            if (callback != null) {
                callback.onFail(-2);
                return;
            }
            return;
        }
        if (callback != null) {
            // The callback is registered under the command type parsed from the frame bytes before
            // the frame is queued, so a reply that arrives can find it; sendRunnable writes the
            // frame later.
            MMKDataCallback.getInstance().addCallback(CommandType.getType(value), callback);
        }
        this.values.add(value);
    }

    public void setDataCallback(OnDataSingleCallback callback) {
        // Stored on MMKDataCallback, which owns dispatch of incoming data.
        MMKDataCallback.getInstance().singleCallback = callback;
    }

    /**
     * Results reach the callback through MMKDataCallback under the frame's command type, or as
     * onFail(-2) at once when the link is not ready.
     */
    public void getVersion(OnDataCallback<DeviceVersionBean> callback) {
        sendCommand(new byte[0], callback);
    }

    public void requestLevel(OnDataCallback<Object> callback) {
        sendCodeFrame(4, callback);
    }

    /**
     * Passes the caller's callback straight to sendCommand, so a missing link reports -2 to it
     * directly.
     */
    private void sendCodeFrame(int code, OnDataCallback<Object> callback) {
        sendCommand(new byte[0], callback);
    }

    public void requestPower(OnDataCallback<Object> callback) {
        sendCodeFrame(4, callback);
    }

    public void requestMode(OnDataCallback<Object> callback) {
        sendCodeFrame(4, callback);
    }

    public void requestState(OnDataCallback<Object> callback) {
        sendCodeFrame(4, callback);
    }

    public void requestMeta(OnDataCallback<Object> callback) {
        sendCodeFrame(0, callback);
    }

    public void readSerialNo(OnDataCallback<SerialNoBean> callback) {
        sendCommand(new byte[0], callback);
    }

    public void readBattery(OnDataCallback<Object> callback) {
        sendCommand(new byte[0], callback);
    }

    public void requestInfo(int code, OnDataCallback<Object> callback) {
        sendCodeFrame(code, callback);
    }

    public void requestVersionCode(int code, OnDataCallback<Object> callback) {
        sendCodeFrame(code, callback);
    }

    public void requestByCode(int code, OnDataCallback<Object> callback) {
        sendCodeFrame(code, callback);
    }

    public void requestBlank(OnDataCallback<Object> callback) {
        sendCommand(new byte[0], callback);
    }

    public void readTemperature(OnDataCallback<Object> callback) {
        sendCommand(new byte[0], callback);
    }

    public void readHardwareInfo(OnDataCallback<Object> callback) {
        sendCommand(new byte[0], callback);
    }

    /**
     * Wraps the two callbacks so a chained step passes success to the next step and failure to the
     * shared failCallback; sendReadFrame, sendQueryFrame, sendResetFrame and sendBlankFrame wrap
     * theirs the same way.
     */
    private void sendEmptyFrame(OnDataCallback<Object> failCallback, final OnDataCallback<Object> successCallback) {
        sendCommand(new byte[0], new OnDataCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (successCallback != null) {
                    successCallback.onSuccess(o);
                }
            }

            @Override
            public void onFail(int error) {
                if (failCallback != null) {
                    failCallback.onFail(error);
                }
            }
        });
    }

    /**
     * Chain: empty frame, then channel/mode/bodyPart frame, then duration frame, then audit with
     * action type "10" and a final frame; each step starts from the previous step's success, and a
     * failure goes to failCallback and stops the chain.
     */
    public void startPresetSession(String userCode, int channel, int mode, int bodyPart, int duration, OnDataCallback<Object> failCallback) {
        sendEmptyFrame(failCallback,
                res1 -> sendTripleFrame(channel, mode, bodyPart, failCallback,
                res2 -> sendTimedFrame(channel, duration, failCallback,
                res3 -> queryByCode(channel, userCode, "10", failCallback))));
    }

    private void sendTripleFrame(int a, int b, int c, OnDataCallback<Object> failCallback, final OnDataCallback<Object> onDataCallback) {
        // 7-byte frame 2, 70, a and b as one ASCII digit each, c as two digits, 3. Example: a=1,
        // b=2, c=15 gives 2, 70, 49, 50, 49, 53, 3; c=123 keeps only "23".
        byte[] value = new byte[7];
        value[0] = 2;
        value[1] = 70;
        value[2] = (byte) (a + 48);
        value[3] = (byte) (b + 48);
        value[4] = (byte) ((c / 10) % 10 + 48);
        value[5] = (byte) ((c % 10) + 48);
        value[6] = 3;
        sendCommand(value, new OnDataCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (onDataCallback != null) {
                    onDataCallback.onSuccess(o);
                }
            }

            @Override
            public void onFail(int error) {
                if (failCallback != null) {
                    failCallback.onFail(error);
                }
            }
        });
    }

    private void sendTimedFrame(int channel, int duration, OnDataCallback<Object> failCallback, final OnDataCallback<Object> onDataCallback) {
        // With duration 0 nothing is sent and neither callback runs, so a chain calling this stops
        // here without a report.
        if (duration != 0) {
            // Round the duration in seconds up to whole minutes
            int divisor = duration % 60 == 0 ? 0 : 60;
            // Example: 90 s gives (90+60)/60 = 2 minutes and 120 s gives (120+0)/60 = 2; the
            // two-digit field keeps only the last two digits of larger values.
            int minutes = (duration + divisor) / 60;
            sendCommand(new byte[]{2, 68, (byte) (channel + 48), (byte) ((minutes / 10) + 48), (byte) ((minutes % 10) + 48), 3}, new OnDataCallback<Object>() {

                @Override
                public void onSuccess(Object o) {
                    if (onDataCallback != null) {
                        onDataCallback.onSuccess(o);
                    }
                }

                @Override
                public void onFail(int error) {
                    if (failCallback != null) {
                        failCallback.onFail(error);
                    }
                }
            });
        }
    }

    /**
     * A null bean fails with -4 before anything is sent. Chain: empty frame, channel/bodyPart/mode
     * frame, custom frame with mode 3, duration frame, then audit with "10".
     */
    public void startCustomSession(final String userCode, final int channel, final int bodyPart, final int mode, final CustomTeasBean customTeasBean, final int duration, OnDataCallback<Object> failCallback) {
        if (customTeasBean == null) {
            if (failCallback != null) {
                failCallback.onFail(-4);
            }
            return;
        }
        sendEmptyFrame(failCallback,
                res1 -> sendTripleFrame(channel, bodyPart, mode, failCallback,
                res2 -> sendCustomFrame(3, customTeasBean.repeatRate, customTeasBean.frontPulseWidth, customTeasBean.upAndDownTime, customTeasBean.pulseWidth,
                customTeasBean.intervalTime, failCallback,
                res3 -> sendTimedFrame(channel, duration, failCallback,
                res4 -> queryByCode(channel, userCode, "10", failCallback)))));
    }

    public void startTimedSession(final String userCode, int channel, OnDataCallback<Object> failCallback) {
        // The session type is set on MMKDataCallback before any frame is queued; the three timed
        // variants differ only in this value (1, 2, 3) and in the flag frame (0, 1, 2).
        MMKDataCallback.getInstance().sessionType = 1;
        sendReadFrame(failCallback,
                res1 -> sendModeFrame(5, failCallback,
                res2 -> sendIdFrame(channel, failCallback,
                res3 -> sendFlagFrame(0, failCallback,
                res4 -> queryByCode(4, userCode, "20", failCallback)))));
    }

    private void sendReadFrame(OnDataCallback<Object> failCallback, final OnDataCallback<Object> onDataCallback) {
        sendCommand(new byte[0], new OnDataCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (onDataCallback != null) {
                    onDataCallback.onSuccess(o);
                }
            }

            @Override
            public void onFail(int error) {
                if (failCallback != null) {
                    failCallback.onFail(error);
                }
            }
        });
    }

    private void sendModeFrame(int mode, OnDataCallback<Object> failCallback, final OnDataCallback<Object> onDataCallback) {
        // 4-byte frame 2, 81, digit, 3: modes 1 to 5 become '1' to '5', and any other value,
        // including 0, becomes '0'.
        byte[] value = new byte[4];
        value[0] = 2;
        value[1] = 81;
        value[2] = 48;
        if (mode == 1) {
            value[2] = 49;
        } else if (mode == 2) {
            value[2] = 50;
        } else if (mode == 3) {
            value[2] = 51;
        } else if (mode == 4) {
            value[2] = 52;
        } else if (mode == 5) {
            value[2] = 53;
        }
        value[3] = 3;
        sendCommand(value, new OnDataCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (onDataCallback != null) {
                    onDataCallback.onSuccess(o);
                }
            }

            @Override
            public void onFail(int error) {
                if (failCallback != null) {
                    failCallback.onFail(error);
                }
            }
        });
    }

    private void sendIdFrame(int b, OnDataCallback<Object> failCallback, final OnDataCallback<Object> onDataCallback) {
        // 8-byte frame with fixed third byte 50 and b as four ASCII digits; example b=37 gives 48,
        // 48, 51, 55, and values above 9999 keep their last four digits.
        byte[] value = new byte[8];
        value[0] = 2;
        value[1] = 85;
        value[2] = 50;
        value[3] = (byte) (((b / 1000) % 10) + 48);
        value[4] = (byte) (((b / 100) % 10) + 48);
        value[5] = (byte) (((b / 10) % 10) + 48);
        value[6] = (byte) ((b % 10) + 48);
        value[7] = 3;
        sendCommand(value, new OnDataCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (onDataCallback != null) {
                    onDataCallback.onSuccess(o);
                }
            }

            @Override
            public void onFail(int error) {
                if (failCallback != null) {
                    failCallback.onFail(error);
                }
            }
        });
    }

    private void sendFlagFrame(int flagType, OnDataCallback<Object> failCallback, final OnDataCallback<Object> onDataCallback) {
        // Flag 1 becomes '1', 2 becomes '2', and any other value becomes '0'.
        byte[] value = new byte[4];
        value[0] = 2;
        value[1] = 79;
        value[2] = 48;
        if (flagType == 1) {
            value[2] = 49;
        } else if (flagType == 2) {
            value[2] = 50;
        }
        value[3] = 3;
        sendCommand(value, new OnDataCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (onDataCallback != null) {
                    onDataCallback.onSuccess(o);
                }
            }

            @Override
            public void onFail(int error) {
                if (failCallback != null) {
                    failCallback.onFail(error);
                }
            }
        });
    }

    private void queryByCode(int channel, String userCode, String actType, OnDataCallback<Object> failCallback) {
        // After auditConsumable accepts userCode and actType, a final frame is queued with
        // failCallback as its result callback, so failCallback can also receive that frame's
        // success.
        MmkApiClient.getInstance().auditConsumable(userCode, actType, failCallback, data -> sendCommand(new byte[0], failCallback));
    }

    public void stopSession(final String userCode, OnDataCallback<Object> failCallback) {
        // 80 seconds rounds up to 2 minutes for channel 0, followed by an audit with action type
        // "30".
        sendTimedFrame(0, 80, failCallback, res1 -> queryByCode(0, userCode, "30", failCallback));
    }

    public void queryStatus(OnDataCallback<Object> callback) {
        sendCommand(new byte[0], callback);
    }

    public void queryCount(int type, OnDataCallback<Integer> callback) {
        sendCommand(new byte[0], callback);
    }

    public void queryIntValue(int type, OnDataCallback<Integer> callback) {
        sendCommand(new byte[0], callback);
    }

    /**
     * Non-EMG requests send one code frame with the caller's callback. EMG requests fetch the
     * report, forward it, then queue a follow-up code frame with no callback.
     */
    public void fetchReport(boolean isEmg, OnDataCallback<Object> failCallback) {
        if (!isEmg) {
            sendCodeFrame(4, failCallback);
            return;
        }
        final OnDataCallback<Object> onDataCallback = failCallback;
        fetchEmgReport(new OnDataCallback<EmgAssessReportBean>() {

            @Override
            public void onSuccess(EmgAssessReportBean o) {
                if (onDataCallback != null) {
                    onDataCallback.onSuccess(o);
                }
                AppConfig2.this.sendCodeFrame(4, null);
            }

            @Override
            public void onFail(int error) {
                if (onDataCallback != null) {
                    onDataCallback.onFail(error);
                }
            }
        });
    }

    private void fetchEmgReport(OnDataCallback<EmgAssessReportBean> callback) {
        // Puts a fresh report bean on MMKDataCallback before the request is queued.
        MMKDataCallback.getInstance().emgReport = new EmgAssessReportBean();
        sendCommand(new byte[0], callback);
    }

    public void fetchReportAlt(boolean isEmg, OnDataCallback<Object> failCallback) {
        // Passes isEmg through unchanged, as fetchAssessReport does with isBody, so true takes the
        // EMG branch of fetchReport.
        fetchReport(isEmg, failCallback);
    }

    public void fetchAssessReport(boolean isBody, OnDataCallback<Object> failCallback) {
        fetchReport(isBody, failCallback);
    }

    public void fetchPressureOrEmg(boolean isPressure, OnDataCallback<Object> failCallback) {
        // Without pressure: a code frame, then a query frame whose result is passed to
        // failCallback.onSuccess. With pressure: fetch the report, forward it, then queue both
        // follow-up frames with no callbacks.
        if (!isPressure) {
            sendCodeFrame(0, res1 -> sendQueryFrame(failCallback, res2 -> {
                if (failCallback != null) {
                    failCallback.onSuccess(res2);
                }
            }));
            return;
        }
        final OnDataCallback<Object> onDataCallback2 = failCallback;
        fetchPressureReport(new OnDataCallback<PressureAssessReportBean>() {

            @Override
            public void onSuccess(PressureAssessReportBean o) {
                if (onDataCallback2 != null) {
                    onDataCallback2.onSuccess(o);
                }
                AppConfig2.this.sendCodeFrame(0, null);
                AppConfig2.this.sendQueryFrame(null, null);
            }

            @Override
            public void onFail(int error) {
                if (onDataCallback2 != null) {
                    onDataCallback2.onFail(error);
                }
            }
        });
    }

    private void sendQueryFrame(OnDataCallback<Object> failCallback, final OnDataCallback<Object> onDataCallback) {
        sendCommand(new byte[0], new OnDataCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (onDataCallback != null) {
                    onDataCallback.onSuccess(o);
                }
            }

            @Override
            public void onFail(int error) {
                if (failCallback != null) {
                    failCallback.onFail(error);
                }
            }
        });
    }

    private void fetchPressureReport(OnDataCallback<PressureAssessReportBean> callback) {
        sendCommand(new byte[0], callback);
    }

    public void readDeviceCode(int type, OnDataCallback<String> callback) {
        // Same layout as sendIdFrame but with third byte 49; example type=1234 gives 49, 50, 51,
        // 52 as the four digits.
        sendCommand(new byte[]{2, 85, 49, (byte) (((type / 1000) % 10) + 48), (byte) (((type / 100) % 10) + 48), (byte) (((type / 10) % 10) + 48), (byte) ((type % 10) + 48), 3}, callback);
    }

    /**
     * Chain: read frame, mode 2, then a duration frame for channel 4 that uses the channel
     * argument as the duration in seconds (300 gives 5 minutes), then audit with "20".
     */
    public void startFourthSession(final String userCode, final int channel, OnDataCallback<Object> failCallback) {
        sendReadFrame(failCallback,
                res1 -> sendModeFrame(2, failCallback,
                res2 -> sendTimedFrame(4, channel, failCallback,
                res3 -> queryByCode(4, userCode, "20", failCallback))));
    }

    /**
     * A null bean fails with -4. Chain: read frame, mode 3, frame (4, 2, 1), then custom frame
     * with mode 1, whose result is passed to failCallback.onSuccess.
     */
    public void startCustomTeas(CustomTeasBean bean, OnDataCallback<Object> failCallback) {
        if (bean == null) {
            if (failCallback != null) {
                failCallback.onFail(-4);
                return;
            }
            return;
        }
        sendReadFrame(failCallback,
                res1 -> sendModeFrame(3, failCallback,
                res2 -> sendTripleFrame(4, 2, 1, failCallback,
                res3 -> sendCustomFrame(1, bean.repeatRate, bean.frontPulseWidth, bean.upAndDownTime, bean.pulseWidth,
                bean.intervalTime, failCallback, res4 -> {
            if (failCallback != null) {
                failCallback.onSuccess(res4);
            }
        }))));
    }

    /**
     * Fails with -5 while MMKDataCallback.deviceModel is 0; models outside the listed set get an
     * empty frame and no parameter frame.
     */
    private void sendCustomFrame(int mode, int frequency, int pulseWidth, float rampTime, int stimTime, int intervalTime, OnDataCallback<Object> failCallback, final OnDataCallback<Object> onDataCallback) {
        byte[] value;
        if (MMKDataCallback.getInstance().deviceModel == 0) {
            if (failCallback != null) {
                failCallback.onFail(-5);
                return;
            }
            return;
        }
        int i = MMKDataCallback.getInstance().deviceModel;
        // Only these device models accept the custom parameter frame, sent as ASCII digits
        if (i == 71 || i == 72 || i == 81 || i == 96 || i == 97 || i == 99 || i == 100 || i == 101 || i == 102) {
            // Layout: mode 2 digits, frequency 3, pulseWidth as thousands/hundreds/tens (its units
            // digit is not sent), rampTime as tens/units/tenths, stimTime 2, intervalTime 2.
            // Example pulseWidth 250 gives '0','2','5'; rampTime 2.5 gives '0','2','5'.
            value = new byte[18];
            value[0] = 2;
            value[1] = 83;
            value[2] = (byte) (((mode / 10) % 10) + 48);
            value[3] = (byte) ((mode % 10) + 48);
            value[4] = (byte) (((frequency / 100) % 10) + 48);
            value[5] = (byte) (((frequency / 10) % 10) + 48);
            value[6] = (byte) ((frequency % 10) + 48);
            value[7] = (byte) (((pulseWidth / 1000) % 10) + 48);
            value[8] = (byte) (((pulseWidth / 100) % 10) + 48);
            value[9] = (byte) (((pulseWidth / 10) % 10) + 48);
            value[10] = (byte) ((((int) rampTime / 10) % 10) + 48);
            value[11] = (byte) ((((int) rampTime) % 10) + 48);
            value[12] = (byte) ((((int) (10.0f * rampTime)) % 10) + 48);
            value[13] = (byte) (((stimTime / 10) % 10) + 48);
            value[14] = (byte) ((stimTime % 10) + 48);
            value[15] = (byte) (((intervalTime / 10) % 10) + 48);
            value[16] = (byte) ((intervalTime % 10) + 48);
            value[17] = 3;
        } else {
            value = new byte[0];
        }
        sendCommand(value, new OnDataCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (onDataCallback != null) {
                    onDataCallback.onSuccess(o);
                }
            }

            @Override
            public void onFail(int error) {
                if (failCallback != null) {
                    failCallback.onFail(error);
                }
            }
        });
    }

    public void startFifthSession(String userCode, int channel, OnDataCallback<Object> callback) {
        startFourthSession(userCode, channel, callback);
    }

    public void startSixthSession(final String userCode, int channel, OnDataCallback<Object> failCallback) {
        // Duration frame for channel 4 with the channel argument as seconds, then audit with "20";
        // the caller gets -2 straight away if not connected.
        sendTimedFrame(4, channel, failCallback, data -> queryByCode(4, userCode, "20", failCallback));
    }

    public void setModeCode(int code, OnDataCallback<String> callback) {
        // Codes 2, 3 and 4 become '2', '3' and '4'; any other value becomes '0'.
        byte[] value = new byte[4];
        value[0] = 2;
        value[1] = 80;
        value[2] = 48;
        if (code == 2) {
            value[2] = 50;
        } else if (code == 3) {
            value[2] = 51;
        } else if (code == 4) {
            value[2] = 52;
        }
        value[3] = 3;
        sendCommand(value, callback);
    }

    public void startSeventhSession(String userCode, int channel, OnDataCallback<Object> callback) {
        startFourthSession(userCode, channel, callback);
    }

    /**
     * Chain: read frame, mode 1, then 2, 80, 49 with code as three digits; example code 45 gives
     * '0','4','5'. The callback takes failures and the last frame's result.
     */
    public void setTimeCode(int code, OnDataCallback<Object> callback) {
        sendReadFrame(callback,
                res1 -> sendModeFrame(1, callback,
                res2 -> sendCommand(new byte[]{2, 80, 49, (byte) ((code / 100) % 10 + 48), (byte) ((code % 100) / 10 + 48),
                (byte) ((code % 10) + 48), 3}, callback)));
    }

    public void startEighthSession(final String userCode, int channel, OnDataCallback<Object> failCallback) {
        // Duration frame for channel 0 with the channel argument as seconds, then audit with "30".
        sendTimedFrame(0, channel, failCallback, data -> queryByCode(0, userCode, "30", failCallback));
    }

    /**
     * Chain: read frame, mode frame '0', then 2, 71, intensity as three digits, 3; example
     * intensity 7 gives '0','0','7', and values above 999 keep the last three digits.
     */
    public void setIntensity(int intensity, OnDataCallback<Object> callback) {
        sendReadFrame(callback,
                res1 -> sendModeFrame(0, callback,
                res2 -> sendCommand(new byte[]{2, 71, (byte) (((intensity / 100) % 10) + 48), (byte) ((intensity % 100) / 10 + 48),
                (byte) ((intensity % 10) + 48), 3}, callback)));
    }

    private void sendResetFrame(OnDataCallback<Object> failCallback, final OnDataCallback<Object> onDataCallback) {
        sendCommand(new byte[0], new OnDataCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (onDataCallback != null) {
                    onDataCallback.onSuccess(o);
                }
            }

            @Override
            public void onFail(int error) {
                if (failCallback != null) {
                    failCallback.onFail(error);
                }
            }
        });
    }

    /**
     * Same chain as startPresetSession except that it starts with sendBlankFrame.
     */
    public void startAltPresetSession(final String userCode, final int channel, final int mode, final int param, final int duration, OnDataCallback<Object> failCallback) {
        sendBlankFrame(failCallback,
                res1 -> sendTripleFrame(channel, mode, param, failCallback,
                res2 -> sendTimedFrame(channel, duration, failCallback,
                res3 -> queryByCode(channel, userCode, "10", failCallback))));
    }

    private void sendBlankFrame(OnDataCallback<Object> failCallback, final OnDataCallback<Object> onDataCallback) {
        sendCommand(new byte[0], new OnDataCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (onDataCallback != null) {
                    onDataCallback.onSuccess(o);
                }
            }

            @Override
            public void onFail(int error) {
                if (failCallback != null) {
                    failCallback.onFail(error);
                }
            }
        });
    }

    /**
     * A null attrs fails with -4. Chain: reset frame, channel/mode/param frame, custom frame with
     * mode 3, duration frame, then audit with "20".
     */
    public void startAltCustomSession(final String userCode, final int channel, final int mode, final int param, final CustomTeasBean attrs, final int duration, OnDataCallback<Object> failCallback) {
        if (attrs == null) {
            if (failCallback != null) {
                failCallback.onFail(-4);
                return;
            }
            return;
        }
        sendResetFrame(failCallback,
                res1 -> sendTripleFrame(channel, mode, param, failCallback,
                res2 -> sendCustomFrame(3, attrs.repeatRate, attrs.frontPulseWidth, attrs.upAndDownTime, attrs.pulseWidth,
                attrs.intervalTime, failCallback,
                res3 -> sendTimedFrame(channel, duration, failCallback,
                res4 -> queryByCode(channel, userCode, "20", failCallback)))));
    }

    public void startAltTimedSession(final String userCode, final int channel, OnDataCallback<Object> failCallback) {
        MMKDataCallback.getInstance().sessionType = 2;
        sendReadFrame(failCallback,
                res1 -> sendModeFrame(5, failCallback,
                res2 -> sendIdFrame(channel, failCallback,
                res3 -> sendFlagFrame(1, failCallback,
                res4 -> queryByCode(4, userCode, "20", failCallback)))));
    }

    public void startThirdPresetSession(final String userCode, final int channel, final int mode, final int param, final int duration, OnDataCallback<Object> failCallback) {
        // Same chain as startAltPresetSession, except it starts with the reset frame and audits
        // with "20".
        sendResetFrame(failCallback,
                res1 -> sendTripleFrame(channel, mode, param, failCallback,
                res2 -> sendTimedFrame(channel, duration, failCallback,
                res3 -> queryByCode(channel, userCode, "20", failCallback))));
    }

    public void startThirdTimedSession(final String userCode, final int channel, OnDataCallback<Object> failCallback) {
        MMKDataCallback.getInstance().sessionType = 3;
        sendReadFrame(failCallback,
                res1 -> sendModeFrame(5, failCallback,
                res2 -> sendIdFrame(channel, failCallback,
                res3 -> sendFlagFrame(2, failCallback,
                res4 -> queryByCode(4, userCode, "20", failCallback)))));
    }

    public void checkUpdate(String version, OnDataCallback<DeviceUpdateBean> callback) {
        MmkApiClient.getInstance().checkDeviceUpdate(version, callback);
    }

    /**
     * The update callback is stored on FirmwareUpdater first; without a connected device it gets
     * onError(-1) and no update starts.
     */
    public void startUpdate(Activity activity, String version, OnVersionUpdateCallback updateCallback) {
        FirmwareUpdater.getInstance().callback = updateCallback;
        if (this.device == null) {
            if (updateCallback != null) {
                updateCallback.onError(-1, "");
                return;
            }
            return;
        }
        // Set before the update starts, so the handler stops acting on connect success, descriptor
        // failure and write results while firmware is being written.
        this.isUpdateing = true;
        if (updateCallback != null) {
            updateCallback.onUpdateStart(this.device.getAddress());
        }
        FirmwareUpdater.getInstance().startUpdate(activity, version, this.device);
    }

    public void cancelUpdate() {
        // Clearing the flag lets the handler act on messages 33 to 35 and 49 to 51 again.
        this.isUpdateing = false;
        FirmwareUpdater.getInstance().release();
    }
}
