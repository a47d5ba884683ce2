/*
 * Entry screen for a two-level EMG drill: a low-level bar and a high-level bar start the same
 * drill with different project types, and a record bar opens the history. initData asks the base
 * class to load the drill project. It then hides or greys out the level bars according to the
 * connected device's feature flags. A level click before the project has loaded only flags an
 * automatic start and reloads. Once loaded, clickStartDrill takes the chosen code, which
 * startDrill turns into the drill parameters.
 */
package com.selviro.ysframework.ui.drill.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.hjq.widget.layout.SettingBar;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.bean.EMGDrillParam;
import com.selviro.ysframework.http.api.DeviceFunctionApi;
import com.selviro.ysframework.http.api.LoadRecordCountApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.drill.activity.EMGDrillActivity;
import com.selviro.ysframework.ui.drill.base.BaseNormalDrillEnterFragment;

import okhttp3.Call;

public final class PnxlEnterFragment extends BaseNormalDrillEnterFragment {

    public static PnxlEnterFragment newInstance() {
        PnxlEnterFragment fragment = new PnxlEnterFragment();
        Bundle bundle = new Bundle();
        // Fixed type and code strings for this drill, handed to the base class through the
        // arguments.
        bundle.putString("type", "11111");
        bundle.putString("code", "374947262222041088");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.pnxl_enter_fragment;
    }

    @Override
    protected String getDrillProjectCode() {
        return "3301";
    }

    @Override
    protected void initView() {
        super.initView();
        setOnClickListener(R.id.sb_low_stage, R.id.sb_height_stage, R.id.sb_record);
    }

    @Override
    protected void initData() {
        loadDrillProject();
        DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
        // With no device info, a freshly built default parameter object supplies the flags.
        DeviceFunctionApi.TbideviceParam function = deviceInfo == null ? new DeviceFunctionApi.TbideviceParam() : deviceInfo.getFunction();
        setBarTextColor(function.statusJdknCj, R.id.sb_low_stage);
        setBarTextColor(function.statusJdknGj, R.id.sb_height_stage);
    }

    @Override
    protected void startDrill() {
        EMGDrillParam projectParam = new EMGDrillParam(false);
        projectParam.setProjectCode(String.valueOf(mPdjxlProject.tbaprojectCode));
        projectParam.setProjectKind(mPdjxlProject.tbaprojectKind);
        projectParam.setDrillType(3);
        // Only "3301" and "3302" set a title and project type id; any other selection leaves both
        // unset.
        switch (mCurrentSelectDrillProjectCode) {
            case "3301":
                projectParam.setTitle(getString(R.string.pnxl_low_stage));
                projectParam.setProjectTypeId(Integer.parseInt("3301"));
                break;
            case "3302":
                projectParam.setTitle(getString(R.string.pnxl_height_stage));
                projectParam.setProjectTypeId(Integer.parseInt("3302"));
                break;
        }

        EMGDrillActivity.start(getContext(), projectParam);
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sb_record) {
            ((PostRequest) EasyHttp.post(this).api(new LoadRecordCountApi())).request(new HttpCallback<HttpData<LoadRecordCountApi.Bean>>(this) {
                @Override
                public void onSucceed(HttpData<LoadRecordCountApi.Bean> data) {
                    MMkSdkManager.getInstance().mRecordCountBean = data.getData();
                }

                @Override
                public void onEnd(Call call) {
                    super.onEnd(call);
                    // 跳转记录页面
                    MyUtils.startRecordYlswfkxl(getContext(), "66666");
                }
            });
            return;
        }
        // The level bars cannot start until the project is loaded; the flag lets the reload carry
        // the click through.
        if (mPdjxlProject == null) {
            mIsAutoStartDrill = true;
            loadDrillProject();
            return;
        }
        if (id == R.id.sb_low_stage) {
            clickStartDrill("3301");
        } else if (id == R.id.sb_height_stage) {
            clickStartDrill("3302");
        }
    }

    private void setBarTextColor(int devState, int resId) {
        // A state of -1 hides the bar. A state of 1 shows it in the normal colour, and any other
        // value, such as 0, shows it in the disabled colour, though it is still clickable.
        SettingBar sb = findViewById(resId);
        // 根据状态，是否显示
        sb.setVisibility(devState != -1 ? View.VISIBLE : View.GONE);
        // 根据状态，显示字体颜色
        sb.setLeftTextColor(devState == 1 ? ContextCompat.getColor(getAttachActivity(), R.color.setting_bar_left_text_color) :
                ContextCompat.getColor(getAttachActivity(), R.color.text_disable_color));
    }

}
