/*
 * Shows a full-screen overlay from a report layout; a tap anywhere on it closes the overlay and
 * then calls the given listener. show() builds a new Dialog each time around the same inflated
 * view, sized MATCH_PARENT both ways. Every key is ignored.
 */
package com.taltavel.app.widet;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnovo.yixiaozu.R;

public class YxzTipReportDialog {
    private Context mContext;
    /**
     * Stays null when the constructor receives null; the click handler uses the constructor
     * argument, not this field.
     */
    View.OnClickListener listener;
    private View mView;
    private Dialog alertDialog;
    ImageView imageView;

    public YxzTipReportDialog(Context context, View.OnClickListener clickLister){
        mContext = context;
        if (clickLister != null) {
            listener = clickLister;
        }
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_report_layout, null);
        imageView = mView.findViewById(R.id.imageView);
        // The whole content view is the tap target; with a null listener the tap only closes the
        // overlay.
        mView.setOnClickListener(v -> {
            dismiss();
            if (clickLister != null) {
                clickLister.onClick(v);
            }
        });
    }

    public void show(){
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        alertDialog.setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Unlike the other dialogs here, outside taps may cancel this one, though Back is still
        // consumed below.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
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
