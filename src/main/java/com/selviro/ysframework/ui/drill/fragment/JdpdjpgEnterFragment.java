/*
 * Entry screen for two timed EMG assessments, one minute and three minutes, plus a records link.
 * initData loads the drill project and reads the connected device's function flags to show, hide
 * or dim each option. A click then checks that the project is loaded and that the device supports
 * the chosen function before it opens the EMG drill activity with hard-coded codes. The launch
 * happens directly in onClick rather than through startDrill.
 */
package com.selviro.ysframework.ui.drill.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.widget.layout.SettingBar;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.bean.EMGDrillParam;
import com.selviro.ysframework.http.api.DeviceFunctionApi;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.drill.activity.EMGDrillActivity;
import com.selviro.ysframework.ui.drill.base.BaseNormalDrillEnterFragment;
import com.selviro.ysframework.ui.record.activity.RecordActivity;

import java.util.ArrayList;

public final class JdpdjpgEnterFragment extends BaseNormalDrillEnterFragment {

    public static JdpdjpgEnterFragment newInstance() {
        JdpdjpgEnterFragment fragment = new JdpdjpgEnterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "11111");
        bundle.putString("code", "374947268358307840");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.jdpdjpg_enter_fragment;
    }

    @Override
    protected String getDrillProjectCode() {
        return "1101";
    }

    @Override
    protected void initView() {
        super.initView();
        setOnClickListener(R.id.sb_1_min, R.id.sb_3_min, R.id.sb_record);
    }

    @Override
    protected void initData() {
        loadDrillProject();
        DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
        // With no connected device a default parameter object is used, so the status fields can
        // still be read.
        DeviceFunctionApi.TbideviceParam param = deviceInfo == null ? new DeviceFunctionApi.TbideviceParam() : deviceInfo.getFunction();
        setBarTextColor(param.statusJdpg1, R.id.sb_1_min);
        setBarTextColor(param.statusJdpg3, R.id.sb_3_min);
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sb_record) {
            RecordActivity.start(getContext(), StringUtils.getString(R.string.pdjxl_jdpdjpg), "77777", new ArrayList<>());
            return;
        }

        // Without a loaded project the click only sets the auto-start flag and reloads; the chosen
        // duration is not stored here.
        if (mPdjxlProject == null) {
            mIsAutoStartDrill = true;
            loadDrillProject();
            return;
        }
        EMGDrillParam param = new EMGDrillParam(false);
        // The project kind is fixed here instead of taken from mPdjxlProject, so the loaded
        // project only gates the launch.
        param.setProjectKind("BAPJKDSS");  // 训练类型
        if (view.getId() == R.id.sb_1_min) {
            // When the device check fails the method returns before anything is opened.
            if (!MyUtils.checkConnectFunction("1101")) return;
            param.setProjectCode("347761506470854656");
            param.setProjectTypeId(Integer.parseInt("1101"));
            param.setTitle(getString(R.string.dppdjpg_1_min));
            param.setDrillType(4);
        } else if (view.getId() == R.id.sb_3_min) {
            if (!MyUtils.checkConnectFunction("1102")) return;
            param.setProjectCode("381817549035143168");
            param.setProjectTypeId(Integer.parseInt("1102"));
            param.setTitle(getString(R.string.dppdjpg_3_min));
            param.setDrillType(5);
        }
        EMGDrillActivity.start(getContext(), param);
    }

    @Override
    protected void startDrill() {

    }

    /**
     * Status -1 hides the bar, 1 shows it in the normal text color, and any other value shows it
     * in the disabled color; for example, status 0 leaves the row visible but greyed.
     */
    private void setBarTextColor(int status, int id) {
        SettingBar bar = findViewById(id);
        bar.setVisibility(status == -1 ? View.GONE : View.VISIBLE);
        bar.setLeftTextColor(status == 1 ? ContextCompat.getColor(getAttachActivity(), R.color.setting_bar_left_text_color) :
                ContextCompat.getColor(getAttachActivity(), R.color.text_disable_color));
    }
}
