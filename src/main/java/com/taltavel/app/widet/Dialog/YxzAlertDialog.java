/*
 * Shows a centred confirm dialog with sure and cancel buttons around a view inflated once in the
 * constructor. Each button dismisses first, then calls its own listener if that listener is
 * non-null. The setters look up their view by id on every call and return this for chaining, so
 * they can run before or after show(). show(marginDp) builds a new Dialog whose width is the
 * screen width minus the margin, and it blocks outside taps and every key. isShowing() and
 * dismiss() check for a null dialog, so they work before show().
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
 * 居中的确认消息框，带确定和取消按钮
 */
public class YxzAlertDialog {
    private Dialog alertDialog;
    private Context mContext;
    private View mView;

    public YxzAlertDialog(Context context, View.OnClickListener sureClick, View.OnClickListener cancelClick) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_yxz_view, null);
        mView.findViewById(R.id.button_sure).setOnClickListener(v -> {
            dismiss();
            if (sureClick != null) {
                sureClick.onClick(v);
            }
        });

        mView.findViewById(R.id.button_cancle).setOnClickListener(v -> {
            dismiss();
            if (cancelClick != null) {
                cancelClick.onClick(v);
            }
        });
    }

    /**
     * Width = getWidth minus dip2px(marginDp): if getWidth returns 1080 and dip2px turns 40 into
     * 120, the dialog is 960 wide; height wraps the content.
     */
    public void show(int marginDp) {
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        int padding = AppUtils.dip2px(mContext, marginDp);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AppUtils.getWidth(mContext) - padding, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Detaches the reused view from an earlier dialog, because a View that already has a
        // parent cannot be attached to another one.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        alertDialog.setContentView(mView, params);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Returning true consumes every key, including Back, so only the two buttons close the
        // dialog.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return true;
        });
    }


    public YxzAlertDialog setSureBtnText(String str){
        TextView sureText = mView.findViewById(R.id.button_sure);
        sureText.setText(str);
        return this;
    }

    public YxzAlertDialog setSureBtnBg(int bgId){
        TextView sureText = mView.findViewById(R.id.button_sure);
        sureText.setBackgroundResource(bgId);
        return this;
    }


    public YxzAlertDialog setCancelBtnText(String str) {
        TextView sureText = mView.findViewById(R.id.button_cancle);
        sureText.setText(str);
        return this;
    }

    public YxzAlertDialog setCancelBtnBg(int bgId) {
        TextView sureText = mView.findViewById(R.id.button_cancle);
        sureText.setBackgroundResource(bgId);
        return this;
    }


    /**
     * Only this setter makes tv_title visible; without it the title keeps the visibility set in
     * the layout.
     */
    public YxzAlertDialog setTitle(String title) {
        mView.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        TextView tvTitle = mView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        return this;
    }

    public YxzAlertDialog setContent(String text) {
        TextView sureText = mView.findViewById(R.id.tv_content);
        sureText.setText(text);
        return this;
    }

    /**
     * GONE removes the cancel container from layout, so the sure button can take its space.
     */
    public YxzAlertDialog hideCancel() {
        mView.findViewById(R.id.button_cancle_view).setVisibility(View.GONE);

        return this;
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
