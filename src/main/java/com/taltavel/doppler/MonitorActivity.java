/*
 * Runs a live fetal-monitoring screen. It binds a BLE or SPP Bluetooth service, chosen by the
 * "device_type" intent extra, and receives samples through mCallback. The callback posts Messages
 * to the main-thread handler, which updates the readings and the battery icon. A DataThread timer
 * polls every 100 ms for a fresh sample and plots every second one, posting REFRESH each time.
 * Recording is started and stopped through the record button, checkPermission and doCheckNow.
 * While it runs, each sample adds ten values to lkWaveModel and tmpBuffer, and a chained
 * one-second timer uploads tmpBuffer every 59 ticks. Finishing writes a JSON file, moves the
 * files, inserts a CheckRecord and opens PlayActivity.
 */
package com.taltavel.doppler;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.yixiaozu.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.doppler.base.BaseAct;
import com.taltavel.doppler.check.CheckTipDialog;
import com.taltavel.greendao.CheckRecord;
import com.taltavel.greendao.RecordDBManager;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.LKWaveModel;
import com.taltavel.net.MineApiProvider;
import com.taltavel.service.BLEBluetoothService;
import com.taltavel.service.BluetoothBaseService;
import com.taltavel.service.SPPBluetoothService;
import com.taltavel.util.FileUtils;
import com.taltavel.util.Listener;
import com.taltavel.util.UserInfoManager;
import com.taltavel.view.MonitorView;
import com.taltavel.view.TipDialog;
import com.taltavel.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;

/**
 * 实时监护页面
 */
public class MonitorActivity extends BaseAct implements View.OnClickListener {
    /**
     * Set in the MSG_SERVICE_DATA branch of handler and cleared by the DataThread timer task, so
     * each service sample is consumed at most once by the chart.
     */
    private boolean hasNewData;//蓝牙是否接收到新数据
    /**
     * Flipped between 0 and 1 each time the timer consumes a sample; a point is plotted only when
     * it flips back to 0, so only every second consumed sample reaches the chart.
     */
    private int fish;
    /**
     * Keeps the low-battery dialog to a single showing for the life of this activity instance.
     */
    private boolean hasShow;
    /**
     * Keeps the low-battery log upload to one per activity instance, even though power level 0 can
     * arrive with every sample.
     */
    private boolean hasUploadBatteryLog;


    private MonitorView mMonitorView; // 实时监护的画图view
    private TextView timingTv;  //计时显示
    private TextView fhrTv;     //胎心率显示
    private Button playDemo;
    private TextView fmTv, tv_afm; // 胎动
    private TextView tocoValueTv;
    private TextView tocoTv; // 宫压
    private TextView afmTv;
    // 蓝牙对象
    private BluetoothDevice mBtDevice;

    /**
     * 以下从service发过来的消息
     */
    private boolean hasShowReconnectDialog = false;
    private boolean hasShowDisconnectDialog = false;


    /**
     * Latest values copied out of the service bundle. The DataThread timer thread reads them to
     * build chart points, and REFRESH reads them to fill the text views.
     */
    private int heartRate;
    private int tocoWave;
    private int afmWave;


