/*
 * Builds a centred message dialog on BaseDialog: the message layout is inflated into the common
 * dialog frame, and the builder itself handles clicks on cancel and confirm. Each click closes the
 * dialog first and then calls the listener, if one is set.
 */
package com.taltavel.ck.ui.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.elnovo.yixiaozu.R;
import com.zensavik.ybl.base.BaseDialog;

/**
 * A message with a title, a confirm and a cancel button; either button closes the dialog and tells
 * the listener. A title or cancel text left empty hides that part.
 */
public final class RSMessageDialog {

    public interface OnListener {

        /**
         * Called after the dialog has closed, with the dialog that was shown.
         */
        void onConfirm(BaseDialog dialog);

        /**
         * Empty by default, so a listener only has to handle confirm.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final TextView mMessageView;
        private final TextView mCancelView;
        private final TextView mConfirmView;
        private final View mLineView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.rs_ui_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setGravity(Gravity.CENTER);

            ViewGroup container = findViewById(R.id.ll_ui_container);
            // Inflated into the frame's container and attached at once, so the lookups below
            // search both layouts.
            LayoutInflater.from(context).inflate(R.layout.rs_message_dialog, container, true);
            mTitleView = findViewById(R.id.tv_ui_title);
            mMessageView = findViewById(R.id.tv_message_message);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            mLineView = findViewById(R.id.v_ui_line);
            // Sends clicks on both buttons to onClick below.
            setOnClickListener(mCancelView, mConfirmView);
        }

        public Builder setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            // An empty or null title hides the title view.
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        public Builder setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return this;
        }

        public Builder setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            boolean none = TextUtils.isEmpty(text);
            mCancelView.setVisibility(none ? View.GONE : View.VISIBLE);
            // The line view is hidden and shown together with cancel.
            mLineView.setVisibility(none ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // The dialog is taken before dismiss, so the listener still receives it.
            BaseDialog dialog = getDialog();
            dismiss();
            if (mListener == null) {
                return;
            }
            // Only the two registered views reach this point, and a click on any other view is
            // ignored.
            if (view == mConfirmView) {
                mListener.onConfirm(dialog);
            } else if (view == mCancelView) {
                mListener.onCancel(dialog);
            }
        }
    }
}
