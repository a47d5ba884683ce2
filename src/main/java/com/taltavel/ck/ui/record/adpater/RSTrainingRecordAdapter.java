/*
 * Binds training records to list rows with a title, a start time, a summary line and an optional
 * replay button. The title joins project name and description with ">"; manually added records
 * (state BIDRSTMK) get a fixed notice and no replay row, while others get a summary from RSTools
 * and a replay row only for project types 3000 and 5000. Taps on the replay button reach listeners
 * as child clicks when the adapter is built with a data list.
 */
package com.taltavel.ck.ui.record.adpater;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.ck.http.api.RSApiTrainModel;
import com.taltavel.ck.ui.drill.other.RSTools;
import com.taltavel.ck.ui.drill.other.RSUtils;

import java.util.List;

public class RSTrainingRecordAdapter extends BaseQuickAdapter<RSApiTrainModel, BaseViewHolder> {
    TextView tvTrainingTitle;
    TextView tvTrainingTime;
    TextView tvTrainingIntensity;
    RelativeLayout viewReplay;
    LinearLayout btnViewReplay;
    private BaseViewHolder mBaseViewHolder;

    public RSTrainingRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    public RSTrainingRecordAdapter(int layoutResId, List<RSApiTrainModel> data) {
        super(layoutResId, data);
        // Registers the button for child-click callbacks; the single-argument constructor skips
        // this, so rows built through it report no replay taps.
        addChildClickViewIds(R.id.btn_view_replay);
    }

    @Override
    protected void convert(BaseViewHolder helper, RSApiTrainModel item) {
        initViewHolder(helper);
        String name = "";
        // 项目名称>项目描述 或者 项目名称
        name = item.projectName;
        if (item.projectDesc != null) {
            name += ">" + item.projectDesc;
        }
        tvTrainingTitle.setText(name);
        tvTrainingTime.setText(item.beginDate + "-" + item.beginTime);
        // Rows are recycled, so every branch sets the replay row's visibility explicitly instead
        // of relying on what the previous record left.
        if (item.state.equals("BIDRSTMK")) {
            viewReplay.setVisibility(View.GONE);
            tvTrainingIntensity.setText("此条记录为手动添加，无法查看具体训练参数");
            // 自行输入
        } else {
            // 文案
            String trainingInfo = "";
            tvTrainingIntensity.setText(RSTools.buildTrainingSummary(trainingInfo,
                    item));
            // 是否显示回放按钮

            String projectType = RSUtils.drillProjectType(item.projectType);
            // drillProjectType maps the stored type to a code; a code of 3000 or 5000 shows the
            // replay row, any other code hides it.
            if (projectType.equals("3000")
                    || projectType.equals("5000")) {
                viewReplay.setVisibility(View.VISIBLE);
            } else {
                viewReplay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up this row's views into the shared fields; convert must call it before touching any
     * of them.
     */
    private void initViewHolder(BaseViewHolder helper) {
        mBaseViewHolder = helper;
        tvTrainingTitle = mBaseViewHolder.getView(R.id.tv_training_title);
        tvTrainingTime = mBaseViewHolder.getView(R.id.tv_training_time);
        tvTrainingIntensity = mBaseViewHolder.getView(R.id.tv_training_intensity);
        viewReplay = mBaseViewHolder.getView(R.id.rl_view_replay);
        btnViewReplay = mBaseViewHolder.getView(R.id.btn_view_replay);
    }
}
