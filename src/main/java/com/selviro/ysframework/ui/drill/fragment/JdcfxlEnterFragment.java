/*
 * Entry screen for one EMG drill: it loads the drill project on start, offers a records button and
 * a start button, and opens the EMG drill activity once the project is available. The start button
 * goes through clickStartDrill. startDrill then either builds the launch parameters from the
 * loaded project or, when none is loaded yet, sets the auto-start flag and loads it again.
 */
package com.selviro.ysframework.ui.drill.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.bean.EMGDrillParam;
import com.selviro.ysframework.ui.drill.activity.EMGDrillActivity;
import com.selviro.ysframework.ui.drill.base.BaseNormalDrillEnterFragment;
import com.selviro.ysframework.ui.record.activity.RecordListActivity;

public final class JdcfxlEnterFragment extends BaseNormalDrillEnterFragment {

    public static JdcfxlEnterFragment newInstance() {
        JdcfxlEnterFragment fragment = new JdcfxlEnterFragment();
        Bundle bundle = new Bundle();
        // The same "code" value is passed to clickStartDrill when the start button is pressed.
        bundle.putString("type", "11111");
        bundle.putString("code", "374947006348525568");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.jdcfxl_enter_fragment;
    }

    @Override
    protected String getDrillProjectCode() {
        return "3401";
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

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sb_record) {
            // Both code arguments are the same value that getDrillProjectCode returns.
            RecordListActivity.start(getContext(), StringUtils.getString(R.string.pdjxl_jdcfxl), "3401", "3401");
        } else if (view.getId() == R.id.btn_start) {
            clickStartDrill("374947006348525568");
        }
    }

    @Override
    protected void startDrill() {
        if (mPdjxlProject == null) {
            mIsAutoStartDrill = true;
            loadDrillProject();
        } else {
            // Project code and kind come from the loaded project, while the title and the type id
            // 3401 are fixed for this screen.
            EMGDrillParam param = new EMGDrillParam(false);
            param.setProjectCode(String.valueOf(mPdjxlProject.tbaprojectCode));
            param.setProjectKind(mPdjxlProject.tbaprojectKind);  // 训练类型
            param.setDrillType(2);  // 训练项目
            param.setTitle(getString(R.string.pdjxl_jdcfxl));
            param.setProjectTypeId(Integer.parseInt("3401"));
            EMGDrillActivity.start(getContext(), param);
        }
    }
}
