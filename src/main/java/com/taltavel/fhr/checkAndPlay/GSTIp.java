/*
 * Shows a one-time tip dialog. Its content view is built once in the constructor and placed in a
 * new Dialog on each show. The cancel button stores a flag through UserInfoManager, and show
 * returns early whenever that flag is set; the confirm button only closes the dialog.
 */
package com.taltavel.fhr.checkAndPlay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.UserInfoManager;

public class GSTIp {
    private Context mContext;
    private Dialog alertDialog;
    private View mView;

    public int index = 0;
    private ImageView imageView;

    public GSTIp(Context con) {
        mContext = con;
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_gs_tip, null);
        mView.findViewById(R.id.button_sure).setOnClickListener(view -> {
            dismiss();
        });

        mView.findViewById(R.id.button_cancle).setOnClickListener(view -> {
            dismiss();
            UserInfoManager.setGSTLine(mContext, true);
        });
        imageView = mView.findViewById(R.id.image);
    }

    /**
     * width is a margin in dp: the dialog spans the screen width minus that many dp.
     */
    public void show(int width) {
        if (UserInfoManager.getGSTLine(mContext)) {
            return;
        }
        // The same view is reused, so it is detached from the previous dialog before being set
        // into the new one.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        alertDialog.setContentView(mView, new ViewGroup.LayoutParams(AppUtils.getWidth(mContext)
                - AppUtils.dip2px(mContext, width), ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Returning true consumes every key, including back. With outside touches also disabled,
        // only the two buttons close the dialog.
        alertDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            return true;
        });
        changeIndex();
    }

    /**
     * Sets the larger image on the first show only; index then stays 1.
     */
    public void changeIndex() {
        if (index == 0) {
            index = 1;
            imageView.setImageResource(R.drawable.icon_toco_tip_big);
        }
    }

    public boolean isShowing(){
        if (alertDialog == null){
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
