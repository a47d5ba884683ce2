/*
 * A base builder for the app's dialogs. It inflates common_dialog, which has a title, a container
 * for the caller's content, and cancel and confirm buttons split by a line. A subclass such as
 * DateDialog.Builder passes its own type as B, so chained setters return the subclass. The
 * subclass adds its content with setCustomView and handles button clicks itself, calling
 * autoDismiss.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;

/**
 *    desc   : 项目通用 Dialog 布局封装：a title, a custom content view and a cancel / confirm pair.
 */
public final class CommonDialog {

    /**
     * The unchecked casts of this to B hold only because each subclass names itself as B, as
     * DateDialog.Builder extends CommonDialog.Builder<Builder> does.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>>
            extends BaseDialog.Builder<B> {

        /** Dismissed on a button tap unless the caller turns this off */
        private boolean mAutoDismiss = true;

        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;

        private final TextView mCancelView;
        private final View mLineView;
        private final TextView mConfirmView;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.common_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setGravity(Gravity.CENTER);

            mContainerLayout = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mLineView = findViewById(R.id.v_ui_line);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            // A dialog without a title shows none until one is set.
            mTitleView.setVisibility(View.GONE);
            // Both buttons send their clicks to this builder's onClick, which subclasses override
            // to tell the buttons apart by id.
            setOnClickListener(mCancelView, mConfirmView);
        }

        public B setCustomView(@LayoutRes int id) {
            // Inflating against the container without attaching gives the view the container's
            // layout params. It is attached later by addView.
            return setCustomView(LayoutInflater.from(getContext()).inflate(id, mContainerLayout, false));
        }

        public B setCustomView(View view) {
            // Each call adds another view, so calling it twice shows both, one after the other.
            mContainerLayout.addView(view);
            return (B) this;
        }

        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            // Setting empty or null text hides the title again.
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        /**
         * An empty or null text hides the cancel button and its divider.
         */
        public B setCancel(CharSequence text) {
            mCancelView.setText(text);
            // Visibility is worked out again from both buttons' current text.
            updateButtons();
            return (B) this;
        }

        public B setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        /**
         * An empty or null text hides the confirm button and its divider.
         */
        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            updateButtons();
            return (B) this;
        }

        public B setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return (B) this;
        }

        /**
         * Sets the text of any TextView in the dialog, e.g. the input field of InputDialog.
         */
        public B setText(@IdRes int viewId, CharSequence text) {
            ((TextView) findViewById(viewId)).setText(text);
            // The view is cast to TextView, so the id must belong to a TextView in this dialog.
            return (B) this;
        }

        /**
         * Subclasses call this on a button tap. After setAutoDismiss(false) the dialog stays open,
         * for example to check input first.
         */
        public void autoDismiss() {
            if (mAutoDismiss) {
                dismiss();
            }
        }

        private void updateButtons() {
            boolean cancel = !TextUtils.isEmpty(mCancelView.getText());
            boolean confirm = !TextUtils.isEmpty(mConfirmView.getText());
            mCancelView.setVisibility(cancel ? View.VISIBLE : View.GONE);
            mConfirmView.setVisibility(confirm ? View.VISIBLE : View.GONE);
            // The divider shows only when both buttons show. A cancel of "" with a confirm of "OK"
            // leaves one button and no line.
            mLineView.setVisibility(cancel && confirm ? View.VISIBLE : View.GONE);
        }
    }
}
