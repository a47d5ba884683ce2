/*
 * Lists plans in select_plan_item rows, showing each plan's name and a check mark for the bean
 * whose isSelected flag is set.
 */
package com.selviro.ysframework.ui.common.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selviro.ysframework.R;
import com.selviro.ysframework.http.api.LoadMyPlanListApi;

/**
 * The plans to choose from; the chosen one (isSelected) carries the check mark.
 */
public final class SelectPlanAdapter extends BaseQuickAdapter<LoadMyPlanListApi.Bean, BaseViewHolder> {

    public SelectPlanAdapter() {
        super(R.layout.select_plan_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LoadMyPlanListApi.Bean bean) {
        // The mark follows isSelected when the row is bound. This adapter never changes the flag,
        // so whoever changes it must also refresh the rows.
        holder.setText(R.id.tv_plan_name, bean.getTbidocmentschemeDesc())
                .setVisible(R.id.iv_plan_check, bean.isSelected);
    }
}
