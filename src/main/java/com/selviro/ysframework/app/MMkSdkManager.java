/*
 * Process-wide singleton that sets up third-party libraries at startup, installs the request
 * interceptor that adds a token and signs requests, and performs the hospital login that stores
 * the user and opens the home screen. initSDK must run first, from the Application, because the
 * HTTP, storage, toast and BLE setup it does is used by the later calls. It implements
 * LifecycleOwner so EasyHttp.post(this) can bind requests to its registry; this class does not
 * move that registry between states. Its loading dialog keeps its own counter, separate from
 * AppActivity's, and is shown at once instead of after a delay.
 */
package com.selviro.ysframework.app;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.BleManager;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.ssl.HttpSslConfig;
import com.hjq.http.ssl.HttpSslFactory;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.Log;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.CheckAppVersionUpdateApi;
import com.selviro.ysframework.http.api.CheckTextApi;
import com.selviro.ysframework.http.api.GetCodeApi;
import com.selviro.ysframework.http.api.LoadKnowledgeApi;
import com.selviro.ysframework.http.api.LoadRecordCountApi;
import com.selviro.ysframework.http.api.LoadSystemMessageListApi;
import com.selviro.ysframework.http.api.LoginHospitalApi;
import com.selviro.ysframework.http.api.RegisterApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.http.model.RequestHandler;
import com.selviro.ysframework.http.model.RequestServer;
import com.selviro.ysframework.manager.ActivityManager;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.other.DebugLoggerTree;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MaterialHeader;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.SmartBallPulseFooter;
import com.selviro.ysframework.other.SoundUtils;
import com.selviro.ysframework.other.TitleBarStyle;
import com.selviro.ysframework.other.ToastLogInterceptor;
import com.selviro.ysframework.other.ToastStyle;
import com.selviro.ysframework.other.UserSPUtils;
import com.selviro.ysframework.ui.common.dialog.WaitDialog;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.main.fragment.HomeFragment;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import timber.log.Timber;

public final class MMkSdkManager implements LifecycleOwner {

    public static MMkSdkManager instance;
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized MMkSdkManager getInstance() {
        if (instance == null) {
            instance = new MMkSdkManager();
        }
        return instance;
    }

    /**
     * Static flag set by initSDK; it stays false until then.
     */
    public static boolean isDebug = false;
    @Log("启动耗时")
    public void initSDK(Application application, boolean isDebug){
        MMkSdkManager.isDebug = isDebug;
        //初始化框架
        initFramework(application);


        // Guarded by isInitSDK, so on repeated initSDK calls the BLE, sound and Gson callback
        // setup runs only once while initFramework runs each time.
        initBleSDK(application);

    }

    private boolean isInitSDK;

    private void initBleSDK(Application application){
        if (isInitSDK)return;
        // The flag is set before any setup, so every later call returns at once.
        isInitSDK = true;
        //初始化蓝牙SDK
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, "Medical")   // 只扫描指定广播名的设备
                .setAutoConnect(false)
                .setScanTimeOut(60000)
                .build();


        BleManager.getInstance().init(application);

