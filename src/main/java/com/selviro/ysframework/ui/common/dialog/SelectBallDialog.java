/*
 * Builds a dialog for picking one of several radio options and three numbers: a shrink time, a
 * relax time and a count, each chosen from a dropdown. setData seeds the checked radio button and
 * the three values, and shows the custom rows only when isCustom is true. Each dropdown pick
 * overwrites both the label and the stored value. On tv_ui_confirm the checked radio id is mapped
 * back to a number and sent with the three values to the listener. Confirm and cancel both call
 * autoDismiss before notifying the listener.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.ui.common.popup.ListPopup;

import java.util.ArrayList;
import java.util.List;

public final class SelectBallDialog {

    public static final class Builder extends CommonDialog.Builder<SelectBallDialog.Builder>
    {

        private final RadioGroup radio_group;
        private final View layout_custom;
        private final TextView tv_shrink_time;
        private final TextView tv_relax_time;
        private final TextView tv_count;

        private boolean isCustom=false;
        /**
         * These three values are what onConfirm reports. setData seeds them and each dropdown pick
         * replaces them, so they stay 0 if neither happens.
         */
        private int shrinkTime;
        private int relaxTime;
        private int count;

        private SelectBallDialog.OnListener mListener;

        public Builder(Context context) {
            super(context);

            setCustomView(R.layout.select_ball_dialog);
            radio_group = findViewById(R.id.radio_group);
            layout_custom = findViewById(R.id.layout_custom);
            tv_shrink_time = findViewById(R.id.tv_shrink_time);
            tv_relax_time = findViewById(R.id.tv_relax_time);
            tv_count = findViewById(R.id.tv_count);

            // Only these three rows are registered here, and each one opens a ListPopup in
            // onClick.
            setOnClickListener(R.id.layout_shrink,
                    R.id.layout_relax,
                    R.id.layout_count);
        }

        /**
         * bId is 1-based: 3 checks the third child of radio_group, and 0 or below leaves the
         * current check as it is. The three values are stored even when isCustom is false, so they
         * still reach onConfirm while the custom rows are hidden.
         */
        public Builder setData(boolean isCustom,int bId,int shrinkTime,int relaxTime,int count){
            this.isCustom=isCustom;
            this.shrinkTime=shrinkTime;
            this.relaxTime=relaxTime;
            this.count=count;


            if(bId>0){
                // Each child of radio_group must be a RadioButton, and bId must not exceed the
                // number of children.
                RadioButton rb = (RadioButton) radio_group.getChildAt(bId-1);
                rb.setChecked(true);
            }

            layout_custom.setVisibility(isCustom?View.VISIBLE:View.GONE);
            if(isCustom){
                // The times get an s suffix and the count is shown bare, which is the same form
                // the dropdown callbacks write back.
                tv_shrink_time.setText(shrinkTime+"s");
                tv_relax_time.setText(relaxTime+"s");
                tv_count.setText(String.valueOf(count));
            }

            return this;
        }

        public SelectBallDialog.Builder setListener(SelectBallDialog.OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.layout_shrink) {
                // The popup is as wide as the tapped row and four rows tall. A pick updates the
                // label and parses the same string into shrinkTime; for example, picking 7 shows
                // 7s and stores 7.
                new ListPopup.Builder(getContext())
                        .setWidth(v.getWidth())
                        .setHeight(v.getHeight() * 4)
                        .setList("2", "3", "4", "5","6","7","8","9","10")
                        .setListener((ListPopup.OnListener<String>) (popupWindow, position, item) -> {
                            tv_shrink_time.setText(item+"s");
                            shrinkTime= Integer.valueOf(item);
                        }).showAsDropDown(v);
                return;
            }
            else if (viewId == R.id.layout_relax) {
                new ListPopup.Builder(getContext())
                        .setWidth(v.getWidth())
                        .setHeight(v.getHeight() * 4)
                        .setList("2", "3", "4", "5","6","7","8","9","10")
                        .setListener((ListPopup.OnListener<String>) (popupWindow, position, item) -> {
                            tv_relax_time.setText(item+"s");
                            relaxTime= Integer.valueOf(item);
                        }).showAsDropDown(v);
                return;
            }
            else if (viewId == R.id.layout_count) {

                // Builds the choices 20 through 100 inclusive, 81 strings in all.
                List<String> data = new ArrayList<>();
                for(int i=20;i<=100;i++){
                    data.add(String.valueOf(i));
                }

                new ListPopup.Builder(getContext())
                        .setWidth(v.getWidth())
                        .setHeight(v.getHeight() * 4)
                        .setList(data)
                        .setListener((ListPopup.OnListener<String>) (popupWindow, position, item) -> {
                            tv_count.setText(String.valueOf(item));
                            count= Integer.valueOf(item);
                        }).showAsDropDown(v);
                return;
            }
            else if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener != null) {

                    int b_id=0;

                    // Maps the checked button's resource id back to the 1-based index that setData
                    // uses. If no button is checked, or the checked id is not one of radio_1 to
                    // radio_6, 0 is reported.
                    int bId = radio_group.getCheckedRadioButtonId();
                    if(bId==R.id.radio_1){
                        b_id=1;
                    }else if(bId==R.id.radio_2){
                        b_id=2;
                    }else if(bId==R.id.radio_3){
                        b_id=3;
                    }else if(bId==R.id.radio_4){
                        b_id=4;
                    }else if(bId==R.id.radio_5){
                        b_id=5;
                    }else if(bId==R.id.radio_6){
                        b_id=6;
                    }

                    // shrinkTime, relaxTime and count are sent whether or not the custom rows were
                    // shown.
                    mListener.onConfirm(getDialog(), b_id, shrinkTime, relaxTime, count);
                }
                return;
            }
            else if (viewId == R.id.tv_ui_cancel) {

                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
                return;
            } else {
                return;
            }
        }
    }

    /**
     * onCancel has an empty default, so callers only have to implement onConfirm.
     */
    public interface OnListener {

        void onConfirm(BaseDialog dialog, int b_id,int shrinkTime,int relaxTime,int count );

        default void onCancel(BaseDialog dialog) {}
    }
}
