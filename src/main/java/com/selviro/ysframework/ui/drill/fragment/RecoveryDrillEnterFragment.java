/*
 * Entry screen for one recovery drill. The caller passes the device support flag through
 * newInstance, and sets the drill type and project through setDrillType and setProject before
 * initData runs. initData shows the project's slideshow and loads the user's current treatment
 * plan, whose name and progress fill the treatment bar. The start button checks the connection and
 * device support, then sends a switch-project command and starts the drill 800 ms later.
 * startDrill waits for the plan, loading it first and starting automatically once it arrives.
 */
package com.selviro.ysframework.ui.drill.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.hjq.widget.layout.SettingBar;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.bean.ProjectParamBean;
import com.selviro.ysframework.bean.RecoveryDrillParam;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.LoadDrillProjectListApi;
import com.selviro.ysframework.http.api.LoadRecoveryTreatmentApi;
import com.selviro.ysframework.http.api.LoadRecoveryTreatmentListApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.CommandUtils;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.drill.activity.RecoveryDrillActivity;
import com.selviro.ysframework.ui.drill.activity.RecoveryTreatmentListActivity;
import com.selviro.ysframework.ui.drill.base.BaseNormalDrillEnterFragment;
import com.selviro.ysframework.ui.record.activity.RecordListActivity;

import java.util.List;

public final class RecoveryDrillEnterFragment extends BaseNormalDrillEnterFragment {

