/*
 * Runs a device firmware update that the user drives in order. On open it asks the SDK for the
 * current software and device versions and keeps the software version in oldVersion. The check
 * button fetches the latest release and enables the update button only when
 * MYTools.compareVersions reports -1. The update button fetches the release again, downloads its
 * archive into the DFU directory unless that file already exists, and passes the file path to the
 * SDK. Update progress arrives through onUpdateCallback, and the SDK update state is released in
 * onDestroy.
 */
package com.taltavel.ck.ui.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.utils.FileUtilWithQ;
import com.elnovo.yixiaozu.R;
import com.blankj.utilcode.util.LogUtils;
import com.zensavik.ybl.base.BaseDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.i56s.mmk_sdk.OnDataCallback;
import com.i56s.mmk_sdk.OnVersionUpdateCallback;
import com.i56s.mmk_sdk.bean.DeviceUpdateBean;
import com.i56s.mmk_sdk.bean.DeviceVersionBean;
import com.taltavel.checkutils.DownloadUtil;
import com.taltavel.ck.app.RSAppActivity;
import com.taltavel.ck.ui.common.dialog.RSMessageDialog;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.MYTools;
import com.taltavel.ck.utils.other.RSBleUtils;
import com.taltavel.ck.utils.other.RSDialogUtils;
import com.taltavel.ck.widget.CKToast;

import java.io.File;

public class RSUpdateVersionActivity extends RSAppActivity {

