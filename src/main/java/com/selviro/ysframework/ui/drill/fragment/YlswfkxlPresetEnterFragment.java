/*
 * Shows one stage of a preset drill program and starts that stage's training. newInstance stores
 * the stage index in the arguments, and initView reads it and binds the views. setProject must
 * supply the project before initData fills in the title and description. updateCountData turns a
 * completed-day count into the state text, the step bar and the remaining days. onClick decides
 * from the stage index and the attached activity's first incomplete stage whether clickStartDrill
 * may run, and startDrill chains an interval request and a parameter request before opening
 * StressDrillActivity.
 */
package com.selviro.ysframework.ui.drill.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.bean.ProjectParamBean;
import com.selviro.ysframework.bean.StressDrillParam;
import com.selviro.ysframework.http.api.DrillIntervalTimeApi;
import com.selviro.ysframework.http.api.LoadDrillProjectListApi;
import com.selviro.ysframework.http.api.LoadProjectParamApi;
import com.selviro.ysframework.http.api.LoadRecordListCountApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.ui.drill.activity.StressDrillActivity;
import com.selviro.ysframework.ui.drill.activity.YlswfkxlPresetEnterActivity;
import com.selviro.ysframework.ui.drill.base.BaseDrillEnterFragment;
import com.selviro.ysframework.widget.ProgressStepView;

import java.util.List;

public final class YlswfkxlPresetEnterFragment extends BaseDrillEnterFragment<YlswfkxlPresetEnterActivity> {
    public static YlswfkxlPresetEnterFragment newInstance(int stageIndex) {
        YlswfkxlPresetEnterFragment fragment = new YlswfkxlPresetEnterFragment();
        Bundle bundle = new Bundle();
        // The key "index" must match the getInt call in initView.
        bundle.putInt("index", stageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    TextView tv_title;
    TextView tv_content;
    TextView tv_state;
    TextView tv_total_day;
    TextView tv_progress;
    ProgressStepView step_view;
    /**
     * Zero-based stage index; getTotalDay gives 3 days for stage 0 and 6 days for every later
     * stage.
     */
    int mStageIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.ylswfkxl_preset_enter_fragment;
    }

    /**
     * Must be called before initData runs. CheckStageCompleteCallback in this package also reads
     * mDrillProject directly.
     */
    public void setProject(LoadDrillProjectListApi.Bean data) {
        this.mDrillProject = data;
    }

    LoadDrillProjectListApi.Bean mDrillProject;

    @Override
    protected void initView() {
        mStageIndex = getInt("index");

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_state = findViewById(R.id.tv_state);
        tv_total_day = findViewById(R.id.tv_total_day);
        tv_progress = findViewById(R.id.tv_progress);
        step_view = findViewById(R.id.step_view);
        setOnClickListener(R.id.btn_start);

        // Draws an empty bar of getTotalDay steps until updateCountData supplies progress;
        // mStageIndex has to be read first because getTotalDay depends on it.
        step_view.show(true, 0, getTotalDay());
    }

    @Override
    protected void initData() {
        if (mDrillProject == null) {
            return;
        }
        tv_title.setText(mDrillProject.tbaprojectDesc);
        // Every semicolon in the project description gets a line break after it, so each item
        // shows on its own line.
        tv_content.setText(mDrillProject.getProjectParam().projectdesc.replaceAll(";", ";\r\n"));
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_start) {
            // 如果没完成上一个阶段, 则无法开始当前阶段
            if (AppConfig.isDebug()) {
                clickStartDrill(String.valueOf(mDrillProject.tbaprojectCode), "3101");
                return;
            }
            if (mStageIndex == 0) {
                // 第一阶段始终可以开始训练
                clickStartDrill(String.valueOf(mDrillProject.tbaprojectCode), "3101");
                return;
            }

            // A value of 999 from the activity refuses every stage after the first.
            if (getAttachActivity().getNoCompleteStageIndex() == 999) {
                toast(R.string.please_first_complete_up_stage);
                return;
            }

            // Example: if the first incomplete stage is 1, stage 2 is refused because 1 < 2, while
            // stage 1 itself may start.
            if (getAttachActivity().getNoCompleteStageIndex() < mStageIndex) {
                // 还有前置阶段没完成, 不可以开始当前阶段的训练
                toast(R.string.please_first_complete_up_stage);
                return;
            }

            clickStartDrill(String.valueOf(mDrillProject.tbaprojectCode), "3101");
        }
    }

