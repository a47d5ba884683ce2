/*
 * Binds to a BLE or SPP Bluetooth service chosen by the launching intent, receives monitor packets
 * through a callback, and shows heart rate, toco, movement counts and battery level while
 * optionally recording a session. Packets arrive on the service's threads and are re-posted to a
 * main-thread Handler; a DataThread timer turns every second fresh packet into a beat on
 * MonitorView and advances the recording clock. While isRecord is set, each packet appends ten
 * values to lkWaveModel.data. Finishing writes that model as JSON, copies it and the service's
 * audio file into the record directory, stores a CheckRecord and uploads both files, through
 * OssService or a fallback API, before opening PlayActivity. Connection-status codes drive
 * reconnects, a data-loss watchdog and snapshot files of the recording so far.
 */
package com.taltavel.fhr.fhrCheck;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.jjs.elnovo.utils.DskSPUtils;
import com.elnovo.jjs.elnovo.utils.LogUtils;
import com.elnovo.jjs.elnovo.utils.YxzAppManager;
import com.elnovo.jjs.elnovo.utils.YxzRouterManager;
import com.elnovo.yixiaozu.R;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.app.base.YxzWebViewActivity;
import com.taltavel.app.vc.record.MainRecordActivity;
import com.taltavel.app.widet.Dialog.YxzTitleDialog;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.fhr.checkAndPlay.GSTIp;
import com.taltavel.fhr.fhrPlay.PlayActivity;
import com.taltavel.fhr.view.MonitorView;
import com.taltavel.fhr.setting.SettingAct;
import com.taltavel.greendao.CheckRecord;
import com.taltavel.greendao.RecordDBManager;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.lmtpdecorder.data.MhrData;
import com.taltavel.lmtpdecorder.data.VersionData;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.LKWaveModel;
import com.taltavel.model.UpImageOccResponse;
import com.taltavel.model.UploadModel;
import com.taltavel.net.AppConfig;
import com.taltavel.net.MineApiProvider;
import com.taltavel.net.OssService;
import com.taltavel.service.BLEBluetoothService;
import com.taltavel.service.BluetoothBaseService;
import com.taltavel.service.SPPBluetoothService;
import com.taltavel.util.Listener;
import com.taltavel.widget.ConfirmDialog;
import com.taltavel.widget.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * Also the click listener for its controls; onClick dispatches by view id.
 */
public class MonitorActivity extends BaseAct implements View.OnClickListener {
    /**
     * Codes 4 to 7 share handler with MSG_SERVICE_INFOR, MSG_SERVICE_DATA and REFRESH (1 to 3), so
     * all seven values must stay distinct.
     */
    public static final int CONNECT_SUCCESS = 4;
    public static final int RECONNECT_BLUE_SPP = 5;
    public static final int RECONNECT_BLUE_BLE = 6;
    public static final int BLUETOOTH_DISCONNECT = 7;//蓝牙读取数据异常主动断开连接（读取数据异常）
    private final int MSG_SERVICE_INFOR = 1;
    private final int MSG_SERVICE_DATA = 2;
    public final int REFRESH = 3;

    /**
     * Created anew on each CONNECT_SUCCESS and null until the first connection, which addSelfBeat
     * checks before using it.
     */
    private DataThread dataThread;
    /**
     * Replaced on each BLE "-1" status; onDestroy cancels its timer.
     */
    private DataLostDetector dataLostDetector;
    private BluetoothBaseService mBluetoothBaseService = null;
    private LinkedList<Listener.TimeData> dataList = new LinkedList<>();

    public boolean serveiceBindFlag = false;// 服务连接标志, true 为连接中

    private BluetoothDevice mBtDevice;
    private String device_type = null, device_name = null;
    /**
     * Set once the level-1 battery dialog has been shown, so that dialog appears at most once per
     * activity.
     */
    private boolean hasShow;
    private boolean isRefuse;

    private MonitorView mMonitorView;
    private TextView timingTv, tv_afm, tocoValueTv;
    private TextView afmTv;
    private TextView fhrTv, tocoTv;
    private TextView shoudongTV;

    /**
     * heartRate, tocoValue and afm are written on the main thread by handlerFhrData and read on
     * DataThread's timer thread to build each TimeData.
     */
    private int heartRate;
    private int tocoValue;
    private int afm;
    /**
     * Counts device-reported movement flags while recording; doCheckNow resets it to 0 on each
     * start.
     */
    private volatile int afmCount;
    /**
     * Server id from uploadFhrFile, or empty when the upload failed; passed to PlayActivity as
     * serviceId.
     */
    private String recordId;

    /**
     * Recording buffer: data holds ten integers per packet while recording, tlong the duration
     * from getRecordTime as a string, and begindate the service's audio file name parsed as a
     * long.
     */
    private LKWaveModel lkWaveModel;

    private Timer mTimer;
    /**
     * Cycles 3, 2, 1 and back to 3, because TimerHandler turns 0 into 3.
     */
    private int countDownTime = 3;
    public TipDialog tipDialog;
    /**
     * True from doCheckNow's start branch until finishRecord; gates timeTicks, lkWaveModel
     * appends, movement counting, toco collection and snapshot files.
     */
    private boolean isRecord;
    /**
     * Static cache read and refreshed by getHeartToken, shared by every instance of the activity.
     */
    private static String userToken;
    /**
     * Alternates between 0 and 1 on each new packet DataThread sees; only the 0 phase emits a
     * beat.
     */
    private int fish = 0;
    /**
     * Set by handlerFhrData on the main thread and cleared by DataThread's timer, acting as a
     * one-packet handoff between them.
     */
    private boolean hasNewData;
    /**
     * Last devicePower level, 0 to 4 for the levels the screen shows, logged when a recording
     * starts.
     */
    private int eFemdevicebattery;
    public ArrayList<Integer> tmpBuffer = new ArrayList<>();

    /**
     * Incremented once per two packets while recording; getRecordTime halves it.
     */
    private int timeTicks = 0;
    private String formatTime = null;
    /**
     * Pending toco-reset markers: checkTocoReset adds one and dispData spends one per recorded
     * packet by writing 1 in that packet's tenth slot.
     */
    private int tocoCounter;
    private boolean hasUploadBatteryLog;
    /**
     * Cleared on each startRecord; while false, missing or empty audio files are logged and
     * toasted.
     */
    private boolean isErrorUpload;
    private boolean isTipMsg;
    /**
     * Latest MhrData.mhr, copied into every TimeData that DataThread builds.
     */
    private int heartMhr;
    private boolean rangeCheckEnabled = true;
    /**
     * Set after managerDataToco shows the GSTIp dialog and never cleared, so the flat-toco check
     * succeeds at most once per activity.
     */
    private boolean tocoCheckDone = false;

    /**
     * Auto-finish threshold compared with getRecordTime when nc is true; set in onCreate from the
     * saved index.
     */
    public int acs;
    /**
     * Saved duration index, choosing the minute text in showAutoFhrEnd.
     */
    int autoIndex;
    /**
     * When true, refreshFhrData finishes the recording automatically once getRecordTime passes
     * acs.
     */
    public boolean nc;

    /**
     * Service audio file name captured at recording start; generateRecord and
     * reconnectBluetoothGenerateRecord look for <name>.mp3 in FileUtils.Audio_Path.
     */
    String audioLuckFileName;


