package com.taltavel.ck.ui.drill.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnovo.yixiaozu.R;
import com.taltavel.ck.http.api.RSApiSchemeList;

import java.util.List;

/**
 * One row a scheme: its name, note, frequency, number of stages and state.
 */
public class RSSchemeAdapter extends BaseQuickAdapter<RSApiSchemeList, BaseViewHolder> {

    public RSSchemeAdapter(int layoutResId, List<RSApiSchemeList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RSApiSchemeList item) {
        helper.setText(R.id.tv_scheme_name, item.getSchemeName());
        helper.setText(R.id.tv_scheme_memo, item.getSchemeMemo());
        helper.setText(R.id.tv_scheme_freq_text, item.getSchemeFreqText());
        helper.setText(R.id.tv_scheme_stage_num, "共" + item.getSchemeStageNum() + "个阶段");
        String state = item.getSchemeState();
        // BISCSTFN finished, BISCSTBT ended early; any other state is still running.
        if ("BISCSTFN".equals(state)) {
            helper.setText(R.id.tv_scheme_state, "已完成");
        } else if ("BISCSTBT".equals(state)) {
            helper.setText(R.id.tv_scheme_state, "已终止");
        } else {
            helper.setText(R.id.tv_scheme_state, "进行中");
        }
    }
}
