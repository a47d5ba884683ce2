/*
 * Screen that updates the connected device's firmware over Bluetooth. On start it registers a
 * progress listener with the DFU library, shows the device name and sends a version request. The
 * reply arrives as an EventBus message of type 1011 and fills deviceVersion. Tapping the button
 * checks the connection, asks the server for the latest version for this device type and, if that
 * version differs, offers an update dialog whose downloaded file goes to BleUtils.indicate. The
 * listener then drives the progress ring and the button. On completion, abort or error it clears
 * the BleUtils DFU flag and restores the scan rule.
 */
package com.selviro.ysframework.dfu;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.tencent.mmkv.MMKV;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.AppConstant;
import com.selviro.ysframework.http.api.CheckAppVersionUpdateApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.event.MessageEvent;
import com.selviro.ysframework.ui.common.dialog.UpdateDialog;
import com.selviro.ysframework.widget.ProgressCircleView;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DfuActivity extends AppActivity {

    private TextView dfuName = null;                   //名字
    private TextView dfuHardwareVersion = null;        //硬件版本
    private TextView dfuSoftwareVersion = null;         //软件版本
    private TextView dfuSoftwareVersionNew = null;      //新版本
    private AppCompatButton dfuStart = null;           //更新
    private ProgressCircleView dfuProgress = null;     //更新进度
    private TextView dfuProgressText = null;           //更新进度
    private Group dfuUpdateIds = null;                 //更新进度显示隐藏

    /**
     * Receives a callback for each DFU stage. Most stages only log; the rest update views and
     * reset state. It is registered in initData and unregistered in onDestroy.
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            LogUtils.e("升级 onDeviceConnecting：" + deviceAddress);
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
            LogUtils.e("升级 onDeviceConnected：" + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            LogUtils.e("升级 onDfuProcessStarting：" + deviceAddress);
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            LogUtils.e("升级 onDfuProcessStarted：" + deviceAddress);
            // Disables the button once the transfer starts, so it cannot launch a second update
            // mid-run.
            dfuStart.setEnabled(false);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            LogUtils.e("升级 onEnablingDfuMode：" + deviceAddress);
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            LogUtils.e("DFU 升级进度：" + percent);
            // The same percent drives both the ring and the label; for example, 42 fills the ring
            // to 42 and shows "42%".
            dfuProgress.setProgress(percent);
            dfuProgressText.setText(percent + "%");
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            LogUtils.e("升级 onFirmwareValidating：" + deviceAddress);
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            LogUtils.e("升级连接断开中：" + deviceAddress);
        }

        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
            LogUtils.e("升级连接断开：" + deviceAddress);
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            // Clears the shared DFU flag and restores the scan rule. The callback given to the
            // success tip then relaunches the whole app.
            BleUtils.getInstance().isDfu = false;
            resetBle();
            DialogUtils.showTip(mContext, R.string.dfu_update_succeed, dialog -> {
                AppUtils.relaunchApp();
            });
            dfuStart.setText("升级完成");
            LogUtils.e("升级完成：" + deviceAddress);
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            // Does the same cleanup as completion, but leaves the views as they are and does not
            // relaunch the app.
            BleUtils.getInstance().isDfu = false;
            resetBle();
            DialogUtils.showTip(mContext, R.string.dfu_update_aborted);
            LogUtils.e("升级中止：" + deviceAddress);
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            // Also reached from a type 1017 event, with a fixed address, codes of 0 and the
            // event's text as the message. A failure from either source ends the same way: flag
            // cleared, progress hidden, button re-enabled with its check-update text, scan rule
            // reset.
            BleUtils.getInstance().isDfu = false;
            dfuUpdateIds.setVisibility(View.GONE);
            dfuStart.setEnabled(true);
            dfuStart.setText("检查更新");
            resetBle();
            DialogUtils.showTip(mContext, R.string.dfu_update_fail);
            LogUtils.e("升级失败：" + deviceAddress + "，" + error + "，" + message);
            // The raw message is toasted only in debug builds; otherwise only the generic failure
            // tip appears.
            if (AppConfig.isDebug()) {
                ToastUtils.showShort(message);
            }
        }
    };

    /**
     * Software version read from the device. It stays empty until the 1011 reply arrives, and
     * onClick will not query the server while it is empty.
     */
    private String deviceVersion = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dfu;
    }

    @Override
    protected void initView() {
        dfuName = findViewById(R.id.dfuName);
        dfuHardwareVersion = findViewById(R.id.dfuHardwareVersion);
        dfuSoftwareVersion = findViewById(R.id.dfuSoftwareVersion);
        dfuSoftwareVersionNew = findViewById(R.id.dfuSoftwareVersionNew);
        dfuStart = findViewById(R.id.dfuStart);
        dfuProgress = findViewById(R.id.dfuProgress);
        dfuProgressText = findViewById(R.id.dfuProgressText);
        dfuUpdateIds = findViewById(R.id.dfuUpdateIds);

        dfuProgress.setAnimatorEnable(false);

        setOnClickListener(R.id.dfuStart);
    }

    @Override
    protected void initData() {
        DfuServiceListenerHelper.registerProgressListener(mContext, dfuProgressListener);
        dfuName.setText(BleUtils.getInstance().getDeviceInfo().getName());
        // The reply does not come back here; it arrives as the 1011 event handled in
        // onMessageEvent.
        BleUtils.getInstance().sendCommand(AppConstant.Command.DEVICE_VERSION); //获取版本号，
    }

    /**
     * Runs on the main thread because both branches write to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.type == 1011) { //获取版本号
            if (!StringUtils.isEmpty((String) event.data)) {
                // Expects data shaped as "hardware,software"; for example, "H1,2.3" shows hardware
                // H1 and software 2.3 and keeps 2.3 in deviceVersion for the update check.
                String[] strs = ((String) event.data).split(",");
                String hardwareVer = strs[0];
                String softwareVer = deviceVersion = strs[1];

                dfuHardwareVersion.setText("硬件版本：" + hardwareVer);
                dfuSoftwareVersion.setText("软件版本：" + softwareVer);
            }
        } else if (event.type == 1017) { //dfu失败
            // Routes this failure through the same onError path as a library error, so the reset
            // logic lives in one place.
            dfuProgressListener.onError("无",0,0, event.data.toString());
        }
    }

    @Override
    public void onClick(View view) {
        // Returns without making any request when MyUtils.checkConnect reports false.
        if (!MyUtils.checkConnect(getContext())){
            return;
        }
        // With no device version there is nothing to compare, so the screen shows the same
        // latest_new_version text used when the versions match.
        if (TextUtils.isEmpty(deviceVersion)) {
            toast(R.string.latest_new_version);
            return;
        }

        // Debug builds always query device type "C"; other builds use the deviceType stored in the
        // default MMKV store.
        PostRequest postRequest = EasyHttp.post(mActivity)
                .api(new CheckAppVersionUpdateApi(AppConfig.isDebug() ? "C":MMKV.defaultMMKV().decodeString("deviceType")));
        postRequest.request(new HttpCallback<HttpData<CheckAppVersionUpdateApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<CheckAppVersionUpdateApi.Bean> result) {
                String netVer = result.getData().getTlgversionVersionname();
                // Compares by exact string equality, so any difference counts as an update: device
                // "2.3" against server "2.2" still opens the dialog.
                if (!deviceVersion.equals(netVer)) {
                        // Resets progress before the dialog opens, so a value from an earlier run
                        // is not shown.
                        dfuProgress.setProgress(0);
                        dfuProgressText.setText("0%");
                        dfuSoftwareVersionNew.setText("软件版本：" + netVer);
                        new UpdateDialog.Builder(mContext)
                                // 版本名
                                .setVersionName(netVer)
                                // 是否强制更新
                                .setForceUpdate(false)
                                // 更新日志
                                .setUpdateLog(result.getData().getTlgversionUpdatecontent())
                                // DFU 模式
                                .setDfuMode(true)
                                // 下载路径
                                .setDownloadUrl(result.getData().getTlgversionDownloadurl())
                                // 下载回调监听
                                .setOnUpdateDownloadListener(new UpdateDialog.OnUpdateDownloadListener() {
                                    @Override
                                    public void onDownloadStart() {
                                        // Shows the progress views as soon as the download begins,
                                        // before any transfer to the device.
                                        dfuUpdateIds.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onDownloadComplete(File file) {
                                        // Locks the button and hands the downloaded file's path to
                                        // BleUtils.indicate. Of the callbacks here, only onError
                                        // re-enables the button.
                                        dfuStart.setEnabled(false);
                                        dfuStart.setText("升级中");
                                        BleUtils.getInstance().indicate(file.getAbsolutePath());
                                    }
                                })
                                .show();
                } else {
                    toast(R.string.latest_new_version);
                }
            }
        });

    }

    /**
     * Restores BleManager to scanning only for devices named "Medical", with no auto-connect and a
     * 60000 ms (60 s) timeout. It is called after each of the three DFU outcomes.
     */
    private void resetBle() {
        BleManager.getInstance().initScanRule(new BleScanRuleConfig.Builder()
                .setDeviceName(true, "Medical")
                .setAutoConnect(false)
                .setScanTimeOut(60000)
                .build());
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so later DFU callbacks no longer reach this screen's
        // views.
        DfuServiceListenerHelper.unregisterProgressListener(mContext, dfuProgressListener);
        super.onDestroy();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }
}