    /**
     * 计时和实验相关
     */
    public int autoCompleteSec;
    public boolean needAutoComplete;
    int autoIndex;
    private boolean isRecord; // 是否正在进行记录状态
    /**
     * When false, dispData returns right after its throttled log. Samples are then neither
     * recorded nor forwarded, and status1 and status2 keep their last values. finishRecord sets it
     * false and doCheckNow sets it true again.
     */
    private boolean isListener = true; // 是否正在启动解析pos档
    private DataThread dataThread;
    private DataLostDetector dataLostDetector;
    /**
     * Main-thread handler shared by the Bluetooth callback (data, connect and reconnect status)
     * and by the DataThread timer (REFRESH ticks).
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    // A heart rate outside 50..240 shows "---". For example, 45 shows "---" and
                    // 140 shows "140".
                    if (heartRate < 50 || heartRate > 240) {
                    fhrTv.setText("---");
                    }else {
                    if (null != fhrTv)
                        fhrTv.setText(heartRate + "");
                    }
                    // A contraction value outside 0..100 shows "---".
                    if (tocoWave > 100 || tocoWave < 0)
                        tocoTv.setText("---");
                    else
                        tocoTv.setText(tocoWave + "");

                    // formatTime is written by the DataThread timer; the elapsed time text only
                    // changes while a recording is running.
                    if (null != formatTime && isRecord)
                        timingTv.setText(formatTime);
                    break;
                case MSG_SERVICE_DATA:  //蓝牙动态信息

                    heartRate = msg.getData().getInt("fhr1");
                    tocoWave = msg.getData().getInt("toco");
                    afmWave = msg.getData().getInt("afm");
                    hasNewData = true;
                    // Power levels 0..4 each select a battery drawable; any other value leaves the
                    // icon as it was.
                    int powerState = msg.getData().getInt("devicePower");
                    // Level 0 also triggers a one-time log upload and a one-time dialog.
                    // Confirming that dialog finishes the activity.
                    if (0 == powerState) {
                        ((ImageView) findViewById(R.id.iv_battery)).setBackgroundResource(R.drawable.hb_bettery_5);
                        if (!hasUploadBatteryLog) {
                            uploadLog("设备处于低电量");
                            hasUploadBatteryLog = true;
                        }
                        if (deviceDialog != null) {
                            if(!deviceDialog.isShowing && !hasShow) {
                                hasShow =true;
                                deviceDialog.setTitle("设备处于低电量，请及时充电").setCancelable(true).setConfirm("我知道了").show();
                                deviceDialog.setListener(new ConfirmDialog.OnListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        finish();
                                    }

                                    @Override
                                    public void onCancel(Dialog dialog) {

                                    }

                                });

                            }
                        }

                    } else if (1 == powerState) {
                        ((ImageView) findViewById(R.id.iv_battery)).setBackgroundResource(R.drawable.hb_bettery_20);
                    } else if (2 == powerState) {
                        ((ImageView) findViewById(R.id.iv_battery)).setBackgroundResource(R.drawable.hb_bettery_40);
                    } else if (3 == powerState) {
                        ((ImageView) findViewById(R.id.iv_battery)).setBackgroundResource(R.drawable.hb_bettery_60);
                    } else if (4 == powerState) {
                        ((ImageView) findViewById(R.id.iv_battery)).setBackgroundResource(R.drawable.hb_bettery_80);
                    }
                    break;
                // showReConnectTip shows its dialog at most once until the user taps reconnect;
                // the service's own reconnect is requested on every such message.
                case RECONNECT_BLUE_BLE: // 关闭当前蓝牙服务,点击返回后,蓝牙去连接
                    if (null != mBluetoothBaseService) {
                        showReConnectTip();
                        mBluetoothBaseService.reconnectBluetoothBLE();
                    }
                    break;

                case RECONNECT_BLUE_SPP: // 关闭当前蓝牙服务,点击返回后,蓝牙去连接
                    if (null != mBluetoothBaseService) {
                        showReConnectTip();
                        mBluetoothBaseService.reconnectBluetoothSPP();
                    }
                    break;
                case CONNECT_SUCCESS:
                    // A new DataThread is created on every successful connection. The REFRESH
                    // ticks and the chart only start after this point; the thread of an earlier
                    // connection (a reconnect) is stopped first.
                    if (dataThread != null) {
                        dataThread.stopSelf();
                    }
                    dataThread = new DataThread();
                    dataThread.start();
                    dismissProgressHUD();
                    ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText(UserInfoManager.getBirthWeek(MonitorActivity.this));
                    break;
                // After a disconnect, the chart timer is stopped, so plotting halts until a later
                // CONNECT_SUCCESS starts a new DataThread.
                case BLUETOOTH_DISCONNECT:
                    uploadLog("蓝牙断开连接");
                    noteDialog("读取数据异常，蓝牙断开");
                    if (dataThread != null) {
                        dataThread.stopSelf();
                    }
                    dismissProgressHUD();
                    break;
            }
        }
    };
    // 蓝牙操作服务

    private BluetoothBaseService mBluetoothBaseService = null;

    /**
     * The binder is cast according to device_type, so it must match the service class chosen in
     * bindBlueService. The device is passed before start, and mCallback is registered right after
     * start.
     */
    private ServiceConnection mSCon = new ServiceConnection() {// 绑定服务,回调进行蓝牙连接
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (null != device_type) {
                if (device_type.equals("ble")) {
                    mBluetoothBaseService = ((BLEBluetoothService.BluetoothBinder) service).getService();
                    uploadLog("蓝牙服务绑定成功BLE");
                } else if (device_type.equals("spp")) {
                    mBluetoothBaseService = ((SPPBluetoothService.BluetoothBinder) service).getService();
                    uploadLog("蓝牙服务绑定成功SPP");
                }
            }
            mBluetoothBaseService.setBluetoothDevice(mBtDevice);
            mBluetoothBaseService.start();
            mBluetoothBaseService.setCallback(mCallback);
        }

