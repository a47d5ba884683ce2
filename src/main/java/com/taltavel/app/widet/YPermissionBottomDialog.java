/*
 * Shows a bottom sheet of permission icons with an open button, a close image and a tappable
 * background. The listener constructor inflates the content view once and wires every click to
 * dismiss(); show() then puts that same view in a new Dialog pinned to the bottom, full width and
 * 360 dp high. setContent and setCloseImage write straight into the inflated view, so they work
 * before or after show() and return this for chaining. dismiss() does nothing when no dialog is
 * up, so each click path can call it freely.
 */
package com.taltavel.app.widet;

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

public class YPermissionBottomDialog {
    private Context mContext;
    private View mView;
    private Dialog mDialog;
    private ImageView locImage;
    private ImageView writeImage;
    private ImageView cameraImage;
    private ImageView bluImage;
    private ImageView closeImage;

    public YPermissionBottomDialog(Context context){

    }

    public YPermissionBottomDialog(Context context, View.OnClickListener listener){
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_layout, null);
        locImage = mView.findViewById(R.id.img_loc_y);
        writeImage = mView.findViewById(R.id.img_write_y);
        cameraImage = mView.findViewById(R.id.img_camera_y);
        closeImage = mView.findViewById(R.id.btn_img_y);
        TextView textView = mView.findViewById(R.id.tv_tip_dialog);
        textView.setTextSize(13);
        textView.setText(Html.fromHtml("<font color='#999999'>为了更好的监护体验，部分功能需要您</font><font color='#999999'> [开启] </font><font color='#999999'>以下权限</font>"));
        // A tap on the content that no clickable child handles closes the sheet.
        mView.setOnClickListener(v -> dismiss());
        // The sheet closes before the caller's listener runs, so the listener sees isShowing()
        // false; with a null listener the button only closes it.
        mView.findViewById(R.id.btn_open_y).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        closeImage.setOnClickListener(v -> dismiss());
    }

    public void show(){
        // A new Dialog is built on each call; a previous one still showing is dismissed first.
        dismiss();
        mDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The same inflated view is reused on every show, and a view that still has a parent
        // cannot be added again, so it is detached from the earlier dialog's window first.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        window.setContentView(mView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(mContext, 360));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // Returning true consumes every key, Back included, so only the clicks wired in the
        // constructor close the sheet.
        mDialog.setOnKeyListener((dialog, keyCode, event) -> true);
    }


    public boolean isShowing() {
        if (mDialog == null) {
            return false;
        }
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    public YPermissionBottomDialog setContent(Bitmap bitmapblu, Bitmap bitmaploc, Bitmap bitmapWrite, Bitmap bitmapCarmer){
        locImage.setImageBitmap(bitmaploc);
        writeImage.setImageBitmap(bitmapWrite);
        cameraImage.setImageBitmap(bitmapCarmer);
        return this;
    }

    /**
     * 0 makes the close image INVISIBLE, which keeps its space in the layout; any other value,
     * such as 1 or -1, shows it.
     */
    public YPermissionBottomDialog setCloseImage(int x){
        if (x == 0) {
            closeImage.setVisibility(View.INVISIBLE);
        } else {
            closeImage.setVisibility(View.VISIBLE);
        }

        return this;
    }
}
