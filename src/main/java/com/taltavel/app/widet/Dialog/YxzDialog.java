/*
 * Shows a centered two-button confirmation dialog whose title, message, button labels and confirm
 * background are set through chained setters before show. Each button dismisses the dialog and
 * then calls its own listener, if one was given. show builds a new Dialog every time over the same
 * inflated view, so text set earlier carries over to later shows.
 */
package com.taltavel.app.widet.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.yixiaozu.R;

public class YxzDialog {
    private Context  mContext;
    private View     mView;
    private Dialog alertDialog;

    /**
     * listener handles the confirm button and cancleListener handles the cancel button; either may
     * be null, in which case the button only dismisses.
     */
    public YxzDialog(Context context,View.OnClickListener listener,View.OnClickListener cancleListener){
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_yxz,null);

        View bt = mView.findViewById(R.id.button_sure);
        bt.setOnClickListener(view-> {
            dismiss();
            if(listener != null){
                listener.onClick(view);
            }

        });

        bt = mView.findViewById(R.id.button_cancle);
        bt.setOnClickListener(view-> {
            dismiss();
            if(cancleListener != null){
                cancleListener.onClick(view);
            }

        });
    }

    public YxzDialog setTitle(String t){
        TextView textView = (TextView)mView.findViewById(R.id.tv_title);
        textView.setText(t);
        return this;
    }


    public YxzDialog setContent(String t){
        TextView textView = (TextView)mView.findViewById(R.id.tip);
        textView.setText(t);
        return this;
    }

    public YxzDialog setSureBtnText(String t){
        TextView textView = (TextView)mView.findViewById(R.id.button_sure);
        textView.setText(t);
        return this;
    }

    /**
     * Changes the background of bg_sure_view, which is a view separate from the confirm button's
     * text.
     */
    public YxzDialog setSureBtnBg(Drawable t){
        View bgView = mView.findViewById(R.id.bg_sure_view);
        bgView.setBackground(t);
        return this;
    }


    public YxzDialog setCancelBtnText(String t){
        TextView textView = (TextView)mView.findViewById(R.id.button_cancle);
        textView.setText(t);
        return this;
    }

    /**
     * dp is the total horizontal margin: the content width is AppUtils.getWidth minus dp converted
     * by dip2px. Example: if getWidth gives 1080 and dip2px gives 120 for dp 40, the content is
     * 960 px wide, with height wrapping the content.
     */
    public void show(int dp) {
        // When the context is an Activity that is finishing or destroyed, the call returns without
        // showing anything; other contexts skip this check.
        if(mContext instanceof  Activity){
            Activity activity = (Activity)mContext;
            if(activity == null || activity.isFinishing() || activity.isDestroyed()){
                return;
            }
        }
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        // Detaches the reused view from the previous dialog's window, since a view can have only
        // one parent.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        alertDialog.setContentView(mView,
                new ViewGroup.LayoutParams(AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext,dp), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window win = alertDialog.getWindow();
        win.setGravity(Gravity.CENTER);
        // Outside taps are ignored and all key events, including back, are consumed below, so only
        // the two buttons close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return true;
        });
    }
    /**
     * Returns false until show has created a dialog.
     */
    public boolean isShowing() {
        if (alertDialog == null)
            return false;
        return alertDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing())
            alertDialog.dismiss();
    }
}