    private int getTotalDay() {
        // 0阶段为: 3天, 其余阶段为: 6天
        return mStageIndex == 0 ? 3 : 6;
    }

    LoadRecordListCountApi.Bean mCountData;
    boolean mIsCompleteStage;

    /**
     * Example: in a later stage (6 days), 8 completed days shows the complete state, a full 6-step
     * bar, 8 done and 0 left, and returns true. 4 days shows the started state with 2 left and
     * returns false. A count of zero or below shows the not-started state. The bar and the
     * remaining days are clamped, but the completed count is shown raw.
     */
    public boolean updateCountData(LoadRecordListCountApi.Bean countData) {
        mCountData = countData;
        int totalDay = getTotalDay();
        int completeDay = mCountData.twlprojectFNCount;

        tv_state.setText(completeDay <= 0 ? R.string.no_start_stage_drill :
                         (completeDay >= totalDay ? R.string.yes_complete_current_stage_drill
                                                  : R.string.yes_start_stage_drill));
        tv_total_day.setText(StringUtils.getString(R.string.all_day_d, totalDay));
        step_view.show(true, (completeDay > totalDay) ? totalDay : completeDay, totalDay);
        tv_progress.setText(StringUtils.getString(
                R.string.complete_d_day_residue_d_day, completeDay,
                (totalDay - completeDay) < 0 ? 0 : (totalDay - completeDay)));
        mIsCompleteStage = (totalDay - completeDay) <= 0;
        return mIsCompleteStage;
    }

    /**
     * Returns an empty string until setProject has been called.
     */
    @Override
    public String getDrillProjectCode() {
        if (mDrillProject == null) {
            return "";
        }
        return String.valueOf(mDrillProject.tbaprojectCode);
    }

    /**
     * The parameter request runs only after the interval request succeeds. The first returned
     * bean's parameter list goes into the StressDrillParam, or null when the response or that list
     * is empty. Both requests are tied to this fragment through EasyHttp.
     */
    @Override
    protected void startDrill() {
        EasyHttp.post(this)
                .api(new DrillIntervalTimeApi(0L, "AIRPRESET"))
                .request(new HttpCallback<HttpData<DrillIntervalTimeApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DrillIntervalTimeApi.Bean> data) {
                        EasyHttp.post(YlswfkxlPresetEnterFragment.this)
                                .api(new LoadProjectParamApi(mDrillProject.tbaprojectCode))
                                .request(new HttpCallback<HttpData<List<LoadProjectParamApi.Bean>>>(
                                        YlswfkxlPresetEnterFragment.this) {
                                    @Override
                                    public void onSucceed(HttpData<List<LoadProjectParamApi.Bean>> res) {
                                        List<LoadProjectParamApi.Bean> data = res.getData();

                                        List<ProjectParamBean> param =
                                                (data.isEmpty() || data.get(0).getProjectParamList().isEmpty()) ?
                                                null : data.get(0).getProjectParamList();

                                        StressDrillActivity.start(getContext(), new StressDrillParam(
                                                false, 0, 0, mDrillProject.tbaprojectDesc,
                                                String.valueOf(mDrillProject.tbaprojectCode),
                                                String.valueOf(mDrillProject.tbaprojectKind),
                                                Integer.parseInt("3101"),
                                                0, 0L, 0L, 0L, 0L, 1, param));
                                    }
                                });
                    }
                });
    }
}
