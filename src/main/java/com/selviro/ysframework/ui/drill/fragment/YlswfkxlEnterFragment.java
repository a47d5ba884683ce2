/*
 * Entry screen offering five stress drill modes, a preset drill and two games, each shown, hidden
 * or greyed by the connected device's function flags. initData loads the drill project and reads
 * those flags from BleUtils. Clicks hand each option's code to the base class clickStartDrill, and
 * startDrill switches on mCurrentSelectDrillProjectCode, whose case labels are the same codes.
 * Launching needs mPdjxlProject; if it is null, the start is postponed through mIsAutoStartDrill.
 * The record bar first fetches a record count into a shared singleton and only then opens the
 * record list.
 */
package com.selviro.ysframework.ui.drill.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.hjq.widget.layout.SettingBar;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.bean.BaseDrillParam;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.bean.StressDrillParam;
import com.selviro.ysframework.http.api.DeviceFunctionApi;
import com.selviro.ysframework.http.api.LoadRecordCountApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.drill.activity.StressDrillActivity;
import com.selviro.ysframework.ui.drill.activity.YlswfkxlPresetEnterActivity;
import com.selviro.ysframework.ui.drill.base.BaseNormalDrillEnterFragment;
import com.selviro.ysframework.ui.game.activity.BearGameActivity;
import com.selviro.ysframework.ui.game.activity.SharkGameActivity;

import okhttp3.Call;

public final class YlswfkxlEnterFragment extends BaseNormalDrillEnterFragment {

