/*
 * Keeps a single Bluetooth LE link to one device through FastBle and turns the device's byte
 * frames into app events. connect checks the GATT service for a notify characteristic and a write
 * characteristic, opens notifications, then queues the startup commands. Every later write goes
 * through sendCommand into mCommandList, which the self-rescheduling mCommandSendRun sends one
 * command at a time, with a gap set per command. Incoming notifications are reassembled in
 * mDataBuffer into frames bounded by 0x02 and 0x03, and dealData dispatches each frame on its
 * second byte, mostly decoding ASCII digits with byteToInt and publishing results through
 * EventUtils codes. The scan, connect, disconnect and firmware-update paths share state such as
 * mDeviceInfo, the connecting and reconnect MACs and isDfu, and the update path must run indicate,
 * the name write, the 0x01 write and the rescan in that order.
 */
package com.selviro.ysframework.other;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.SystemClock;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.hjq.base.action.HandlerAction;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.tencent.mmkv.MMKV;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.bean.AlarmBean;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.bean.DeviceStateInfo;
import com.selviro.ysframework.bean.JdpgbgBleBean;
import com.selviro.ysframework.bean.PeriodParamBean;
import com.selviro.ysframework.dfu.DfuService;
import com.selviro.ysframework.http.api.DeviceFunctionApi;
import com.selviro.ysframework.http.api.LoadReportApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.event.EventUtils;
import com.selviro.ysframework.ui.drill.base.BaseDrillActivity;
import com.selviro.ysframework.ui.game.activity.BearGameActivity;
import com.selviro.ysframework.ui.game.activity.SharkGameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * 蓝牙工具类 同一时间只连接一个设备，只操作一个设备
 */
public class BleUtils implements HandlerAction {
    private static final String TAG = "BleUtils";

    /***
     * 存放扫描结果的集合
     */
    private final List<String> mScanResults = new ArrayList<>();
    /***
     * 当前设备的对象，如果为空，表示，就是当前没有连接设备
     */
    private DeviceInfo mDeviceInfo;
    /***
     * 待重连的设备的mac地址
     */
    private String awaitReconnectDeviceMac;
    /***
     * 正在连接的设备的mac地址
     */
    private String mConnectingDeviceMac;

