/*
 * Builds a dialog with one text field and hands the typed text to the listener on confirm. The
 * constructor inflates the layout and registers the builder as both the editor-action listener and
 * the show listener. onShow brings the keyboard up after a delay. The confirm button and the
 * keyboard's done key both end in onClick, which dismisses the dialog and then calls OnListener.
 * The setters can be chained in any order before the dialog is shown.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;

/**
 *    desc   : 输入对话框
 */
public final class InputDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder>
            implements BaseDialog.OnShowListener, TextView.OnEditorActionListener {

        /**
         * Null until setListener is called; onClick then only dismisses the dialog.
         */
        private OnListener mListener;
        private final EditText mInputView;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.input_dialog);

            mInputView = findViewById(R.id.tv_input_message);
            mInputView.setOnEditorActionListener(this);

            addOnShowListener(this);
        }

        public Builder setHint(@StringRes int id) {
            return setHint(getString(id));
        }

        public Builder setHint(CharSequence text) {
            mInputView.setHint(text);
            return this;
        }

        public Builder setContent(CharSequence text) {
            mInputView.setText(text);
            // Puts the cursor after the last character, so "abc" gives selection 3. Empty text
            // leaves focus and cursor untouched.
            int index = mInputView.getText().toString().length();
            if (index > 0) {
                mInputView.requestFocus();
                mInputView.setSelection(index);
            }
            return this;
        }

        public Builder setInputMaxLength(int maxLength) {
            // Replaces every filter already on the field, so if this is called twice only the last
            // limit applies.
            mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * {@link BaseDialog.OnShowListener}: the keyboard comes up with the dialog
         */
        @Override
        public void onShow(BaseDialog dialog) {
            // Focus and keyboard are requested 500 ms after the show callback, through the
            // builder's postDelayed, not inside the callback itself.
            postDelayed(() -> {
                mInputView.requestFocus();
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // If getSystemService returns null, the keyboard is simply not shown.
                if (manager != null) {
                    manager.showSoftInput(mInputView, 0);
                }
            }, 500);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // autoDismiss runs before the null check, so the button acts even with no
                // listener. The text is read from the field after that call.
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onConfirm(getDialog(), mInputView.getText().toString());
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());
            }
        }

        /**
         * {@link TextView.OnEditorActionListener}: the keyboard's done key confirms
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Goes through onClick so that done and confirm share one path. Returning true
                // consumes the action; any other action is left to default handling.
                onClick(findViewById(R.id.tv_ui_confirm));
                return true;
            }
            return false;
        }
    }

    /**
     * onCancel has an empty default, so callers only have to write onConfirm.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog, String content);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
