package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.http.api.LoadMyPlanListApi;
import com.selviro.ysframework.ui.common.adapter.SelectPlanAdapter;

import java.util.Iterator;
import java.util.List;

/**
 * @Description： 选择方案
 */
public class SelectPlanDialog
{
    /**
     * Shows the caller's plan list in a RecyclerView, lets the user mark one plan, and passes that
     * plan to a listener on confirm. Tapping a row clears isSelected on every bean in the list,
     * sets it on the tapped one, remembers that bean and redraws the whole adapter, so at most one
     * bean stays flagged. Confirm with nothing picked shows a toast and keeps the dialog open.
     */
    public static final class Builder extends CommonDialog.Builder<SelectPlanDialog.Builder>
    {
        private SelectPlanAdapter mAdapter = null;

        private RecyclerView planList = null;

        /**
         * Holds the last tapped plan. It stays null until a row is tapped, and while it is null
         * confirm is blocked.
         */
        private LoadMyPlanListApi.Bean mSelectedBean = null;

        private OnOkClickListener mListener = null;


        /**
         * The click handler indexes this same list object with adapter positions and rewrites its
         * isSelected flags, so the adapter has to show the list in the same order.
         */
        public Builder(Context context, List<LoadMyPlanListApi.Bean> list)
        {
            super(context);
            setTitle("选择方案");
            setCancel("暂不选择");
            setCustomView(R.layout.select_plan_dialog);

            planList = findViewById(R.id.planList);

            planList.setAdapter(mAdapter = new SelectPlanAdapter());
            mAdapter.setList(list);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {

                Iterator<LoadMyPlanListApi.Bean> iterator = list.iterator();
                while (iterator.hasNext()) {
                    iterator.next().isSelected = false;
                }
                list.get(position).isSelected =true;

                mSelectedBean = list.get(position);

                mAdapter.notifyDataSetChanged();
            });
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            // super.onClick runs first for every click; the cancel and confirm ids are then
            // handled here.
            super.onClick(v);
            if(v.getId() == R.id.tv_ui_cancel)
            {
                autoDismiss();
            }
            else if(v.getId() == R.id.tv_ui_confirm)
            {
                if(mSelectedBean == null)
                {
                    ToastUtils.showShort("请选择一个方案");
                    return;
                }
                // Confirm does not dismiss the dialog; the listener gets this builder and decides
                // when to close it.
                if(mListener != null)
                {
                    mListener.onOkClick(mSelectedBean,this);
                }
            }
        }

        public Builder setOnOkClickListener(OnOkClickListener listener)
        {
            mListener = listener;
            return this;
        }
    }

    public interface OnOkClickListener
    {
        void onOkClick(LoadMyPlanListApi.Bean projectCode,Builder dig);
    }
}