    public static RecoveryDrillEnterFragment newInstance(boolean isSupport) {
        RecoveryDrillEnterFragment fragment = new RecoveryDrillEnterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("data3", isSupport);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps the type both in the field, which getDrillProjectCode returns, and under "type" in the
     * arguments, creating a bundle when none was set.
     */
    public void setDrillType(String mDrillType) {
        this.mDrillType = mDrillType;

        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("type", mDrillType);
        setArguments(bundle);
    }

    /**
     * Defaults to true and is overwritten from the "data3" argument in initData; false makes the
     * start button show an unsupported-function tip instead.
     */
    private boolean isSupport = true;

    /**
     * The project is held only in this field, not in the arguments; without it initData loads
     * nothing and every click just toasts.
     */
    public void setProject(LoadDrillProjectListApi.Bean project) {
        this.mDrillProject = project;
    }

    /**
     * 方案数据
     */
    LoadDrillProjectListApi.Bean mDrillProject;
    LoadRecoveryTreatmentApi.Bean mRecoveryTreatmentBean;
    private SettingBar mSbRecoveryTreatment;

    @Override
    protected int getChildLayoutId() {
        return R.layout.recovery_drill_enter_fragment;
    }

    @Override
    protected String getDrillProjectCode() {
        return mDrillType;
    }

    @Override
    protected void initView() {
        super.initView();
        mSbRecoveryTreatment = findViewById(R.id.sb_recovery_treatment);

        setOnClickListener(R.id.sb_recovery_treatment, R.id.sb_record, R.id.btn_start);
    }

    @Override
    protected void initData() {
        isSupport = getBoolean("data3", true);
        // loadRecoveryTreatment reads the project's code and type id, so it is only called here
        // once a project is set.
        if (mDrillProject != null) {
            //加载图片
            showImages(mDrillProject.getProjectParam().slideshow);
            loadRecoveryTreatment();
        }
    }

    @Override
    protected void startDrill() {
        // No plan yet: flag an automatic start and load one; the load's success handler calls this
        // method again once a plan arrives.
        if (mRecoveryTreatmentBean == null) {
            mIsAutoStartDrill = true;
            loadRecoveryTreatment();
            return;
        }
        List<ProjectParamBean> paramBeans = mDrillProject.getParamBean();
        // The plan code comes from the loaded treatment, and the parameter set is the project's
        // first one, or null when the project lists none.
        RecoveryDrillParam projectParam = new RecoveryDrillParam(false, 0, 0,
                mDrillProject.tbaprojectDesc, String.valueOf(mDrillProject.tbaprojectCode),
                mDrillProject.tbaprojectKind, mDrillProject.tbaprojectTypeid, 0,
                mRecoveryTreatmentBean.getOoptionParamInfo().getPlancode(),
                0L, 0L, 0L, 0L, paramBeans.isEmpty() ? null : paramBeans.get(0));
        RecoveryDrillActivity.start(getContext(), getDrillProjectCode(), projectParam);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // Guards every button, record and treatment included, since each of them reads the
        // project.
        if (mDrillProject == null) {
            toast("数据不存在");
            return;
        }
        int id = view.getId();
        if (id == R.id.sb_record) {
            // 跳转记录页面
            RecordListActivity.start(getContext(), mDrillProject.tbaprojectDesc, mDrillType, String.valueOf(mDrillProject.tbaprojectCode));
        } else if (id == R.id.sb_recovery_treatment) {
            /**
             * 疗程跳转
             */
            RecoveryTreatmentListActivity.start(this, mDrillType, mDrillProject.tbaprojectCode,
                    (mRecoveryTreatmentBean == null ? 0L : mRecoveryTreatmentBean.getOoptionParamInfo().getPlancode()), new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                LoadRecoveryTreatmentListApi.Bean bean = (LoadRecoveryTreatmentListApi.Bean) data.getSerializableExtra("data");
                                // Returning the plan already in use only refreshes its name and
                                // total locally. With current plan 12, choosing 12 updates in
                                // place, while choosing 15, a missing bean or no loaded treatment
                                // falls through to a full reload.
                                if (bean != null && mRecoveryTreatmentBean != null &&
                                        mRecoveryTreatmentBean.getOoptionParamInfo().getPlancode() == bean.getTbaprojectplanCode()) {
                                    mRecoveryTreatmentBean.getOoptionParamInfo().setPlancode(bean.getTbaprojectplanCode());
                                    mRecoveryTreatmentBean.getOoptionParamInfo().setPlandesc(bean.getTbaprojectplanDesc());
                                    mRecoveryTreatmentBean.getOoptionParamInfo().setTotalquantity(bean.getPlanParamInfo().getTotalquantity());
                                    updateRecoveryTreatmentText();
                                } else {
                                    loadRecoveryTreatment();
                                }
                            }
                        }
                    });
        } else if (id == R.id.btn_start) {
            if (!MyUtils.checkConnect(getContext())) {
                return;
            }
            if (!isSupport) {
                DialogUtils.showTip(ActivityUtils.getTopActivity(), R.string.device_no_support_function);
                return;
            }
            // The progress dialog stays up for the 800 ms between sending the switch command and
            // starting the drill. When the project has no parameter sets, no command is sent but
            // the delay still runs.
            showDialog();
            List<ProjectParamBean> paramBeans = mDrillProject.getParamBean();
            if (!paramBeans.isEmpty()) {
                ProjectParamBean first = paramBeans.get(0);
                CommandUtils.sendSwitchProject(first.channel, first.wavemode, first.preset);
            }
            postDelayed(() -> {
                hideDialog();
                startDrill();
            }, 800L);
        }
    }

    @Override
    protected void loadRecoveryTreatment() {
        // Requests the plan with the user's document index, the option kind derived from the drill
        // type, and the project's code and type id, so mDrillProject must be set.
        UserInfoBean userInfoBean = LoginUtils.readUserInfo();

        ((PostRequest) EasyHttp.post(this).api(new LoadRecoveryTreatmentApi(userInfoBean.getDocmentidx(),
                MyUtils.getOptionKindByDrillType(mDrillType), mDrillProject.tbaprojectCode, mDrillProject.tbaprojectTypeid))).
                request(new HttpCallback<HttpData<LoadRecoveryTreatmentApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoadRecoveryTreatmentApi.Bean> data) {
                        mRecoveryTreatmentBean = data.getData();
                        updateRecoveryTreatmentText();

                        // Clears the flag before starting so a later load does not start again; a
                        // null plan clears it without starting.
                        if (mIsAutoStartDrill) {
                            mIsAutoStartDrill = false;
                            if (mRecoveryTreatmentBean != null) {
                                startDrill();
                            }
                        }
                    }
                });
    }

    private void updateRecoveryTreatmentText() {
        // The bar may not exist yet if a result arrives before initView, and without a plan there
        // is nothing to show.
        if (mRecoveryTreatmentBean == null || mSbRecoveryTreatment == null) {
            return;
        }
        LoadRecoveryTreatmentApi.Bean.OptionParamInfo info = mRecoveryTreatmentBean.getOoptionParamInfo();
        // An empty plan name shows the R.string.not text. Otherwise the bar shows name, finished
        // count and total, so name A with 3 of 10 done gives "A（3/10）" with full-width brackets.
        mSbRecoveryTreatment.setRightText(TextUtils.isEmpty(info.getPlandesc()) ? StringUtils.getString(R.string.not) :
                (info.getPlandesc() + "（" + (mRecoveryTreatmentBean.getTwlprojectplanFncount() +
                        "/" + info.getTotalquantity()) + "）"));

    }

}
