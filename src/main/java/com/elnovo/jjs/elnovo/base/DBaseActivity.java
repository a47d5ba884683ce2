/*
 * Abstract base activity that fixes the setup and teardown order for its subclasses. onCreate
 * records the activity and context, sets the layout, registers with EventBus when asked, then runs
 * initLayout, initView and initData in that order. onDestroy unregisters and then calls release. A
 * callback form of startActivityForResult keeps each callback under a random 16-bit request code,
 * and onActivityResult passes the result to it.
 */
package com.elnovo.jjs.elnovo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.elnovo.jjs.elnovo.other.event.EventBusUtils;
import com.elnovo.jjs.elnovo.other.event.EventMessage;

import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述 : Activity基类（优化模板）
 * 主要功能介绍：封装一些常用的方法、功能强化、方便使用。
 * 1.基础条件：布局layout初始化、数据初始化、释放资源。
 * 2.EventBus。
 */
public abstract class DBaseActivity extends FragmentActivity {
    public static final int RESULT_FRAME_ERROR = -2;

    /**
     * 上下文
     */
    protected Context mContext;


    /**
     * 当前界面
     */
    protected DBaseActivity mActivity;

    /**
     * 存储回调，以requestCode为键
     */
    private SparseArray<OnFragmentActivityCallback> mActivityCallbacks;

    /**
     * activity的回调接口
     */
    public interface OnFragmentActivityCallback {
        void onFrameActivityResult(int pResult, Intent pData);
    }

    /**
     * 预先释放资源
     */
    protected abstract void release();

    /**
     * 得到Layout ID
     *
     * @return Layout资源文件ID
     */
    protected abstract int getLayoutResID();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate, so subclass code reached during creation can
        // already use them.
        mActivity = this;
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        // Registration and the unregistering in onDestroy both call isRegisteredEventBus, so a
        // subclass must return the same value at both times.
        if (isRegisteredEventBus()) {
            // 注册到事件总线
            EventBusUtils.register(this);
        }
        initActivity();
    }

    /**
     * create activity config
     */
    protected void initActivity() {
        // initView runs after the layout is set, so views can be found, and initData runs after
        // that, so the views exist to receive data.
        initLayout();
        initView();
        initData();
    }

    protected void initLayout() {
        // A layout id of zero or below skips setContentView, leaving the content as it is.
        if (getLayoutResID() > 0) {
            setContentView(getLayoutResID());
        }
    }

    /**
     * 是否注册EventBus
     *
     * @return true - 注册
     */
    protected boolean isRegisteredEventBus() {
        return false;
    }

    /**
     * 接收事件EventBus
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
    }

    /**
     * 接收Sticky事件EventBus
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyEvent(EventMessage event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisteredEventBus()) {
            // 注销到事件总线
            EventBusUtils.unregister(this);
        }
        release();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent and getBundle return the newest intent
        // instead of the one the activity started with.
        setIntent(intent);
    }

    public Bundle getBundle() {
        // Returns null when the intent has no extras.
        return getIntent().getExtras();
    }

    /**
     * 获取这个page的content
     *
     * @return the page content
     */
    public ViewGroup getContentView() {
        return (ViewGroup) this.findViewById(android.R.id.content);
    }

    // 自定义startActivityForResult流程,
//    处理回调:根据requestCode进行回调
    @Override
    public void startActivityForResult(Intent pIntent, int pRequestCode, Bundle pOptions) {
        super.startActivityForResult(pIntent, pRequestCode, pOptions);
    }

    /**
     * 类似startActivityForResult的用法
     *
     * @param pCls      Activity的类
     * @param pCallback 回调
     */
    public void startActivityForResult(Class<? extends Activity> pCls, OnFragmentActivityCallback pCallback) {
        Intent intent = new Intent(this, pCls);
        this.startActivityForResult(intent, null, pCallback);
    }

    /**
     * 类似startActivityForResult的用法
     *
     * @param pIntent   intent
     * @param pCallback 回调
     */
    public void startActivityForResult(Intent pIntent, OnFragmentActivityCallback pCallback) {
        this.startActivityForResult(pIntent, null, pCallback);
    }

    /**
     * 类似startActivityForResult的用法
     *
     * @param pIntent   intent
     * @param pOptions  参数
     * @param pCallback 回调
     */
    public void startActivityForResult(Intent pIntent, Bundle pOptions, OnFragmentActivityCallback pCallback) {
        // lazy initialization
        if (this.mActivityCallbacks == null) {
            // Created only on the first callback launch; onActivityResult checks for null before
            // using it.
            this.mActivityCallbacks = new SparseArray<OnFragmentActivityCallback>(1);
        }
        Random random = new Random();
        // 这里必须在2个字节以内,否在会报java.lang.IllegalArgumentException: Can only use lower 16 bits for requestCode
        int requestCode = random.nextInt((int) Math.pow(2, 16));
        // Math.pow(2, 16) is 65536, so the code ranges from 0 to 65535. The callback is stored
        // before launching so that the result can find it; a new launch that draws a code still
        // pending replaces the older callback.
        this.mActivityCallbacks.put(requestCode, pCallback);
        this.startActivityForResult(pIntent, requestCode, pOptions);
    }

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        if (this.mActivityCallbacks != null) {
            // A matching callback receives the result and is removed, so each callback fires at
            // most once; codes with no callback go to the superclass.
            OnFragmentActivityCallback callback = this.mActivityCallbacks.get(pRequestCode);
            if (callback != null) {
                callback.onFrameActivityResult(pResultCode, pData);
                this.mActivityCallbacks.remove(pRequestCode);
                return;
            }
        }
        super.onActivityResult(pRequestCode, pResultCode, pData);
    }

    public Context getContext() {
        return this;
    }
}
