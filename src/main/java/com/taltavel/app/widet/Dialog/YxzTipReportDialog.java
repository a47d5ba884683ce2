/*
 * Shows a full-screen dialog whose root view acts as one large button: tapping it dismisses the
 * dialog and calls the optional listener. The back key is consumed, so the dialog closes on a tap.
 */
package com.taltavel.app.widet.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnovo.yixiaozu.R;

public class YxzTipReportDialog {
    private Context  mContext;
    private View mView;
    private Dialog alertDialog;
    View.OnClickListener listener;

    ImageView imageView;

    public YxzTipReportDialog(Context context,View.OnClickListener listener){
        mContext = context;
        // The field stays null when no listener is given; the click handler below uses the
        // constructor argument directly.
        if (listener != null){
            this.listener = listener;
        }
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_report_layout,null);
        imageView = mView.findViewById(R.id.imageView);

        mView.setOnClickListener(view-> {
            dismiss();
            if(listener != null){
                listener.onClick(view);
            }

        });
    }

    public void show() {

        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        // MATCH_PARENT in both directions makes the content fill the dialog window.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        alertDialog.setContentView(mView,params);
        // A touch outside the content cancels the dialog, and that path does not call the
        // listener.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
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

    public void dismiss() {
        if (isShowing())
            alertDialog.dismiss();
    }
}
