/*
 * Builds a modal loading dialog with a message and a spinner; it is not cancelable, so the code
 * that shows it must dismiss it.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;

/**
 *    desc   : 等待加载对话框
 */
public final class WaitDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;
        private final ProgressBar mProgressView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            // Back presses and outside taps cannot close the dialog.
            setCancelable(false);

            mMessageView = findViewById(R.id.tv_wait_message);
            mProgressView = findViewById(R.id.pb_wait_progress);
        }

        /**
         * Resolves the resource and goes through the CharSequence overload, so an empty resource
         * string also falls back to the default loading text.
         */
        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        /**
         * An empty or null message falls back to the default loading text.
         */
        public Builder setMessage(CharSequence text) {
            mMessageView.setText(TextUtils.isEmpty(text) ? getString(R.string.common_loading) : text);
            return this;
        }

        /**
         * Hides the spinning wheel while the dialog only reports a message, e.g. a countdown.
         */
        public Builder setShowLoading(boolean isShowLoading) {
            // Uses GONE rather than INVISIBLE, so the hidden wheel takes no space in the layout.
            mProgressView.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
            return this;
        }
    }
}
