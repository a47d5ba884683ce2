/*
 * Test screen for drills that, on creation, asks for the draw-over-other-apps permission through
 * FloatingWindowHelper when it is missing, and hides the floating window when the screen is
 * destroyed.
 */
package com.taltavel.ck.ui.common.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.ck.app.RSAppActivity;
import com.taltavel.ck.ui.drill.other.FloatingWindowHelper;
import com.taltavel.ck.utils.event.RSMessageEvent;

public class TestDrillMainActivity extends RSAppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_drill_main;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.theme_color).init();
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));

        // 返回按钮
        View iv_basetitle_leftimg = findViewById(R.id.iv_basetitle_leftimg);
        iv_basetitle_leftimg.setOnClickListener(v -> finish());

        // 设置
        TextView tv_setting = findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(v -> {
            Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
        });

        // 请求悬浮窗权限
        boolean b = FloatingWindowHelper.canDrawOverlays(this);
        // Only asks when canDrawOverlays returns false; if permission is already held, nothing is
        // shown.
        if (!b) {
            FloatingWindowHelper.requestOverlayPermission(this);
        }

    }

    @Override
    protected void initData() {
    }


    // 隐藏悬浮窗
    @Override
    protected void onDestroy() {
        // The base teardown runs first, then the floating window is hidden, so the window is
        // removed along with this screen.
        super.onDestroy();
        FloatingWindowHelper.hideFloatingWindow(this);
    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent message) {
    }

}