        public void onServiceDisconnected(ComponentName name) {
            mBluetoothBaseService = null;
            uploadLog("蓝牙服务断开连接");
        }
    };
    /**
     * Message codes for handler. The switch in handler has no case for MSG_SERVICE_INFOR, so
     * messages posted by dispInfor change nothing on screen.
     */
    private final int MSG_SERVICE_INFOR = 1;// 连接设备信息
    private final int MSG_SERVICE_DATA = 2; // 动态信息
    public final int REFRESH = 3;//刷新页面
    public final static int CONNECT_SUCCESS = 4;
    public final static int RECONNECT_BLUE_SPP = 5; // 关闭当前蓝牙服务,点击返回后,蓝牙去连接
    public final static int RECONNECT_BLUE_BLE = 6; // 关闭当前蓝牙服务,点击返回后,蓝牙去连接
    public final static int BLUETOOTH_DISCONNECT = 7; // 蓝牙断开服务
    /**
     * List handed to MonitorView in initView; the view holds this same list.
     */
    private LinkedList<Listener.TimeData> dataList = new LinkedList<Listener.TimeData>();
    private int afmCount;           //记录胎动
    private LKWaveModel lkWaveModel;
    private String device_type;
    private String device_name;
    /**
     * Bit-packed status bytes rebuilt from every sample in dispData. status1 is also stored in
     * each chart point.
     */
    public byte status1 = 0x0;
    public byte status2 = 0x0;
    public byte afmFlag = 0x0;

    /**
     * Holds ten ints per recorded sample, in the same order as lkWaveModel.data.
     * realTimeDataUpload joins and empties it each upload cycle.
     */
    public ArrayList<Integer> tmpBuffer = new ArrayList<>();     //待实时上传的数据
    private int timeCount;      //计时
    private String formatTime;

    private Timer mTimer;

    /**
     * Timestamps that limit the "data received" log to one per 15 s and the info log to one per 20
     * s.
     */
    long lastUploadTime = 0;
    long lastMessageTime = 0;

    /**
     * 最终回调的蓝牙数据广播
     */
    BluetoothBaseService.Callback mCallback = new BluetoothBaseService.Callback() {
        public void dispInfor(String infor) {
            Message mMsg = Message.obtain();
            Bundle mDataBundle = new Bundle();
            mDataBundle.clear();
            mDataBundle.putString("infor", infor);
            mMsg.setData(mDataBundle);
            mMsg.what = MSG_SERVICE_INFOR;
            handler.sendMessage(mMsg);
            // Log throttle: an upload happens only when more than 20000 ms have passed since the
            // last one.
            if ((System.currentTimeMillis() - lastMessageTime) > 20000) {
                lastMessageTime = System.currentTimeMillis();
                uploadLog("设备信息显示");
            }
        }

        // Maps service status strings to handler messages: "0" means connected, "-1" is a BLE
        // reconnect, "-2" an SPP reconnect and "-3" a disconnect. Null and any other string are
        // ignored.
        public void dispServiceStatus(String status) {
            if (status != null) {
                if (status.equals("0")) {
                    handler.sendEmptyMessage(CONNECT_SUCCESS);
                    uploadLog("蓝牙连接成功");
                } else if (status.equals("-1")) {
                    handler.sendEmptyMessage(RECONNECT_BLUE_BLE);
                    // Every "-1" status replaces the previous detector with a new one that has its
                    // own Timer.
                    if (dataLostDetector != null) {
                        dataLostDetector.timer.cancel();
                    }
                    dataLostDetector = new DataLostDetector();
                    dataLostDetector.startCounter();
                    uploadLog("蓝牙连接异常，尝试重新连接BLE");
                } else if (status.equals("-2")) {
                    handler.sendEmptyMessage(RECONNECT_BLUE_SPP);
                    uploadLog("蓝牙连接异常，尝试重新连接SPP");
                } else if (status.equals("-3")) {
                    handler.sendEmptyMessage(BLUETOOTH_DISCONNECT);
                    uploadLog("蓝牙断开连接");
                }
            }
        }

        public void dispData(FhrData data) {
            // Rate-limited log, sent before the isListener check so it keeps reporting while
            // listening is off.
            if ((System.currentTimeMillis() - lastUploadTime) > 15000) {
                lastUploadTime = System.currentTimeMillis();
                uploadLog("接收到蓝牙数据:" + isListener);
            }
            if (!isListener) {
                return;
            }

            // Each recorded sample appends ten values in a fixed order, with a constant 0 in the
            // ninth slot. Masking with 0xff keeps the low eight bits, so a field holding -1 is
            // stored as 255.
            if (isRecord) {
                lkWaveModel.data.add(data.fhr1);
                lkWaveModel.data.add(data.fhr2);
                lkWaveModel.data.add(data.afm & 0xff);
                lkWaveModel.data.add(data.toco & 0xff);
                lkWaveModel.data.add(data.fhrSignal & 0xff);
                lkWaveModel.data.add(data.afmFlag & 0xff);
                lkWaveModel.data.add(data.fmFlag & 0xff);
                lkWaveModel.data.add(data.devicePower & 0xff);
                lkWaveModel.data.add(0);
                lkWaveModel.data.add(data.tocoFlag & 0xff);

                tmpBuffer.add(data.fhr1);
                tmpBuffer.add(data.fhr2);
                tmpBuffer.add(data.afm & 0xff);
                tmpBuffer.add(data.toco & 0xff);
                tmpBuffer.add(data.fhrSignal & 0xff);
                tmpBuffer.add(data.afmFlag & 0xff);
                tmpBuffer.add(data.fmFlag & 0xff);
                tmpBuffer.add(data.devicePower & 0xff);
                tmpBuffer.add(0);
                tmpBuffer.add(data.tocoFlag & 0xff);
            }
            // Bits 0-1 hold fhrSignal, bit 2 afmFlag, bit 3 fmFlag and bit 4 tocoFlag, with only
            // the low bit of each flag kept. Example: fhrSignal 2, afmFlag 1, fmFlag 0 and
            // tocoFlag 1 give 2+4+0+16 = 22.
            status1 = (byte) ((data.fhrSignal & 0x3) + (data.afmFlag << 2 & 0x4) + (data.fmFlag << 3 & 0x8) + (data.tocoFlag << 4 & 0x10));
            // Bits 0-2 hold the power level, and bits 4 to 7 hold isHaveFhr1, isHaveFhr2,
            // isHaveToco and isHaveAfm. Example: power 3, isHaveFhr1 1 and isHaveToco 1 give
            // 3+16+64 = 83. Adding isHaveAfm 1 gives 211, which the byte cast stores as -45.
            status2 = (byte) ((data.devicePower & 0x7) + (data.isHaveFhr1 << 4 & 0x10) + (data.isHaveFhr2 << 5 & 0x20) + (data.isHaveToco << 6 & 0x40) + (data.isHaveAfm << 7 & 0x80));
            afmFlag = data.afmFlag;
            // An automatic fetal-movement flag bumps the counter and marks the chart, whether or
            // not a recording is running.
            if (1 == afmFlag) {
                addfmCount();
                mMonitorView.addAutoBeat();
            }

            // Only fhr1, toco, afm and devicePower are read back in the MSG_SERVICE_DATA branch;
            // the other keys ride along unused there.
            Message mMsg = Message.obtain();
            Bundle mDataBundle = new Bundle();
            mDataBundle.clear();
            mDataBundle.putInt("fhr1", data.fhr1);
            mDataBundle.putInt("toco", data.toco);
            mDataBundle.putInt("afm", data.afm);
            mDataBundle.putInt("fhrSignal", data.fhrSignal);
            mDataBundle.putInt("devicePower", data.devicePower);
            mDataBundle.putInt("isHaveFhr1", data.isHaveFhr1);
            mDataBundle.putInt("isHaveToco", data.isHaveToco);
            mDataBundle.putInt("isHaveAfm", data.isHaveAfm);
            mMsg.setData(mDataBundle);
            mMsg.what = MSG_SERVICE_DATA;
            handler.sendMessage(mMsg);
        }
    };

    /**
     * Built at the end of onCreate. The low-battery branch of handler checks it for null before
     * use.
     */
    private ConfirmDialog.Builder deviceDialog;

    /**
     * 生命周期相关回调
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before the view lookups, and initBlueData
        // must run before bindBlueService because mSCon reads mBtDevice and device_type. The
        // progress HUD is dismissed on CONNECT_SUCCESS or BLUETOOTH_DISCONNECT.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        showProgressHUD(this, "");
        ImmersionBar.with(this).statusBarColor(R.color.tab_select_color).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));        //设置自定义导航栏

        /**
         * 创建写文件路径
         */
        FileUtils.makeRootDirectory(FileUtils.FHR_Path);
        FileUtils.makeRootDirectory(FileUtils.Record_Path);
        //显示头布局的周期
        ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText(UserInfoManager.getBirthWeek(this));

        needAutoComplete = UserInfoManager.getAutoComplete(this);
        autoIndex = UserInfoManager.getAtCompleteIndex(this);
        // Index 0 gives 21*60 = 1260 s, index 1 gives 1860 s, and any other index gives 2460 s.
        if (autoIndex == 0) {
            autoCompleteSec = 21 * 60;
        } else if (autoIndex == 1) {
            autoCompleteSec = 31 * 60;
        } else {
            autoCompleteSec = 41 * 60;
        }


        //初始化蓝牙相关数据
        initBlueData();
        //初始化控件
        initView();
        //绑定蓝牙服务
        bindBlueService();

        deviceDialog = new ConfirmDialog.Builder(this, R.layout.dialog_message);

    }

    /**
     * 初始化蓝牙相关数据
     */
    private void initBlueData() {
        // Device, transport type and display name come from the launching intent; device_name is
        // later stored on the CheckRecord.
        mBtDevice = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        device_type = getIntent().getStringExtra("device_type");
        device_name = getIntent().getStringExtra("device_name");
        lkWaveModel = new LKWaveModel();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        timingTv = (TextView) findViewById(R.id.time);
        afmTv = (TextView) findViewById(R.id.afm);
        fmTv = (TextView) findViewById(R.id.fm);
        fhrTv = (TextView) findViewById(R.id.fhr);
        tocoTv = (TextView) findViewById(R.id.toco);
        tocoValueTv = (TextView) findViewById(R.id.tv_toco);
        tv_afm = (TextView) findViewById(R.id.tv_afm);
        playDemo = (Button) findViewById(R.id.playDemo);//播放Demo

        mMonitorView = (MonitorView) findViewById(R.id.fhrview);
        // The chart draws from the shared dataList and receives points from the DataThread timer.
        mMonitorView.setDataList(dataList);

        playDemo.setOnClickListener(this);
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(this);//左侧返回标识
        findViewById(R.id.rlv_toco_reset).setOnClickListener(this);//宫压归零
        findViewById(R.id.rlv_record).setOnClickListener(this);//开始/结束监护
        findViewById(R.id.rlv_hmBt).setOnClickListener(this);//胎动按钮
        findViewById(R.id.tv_helper).setOnClickListener(this);//工具栏
        //初始化设置页
        if (UserInfoManager.getFocoIndex(this) == 0) {
            tocoValueTv.setText("宫缩(" + 10 + ")");
        } else {
            tocoValueTv.setText("宫缩(" + (UserInfoManager.getFocoIndex(this) + 1) * 5 + ")");
        }
        if (UserInfoManager.getTDIndex(this) == 0) {
            tv_afm.setText("胎动(手动)");
        } else {
            tv_afm.setText("胎动(自动)");
        }
    }

    public boolean serveiceBindFlag = false;

    /**
     * 绑定蓝牙服务
     * 1.创建连接
     * 2.进行连接
     * 3.回调通知连接结果
     */
    private void bindBlueService() {
        // Picks the service class whose binder type mSCon will cast. The intent is built from
        // whatever this leaves in mService.
        Class mService = null;
        if (null != device_type) {
            if (device_type.equals("ble")) {
                mService = BLEBluetoothService.class;
            } else if (device_type.equals("spp")) {
                mService = SPPBluetoothService.class;
            }
        }

        uploadLog("启动蓝牙服务绑定");
        Intent mIntent = new Intent(this, mService);
        bindService(mIntent, mSCon, BIND_AUTO_CREATE);
        serveiceBindFlag = true;
    }

    /**
     * 蓝牙连接异常,重新连接
     */
    private void showReConnectTip() {
        // Guard flag: a second reconnect message shows no dialog. The flag is cleared only in the
        // "再次连接" action, so after "取消" later reconnect messages show no dialog at all.
        if (hasShowReconnectDialog)
            return;
        hasShowReconnectDialog = true;
        ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText("蓝牙断开...");
        // Reconnect action: cancels the current service, unbinds and binds again, so
        // onServiceConnected starts the device and registers mCallback anew.
        new TipDialog(MyActivityManager.getInstance().getCurrentActivity(),
                v -> {
                    uploadLog("手动重新连接蓝牙");
                    if (mBluetoothBaseService != null) {
                        mBluetoothBaseService.cancel();
                        mBluetoothBaseService = null;
                    }
                    unbindBluerService();
                    bindBlueService();
                    ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText("蓝牙连接中...");
                    hasShowReconnectDialog = false;
                },
                v -> {
                }).setSureBtnText("再次连接")
                .setCancelBtnText("取消")
                .setContent("蓝牙断开连接，请检查监护仪或手机蓝牙，并尝试重新连接")
                .show(80);
    }

    /**
     * Any exception from unbindService (Android throws IllegalArgumentException for a connection
     * that is not bound) is swallowed. The steps after it in the try block are then skipped.
     */
    private void unbindBluerService() {
        try {
            unbindService(mSCon);
            serveiceBindFlag = false;
            if (mBluetoothBaseService != null) {
                mBluetoothBaseService.cancel();
                mBluetoothBaseService = null;
            }
            uploadLog("蓝牙服务解除绑定");
        } catch (Exception e) {
        }
    }

    /**
     * 记录胎动
     */
    private void addfmCount() {
        // Holds the activity lock while incrementing, so concurrent callers each add exactly one.
        synchronized (this) {
            afmCount += 1;
            afmTv.setText(afmCount + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Central click dispatcher; onKeyDown also routes the hardware back key here through the
        // title back view.
        int viewIndex = v.getId();
        switch (viewIndex) {
            case R.id.iv_basetitle_leftimg: //返回键
                //关闭页面时保存文件、关闭连接
                if (isRecord) {
                    new TipDialog(MyActivityManager.getInstance().getCurrentActivity(),
                            v1 -> {
                            },
                            v12 -> {
                            }).setSureBtnText("确定")
                            .setContent("监护中，切换页面请先停止监护")
                            .hideCancel()
                            .show(80);
                    return;
                }
                //关闭蓝牙连接,在关闭蓝牙服务之前, 应先停止"蓝牙记录"
                if (mBluetoothBaseService != null && mBluetoothBaseService.getRecordStatus()) {
                    mBluetoothBaseService.recordFinished();
                }
                if (mBluetoothBaseService != null) {
                    mBluetoothBaseService.cancel();
                }
                if (null != dataThread) {
                    dataThread.stopSelf();
                    mMonitorView.clear();
                }
                finish();
                break;

            // A manual movement needs both a bound service and a running DataThread. It increments
            // the thread's Listener counter, marks the chart and sends the FM mark to the device.
            case R.id.rlv_hmBt: //手动记录胎动
                if (mBluetoothBaseService != null && dataThread != null) {
                    dataThread.listener.beatTimes++;
                    mMonitorView.addSelfBeat();
                    mBluetoothBaseService.setFM();
                    fmTv.setText(Integer.toString(dataThread.listener.beatTimes));
                } else {
                    Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            // The record button toggles monitoring through checkPermission, which leads to
            // doCheckNow or, while recording, to showEndTip.
            case R.id.rlv_record:   //记录功能开始/结束
                if (mBluetoothBaseService == null) {  //蓝牙是否在连接状态
                    Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
                    return;
                }
                checkPermission();//检查权限;

                break;

            // Marks the reset on the chart and sends the configured level (settings index + 1) to
            // the device.
            case R.id.rlv_toco_reset://宫压归零
                if (mBluetoothBaseService == null) {
                    Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
                    return;
                }
                mMonitorView.addTocoReset();
                if (null != mBluetoothBaseService) {
                    mBluetoothBaseService.setTocoReset(UserInfoManager.getFocoIndex(this) + 1);
                }

                break;
            case R.id.tv_helper:
                new CheckTipDialog().show(getSupportFragmentManager(), "CheckTipDialog");
                break;
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // Same cleanup as the title back button, but with no check for an active recording.
        super.onBackPressed();
        if (mBluetoothBaseService != null && mBluetoothBaseService.getRecordStatus()) {
            mBluetoothBaseService.recordFinished();
        }
        if (mBluetoothBaseService != null) {
            mBluetoothBaseService.cancel();
        }

        if (null != dataThread) {
            dataThread.stopSelf();
            mMonitorView.clear();
        }
        finish();

    }


    private void showEndTip() {
        String tips = "确定完成本次监护吗？您的监护未满2分钟，不能提交AI评分及医生判读";
        // timeCount grows once per plotted point and is halved to get seconds. Example: 242 gives
        // 121 s, which is over 120, so the short prompt is used; 240 gives exactly 120 and keeps
        // the warning.
        if (this.timeCount / 2 > 120) {
            tips = "确定完成本次监护吗？";
        }
        //结束监护弹框
        new TipDialog(MyActivityManager.getInstance().getCurrentActivity(),
                v -> {
                    doCheckNow();
                },
                v -> {
                }).setSureBtnText("确定")
                .setCancelBtnText("继续监护")
                .setContent(tips)
                .show(80);
    }

    /**
     * 开始或结束监护
     */
    private void doCheckNow() {
        // Assumes mBluetoothBaseService is non-null, which the record click checks first.
        // Monitoring only toggles while the service reports it is reading.
        if (mBluetoothBaseService.getReadingStatus()) {  //蓝牙是否在连接状态
            if (mBluetoothBaseService.getRecordStatus() && isRecord) {  //监护状态的判断
                uploadLog("结束监测");
                finishRecord();
            } else {
                uploadLog("开始监测");
                // Start order: clear the display and counter, start device recording, enable
                // recording and listening, then reset the wave data. begindate becomes both the
                // JSON file name and the id used for real-time uploads.
                clearData();
                mBluetoothBaseService.recordStart();
                isRecord = true;
                isListener = true;
                lkWaveModel.data.clear();
                lkWaveModel.begindate = System.currentTimeMillis();
                ((TextView) findViewById(R.id.tv_record)).setText("结束录制");
                timerTask();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
        }
    }

    public void checkPermission() {
        // On Android O and later, without permission to install unknown apps, this only opens that
        // settings page; recording is not toggled on this tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先判断有没有权限 ，没有就在这里进行权取
            if (!getPackageManager().canRequestPackageInstalls()) {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 10086);
            } else {
                if (isRecord) {
                    showEndTip();
                } else {
                    doCheckNow();
                }
            }
        } else {
            if (isRecord) {
                showEndTip();
            } else {
                doCheckNow();
            }
        }
    }

    /**
     * 结束监护
     */
    private void finishRecord() {
        // Flags are cleared before generateRecord so dispData stops appending while the model is
        // serialized. generateRecord reads timeCount before clearData resets it to 0.
        isRecord = false;
        isListener = false;
        mBluetoothBaseService.recordFinished();
        generateRecord();
        clearData();
        ((TextView) findViewById(R.id.tv_record)).setText("开始录制");
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops any pending tick; with isRecord false no new tick is scheduled, so uploads stop.
        TimerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新以及清除控件上的数据
     */
    private void clearData() {
        // Resets the elapsed counter used for the timer display and for the duration stored on
        // finish.
        afmTv.setText("---");
        fhrTv.setText("---");
        timeCount = 0;
        mMonitorView.clear();
    }

    /**
     * 生成记录,包含JSON文件的写入,数据库的记录添加以及最终的详情页预览
     */
    private void generateRecord() {
        // The duration in seconds is timeCount / 2. The JSON is written as <begindate>.json under
        // FHR_Path, copied to Record_Path and the temporary copy deleted. The matching audio file
        // is moved the same way.
        lkWaveModel.tlong = String.valueOf(this.timeCount / 2);
        String jsonstr = new Gson().toJson(lkWaveModel);

        //JSON文件路径、名称
        String sdPath = FileUtils.FHR_Path;
        String fname = lkWaveModel.begindate + ".json";
        //创建JSON文件
        FileUtils.makeFilePath(sdPath, fname);
        //将JSON数据写入到文件内(循环写入)
        boolean writeIsOK = FileUtils.appendFile(sdPath + fname, jsonstr);

        // 写入音频文件并返回音频文件的名称
        String audioFileName = "";
        String audioPath = FileUtils.Audio_Path;
        if (!writeIsOK) {
            Toast.makeText(MonitorActivity.this, "Json 文件生成失败！", Toast.LENGTH_LONG).show();
        } else {
            if (FileUtils.isFileExit(sdPath + fname)) {
                //从临时目录拷贝到监护目录
                FileUtils.copy(sdPath + fname, FileUtils.Record_Path + fname);
                FileUtils.deleteFile(sdPath + fname);
                //拷贝监护数据文件
                audioFileName = FileUtils.getAudioFilePath(fname, audioPath);
                // With no audio file name, the method returns early: the JSON is already in
                // Record_Path, but no database row is written and the screen stays open.
                if (TextUtils.isEmpty(audioFileName)) {
                    Toast.makeText(MonitorActivity.this, "音频文件生成失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                FileUtils.copy(audioPath + audioFileName, FileUtils.Record_Path + audioFileName);
                //删除音频文件
                FileUtils.deleteFile(audioPath + audioFileName);

                //往数据库插入记录
                CheckRecord rec = new CheckRecord();
                // The record id reuses begindate, matching the JSON file name and the real-time
                // upload id.
                rec.id = String.valueOf(lkWaveModel.begindate);
                rec.checkDuration = lkWaveModel.tlong;
                rec.fhrPath = fname;
                rec.audioPath = audioFileName;
                rec.createTime = "" + System.currentTimeMillis();
                rec.deviceName = device_name;
                RecordDBManager.insertARecord(rec);
                //跳转到监护详情页
                skipToLocal(rec);
            } else {
                Toast.makeText(MonitorActivity.this, "Json生成失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 蓝牙断开连接,记录异常提示
     */
    private void noteDialog(String content) {
        // Guarded like showReConnectTip. "再次连接" rebinds the service, while "退出监测" cancels the
        // service and closes the screen.
        if (hasShowDisconnectDialog)
            return;
        hasShowDisconnectDialog = true;
        ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText("蓝牙断开...");
        new TipDialog(MyActivityManager.getInstance().getCurrentActivity(),
                v -> {
                    uploadLog("手动重新连接蓝牙");
                    if (mBluetoothBaseService != null) {
                        mBluetoothBaseService.cancel();
                        mBluetoothBaseService = null;
                    }
                    unbindBluerService();
                    bindBlueService();
                    hasShowDisconnectDialog = false;
                    ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText("蓝牙连接中...");

                },
                v -> {
                    if (mBluetoothBaseService != null) {
                        mBluetoothBaseService.cancel();
                        mBluetoothBaseService = null;
                    }
                    finish();
                }).setSureBtnText("再次连接")
                .setCancelBtnText("退出监测")
                .setContent("蓝牙断开连接，请检查监护仪或手机蓝牙，并尝试重新连接")
                .show(80);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A back key is handled here and consumed with true. It takes the same path as the
                // title back button, including its recording check.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onClick(findViewById(R.id.iv_basetitle_leftimg));
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the recording flag, the upload tick chain and the data-loss detector, then unbinds
        // the service.
        super.onDestroy();
        isRecord = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (dataLostDetector != null) {
            dataLostDetector.timer.cancel();
        }
        TimerHandler.removeCallbacksAndMessages(null);
        unbindBluerService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copies the "localAudio" assets into the record directory on every resume.
        FileUtils.copyFilesFassets(this, "localAudio", FileUtils.getRecordDir().getAbsolutePath());
    }

    /**
     * 跳转回放界面
     */
    private void skipToLocal(CheckRecord record) {
        // Passes the file names and record fields the playback screen needs, then unbinds the
        // service and closes this screen.
        Intent intent = new Intent(MonitorActivity.this, PlayActivity.class);
        intent.putExtra("recordPath", FileUtils.Record_Path);
        intent.putExtra("audioPath", record.audioPath);
        intent.putExtra("fhrPath", record.fhrPath);
        intent.putExtra("recordId", record.id);
        intent.putExtra("deviceModel", record.deviceName);
        intent.putExtra("checkDuration", record.checkDuration);
        intent.putExtra("createTime", record.createTime);
        intent.putExtra("titleStr", UserInfoManager.getBirthWeek(this));
        intent.putExtra("isFromMonitor", "1"); // 监护中跳转
        startActivity(intent);
        unbindBluerService();
        finish();
    }

    /**
     * Logs locally and sends the same text to the server; all results and errors are ignored.
     */
    private void uploadLog(String content) {
        Log.d("uploadLog", content);
        MineApiProvider.getInstance().upLoadLog(content, new Observer<BaseResponse>() {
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

    //计时定时器
    private void timerTask() {
        // Schedules a single run 1 s later on a new Timer. TimerHandler calls this again after
        // each tick to form a chain.
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. The decremented value travels in the message and
                // TimerHandler stores it back on the main thread.
                countDownTime--;
                Message message = new Message();
                message.obj = countDownTime;
                TimerHandler.sendMessage(message);

            }
        };
        mTimer.schedule(task, 1000);//1000ms后执行一次
    }

    private int countDownTime = 59;
    private final Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countDownTime = (int) msg.obj;
            // The counter starts at 59, so the first upload comes after 59 ticks, about one
            // minute; each later cycle also takes 59 ticks.
            if (countDownTime == 0) {
                countDownTime = 59;
                try {
                    realTimeDataUpload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Rescheduling here, rather than with a fixed-rate timer, keeps only one pending tick
            // at a time. The chain stops once recording ends, since no further tick is scheduled.
            if (isRecord) {
                timerTask();
            }
        }
    };


    //实时数据上传
    private void realTimeDataUpload() throws Exception {
        // Joins the buffered ints with commas, e.g. [140, 0, 3] becomes "140,0,3". The buffer is
        // emptied before the request is sent.
        String rawDataStr = TextUtils.join(",", tmpBuffer);
        tmpBuffer.clear();

        //实时数据上传服务器
        MineApiProvider.getInstance().realTimeData(String.valueOf(lkWaveModel.begindate), rawDataStr, Application.mUserToken, new Observer<BaseResponse>() {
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
     * Per-connection plotting loop. run only schedules timerTask on its own Timer, so the work
     * happens on that Timer's thread, not on this Thread.
     */
    private class DataThread extends Thread {

        Listener listener = new Listener();
        Timer timer = new Timer();

        @Override
        public void run() {
            // Fires immediately and then every 100 ms.
            this.timer.schedule(timerTask, 0, 100);
        }

        /**
         * Cancels the task and its Timer and drops queued REFRESH messages, so no stale refresh
         * lands after a stop or reconnect.
         */
        public void stopSelf() {
            if (null != timerTask)
                timerTask.cancel();
            if (null != timer)
                timer.cancel();
            handler.removeMessages(REFRESH);
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // With a 100 ms poll and every second fresh sample plotted, points are at least
                // 200 ms apart.
                if (true == hasNewData) {
                    hasNewData = false;
                    if (fish == 0)
                        fish = 1;
                    else
                        fish = 0;
                    if (fish == 0) {
                        if (isRecord) {
                            timeCount += 1;
                        }
                        // A chart point is built from the latest handler values plus status1, and
                        // is fed to both the chart and the Listener.
                        Listener.TimeData data = new Listener.TimeData(heartRate, tocoWave, afmWave, status1, 0, 0);
                        mMonitorView.addBeat(data);
                        listener.addBeat(data);
                        handler.sendEmptyMessage(REFRESH);
                        // formatTime is updated after REFRESH is posted, so the displayed time can
                        // trail the count by one plotted point.
                        formatTime = Listener.formatTime(timeCount / 2);
                    }
                }
            }
        };
    }

    /**
     * Watchdog created on each BLE "-1" status, checking every 25 s after a first 25 s delay.
     */
    private class DataLostDetector {
        Timer timer = new Timer();

        public void startCounter() {
            if (null != timer)
                timer.schedule(new MyTimerTread(), 25000, 25000);//延迟25s后每25s检测一次
        }

        class MyTimerTread extends TimerTask {
            @Override
            public void run() {
                // The first check sets the service's data-lost flag. If it is still set at a later
                // check, about 25 s after, the timer stops and BLUETOOTH_DISCONNECT is posted.
                // Clearing the flag in between is left to the service.
                if (mBluetoothBaseService != null) {
                    if (!mBluetoothBaseService.isDataLostFlag()) {
                        mBluetoothBaseService.setDataLostFlag(true);
                    } else {
                        if (null != timer) {
                            timer.cancel();
                        }
                        handler.sendEmptyMessage(BLUETOOTH_DISCONNECT);
                    }
                }
            }
        }
    }

    boolean hasShowFinishTip = false;

}
