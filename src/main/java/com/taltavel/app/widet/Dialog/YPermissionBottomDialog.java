/*
 * Shows a bottom-anchored permission prompt. The constructor inflates one view and wires its
 * clicks, and each show() wraps that same view in a new full-width Dialog 360 dp tall. The open
 * button dismisses first and then forwards the click to the caller's listener; tapping the
 * background or the close icon only dismisses. mDialog starts null, and isShowing() and dismiss()
 * check for that, so both work before show(). setContent and setCloseImage return this so they can
 * be chained, and they rely on the views found in the two-argument constructor.
 */
package com.taltavel.app.widet.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.yixiaozu.R;

/**
 * 底部沉入的查询确定消息框，和一个可操作的按钮
 */
public class YPermissionBottomDialog {
    private Dialog mDialog;
    private Context mContext;
    private View mView;
    private ImageView locImage, writeImage, cameraImage, closeImage;

    /**
     * Assigns nothing, so mContext and mView stay null; show() and the setters need an instance
     * built by the two-argument constructor.
     */
    public YPermissionBottomDialog(Context context) {
    }

    public YPermissionBottomDialog(Context context, View.OnClickListener listener) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_layout, null);
        locImage = mView.findViewById(R.id.img_loc_y);
        writeImage = mView.findViewById(R.id.img_write_y);
        cameraImage = mView.findViewById(R.id.img_camera_y);
        closeImage = mView.findViewById(R.id.btn_img_y);


        TextView remarkTV = mView.findViewById(R.id.tv_tip_dialog);
        remarkTV.setTextSize(13);
        remarkTV.setText(Html.fromHtml("<font color='#999999'>为了更好的监护体验，部分功能需要您</font><font color='#999999'> [开启] </font><font color='#999999'>以下权限</font>"));
        // 直接点击其他可以关闭弹窗
        mView.setOnClickListener(v -> {
            YPermissionBottomDialog.this.dismiss();
        });


        // Dismisses before calling the listener, so the listener runs with the dialog already
        // closed; with a null listener the button only closes.
        mView.findViewById(R.id.btn_open_y).setOnClickListener(v -> {
            YPermissionBottomDialog.this.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        closeImage.setOnClickListener(v -> {
            YPermissionBottomDialog.this.dismiss();
        });
    }

    public void show() {
        mDialog = new Dialog(mContext, R.style.dialog_bottom_full);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A View that already has a parent cannot be set as content again, so a repeated show()
        // first detaches it from the earlier window.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        window.setContentView(mView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(mContext, 360f));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // Returning true consumes every key, including Back, and outside taps are disabled above,
        // so only taps inside the view close the dialog.
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return true;
        });
    }

    public boolean isShowing() {
        if (mDialog == null) {
            return false;
        } else {
            return mDialog.isShowing();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    public YPermissionBottomDialog setContent(Bitmap bluBitmap, Bitmap locBitmap, Bitmap writeBitmap, Bitmap cameraBitmap) {
        locImage.setImageBitmap(locBitmap);
        writeImage.setImageBitmap(writeBitmap);
        cameraImage.setImageBitmap(cameraBitmap);
        return this;
    }


    /**
     * A flag of 0 hides the close icon but keeps its space (INVISIBLE); any other value, such as 1
     * or -1, shows it.
     */
    public YPermissionBottomDialog setCloseImage(int flag) {
        if (flag == 0) {
            closeImage.setVisibility(View.INVISIBLE);
        } else {
            closeImage.setVisibility(View.VISIBLE);
        }
        return this;
    }

}