    /**
     * Fixed "type" and "code" arguments go into the Bundle; the same "type" value is passed to
     * MyUtils.startRecordYlswfkxl in clickRecord.
     */
    public static YlswfkxlEnterFragment newInstance() {
        YlswfkxlEnterFragment fragment = new YlswfkxlEnterFragment();
        Bundle bundle = new Bundle();

        bundle.putString("type", "11111");
        bundle.putString("code", "374944849490608128");
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    protected int getChildLayoutId() {
        return R.layout.ylswfkxl_enter_fragment;
    }

    @Override
    protected String getDrillProjectCode() {
        return "3101";
    }


    @Override
    protected void initView() {
        super.initView();

        setOnClickListener(R.id.sb_preset_drill_mode, R.id.sb_fast_mode,
                R.id.sb_slow_mode, R.id.sb_fast_slow_mode,
                R.id.sb_pnxl_low_mode, R.id.sb_pnxl_height_mode, R.id.tv_game_bear,
                R.id.tv_game_shark, R.id.sb_record);

    }

    @Override
    protected void initData() {

        loadDrillProject();


        // Without device info, a default-constructed TbideviceParam is used, so visibility and
        // colours then follow that object's default flags rather than a real device.
        DeviceFunctionApi.TbideviceParam deviceFunction = null;
        DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();

        if (null == deviceInfo) {
            deviceFunction = new DeviceFunctionApi.TbideviceParam();
        } else {
            deviceFunction = deviceInfo.getFunction();
        }

        // Game cards use isShow for visibility, while the game labels below use isSupport for
        // colour, so a game can be visible yet drawn in the disabled colour.
        findViewById(R.id.cv_game_bear).setVisibility(deviceFunction.isShow(deviceFunction.statusYlswfkBear) ? View.VISIBLE : View.GONE);
        findViewById(R.id.cv_game_shark).setVisibility(deviceFunction.isShow(deviceFunction.statusYlswfkShark) ? View.VISIBLE : View.GONE);

        setBarTextColor(deviceFunction.statusYlswfkJd, R.id.sb_preset_drill_mode);
        setBarTextColor(deviceFunction.statusYlswfkK, R.id.sb_fast_mode);
        setBarTextColor(deviceFunction.statusYlswfkM, R.id.sb_slow_mode);
        setBarTextColor(deviceFunction.statusYlswfkKM, R.id.sb_fast_slow_mode);
        setBarTextColor(deviceFunction.statusYlswfkKncj, R.id.sb_pnxl_low_mode);
        setBarTextColor(deviceFunction.statusYlswfkKngj, R.id.sb_pnxl_height_mode);

        ((TextView) findViewById(R.id.tv_game_bear)).setTextColor(
                deviceFunction.isSupport(deviceFunction.statusYlswfkBear) ? ContextCompat.getColor(getAttachActivity(), R.color.setting_bar_left_text_color) : ContextCompat.getColor(getAttachActivity(), R.color.text_disable_color))
        ;
        ((TextView) findViewById(R.id.tv_game_shark)).setTextColor(
                deviceFunction.isSupport(deviceFunction.statusYlswfkShark) ? ContextCompat.getColor(getAttachActivity(), R.color.setting_bar_left_text_color) : ContextCompat.getColor(getAttachActivity(), R.color.text_disable_color))
        ;
    }


    @Override
    protected void startDrill() {
        // Project not loaded yet: load it and start once it arrives
        if (null == mPdjxlProject) {
            mIsAutoStartDrill = true;
            loadDrillProject();
            return;
        }

        // A code not listed here matches no case, and nothing is started. The two games pass their
        // long ids as project code. The five modes pass an empty code string, their code parsed as
        // the type id (Integer.parseInt("3105") gives 3105), and a distinct value from 3 to 7 near
        // the end of the arguments.
        switch (mCurrentSelectDrillProjectCode){
            case "348115212630491136":
                // The shark game is started with 0 as its second argument and the bear game with
                // 2.
                SharkGameActivity.start(getContext(),0,new BaseDrillParam(false,0,0,"\u538b\u529b\u9ca8\u9c7c\u6e38\u620f\u8bad\u7ec3","348115212630491136",String.valueOf(mPdjxlProject.tbaprojectKind),Integer.parseInt("3103"),0L,0L,0L,0L));
                break;
            case "348115352548278272":
                BearGameActivity.start(getContext(),2,new BaseDrillParam(false,0,0,"\u538b\u529b\u6c34\u679c\u6e38\u620f\u8bad\u7ec3","348115352548278272",String.valueOf(mPdjxlProject.tbaprojectKind),Integer.parseInt("3104"),0L,0L,0L,0L));
                break;
            case "3105":
                StressDrillActivity.start(getContext(), new StressDrillParam(false,0,0, StringUtils.getString(R.string.template_fast_mode),"", String.valueOf(mPdjxlProject.tbaprojectKind),Integer.parseInt("3105"),0,0L,0L,0L,0L,3,null));
                break;
            case "3106":
                StressDrillActivity.start(getContext(), new StressDrillParam(false,0,0, StringUtils.getString(R.string.template_slow_mode),"", String.valueOf(mPdjxlProject.tbaprojectKind),Integer.parseInt("3106"),0,0L,0L,0L,0L,4,null));
                break;
            case "3107":
                StressDrillActivity.start(getContext(), new StressDrillParam(false,0,0, StringUtils.getString(R.string.template_fast_slow_mode),"", String.valueOf(mPdjxlProject.tbaprojectKind),Integer.parseInt("3107"),0,0L,0L,0L,0L,5,null));
                break;
            case "3108":
                StressDrillActivity.start(getContext(), new StressDrillParam(false,0,0, StringUtils.getString(R.string.pnxl_low_stage),"", String.valueOf(mPdjxlProject.tbaprojectKind),Integer.parseInt("3108"),0,0L,0L,0L,0L,6,null));
                break;
            case "3109":
                StressDrillActivity.start(getContext(), new StressDrillParam(false,0,0, StringUtils.getString(R.string.pnxl_height_stage),"", String.valueOf(mPdjxlProject.tbaprojectKind),Integer.parseInt("3109"),0,0L,0L,0L,0L,7,null));
                break;

        }

    }


    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sb_preset_drill_mode) {

            // Debug builds open the preset screen directly. Otherwise MyUtils.checkConnectFunction
            // is asked with "3101", the same code getDrillProjectCode returns, and nothing opens
            // if it returns false.
            if (AppConfig.isDebug()) {
                startActivity(YlswfkxlPresetEnterActivity.class);
            } else if (MyUtils.checkConnectFunction("3101")) {
                startActivity(YlswfkxlPresetEnterActivity.class);
            }

        } else if (id == R.id.sb_fast_mode) {
            // Each mode bar and game label hands clickStartDrill a code that startDrill's switch
            // recognises. For example, sb_fast_mode sends "3105", which leads to
            // StressDrillActivity with the fast mode title.
            clickStartDrill("3105");

        } else if (id == R.id.sb_slow_mode) {
            clickStartDrill("3106");

        } else if (id == R.id.sb_fast_slow_mode) {
            clickStartDrill("3107");

        } else if (id == R.id.sb_pnxl_low_mode) {
            clickStartDrill("3108");

        } else if (id == R.id.sb_pnxl_height_mode) {
            clickStartDrill("3109");

        } else if (id == R.id.tv_game_bear) {
            clickStartDrill("348115352548278272");

        } else if (id == R.id.tv_game_shark) {
            clickStartDrill("348115212630491136");

        } else if (id == R.id.sb_record) {
            clickRecord();

        }
    }

    /**
     * Requests the record count before opening the record list, and stores a successful result in
     * the MMkSdkManager singleton's mRecordCountBean.
     */
    private void clickRecord() {
        ((PostRequest) EasyHttp.post(this).api(new LoadRecordCountApi())).request(new HttpCallback<HttpData<LoadRecordCountApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<LoadRecordCountApi.Bean> data) {
                MMkSdkManager.getInstance().mRecordCountBean = data.getData();
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                MyUtils.startRecordYlswfkxl(YlswfkxlEnterFragment.this.getContext(), "11111");
            }
        });
    }


    /**
     * Maps a device status flag onto a bar: -1 hides it, 1 shows it in the normal text colour, and
     * any other value shows it in the disabled colour. For example, status 0 gives a visible but
     * greyed bar.
     */
    private void setBarTextColor(int status, int viewId) {
        SettingBar settingBar = findViewById(viewId);
        settingBar.setVisibility(status != -1 ? View.VISIBLE : View.GONE);
        settingBar.setLeftTextColor(status == 1 ? ContextCompat.getColor(getAttachActivity(), R.color.setting_bar_left_text_color) : ContextCompat.getColor(getAttachActivity(), R.color.text_disable_color));
    }


}
