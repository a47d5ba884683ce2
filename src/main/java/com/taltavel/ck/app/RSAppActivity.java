/*
 * Abstract base activity giving subclasses a title bar placed below the status bar, immersive
 * status bar setup, a progress HUD, centered toasts, a sound flag and access to the mother data
 * held by LoginManager. It also bridges Bluetooth: initCallBack registers bleDataListener with the
 * RSBleUtils singleton, which forwards every callback to this activity's overridable no-op
 * methods, while onDataCallback records battery, serial and model. EventBus messages arrive on the
 * main thread in onRSMessageEvent_, which runs the subclass handler before the base one.
 */
package com.taltavel.ck.app;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.utils.LogUtils;
import com.elnovo.jjs.elnovo.utils.YxzRouterManager;
import com.elnovo.yixiaozu.R;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.data.BleDevice;
import com.zensavik.ybl.base.BaseDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.i56s.mmk_sdk.MMKSdk;
import com.i56s.mmk_sdk.OnDataCallback;
import com.i56s.mmk_sdk.bean.DeviceVersionBean;
import com.i56s.mmk_sdk.bean.SerialNoBean;
import com.taltavel.app.model.LoginManager;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.ck.base.RSBaseActivity;
import com.taltavel.ck.http.api.RSMotherUI;
import com.taltavel.ck.http.api.RSMotherUIResponse;
import com.taltavel.ck.utils.RSSoundUtils.RSSoundUtils;
import com.taltavel.ck.utils.bean.OnBleDataListener;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.MYTools;
import com.taltavel.ck.utils.other.RSBleUtils;
import com.taltavel.ck.widget.CKToast;
import com.taltavel.model.MotherInfo;
import com.taltavel.net.MineApiProvider;
import com.taltavel.widget.ProgressHUD;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

abstract public class RSAppActivity  extends RSBaseActivity implements OnBleDataListener {

    /*是否在前台*/
    private boolean isResume ;
    private BaseDialog mDialog;
    private int mDialogCount;

    public Integer blueConnectStatus;

    public boolean isResume() {
        return isResume;
    }
    public boolean isShowDialog() {
        // False while no dialog has been assigned; otherwise it reports whether that dialog is
        // currently showing.
        if (mDialog == null){
            return false;
        }
        return mDialog.isShowing();
    }
    protected RelativeLayout mNormalTitleLayout;
    protected TextView mTitle;
    protected ImageView mLeftArrow;
    protected void setUpNavigationBar(View contentView) {
        // contentView must contain views with these three ids, or the calls below dereference
        // null.
        mNormalTitleLayout = contentView.findViewById(R.id.rtl_normal_title);
        mLeftArrow = contentView.findViewById(R.id.iv_basetitle_leftimg);
        mTitle = contentView.findViewById(R.id.tv_basetitle_cetener);
        //获取系统当前状态栏高度
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        // The bar height is 48dp converted to pixels, and a top margin equal to the status bar
        // height places the bar just below the status bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(this, 48));
        //需要动态设置view的topMargin才是正确的做法
        lp.setMargins(0, statusBarHeight, 0, 0);
        mNormalTitleLayout.setLayoutParams(lp);
        // The back arrow simply finishes this activity.
        mLeftArrow.setOnClickListener(view -> {
            finish();
        });

    }

    protected void setActivityStack(){
        ActivityStack.getActivityStack().pushActivity(this);
    }

    protected ProgressHUD mProgressHUD;
    /**
     * 显示请求进度条
     */
    public void showProgressHUD(final Context context , String message)
    {
        // No HUD is shown while the activity is finishing.
        if(isFinishing())
        {
            return;
        }

        // Each call replaces the stored reference, so dismissProgressHUD only reaches the most
        // recently shown HUD.
        mProgressHUD= ProgressHUD.show(context, message, true, null);
    }

