/*
 * Binds each DskTips item to a row's title and content text views through BaseQuickAdapter's
 * convert callback.
 */
package com.taltavel.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnovo.yixiaozu.R;
import com.taltavel.app.model.DskTips;

import java.util.List;

/**
 * The expert's advice items of the analysis screen: title and text of each.
 */
public class DskAdapter extends BaseQuickAdapter<DskTips, BaseViewHolder> {

    public DskAdapter(int layoutResId, List<DskTips> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DskTips item) {
        // Uses name when title is null and content when context is null. An empty string is shown
        // as it is.
        holder.setText(R.id.tv_title, item.title == null ? item.name : item.title);
        holder.setText(R.id.tv_content, item.context == null ? item.content : item.context);
    }
}