    private TextView mTvUpdateState;
    private Button mUpdateChecked;
    private Button mUpdateBtn;
    private DeviceUpdateBean mDeviceUpdateBean;
    private TextView mTvUpdateText;
    private TextView mTvUpdateNewVersion;
    private TextView mTvUpdatingText;
    private File mUpdateFile;
    private String oldVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.rs_update_version_activity;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.theme_color).init();
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));

        // 返回按钮
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(v -> finish());

        mTvUpdateState = findViewById(R.id.updateState);
        mTvUpdateNewVersion = findViewById(R.id.updateNewVersion);

        mTvUpdatingText = findViewById(R.id.updatingText);

        mTvUpdateText = findViewById(R.id.updateText);

        mUpdateChecked = findViewById(R.id.updateChecked);

        mUpdateBtn = findViewById(R.id.updateBtn);
        // Disabled until a version check, or a finished or failed update, enables it.
        mUpdateBtn.setEnabled(false);

        setOnClickListener(R.id.updateChecked, R.id.updateBtn);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.updateChecked) {
            updateCheckedAction();
            return;
        }

        if (v.getId() == R.id.updateBtn) {
            updateAction();
            return;
        }

    }

    @Override
    protected void initData() {
        // Shows the cached RSBleUtils version first when MYTools.checkConnect passes; initCreate
        // then replaces the text with the versions the SDK reports.
        if (MYTools.checkConnect(this)) {
            String oldVersion = "当前版本:" + RSBleUtils.getInstance().softwareVersion;
            mTvUpdateState.setText(oldVersion);
        }

        initCreate();
    }

    private void makeDir() {
    }

    private void initCreate() {
        // Also fills oldVersion, which updateCheckedAction compares against; until this callback
        // has run, oldVersion is null.
        getMMKSdk().sendDeviceVersion(new OnDataCallback<DeviceVersionBean>() {
            @Override
            public void onSuccess(DeviceVersionBean data) {
                String versionString = "软件版本:" + data.softwareVersion + "设备版本:" + data.deviceVersion;
                oldVersion = data.softwareVersion;
                mTvUpdateState.setText(versionString);
            }
        });
    }

    private void updateCheckedAction() {

        getMMKSdk().versionChecked(userCode(), new OnDataCallback<DeviceUpdateBean>() {
            @Override
            public void onSuccess(DeviceUpdateBean data) {
                LogUtils.e("固件检查" + data);
                post(() -> {
                    mDeviceUpdateBean = data;
                    // Only a result of exactly -1 enables the button; 0, 1 or any other value
                    // leaves it unchanged, since nothing here disables it.
                    if (MYTools.compareVersions(oldVersion, data.versionName) == -1) {
                        mUpdateBtn.setEnabled(true);
                    }
                    mTvUpdateNewVersion.setText("新版本:" + data.versionName);
                    mTvUpdateText.setText(data.toString());
                });
            }

            @Override
            public void onFail(int errCode) {
                LogUtils.e("固件错误" + errCode);
                // Error code -8 gets its own 'device does not support upgrade' message; every
                // other code gets the generic check-failed toast.
                if (errCode == -8) {
                    CKToast.showWithText(getContext(), "当前设备不支持升级");
                } else {
                    CKToast.showWithText(getContext(), "检查更新失败");
                }
            }
        });
    }


    private void updateAction() {

        // Checks again instead of reusing mDeviceUpdateBean, so the download URL comes from this
        // latest response; a failed check does nothing.
        getMMKSdk().versionChecked(userCode(), new OnDataCallback<DeviceUpdateBean>() {
            @Override
            public void onSuccess(DeviceUpdateBean data) {
                LogUtils.e("固件检查" + data);
                mDeviceUpdateBean = data;
                mTvUpdateText.setText(data.toString());
                // An archive already on disk goes straight to update(); otherwise it is
                // downloaded, and update() runs from the download success callback.
                if (getUpdateFile().exists()) {
                    update();
                } else {
                    mUpdateFile = getUpdateFile();
                    downloadFile(mDeviceUpdateBean.downloadUrl);
                }
            }

            @Override
            public void onFail(int errCode) {
            }
        });
    }

    private void alert() {
        RSDialogUtils.showConfirm(getContext(), "升级成功", new RSMessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                finish();
            }
        });
    }

    /**
     * Disables the update button when the SDK starts writing firmware and enables it again on
     * completion or error, so a second update cannot be started meanwhile; completion also shows
     * the success dialog that closes the screen.
     */
    OnVersionUpdateCallback onUpdateCallback = new OnVersionUpdateCallback() {
        @Override
        public void onUpdateStart(String address) {
            post(() -> {
                mUpdateBtn.setEnabled(false);
                mTvUpdatingText.setText("开始升级");
            });
        }

        @Override
        public void onUpdating(String address, int percent, float speed, float avgSpeed) {
            mTvUpdatingText.setText("升级中" + percent + "%");
        }

        @Override
        public void onUpdateCompleted(String address) {
            post(() -> {
                mUpdateBtn.setEnabled(true);
                mTvUpdatingText.setText("升级完成");
                alert();
            });
        }

        @Override
        public void onError(int errCode, String message) {
            post(() -> {
                mUpdateBtn.setEnabled(true);
                mTvUpdatingText.setText("升级失败");
            });
        }
    };

    /**
     * Builds the target path on the first call and then caches it, so its name is fixed by what
     * getFileName returned at that moment, even if mDeviceUpdateBean changes later.
     */
    private File getUpdateFile() {
        if (mUpdateFile == null) {
            File sd = new File(FileUtilWithQ.dfuPath());
            String fileName = getFileName();
            mUpdateFile = new File(sd, fileName);
        }

        return mUpdateFile;
    }

    /**
     * Example: a downloadUrl ending in fw/app.zip gives app.zip, since File.getName keeps the part
     * after the last separator; with no bean or no URL the name falls back to dfu.zip.
     */
    private String getFileName() {
        if (mDeviceUpdateBean == null || mDeviceUpdateBean.downloadUrl == null) {
            return "dfu.zip";
        }
        return new File(mDeviceUpdateBean.downloadUrl).getName();
    }

    private void update() {
        // Keeps the SDK from being called with a path that has no file behind it, such as after a
        // failed download has deleted it.
        if (!getUpdateFile().exists()) {
            CKToast.showWithText(getContext(), "固件本地不存在");
            return;
        }

        String dfuFile = getUpdateFile().getAbsolutePath();
        getMMKSdk().versionUpdate(this, dfuFile, onUpdateCallback);
    }


    private void downloadFile(String downloadUrl) {
        // 文件名
        String name = getFileName();

        String dirPath = FileUtilWithQ.dfuPath();

        // The progress and success callbacks keep the button disabled so no second download or
        // update starts; success starts the SDK update right away.
        DownloadUtil.get().download(downloadUrl, dirPath, name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                post(() -> {
                    mUpdateBtn.setEnabled(false);
                    mTvUpdateText.setText("下载完成");
                    mTvUpdatingText.setText("正在升级");
                    update();
                });

            }

            @Override
            public void onDownloading(int progress) {
                post(() -> {
                    mUpdateBtn.setEnabled(false);
                    mTvUpdatingText.setText("正在下载：" + progress + "%");
                });
            }

            @Override
            public void onDownloadFailed(Exception e) {
                post(() -> {
                    mUpdateBtn.setEnabled(false);
                    mTvUpdatingText.setText("下载失败，请重试");
                });
                // Removes whatever sits at the target path, so the exists() check in updateAction
                // does not later flash a file left by a failed download.
                getUpdateFile().delete();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releases the SDK's update session on every exit, whether or not an update ran.
        getMMKSdk().versionUpdateRelease();
        super.onDestroy();
    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent message) {

    }
}
