/*
 * Settings screen with two controls: a switch that turns the floating window feature on or off,
 * and a settings bar that opens the firmware version update screen. The preference stored in
 * RSSpUtils and the system overlay permission are kept in step: the switch shows the stored value
 * only while the permission is granted, turning it on asks for the permission when it is missing,
 * and turning it off clears the preference.
 */
package com.taltavel.ck.ui.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.yixiaozu.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.zensavik.ybl.base.BaseDialog;
import com.zensavik.ybl.widget.layout.SettingBar;
import com.zensavik.ybl.widget.view.SwitchButton;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.ck.app.RSAppActivity;
import com.taltavel.ck.ui.common.dialog.RSMessageDialog;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.MYTools;
import com.taltavel.ck.utils.other.RSDialogUtils;
import com.taltavel.ck.utils.other.RSSpUtils;
import com.taltavel.ck.widget.CKToast;

public class RSSettingActivity extends RSAppActivity implements SwitchButton.OnCheckedChangeListener {

    SwitchButton switch_floating_window;
    SettingBar sb_app_version_update;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rssetting;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.rs_bar).init();
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));

        // 返回按钮
        View iv_basetitle_leftimg = findViewById(R.id.iv_basetitle_leftimg);
        iv_basetitle_leftimg.setOnClickListener(v -> finish());

        // 设置
        TextView tv_setting = findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(v -> {
            Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
        });

        switch_floating_window = findViewById(R.id.switch_floating_window);
        switch_floating_window.setOnCheckedChangeListener(this);

        sb_app_version_update = findViewById(R.id.sb_device_info);

        // Routes clicks on sb_device_info to onClick below; the same view is also held in
        // sb_app_version_update.
        setOnClickListener(R.id.sb_device_info);
    }


    // 版本更新
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sb_device_info) {
            versionUpdate();
        }
    }

    @Override
    protected void initData() {

        // Overlay permission can be revoked outside the app, so the stored flag is shown only
        // while the permission still holds; otherwise the switch starts off.
        if (PermissionUtils.isGrantedDrawOverlays()) {
            switch_floating_window.setChecked(RSSpUtils.getInstance().readIsFloatingWindow(), false);
        } else {
            switch_floating_window.setChecked(false);
        }

    }

    // 悬浮窗权限
    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {

        if (button.getId() == R.id.switch_floating_window) {
            // 开启
            if (isChecked) {

                // Already permitted: just persist the choice and leave the switch on without any
                // dialog.
                if (PermissionUtils.isGrantedDrawOverlays()) {

                    // 保存
                    RSSpUtils.getInstance().saveIsFloatingWindow(true);

                    return;
                }

                // Permission missing: explain first, and open the system request only on confirm;
                // every outcome sets the switch so it ends up matching whether permission was
                // granted.
                RSDialogUtils.showConfirm(getContext(), R.string.rs_title_floating_window_permission, R.string.rs_floating_window_permission, new RSMessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                // Saved only after the grant, so a denied request leaves the
                                // stored flag unchanged.
                                RSSpUtils.getInstance().saveIsFloatingWindow(true);
                                switch_floating_window.setChecked(true);
                            }

                            @Override
                            public void onDenied() {
                                switch_floating_window.setChecked(false);
                            }
                        });
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        switch_floating_window.setChecked(false);
                    }
                });

            } else {
                // Turning off needs no permission check; the preference is cleared and a toast
                // confirms it.
                RSSpUtils.getInstance().saveIsFloatingWindow(false);
                CKToast.showWithText(this, "关闭了悬浮窗功能");
            }
        }
    }


    // 版本更新
    private void versionUpdate() {
        // Does nothing when MYTools.checkConnect returns false.
        if (!MYTools.checkConnect(this)) return;
        startActivity(new Intent(this, RSUpdateVersionActivity.class));
    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent message) {

    }

}
