/*
 * Gates the start of a stage drill on the newest training record. When the response lists records,
 * the one with the latest end date and time is found. If isComplete or isComplete80 is true for it
 * and it ended less than eight hours ago (five seconds in debug builds), a toast stops the start.
 * Otherwise the parameters for the fragment's mDrillProject are fetched, and StressDrillActivity
 * is launched with them.
 */
package com.selviro.ysframework.ui.drill.fragment;

import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.selviro.ysframework.R;
import com.selviro.ysframework.bean.ProjectParamBean;
import com.selviro.ysframework.bean.StressDrillParam;
import com.selviro.ysframework.http.api.LoadProjectParamApi;
import com.selviro.ysframework.http.api.LoadRecordListDataByProjectTypeApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.ui.drill.activity.StressDrillActivity;

import java.util.List;

class CheckStageCompleteCallback extends HttpCallback<HttpData<List<LoadRecordListDataByProjectTypeApi.Bean>>> {
    /**
     * The fragment supplies the toast, the context and the request owner, and its mDrillProject
     * must already be set when a response arrives.
     */
    private final YlswfkxlPresetEnterFragment mFragment;

    CheckStageCompleteCallback(YlswfkxlPresetEnterFragment fragment, OnHttpListener listener) {
        super(listener);
        mFragment = fragment;
    }

    @Override
    public void onSucceed(HttpData<List<LoadRecordListDataByProjectTypeApi.Bean>> result) {
        try {
            if (result.getData() != null && !result.getData().isEmpty()) {
                // 取时间最近的一条判断是否完成
                long max_time = 0;
                // max stays null when no record parses to a time above 0 ms, so the time gate is
                // skipped and the drill starts.
                LoadRecordListDataByProjectTypeApi.Bean max = null;
                for (int i = 0; i < result.getData().size(); i++) {
                    LoadRecordListDataByProjectTypeApi.Bean bean = result.getData().get(i);
                    long millis = TimeUtils.string2Millis(
                            String.format("%s %s", bean.getTbidocmentrecordEnddate(), bean.getTbidocmentrecordEndtime()));
                    // The comparison is strict, so among records sharing the newest time the first
                    // in the list is kept.
                    if (millis > max_time) {
                        max_time = millis;
                        max = bean;
                    }
                }
                if (max != null && (max.isComplete() || max.isComplete80())) {
                    long now = TimeUtils.getNowMills();
                    // 完成训练后需间隔8小时(调试模式5秒)才能再次训练
                    if (now - max_time < (AppConfig.isDebug() ? 5000 : 8 * 60 * 60 * 1000)) {
                        mFragment.toast(R.string.stress_stage_drill_time_limit_tip);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // A failure while checking is only printed and then falls through, so the drill still
            // starts.
            e.printStackTrace();
        }

        EasyHttp.post(mFragment)
                .api(new LoadProjectParamApi(mFragment.mDrillProject.tbaprojectCode))
                .request(new HttpCallback<HttpData<List<LoadProjectParamApi.Bean>>>(mFragment) {
                    @Override
                    public void onSucceed(HttpData<List<LoadProjectParamApi.Bean>> res) {
                        List<LoadProjectParamApi.Bean> data = res.getData();

                        // Only the first returned bean is read, and param is null when the
                        // response list or that bean's parameter list is empty.
                        List<ProjectParamBean> param =
                                (data.isEmpty() || data.get(0).getProjectParamList().isEmpty()) ?
                                null : data.get(0).getProjectParamList();

                        StressDrillActivity.start(mFragment.getContext(), new StressDrillParam(
                                false, 0, 0, mFragment.mDrillProject.tbaprojectDesc,
                                String.valueOf(mFragment.mDrillProject.tbaprojectCode),
                                String.valueOf(mFragment.mDrillProject.tbaprojectKind),
                                Integer.parseInt("3101"),
                                0, 0L, 0L, 0L, 0L, 1, param));
                    }
                });
    }
}
