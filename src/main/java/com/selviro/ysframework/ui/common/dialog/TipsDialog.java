/*
 * Shows an icon and a message, then closes itself after a set time. The builder is its own show
 * listener and Runnable: onShow schedules run after mDuration, and run dismisses the dialog if it
 * is still showing. The builder calls setCancelable(false), so the timer is the way this dialog
 * closes.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;

/**
 *    desc   : 提示对话框：an icon and a short message that close by themselves after a while
 */
public final class TipsDialog {

    /**
     * Drawable ids intended for setIcon.
     */
    public final static int ICON_FINISH = R.drawable.ysf_tips_finish;
    public final static int ICON_ERROR = R.drawable.ysf_tips_error;
    public final static int ICON_WARNING = R.drawable.ysf_tips_warning;

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements Runnable, BaseDialog.OnShowListener {

        private final TextView mMessageView;
        private final ImageView mIconView;

        /**
         * Display time in milliseconds, 2000 by default. It is read in onShow, so changing it
         * after the dialog is shown does not move the pending close.
         */
        private int mDuration = 2000;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.tips_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setCancelable(false);

            mMessageView = findViewById(R.id.tv_tips_message);
            mIconView = findViewById(R.id.iv_tips_icon);

            addOnShowListener(this);
        }

        public Builder setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            return this;
        }

        public Builder setDuration(int duration) {
            mDuration = duration;
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        /**
         * {@link BaseDialog.OnShowListener}
         */
        @Override
        public void onShow(BaseDialog dialog) {
            // 延迟自动关闭
            postDelayed(this, mDuration);
        }

        /**
         * {@link Runnable}
         */
        @Override
        public void run() {
            // The dialog may already be dismissed when the delay ends; in that case nothing is
            // done.
            if (!isShowing()) {
                return;
            }
            dismiss();
        }
    }
}
