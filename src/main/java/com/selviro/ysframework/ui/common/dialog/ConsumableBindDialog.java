/*
 * Shows a consumable's name, count and time in a confirm/cancel dialog, filled from a
 * ConsumableCheckApi.Bean via setData or the single setters. The Builder loads the custom layout
 * in its constructor and keeps the three text views, which the setters then write to. Confirm
 * calls autoDismiss and then passes the dialog to the optional listener; cancel only calls
 * autoDismiss.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.http.kfq.api.ConsumableCheckApi;

/**
 *    desc   : 耗材绑定
 */
public class ConsumableBindDialog {

    public interface OnConfirmListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

    }

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        private final TextView consumeName;
        private final TextView consumeCount;
        private final TextView consumeTime;

        private OnConfirmListener mListener;

        public Builder(Context context) {
            super(context);

            // The custom layout must be set before the findViewById calls below, which look up
            // views inside it.
            setCustomView(R.layout.dialog_consumable_bind);

            consumeName = (TextView) findViewById(R.id.consumeName);
            consumeCount = (TextView) findViewById(R.id.consumeCount);
            consumeTime = (TextView) findViewById(R.id.consumeTime);
        }

        public Builder setData(ConsumableCheckApi.Bean data){
            // Chains the three setters, so each field gets the same formatting as a direct setter
            // call.
            setName(data.name)
                    .setCount(data.count)
                    .setTime(data.dateTime);
            return this;
        }

        public Builder setName(String name){
            // The name is passed as a format argument and filled into the consume_name string
            // template.
            consumeName.setText(getString(R.string.consume_name, name));
            return this;
        }

        public Builder setCount(int count){
            consumeCount.setText(getString(R.string.consume_count, count));
            return this;
        }

        public Builder setTime(String time){
            consumeTime.setText(getString(R.string.consume_time, time));
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // autoDismiss runs before the callback, so the listener gets getDialog's result
                // after that call.
                autoDismiss();
                // The listener is optional; with none set, confirm only calls autoDismiss.
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }

            } else if (viewId == R.id.tv_ui_cancel) {
                // Cancel never reaches the listener.
                autoDismiss();
            }
        }


    }
}
