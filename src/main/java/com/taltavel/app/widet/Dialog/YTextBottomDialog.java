/*
 * Shows a bottom sheet with a text field, full width and 210 dp tall, built as a new Dialog around
 * a once-inflated view on each show(). The two main constructors wire the button differently. The
 * YTextListener one requires non-empty text, then dismisses and passes the dialog and text to
 * onClickUpload. The View.OnClickListener one dismisses and forwards the raw click without reading
 * the text, and also wires a close icon. In both, tapping the background dismisses, and
 * isShowing() and dismiss() work before show() because mDialog starts null.
 */
package com.taltavel.app.widet.Dialog;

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

/**
 * 底部中间带输入的 dialog
 */
public class YTextBottomDialog {
    private Dialog mDialog;
    private Context mContext;
    private View mView;
    public EditText remarkText;
    public YTextListener yTextListener;

    /**
     * Leaves every field null, so this instance cannot be shown or have its text set.
     */
    public YTextBottomDialog(Context context) {
    }


    public interface YTextListener {
        void onClickUpload(YTextBottomDialog yTextBottomDialog, String str);
    }

    /**
     * The upload lambda reads this field on every click, not the constructor argument, so a new
     * listener takes effect on the next tap.
     */
    public void setTextLister(YTextListener listener) {
        yTextListener = listener;
    }

    public YTextBottomDialog(Context context, YTextListener listener) {
        mContext = context;
        yTextListener = listener;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text_layout, null);

        // 直接点击其他可以关闭弹窗
        mView.setOnClickListener(v -> {
            YTextBottomDialog.this.dismiss();
        });
        remarkText = mView.findViewById(R.id.et_text_view);
        mView.findViewById(R.id.lv_btn_view).setOnClickListener(v -> {
            String str = String.valueOf(remarkText.getText());
            // Only a length of 0 is rejected: an empty field shows a toast and keeps the dialog
            // open, while whitespace-only text passes.
            if (str.length() <= 0) {
                Toast.makeText(mContext, "请输入备注", Toast.LENGTH_SHORT).show();
            } else {
                YTextBottomDialog.this.dismiss();
                if (yTextListener != null) {
                    yTextListener.onClickUpload(YTextBottomDialog.this, str);
                }
            }

        });
    }

    /**
     * remarkText is not assigned here, so setRemarkTV works only on instances from the
     * YTextListener constructor.
     */
    public YTextBottomDialog(Context context, View.OnClickListener listener) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text_layout, null);

        // 直接点击其他可以关闭弹窗
        mView.setOnClickListener(v -> {
            YTextBottomDialog.this.dismiss();
        });


        mView.findViewById(R.id.lv_btn_view).setOnClickListener(v -> {
            YTextBottomDialog.this.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        mView.findViewById(R.id.lv_close_image).setOnClickListener(v -> {
            YTextBottomDialog.this.dismiss();
        });
    }

    public YTextBottomDialog setRemarkTV(String str) {
        remarkText.setText(str);
        return this;
    }


    public void show() {
        mDialog = new Dialog(mContext, R.style.dialog_bottom_full);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        window.setContentView(mView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(mContext, 210f));
        // No key listener is set, so Back still closes this dialog even though outside taps do
        // not.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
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
}
