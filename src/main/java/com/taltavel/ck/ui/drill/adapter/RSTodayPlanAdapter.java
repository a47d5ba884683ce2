package com.taltavel.ck.ui.drill.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elnovo.yixiaozu.R;
import com.taltavel.ck.http.api.RSTodaytargetlistModel;

import java.util.List;

/**
 * Today's targets on the drill home: the project, its time and how many of its drills are done.
 */
public class RSTodayPlanAdapter extends BaseQuickAdapter<RSTodaytargetlistModel, BaseViewHolder> {

    public RSTodayPlanAdapter(int layoutResId, List<RSTodaytargetlistModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RSTodaytargetlistModel item) {
        helper.setText(R.id.tv_project_name, item.projectName);
        helper.setText(R.id.tv_plan_time, item.time == null ? "" : item.time);
        int done = item.alreadyRecordNum == null ? 0 : item.alreadyRecordNum;
        int total = item.totalRecordNum == null ? 0 : item.totalRecordNum;
        helper.setText(R.id.tv_count, "已完成" + done + "/" + total + "次");
        helper.setText(R.id.tody_btn, total > 0 && done >= total ? "已完成" : "去训练");
    }
}
