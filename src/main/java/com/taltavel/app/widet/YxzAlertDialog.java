/*
 * Shows a centered confirm/cancel dialog; each button closes it and then calls its own listener.
 * The constructor inflates the content once. The chainable setters write titles, text, backgrounds
 * and visibility straight into that view, so the values carry over to later show() calls. show(x)
 * builds a new Dialog each time and sizes the content to AppUtils.getWidth less x dp. Back and
 * outside taps are blocked, so only the buttons close it.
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

public class YxzAlertDialog {
    private Context mContext;
    private View mView;
    private Dialog alertDialog;

    /**
     * sucLister runs after the sure button and clickLister after the cancel button; either may be
     * null.
     */
    public YxzAlertDialog(Context context, View.OnClickListener sucLister, View.OnClickListener clickLister){
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_yxz_view, null);
        mView.findViewById(R.id.button_sure).setOnClickListener(v -> {
            dismiss();
            if (sucLister != null) {
                sucLister.onClick(v);
            }
        });
        mView.findViewById(R.id.button_cancle).setOnClickListener(v -> {
            dismiss();
            if (clickLister != null) {
                clickLister.onClick(v);
            }
        });
    }

    public void show(int x){
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // Width is getWidth minus dip2px(x): if getWidth returns 1080 and dip2px gives 120 for x =
        // 40, the content is 960 px wide. The height wraps the content.
        alertDialog.setContentView(mView, new ViewGroup.LayoutParams(AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext,x), ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // 不允许点击取消
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Set after show(); consuming every key event keeps Back from closing the dialog.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> true);
    }

    public YxzAlertDialog setSureBtnText(String title){
        TextView titleText = mView.findViewById(R.id.button_sure);
        titleText.setText(title);
        return this;
    }

    public YxzAlertDialog setSureBtnBg(int resID){
        TextView sureText = mView.findViewById(R.id.button_sure);
        sureText.setBackgroundResource(resID);
        return this;
    }

    public YxzAlertDialog setCancelBtnText(String title){
        TextView titleText = mView.findViewById(R.id.button_cancle);
        titleText.setText(title);
        return this;
    }

    public YxzAlertDialog setCancelBtnBg(int resID){
        TextView cancelText = mView.findViewById(R.id.button_cancle);
        cancelText.setBackgroundResource(resID);
        return this;
    }

    /**
     * This class sets the title view to VISIBLE only here, so if the layout starts it hidden it
     * appears only once this is called.
     */
    public YxzAlertDialog setTitle(String title){
        mView.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        TextView titleText = mView.findViewById(R.id.tv_title);
        titleText.setText(title);
        return this;
    }

    public YxzAlertDialog setContent(String title){
        TextView content = mView.findViewById(R.id.tv_content);
        content.setText(title);
        return this;
    }

    /**
     * GONE takes the cancel container out of the layout entirely, and nothing in this class shows
     * it again for this instance.
     */
    public YxzAlertDialog hideCancel(){
        mView.findViewById(R.id.button_cancle_view).setVisibility(View.GONE);
        return this;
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
