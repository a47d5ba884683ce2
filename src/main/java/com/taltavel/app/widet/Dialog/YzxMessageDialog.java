/*
 * Shows a centered one-button message dialog with a title and message set by chained setters; the
 * button dismisses the dialog and then calls the optional listener. show builds a new Dialog each
 * time over one inflated view.
 */
package com.taltavel.app.widet.Dialog;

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

public class YzxMessageDialog {
    private Context  mContext;
    private View     mView;
    private Dialog   alertDialog;

    public YzxMessageDialog(Context context,View.OnClickListener listener){
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_message_view,null);

        View bt = mView.findViewById(R.id.button_sure);
        bt.setOnClickListener(view-> {
            dismiss();
            if(listener != null){
                listener.onClick(view);
            }
        });

    }

    public YzxMessageDialog setTitle(String t){
        TextView textView = (TextView)mView.findViewById(R.id.tv_title);
        textView.setText(t);
        return this;
    }


    public YzxMessageDialog setContent(String t){
        TextView textView = (TextView)mView.findViewById(R.id.tip);
        textView.setText(t);
        return this;
    }

    public void show(int dp) {

        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        // Detaches the view from the previous dialog's window so it can be added to the new one.
        if (mView.getParent() != null) ((ViewGroup) mView.getParent()).removeView(mView);
        // Width is AppUtils.getWidth minus dp converted by dip2px, with height wrapping the
        // content.
        alertDialog.setContentView(mView,
                new ViewGroup.LayoutParams(AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext,dp), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window win = alertDialog.getWindow();
        win.setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // All key events are consumed, so back does nothing and only the button closes the dialog.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return true;
        });
    }

    /**
     * Returns false before the first show.
     */
    public boolean isShowing() {
        if (alertDialog == null)
            return false;
        return alertDialog.isShowing();
    }

    /**
     * Does nothing when the dialog was never shown or is already closed.
     */
    public void dismiss() {
        if (isShowing())
            alertDialog.dismiss();
    }
}
