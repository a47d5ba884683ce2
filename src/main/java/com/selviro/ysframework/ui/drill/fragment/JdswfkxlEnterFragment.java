/*
 * Entry screen for an EMG biofeedback drill with four template modes, two games and a records
 * link. initData loads the drill project and uses the connected device's function flags to show,
 * hide or dim each option. A template click fills the shared mParam with a title, name and type
 * id, then passes its code to clickStartDrill. startDrill later switches on the selected code:
 * 3205 and 3206 open a game, and any other code completes mParam with project data and opens the
 * EMG drill activity. The records link first refreshes a record count and then opens the records
 * screen.
 */
package com.selviro.ysframework.ui.drill.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.bean.BaseDrillParam;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.bean.EMGDrillParam;
import com.selviro.ysframework.http.api.DeviceFunctionApi;
import com.selviro.ysframework.http.api.LoadRecordCountApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.drill.activity.EMGDrillActivity;
import com.selviro.ysframework.ui.drill.base.BaseNormalDrillEnterFragment;
import com.selviro.ysframework.ui.game.activity.BearGameActivity;
import com.selviro.ysframework.ui.game.activity.SharkGameActivity;

import okhttp3.Call;

public final class JdswfkxlEnterFragment extends BaseNormalDrillEnterFragment {

    /**
     * One parameter object is reused for every template launch, so each click overwrites the
     * title, name and type id left by the previous one before startDrill adds the project fields.
     */
    private final EMGDrillParam mParam = new EMGDrillParam(false);

