/*
 * Dialog for choosing one of three stages, stored as the codes B4, B5 and B6. These codes map to
 * the first three children of radio_group in setData and to radio_1, radio_2 and radio_3 on
 * confirm. setData remembers the current code and pre-checks its button. On confirm the checked
 * button is turned back into a code, and the listener is called only when that code differs from
 * the remembered one.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;

public final class SelectKfqStageDialog {

    public static final class Builder extends CommonDialog.Builder<SelectKfqStageDialog.Builder>
    {

        private final RadioGroup radio_group;

        /**
         * Holds the code passed to setData, with null stored as an empty string; empty means no
         * stage was set before.
         */
        private String oldProjectCode;

        private SelectKfqStageDialog.OnListener mListener;

        public Builder(Context context) {
            super(context);

            setCustomView(R.layout.select_kfq_stage_dialog);
            radio_group = findViewById(R.id.radio_group);

            setTitle(R.string.kfqxl_stage_select_title);
        }

        public Builder setData(String projectCode){

            if(projectCode==null){
                projectCode="";
            }

            this.oldProjectCode=projectCode;

            int id=-1;
            // An unrecognised code leaves id at -1, so no button is checked here and the group
            // keeps whatever check it had.
            switch (projectCode){
                case "B4":
                    id=0;
                    break;
                case "B5":
                    id=1;
                    break;
                case "B6":
                    id=2;
                    break;
            }

            if(id>=0){
                RadioButton rb = (RadioButton) radio_group.getChildAt(id);
                rb.setChecked(true);
            }

            return this;
        }


        public SelectKfqStageDialog.Builder setListener(SelectKfqStageDialog.OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();


            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener != null) {

                    // This stays empty when no known button is checked; in that case the listener
                    // is not called, although dismissal was already requested.
                    String projectCode="";

                    int bId = radio_group.getCheckedRadioButtonId();
                    if(bId==R.id.radio_1){
                        projectCode="B4";
                    }else if(bId==R.id.radio_2){
                        projectCode="B5";
                    }else if(bId==R.id.radio_3){
                        projectCode="B6";
                    }

                    if(!TextUtils.isEmpty(projectCode)){
                        // Picking the stage that is already stored (old B5, new B5) returns
                        // without calling the listener.
                        if(projectCode.equals(oldProjectCode)){
                            return;
                        }
                        else if(TextUtils.isEmpty(projectCode)||TextUtils.isEmpty(oldProjectCode)){
                            mListener.onConfirm(getDialog(), projectCode,false);
                        }else{
                            // Here both codes are non-empty and different, for example B4 to B6,
                            // so isUpdate is true.
                            mListener.onConfirm(getDialog(), projectCode,!oldProjectCode.equals(projectCode));
                        }

                    }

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

    public interface OnListener {

        void onConfirm(BaseDialog dialog, String stage,boolean isUpdate );

        default void onCancel(BaseDialog dialog) {}
    }
}