    /***
     * 是否已请求设备功能配置
     */
    private boolean isLoadPermision = false;
    /**
     * 待发送的指令队列
     */
    private final List<ByteBean> mCommandList = new ArrayList<>();
    /**
     * 发送指令线程，按各指令的间隔依次发送
     */
    private final Runnable mCommandSendRun = new Runnable() {
        @Override
        public void run() {
            // When the queue is empty or the link is down, the runnable polls again after 50 ms;
            // otherwise the gap before the next poll is the delay stored with the command just
            // sent.
            long delay = 50;
            if (isConnected() && !mCommandList.isEmpty()) {
                // Commands go out first in, first out. The head is removed once writeData returns,
                // and writeData's result callback does not touch the queue, so a failed write is
                // not retried.
                ByteBean byteBean = mCommandList.get(0);
                delay = byteBean.delay;
                writeData(byteBean.bytes);
                mCommandList.remove(0);
            }
            // Always reschedules itself, so once the constructor posts it the loop runs for the
            // singleton's lifetime. Example: sendCommand(a) then sendCommand(b, 500) sends a,
            // waits 200 ms, sends b, waits 500 ms, then returns to 50 ms polling.
            postDelayed(this, delay);
        }
    };
    /**
     * 心跳发送
     */
    private final Runnable mHeartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            // The heartbeat goes through the normal queue with the default 200 ms gap rather than
            // being written directly, and it is queued only while isConnected() holds.
            sendCommand(CommandUtils.COMMAND_HEARTBEAT);
            // Rescheduled every 10 seconds until stopHeartbeat removes it.
            postDelayed(this, 10000);
        }
    };
    /**
     * 收到的数据缓存
     */
    private List<Byte> mDataBuffer = new ArrayList<>();
    /**
     * Set while a firmware update runs. onDisConnected then treats a drop as intentional, so no
     * disconnect sound, dialog or socket teardown happens; scanDfu's connect-failure and
     * disconnect callbacks clear it.
     */
    public boolean isDfu = false;
    /***
     * 获取租赁次数的剩余尝试次数
     */
    private int mSendCount = 3;
    /***
     * 获取租赁次数
     */
    private final Runnable mSendCountCommand = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the check, so from the starting value 3 the request is
            // sent on two runs (3 to 2, then 2 to 1), five seconds apart, and the third run (1 to
            // 0) stops. onDisConnected resets the counter to 3, and a lease reply in dealData
            // removes the pending run.
            mSendCount--;
            if (mSendCount <= 0) return;
            sendCommand(CommandUtils.COMMAND_LEASE_COUNT);
            postDelayed(this, 5000);
        }
    };
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BleUtils instance;

    /**
     * 模式和极性通信指令
     */
    private final byte[][] modeProjectCommand = new byte[2][];

    /**
     * The constructor is private and only getInstance calls it, so the command loop posted here is
     * started once.
     */
    private BleUtils() {
        LogUtils.getConfig().setLog2FileSwitch(true);
        post(mCommandSendRun);
    }

    public static BleUtils getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (BleUtils.class) {
                if (instance == null) {
                    instance = new BleUtils();
                }
            }
        }
        return instance;
    }

    /***
     * 指定设备是否正在连接
     */
    public boolean isConnecting(String mac) {
        // An empty or null connecting MAC means no attempt is in progress, so this returns false
        // for any argument in that case.
        return !TextUtils.isEmpty(mConnectingDeviceMac) && mConnectingDeviceMac.equals(mac);
    }

    /***
     * 是否有设备正在连接
     * @return true，有设备正在连接
     */
    public boolean isConnecting() {
        return !TextUtils.isEmpty(mConnectingDeviceMac);
    }

    /*** 获取当前连接设备信息 */
    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /*** 当前设备是否连接上 */
    public boolean isConnected() {
        // Requires both the local isConnect flag and FastBle's own view of the link. mDeviceInfo
        // is replaced on each successful connect but never set back to null, so after a disconnect
        // the object remains with isConnect false.
        return mDeviceInfo != null && mDeviceInfo.getMac() != null &&
                mDeviceInfo.isConnect && BleManager.getInstance().isConnected(mDeviceInfo.getMac());
    }

    /*** 指定设备是否连接上 */
    public boolean isConnected(String mac) {
        // Unlike isConnected(), this ignores the isConnect flag and relies only on the MAC match
        // plus FastBle's state.
        return mDeviceInfo != null && mDeviceInfo.getMac().equals(mac) &&
                BleManager.getInstance().isConnected(mDeviceInfo.getMac());
    }

    /*** 开始扫描 */
    public void startScan() {
        // An empty MAC means no device is awaited, so this scan only reports results and never
        // connects on its own.
        startScan("");
    }

    /**
     * 开始扫描，并连接其中设备
     * 如果扫描到则连接，如果扫描完成未扫到则清除待重连设备
     *
     * @param deviceMac 待重连的设备mac
     */
    public void startScan(String deviceMac) {
        // The awaited MAC and the result list are reset for each scan, so each MAC is reported
        // once per scan.
        awaitReconnectDeviceMac = deviceMac;
        mScanResults.clear();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                EventUtils.post(1006);
            }

            @Override
            public void onScanning(com.clj.fastble.data.BleDevice result) {
                String mac = result.getMac();
                // Repeated advertisements of the same MAC are dropped, so the per-device event and
                // the auto-connect check run at most once per device per scan.
                if (!mScanResults.contains(mac)) {
                    mScanResults.add(mac);
                    EventUtils.post(1007,
                            new DeviceInfo(result.getName(), result.getMac()));

                    // 如果不是空，则表示需要重连，并且当前不是已连接状态--自动连接
                    if (!TextUtils.isEmpty(awaitReconnectDeviceMac) && !isConnected()
                            && awaitReconnectDeviceMac.equals(mac)) {
                        // connect cancels the scan first, so finding the awaited device ends this
                        // scan early.
                        connect(awaitReconnectDeviceMac);
                    }
                }
            }

            @Override
            public void onScanFinished(List<com.clj.fastble.data.BleDevice> results) {
                EventUtils.post(1008);
                // 重连的设备没有搜索到
                if (!TextUtils.isEmpty(awaitReconnectDeviceMac) &&
                        !mScanResults.contains(awaitReconnectDeviceMac)) {
                    awaitReconnectDeviceMac = "";
                }
            }
        });
    }

    /*** 结束扫描 */
    public void stopScan() {
        try {
            // Errors from cancelling are only printed, so they never reach the caller.
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disDevices() {
        BleManager.getInstance().disconnectAllDevice();
        // Posts the MAC that was being connected, which may be empty, before clearing it, so
        // isConnecting() then returns false.
        EventUtils.post(1005, mConnectingDeviceMac);
        mConnectingDeviceMac = "";
    }

    public void connect(final String mac) {
        stopScan();
        // mDeviceInfo is never reset to null, so after any earlier connection every existing link
        // is dropped first, leaving at most one connection.
        if (mDeviceInfo != null) {
            BleManager.getInstance().disconnectAllDevice();
        }
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // The connecting MAC is recorded only once FastBle reports that the attempt
                // started. It is cleared on failure or on a verified success.
                mConnectingDeviceMac = mac;
                EventUtils.post(1001);
            }

            @Override
            public void onConnectFail(com.clj.fastble.data.BleDevice bleDevice, BleException exception) {
                mConnectingDeviceMac = "";
                EventUtils.post(1004, mac);
            }

            @Override
            public void onConnectSuccess(com.clj.fastble.data.BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // A device qualifies only if this service exposes both characteristics used here:
                // the first is subscribed in openNotify and the second is the write target in
                // writeData. Otherwise the link is closed as an active disconnect, which skips the
                // unexpected-disconnect dialog.
                BluetoothGattService service = gatt.getService(UUID.fromString("CDEACB80-5235-4C07-8846-93A37EE6B86D"));
                if (service != null) {
                    BluetoothGattCharacteristic characteristic =
                            service.getCharacteristic(UUID.fromString("CDEACB81-5235-4C07-8846-93A37EE6B86D"));
                    if (characteristic != null &&
                            service.getCharacteristic(UUID.fromString("CDEACB82-5235-4C07-8846-93A37EE6B86D")) != null) {
                        mConnectingDeviceMac = "";
                        awaitReconnectDeviceMac = "";
                        mDeviceInfo = new DeviceInfo(bleDevice.getName(), bleDevice.getMac());
                        mDeviceInfo.setBleDevice(bleDevice);
                        mDeviceInfo.isConnect = true;
                        // Commands left from a previous link are discarded before notifications
                        // open, so the startup commands queued in onNotifySuccess come first.
                        mCommandList.clear();
                        openNotify(characteristic);
                        // The success event, saving the MAC, the sound, the socket connection and
                        // the heartbeat all run 500 ms after the link is verified.
                        postDelayed(() -> {
                            EventUtils.post(1003, mac);
                            // 保存当前连接成功的设备mac地址
                            AppSPUtils.saveLastConnectDeviceMac(mac);
                            SoundUtils.getInstance().play(R.raw.ble_connect_success);
                            // 开始Socket连接
                            SocketUtils.getInstance().connect();
                            BleUtils.getInstance().startHeartbeat();
                        }, 500);
                    } else {
                        disconnect(true);
                    }
                } else {
                    disconnect(true);
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected,
                                       com.clj.fastble.data.BleDevice bleDevice,
                                       BluetoothGatt gatt,
                                       int status) {
                // Per-connection state is reset, so the next connection again sends the lease
                // request twice and requests the function configuration again.
                mSendCount = 3;
                isLoadPermision = false;
                if (mDeviceInfo != null) {
                    mDeviceInfo.isConnect = false;
                    mDeviceInfo.setFunction(null);
                }
                // During a firmware update the drop is forced to count as active, so the
                // unexpected-disconnect branch below is skipped.
                if (isDfu) {
                    stopHeartbeat();
                    isActiveDisConnected = true;
                } else {
                    SoundUtils.getInstance().play(R.raw.ble_disconnect);
                }
                // 设备意外断开
                if (!isActiveDisConnected) {
                    // Runs only for a drop the app did not request. The heartbeat and socket stop,
                    // and the reconnect dialog is shown unless the top activity is one of the
                    // three types that reports an active drill.
                    stopHeartbeat();
                    SocketUtils.getInstance().disconnect();
                    Activity activity = ActivityUtils.getTopActivity();
                    if (activity != null) {
                        boolean isShowDialog = true;
                        if (activity instanceof BaseDrillActivity) {
                            isShowDialog = !((BaseDrillActivity) activity).isDrilling();
                        } else if (activity instanceof BearGameActivity) {
                            isShowDialog = !((BearGameActivity) activity).isDrilling();
                        } else if (activity instanceof SharkGameActivity) {
                            isShowDialog = !((SharkGameActivity) activity).isDrilling();
                        }
                        if (isShowDialog) {
                            showDisconnectDialog(activity, bleDevice.getMac());
                        }
                    }
                }
                // Posted on every disconnect, active or not, with the MAC that was passed to
                // connect.
                EventUtils.post(1005, mac);
            }
        });
    }

    /**
     * 设备意外断开蓝牙连接，弹出弹窗
     */
    private void showDisconnectDialog(Activity activity, final String mac) {
        // The Bluetooth check needs an AppActivity, so other activities get no dialog. On
        // confirmation, if Bluetooth is on, a scan starts with this MAC as the reconnect target,
        // and startScan's callback reconnects when the device is seen.
        if (!(activity instanceof AppActivity)) return;
        DialogUtils.showTip(activity, R.string.device_disconnect,
                dialog -> MyUtils.startCheckBle((AppActivity) activity, isOpen -> {
                    if (isOpen) {
                        BleUtils.getInstance().startScan(mac);
                    }
                }));
    }


    public void openNotify(BluetoothGattCharacteristic gattCharacteristic) {
        // Uses mDeviceInfo's BleDevice, so it must be called after mDeviceInfo is set, as
        // onConnectSuccess does.
        BleManager.getInstance().notify(
                mDeviceInfo.getBleDevice(),
                "CDEACB80-5235-4C07-8846-93A37EE6B86D",
                "CDEACB81-5235-4C07-8846-93A37EE6B86D",
                gattCharacteristic,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        // Once notifications are active, the startup commands are queued in this
                        // order, each with the default 200 ms gap.
                        sendCommand(CommandUtils.COMMAND_BLE_CONNECTED);
                        sendCommand(CommandUtils.COMMAND_DEV_SERIAL);
                        sendCommand(CommandUtils.COMMAND_DEV_VERSION);
                        // modeProjectCommand holds the last mode command in slot 0 and the last
                        // polarity command in slot 1, as recorded by sendCommand. Replaying them
                        // here re-sends the last recorded settings on each new link; empty slots
                        // are skipped.
                        for (byte[] bytes : modeProjectCommand) {
                            if (bytes != null && bytes.length > 0) {
                                sendCommand(bytes);
                            }
                        }
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtils.e(TAG, "Notify Failure", exception);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] values) {
                        if (values == null || values.length == 0) {
                            return;
                        }
                        // mDataBuffer persists across notifications, so a frame split over several
                        // packets is reassembled. Example: packets [0x02, 0x47, 0x38] and then
                        // [0x03] yield one four-byte frame for dealData.
                        for (byte temp : values) {
                            // A start byte always discards any partial frame, so a 0x02 arriving
                            // mid-frame restarts it.
                            if (temp == 0x02) {
                                // 协议起始符
                                mDataBuffer.clear();
                                mDataBuffer.add(temp);
                            } else {
                                // 未收到起始符的数据丢弃
                                if (mDataBuffer.isEmpty() || mDataBuffer.get(0) != 0x02) {
                                    // Bytes that arrive before any start byte, or after a
                                    // completed frame, are ignored.
                                    continue;
                                }
                                mDataBuffer.add(temp);
                                // 协议终止符
                                if (temp == 0x03) {
                                    // The closing 0x03 is kept, so dealData receives the whole
                                    // frame from start byte to end byte.
                                    byte[] dataBuffer = new byte[mDataBuffer.size()];
                                    StringBuilder builder = new StringBuilder();
                                    for (int i = 0; i < mDataBuffer.size(); i++) {
                                        dataBuffer[i] = mDataBuffer.get(i);
                                        builder.append(String.format("%02X", mDataBuffer.get(i)));
                                    }
                                    mDataBuffer.clear();
                                    // Exceptions from dealData, including index errors on frames
                                    // shorter than a branch reads, are caught here, so the rest of
                                    // the packet is still parsed.
                                    try {
                                        dealData(dataBuffer);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 数据接收处理
     */
    private void dealData(byte[] data) {
        // Byte 1 selects the message type and byte 2 is often a subtype. Numeric fields are ASCII
        // digits read with byteToInt.
        if (data.length < 3) return;
        // 机器序列号
        if (data[1] == 0x53 && data[2] == 0x4E && data.length == 12) {
            // data[3] is taken as a one-character device type and stored under deviceType in MMKV;
            // bytes 4 to 10 are decoded digit by digit only for the log.
            String deviceChar = String.valueOf((char) data[3]);
            if (TextUtils.isEmpty(deviceChar)) {
                LogUtils.e("机器序列号获取失败");
                return;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 4; i <= 10; i++) {
                builder.append(data[i] - 48);
            }
            MMKV.defaultMMKV().encode("deviceType", deviceChar);
            LogUtils.d("机器序列号", builder.toString(), deviceChar);
            // The configuration request is made at most once per connection, because
            // onDisConnected resets isLoadPermision.
            if (!isLoadPermision) {
                // 根据机器型号请求设备功能配置
                isLoadPermision = true;
                LogUtils.d("机器类型：" + deviceChar);
                EasyHttp.post(MMkSdkManager.getInstance())
                        .api(new DeviceFunctionApi(deviceChar, mDeviceInfo.getBleDevice().getMac()))
                        .request(new HttpCallback<HttpData<DeviceFunctionApi.Bean>>(null) {
                            @Override
                            public void onSucceed(HttpData<DeviceFunctionApi.Bean> result) {
                                DeviceFunctionApi.Bean data = result.getData();
                                // A missing configuration ends the connection as an active
                                // disconnect, and so does any request failure in onFail.
                                if (data == null) {
                                    // 没有配置功能，不支持该设备
                                    ToastUtils.showShort(R.string.no_support_device);
                                    disconnect(true);
                                    return;
                                }
                                getDeviceInfo().setFunction(data.getParam());
                                getDeviceInfo().setTeasParam(data.getParam().getTeasParam());
                                EventUtils.post(1015);
                                // 需要判断租赁次数的设备
                                if (getDeviceInfo().getFunction().isLease()) {
                                    getDeviceInfo().setLeaseCount(-1);
                                    postDelayed(mSendCountCommand, 50);
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                BleUtils.getInstance().disconnect(true);
                            }
                        });
            }
        } else if (data[1] == 0x30 || data[1] == 0x31) {
            // 强度值
            int value = byteToInt(data[1], data[2], data[3]);
            // The value comes from bytes 1 to 3, so the type byte is the hundreds digit. Example:
            // 0x31, 0x32, 0x35 give 1*100+2*10+5 = 125.
            EventUtils.post(2004, value);
        } else if (data[1] == 0x41) {
            // 告警
            AlarmBean alarmBean = new AlarmBean();
            // Each field is the raw byte as two hex digits, or the default "30" when the frame is
            // too short to hold it; the checks leave room for the trailing end byte. Example: a
            // 5-byte frame fills b and c only.
            alarmBean.b = data.length > 3 ? String.format("%02X", data[2]) : "30";
            alarmBean.c = data.length > 4 ? String.format("%02X", data[3]) : "30";
            alarmBean.d = data.length > 5 ? String.format("%02X", data[4]) : "30";
            alarmBean.e = data.length > 6 ? String.format("%02X", data[5]) : "30";
            alarmBean.f = data.length > 7 ? String.format("%02X", data[6]) : "30";
            alarmBean.g = data.length > 8 ? String.format("%02X", data[7]) : "30";
            alarmBean.h = data.length > 9 ? String.format("%02X", data[8]) : "30";
            LogUtils.e(TAG, "Air Leak" + alarmBean.b, "electric1" + alarmBean.c, "electric2" + alarmBean.d,
                    "electric3" + alarmBean.e, "electric4" + alarmBean.f, "electric5" + alarmBean.g, "electric6" + alarmBean.h);
            EventUtils.post(2002, alarmBean);
        } else if (data[1] == 0x49) {
            // 设备关机
            LogUtils.d(TAG, "设备关机");
            EventUtils.post(1013);
        } else if (data[1] == 0x43) {
            // Subtype 0x37 carries one digit in data[5]; any other subtype carries a three-digit
            // value in bytes 3 to 5.
            if (data[2] == 0x37) {
                final int tem = byteToInt(data[5]);
                LogUtils.e("温热类型=" + tem);
                EventUtils.post(2012, tem);
            } else {
                final int intensityInt = byteToInt(data[3], data[4], data[5]);
                LogUtils.d("强度=" + intensityInt);
                EventUtils.post(2001, intensityInt);
            }
        } else if (data[1] == 0x50) {
            // 充气压力，单位为mmHg
            if (data[2] == '1') {
                // Subtype '1' is decoded and only logged; no event is posted for it.
                int dataInt = byteToInt(data[3], data[4], data[5]);
                LogUtils.i("数据解析", "充气气压：" + dataInt + " mmHg");
            } else if (data[2] == '6') {
                // 压力评估数据
                if (data.length < 20) {
                    LogUtils.i("数据解析", "压力评估数据错误");
                    return;
                }
                // At least 20 bytes are needed so data[19] exists. Example: bytes 9 and 10 of
                // 0x34, 0x35 give 45*0.1 = 4.5, formatted as "4.5".
                int jxy = byteToInt(data[3], data[4], data[5]);
                int pdssy = byteToInt(data[6], data[7], data[8]);
                float i_xw_cxsj = byteToInt(data[9], data[10]) * 0.1f;
                int i_xw_cxssy = byteToInt(data[11], data[12], data[13]);
                int ii_xw_ssgs = byteToInt(data[14]);
                int ii_xw_ksssy = byteToInt(data[15], data[16], data[17]);
                int i_xw_level = byteToInt(data[18]);
                int ii_xw_level = byteToInt(data[19]);

                LoadReportApi.Bean.ReportParam param = new LoadReportApi.Bean.ReportParam();
                // i_level and i_xw_level receive the same value, and so do ii_level and
                // ii_xw_level.
                param.i_level = i_xw_level;
                param.ii_level = ii_xw_level;
                param.jxy = jxy;
                param.pdssy = pdssy;
                param.i_xw_cxssy = i_xw_cxssy;
                param.i_xw_cxsj = String.format("%.1f", i_xw_cxsj);
                param.ii_xw_ksssy = ii_xw_ksssy;
                param.ii_xw_ssgs = ii_xw_ssgs;
                param.i_xw_level = i_xw_level;
                param.ii_xw_level = ii_xw_level;

                EventUtils.post(2006, param);
            }
        } else if (data[1] == 0x56) {
            // 固件版本
            int version1 = byteToInt(data[2]);
            int version2 = byteToInt(data[3]);
            int version3 = byteToInt(data[4]);
            int version4 = byteToInt(data[5]);
            String versionSub1 = "";
            String versionSub2 = "";
            // An 11-byte frame carries eight digits, and each group of four forms "a.b.cd", so
            // digits 1,2,0,3 give "1.2.03". Other lengths use four digits as two "a.b" strings.
            // The pair is saved and posted joined by a comma.
            if (data.length == 11) {
                int version5 = byteToInt(data[6]);
                int version6 = byteToInt(data[7]);
                int version7 = byteToInt(data[8]);
                int version8 = byteToInt(data[9]);
                versionSub1 = version1 + "." + version2 + "." + version3 + version4;
                versionSub2 = version5 + "." + version6 + "." + version7 + version8;

            } else {
                versionSub1 = version1 + "." + version2;
                versionSub2 = version3 + "." + version4;
            }
            LogUtils.d(TAG, "设备版本：", versionSub1 + "," + versionSub2);
            UserSPUtils.saveDeviceVersion(versionSub1 + "," + versionSub2);
            EventUtils.post(1011, versionSub1 + "," + versionSub2);
        } else {
            if (data[1] == 0x46) {
                // 功能切换成功
                if (data.length >= 7) {
                    if (AppConfig.isDebug()) {
                        ToastUtils.showShort("功能切换成功");
                    }
                    String mode = "";
                    // Subtype 0x36 with data[3] 0x31 maps to "zdy"; otherwise the digit 1 to 6 in
                    // data[5] becomes P1 to P6. Subtype 0x37 maps to P7 only when data[5] is 0x31.
                    // Any other combination leaves mode empty, and the event is still posted.
                    if (data[2] == 0x36) {
                        if (data[3] == 0x31) {
                            mode = "zdy";
                        } else {
                            switch (data[5]) {
                                case 0x31:
                                    mode = "P1";
                                    break;
                                case 0x32:
                                    mode = "P2";
                                    break;
                                case 0x33:
                                    mode = "P3";
                                    break;
                                case 0x34:
                                    mode = "P4";
                                    break;
                                case 0x35:
                                    mode = "P5";
                                    break;
                                case 0x36:
                                    mode = "P6";
                                    break;
                            }
                        }
                    } else if (data[2] == 0x37 && data[5] == 0x31) {
                        mode = "P7";
                    }
                    EventUtils.post(2011, mode);
                }
            } else if (data[1] == 0x47) {
                // 电量
                if (data.length >= 4) {
                    // Battery level is a single digit, so 0x38 gives 8. It is stored on the
                    // current device before the event is posted.
                    int level = byteToInt(data[2]);
                    getInstance().getDeviceInfo().setBattery(level);
                    EventUtils.post(1012, level);
                }
            } else if (data[1] == 0x44) {
                if (AppConfig.isDebug()) {
                    ToastUtils.showShort("时间设置成功");
                }
                EventUtils.post(2014);
            } else {
                // 0x53 frames of length 12 with 0x4E at data[2] were handled by the serial branch.
                // Other 0x53 frames of at least 20 bytes are read here as period parameters.
                if (data[1] == 0x53 && data.length >= 20) {
                    PeriodParamBean bean = new PeriodParamBean();
                    bean.funType = byteToInt(data[6]);
                    bean.squareType = byteToInt(data[7]);
                    bean.frequency = byteToInt(data[8], data[9], data[10], data[11]);
                    bean.pulseWidth = byteToInt(data[12], data[13]);
                    bean.waveTime = byteToInt(data[14]);
                    bean.runTime = byteToInt(data[15], data[16]);
                    bean.restTime = byteToInt(data[17], data[18]);
                    EventUtils.post(2013, bean);
                    return;
                } else if (data[1] == 0x57) {
                    // 设备返回机器状态值
                    DeviceStateInfo stateInfo = new DeviceStateInfo();
                    // Bytes 6 to 9 are minute tens, minute units, second tens and second units.
                    // Example: digits 1,2,3,0 give 1*600+2*60+3*10+0 = 750 seconds.
                    stateInfo.type = byteToInt(data[2]);
                    stateInfo.project = byteToInt(data[3], data[4], data[5]);
                    // 时间为分分秒秒四位
                    stateInfo.timeSecond = byteToInt(data[6]) * 600 + byteToInt(data[7]) * 60
                            + byteToInt(data[8]) * 10 + byteToInt(data[9]);
                    stateInfo.strengthType = byteToInt(data[10]);
                    stateInfo.strength = byteToInt(data[11], data[12], data[13]);
                    EventUtils.post(1016, stateInfo);
                    return;
                } else if (data[1] == 0x4C) {
                    // 音量应答
                    int volume = byteToInt(data[2]);
                    LogUtils.d(TAG, "volume", volume);
                    EventUtils.post(1009, volume);
                    return;
                } else if (data[1] == 0x59) {
                    // Seven bytes are needed for the four-digit value; subtypes other than 0x31
                    // and 0x32 post nothing.
                    if (data.length < 7) return;
                    if (data[2] == 0x31) {
                        EventUtils.post(2008, byteToInt(data[3], data[4], data[5], data[6]));
                    } else if (data[2] == 0x32) {
                        EventUtils.post(2009, byteToInt(data[3], data[4], data[5], data[6]));
                    }
                    return;
                } else if (data[1] == 0x4B) {
                    // The reply cancels any pending lease retry. mDeviceInfo must exist here,
                    // which holds once any connection has succeeded.
                    int count = byteToInt(data[2], data[3], data[4]);
                    LogUtils.d(TAG, "租赁次数", count);
                    mDeviceInfo.setLeaseCount(count);
                    EventUtils.post(1010, count);
                    removeCallbacks(mSendCountCommand);
                } else if (data[1] == 0x4F) {
                    JdpgbgBleBean bean = new JdpgbgBleBean();
                    LogUtils.e("评估数据", ConvertUtils.bytes2HexString(data));
                    // Each subtype decodes its own fields, and five-digit values are divided by
                    // 100, so digits 0,1,2,3,4 give 12.34. An unknown subtype still posts a bean,
                    // with none of these fields set by this method.
                    switch (data[2]) {
                        case 0x30:
                            float avg = byteToInt(data[3], data[4], data[5], data[6], data[7]) / 100f;
                            float byxs = byteToInt(data[8], data[9], data[10]) / 100f;
                            bean.type = 30;
                            bean.avg = avg;
                            bean.byxs = byxs;
                            LogUtils.e("30：avg= " + avg + "，byxs= " + byxs);
                            break;
                        case 0x31:
                            float kssMax = byteToInt(data[3], data[4], data[5], data[6], data[7]) / 100f;
                            float kssRestTime = byteToInt(data[8], data[9], data[10]) / 100f;
                            bean.type = 31;
                            bean.kssMax = kssMax;
                            bean.kssRestTime = kssRestTime;
                            LogUtils.e("31：kssMax= " + kssMax + "，kssRestTime= " + kssRestTime);
                            break;
                        case 0x32:
                            float avg1 = byteToInt(data[3], data[4], data[5], data[6], data[7]) / 100f;
                            float byxs1 = byteToInt(data[8], data[9], data[10]) / 100f;
                            float mssRestTime = byteToInt(data[11], data[12], data[13]) / 100f;
                            bean.type = 32;
                            bean.mssAvg = avg1;
                            bean.mssByxs = byxs1;
                            bean.mssRestTime = mssRestTime;
                            LogUtils.e("32：mssAvg= " + avg1 + "，mssByxs= " + byxs1 + "，mssRestTime= " + mssRestTime);
                            break;
                        case 0x33:
                            float avg2 = byteToInt(data[3], data[4], data[5], data[6], data[7]) / 100f;
                            float byxs2 = byteToInt(data[8], data[9], data[10]) / 100f;
                            bean.type = 33;
                            bean.hjxAvg = avg2;
                            bean.hjxByxs = byxs2;
                            LogUtils.e("33：hjxAvg= " + avg2 + "，hjxByxs= " + byxs2);
                            break;
                        case 0x34:
                            int pdjFatigue = byteToInt(data[3], data[4], data[5]);
                            int pdjFatigue2 = byteToInt(data[6], data[7], data[8]);
                            int fjInvolvement = byteToInt(data[9], data[10], data[11]);
                            bean.type = 34;
                            bean.pdjFatigue = pdjFatigue;
                            bean.pdjFatigue2 = pdjFatigue2;
                            bean.fjInvolvement = fjInvolvement;
                            LogUtils.e("34：pdjFatigue= " + pdjFatigue + "，pdjFatigue2= " + pdjFatigue2 + "，fjInvolvement= " + fjInvolvement);
                            break;
                    }
                    EventUtils.post(2010, bean);
                } else if (data[1] == 0x45) {
                    if (data.length < 5) return;
                    // Subtype 0x36 maps data[3] digits 0, 1, 2 to 1, 2, 3; 0x37 maps 0, 1 to 4, 5;
                    // 0x39 posts 0. Any other combination posts nothing.
                    switch (data[2]) {
                        case 0x36:
                            if (data[3] == 0x30) {
                                EventUtils.post(2015, 1);
                            } else if (data[3] == 0x31) {
                                EventUtils.post(2015, 2);
                            } else if (data[3] == 0x32) {
                                EventUtils.post(2015, 3);
                            }
                            break;
                        case 0x39:
                            EventUtils.post(2015, 0);
                            break;
                        case 0x37:
                            if (data[3] == 0x30) {
                                EventUtils.post(2015, 4);
                            } else if (data[3] == 0x31) {
                                EventUtils.post(2015, 5);
                            }
                            break;
                    }
                }
            }
        }
    }

    private int byteToInt(byte... bytes) {
        // Decodes ASCII decimal digits, most significant first. A single byte returns its digit
        // directly; otherwise the k-th byte from the end is weighted by 10^k, so 0x31, 0x32, 0x33
        // give 100+20+3 = 123. Non-digit bytes are not rejected and add their offset from 0x30.
        if (bytes.length == 0) return 0;
        if (bytes.length == 1) return bytes[0] - 0x30;
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte item = bytes[bytes.length - 1 - i];
            // Math.pow returns a double; the compound assignment narrows the result back to int on
            // each step.
            value += (item - 0x30) * Math.pow(10, i);
        }
        return value;
    }

    /*** 断开所有连接 true：表示主动断开 */
    public void disconnect(boolean isActiveDisConnected) {
        // The link-down command is written directly, bypassing the queue, and it reaches the
        // device only if mDeviceInfo still has isConnect set.
        SocketUtils.getInstance().disconnect();
        writeData(CommandUtils.COMMAND_BLE_DISCONNECTED);
        // Only an active disconnect stops the heartbeat here.
        if (isActiveDisConnected) {
            stopHeartbeat();
            SocketUtils.getInstance().disconnect();
        }
        BleManager.getInstance().disconnectAllDevice();
    }

    /*** 发送指令，默认间隔200ms发送 */
    public void sendCommand(byte[] commandByte) {
        sendCommand(commandByte, 200);
    }

    /**
     * 发送指令，指定间隔时间
     *
     * @param delay 每次调用都需要设置一次间隔
     */
    public void sendCommand(byte[] commandByte, long delay) {
        // Empty commands are ignored.
        if (commandByte.length == 0) return;
        // Mode and polarity commands are recorded even while disconnected, so openNotify replays
        // them on the next link. The 7-byte 'F' form and the 4-byte 'Q' form share slot 1, so
        // whichever came later is kept.
        if (commandByte.length == 5 && commandByte[1] == 'A' && commandByte[2] == '5') {
            // 模式切换指令
            modeProjectCommand[0] = commandByte;
        } else if (commandByte.length == 7 && commandByte[1] == 'F') {
            // 极性切换指令
            modeProjectCommand[1] = commandByte;
        } else if (commandByte.length == 4 && commandByte[1] == 'Q') {
            // 极性切换指令
            modeProjectCommand[1] = commandByte;
        }
        // While disconnected, commands are dropped rather than queued.
        if (isConnected()) {
            mCommandList.add(new ByteBean(commandByte, delay));
        }
    }

    /**
     * Queue entry that pairs a command with the pause mCommandSendRun waits after writing it.
     */
    private static class ByteBean {
        public byte[] bytes;
        public long delay;

        public ByteBean(byte[] bytes, long delay) {
            this.bytes = bytes;
            this.delay = delay;
        }
    }

    private void writeData(final byte[] command) {
        // Only commands longer than three bytes are logged, both here and on write success.
        if (command.length > 3) {
            LogUtils.e("发出的指令：", getCommandStr(command));
        }
        // Checks only the local flag, not FastBle's link state.
        if (mDeviceInfo == null || !mDeviceInfo.isConnect) {
            LogUtils.e(TAG, "指令写入，设备未连接", getCommandStr(command));
            return;
        }
        // Writes to the write characteristic that onConnectSuccess verified, in the same service
        // as the notify characteristic.
        BleManager.getInstance().write(mDeviceInfo.getBleDevice(), "CDEACB80-5235-4C07-8846-93A37EE6B86D",
                "CDEACB82-5235-4C07-8846-93A37EE6B86D", command, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (command.length > 3) {
                            LogUtils.e(TAG, "写入成功", getCommandStr(justWrite));
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        LogUtils.e(TAG, "写入失败", getCommandStr(command), exception.toString());
                    }
                });
    }

    /*** 是否正在扫描 */
    public boolean isScanIng() {
        return BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING;
    }

    /*** 开启心跳连接 */
    public void startHeartbeat() {
        // Removing first keeps only one heartbeat runnable pending, so repeated starts do not
        // shorten the interval.
        stopHeartbeat();
        post(mHeartbeatRunnable);
    }

    /*** 停止心跳连接 */
    public void stopHeartbeat() {
        removeCallbacks(mHeartbeatRunnable);
    }

    /**
     * dfu升级
     */
    public void indicate(final String filePath) {
        // Starts the firmware update chain: indications here, then writeDfuName, writeDfu and
        // scanDfu, each called from the previous step's success callback. Any failure posts 1017
        // with a message and ends the chain. The heartbeat stops first, and a connected
        // mDeviceInfo is required.
        isDfu = true;
        stopHeartbeat();
        BleManager.getInstance().indicate(mDeviceInfo.getBleDevice(),
                "0000FE59-0000-1000-8000-00805F9B34FB",
                "8ec90003-f315-4f60-9fb8-838830daea50", new BleIndicateCallback() {
                    @Override
                    public void onIndicateSuccess() {
                        LogUtils.e("indicate成功");
                        // Blocks the callback's thread for 200 ms before the name write.
                        SystemClock.sleep(200);
                        writeDfuName(filePath);
                    }

                    @Override
                    public void onIndicateFailure(BleException exception) {
                        EventUtils.post(1017, "indicate失败：" + exception.getDescription());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        LogUtils.e("indicate指令：" + getCommandStr(data));
                    }
                });
    }

    /**
     * 修改dfu升级后的蓝牙名称
     */
    private void writeDfuName(final String filePath) {
        // The payload is 0x02, the name length, then the name bytes. For this 14-character name
        // the array has 16 bytes with 14 in bytes[1]; the length uses the char count, which equals
        // the byte count here.
        byte[] bytes = new byte[2 + "Medical_Dfuing".getBytes().length];
        bytes[0] = 0x02;
        bytes[1] = (byte) ("Medical_Dfuing".length() & 0xFF);
        for (int i = 0, index = 2; i < "Medical_Dfuing".getBytes().length; i++, index++) {
            bytes[index] = "Medical_Dfuing".getBytes()[i];
        }

        BleManager.getInstance().write(mDeviceInfo.getBleDevice(),
                "0000FE59-0000-1000-8000-00805F9B34FB",
                "8ec90003-f315-4f60-9fb8-838830daea50", bytes, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        LogUtils.e("duf名称修改成功：" + getCommandStr(justWrite));
                        // The mode-switch write is sent only after the name write succeeds.
                        writeDfu(filePath);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        EventUtils.post(1017, "写入dfu名称失败：" + exception.getDescription());
                    }
                });
    }

    /**
     * 写入dfu指令，进入dfu模式
     */
    private void writeDfu(final String filePath) {
        // Writes the single byte 0x01 to the same characteristic; success continues to scanDfu.
        BleManager.getInstance().write(mDeviceInfo.getBleDevice(),
                "0000FE59-0000-1000-8000-00805F9B34FB",
                "8ec90003-f315-4f60-9fb8-838830daea50", new byte[]{0x01}, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total,final byte[] justWrite) {
                        LogUtils.e("进入dfu模式成功：, " + current + ", " + total + "，发出的指令" + getCommandStr(justWrite));
                        scanDfu(filePath);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        EventUtils.post(1017, "进入dfu模式失败：" + exception.getDescription());
                    }
                });
    }

    /**
     * 搜索dfu设备，进行升级
     */
    private void scanDfu(final String filePath) {
        // isDfu is set again so that when the normal link's onDisConnected runs for the disconnect
        // below, it treats the drop as active.
        isDfu = true;
        BleManager.getInstance().disconnectAllDevice();
        LogUtils.e("搜索名称：Medical_Dfuing");
        // Scan results are limited to devices advertising the name that writeDfuName wrote.
        BleManager.getInstance().initScanRule(
                new BleScanRuleConfig.Builder()
                        // 只扫描指定广播名的设备
                        .setDeviceName(true, "Medical_Dfuing").build());

        BleManager.getInstance().scanAndConnect(new BleScanAndConnectCallback() {
            @Override
            public void onScanFinished(com.clj.fastble.data.BleDevice scanResult) {
                // A null result means no matching device was found, and the chain ends with event
                // 1017.
                if (scanResult == null) {
                    EventUtils.post(1017, "dfu设备未搜索到");
                    return;
                }
                LogUtils.e("dfu设备搜索完成", scanResult.getName());
            }

            @Override
            public void onStartConnect() {
                LogUtils.e("开始连接");
            }

            @Override
            public void onConnectFail(com.clj.fastble.data.BleDevice bleDevice, BleException exception) {
                isDfu = false;
                EventUtils.post(1017, "dfu设备连接失败：" + exception.getDescription());
            }

            @Override
            public void onConnectSuccess(com.clj.fastble.data.BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtils.e("连接成功");
                // The update targets the connected device's MAC with the zip at filePath.
                // Notifications and packet receipt notifications are disabled, and the bond is not
                // kept.
                final DfuServiceInitiator starter = new DfuServiceInitiator(bleDevice.getMac())
                        .setDeviceName(bleDevice.getName())
                        .setKeepBond(false)
                        .setDisableNotification(true)
                        .setPacketsReceiptNotificationsEnabled(false)
                        .setPacketsReceiptNotificationsValue(10)
                        .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
                        .setZip(filePath);
                // 升级的过程中需要一个通知
                DfuServiceInitiator.createDfuNotificationChannel(ActivityUtils.getTopActivity());
                // Both the notification channel and the service start use the current top activity
                // as their context.
                starter.start(ActivityUtils.getTopActivity(), DfuService.class);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected,
                                       com.clj.fastble.data.BleDevice bleDevice,
                                       BluetoothGatt gatt,
                                       int status) {
                isDfu = false;
            }

            @Override
            public void onScanStarted(boolean success) {
                LogUtils.e("开始搜索：" + success);
            }

            @Override
            public void onScanning(com.clj.fastble.data.BleDevice result) {
                LogUtils.e("搜索中：" + result.getName());
            }
        });
    }

    private String getCommandStr(final byte[] command) {
        // Formats bytes as "[0x02, 0x47]"; an empty array gives "[]".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < command.length; i++) {
            sb.append(String.format("0x%02X", command[i]));
            if (i != command.length - 1) sb.append(", ");
        }
        return "[" + sb + "]";
    }
}
