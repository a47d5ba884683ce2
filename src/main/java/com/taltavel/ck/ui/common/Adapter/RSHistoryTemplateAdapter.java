/*
 * List adapter that inflates rs_item_set_drill_template for each RSProjectParamBean and shows its
 * projectName in tv_name; BaseQuickAdapter handles the list and the view holders.
 */
package com.taltavel.ck.ui.common.Adapter;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.ck.ui.common.bean.RSProjectParamBean;

import java.util.List;

public class RSHistoryTemplateAdapter extends BaseQuickAdapter<RSProjectParamBean, BaseViewHolder> {

    /**
     * Creates the adapter with no initial list; the second constructor takes one.
     */
    public RSHistoryTemplateAdapter() {
        super(R.layout.rs_item_set_drill_template);
    }

    public RSHistoryTemplateAdapter(List<RSProjectParamBean> data) {
        super(R.layout.rs_item_set_drill_template, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RSProjectParamBean rsProjectParamBean) {
        holder.setText(R.id.tv_name, rsProjectParamBean.projectName);
    }
}
