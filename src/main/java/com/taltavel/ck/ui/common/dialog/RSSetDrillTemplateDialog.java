/*
 * Shows a list of drill templates for a given title and reports which one the user picks. The list
 * is fetched once when the Builder is built and handed to the adapter each time the dialog is
 * shown. It is also passed unchanged to onSelected together with the chosen item. Tapping an item
 * reports it and closes the dialog, while the confirm and cancel buttons both just close it and
 * report onCancel.
 */
package com.taltavel.ck.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.zensavik.project.aop.SingleClick;
import com.zensavik.ybl.base.BaseDialog;
import com.taltavel.ck.ui.common.Adapter.RSHistoryTemplateAdapter;
import com.taltavel.ck.ui.common.bean.RSLoadDrillPojectBean;
import com.taltavel.ck.ui.common.bean.RSProjectParamBean;

import java.util.List;

public class RSSetDrillTemplateDialog {

    public interface OnListener {

        /**
         * 选择了一个条目
         *
         * @param position 条目位置
         * @param item     条目对象
         */
        void onSelected(BaseDialog dialog, int position, RSProjectParamBean item, List<RSProjectParamBean> old);

        /**
         * 删除了一个条目
         *
         * @param projectCode 条目编号
         */
        void onDelete(long projectCode);

        /**
         * 取消
         */
        default void onCancel(BaseDialog dialog) {
        }
    }


    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView tv_ui_title;

        private final RecyclerView recycler_view;
        RSHistoryTemplateAdapter mHistoryTemplateAdapter;
        private OnListener mListener;
        private int mSeq = 0;

        public Builder(Context context, String title) {
            super(context);

            setContentView(R.layout.rs_set_drill_template_dialog);
            tv_ui_title = findViewById(R.id.tv_ui_title);
            recycler_view = findViewById(R.id.recycler_view);
            mHistoryTemplateAdapter = new RSHistoryTemplateAdapter();
            // Loaded once per Builder, so showing the same dialog again reuses this list rather
            // than reloading it.
            List<RSProjectParamBean> dd = RSLoadDrillPojectBean.getTemplateProjectParamBean(title);
            // mListener is used here without a null check, so setListener must be called before
            // any item can be tapped.
            mHistoryTemplateAdapter.setOnItemClickListener((adapter, view, position) -> {
                RSProjectParamBean item = mHistoryTemplateAdapter.getItem(position);
                mListener.onSelected(getDialog(), position, item, dd);
                dismiss();
            });
            recycler_view.setAdapter(mHistoryTemplateAdapter);
            setOnClickListener(R.id.tv_ui_confirm, R.id.tv_ui_cancel);

            // The adapter gets its data only on show, so there are no items until the dialog
            // becomes visible.
            addOnShowListener(dialog -> {
                mHistoryTemplateAdapter.setNewInstance(dd);
            });
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Confirm and cancel behave the same way: dismiss first, then call onCancel only if a
            // listener is set.
            if (viewId == R.id.tv_ui_confirm) {
                dismiss();

                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());

            } else if (viewId == R.id.tv_ui_cancel) {
                dismiss();

                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());
            }
        }

    }
}
