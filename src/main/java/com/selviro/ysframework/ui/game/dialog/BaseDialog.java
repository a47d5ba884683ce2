/*
 * Base for the game's full-screen modal dialogs. onCreate inflates the subclass layout from
 * setLayoutId and runs doBeforeBind. It then makes the dialog non-cancelable by back press or
 * outside touch, calls init for view binding, and finally sets the fullscreen window flag.
 */
package com.selviro.ysframework.ui.game.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import com.selviro.ysframework.R;

/**
 * dialog基类
 */
public abstract class BaseDialog extends Dialog {
    protected Activity context;

    public BaseDialog(Activity context) {
        super(context, R.style.SelfDialog);
        this.context = context;
    }

    /**
     * 全屏显示
     */
    private void applyCompat() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void show() {
        // Skips showing when the owning activity is null or finishing, so no window is added for
        // an activity that is going away.
        if (context != null && !context.isFinishing()) {
            super.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        doBeforeBind();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        init();
        applyCompat();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    protected void doBeforeBind(){}

    protected abstract int setLayoutId();


    protected  void init() {

    }
}
