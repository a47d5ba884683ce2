/*
 * Shows a centred message dialog with one button, around a view inflated once in the constructor.
 * The button dismisses first and then calls sureClick if it is non-null. setTitle, setContent and
 * setBtnText look up their view by id each time and return this for chaining. show(marginDp) sizes
 * the dialog to the screen width minus the margin and blocks outside taps and every key, so only
 * the button closes it.
 */
package com.taltavel.app.widet.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.yixiaozu.R;

/**
 * 文本通用框
 */
public class YxzContentDialog {
    private Dialog alertDialog;
    private Context mContext;
    private View mView;

    public YxzContentDialog(Context context, View.OnClickListener sureClick) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_msg_btn, null);
        mView.findViewById(R.id.button_sure).setOnClickListener(v -> {
            dismiss();
            if (sureClick != null) {
                sureClick.onClick(v);
            }
        });
    }


    public YxzContentDialog setTitle(String title) {
        TextView tvTitle = mView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        return this;
    }

    public YxzContentDialog setContent(String str) {
        TextView tipText = mView.findViewById(R.id.tip);
        tipText.setText(str);
        return this;
    }

    public YxzContentDialog setBtnText(String str) {
        TextView sureText = mView.findViewById(R.id.btn_text);
        sureText.setText(str);
        return this;
    }


    public void show(int marginDp) {
        // Each call makes a new Dialog and dismisses the previous one.
        dismiss();
        // Detaching after dismiss() lets the same view become content of the new Dialog; a View
        // that keeps a parent cannot be added again.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        int padding = AppUtils.dip2px(mContext, marginDp);
        // If getWidth returns 1080 and dip2px turns a marginDp of 30 into 90, the dialog is 990
        // wide and wraps its height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AppUtils.getWidth(mContext) - padding, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.setContentView(mView, params);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Returning true consumes every key, Back included.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return true;
        });
    }

    public boolean isShowing() {
        if (alertDialog == null) {
            return false;
        } else {
            return alertDialog.isShowing();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            alertDialog.dismiss();
        }
    }

}