        // Configures one connection at a time, one reconnect attempt after 5000 ms, writes split
        // into 20-byte chunks, and 10 s timeouts for connecting and for each operation.
        BleManager.getInstance()
                .enableLog(AppConfig.isLogEnable())
                .setMaxConnectCount(1)
                .setReConnectCount(1, 5000)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000)
                .setOperateTimeout(10000);

        // Scans stop after 60 s and do not auto-connect.
        BleManager.getInstance().initScanRule(scanRuleConfig);


        SoundUtils.getInstance().init();


        // Each Gson type mismatch is reported to Bugly as a caught exception that names the type,
        // the field and the JSON token the server returned.
        GsonFactory.setJsonCallback((typeToken, fieldName, jsonToken) -> {
            // 上报到 Bugly 错误列表
            CrashReport.postCatchedException(new IllegalArgumentException("类型解析异常：" +
                    typeToken + "#" + fieldName + "，后台返回的类型为：" + jsonToken));
        });




    }

    public LoadRecordCountApi.Bean mRecordCountBean;

    public void startMainActivity(Activity activity, String userName, String phone, String hospitalCode){

        // All three values must be non-empty; otherwise a toast is shown and no dialog or request
        // starts.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(hospitalCode)){
            ToastUtils.show("参数有误");
            return;
        }
        // Raises the dialog count; each success and failure path below calls hideDialog once to
        // balance it.
        showDialog(activity);
        EasyHttp.post(this)
                .api(new LoginHospitalApi(hospitalCode, userName, phone))
                .request(new HttpCallback<HttpData<UserInfoBean>>(new OnHttpListener<Object>() {
                    @Override
                    public void onSucceed(Object result) {
                        hideDialog(activity);
                        if (!(result instanceof HttpData)) {
                            return;
                        }
                        ToastUtils.show(((HttpData<?>) result).getMessage());


                    }
                    @Override
                    public void onFail(Exception e) {
                        // Hides before toasting, so a failed login drops the count just as a
                        // success does.
                        hideDialog(activity);
                        ToastUtils.show(e.getMessage());


                    }
                }) {
                    @Override
                    public void onSucceed(HttpData<UserInfoBean> data) {
                        hideDialog(activity);
                        UserInfoBean userInfoBean = data.getData();
                        // A missing user or empty token stops the login here; the dialog is
                        // already hidden.
                        if (userInfoBean == null || TextUtils.isEmpty(userInfoBean.getDocmenttoken())) {

                            ToastUtils.show("token为空");
                            return;
                        }

                        // Adds the token as a global parameter on later requests, which the
                        // interceptor then finds already present.
                        EasyConfig.getInstance()
                                .addParam("token", userInfoBean.getDocmenttoken());


                        // The WebSocket flag comes from the server's user settings and is forced
                        // on in debug builds.
                        MMkSdkManager.getInstance().mIsWebSocket = userInfoBean.getUserParamInfo().isWebSocket() || AppConfig.isDebug();
                        UserSPUtils.saveUserInfo(userInfoBean);
                        // The user is saved before navigating, so the home screen can read it.
                        HomeActivity.start(activity, HomeFragment.class);

                    }


                });
    }


    /**
     * Static, so every observer in the process sees the same unread message list.
     */
    public static final MutableLiveData<List<LoadSystemMessageListApi.Bean>> sysMsgUnreadList = new MutableLiveData<>();

    public boolean mIsWebSocket;

    private void initFramework(Application application) {


        Utils.init(application);

        // Log output follows AppConfig.isLogEnable, and log files use the prefix mmk.
        LogUtils.getConfig()
                .setLogSwitch(AppConfig.isLogEnable())
                .setFilePrefix("mmk");

        // Activity 栈管理
        ActivityManager.getInstance().init(application);

        // 吐司框架
        ToastUtils.init(application, new ToastStyle());
        ToastUtils.setDebugMode(AppConfig.isDebug());
        // Every toast passes through ToastLogInterceptor.
        ToastUtils.setInterceptor(new ToastLogInterceptor());

        // 标题栏框架
        TitleBar.setDefaultStyle(new TitleBarStyle());

        // Log 日志
        if (AppConfig.isLogEnable()) {

            // The tree is planted only when logging is enabled; otherwise Timber calls produce no
            // output.
            Timber.plant(new DebugLoggerTree());
        }

        // MMKV数据存储框架
        MMKV.initialize(application);


        // 通用刷新框架
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new MaterialHeader(application).setColorSchemeColors(ContextCompat.getColor(application, R.color.common_accent_color)));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new SmartBallPulseFooter(application));
        // Applied to every refresh layout: load-more is off when the content does not fill a page,
        // and overscroll drag is disabled.
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            // 刷新头部是否跟随内容偏移
            layout.setEnableHeaderTranslationContent(true)
                    // 刷新尾部是否跟随内容偏移
                    .setEnableFooterTranslationContent(true)
                    .setEnableFooterFollowWhenNoMoreData(true)
                    // 内容不满一页时是否可以加载更多
                    .setEnableLoadMoreWhenContentNotFull(false)
                    // 关闭越界拖动（仿苹果效果）
                    .setEnableOverScrollDrag(false);
        });

        // 网络请求框架初始化
        HttpSslConfig sslConfig = HttpSslFactory.generateSslConfig(systemTrustManager());
        // OkHttp uses the SSL config built from the system trust manager, and each failed request
        // is retried once.
        EasyConfig.with(new OkHttpClient.Builder()
                .sslSocketFactory(sslConfig.getSslSocketFactory(), sslConfig.getTrustManager())
                .build())
                // 设置请求日志 TAG
                .setLogTag("HttpUtils")
                // 设置是否打印日志
                .setLogEnabled(AppConfig.isLogEnable())
                .setServer(new RequestServer())
                .setHandler(new RequestHandler(application))
                // 设置请求重试次数
                .setRetryCount(1)
                .setInterceptor((api, params, headers) -> {





                    // Runs on every request. Requests whose path contains either marker skip all
                    // token, empty-field and signing steps and go out unchanged.
                    if ((api.getApi().contains("kfqapi") ||
                            api.getApi().contains("dboapi"))) {
                        return;
                    }



                    // These six APIs have any token removed from their parameters.
                    if (api instanceof GetCodeApi ||
                            api instanceof CheckAppVersionUpdateApi ||
                            api instanceof CheckTextApi ||
                            api instanceof RegisterApi ||
                            api instanceof LoadKnowledgeApi ||
                            api instanceof LoginHospitalApi) {
                        params.remove("token");
                    } else {
                        // Other requests get the saved user's token only if none is present. With
                        // no saved user, they go out without one.
                        if (!params.getParams().containsKey("token")) {
                            if (LoginUtils.readUserInfo() != null) {
                                params.put("token", LoginUtils.readUserInfo().getDocmenttoken());
                            }
                        }

                    }

                    //去除空字段
                    List<String> atKeys = new ArrayList<>();
                    // Keys are collected first and removed afterwards, because removing while
                    // iterating the key set would throw ConcurrentModificationException. Example:
                    // {name:"", age:3, note:null} loses name and note, since null is treated as
                    // empty.
                    for (String key : params.getParams().keySet()) {
                        Object value = params.getParams().get(key);
                        String str = value == null ? "" : String.valueOf(params.getParams().get(key));
                        boolean isEmpty = TextUtils.isEmpty(str);
                        if (isEmpty && !atKeys.contains(key)) {
                            atKeys.add(key);
                        }
                    }

                    if (!atKeys.isEmpty()) {
                        for (String key : atKeys) {
                            params.remove(key);
                        }
                    }


                    // userpass is replaced by the lowercase hex of its HMAC-SHA1, so the plain
                    // value is not sent. The 20-byte MAC becomes 40 hex characters.
                    if (params.getParams().containsKey("userpass")) {
                        byte[] bytes = EncryptUtils.encryptHmacSHA1(((String) params.get("userpass")).getBytes(), "YOUR_HMAC_KEY".getBytes());
                        params.put("userpass", ConvertUtils.bytes2HexString(bytes, false));
                    }

                    // Whole seconds since the epoch. Example: 1700000000123 ms becomes
                    // "1700000000".
                    String timestamp = String.valueOf(TimeUtils.getNowMills() / 1000);
                    params.put("appid", "YOUR_APP_ID");
                    params.put("timestamp", timestamp);
                    // The sign is computed after empty fields are removed and appid and timestamp
                    // are added, so it covers them. It is put in last, so it is not part of its
                    // own input, and it also goes into the headers with the same timestamp.
                    String sign = MyUtils.sign(params.getParams());
                    params.put("sign", sign);
                    headers.put("sign", sign);
                    headers.put("timestamp", timestamp);
                })
                .into();


    }

    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default CA store. The
            // first manager it returns is the X509 one.
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            // A failure here aborts initialization instead of leaving HTTP unconfigured.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    //================================= Dialog 相关 =================================

    /**
     * 对话框
     */
    private BaseDialog mDialog;
    /**
     * 对话框构建者
     */
    private WaitDialog.Builder mWaitBuilder;
    /**
     * 对话框数量
     */
    private int mDialogCount;


    /**
     * 显示加载对话框
     */
    private void showDialog(Activity activity) {

        // Unlike AppActivity, there is no delay; the dialog appears as soon as the first caller
        // asks.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        mDialogCount++;

        if (mDialogCount <= 0 || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // The dialog belongs to the activity that was passed when it was built. hideDialog clears
        // it after dismissing, so the next login builds a new one for the current activity.
        if (mDialog == null) {
            mWaitBuilder = new WaitDialog.Builder(activity).setCancelable(false);
            mDialog = mWaitBuilder.create();

        }

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏加载对话框
     */
    private void hideDialog(Activity activity) {
        // While the activity is finishing or destroyed, the count still drops and the dialog is
        // released without being dismissed.
        if (mDialogCount > 0) {
            mDialogCount--;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            if (mDialogCount == 0) {
                mDialog = null;
            }
            return;
        }

        // Other callers are still waiting, so the dialog stays up.
        if (mDialogCount != 0) {
            return;
        }

        if (mDialog != null && mDialog.isShowing()) {
            // Resets the builder to plain loading with no message before dismissing.
            if (mWaitBuilder != null) {
                mWaitBuilder.setShowLoading(true);
            }
            if (mWaitBuilder != null) {
                mWaitBuilder.setMessage(null);
            }
            mDialog.dismiss();
            mDialog = null;
        }
    }

    // ================================= Dialog 相关 =================================

}
