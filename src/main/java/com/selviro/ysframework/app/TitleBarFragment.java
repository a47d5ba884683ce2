/*
 * Base fragment that wires a title bar and an optional immersive status bar into the page
 * lifecycle. onCreateView registers with EventBus when a subclass opts in and may set up data
 * early. onViewCreated finds the title bar, hooks up its clicks and applies the status bar config,
 * and onResume applies it again so the page on screen owns the status bar. onDestroyView
 * unregisters from EventBus. Subclasses opt in by overriding the isXxx flags, which are all false
 * by default.
 */
package com.selviro.ysframework.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.selviro.ysframework.action.TitleBarAction;

import org.greenrobot.eventbus.EventBus;

/**
 *    desc   : 带标题栏的 Fragment 业务基类
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A>
        implements TitleBarAction {

    /** 标题栏对象 */
    private TitleBar mTitleBar;
    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The isRegistered check keeps a re-created view from registering twice, which EventBus
        // rejects with an exception.
        if (isUseEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // the data is set up with the views instead of when the page first shows
        if (isOnCreateViewInitData()) {
            initFragmentData();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the cached bar so it is looked up in the new view, not in one left from a
        // destroyed earlier view.
        mTitleBar = null;
        TitleBar titleBar = getTitleBar();
        // 设置标题栏点击监听
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            // 初始化沉浸式状态栏
            getStatusBarConfig().init();
            if (titleBar != null) {
                // 设置标题栏沉浸
                ImmersionBar.setTitleBar(this, titleBar);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // the page that shows sets the status bar again
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checks the registration itself rather than isUseEventBus, so any registration of this
        // fragment is removed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** 是否使用 EventBus（the page's @Subscribe methods） */
    protected boolean isUseEventBus() {
        return false;
    }

    /** 是否在创建视图时就初始化数据，而不是页面第一次显示时 */
    protected boolean isOnCreateViewInitData() {
        return false;
    }

    /** 是否在 Fragment 使用沉浸式 */
    public boolean isStatusBarEnabled() {
        return false;
    }

    /** 获取状态栏沉浸的配置对象 */
    @NonNull
    protected ImmersionBar getStatusBarConfig() {
        // Built lazily once and then reused, so the dark-font choice is fixed when it is first
        // used.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /** 初始化沉浸式 */
    @NonNull
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont());
    }

    /** 获取状态栏字体颜色 */
    protected boolean isStatusBarDarkFont() {
        // 返回真表示黑色字体
        return getAttachActivity().isStatusBarDarkFont();
    }

    @Override
    @Nullable
    public TitleBar getTitleBar() {
        // The search runs only once a view exists; before that, or when the root is not a
        // ViewGroup, this returns null and a later call tries again.
        if (mTitleBar == null && getView() instanceof ViewGroup) {
            mTitleBar = obtainTitleBar((ViewGroup) getView());
        }
        return mTitleBar;
    }
}
