/*
 * Builds a modal tip dialog around a view that is inflated only once. The constructor inflates the
 * layout and wires the sure button to dismiss. setText fills in the tip and returns this, so calls
 * can be chained. show builds a new Dialog around the view each time, unless
 * UserInfoManager.getGSTLine returns true.
 */
package com.taltavel.fhr.checkAndPlay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.UserInfoManager;

public class TipDialog {
    private Dialog alertDialog;
    private View mView;
    private Context mContext;

    public TipDialog(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mView = inflater.inflate(R.layout.dialog_gs_tip1, null);


        mView.findViewById(R.id.button_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    public TipDialog setText(String text){
        TextView textView=mView.findViewById(R.id.tip);
        textView.setText(text);

        return this;
    }

    public void show(int dipWidth){
        // When this flag is true the call returns before any dialog is built or shown.
        if (UserInfoManager.getGSTLine(mContext)){
            return;
        }
        // A new Dialog is built on every show while mView is inflated once, so mView is detached
        // from any previous dialog before being added again.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        // The width is the screen width from AppUtils.getWidth minus AppUtils.dip2px of dipWidth,
        // which leaves that margin at the sides; the height wraps the content.
        alertDialog.setContentView(mView, new ViewGroup.LayoutParams(AppUtils.getWidth(mContext)-AppUtils.dip2px(mContext,dipWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(false);


        alertDialog.show();


        // Returning true consumes every key event, including back, and touches outside are ignored
        // too, so the sure button is the only way to close the dialog.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  //监听返回键


            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    public boolean isShowing() {
        // alertDialog is null until the first show, so before then isShowing reports false and
        // dismiss does nothing.
        if (alertDialog == null) {
            return false;
        } else {
            return alertDialog.isShowing();
        }
    }

    public void dismiss() {
        if (this.isShowing()) {
            alertDialog.dismiss();
        }
    }


}
