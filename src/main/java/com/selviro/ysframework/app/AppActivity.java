/*
 * Base activity that gives each screen a shared title bar, an immersive status bar, slide
 * transitions and a loading dialog that counts its callers, and acts as its own HTTP listener. A
 * request that uses the activity as its listener calls showDialog on start and hideDialog on end,
 * so overlapping requests keep one dialog up until the last one ends. Success toasts the HttpData
 * message and failure toasts the exception message. initLayout links title bar clicks to
 * onLeftClick and applies the lazily built ImmersionBar config. Resume and pause flip the isResume
 * flag, and stop detaches the helper view when a helper type is set.
 */
package com.selviro.ysframework.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.OnHttpListener;
import com.selviro.ysframework.R;
import com.selviro.ysframework.action.TitleBarAction;
import com.selviro.ysframework.action.ToastAction;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.common.dialog.WaitDialog;
import com.selviro.ysframework.widget.helper.HelperMagnetView;
import com.selviro.ysframework.widget.helper.HelperView;

import okhttp3.Call;

/**
 *    desc   : Activity 业务基类
 */
public abstract class AppActivity extends BaseActivity
        implements ToastAction, TitleBarAction, OnHttpListener<Object> {

    /** 状态栏沉浸管理对象 */
    private ImmersionBar mImmersionBar;

    /** 标题栏对象 */
    private TitleBar mTitleBar;

    /** 对话框 */
    private BaseDialog mDialog;
    /** 对话框构建者 */
    private WaitDialog.Builder mWaitBuilder;
    /** 对话框数量 */
    private int mDialogCount;

    /**
     * True only between onResume and onPause, and cleared again in onDestroy.
     */
    private boolean isResume;


    public boolean isResume() {
        return isResume;
    }



    // ================================= Dialog 相关 =================================

    /**
     * 加载对话框是否正在显示
     */
    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // The count rises at once although the dialog appears later. A hideDialog that arrives
        // inside the delay brings it back to zero, and the delayed task then returns without
        // showing anything. Example: a request that ends after 100 ms goes count 1 then 0, so no
        // dialog flashes.
        mDialogCount++;

        // The count and lifecycle are checked again inside the task because both can change during
        // the 300 ms wait.
        postDelayed(() -> {
            if (mDialogCount <= 0 || isFinishing() || isDestroyed()) {
                return;
            }

            // The dialog is built once and reused. The builder is kept so setDialogShowLoading and
            // setDialogMessage can change the dialog that is showing.
            if (mDialog == null) {
                mWaitBuilder = new WaitDialog.Builder(this).setCancelable(false);
                mDialog = mWaitBuilder.create();

            }

            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }, 300);
    }

    /**
     * Has an effect only after the first showDialog has created the builder; earlier calls are
     * ignored.
     */
    public void setDialogShowLoading(boolean isShowLoading){
        if (mWaitBuilder != null){
            mWaitBuilder.setShowLoading(isShowLoading);
        }
    }

    public void setDialogMessage(String msg) {
        if (mWaitBuilder != null) {
            mWaitBuilder.setMessage(msg);
        }

    }


    /**
     * 隐藏加载对话框
     */
    public void hideDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Keeps the count from going negative when hides outnumber shows.
        if (mDialogCount > 0) {
            mDialogCount--;
        }

        // Other callers are still waiting. Example: two requests give count 2, the first end drops
        // it to 1 and returns, and the second end drops it to 0 and dismisses.
        if (mDialogCount != 0) {
            return;
        }

        if (mDialog != null && mDialog.isShowing()) {
            // Resets the builder to plain loading with no message, so the next showing does not
            // carry over a custom message.
            setDialogShowLoading(true);
            setDialogMessage(null);
            mDialog.dismiss();
        }
    }

    // ================================= Dialog 相关 =================================

    @Override
    protected void initLayout() {
        super.initLayout();
        // 设置标题栏点击监听
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }

        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            // The config is built once, through getStatusBarConfig. A subclass can return false
            // from isStatusBarEnabled to skip both steps.
            getStatusBarConfig().init();

            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                // Lets ImmersionBar account for the status bar height on the title bar, so the bar
                // does not sit under it.
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    public ImmersionBar getStatusBarConfig() {
        // Created on first use and cached, so overriding createStatusBarConfig decides what every
        // later call gets.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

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
                // 指定导航栏背景颜色
                .navigationBarColor(R.color.white)
                // 状态栏字体和导航栏内容自动变色，必须指定状态栏颜色和导航栏颜色才可以自动变色
                .autoDarkModeEnable(true, 0.2f);
    }

    @Override
    public void setTitle(int id) {
        // Goes through the CharSequence overload so the title bar is updated as well.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    @Override
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            // Only a null result triggers a lookup, so a screen without a title bar searches its
            // content view again on every call.
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }

    @Override
    public void onLeftClick(View v) {
        // The title bar's left button acts as Back.
        onBackPressed();
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // 查看源码得知 startActivity 最终也会调用 startActivityForResult
        super.startActivityForResult(intent, requestCode, options);
        // Because every launch passes through here, each new screen slides in from the right.
        overridePendingTransition(R.anim.right_in_activity, R.anim.right_out_activity);
    }

    @Override
    public void finish() {
        super.finish();
        // Closing plays the left-hand animations, the reverse of opening.
        overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
    }


    // ================================= Http 相关 =================================

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
        // Only HttpData carries a message; any other result shows no toast.
        if (!(result instanceof HttpData)) {
            return;
        }
        toast(((HttpData<?>) result).getMessage());
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());

    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isResume = false;
        if (isShowDialog()) {
            hideDialog();
        }
        // Clears the dialog reference so the destroyed activity no longer holds it.
        mDialog = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        showHelperView();

    }

    @Override
    protected void onStop() {
        super.onStop();
        hideHelperView();
    }


    // ================================= 显示隐藏小助手 =================================

    /**
     * 是否显示小助手
     */
    protected boolean isShowHelperView() {
        String type = MyUtils.getLittleHelperType(this);
        // A null or empty type both count as helper off.
        return !TextUtils.isEmpty(type);
    }

    /**
     * 点击小助手
     */
    protected void onClickHelperView(HelperMagnetView magnetView) {
        String type = MyUtils.getLittleHelperType(this);
        int secondType = 30;
        MyUtils.startLoadWebUrl(this, "", secondType + "");
    }

    private void showHelperView() {
    }

    private void hideHelperView() {
        // The helper type is read again on every stop, so detaching follows the current setting.
        if (isShowHelperView()) {
            HelperView.get().detach(this);
        }
    }


}