    public static JdswfkxlEnterFragment newInstance() {
        JdswfkxlEnterFragment fragment = new JdswfkxlEnterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "55555");
        bundle.putString("code", "374946750315626496");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.jdswfkxl_enter_fragment;
    }

    @Override
    protected String getDrillProjectCode() {
        // This is the same value as the "type" argument set in newInstance.
        return "55555";
    }

    @Override
    protected void initView() {
        super.initView();
        setOnClickListener(R.id.sb_template_fast, R.id.sb_template_slow, R.id.sb_template_fast_slow,
                R.id.sb_template_height_stage, R.id.tv_game_bear, R.id.tv_game_shark,
                R.id.sb_record);
    }

    @Override
    protected void initData() {
        loadDrillProject();
        DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
        // A null device falls back to a default parameter object, so the status checks below still
        // run.
        DeviceFunctionApi.TbideviceParam param = deviceInfo == null ? new DeviceFunctionApi.TbideviceParam() : deviceInfo.getFunction();

        // The game cards are hidden entirely when isShow is false, while the text colors below use
        // isSupport and only dim the entry.
        findViewById(R.id.cv_game_bear).setVisibility(param.isShow(param.statusJdswfkBear) ? View.VISIBLE : View.GONE);
        findViewById(R.id.cv_game_shark).setVisibility(param.isShow(param.statusJdswfkShark) ? View.VISIBLE : View.GONE);

        setBarTextColor(param.statusJdswfkK, R.id.sb_template_fast);
        setBarTextColor(param.statusJdswfkM, R.id.sb_template_slow);
        setBarTextColor(param.statusJdswfkKM, R.id.sb_template_fast_slow);
        setBarTextColor(param.statusJdswfkG, R.id.sb_template_height_stage);
        ((TextView)findViewById(R.id.tv_game_bear)).setTextColor(param.isSupport(param.statusJdswfkBear) ? ContextCompat.getColor(getAttachActivity(), R.color.setting_bar_left_text_color) :
                ContextCompat.getColor(getAttachActivity(), R.color.text_disable_color));
        ((TextView)findViewById(R.id.tv_game_shark)).setTextColor(param.isSupport(param.statusJdswfkShark) ? ContextCompat.getColor(getAttachActivity(), R.color.setting_bar_left_text_color) :
                ContextCompat.getColor(getAttachActivity(), R.color.text_disable_color));
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sb_record) {
            EasyHttp.post(this)
                    .api(new LoadRecordCountApi())
                    .request(new HttpCallback<HttpData<LoadRecordCountApi.Bean>>(this) {
                        @Override
                        public void onSucceed(HttpData<LoadRecordCountApi.Bean> dataHttpData) {
                            // The fetched count is kept on the shared MMkSdkManager instance.
                            MMkSdkManager.getInstance().mRecordCountBean = dataHttpData.getData();
                        }

                        @Override
                        public void onEnd(Call call) {
                            super.onEnd(call);
                            // Opening the records screen in onEnd rather than onSucceed means it
                            // opens once the request finishes, whether it succeeded or failed.
                            MyUtils.startRecordYlswfkxl(getContext(), "55555");
                        }
                    });
            return;
        }

        // This check covers every option except records, so a tap before the project has loaded
        // only sets the auto-start flag and reloads.
        if (mPdjxlProject == null) {
            mIsAutoStartDrill = true;
            loadDrillProject();
            return;
        }

        if (view.getId() == R.id.sb_template_fast) {
            mParam.setTitle(getString(R.string.jdswfkxl_template_fast));
            mParam.setDrillName(StringUtils.getString(R.string.template_fast_mode));
            mParam.setProjectTypeId(Integer.parseInt("3201"));
            // The string passed here is the same code that the switch in startDrill matches, and
            // the type id is its parsed value; for example, "3201" gives 3201.
            clickStartDrill("3201");
        } else if (view.getId() == R.id.sb_template_slow) {
            mParam.setTitle(getString(R.string.jdswfkxl_template_slow));
            mParam.setDrillName(StringUtils.getString(R.string.template_slow_mode));
            mParam.setProjectTypeId(Integer.parseInt("3202"));
            clickStartDrill("3202");
        } else if (view.getId() == R.id.sb_template_fast_slow) {
            mParam.setTitle(getString(R.string.jdswfkxl_template_fast_slow));
            mParam.setDrillName(StringUtils.getString(R.string.template_fast_slow_mode));
            mParam.setProjectTypeId(Integer.parseInt("3203"));
            clickStartDrill("3203");
        } else if (view.getId() == R.id.sb_template_height_stage) {
            mParam.setTitle(getString(R.string.jdswfkxl_template_height_stage));
            mParam.setDrillName(StringUtils.getString(R.string.template_height_mode));
            mParam.setProjectTypeId(Integer.parseInt("3204"));
            clickStartDrill("3204");
        } else if (view.getId() == R.id.tv_game_bear) {
            // Game clicks leave mParam unchanged because startDrill builds a separate
            // BaseDrillParam for the game activities.
            clickStartDrill("3206");
        } else if (view.getId() == R.id.tv_game_shark) {
            clickStartDrill("3205");
        }
    }

    @Override
    protected void startDrill() {
        // Does nothing when no project is loaded; only the click handler triggers a reload.
        if (mPdjxlProject == null) return;
        switch (mCurrentSelectDrillProjectCode) {
            case "3205":  // 鲨鱼游戏
                // The game launch uses the loaded project's kind and the selected code as the type
                // id, so "3205" becomes 3205, with the remaining numeric fields zero.
                SharkGameActivity.start(getContext(), 1, new BaseDrillParam(false,
                        0, 0, "肌电鲨鱼游戏训练",
                        "348115990384476160", String.valueOf(mPdjxlProject.tbaprojectKind),
                        Integer.parseInt(mCurrentSelectDrillProjectCode), 0, 0, 0, 0));
                break;
            case "3206":  // 小熊游戏
                BearGameActivity.start(getContext(), 3, new BaseDrillParam(false,
                        0, 0, "肌电水果游戏训练",
                        "348116109808893952", String.valueOf(mPdjxlProject.tbaprojectKind),
                        Integer.parseInt(mCurrentSelectDrillProjectCode), 0, 0, 0, 0));
                break;
            default:
                // Only the project code, kind and drill type are set here; the title, name and
                // type id were set on mParam by the click that chose the template.
                mParam.setProjectCode(String.valueOf(mPdjxlProject.tbaprojectCode));
                mParam.setProjectKind(mPdjxlProject.tbaprojectKind);  // 训练类型
                mParam.setDrillType(1);  // 训练项目
                EMGDrillActivity.start(getContext(), mParam);
                break;
        }
    }

    /**
     * Status -1 hides the bar, 1 gives the normal text color, and any other value keeps the bar
     * visible in the disabled color.
     */
    private void setBarTextColor(int status, int id) {
        SettingBar bar = findViewById(id);
        bar.setVisibility(status == -1 ? View.GONE : View.VISIBLE);
        bar.setLeftTextColor(status == 1 ? ContextCompat.getColor(getAttachActivity(), R.color.setting_bar_left_text_color) :
                ContextCompat.getColor(getAttachActivity(), R.color.text_disable_color));
    }
}
