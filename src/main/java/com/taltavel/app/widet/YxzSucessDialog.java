/*
 * Shows a centered result dialog with a title, a text and one button; the button closes the dialog
 * and then calls the listener. The chainable setters fill the one inflated view. show(x) wraps
 * that view in a new Dialog on each call, x dp narrower than AppUtils.getWidth. Back and outside
 * taps are disabled.
 */
package com.taltavel.app.widet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.yixiaozu.R;

public class YxzSucessDialog {
    private Context mContext;
    private View mView;
    private Dialog alertDialog;

    public YxzSucessDialog(Context context, View.OnClickListener sucLister){
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sucess_view, null);
        // The dialog closes before sucLister runs; a null listener just closes it.
        mView.findViewById(R.id.button_sure).setOnClickListener(v -> {
            dismiss();
            if (sucLister != null) {
                sucLister.onClick(v);
            }
        });
    }

    public YxzSucessDialog setImage(String image){
        mView.findViewById(R.id.lv_show_image).setBackgroundResource(R.drawable.icon_sucess_y);
        return this;
    }

    public YxzSucessDialog setTitle(String title){
        TextView titleText = mView.findViewById(R.id.tv_title);
        titleText.setText(title);
        return this;
    }

    public YxzSucessDialog setContent(String con){
        TextView conText = mView.findViewById(R.id.tip);
        conText.setText(con);
        return this;
    }

    public void show(int x){
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        // The view is reused across calls, so it is taken out of any earlier dialog before being
        // set again.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // With x = 0 the content takes the full width getWidth returns; each added dp of x narrows
        // it by dip2px of that amount.
        alertDialog.setContentView(mView, new ViewGroup.LayoutParams(AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext,x), ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // 不允许点击取消
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Consumes every key so Back cannot cancel; the button is the only way out.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> true);
    }

    public boolean isShowing(){
        if(alertDialog == null){
            return false;
        }
        return alertDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            alertDialog.dismiss();
        }
    }
}
