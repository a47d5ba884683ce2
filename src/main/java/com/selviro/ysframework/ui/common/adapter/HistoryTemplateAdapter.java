/*
 * Lists saved drill templates in history_template_item rows, one row for each loaded bean.
 */
package com.selviro.ysframework.ui.common.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selviro.ysframework.R;
import com.selviro.ysframework.http.api.LoadDrillProjectListApi;

/**
 * The saved drill templates a drill can start from, by name.
 */
public final class HistoryTemplateAdapter extends BaseQuickAdapter<LoadDrillProjectListApi.Bean, BaseViewHolder> {

    public HistoryTemplateAdapter() {
        super(R.layout.history_template_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LoadDrillProjectListApi.Bean bean) {
        // Each bound row shows only the bean's tbaprojectDesc, and this adapter sets no click
        // handling.
        holder.setText(R.id.tv_template_name, bean.tbaprojectDesc);
    }
}
