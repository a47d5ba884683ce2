/*
 * Shows per-category record counts on a home tab and opens a record list screen for the tapped
 * category. Each time the fragment resumes, it posts a count request. The reply fills five count
 * labels and is kept both in a field and in a shared manager singleton. Separately, it logs in
 * through KfqHttpUtils and, only when that reports a positive success count, requests a drill
 * total for the sixth label. A tap on one of six rows picks a title and a device code; for one row
 * it also builds a sub-item list from the stored counts, then passes all three to RecordActivity.
 */
package com.selviro.ysframework.ui.main.fragment;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.app.TitleBarFragment;
import com.selviro.ysframework.http.api.LoadRecordCountApi;
import com.selviro.ysframework.http.api.LoadRecordListCountApi;
import com.selviro.ysframework.http.kfq.KfqHttpUtils;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.record.activity.RecordActivity;

import java.util.ArrayList;

public final class RecordFragment extends TitleBarFragment<HomeActivity> {

    /**
     * Factory used by the host; it stores no arguments, so it gives the same result as calling the
     * constructor.
     */
    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    /**
     * Count labels bound in initView; the first five are filled from the count request, and the
     * last from the drill-count request.
     */
    TextView tv_xbkf_count;
    TextView tv_fbkf_count;
    TextView tv_pdjkf_count;
    TextView tv_pdjxl_count;
    TextView tv_pdjpg_count;
    TextView tv_kfqxl_count;

    @Override
    protected int getLayoutId() {
        return R.layout.record_fragment;
    }

    @Override
    protected void initView() {
        tv_xbkf_count = findViewById(R.id.tv_xbkf_count);
        tv_fbkf_count = findViewById(R.id.tv_fbkf_count);
        tv_pdjkf_count = findViewById(R.id.tv_pdjkf_count);
        tv_pdjxl_count = findViewById(R.id.tv_pdjxl_count);
        tv_pdjpg_count = findViewById(R.id.tv_pdjpg_count);
        tv_kfqxl_count = findViewById(R.id.tv_kfqxl_count);

        // All six rows route to onClick, which tells them apart by view id.
        setOnClickListener(R.id.ll_xbkf, R.id.ll_fbkf, R.id.ll_pdjkf, R.id.ll_pdjxl, R.id.ll_pdjpg, R.id.ll_kfqxl);
    }

    /**
     * Left empty because loading happens in onResume, so the counts refresh each time the fragment
     * resumes rather than once.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Latest count reply; it is null until the first request succeeds, which onClick checks before
     * reading sub-counts.
     */
    LoadRecordCountApi.Bean mLoadRecordCountBean;

    private void loadData() {
        EasyHttp.post(this).api(new LoadRecordCountApi()).request(new HttpCallback<HttpData<LoadRecordCountApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<LoadRecordCountApi.Bean> data) {
                tv_xbkf_count.setText(String.valueOf(data.getData().getChestcount()));
                tv_fbkf_count.setText(String.valueOf(data.getData().getAbdomencount()));
                tv_pdjkf_count.setText(String.valueOf(data.getData().getRecoverycount()));
                tv_pdjxl_count.setText(String.valueOf(data.getData().getTrainingcount()));
                tv_pdjpg_count.setText(String.valueOf(data.getData().getAssessmentcount()));

                mLoadRecordCountBean = data.getData();
                // Also stores the reply in the manager singleton, where any other code holding
                // that manager can read the same counts.
                MMkSdkManager.getInstance().mRecordCountBean = mLoadRecordCountBean;
            }
        });

        // The drill count needs a prior login. The callback gets a success count, and the drill
        // request runs only when it is above zero, so with zero the sixth label keeps its previous
        // text.
        KfqHttpUtils.login(getAttachActivity(), successCount -> {
            if (successCount > 0) {
                KfqHttpUtils.readDrillCount((AppActivity) getAttachActivity(), bean -> tv_kfqxl_count.setText(String.valueOf(bean.getTotalCount())));
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // These defaults remain when no row id matches: an empty title, an empty code and an empty
        // list are still passed to RecordActivity.
        String title = "";
        String deviceCode = "";
        ArrayList<LoadRecordListCountApi.Bean> itemList = new ArrayList<>();

        int id = v.getId();
        if (id == R.id.ll_xbkf) {
            title = StringUtils.getString(R.string.xbkf_record);
            deviceCode = "2001";
        } else if (id == R.id.ll_fbkf) {
            title = StringUtils.getString(R.string.fbkf_record);
            deviceCode = "2101";
        } else if (id == R.id.ll_pdjkf) {
            title = StringUtils.getString(R.string.pdjkf_record);
            deviceCode = "2201";
        } else if (id == R.id.ll_pdjxl) {
            title = StringUtils.getString(R.string.pdjxl_record);
            deviceCode = "11111";

            // Only this row supplies sub-items: four entries, each with a label, a fixed id and a
            // count from mLoadRecordCountBean. The count falls back to 0 when no count reply has
            // arrived yet, so a tap before the first request finishes gives four entries that all
            // count 0.
            itemList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pdjxl_ylswfkxl), Long.parseLong("374944849490608128"), mLoadRecordCountBean == null ? 0 : mLoadRecordCountBean.getStressbiofeedbackcount()));
            itemList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pdjxl_jdswfkxl), Long.parseLong("374946750315626496"), mLoadRecordCountBean == null ? 0 : mLoadRecordCountBean.getEmgbiofeedbackcount()));
            itemList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pdjxl_jdcfxl), Long.parseLong("3401"), mLoadRecordCountBean == null ? 0 : mLoadRecordCountBean.getMyoelectrictriggeringcount()));
            itemList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pdjxl_pnxl), Long.parseLong("374947262222041088"), mLoadRecordCountBean == null ? 0 : mLoadRecordCountBean.getUrinationcount()));

        } else if (id == R.id.ll_pdjpg) {
            title = StringUtils.getString(R.string.pdjpg_record);
            deviceCode = "33333";
        } else if (id == R.id.ll_kfqxl) {
            title = StringUtils.getString(R.string.kfqxl_record);
            deviceCode = "22222";
        }

        // Every tap opens RecordActivity; rows other than ll_pdjxl pass an empty itemList.
        RecordActivity.start(getContext(), title, deviceCode, itemList);
    }

    /**
     * Inverts the base class value, so this fragment makes the opposite status-bar choice from the
     * TitleBarFragment default.
     */
    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }
}
