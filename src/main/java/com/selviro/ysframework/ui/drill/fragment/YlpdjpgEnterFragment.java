/*
 * Entry screen for a single drill project: initData loads the project, the start button launches
 * StressDrillActivity with that project's data, and the record bar opens RecordListActivity.
 * Starting needs the base class field mPdjxlProject, which loadDrillProject fills. While that
 * field is still null, the start is deferred through mIsAutoStartDrill.
 */
package com.selviro.ysframework.ui.drill.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.bean.StressDrillParam;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.ui.drill.activity.StressDrillActivity;
import com.selviro.ysframework.ui.drill.base.BaseNormalDrillEnterFragment;
import com.selviro.ysframework.ui.record.activity.RecordListActivity;

public final class YlpdjpgEnterFragment extends BaseNormalDrillEnterFragment {

    /**
     * Builds the fragment with fixed "type" and "code" string arguments in its Bundle, so callers
     * get the arguments only by using this factory.
     */
    public static YlpdjpgEnterFragment newInstance() {
        YlpdjpgEnterFragment fragment = new YlpdjpgEnterFragment();
        Bundle bundle = new Bundle();

        bundle.putString("type", "11111");
        bundle.putString("code", "374946424514674688");
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.ylpdjpg_enter_fragment;
    }

    @Override
    protected String getDrillProjectCode() {
        return "1001";
    }

    @Override
    protected void initView() {
        super.initView();

        setOnClickListener(R.id.sb_record, R.id.btn_start);

    }

    @Override
    protected void initData() {
        loadDrillProject();
    }

    @Override
    protected void startDrill() {
        // Project not loaded yet: load it and start once it arrives
        if (null == mPdjxlProject) {
            mIsAutoStartDrill = true;
            loadDrillProject();
            return;
        }

        // Description, kind and type id come straight from the loaded project, and the numeric
        // project code is turned into a string. The 2 near the end of the arguments is this
        // screen's fixed value; the other entry screen passes 3 to 7, one per mode.
        StressDrillActivity.start(getContext(), new StressDrillParam(false, 0, 0, mPdjxlProject.tbaprojectDesc,
                String.valueOf(mPdjxlProject.tbaprojectCode), mPdjxlProject.tbaprojectKind,
                mPdjxlProject.tbaprojectTypeid, 0, 0L, 0L, 0L, 0L, 2, null));
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sb_record) {
            RecordListActivity.start(getContext(), StringUtils.getString(R.string.pdjxl_ylpdjpg), getDrillProjectCode(), mProjectCode);
        } else if (id == R.id.btn_start) {
            // Debug builds skip checkConnectFunction, so the drill starts without the connection
            // check there.
            if (AppConfig.isDebug()) {
                startDrill();
            } else if (checkConnectFunction()) {
                startDrill();
            }

        }
    }
}
