/*
 * The screen lists account, device and app settings, and every row or switch change routes through
 * onClick or onCheckedChanged. initData fills the rows and switches from saved preferences, the
 * cache size and the stored user's phone, and onRestart runs it again. Device actions only send a
 * BLE command; the replies come back as MessageEvents, and onMessageEvent shows them on the main
 * thread. The volume dialog is kept in a field so that event 1009 can update it while it is
 * showing.
 */
package com.selviro.ysframework.ui.me.activity;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.hjq.widget.view.SwitchButton;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.AppConstant;
import com.selviro.ysframework.dfu.DfuActivity;
import com.selviro.ysframework.http.api.LogoutApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.manager.CacheDataManager;
import com.selviro.ysframework.manager.ThreadPoolManager;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.UserSPUtils;
import com.selviro.ysframework.other.event.MessageEvent;
import com.selviro.ysframework.ui.common.dialog.DeviceVolumeDialog;
import com.selviro.ysframework.ui.common.dialog.MessageDialog;
import com.selviro.ysframework.ui.login.activity.GesturesLockActivity;
import com.selviro.ysframework.widget.helper.HelperView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 设置
 */
public final class SettingActivity extends AppActivity
        implements SwitchButton.OnCheckedChangeListener {

    /**
     * Row views looked up in initView; clearCache and initData write their right-hand text.
     */
    SettingBar sb_clear_cache, sb_app_version_update;
    /**
     * The three switches share this activity as their listener, and onCheckedChanged tells them
     * apart by view id.
     */
    SwitchButton switch_floating_window, switch_gesture_lock,
            switch_little_helper;
    /**
     * Shows the stored user's phone number in the masked form from MyUtils.getHidePhone.
     */
    SettingBar sb_change_phone_number;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    protected void initView() {
        // The helper row is hidden just below, but its switch is still looked up and given the
        // listener, so any toggle would still reach onCheckedChanged.
        sb_clear_cache = findViewById(R.id.sb_clear_cache);
        sb_app_version_update = findViewById(R.id.sb_app_version_update);
        switch_floating_window = findViewById(R.id.switch_floating_window);
        switch_gesture_lock = findViewById(R.id.switch_gesture_lock);
        switch_little_helper = findViewById(R.id.switch_little_helper);
        sb_change_phone_number = findViewById(R.id.sb_change_phone_number);

        // 隐藏小助手
        findViewById(R.id.layout_little_helper).setVisibility(View.GONE);

        // The listeners are attached here, before initData sets the saved states, and initData
        // passes false as the second argument to setChecked.
        switch_floating_window.setOnCheckedChangeListener(this);
        switch_gesture_lock.setOnCheckedChangeListener(this);
        switch_little_helper.setOnCheckedChangeListener(this);

        // All of these ids go to onClick, which tells them apart by view id; onClick is also
        // marked @SingleClick.
        setOnClickListener(R.id.sb_change_phone_number, R.id.sb_change_login_password,
                R.id.sb_device_volume_setting, R.id.sb_query_device_count,
                R.id.sb_app_version_update, R.id.sb_device_info,
                R.id.sb_about, R.id.sb_privacy, R.id.sb_user_agreement, R.id.sb_contact_us,
                R.id.sb_clear_cache, R.id.sb_close_account, R.id.btn_exit_login);
    }

    @Override
    protected void initData() {
        // The cache size is read when the screen opens and again after clearCache finishes, so the
        // row shows the current figure.
        sb_clear_cache.setRightText(CacheDataManager.getTotalCacheSize(this));
        // The version row shows a fixed string and does not read the installed package version.
        sb_app_version_update.setRightText("1.0.10");
        // Each switch is set from the value saved by onCheckedChanged, so it shows what is stored
        // rather than the layout default.
        switch_floating_window.setChecked(UserSPUtils.readIsFloatingWindow(), false);
        switch_gesture_lock.setChecked(UserSPUtils.readIsLock(), false);
        switch_little_helper.setChecked(UserSPUtils.readIsLittleHelper(), false);
        // Reads the stored user's info each time, so a number changed on ChangePhoneActivity shows
        // up when initData runs again.
        sb_change_phone_number.setRightText(MyUtils.getHidePhone(LoginUtils.readUserInfo().getPersonphone()));

        // Points the guide at a separate anchor view for the floating window row, and passes the
        // string key, the text resource and the numeric layout arguments unchanged.
        MyUtils.showGuideView(this, //
                "guide_me_setting_floating_window", //
                findViewById(R.id.view_guide_floating_window), //
                R.string.guide_me_setting_floating_window, //
                false, false, 0, 15, 15, 100, null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from a child screen such as phone change, or after leaving the app, restarts
        // the activity, and this re-reads every displayed value.
        initData();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The rows that only open another screen or page map straight to a call, while the rest go
        // to private helpers below.
        int id = view.getId();
        if (id == R.id.sb_change_phone_number) {
            startActivity(ChangePhoneActivity.class);
        } else if (id == R.id.sb_change_login_password) {
            startActivity(PasswordResetActivity.class);
        } else if (id == R.id.sb_device_volume_setting) {
            showDeviceVolumeDialog();
        } else if (id == R.id.sb_query_device_count) {
            queryDeviceCount();
        } else if (id == R.id.sb_app_version_update) {
            versionUpdate();
        } else if (id == R.id.sb_device_info) {
            // The firmware/device screen opens only when the connection check passes; otherwise
            // nothing starts here.
            if (MyUtils.checkConnect(getContext())) {
                startActivity(new Intent(mContext, DfuActivity.class));
            }
        } else if (id == R.id.sb_about) {
            MyUtils.startLoadWebUrl(this, StringUtils.getString(R.string.setting_about), "10");
        } else if (id == R.id.sb_privacy) {
            MyUtils.startLoadWebUrl(this, StringUtils.getString(R.string.privacy), "11");
        } else if (id == R.id.sb_user_agreement) {
            MyUtils.startLoadWebUrl(this, StringUtils.getString(R.string.user_agreement), "12");
        } else if (id == R.id.sb_contact_us) {
            callPhoneNumber();
        } else if (id == R.id.sb_clear_cache) {
            clearCache();
        } else if (id == R.id.sb_close_account) {
            cancelAccount();
        } else if (id == R.id.btn_exit_login) {
            exitLogin();
        }
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Replies to commands sent from showDeviceVolumeDialog and queryDeviceCount arrive here,
        // keyed by event type.
        switch (event.type) {
            // 设备音量
            case 1009:
                // A volume reply updates the dialog only while it is open; a reply that comes
                // after it closes is dropped.
                if (mDeviceVolumeDialog != null && mDeviceVolumeDialog.isShowing()) {
                    mDeviceVolumeDialog.updateVolume(((Integer) event.data));
                }
                break;
            // 租赁剩余次数
            case 1010: {
                // The payload is unboxed directly, so this case expects an Integer in event.data.
                int leaseCount = (int) event.data;
                // A count up to 100 is shown, for example 37 gives the count text with 37, while
                // any larger value such as 150 shows the function-not-open tip instead.
                if (leaseCount <= 100) {
                    DialogUtils.showTip(getContext(), R.string.query_device_count,
                            StringUtils.getString(R.string.query_device_count_d, leaseCount));
                } else {
                    DialogUtils.showTip(getContext(), R.string.function_no_open);
                }
                break;
            }
        }
    }

    /**
     * Built on first use and then reused, so later opens show the same dialog object.
     */
    DeviceVolumeDialog.Builder mDeviceVolumeDialog;

    private void showDeviceVolumeDialog() {
        // Returns without showing anything when MyUtils.checkConnectFunction fails for "isVolume".
        if (!MyUtils.checkConnectFunction("isVolume")) return;
        if (mDeviceVolumeDialog == null) {
            // The show listener runs on every show and asks the device for its volume; the answer
            // comes back as event 1009 and fills the dialog.
            mDeviceVolumeDialog = new DeviceVolumeDialog.Builder(getActivity())
                    .setTitle(R.string.device_volume_setting)
                    .setCancel(null)
                    .addOnShowListener((dialog) -> BleUtils.getInstance().sendCommand(AppConstant.Command.VOLUME_READ));
        }
        mDeviceVolumeDialog.show();
    }

    /**
     * 查询设备租赁剩余次数
     */
    private void queryDeviceCount() {
        // Only sends the request; the count is shown later when event 1010 arrives in
        // onMessageEvent.
        if (!MyUtils.checkConnectFunction("isLease")) return;
        BleUtils.getInstance().sendCommand(AppConstant.Command.LEASE_REMAINING_NUMBER);
    }

    /**
     * 客服
     */
    private void callPhoneNumber() {
        // Dials a fixed customer service number through PhoneUtils.dial.
        String phoneNumber = "4000000000";
        PhoneUtils.dial(phoneNumber);
    }

    private void versionUpdate() {
        MyUtils.checkAppVersionUpdate(this, false);
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Glide's memory cache is cleared here on the main thread, as Glide requires, while the
        // disk work goes to the pool below.
        Glide.get(getActivity()).clearMemory();
        // File deletion and the Glide disk clear run on a pool thread, because Glide's
        // clearDiskCache must not run on the main thread.
        ThreadPoolManager.getInstance().execute(() -> {
            CacheDataManager.clearAllCache(this);
            Glide.get(getActivity()).clearDiskCache();
            // The size is read again after clearing, and post sends the row update back to the UI
            // thread.
            post(() -> sb_clear_cache.setRightText(CacheDataManager.getTotalCacheSize(getActivity())));
        });
    }

    /**
     * 注销账号
     */
    private void cancelAccount() {
        // The account is not closed here; confirming only opens CancelAccountActivity.
        DialogUtils.showConfirm(getContext(), R.string.cancel_account,
                R.string.cancel_account_hint,
                (dialog) -> startActivity(CancelAccountActivity.class));
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        // Sends the stored user's phone to the logout API, and local login state is cleared only
        // in onSucceed.
        EasyHttp.post(this)
                .api(new LogoutApi(LoginUtils.readUserInfo().getPersonphone()))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        LoginUtils.loginOut();
                    }
                });
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean checked) {
        // Switches are told apart by view id, and each branch saves the new state before acting on
        // it.
        int id = button.getId();
        if (id == R.id.switch_gesture_lock) {
            // The lock setting is saved at once; turning it on also opens GesturesLockActivity
            // with false as its second argument.
            UserSPUtils.saveIsLock(checked);
            if (checked) {
                GesturesLockActivity.start(this, false);
            } else {
                toast(R.string.gesture_lock_on);
            }
        } else if (id == R.id.switch_floating_window) {
            if (checked) {
                // With overlay permission the choice is saved at once; otherwise nothing is saved
                // until the permission is granted.
                if (PermissionUtils.isGrantedDrawOverlays()) {
                    UserSPUtils.saveIsFloatingWindow(true);
                    toast(R.string.floating_window_on);
                } else {
                    DialogUtils.showConfirm(getContext(), R.string.title_floating_window_permission,
                            R.string.tip_floating_window_permission, new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            // The switch is already on, so the choice is saved
                                            // here directly.
                                            UserSPUtils.saveIsFloatingWindow(true);
                                            toast(R.string.floating_window_on);
                                        }

                                        @Override
                                        public void onDenied() {
                                            // Denial turns the switch back off through the
                                            // one-argument setChecked, so what is saved is left to
                                            // whatever that call triggers.
                                            switch_floating_window.setChecked(false);
                                        }
                                    });
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    // Backing out of the explanation dialog also turns the switch
                                    // back off, so it never stays on without permission.
                                    switch_floating_window.setChecked(false);
                                }
                            });
                }
            } else {
                // Turning the switch off needs no permission, so false is saved right away.
                UserSPUtils.saveIsFloatingWindow(false);
                toast(R.string.floating_window_off);
            }
        } else if (id == R.id.switch_little_helper) {
            // The saved flag and the helper view are changed together, so the view is added or
            // removed to match.
            UserSPUtils.saveIsLittleHelper(checked);
            if (checked) {
                HelperView.get().icon(R.mipmap.ic_helper).add();
            } else {
                HelperView.get().remove();
            }
            toast(checked ? R.string.little_helper_on : R.string.little_helper_off);
        }

    }

}