    //处理子线程消息
    private final Handler handler = new Handler() {
        // The handler is built with the no-argument constructor during activity construction, so
        // it runs on the main looper; view updates from service callbacks and timer threads go
        // through it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SERVICE_DATA:
                    // Packet from dispData: copies values to fields, raises hasNewData, counts
                    // movements and updates the battery display.
                    handlerFhrData(msg);
                    break;
                case REFRESH:
                    // Posted by DataThread after each beat; updates the numeric labels and checks
                    // auto-finish.
                    refreshFhrData(msg);
                    break;
                case CONNECT_SUCCESS:
                    // A new DataThread is created on every successful connection; the one of an
                    // earlier connection (a reconnect) is stopped first.
                    if (dataThread != null) {
                        dataThread.stopSelf();
                    }
                    dataThread = new DataThread();
                    dataThread.start();
                    // Hides the waiting indicator that loadDeviceFromIntent shows for BLE devices.
                    dismissProgressHUD();
                    // A connection while isRecord is already true is a reconnect during a session,
                    // so the toast text differs.
                    if (isRecord) {
                        Toast.makeText(MonitorActivity.this, "医贝诺重链成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MonitorActivity.this, "医贝诺链接成功", Toast.LENGTH_SHORT).show();
                    }
                    TextView tv_basetitle_cetener = findViewById(R.id.tv_basetitle_cetener);
                    tv_basetitle_cetener.setText(UserInfoManager.getBirthWeek(MonitorActivity.this));
                    // The sound-button guide appears only until it has been dismissed once.
                    initGuide();
                    break;
                case RECONNECT_BLUE_SPP:

                    // Asks the bound service to reconnect; while recording, a snapshot file tagged
                    // "a" keeps the data collected so far.
                    if (mBluetoothBaseService != null) {
                        mBluetoothBaseService.reconnectBluetooth();
                    }
                    if (isRecord) {
                        uploadLog("蓝牙SPP重新连接");
                        reconnectBluetoothGenerateRecord("a");
                    }
                    break;
                case RECONNECT_BLUE_BLE:
                    // Same as the SPP case, with the snapshot tagged "r".
                    if (mBluetoothBaseService != null) {
                        mBluetoothBaseService.reconnectBluetooth();
                    }
                    if (isRecord) {
                        uploadLog("蓝牙BLE重新连接");
                        reconnectBluetoothGenerateRecord("r");
                    }
                    break;
                case BLUETOOTH_DISCONNECT:
                    // noteDialog shows at most one disconnect dialog until the user presses
                    // reconnect in it.
                    noteDialog("读取数据异常，蓝牙断开");
                    boolean isRecord = MonitorActivity.this.isRecord;
                    // Stopping DataThread ends beats and tick counting; while recording, a
                    // snapshot tagged "e" is then written.
                    if (dataThread != null) {
                        dataThread.stopSelf();
                    }
                    if (isRecord) {
                        reconnectBluetoothGenerateRecord("e");
                    }
                    dismissProgressHUD();
                    break;
            }
        }
    };

    private boolean hasShowReconnectDialog;
    private boolean hasShowDisconnectDialog;
    private ConfirmDialog.Builder deviceDialog;
    private boolean isListener = true;

    /**
     * run() only schedules the timer and returns, so the thread itself ends at once and the work
     * happens on the Timer's own thread every 100 ms. Packets arriving between two checks collapse
     * into one, because hasNewData is a flag rather than a counter.
     */
    private class DataThread extends Thread {
        Listener listener = new Listener();
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Example: packets A, B, C, D seen in turn set fish to 1, 0, 1, 0, so beats come
                // from B and D only.
                if (true == hasNewData) {
                    hasNewData = false;

                    if (fish == 0) {
                        fish = 1;
                    } else {
                        fish = 0;
                    }

                    if (fish == 0) {//每秒为两包数据
                        if (isRecord) {
                            // Advances only while recording, so getRecordTime keeps its last value
                            // between sessions until doCheckNow resets timeTicks.
                            timeTicks++;
                        }

                        // Combines the latest main-thread values with the packed status bytes from
                        // dispData and hands the same TimeData to the chart and to this thread's
                        // Listener.
                        Listener.TimeData td = new Listener.TimeData(heartRate, 0, tocoValue, heartMhr, status1, status2, afm);
                        mMonitorView.addBeat(td);
                        listener.addBeat(td);

                        // Label updates must run on the main thread, hence the message instead of
                        // a direct call.
                        handler.sendEmptyMessage(REFRESH);
                        int recordTime = getRecordTime();
                        formatTime = Listener.formatTime(recordTime);
                    }
                }
            }
        };

        public DataThread() {
        }

        @Override
        public void run() {
            // Fires immediately, then every 100 ms until stopSelf.
            timer.schedule(timerTask, 0, 100);
        }

        /**
         * Cancels both the task and the timer; a cancelled java.util.Timer cannot take new tasks,
         * so CONNECT_SUCCESS builds a new DataThread. Pending REFRESH messages are dropped so the
         * labels stop changing.
         */
        public void stopSelf() {
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            handler.removeMessages(REFRESH);
        }
    }

    /**
     * Bit-packed packet status built in dispData and copied into each TimeData.
     */
    public byte status1 = 0;
    public byte status2 = 0;
    public byte afmFlag = 0;

    /**
     * The binder is cast to the BLE or SPP service's BluetoothBinder according to device_type,
     * then the device is set, the connection started and mCallback attached.
     */
    private ServiceConnection mSCon = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //初始化数据源
            if (device_type != null) {
                if (device_type.equals("ble")) {
                    mBluetoothBaseService = ((BLEBluetoothService.BluetoothBinder) service).getService();
                    uploadLog("蓝牙服务BLE");
                } else if (device_type.equals("spp")) {
                    mBluetoothBaseService = ((SPPBluetoothService.BluetoothBinder) service).getService();
                    uploadLog("蓝牙服务SPP");
                }
            }
            //设置设备
            mBluetoothBaseService.setBluetoothDevice(mBtDevice);
            //开始连接
            mBluetoothBaseService.start();
            //设置回调
            mBluetoothBaseService.setCallback(mCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the reference cleared, addSelfBeat and checkTocoReset refuse to act and
            // openSetting rebinds instead of recording.
            mBluetoothBaseService = null;
            uploadLog("蓝牙服务断开连接");
        }
    };
    long lastUploadTime = 0;
    long lastMessageTime = 0;//最近一次收到数据时间

    /**
     * Called from the Bluetooth service; anything shown on screen is posted to handler, while
     * dispData and mhrData write fields and lkWaveModel directly on the calling thread.
     */
    BluetoothBaseService.Callback mCallback = new BluetoothBaseService.Callback() {
        @Override
        public void dispInfor(String infor) {
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.clear();
            bundle.putString("infor", infor);//数据
            msg.setData(bundle);
            msg.what = MSG_SERVICE_INFOR;
            handler.sendMessage(msg);
        }

        @Override
        public void dispServiceStatus(String status) {
            // Status "0" means connected; "-1", "-2" and "-3" are the disconnect and read-failure
            // cases; any other string is ignored.
            if (status != null) {
                if (status.equals("0")) {
                    handler.sendEmptyMessage(CONNECT_SUCCESS);
                    uploadLog("蓝牙连接成功");

                } else if (status.equals("-1")) {//ble断开连接
                    handler.sendEmptyMessage(RECONNECT_BLUE_BLE);
                    // Every BLE "-1" status replaces the previous detector with a new one that has
                    // its own Timer. It runs until it finds a second consecutive empty 25 s window.
                    if (dataLostDetector != null) {
                        dataLostDetector.timer.cancel();
                    }
                    dataLostDetector = new MonitorActivity.DataLostDetector();
                    dataLostDetector.startCounter();
                    if (isRecord) {
                        YxzAppManager.uploadCrashReport("蓝牙连接异常，尝试重新连接BLE" + Application.userToken());
                    }
                } else if (status.equals("-2")) {//spp断开连接
                    // Unlike the BLE branch, no data-loss watchdog is started here.
                    handler.sendEmptyMessage(RECONNECT_BLUE_SPP);
                    if (isRecord) {
                        YxzAppManager.uploadCrashReport("蓝牙连接异常，尝试重新连接SPP" + Application.userToken());
                    }
                } else if (status.equals("-3")) { //读取数据异常，蓝牙断开连接
                    handler.sendEmptyMessage(BLUETOOTH_DISCONNECT);
                    uploadLog("spp提示蓝牙断开连接");
                }
            }
        }

        // Appends one value to lkWaveModel.data, storing 0 in place of null so each packet always
        // fills the same number of slots.
        public void addData(Integer value) {
            if (value == null) {
                lkWaveModel.data.add(0);
            } else {
                lkWaveModel.data.add(value);
            }
        }

        @Override
        public void dispData(FhrData fhrData) {
            if ((System.currentTimeMillis() - lastUploadTime) > 15 * 1000) {
                lastUploadTime = System.currentTimeMillis();
            }

            // isListener is false from finishRecord until the next start, so packets arriving then
            // are dropped before reaching the screen or the recording.
            if (false == isListener) {
                return;
            }

            // status1 holds fhrSignal in bits 0-1, afmFlag in bit 2, fmFlag in bit 3 and tocoFlag
            // in bit 4; the masks keep only the lowest bit of each flag. Example: fhrSignal 2,
            // afmFlag 1, fmFlag 0, tocoFlag 1 gives 2 + 4 + 0 + 16 = 22.
            status1 = (byte) ((fhrData.fhrSignal & 0x03) + ((fhrData.afmFlag << 2) & 0x04) + ((fhrData.fmFlag << 3) & 0x08) + ((fhrData.tocoFlag << 4) & 0x10));
            // status2 holds devicePower in bits 0-2, isHaveFhr1 in bit 4, isHaveFhr2 in bit 5,
            // isHaveToco in bit 6 and isHaveAfm in bit 7, with bit 3 always 0. With bit 7 set the
            // cast byte is negative, for example 0x83 becomes -125.
            status2 = (byte) ((fhrData.devicePower & 0x07) + ((fhrData.isHaveFhr1 << 4) & 0x10) + ((fhrData.isHaveFhr2 << 5) & 0x20) + ((fhrData.isHaveToco << 6) & 0x40) + ((fhrData.isHaveAfm << 7) & 0x80));
            // Recorded layout, ten slots per packet: fhr1, fhr2, afm, toco, fhrSignal, afmFlag as
            // 0/1, fmFlag as 0/1, devicePower, a constant 0 and the toco-reset marker. Changing
            // this order changes the layout of the saved JSON data.
            if (isRecord) {
                addData(fhrData.fhr1);
                addData(fhrData.fhr2);
                addData(fhrData.afm & 0xFF);

                addData(fhrData.toco & 0xFF);
                addData(fhrData.fhrSignal & 0xFF);

                addData((fhrData.afmFlag & 0xFF) > 0 ? 1 : 0);
                addData((fhrData.fmFlag & 0xFF) > 0 ? 1 : 0);

                addData(fhrData.devicePower & 0xFF);
                addData(0);
                // One marker per pending reset: two quick resets mark two consecutive recorded
                // packets.
                if (tocoCounter > 0) {
                    tocoCounter--;
                    addData(1);
                } else {
                    addData(0);
                }
                afmFlag = fhrData.afmFlag;
            }

            // Only fhr1 is forwarded for display; fhr2 goes only into the recording.
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.clear();
            bundle.putInt("fhr1", fhrData.fhr1);
            bundle.putInt("toco", fhrData.toco);
            bundle.putInt("afm", fhrData.afm);
            bundle.putInt("fhrSignal", fhrData.fhrSignal & 0xFF);
            bundle.putInt("devicePower", fhrData.devicePower & 0xFF);

            bundle.putInt("isHaveFhr1", fhrData.isHaveFhr1 & 0xFF);
            bundle.putInt("isHaveToco", fhrData.isHaveToco & 0xFF);
            bundle.putInt("isHaveAfm", fhrData.isHaveAfm & 0xFF);

            // Normalised to 0 or 1 so handlerFhrData can compare against 1.
            bundle.putInt("afmFlag", (fhrData.afmFlag & 0xFF) > 0 ? 1 : 0);
            //数据
            msg.setData(bundle);
            msg.what = MSG_SERVICE_DATA;
            handler.sendMessage(msg);
        }

        @Override
        public void mhrData(MhrData mhrData) {
            heartMhr = mhrData.mhr;
        }

        @Override
        public void channelDataChanged(int channel) {
            // Channel 0 switches playback to channel 1 and channel 1 to channel 2; any other value
            // does nothing.
            Log.e("TAG", "channel：" + channel);
            if (channel == 0) {
                if (mBluetoothBaseService != null) {
                    mBluetoothBaseService.playChannel(1);
                }
            } else if (channel == 1) {
                if (mBluetoothBaseService != null) {
                    mBluetoothBaseService.playChannel(2);
                }
            }
        }

        @Override
        public void versionDataChanged(VersionData data) {
            Log.e("TAG", "version.main= " + data.cmd);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);
        ActivityStack.getActivityStack().pushActivity(this);
        ImmersionBar.with(this).statusBarColor(R.color.monitor_bar).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));
        //医贝诺 创建FHR存储目录
        FileUtils.makeRootDirectory(FileUtils.FHR_Path);
        //记录目录
        FileUtils.makeRootDirectory(FileUtils.Record_Path);

        TextView tv_basetitle_cetener = findViewById(R.id.tv_basetitle_cetener);
        tv_basetitle_cetener.setText(UserInfoManager.getBirthWeek(this));
        nc = UserInfoManager.getAutoComplete(this);
        /**
         * 0 20
         * 1 30
         * 2 40
         */
        int atCompleteIndex = UserInfoManager.getAtCompleteIndex(this);
        // Index 0, 1 and any other value give acs 1210, 1810 and 2410, each being the minute count
        // in seconds plus 10.
        autoIndex = atCompleteIndex;
        if (atCompleteIndex == 0) {
            acs = (10 + 1200);
        } else if (atCompleteIndex == 1) {
            acs = (10 + 1800);
        } else {
            acs = (10 + 2400);
        }
        // Must precede bindBlueService, which picks the service class from the device_type set
        // here.
        loadDeviceFromIntent();
        initView();
        bindBlueService();
        deviceDialog = new ConfirmDialog.Builder(this, R.layout.dialog_message);
        // Sizes the chart area from the screen height after the layout is set.
        updateViewFhr();

    }

    /**
     * The intent must carry device_type, because it is dereferenced at once. Only BLE shows the
     * waiting indicator, later dismissed on CONNECT_SUCCESS or BLUETOOTH_DISCONNECT.
     */
    private void loadDeviceFromIntent() {
        mBtDevice = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        device_type = getIntent().getStringExtra("device_type");
        if (device_type.equals("ble")) {
            showProgressHUD(this, "正在连接医贝诺设备,请耐心等待…");
        }
        device_name = getIntent().getStringExtra("device_name");
        lkWaveModel = new LKWaveModel();
    }

    /**
     * Fills the same fields as loadDeviceFromIntent from fixed values instead of the intent,
     * treating the device as BLE.
     */
    private void testDevice() {
        mBtDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:13:04:B6:C5:4B");
        device_type = "ble";
        device_name = "eFM602021080218";
        lkWaveModel = new LKWaveModel();
    }


    /**
     * Besides finding views, connects MonitorView to dataList and applies the saved toco setting,
     * which reaches the device only once the service is bound.
     */
    private void initView() {
        timingTv = (TextView) findViewById(R.id.time);
        afmTv = (TextView) findViewById(R.id.afm);
        fhrTv = (TextView) findViewById(R.id.fhr);
        tocoTv = (TextView) findViewById(R.id.toco);
        tocoValueTv = findViewById(R.id.tv_toco);
        tv_afm = findViewById(R.id.tv_afm);
        mMonitorView = (MonitorView) findViewById(R.id.fhrview);
        shoudongTV = (TextView) findViewById(R.id.tv_manua_view);

        shoudongTV.setText("手动胎动:0");
        findViewById(R.id.icon_settings_image).setOnClickListener(this);
        mMonitorView.setDataList(dataList);
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(this);
        findViewById(R.id.rlv_toco_reset).setOnClickListener(this);
        findViewById(R.id.rlv_record).setOnClickListener(this);
        findViewById(R.id.rlv_hmBt_monitor).setOnClickListener(this);
        findViewById(R.id.monitor_bar_heart).setOnClickListener(this);
        findViewById(R.id.tv_record_view).setOnClickListener(view -> {
            jumpRecodVC();
        });
        findViewById(R.id.rl_customer).setOnClickListener(view -> {
            lookCustomer();
        });
        updateHeartSettings();
    }

    private void lookCustomer() {
        YxzRouterManager.getInstance().qyuJumpCustomer();
    }

    /**
     * The confirm callback closes the activity; the dialog attaches to whichever activity
     * MyActivityManager reports as current.
     */
    private void jumpSppError() {

        TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
            finish();
        }, view -> {
        });
        tipDialog.setSureBtnText("确定").setContent("蓝牙服务链接异常,请重启设备,退出App重新进入,进行蓝牙绑定,重新监护。").hideCancel().show(Gravity.BOTTOM);
    }

    /**
     * While recording only a notice appears and no navigation happens.
     */
    private void jumpRecodVC() {
        if (isRecord) {
            TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
            }, view -> {
            });
            tipDialog.setSureBtnText("确定").setContent("监护中，切换页面请先停止监护").hideCancel().show(Gravity.BOTTOM);
        } else {
            Intent intent = new Intent(this, MainRecordActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shown on the first recording start only, because isTipMsg is never cleared.
     */
    private void connectSuccessAlert() {
        if (isTipMsg) {
            return;
        }
        isTipMsg = true;
        new YxzTitleDialog(this, view -> {
        }).setTitle("温馨提示").setContent("为了更有效的监测结果,请务必确保设备电力充足并保持开机状态,并保持在当前监测界面,监测时请保持心态放松、平静").setBtnText("确定").show(Gravity.BOTTOM);
    }

    /**
     * Runs on the main thread for each packet: stores display values, raises hasNewData for
     * DataThread, counts movements, updates the battery display and finally checks the
     * long-session limit.
     */
    private void handlerFhrData(Message msg) {
        heartRate = msg.getData().getInt("fhr1");
        tocoValue = msg.getData().getInt("toco");
        afm = msg.getData().getInt("afm");

        // During the first 10 s of recording toco values are collected; after that each packet
        // runs managerDataToco's flat-signal check on the list collected then.
        if (isRecord) {
            int recordTime = getRecordTime();
            if (recordTime > 10) {
                managerDataToco();
            } else {
                tocoArray.add(tocoValue);
            }
        }


        hasNewData = true;
        // Device-reported movements count only while recording and also place a marker on the
        // chart.
        if (isRecord && msg.getData().getInt("afmFlag") == 1) {
            afmCount++;
            afmTv.setText(String.valueOf(afmCount));
            mMonitorView.addAutoBeat();
        }
        int devicePower = msg.getData().getInt("devicePower");
        eFemdevicebattery = devicePower;
        //-电量判断
        if (devicePower == 0) {//电量1%
            findViewById(R.id.iv_battery).setBackgroundResource(R.drawable.hb_bettery_5);
            TextView iv_battery_tv = findViewById(R.id.iv_battery_tv);
            iv_battery_tv.setText("1%");
            // The level-0 log is sent once per activity.
            if (hasUploadBatteryLog == false) {
                uploadLog("设备处于低电量");
                hasUploadBatteryLog = true;
            }

        } else if (devicePower == 1) {
            //-电量判断
            if (hasShow == false) {
                uploadLog("设备电量低，为了更好的监护体验，请尽快充电！");
                hasShow = true;
                // While recording, the dialog's second callback stops the recording; otherwise it
                // closes the screen.
                if (isRecord) {
                    TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
                    }, view -> {
                        //录制暂停了
                        finishRecord();
                    });
                    tipDialog.setSureBtnText("确定").setCancelBtnText("暂停监护").setContent("设备电量低，为了更好的监护体验，请尽快充电！").show(Gravity.BOTTOM);
                } else {
                    TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
                    }, view -> {
                        finish();
                    });
                    tipDialog.setSureBtnText("继续监护").setCancelBtnText("知道了").setContent("设备电量低，为了更好的监护体验，请尽快充电！").show(Gravity.BOTTOM);
                }
            }
            TextView iv_battery_tv = findViewById(R.id.iv_battery_tv);
            iv_battery_tv.setText("25%");
            ImageView iv_battery = findViewById(R.id.iv_battery);
            iv_battery.setBackgroundResource(R.drawable.hb_bettery_20);
        } else if (devicePower == 2) {//电量50%
            TextView iv_battery_tv = findViewById(R.id.iv_battery_tv);
            iv_battery_tv.setText("50%");
            ImageView iv_battery = findViewById(R.id.iv_battery);
            iv_battery.setBackgroundResource(R.drawable.hb_bettery_40);
        } else if (devicePower == 3) {//电量75%
            TextView iv_battery_tv = findViewById(R.id.iv_battery_tv);
            iv_battery_tv.setText("75%");
            ImageView iv_battery = findViewById(R.id.iv_battery);
            iv_battery.setBackgroundResource(R.drawable.hb_bettery_60);
        } else if (devicePower == 4) {//电量100%
            TextView iv_battery_tv = findViewById(R.id.iv_battery_tv);
            iv_battery_tv.setText("100%");
            ImageView iv_battery = findViewById(R.id.iv_battery);
            iv_battery.setBackgroundResource(R.drawable.hb_bettery_80);
        }
        fhrTimeEnd();
    }

    private void refreshFhrData(Message msg) {
        // Heart rate outside 50..240 and toco outside 0..100 show "---"; for example 245 shows
        // dashes while 240 shows the number.
        if (heartRate < 50 || heartRate > 240) {
            fhrTv.setText("---");
        } else {
            if (fhrTv != null) {
                fhrTv.setText("" + heartRate);
            }
        }

        if (tocoValue > 100 || tocoValue < 0) {
            tocoTv.setText("---");
        } else {
            tocoTv.setText("" + tocoValue);
        }

        if (formatTime != null) {
            if (isRecord) {
                timingTv.setText(formatTime);
            }
        }
        int recordTime = getRecordTime();
        // Example: with nc on and index 1, acs is 1810, so the first refresh with getRecordTime
        // 1811 (timeTicks at least 3622) calls finishRecord, once only thanks to hasShowFinishTip.
        if (nc) {
            if (recordTime > acs) {
                if (hasShowFinishTip == false) {
                    hasShowFinishTip = true;
                    //到达时间停止 记录
                    finishRecord();
                }
            }
        }
    }

    //结束监护弹框
    public TipDialog fhrEndDialog = null;
    /**
     * Once true, fhrTimeEnd shows no further end dialog for this activity.
     */
    public boolean isShowFhrEnd = false;
    boolean hasShowFinishTip = false;

    /**
     * Minute text follows autoIndex (0, 1, otherwise: 20, 30, 40); if building or showing the
     * dialog throws, the recording is finished directly.
     */
    private void showAutoFhrEnd() {
        String time = "";
        if (autoIndex == 0) {
            time = "20分钟";
        } else if (autoIndex == 1) {
            time = "30分钟";
        } else {
            time = "40分钟";
        }

        try {
            TipDialog fhrEndDialog = new TipDialog(this, view -> {//结束本次监测
                finishRecord();
            }, view -> {//取消结束
            });
            fhrEndDialog.setSureBtnText("结束").setCancelBtnText("继续监护").setContent("监护时长已达" + time + "是否结束监护？").show(Gravity.BOTTOM);
        } catch (Exception exception) {
            uploadLog("自动胎心监护停止弹框异常");
            finishRecord();
        }


    }

    /**
     * Index 0..3 labels the toco control with 0, 10, 15 or 20, and any other index with 0. The raw
     * index, not that number, is what initTocoReset sends to the device.
     */
    private void updateHeartSettings() {
        if (tocoValueTv != null && tv_afm != null) {
            int index = UserInfoManager.getFocoIndex(this);
            /**
             * 0 关闭
             * 1 10
             * 2 15
             * 3 20
             */
            int num = 0;
            if (index == 0) {
                num = 0;
            } else if (index == 1) {
                num = 10;
            } else if (index == 2) {
                num = 15;
            } else if (index == 3) {
                num = 20;
            }
            tocoValueTv.setText("宫缩(" + num + ")");
            initTocoReset();
        }
    }


    //绑定蓝牙服务
    private void bindBlueService() {
        // A previous binding is released first through unbindBluerService. The flag is set right
        // after bindService whatever it returns; the service reference itself arrives later in
        // mSCon.
        if (serveiceBindFlag) {
            String name = "";
            if (device_type != null) {
                if (device_type.equals("ble")) {
                    name = "启动BLE服务";
                } else if (device_type.equals("spp")) {
                    name = "启动SPP服务";
                }
            }
            unbindBluerService("绑定过蓝牙服务，提示弹框重新连接:" + name);
        }
        Class<?> cls = null;
        if (device_type != null) {
            if (device_type.equals("ble")) {
                cls = BLEBluetoothService.class;
            } else if (device_type.equals("spp")) {
                cls = SPPBluetoothService.class;
            }
        }
        bindService(new Intent(this, cls), mSCon, Context.BIND_AUTO_CREATE);
        serveiceBindFlag = true;
    }

    /**
     * The guard is reset only by the reconnect button, so after a cancel this dialog does not
     * appear again for the activity.
     */
    private void showReConnectTip() {
        if (hasShowReconnectDialog) {
            return;
        }
        hasShowReconnectDialog = true;
        TextView tv_basetitle_cetener = findViewById(R.id.tv_basetitle_cetener);
        tv_basetitle_cetener.setText("蓝牙断开...");
        TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
            uploadLog("手动重新连接蓝牙");
            reconnectBindService();
            TextView tv_basetitle_cetener1 = findViewById(R.id.tv_basetitle_cetener);
            tv_basetitle_cetener1.setText("蓝牙连接中...");
            hasShowReconnectDialog = false;
        }, view -> {
        });
        tipDialog.setSureBtnText("再次连接").setCancelBtnText("取消").setContent("蓝牙断开链接，请检查监护仪或手机蓝牙，并尝试重新连接").show(Gravity.BOTTOM);
    }

    /**
     * Cancels the current service before rebinding; bindBlueService then unbinds the old
     * connection because serveiceBindFlag is still true.
     */
    private void reconnectBindService() {
        if (mBluetoothBaseService != null) {
            mBluetoothBaseService.cancel();
            mBluetoothBaseService = null;
        }
        bindBlueService();
    }


    /**
     * Same guard rule as showReConnectTip; here the cancel button ends the session through
     * closeRecord.
     */
    private void noteDialog(String content) {
        if (hasShowDisconnectDialog) {
            return;
        }
        hasShowDisconnectDialog = true;
        TextView tv_basetitle_cetener = findViewById(R.id.tv_basetitle_cetener);
        tv_basetitle_cetener.setText("蓝牙断开...");
        TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
            uploadLog("手动重新连接蓝牙");
            reconnectBindService();
            hasShowDisconnectDialog = false;
            TextView tv_basetitle_cetener1 = findViewById(R.id.tv_basetitle_cetener);
            tv_basetitle_cetener1.setText("蓝牙连接中...");
        }, view -> {
            closeRecord();
        });
        tipDialog.setSureBtnText("再次连接").setCancelBtnText("退出监测").setContent("蓝牙断开连接，请检查监护仪或手机蓝牙，并尝试再次连接，重新监护").show(Gravity.BOTTOM);

    }

    /**
     * Saves whatever was recorded locally without uploading, then closes the screen.
     */
    private void closeRecord() {
        uploadLog("蓝牙断开后没有继续监护");
        if (mBluetoothBaseService != null) {
            mBluetoothBaseService.cancel();
            mBluetoothBaseService = null;
        }
        saveFhrData(false);
        finish();
    }

    //断开蓝牙服务
    private void unbindBluerService(String source) {
        // Any exception, such as the IllegalArgumentException Android throws when unbinding a
        // connection that is not bound, is swallowed, leaving serveiceBindFlag and the service
        // reference unchanged.
        try {
            unbindService(mSCon);
            serveiceBindFlag = false;
            if (mBluetoothBaseService != null) {
                mBluetoothBaseService.cancel();
                mBluetoothBaseService = null;
            }
            uploadLog("蓝牙服务解除绑定:" + source);
        } catch (Exception e) {

        }

    }

    /**
     * Count of user-pressed movements shown in shoudongTV.
     */
    private volatile int aManualCount = 0;

    /**
     * Synchronized increment of afmCount with a label update; the label still has to be touched
     * from the main thread.
     */
    private synchronized void addfmCount() {
        afmCount++;
        afmTv.setText(String.valueOf(afmCount));
    }

    @Override
    public void onClick(View v) {
        // The record control goes through openSetting; the settings icon toggles sound rather than
        // opening SettingAct.
        if (v.getId() == R.id.rlv_hmBt_monitor) {//手动胎动
            addSelfBeat();
        } else if (v.getId() == R.id.monitor_bar_heart) {
            jumpBeatWeb();
        } else if (v.getId() == R.id.rlv_toco_reset) {//宫缩复位
            checkTocoReset("宫缩复位点击");
        } else if (v.getId() == R.id.rlv_record) {//开始/结束录制
            openSetting();
        } else if (v.getId() == R.id.iv_basetitle_leftimg) {//page- 返回
            backAction();
        } else if (v.getId() == R.id.icon_settings_image) {//dsk -- audio - 按钮点击
            monitorAudioStatus();
        }
    }

    private void jumpBeatWeb() {
        Intent intent = new Intent(this, YxzWebViewActivity.class);
        startActivity(intent);
    }


    //手动胎动
    private void addSelfBeat() {
        // Requires a bound service and a DataThread, which exists only after the first
        // CONNECT_SUCCESS. One press updates the manual counter, the Listener's beatTimes and the
        // chart, and sends the FM command to the device.
        if (mBluetoothBaseService == null) {
            Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
            return;
        } else if (dataThread == null) {
            Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
            return;
        }
        aManualCount++;
        shoudongTV.setText("手动胎动:" + String.valueOf(aManualCount));

        dataThread.listener.beatTimes++;
        mMonitorView.addSelfBeat();
        mBluetoothBaseService.setFM();
    }

    //宫缩复位
    private void checkTocoReset(String tip) {
        // Incrementing tocoCounter marks the next recorded packet, the chart gets a reset marker
        // and the saved index is sent to the device again.
        if (mBluetoothBaseService == null) {
            Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
            return;
        }
        tocoCounter++;
        mMonitorView.addTocoReset();
        initTocoReset();
    }

    /**
     * Sends nothing while the service is unbound; doCheckNow and every checkTocoReset call it
     * again.
     */
    private void initTocoReset() {
        if (mBluetoothBaseService != null) {
            int tocoIndex = UserInfoManager.getFocoIndex(this);
            mBluetoothBaseService.setTocoReset(tocoIndex);
        }
    }

    //设置  page - 返回
    private void backAction() {
        // While recording only a notice appears. Otherwise earlier recorded data is saved without
        // upload, the service is stopped and the activity finishes.
        if (isRecord) {
            TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
            }, view -> {
            });
            tipDialog.setSureBtnText("确定").setContent("监护中，切换页面请先停止监护").hideCancel().show(Gravity.BOTTOM);
        } else {
            if (isRecord) {
                uploadLog("监护中，切换页面请先停止监护");
            } else {
                uploadLog("没有监护直接返回");
                saveFhrData(false);
            }
            bleCancel();
            finish();
        }
    }

    /**
     * Runs generateRecord only when data exists and tlong was set, which doCheckNow does on start;
     * an activity that never recorded writes nothing.
     */
    private void saveFhrData(boolean isUpload) {
        if (lkWaveModel != null && lkWaveModel.data.size() > 0 && lkWaveModel.tlong != null) {
            generateRecord(isUpload);
        }
    }

    //设置  page - 右上角 - 设置
    private void heartSettings() {
        if (isRecord) {
            TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
            }, view -> {
            });
            tipDialog.setSureBtnText("确定").setContent("监护中，切换页面请先停止监护").hideCancel().show(Gravity.BOTTOM);
        } else {
            Intent intent = new Intent(this, SettingAct.class);
            startActivity(intent);
        }
    }

    //返回
    @Override
    public void onBackPressed() {
        // onKeyDown consumes KEYCODE_BACK and sends it to backAction, so back-key presses handled
        // there do not reach this method.
        super.onBackPressed();
        bleCancel();
        finish();
    }


    /**
     * Finishes the service's recording if one is running before cancelling the connection, then
     * stops DataThread and clears the chart.
     */
    private void bleCancel() {
        if (mBluetoothBaseService != null && mBluetoothBaseService.getRecordStatus()) {
            mBluetoothBaseService.recordFinished();
        }
        if (mBluetoothBaseService != null) {
            mBluetoothBaseService.cancel();
        }
        if (dataThread != null) {
            dataThread.stopSelf();
            mMonitorView.clear();
        }
    }

    /**
     * Chooses by getRecordTime: under 120, under 1200, or more. In the two short cases the ending
     * action is the dialog's second callback, in the long case its first; each calls doCheckNow,
     * which finishes because isRecord is true.
     */
    private void showEndTip() {
        int recordTime = getRecordTime();
        if (recordTime < 2 * 60) {
            TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
            }, view -> {
                doCheckNow();
            });
            tipDialog.setSureBtnText("继续监护").setCancelBtnText("强制退出").setContent("确定完成本次监护吗？您的监护未满2分钟，不能提交AI评分及医生判读")
                    .show(Gravity.BOTTOM);
        } else if (recordTime < 20 * 60) {
            TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
            }, view -> {
                doCheckNow();
            });
            tipDialog.setSureBtnText("继续监护").setCancelBtnText("强制退出").setContent("本次您的监护未满20分钟，无法提交AI评分及医生判读，请继续监护！").show(Gravity.BOTTOM);
        } else {
            TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
                doCheckNow();
            }, view -> {
            });
            tipDialog.setSureBtnText("确定").setCancelBtnText("继续监护").setContent("确定完成本次监护吗?").show(Gravity.BOTTOM);
        }

    }


    /**
     * true shows the start label and icon, false the stop label and icon.
     */
    private void updateRecordView(boolean isOpen) {//录制按钮状态
        if (isOpen) {
            TextView tv_record = findViewById(R.id.tv_record);
            tv_record.setText("开始录制");
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_record_btn_yxz);
            ImageView imageView = findViewById(R.id.tv_record_img);
            imageView.setImageBitmap(bitmap);
        } else {
            TextView tv_record = findViewById(R.id.tv_record);
            tv_record.setText("终止录制");
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_stop_btn_yxz);
            ImageView imageView = findViewById(R.id.tv_record_img);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Toggles recording and needs a non-null mBluetoothBaseService. If the service is not reading
     * it only rebinds; if it is reading and recording while isRecord is set it finishes; otherwise
     * it starts a new session.
     */
    private void doCheckNow() {
        boolean readingStatus = mBluetoothBaseService.getReadingStatus();
        if (readingStatus) {
            boolean recordStatus = mBluetoothBaseService.getRecordStatus();
            if (recordStatus) {
                if (isRecord) {
                    uploadLog("结束监测");
                    finishRecord();
                    return;
                }
            }
            connectSuccessAlert();
            uploadLog("开始监测:" + System.currentTimeMillis() + ":设备电量:" + eFemdevicebattery);
            clearData();
            mBluetoothBaseService.setFhrVolume(100);
            mBluetoothBaseService.recordStart();
            initTocoReset();//初始化宫缩
            String fileName = mBluetoothBaseService.auduioFileName;
            audioLuckFileName = fileName;
            isRecord = true;
            isListener = true;
            //************************ 初始化json数据 ************************
            lkWaveModel.data.clear();
            lkWaveModel.tlong = String.valueOf(0);
            // The service's audio file name must be a decimal long, or parseLong throws
            // NumberFormatException; begindate later names the JSON file.
            lkWaveModel.begindate = Long.parseLong(fileName);
            afmCount = 0;
            timeTicks = 0;
            updateRecordView(false);
            shoudongTV.setText("手动胎动:0");
            Handler handler = new Handler();
            // A second toco reset one second after start increments tocoCounter, so one of the
            // first recorded packets carries the reset marker.
            handler.postDelayed(() -> {
                checkTocoReset("延迟调用宫缩复位");
            }, 1000);
        } else {
            bindBlueService();
        }
    }

    /**
     * Without a service it only rebinds; the user presses again once connected.
     */
    public void openSetting() {
        if (mBluetoothBaseService == null) {
            bindBlueService();
            return;
        }

        startRecord();
    }


    private void startRecord() {
        // Cleared so that file failures in this session are reported.
        isErrorUpload = false;
        checkPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void checkPermission() {
        // Routes by isRecord: an active recording gets the end prompt, otherwise doCheckNow starts
        // one.
        if (isRecord) {
            showEndTip();
        } else {
            doCheckNow();
        }
    }

    /**
     * Clearing isRecord and isListener first stops DataThread from advancing timeTicks and
     * dispData from appending, so tlong and the data match what generateRecord writes. The
     * service's recording is closed before generateRecord looks for its audio file;
     * mBluetoothBaseService must be non-null.
     */
    private void finishRecord() {
        isRecord = false;
        isListener = false;
        mBluetoothBaseService.recordFinished();
        generateRecord();
        updateRecordView(true);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    /**
     * Resets labels, timeTicks and the chart; afmCount is reset separately in doCheckNow.
     */
    private void clearData() {
        afmTv.setText("---");
        fhrTv.setText("---");
        timeTicks = 0;
        mMonitorView.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("TAG", "onKeyDown: " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backAction();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels the watchdog timer, which would otherwise keep posting to handler, and releases
        // the service binding.
        super.onDestroy();
        if (dataLostDetector != null) {
            dataLostDetector.timer.cancel();
        }
        unbindBluerService("自动");
    }

    @Override
    protected void onResume() {
        // Re-reads the saved toco index on each return so the label and the device setting follow
        // it.
        super.onResume();
        updateHeartSettings();
        YxzRouterManager.refreshLoginStatus();
    }

    /**
     * Uses the screen height, held in dimenWidth, capped at 2252: height = ceil(h / 2252 ×
     * dip2px(300)), capped at 825 px, with the width left at its layout value. Example: h 1126 and
     * dip2px(300) of 900 give 0.5 × 900 = 450.
     */
    private void updateViewFhr() {
        float dimenWidth = com.elnovo.jjs.elnovo.update.apkupdata.DeviceUtils.getScreenHeight(this);
        float dimenWidthW = com.elnovo.jjs.elnovo.update.apkupdata.DeviceUtils.getScreenWidth(this);
        float max_w = 2252;
        if (dimenWidth > max_w) {
            dimenWidth = 2252;
        }
        View fhrView_ll = findViewById(R.id.fhrView_ll);
        ViewGroup.LayoutParams params = fhrView_ll.getLayoutParams();
        float v = dimenWidth / max_w;
        int dp = AppUtils.dip2px(this, 300);
        int ivWidth = (int) Math.ceil(v * dp);
        if (ivWidth > 825) {
            ivWidth = 825;
        }
        setWH(fhrView_ll, params.width, ivWidth);
    }

    public void setWH(View v1, int width, int height) {
        ViewGroup.LayoutParams lp = v1.getLayoutParams();
        lp.width = width;
        lp.height = height;
        v1.setLayoutParams(lp);
    }

    /**
     * Integer division halves timeTicks, for example 7 gives 3; callers compare the result with
     * second counts such as 120 and 1200.
     */
    public int getRecordTime() {
        return (int) Math.floor(timeTicks / 2);
    }


    //倒计时
    private final Handler TimerHandler = new Handler() {
        // Receives the decremented value posted from timerTask's timer thread and turns 0 back
        // into 3.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countDownTime = (int) msg.obj;
            if (countDownTime == 0) {//重新开始新的计时
                countDownTime = 3;
            }
        }
    };

    /**
     * Schedules a single decrement one second later on a new Timer kept in mTimer.
     */
    private void timerTask() {
        mTimer = new Timer();
        TimerTask taskTr = new TimerTask() {
            @Override
            public void run() {
                countDownTime--;
                Message message = new Message();
                message.obj = countDownTime;
                TimerHandler.sendMessage(message);
            }
        };
        mTimer.schedule(taskTr, 1000);//一秒后执行
    }

    //实时数据上传
    private void realTimeDataUpload() throws Exception {
        // Sends the buffered values as one comma-joined string keyed by begindate, emptying
        // tmpBuffer first; every response is ignored.
        String join = TextUtils.join(",", tmpBuffer);
        tmpBuffer.clear();

        MineApiProvider.getInstance().realTimeData(lkWaveModel.begindate + "", join, getHeartToken(), new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {

            }
        });
    }

    /**
     * Writes a snapshot of the recording so far without ending it. The JSON goes to
     * Audio_Path/<begindate>.json and is copied to Record_Path as y_<millis><source><name>, so
     * each reconnect leaves its own copy. Sources used are "a" for SPP reconnect, "r" for BLE
     * reconnect and "e" for a read failure.
     */
    private void reconnectBluetoothGenerateRecord(String source) {
        if (!isRecord) {
            return;
        }
        lkWaveModel.tlong = String.valueOf(getRecordTime());
        String json = "";
        try {
            json = JSON.toJSONString(lkWaveModel);
        } catch (Exception e) {
            uploadLog("json序列化异常使用Gson:" + source);
            Gson gson = new Gson();
            json = gson.toJson(lkWaveModel);
        }
        long currentTimeMillis = System.currentTimeMillis();
        //保存
        String json_file_name = lkWaveModel.begindate + ".json";
        String fhr_json_audio_path = FileUtils.Audio_Path + json_file_name;
        // Deleting first means the file holds only this serialization after the append.
        if (FileUtils.isFileExit(fhr_json_audio_path)) {
            FileUtils.deleteFile(fhr_json_audio_path);
        }
        //写入数据
        FileUtils.makeFilePath(FileUtils.Audio_Path, json_file_name);
        boolean isOk = FileUtils.appendFile(fhr_json_audio_path, json);

        if (!isOk) {
            uploadLog(source + "数据生成失败");
            return;
        }
        String fhrJsonRecordPath = FileUtils.Record_Path + "y_" + currentTimeMillis + source + json_file_name;


        if (FileUtils.isFileExit(fhr_json_audio_path)) {
            FileUtils.copy(fhr_json_audio_path, fhrJsonRecordPath);
        } else {
            uploadLog(source + "胎心监护数据生成失败");
            return;
        }


        //保存音频数据
        String audioPath = FileUtils.Audio_Path + "" + audioLuckFileName + ".mp3";
        String audioFilePath = "";
        if (FileUtils.isFileExit(audioPath)) {
            audioFilePath = audioLuckFileName + ".mp3";
        } else {
            if (isErrorUpload == false) {
                uploadLog("蓝牙重连音频文件没有找到");
            }
            audioFilePath = FileUtils.getAudioFilePath(json_file_name, FileUtils.Audio_Path);
        }
        String tempRecordPath = FileUtils.Record_Path + "y_" + currentTimeMillis + source + audioLuckFileName + ".mp3";
        if (!TextUtils.isEmpty(audioFilePath)) {
            FileUtils.copy(FileUtils.Audio_Path + audioFilePath, tempRecordPath);
        } else {
            if (isErrorUpload == false) {
                uploadLog("蓝牙重连音频文件生成失败");
            }
        }
    }

    /**
     * Replaces nulls in place, for example [5, null, 7] becomes [5, 0, 7].
     */
    public static void replaceNullWithZero(ArrayList<Integer> list) {
        for (int i = 0; i < list.size(); i++) {
            Integer size = 0;
            if (list.get(i) == null) {
                list.set(i, size);
            }
        }
    }

    /**
     * Writes the finished recording: JSON to Audio_Path and copied to Record_Path, audio located
     * and copied to Record_Path, a CheckRecord inserted into the database and, if isUpload, the
     * upload chain started. Each failed step logs and returns, so later steps never run on a
     * missing file.
     */
    private void generateRecord(boolean isUpload) {
        int recordTime = getRecordTime();
        lkWaveModel.tlong = String.valueOf(recordTime);

        //避免收到空数据null  存0
        ArrayList<Integer> data = lkWaveModel.data;
        replaceNullWithZero(data);
        lkWaveModel.data = data;


        String json = "";
        try {
            // WriteNullNumberAsZero writes null numeric fields as 0; the Gson fallback uses pretty
            // printing.
            json = JSON.toJSONString(lkWaveModel, SerializerFeature.WriteNullNumberAsZero);
        } catch (Exception e) {
            uploadLog("json序列化异常使用Gson:");
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setPrettyPrinting();
            json = gsonBuilder.create().toJson(lkWaveModel);
        }

        //保存
        String json_file_name = lkWaveModel.begindate + ".json";
        String fhr_json_audio_path = FileUtils.Audio_Path + json_file_name;
        if (FileUtils.isFileExit(fhr_json_audio_path)) {
            FileUtils.deleteFile(fhr_json_audio_path);
        }
        //写入数据
        FileUtils.makeFilePath(FileUtils.Audio_Path, json_file_name);
        boolean isOk = FileUtils.appendFile(fhr_json_audio_path, json);

        if (!isOk) {
            uploadLog("数据生成失败");
            Toast.makeText(MonitorActivity.this, "Json 文件生成失败！", Toast.LENGTH_LONG).show();
            return;
        }
        String fhrJsonRecordPath = FileUtils.Record_Path + json_file_name;


        if (FileUtils.isFileExit(fhr_json_audio_path)) {
            FileUtils.copy(fhr_json_audio_path, fhrJsonRecordPath);
        } else {
            uploadLog("胎心监护数据生成失败");
            Toast.makeText(MonitorActivity.this, "胎心监护数据生成失败", Toast.LENGTH_SHORT).show();
            return;
        }


        //保存音频数据
        String audioPath = FileUtils.Audio_Path + "" + audioLuckFileName + ".mp3";
        String audioFilePath = "";
        if (FileUtils.isFileExit(audioPath)) {
            audioFilePath = audioLuckFileName + ".mp3";
        } else {
            if (isErrorUpload == false) {
                uploadLog("音频文件没有找到");
            }
            audioFilePath = FileUtils.getAudioFilePath(json_file_name, FileUtils.Audio_Path);
        }

        if (TextUtils.isEmpty(audioFilePath)) {
            if (isErrorUpload == false) {
                uploadLog("音频文件生成失败");
                Toast.makeText(MonitorActivity.this, "音频文件生成失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        String tempRecordPath = FileUtils.Record_Path + audioFilePath;
        FileUtils.copy(FileUtils.Audio_Path + audioFilePath, tempRecordPath);
        File audiofile = new File(tempRecordPath);
        long size = audiofile.length();
        // File.length() also returns 0 when the copy does not exist, so a missing or empty audio
        // copy stops before the record is stored.
        if (size <= 0) {
            if (isErrorUpload == false) {
                Toast.makeText(MonitorActivity.this, "音频文件生成失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }


        Date date = new Date();
        //保存本地
        CheckRecord checkRecord = new CheckRecord();
        // Date.getSeconds() gives 0..59, so begindate 123456 at second 7 gives the id "123456_7".
        checkRecord.id = lkWaveModel.begindate + "_" + date.getSeconds();
        checkRecord.checkDuration = lkWaveModel.tlong;
        checkRecord.fhrPath = json_file_name;
        checkRecord.audioPath = audioFilePath;
        checkRecord.createTime = System.currentTimeMillis() + "";
        checkRecord.deviceName = device_name;


        // A database failure is only logged; the upload still goes ahead.
        try {
            RecordDBManager.insertARecord(checkRecord);
        } catch (Exception exception) {
            uploadLog("本地保存失败:" + exception.getMessage());
        }

        if (isUpload) {
            // audioPath here is the full Audio_Path location, not the copied name held in
            // checkRecord.audioPath.
            doUpload("", checkRecord, audioPath);
        }

    }


    private void generateRecord() {
        // Default used by finishRecord: store and upload.
        generateRecord(true);
    }

    /**
     * Shows progress, logs which record files are missing, then requests an OssService token:
     * success uploads through OssService, failure falls back to doUploadFileWithMethod.
     */
    private void doUpload(String enquire, CheckRecord checkRecord, String audioFilePath) {
        showProgressHUD(this, "数据处理中...");
        String record_audio_path = FileUtils.Record_Path + checkRecord.audioPath;
        String record_fhr_path = FileUtils.Record_Path + checkRecord.fhrPath;

        if (!FileUtils.isFileExit(record_audio_path) || !FileUtils.isFileExit(record_fhr_path)) {
            uploadLog("音频文件:" + FileUtils.isFileExit(record_audio_path) + "胎心文件:" + FileUtils.isFileExit(record_fhr_path));
        }

        OssService.getInstance().initOSSToken(new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
                uploadFile(enquire, checkRecord, audioFilePath);
            }

            @Override
            public void onFail(String errorMsg) {
                dismissProgressHUD();
                uploadLog("OSS初始化失败" + errorMsg);
                doUploadFileWithMethod("", checkRecord, audioFilePath);
            }

        });
    }

    /**
     * Builds prod/taltavel/<category>/<mUserId>/<year>/<month>/<fileName>, where month is
     * DateTimeUtil.getMonth plus one followed by a slash.
     */
    public String createObjectKey(String category, String fileName) {
        String year = String.valueOf(DateTimeUtil.getYear(System.currentTimeMillis()));
        String month = (DateTimeUtil.getMonth(System.currentTimeMillis()) + 1) + "/";
        String pathRule = year + "/" + month;

        return "prod/taltavel/" + category + "/" + Application.mUserId + "/" + pathRule + fileName;
    }


    /**
     * Uploads the JSON and, only on its success, the audio, under keys sharing one millisecond
     * timestamp; either failure hides the progress indicator and restarts both uploads through the
     * fallback.
     */
    private void uploadFile(String enquire, CheckRecord checkRecord, String audioFilePath) {
        String timestamp = System.currentTimeMillis() + "";
        String audioObjectKey = "prod/taltavel/audio/" + Application.mUserId + "/" + timestamp + ".mp3";
        String fhrObjectKey = "prod/taltavel/fhr/" + Application.mUserId + "/" + timestamp + ".json";
        String record_audio_path = FileUtils.Record_Path + checkRecord.audioPath;
        String record_fhr_path = FileUtils.Record_Path + checkRecord.fhrPath;

        OssService.getInstance().uploadFile(fhrObjectKey, record_fhr_path, new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
                OssService.getInstance().uploadFile(audioObjectKey, record_audio_path, new OssService.OSSCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            uploadServiceData(enquire, audioObjectKey, fhrObjectKey, checkRecord, audioFilePath);
                        } catch (Exception e) {
                            uploadLog("oss上传数据失败:" + e.getMessage());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        dismissProgressHUD();
                        uploadLog("胎心音文件上传失败:" + errorMsg);
                        doUploadFileWithMethod("", checkRecord, audioFilePath);
                    }
                });
            }

            @Override
            public void onFail(String errorMsg) {
                dismissProgressHUD();
                uploadLog("胎心文件上传失败:" + errorMsg);
                doUploadFileWithMethod("", checkRecord, audioFilePath);
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //上传数据到服务器
    private void uploadServiceData(String enquire, String audioObjectKey, String fhrObjectKey, CheckRecord checkRecord, String audioFilePath) throws JSONException {
        // beginDate is createTime minus checkDuration seconds: createTime 5,000,000 and duration
        // "600" give 4,400,000. If either string fails to parse, the raw createTime string is
        // sent. Object keys get a leading slash.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("enquire", enquire);
        try {
            long createTime = Long.valueOf(checkRecord.createTime);
            long checkDuration = Long.valueOf(checkRecord.checkDuration);
            jsonObject.put("beginDate", (createTime - (checkDuration * 1000)));
        } catch (Exception e) {
            jsonObject.put("beginDate", checkRecord.createTime);
        }
        jsonObject.put("timeLong", checkRecord.checkDuration);
        jsonObject.put("fhrpath", "/" + fhrObjectKey);
        jsonObject.put("audioPath", "/" + audioObjectKey);
        jsonObject.put("phoneModel", android.os.Build.MODEL);
        jsonObject.put("deviceModel", checkRecord.deviceName);
        jsonObject.put("hasAsk", "2");
        jsonObject.put("hasAiScore", "2");


        // Both onNext and onError navigate to playback; onError also hides the progress indicator.
        MineApiProvider.getInstance().uploadFhrFile(getHeartToken(), jsonObject, new Observer<UploadModel>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                uploadLog("数据上传失败:" + e.getMessage());
                dismissProgressHUD();
                recordId = "";
                uploadFileToServiceStatus(checkRecord);
            }

            @Override
            public void onNext(UploadModel response) {
                if (response.isSuccess()) {
                    recordId = response.data.id;
                    uploadLog("数据上传成功:" + recordId);
                } else {
                    uploadLog(response.msg);
                    recordId = "";
                }
                uploadFileToServiceStatus(checkRecord);

            }
        });

    }

    /**
     * Whatever the upload outcome, the flow ends by opening playback.
     */
    private void uploadFileToServiceStatus(CheckRecord checkRecord) {
        skipToLocal(checkRecord);
    }

    //跳转到本地Activity
    private void skipToLocal(CheckRecord checkRecord) {
        // The recordId extra carries the local CheckRecord id and serviceId the server id, empty
        // when the upload failed. The activity finishes after starting PlayActivity.
        Intent intent = new Intent(this, PlayActivity.class);
        intent.putExtra("recordPath", FileUtils.Record_Path);
        intent.putExtra("audioPath", checkRecord.audioPath);
        intent.putExtra("fhrPath", checkRecord.fhrPath);
        intent.putExtra("recordId", checkRecord.id);
        intent.putExtra("deviceModel", checkRecord.deviceName);
        intent.putExtra("checkDuration", checkRecord.checkDuration);
        intent.putExtra("createTime", checkRecord.createTime);
        intent.putExtra("titleStr", UserInfoManager.getBirthWeek(this));
        intent.putExtra("isFromMonitor", "1");
        intent.putExtra("serviceId", recordId);
        startActivity(intent);
        finish();
    }


    /**
     * 上传日志
     *
     * @param log 日志内容
     */
    private void uploadLog(String log) {
        // Always logs locally; remote logging happens only with a non-null token, and its
        // exceptions are swallowed so logging never interrupts the caller.
        Log.d("uploadLog", log);
        if (Application.userToken() != null) {
            try {
                YxzRouterManager.uploadLog("MonitorActivity:" + log);
            } catch (Exception exception) {

            }
        }

    }

    /**
     * Requests refreshed info with the current token and ignores every result.
     */
    private void refreshLoginStatus() {
        MineApiProvider.getInstance().fetchRefreshInfo(Application.userToken(), new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse userInfoResponse) {

            }
        });
    }

    //备用上传-将音频文件与Json数据上传到云端
    private void doUploadFileWithMethod(String enquire, CheckRecord checkRecord, String audioFilePath) {
        // Uploads the JSON, then the audio, through MineApiProvider with directory prefixes only;
        // the server returns each object path in data, and those paths take the place of the
        // OssService keys in uploadServiceData. Every failure still ends in playback through
        // uploadFileToServiceStatus.
        String timestamp = System.currentTimeMillis() + "";
        String audioObjectKey = "taltavel/audio/" + Application.mUserId;
        String fhrObjectKey = "taltavel/fhr/" + Application.mUserId;
        String record_audio_path = FileUtils.Record_Path + checkRecord.audioPath;
        String record_fhr_path = FileUtils.Record_Path + checkRecord.fhrPath;
        MineApiProvider.getInstance().upload(Application.userToken(), record_fhr_path, fhrObjectKey, new Observer<UpImageOccResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                uploadFileToServiceStatus(checkRecord);
            }

            @Override
            public void onNext(UpImageOccResponse upImageOccResponse) {
                if (upImageOccResponse.isSuccess()) {
                    Log.w("TAG", upImageOccResponse.data);
                    String fhrLosobj = upImageOccResponse.data;
                    MineApiProvider.getInstance().upload(Application.userToken(), record_audio_path, audioObjectKey, new Observer<UpImageOccResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            uploadFileToServiceStatus(checkRecord);
                        }

                        @Override
                        public void onNext(UpImageOccResponse upImageOccResponse) {
                            if (upImageOccResponse.isSuccess()) {
                                Log.w("TAG", upImageOccResponse.data);
                                String audioFileLosobj = upImageOccResponse.data;
                                try {
                                    //上传数据
                                    uploadServiceData(enquire, audioFileLosobj, fhrLosobj, checkRecord, audioFilePath);
                                } catch (Exception e) {
                                    uploadLog("自定义上传数据失败:" + e.getMessage());
                                }
                            } else {
                                showToast("胎心音文件上传失败");
                                uploadFileToServiceStatus(checkRecord);
                            }
                        }
                    });
                } else {
                    showToast("胎心文件上传失败");
                    uploadFileToServiceStatus(checkRecord);
                }
            }
        });

    }

    public ArrayList<Integer> tocoArray = new ArrayList<>();

    /**
     * Skipped once done or when UserInfoManager.getGSTLine returns true. If the most frequent
     * value fills the whole list, the collected toco never varied: the list is cleared, the check
     * marked done and the GSTIp dialog shown. Example: [12, 12, 12] gives 3 ≥ 3 and shows it; [12,
     * 13] gives 1 < 2 and does not; an empty list gives 0 ≥ 0 and shows it.
     */
    private void managerDataToco() {
        if (tocoCheckDone) {
            return;
        }
        if (UserInfoManager.getGSTLine(this)) {
            return;
        }


        Map<Integer, Integer> tocoIntegerMap = new HashMap<>();
        int maxCount = 0; // 存储最大重复次数

// 遍历原始列表并统计每个元素的出现次数
        for (int num : tocoArray) {
            int currentCount = tocoIntegerMap.getOrDefault(num, 0) + 1; // 获取当前元素的计数并加一
            tocoIntegerMap.put(num, currentCount); // 更新计数

            if (currentCount > maxCount) {
                maxCount = currentCount; // 更新最大重复次数
            }
        }

// 检查是否所有元素都相同
        if (maxCount >= tocoArray.size()) {
            if (tocoArray.size() > 0) {
                tocoArray.clear();//清空
            }
            tocoCheckDone = true;
            new GSTIp(MyActivityManager.getInstance().getCurrentActivity()).show(Gravity.BOTTOM);
        }
    }

    /**
     * Counts strings with toMap, merging duplicates by Integer::sum, keeps those counted more than
     * once and prints them; with this fixed list only the one name added twice is printed.
     */
    private void tocoData() {
        List<String> people = new ArrayList<>();
        people.add("张三");
        people.add("李四");
        people.add("张三");
        people.add("王五");
        Map<String, Integer> personCountMap = people.stream()
                .collect(Collectors.toMap(
                        name -> name,
                        name -> 1,
                        Integer::sum
                ));

        // 筛选出重复出现的人名
        List<String> duplicatesMoreThanTwice = personCountMap.entrySet().stream()
                .filter(entry -> entry.getValue() > 1)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());

        // 输出结果
        System.out.println(duplicatesMoreThanTwice);
    }

    private boolean isSoundSetting = true;

    /**
     * Does nothing without a service. Each tap flips isSoundSetting, which starts true, so the
     * first tap sends playFHRSound(false) and shows the play icon.
     */
    private void monitorAudioStatus() {
        LogUtils.e("声音切换");
        if (mBluetoothBaseService != null) {
            isSoundSetting = !isSoundSetting;
            if (!isSoundSetting) {
                findViewById(R.id.btn_audio).setBackground(getResources().getDrawable(R.drawable.dsk_audio_play));
            } else {
                findViewById(R.id.btn_audio).setBackground(getResources().getDrawable(R.drawable.dsk_audio_stop));
            }
            mBluetoothBaseService.playFHRSound(isSoundSetting);
        }
    }


    /**
     * Runs after every packet; once a recording reaches AppConfig.aiTimeEnd the end dialog appears
     * a single time per activity, since isShowFhrEnd is never cleared.
     */
    private void fhrTimeEnd() {


        if (isRecord) {
            int recordTime = getRecordTime();

            if (recordTime >= AppConfig.aiTimeEnd) { //到达AI时长上限，弹框
                if (isShowFhrEnd) {
                    return;
                }
                LogUtils.e("胎心监护时间：" + recordTime);
                showFhrEndDialog("您的监护已达50分钟，监护超过60分钟AI将因数据过多无法分析结果，是否结束监护?");
            }


        }

    }

    /**
     * Marks the dialog as shown, builds a TipDialog whose second callback finishes the recording,
     * and shows it through showTime with a 5000 countdown interval.
     */
    public void showFhrEndDialog(String content) {
        isShowFhrEnd = true;
        if (fhrEndDialog != null) {
            fhrEndDialog = null;
        }
        fhrEndDialog = (new TipDialog(this, view -> {
        }, view -> {
            //停止录制

            uploadLog("结束50分钟监测提示");
            finishRecord();
        })).setSureBtnText("继续监护").setCancelBtnText("结束监护").setContent(content).setCountDownInterval(5000);
        fhrEndDialog.showTime(Gravity.BOTTOM);
    }

    /**
     * Runs on each CONNECT_SUCCESS but shows the guide only until it has been dismissed once;
     * onDismiss saves the flag.
     */
    private void initGuide() {
        boolean is_show_guide_sound_open = DskSPUtils.readGuideShow("is_show_guide_sound_open");
        if (is_show_guide_sound_open == false) {
            showGuide();
        }
    }

    private void showGuide() {
        ImageView btnAudio = (ImageView) findViewById(R.id.btn_audio);
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(btnAudio)
                .setAlpha(150).setHighTargetCorner(20).setHighTargetPadding(10);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                DskSPUtils.saveGuideShow("is_show_guide_sound_open", true);
            }
        });
        builder.addComponent(new com.elnovo.jjs.elnovo.widget.guide.SimpleComponent());
        Guide guide = builder.createGuide();
        guide.show(this);
    }

    private void serviceDisconnected() {

    }

    //数据丢失检测
    private class DataLostDetector {

        /**
         * One Timer per detector; onDestroy and each new BLE "-1" status cancel it.
         */
        Timer timer = new Timer();

        /**
         * First check after 25 s, then one every 25 s.
         */
        public void startCounter() {

            if (timer != null) {
                timer.schedule(new MyTimerTread(), 25000, 25000);

            }

        }

        /**
         * Runs on the Timer thread and does nothing without a service. A false flag is set to true
         * and the check waits one period; a flag still true at the next check cancels the timer
         * and posts BLUETOOTH_DISCONNECT to the main thread.
         */
        class MyTimerTread extends TimerTask {
            @Override
            public void run() {
                if (mBluetoothBaseService != null) {
                    boolean dataLostFlag = mBluetoothBaseService.isDataLostFlag();
                    if (dataLostFlag == false) {
                        mBluetoothBaseService.setDataLostFlag(true);
                        return;
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    //一直没接到数据
                    handler.sendEmptyMessage(BLUETOOTH_DISCONNECT);
                }
            }
        }


    }

    private String getHeartToken() {
        String userToken2 = MonitorActivity.userToken;
        // The token is read from Application and cached in a static field; the cache is
        // refreshed whenever it differs from the current Application token.
        if (userToken2 == null || !userToken2.equals(Application.userToken())) {
            userToken2 = Application.userToken();
            MonitorActivity.userToken = userToken2;
        }
        return userToken2;
    }
}
