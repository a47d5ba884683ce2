/*
 * Confirmation dialog with user agreement and privacy policy links, built around one inflated
 * view. The constructor inflates the layout, shows or hides the agreement row, and wires the sure
 * and cancel rows to dismiss and then notify. Each show call builds a fresh Dialog around that
 * same view. The fluent setters change text on the view and work before or after show. dismiss,
 * isShowing and the row handlers act on the most recent Dialog.
 */
package com.elnovo.jjs.elnovo.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;

public class TJMakeSureDialog {
    /**
     * Null until the first show; each show replaces it with a new Dialog.
     */
    private Dialog alertDialog;
    private Context mContext;
    private View mView;
    private TextView mBtnSure, mBtnCancel;
    private OnDialogCancelListener mCancelListener;

    /**
     * isNeedAgree decides whether the agreement row is visible. listener runs when the sure row is
     * tapped, after the dialog closes.
     */
    public TJMakeSureDialog(Context context, boolean isNeedAgree, View.OnClickListener listener) {
        mContext = context;
        initAgreeUI(isNeedAgree);
        initEvent(listener, true);
    }

    public interface OnDialogCancelListener {
        void onCancelClick();
    }

    /**
     * Dismissal comes before the callback, so listeners run with the dialog already closed.
     * mCancelListener is read at click time, so setting it after construction still takes effect.
     */
    private void initEvent(View.OnClickListener listener, boolean isNeedDisMiss) {
        mView.findViewById(R.id.rlv_sure).setOnClickListener(view -> {
            if (isNeedDisMiss) {
                alertDialog.dismiss();
            }

            if (listener != null) {
                listener.onClick(view);
            }
        });

        mView.findViewById(R.id.rlv_cancle).setOnClickListener(view -> {
            if (isNeedDisMiss) {
                alertDialog.dismiss();
            }
            if (mCancelListener != null) {
                mCancelListener.onCancelClick();
            }
        });

    }

    private void initAgreeUI(boolean isNeedAgree) {
        // Inflated without a parent; the size comes from the layout params passed to
        // setContentView in show.
        mView = LayoutInflater.from(mContext).inflate(R.layout.popup_agree_first_makesure_layout, null);
        mBtnSure = (TextView) mView.findViewById(R.id.button_sure);
        mBtnCancel = (TextView) mView.findViewById(R.id.button_cancle);

        RelativeLayout rlv_agree = (RelativeLayout) mView.findViewById(R.id.rlv_agree);
        TextView tv_login_agree = (TextView) mView.findViewById(R.id.tv_login_agree);
        TextView tvPrivacy = (TextView) mView.findViewById(R.id.tvPrivacy);
        // Wrapping each label in u tags draws it underlined, like a link.
        tv_login_agree.setText(Html.fromHtml("<u>《用户协议》</u>"));
        tvPrivacy.setText(Html.fromHtml("<u>《隐私政策》</u>"));

        if (isNeedAgree) {
            rlv_agree.setVisibility(View.VISIBLE);
        } else {
            rlv_agree.setVisibility(View.GONE);
        }

        // Both links open WebVC. The "type" extra 1 selects the user agreement page and 0 selects
        // the privacy page.
        tv_login_agree.setOnClickListener(view -> {
            Intent _Intent = new Intent(mContext, WebVC.class);
            _Intent.putExtra("type", 1);
            mContext.startActivity(_Intent);
        });
        tvPrivacy.setOnClickListener(view -> {
            Intent _Intent = new Intent(mContext, WebVC.class);
            _Intent.putExtra("type", 0);
            mContext.startActivity(_Intent);
        });
    }

    /**
     * 显示对话框
     */
    public void show(int margin) {
        // A View can have only one parent, so the view is detached from the previous Dialog before
        // the new one adds it; adding it again would throw.
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // Width is the screen width minus the margin after dip2px conversion, and height wraps the
        // content. For example, with getWidth 1080 and dip2px 120, the dialog is 960 px wide.
        alertDialog.setContentView(mView, new ViewGroup.LayoutParams(AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext, margin), ViewGroup.LayoutParams.WRAP_CONTENT));

        Window alert = alertDialog.getWindow();
        alert.setGravity(Gravity.CENTER);
        // Outside taps do not close the dialog. The key listener consumes every key, Back
        // included, so only the rows or the dismiss calls close it.
        alertDialog.setCanceledOnTouchOutside(false);
          alertDialog.show();
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /*****
     * 设置标题和内容
     */
    public TJMakeSureDialog setTitleAndCotent(String title, String content) {
        // Looks the views up on every call and returns this, so calls can be chained before show.
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_content = (TextView) mView.findViewById(R.id.tv_content);
        tv_content.setText(content);
        return this;
    }

    /****
     * 设置按钮文字
     */
    public TJMakeSureDialog setBtnText(String sure, String cancle) {
        // These are the same views held in mBtnSure and mBtnCancel, so this sets both texts in one
        // call.
        TextView button_sure = (TextView) mView.findViewById(R.id.button_sure);
        button_sure.setText(sure);
        TextView button_cancle = (TextView) mView.findViewById(R.id.button_cancle);
        button_cancle.setText(cancle);
        return this;
    }

    public TJMakeSureDialog setBtnSureText(String btnText) {
        mBtnSure.setText(btnText);
        return this;
    }

    public TJMakeSureDialog setBtnCancelText(String btnText) {
        // Besides setting the text, this forces the cancel button visible.
        if (mBtnCancel != null) {
            mBtnCancel.setText(btnText);
            mBtnCancel.setVisibility(View.VISIBLE);

        }
        return this;
    }

    /*****
     * 对话框是否显示、销毁
     */
    public boolean isShowing() {
        // Null before the first show, so the dialog counts as not showing.
        if (null == alertDialog) {
            return false;
        } else {
            return alertDialog.isShowing();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void dismissStrongly() {
        // Skips the isShowing check and swallows any exception, including the NullPointerException
        // thrown when show was never called.
        try {
            alertDialog.dismiss();
        } catch (Exception e) {
            //有可能已经释放了
        }
    }

    public TJMakeSureDialog setOkText(String okText) {
        // Same effect as setBtnSureText.
        mBtnSure.setText(okText);
        return this;
    }

    public TJMakeSureDialog setCancelListener(OnDialogCancelListener listener) {
        mCancelListener = listener;
        return this;
    }

    /**
     * Replaces the constructor's handlers. The sure row now only calls the listener and no longer
     * dismisses. The cancel row notifies before it dismisses, the reverse of the constructor's
     * order.
     */
    public void setEvent(View.OnClickListener listener) {

        mView.findViewById(R.id.rlv_sure).setOnClickListener(listener);

        mView.findViewById(R.id.rlv_cancle).setOnClickListener(view -> {
            if (mCancelListener != null) {
                mCancelListener.onCancelClick();
            }
            alertDialog.dismiss();
        });
    }

}
