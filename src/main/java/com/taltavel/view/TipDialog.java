/*
 * A confirm/cancel dialog shown centered over the screen. The layout is inflated once in the
 * constructor and reused by every show() call, and each call wraps it in a new Dialog. The chained
 * setters change that inflated view directly, so they work before or after show(). Each button
 * first dismisses the dialog and then calls its listener, if one was given.
 */
package com.taltavel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.yixiaozu.R;

public class TipDialog {
    private Context mContext;

    private Dialog alertDialog;
    private View mView;

    public TipDialog(Context context, View.OnClickListener submit, View.OnClickListener cancle) {
        this.mContext = context;

        // The view is inflated with no parent, so its size is set later by the LayoutParams passed
        // to setContentView in show().
        this.mView = LayoutInflater.from(context).inflate(R.layout.dialog_tip_layout, null);
        // Dismissing before calling the listener means the listener can safely open another dialog
        // or call show() again.
        mView.findViewById(R.id.button_sure).setOnClickListener(v -> {
            dismiss();
            if (submit != null) {
                submit.onClick(v);
            }
        });
        mView.findViewById(R.id.button_cancle).setOnClickListener(v -> {
            dismiss();
            if (cancle != null) {
                cancle.onClick(v);
            }
        });

    }

    public void show(int margin) {
        // After an earlier show(), the view may still belong to the old dialog's window. A View
        // can have only one parent, so without this removal setContentView would throw
        // IllegalStateException.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // The width is the screen width minus margin, with margin converted from dp to pixels. The
        // height wraps the content.
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style); // Dialog
        // 创建
        alertDialog.setContentView(mView, new ViewGroup.LayoutParams(
                AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext, margin),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = alertDialog.getWindow();

        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        // 点击外部是否可以取消
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // 拦截所有按键（包括返回键）
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Returning true marks each key event as handled, so the Dialog's default Back
            // handling never runs.
            return true;
        });

    }

    public TipDialog setSureBtnText(String sure) {
        ((TextView) mView.findViewById(R.id.button_sure)).setText(sure);
        return this;
    }

    public TipDialog setCancelBtnText(String cancel) {
        ((TextView) mView.findViewById(R.id.button_cancle)).setText(cancel);
        return this;
    }

    /**
     * 设置中间Body部分文字
     */
    public TipDialog setContent(String body) {
        ((TextView) mView.findViewById(R.id.tv_content)).setText(body);
        return this;
    }

    /**
     * 设置Body 上方的tip
     */
    public TipDialog setTip(String tip) {
        (mView.findViewById(R.id.tv_tip)).setVisibility(View.VISIBLE);
        ((TextView) mView.findViewById(R.id.tv_tip)).setText(tip);
        return this;
    }

    /**
     * 隐藏取消按钮，并且隐藏竖线
     */
    public TipDialog hideCancel() {
        // The divider is hidden together with the cancel button so the confirm button stands
        // alone.
        mView.findViewById(R.id.button_cancle).setVisibility(View.GONE);
        mView.findViewById(R.id.v_line).setVisibility(View.GONE);
        return this;
    }

    public boolean isShowing() {
        // Before the first show() there is no Dialog, so this returns false and dismiss() does
        // nothing.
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
