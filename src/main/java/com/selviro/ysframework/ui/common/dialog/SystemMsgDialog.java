/*
 * Shows one system message (image, title, description and date) in a dialog built on
 * CommonDialog.Builder, with a "look" confirm button and null passed to setCancel. Callers create
 * a Builder, fill it with setData, and may attach a listener. The view references found in the
 * constructor are shared by setData and onClick. A confirm click runs autoDismiss and then hands
 * the dialog to the listener.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.http.api.LoadSystemMessageListApi;

public class SystemMsgDialog {

    public interface OnListener {
        /**
         * 点击确定时回掉
         */
        void onConfirm(BaseDialog dialog);
    }

    public static final class Builder
            extends CommonDialog.Builder<SystemMsgDialog.Builder> {


        private final ImageView msgImg;
        private final TextView msgTitle;
        private final TextView msgDesc;
        private final TextView msgDate;

        /**
         * Stays null unless setListener is called; onClick checks for null before notifying.
         */
        private SystemMsgDialog.OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.dialog_system_msg);
            msgImg = findViewById(R.id.msgImg);
            msgTitle = findViewById(R.id.msgTitle);
            msgDesc = findViewById(R.id.msgDesc);
            msgDate = findViewById(R.id.msgDate);
            // The msgRead view in this layout is hidden for this dialog.
            findViewById(R.id.msgRead).setVisibility(View.GONE);
            setTitle(R.string.system_msg);
            setConfirm(R.string.look);
            setCancel(null);

        }

        /**
         * The data bean must not be null because its fields are read directly. An empty or null
         * image URL hides the image view; otherwise Glide loads the URL into it.
         */
        public SystemMsgDialog.Builder setData(LoadSystemMessageListApi.Bean data) {

            if (!TextUtils.isEmpty(data.totsystemmessageImage)) {
                Glide.with(msgImg).load(data.totsystemmessageImage).into(msgImg);
            } else {
                msgImg.setVisibility(View.GONE);
            }

            msgTitle.setText(data.totsystemmessageTitle);

            msgDesc.setText(data.totsystemmessageDesc);

            msgDate.setText(data.systemmessageDatetime);

            return this;
        }

        public SystemMsgDialog.Builder setListener(SystemMsgDialog.OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Only the confirm id is handled, so there is no cancel callback here.
            if (viewId == R.id.tv_ui_confirm) {
                // The dialog's auto-dismiss step runs before the listener is told.
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            }
        }

    }
}