    /**
     * 隐藏请求进度条
     */
    public void dismissProgressHUD() {
        //防止退出页面MProgressHUD空指针导致闪退
        try {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;


    /**
     * 获取状态栏沉浸辅助类
     */
    public ImmersionBar getStatusBarConfig() {
        // Built lazily on first request and reused after that; subclasses change it by overriding
        // createStatusBarConfig or isStatusBarDarkFont.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }
    protected boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return true;
    }
    /**
     * 是否使用黑色状态栏字体
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont())
                // 导航栏颜色
                .navigationBarColor(R.color.white)
                // 关闭自动深色模式
                .autoDarkModeEnable(false,0.2f);
    }

    protected boolean isUseEventBus() {
        return true;
    }

    protected String userCode(){
        // Reads the code from LoginManager's current mRSMotherUI and throws a NullPointerException
        // if that profile has not been loaded yet.
        return getMontherModel().mmkUserCode;
    }

    public MotherInfo getMMotherInfo(){
        return LoginManager.getInstance().mMotherInfo;
    }

    public RSMotherUI getMontherModel(){
        return  LoginManager.getInstance().mRSMotherUI;
    }


    protected void reloadMotherInfo(){

        MineApiProvider mineApiProvider = MineApiProvider.getInstance();
        // Fetches the profile asynchronously with the app token; only a successful response
        // replaces LoginManager's mRSMotherUI, and errors are ignored, so the previous value stays
        // in place.
        mineApiProvider.getMontherUinfo(Application.userToken(), new Observer<RSMotherUIResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RSMotherUIResponse response) {
                if(response.isSuccess()){
                    LoginManager.getInstance().mRSMotherUI = response.data;
                }
            }
        });

    }

    public RSBleUtils rsBlueUtils = RSBleUtils.getInstance();

    /**
     * Forwards each Bluetooth callback unchanged to the matching method of this activity, so
     * subclasses override those methods rather than registering their own listener; it takes
     * effect only after initCallBack.
     */
    OnBleDataListener bleDataListener = new OnBleDataListener() {
        @Override
        public void onBleState(Integer state, String msg) {
            RSAppActivity.this.onBleState(state,msg);
        }

        @Override
        public void onScanStarted(boolean success) {
            RSAppActivity.this.onScanStarted(success);
        }

        @Override
        public void onScanDevice(BluetoothDevice device, int rssi) {
            RSAppActivity.this.onScanDevice(device,rssi);
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            RSAppActivity.this.onScanFinished(scanResultList);
        }

        @Override
        public void onConnectWait(BluetoothDevice device) {
            RSAppActivity.this.onConnectWait(device);
        }

        @Override
        public void onConnectSuccess(BluetoothDevice device) {
            RSAppActivity.this.onConnectSuccess(device);
        }

        @Override
        public void onConnectFail(BluetoothDevice device, String msg) {
            RSAppActivity.this.onConnectFail(device,msg);
        }

        @Override
        public void onAutoConnect(BluetoothDevice device, String msg) {
            RSAppActivity.this.onAutoConnect(device,msg);
        }

        @Override
        public void onDisConnected(BluetoothDevice device, Integer viewTag) {
            RSAppActivity.this.onDisConnected(device,viewTag);
        }

        @Override
        public void onDataCallback(int callbackType, Object object) {
            RSAppActivity.this.onDataCallback(callbackType,object);
        }
    };

    public String deviceModel;

    public String deviceVersion;

    public String softwareVersion;

    public String serial;

    /**
     * Stays at -1 until a CMD_BATTERY callback delivers a level.
     */
    public Integer batteryLevel = -1;

    @Override
    public void onBleState(Integer state, String msg) {

    }
    @Override
    public void onScanStarted(boolean success) {

    }
    @Override
    public void onScanDevice(BluetoothDevice device, int rssi) {

    }
    @Override
    public void onScanFinished(List<BleDevice> scanResultList) {

    }
    @Override
    public void onConnectWait(BluetoothDevice device) {

    }
    @Override
    public void onConnectSuccess(BluetoothDevice device) {

    }
    @Override
    public void onConnectFail(BluetoothDevice device, String msg) {

    }

    @Override
    public void onAutoConnect(BluetoothDevice device, String msg) {

    }

    @Override
    public void onDisConnected(BluetoothDevice device, Integer viewTag) {

    }

    @Override
    public void onDataCallback(int callbackType, Object object) {
        // CMD_BATTERY carries the battery level as an Integer; CMD_SERIAL_NO carries a SerialNoBean.
        // The casts throw a ClassCastException if a payload of another type arrives under these
        // codes.
        if (callbackType == MMKSdk.CMD_BATTERY){
            batteryLevel = (Integer)object;
            return;
        }else if (callbackType == MMKSdk.CMD_SERIAL_NO){
            SerialNoBean serialNoBean = (SerialNoBean)object;
            // The device type is also pushed into RSBleUtils, so the helper and this activity hold
            // the same model.
            serial = serialNoBean.serial;
            deviceModel = serialNoBean.deviceType;
            rsBlueUtils.setDeviceModel(serialNoBean.deviceType);
        }

    }

    public String getDeviceModel(){
        return deviceModel;
    }

    public MMKSdk getMMKSdk(){
        return rsBlueUtils.getMmk();
    }

    public void getSerialNoValue() {
        // Requests go out only when RSBleUtils has device info; both replies arrive
        // asynchronously, so serial and deviceModel keep their earlier values until onSuccess
        // runs.
        if (rsBlueUtils.getDeviceInfo() != null) {
            rsBlueUtils.getMmk().sendSerialNo(new OnDataCallback<SerialNoBean>() {
                @Override
                public void onSuccess(SerialNoBean result) {
                    serial = result.serial;
                    deviceModel = result.deviceType;
                    rsBlueUtils.setDeviceModel(result.deviceType);
                }
            });
            rsBlueUtils.getMmk().sendDeviceVersion(new OnDataCallback<DeviceVersionBean>() {
                @Override
                public void onSuccess(DeviceVersionBean result) {
                    // Versions are stored only in RSBleUtils, not in this activity's deviceVersion
                    // and softwareVersion fields; recordLog reads them from RSBleUtils.
                    rsBlueUtils.setDeviceVersion(result.deviceVersion);
                    rsBlueUtils.setSoftwareVersion(result.softwareVersion);
                }
            });
        }
    }

    protected void initLayout(){
        // The superclass layout setup runs first, then the status bar is configured when
        // isStatusBarEnabled returns true, which it does unless a subclass overrides it.
        super.initLayout();
        if (isStatusBarEnabled()){
            getStatusBarConfig().init();
        }

    }

    public void initApp(){
        // Starts the profile reload and initialises the Bluetooth helper without waiting for the
        // reload's response.
        reloadMotherInfo();
        rsBlueUtils.init();
    }

    public void initCallBack(){
        // Sets up the SDK data callback in RSBleUtils and points its listener at bleDataListener,
        // routing Bluetooth events into this activity.
        rsBlueUtils.initMMKDataCallback();
        rsBlueUtils.setBleDataListener(bleDataListener);
    }


    protected abstract void onRSMessageEvent(RSMessageEvent event);

    private final Utils.OnAppStatusChangedListener mAppStatusListener = new Utils.OnAppStatusChangedListener() {
        @Override
        public void onForeground(Activity activity) {
            // Only logs the foreground and background transitions.
            LogUtils.e(Arrays.toString(new Object[]{"前台"}));

        }

        @Override
        public void onBackground(Activity activity) {
            LogUtils.e(Arrays.toString(new Object[]{"后台"}));
        }
    };

    protected void quit(){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRSMessageEvent_(RSMessageEvent event) {
        // The subclass handler runs first, then the base handling below, so both see every event.
        onRSMessageEvent(event);
        handlerRSMessageEvent(event);
    }

    private void handlerRSMessageEvent(RSMessageEvent event){
        // Only event type 71005 is acted on here, and only by writing a log line.
        if (event.type == 71005) {//设备连接断开
            LogUtils.e("设备连接断开");
        }
    }

    /**
     * 播放音效
     */
    protected void playSound(int sourceId) {
        // Sounds play only while mIsPlaySound is true, which is its initial value.
        if (isPlaySound()) {
            RSSoundUtils.getInstance().play(sourceId);
        }
    }

    /**
     * 吐司文字
     */
    protected void showWithText(String text) {

        // Null or empty text shows nothing; otherwise the text is shown centered with a duration
        // of 2000.
        if (text == null || text.isEmpty()){
            return;
        }

        showWithText(text , 2000);
    }

    protected void showWithText(String text , int duration) {
        if (text == null || text.isEmpty()){
            return;
        }
        CKToast.showWithText(getContext() ,text, CKToast.Position.CENTER,duration);
    }

    /*音效*/
    public boolean mIsPlaySound = true;
    /**
     * 切换音效
     */
    protected void switchSound() {
        // Each call flips the flag, so two calls restore the original setting.
        mIsPlaySound = !mIsPlaySound;
    }

    public boolean isPlaySound() {
        return mIsPlaySound;
    }

    public void setIsPlaySound(boolean isPlaySound) {
        mIsPlaySound = isPlaySound;
    }

    public void recordLog(String msg){

        // Hardware and software versions and the battery level are appended only when
        // MYTools.checkConnect reports a connection, with an unread battery showing as -1; the
        // message is uploaded either way.
        if(MYTools.checkConnect(this,false))
        {
            msg += "-硬件:" + RSBleUtils.getInstance().deviceVersion +"软件:" + RSBleUtils.getInstance().softwareVersion+ "电量:" + batteryLevel;
        }
        YxzRouterManager.uploadPostpartum(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume and cleared in onPause, so isResume() is true only between
        // those two callbacks.
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        isResume = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
