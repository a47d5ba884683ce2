/*
 * Generic tip dialog configured through its Builder. build creates the dialog and attaches the
 * builder, and init, which runs on the first show, copies text, button labels, visibility,
 * background style and callbacks from it onto the views. Left and right clicks go to
 * INormaiDialog, and the back icon goes to CancelClick. setContent rewrites the message with a
 * countdown while the dialog is showing. showTime shows a default-configured dialog that counts
 * down in whole seconds and then dismisses itself.
 */
package com.selviro.ysframework.ui.game.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.ysframework.R;

/**
 * 通用的信息提示dialog
 */
public class NormalTipsDialog extends BaseDialog {
    TextView text;
    ImageView back;
    TextView left;
    TextView right;
    FrameLayout fl1;
    INormaiDialog iNormaiDialog;
    /**
     * Must be set before the first show, since init and onViewClicked read it without a null
     * check. The Builder path and showTime both set it.
     */
    private Builder mBuilder;
    private CancelClick cancelClick;


    public NormalTipsDialog(Activity context) {
        super(context);
    }

    public void setCancelClick(CancelClick cancelClick) {
        this.cancelClick = cancelClick;
    }

    @Override
    protected void init() {
        text = (TextView) findViewById(R.id.text);
        back = (ImageView) findViewById(R.id.back);
        left = (TextView) findViewById(R.id.left);
        right = (TextView) findViewById(R.id.right);
        fl1 = (FrameLayout) findViewById(R.id.fl1);

        left.setOnClickListener(this::onViewClicked);
        right.setOnClickListener(this::onViewClicked);
        back.setOnClickListener(this::onViewClicked);

        if (mBuilder.text != null) {
            text.setText(mBuilder.text);
        }
        if (mBuilder.left != null) {
            left.setText(mBuilder.left);
        }
        if (mBuilder.right != null) {
            right.setText(mBuilder.right);
        }
        // Buttons are only ever switched to visible; when leftShow or rightShow is false, the
        // layout's own visibility is kept.
        if (mBuilder.leftShow == true) {
            left.setVisibility(View.VISIBLE);
        }
        if (mBuilder.rightShow == true) {
            right.setVisibility(View.VISIBLE);
        }
        if (mBuilder.iNormaiDialog != null) {
            iNormaiDialog = mBuilder.iNormaiDialog;
        }
        // Styles 1 and 3 also narrow the text to 12 ems. Any other value, including the default 0,
        // keeps the layout background.
        if (mBuilder.bg == 1) { //ok键
            fl1.setBackgroundResource(R.drawable.infalate_ok_bg);
            text.setEms(12);
        } else if (mBuilder.bg == 2) {  //有x的
            fl1.setBackgroundResource(R.drawable.inflate_bg_has_x);
        } else if (mBuilder.bg == 3) {  //有x和ok
            fl1.setBackgroundResource(R.drawable.inflate_ok_bg_hasx);
            text.setEms(12);
        }
        if (mBuilder.cancelClick != null) {
            setCancelClick(mBuilder.cancelClick);
        }


    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_shark_tips;
    }

    /**
     * Does nothing unless the dialog is showing, because text is bound only in onCreate.
     * isAutoDoing picks top-up over inflate and isDoing picks wait over rest. The number shown is
     * time + 1, so a time of 0 reads as 1 second.
     */
    public void setContent(boolean isDoing, int time, boolean isAutoDoing) {
        if (isShowing()) {
            String doing = isAutoDoing ? "补气" : "充气";
            String reaction = isDoing ? "等待" : "休息";
            String format = "<font color='#02293B'>正在%s,请" + reaction + "</font>" + (time + 1) + "<font color='#02293B'>秒</font>";
            String doingstring = String.format(format, doing);
            text.setTextColor(context.getResources().getColor(R.color.game_bear_dialog_right));
            text.setText(Html.fromHtml(doingstring));
        }
    }
    public void showTime(int time) {
        // Replaces any existing builder with a default one, so the dialog shows the layout texts
        // and has no callbacks.
        mBuilder = new Builder(context);
        show();
        // time is in milliseconds, and the timer ticks once per second.
        MyCountDownTimer myCountDownTimer = new MyCountDownTimer(time,1000);
        myCountDownTimer.start();
    }
    NormalTipsDialog setBuilder(Builder builder) {
        this.mBuilder = builder;
        return this;
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.left) {
            // The guard reads the builder, but the call uses the field copied from it in init.
            if (mBuilder.iNormaiDialog != null) {
                iNormaiDialog.leftClick(view, this);
            }

        } else if (id == R.id.right) {
            if (mBuilder.iNormaiDialog != null) {
                iNormaiDialog.rightClick(view, this);

            }

        } else if (id == R.id.back) {
            if (cancelClick != null) {
                cancelClick.cancelCallback(view, this);
            }
        }

    }

    public interface CancelClick {
        void cancelCallback(View v, Dialog dialog);
    }

    /*
     * 默认对话框右侧按钮和左侧按钮
     */
    public interface INormaiDialog {
        void leftClick(View v, Dialog dialog);

        void rightClick(View v, Dialog dialog);
    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture,countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            if(text!=null){
                // Integer division drops the remainder, so 2500 ms left is shown as 2.
                text.setText(""+millisUntilFinished/1000);
            }else {
                // With no bound text view, the tick dismisses the dialog directly.
                onFinish();
            }

        }

        @Override
        public void onFinish() {
            dismiss();
        }
    }

    /**
     * Configuration is held in public fields, and each setter returns the builder for chaining.
     */
    public static class Builder {
        Activity context;
        public String left;
        public String right;
        public int bg;
        public Boolean leftShow = false;
        public Boolean rightShow = false;
        public CharSequence text;
        public INormaiDialog iNormaiDialog;
        public CancelClick cancelClick;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder setiNormaiDialog(INormaiDialog iNormaiDialog) {
            this.iNormaiDialog = iNormaiDialog;
            return this;
        }

        public Builder setCancelCallback(CancelClick callback) {
            this.cancelClick = callback;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setBg(int bg) {
            this.bg = bg;
            return this;
        }

        public Builder setLeft(String left) {
            this.left = left;
            return this;
        }

        public Builder setLeftShow(Boolean left) {
            leftShow = left;
            return this;
        }

        public Builder setRightShow(Boolean right) {
            rightShow = right;
            return this;
        }

        public Builder setRight(String right) {
            this.right = right;
            return this;
        }

        /**
         * Creates the dialog but does not show it; call show on the result.
         */
        public NormalTipsDialog build() {
            return new NormalTipsDialog(context).setBuilder(this);
        }


    }


}
