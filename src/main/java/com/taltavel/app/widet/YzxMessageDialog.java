/*
 * Shows a centered message dialog with a title and a text; one button closes it and then calls the
 * listener. The constructor inflates the content once, and setTitle and setContent fill it in
 * place. show(x) wraps the content in a new Dialog each call, narrowed by x dp from
 * AppUtils.getWidth, and blocks Back and outside taps.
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

public class YzxMessageDialog {
    private Context mContext;
    private View mView;
    private Dialog alertDialog;

    public YzxMessageDialog(Context context, View.OnClickListener clickLister){
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_message_view, null);
        // The dialog closes before the listener runs; a null listener just closes it.
        mView.findViewById(R.id.button_sure).setOnClickListener(v -> {
            dismiss();
            if (clickLister != null) {
                clickLister.onClick(v);
            }
        });
    }

    public YzxMessageDialog setTitle(String title){
        TextView titleText = mView.findViewById(R.id.tv_title);
        titleText.setText(title);
        return this;
    }

    public YzxMessageDialog setContent(String con){
        TextView conText = mView.findViewById(R.id.tip);
        conText.setText(con);
        return this;
    }

    public void show(int x){
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        // A view with a parent cannot be added again, so the reused view leaves any earlier dialog
        // first.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // Width is getWidth minus dip2px(x); a larger x gives a narrower dialog, and the height
        // wraps the content.
        alertDialog.setContentView(mView, new ViewGroup.LayoutParams(AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext,x), ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // 不允许点击取消
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Returning true consumes every key, so Back does nothing while the dialog is up.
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
