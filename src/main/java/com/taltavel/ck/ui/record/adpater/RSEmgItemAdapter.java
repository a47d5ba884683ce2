/*
 * Binds each training record to a list row showing the project name, the assessment level coloured
 * by RSEmgReportTools, and the start date and time. Each convert call first looks up the row's
 * three views into the public fields and then fills them, so those fields always point at the row
 * bound most recently.
 */
package com.taltavel.ck.ui.record.adpater;

import android.graphics.Color;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.ck.http.api.RSApiTrainModel;
import com.taltavel.ck.utils.other.RSEmgReportTools;

import java.util.List;

public class RSEmgItemAdapter extends BaseQuickAdapter<RSApiTrainModel, BaseViewHolder> {
    /**
     * Reassigned on every convert call, so outside convert these refer to the last bound row only.
     */
    public TextView tv_drill_name;
    public TextView tv_level;
    public TextView tv_time;
    BaseViewHolder baseViewHolder;

    public RSEmgItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    public RSEmgItemAdapter(int layoutResId, List<RSApiTrainModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RSApiTrainModel item) {
        initView(helper);
        if (item.projectName != null) {
            tv_drill_name.setText(item.projectName);
        } else {
            // A missing project name falls back to a fixed title.
            tv_drill_name.setText("盆底肌评估等级");
        }
        tv_level.setText(item.assessResult == null ? "--" : item.assessResult);
        // The level is concatenated into a string, so a null assessResult reaches colorForLevel as
        // the text "null" while the label itself shows "--".
        tv_level.setTextColor(Color.parseColor(RSEmgReportTools.colorForLevel("" + item.assessResult)));
        tv_time.setText(item.beginDate + " " + item.beginTime);
    }

    private void initView(BaseViewHolder helper) {
        baseViewHolder = helper;
        tv_drill_name = baseViewHolder.getView(R.id.tv_drill_name);
        tv_level = baseViewHolder.getView(R.id.ll_text_level);
        tv_time = baseViewHolder.getView(R.id.ll_text_time);
    }

}
