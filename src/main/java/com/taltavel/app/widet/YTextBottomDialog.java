/*
 * Shows a bottom sheet with a remark field and a confirm button, wired one of two ways by the
 * constructor. With a YTextListener, confirm checks the text and passes it to the listener. With a
 * View.OnClickListener, confirm just closes the sheet and forwards the click, and a close image is
 * wired as well. show() puts the one inflated view in a new bottom Dialog, full width and 210 dp
 * high.
 */
package com.taltavel.app.widet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.yixiaozu.R;

public class YTextBottomDialog {
    private Context mContext;
    private View mView;
    private Dialog mDialog;
    public EditText remarkText;

    /**
     * The listener is read at click time, so replacing it after construction changes what confirm
     * calls.
     */
    public void setTextLister(YTextListener listener) {
        yTextListener = listener;
    }

    public YTextListener yTextListener;

    public interface YTextListener {
        void onClickUpload(YTextBottomDialog dialog,String str);
    }

    public YTextBottomDialog(Context context){

    }

    public YTextBottomDialog(Context context, YTextListener listener){
        mContext = context;
        yTextListener = listener;
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_text_layout, null);
        mView.setOnClickListener(v -> dismiss());
        remarkText = mView.findViewById(R.id.et_text_view);
        mView.findViewById(R.id.lv_btn_view).setOnClickListener(v -> {
                String str = String.valueOf(remarkText.getText());
                // Any non-empty text passes, even a single space. Empty text shows a toast and
                // leaves the sheet open. Otherwise the sheet closes before onClickUpload, which
                // gets this dialog and the text as typed.
                if (str.length() > 0) {
                    dismiss();
                    if (yTextListener != null) {
                        yTextListener.onClickUpload(this,str);
                    }
                } else {
                    Toast.makeText(mContext, "请输入备注", Toast.LENGTH_SHORT).show();
                }
        });
    }

    /**
     * This wiring ignores the field's text and does not assign remarkText.
     */
    public YTextBottomDialog(Context context, View.OnClickListener listener){
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_text_layout, null);
        mView.setOnClickListener(v -> dismiss());
        mView.findViewById(R.id.lv_btn_view).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        mView.findViewById(R.id.lv_close_image).setOnClickListener(v -> dismiss());
    }

    /**
     * Fills the field in place; remarkText is assigned only by the YTextListener constructor.
     */
    public YTextBottomDialog setRemarkTV(String remark){
        remarkText.setText(remark);
        return this;
    }

    public void show(){
        mDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The view may still sit in an earlier dialog's window, so it is detached before
        // setContentView adds it again.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        window.setContentView(mView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(mContext, 210));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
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
}
