/*
 * Shows one training scheme fetched from the server by the id passed in the launch intent: its
 * name, memo, stage count, frequency text and a list of stages with their projects. It also starts
 * the next unfinished project of the current stage on a recovery or EMG drill screen. initData
 * reads the id and calls loadData, whose successful response replaces infoModel and drives
 * loadPlanDrillProject to bind the views. A start tap runs through startAction,
 * jumpStartDrillProject, actionStartDrillProject, jumpPlanProject and startProjectDrill, ending in
 * authApiConsumable. These steps share infoModel, mCurrentStage, mCurrentSelectDrillProject and
 * its index. Drill-finished events either reload the scheme or, after the user accepts
 * auto-continue, start the next project in the stage.
 */
package com.taltavel.ck.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.utils.LogUtils;
import com.elnovo.yixiaozu.R;
import com.zensavik.ybl.base.BaseDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.ck.app.RSAppActivity;
import com.taltavel.ck.http.RSApiManager;
import com.taltavel.ck.http.api.RSApiConsumable;
import com.taltavel.ck.http.api.RSApiPlanInfoDtschemestageproject;
import com.taltavel.ck.http.api.RSApiPlanInfoStagelist;
import com.taltavel.ck.http.api.RSApiPractisePara;
import com.taltavel.ck.http.api.RSApiPractiseParaResponse;
import com.taltavel.ck.http.api.RSApiSchemeDetail;
import com.taltavel.ck.http.api.RSApiSchemeDetailResponse;
import com.taltavel.ck.ui.common.bean.RSEMGDrillParam;
import com.taltavel.ck.ui.common.bean.RSLoadDrillPojectBean;
import com.taltavel.ck.ui.common.bean.RSProjectParamBean;
import com.taltavel.ck.ui.common.bean.RSRecoveryDrillParam;
import com.taltavel.ck.ui.common.dialog.RSMessageDialog;
import com.taltavel.ck.ui.drill.adapter.RSMyPlanDetailsAdapter;
import com.taltavel.ck.ui.drill.other.RSDrillWindow;
import com.taltavel.ck.ui.drill.other.RSUtils;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.MYTools;
import com.taltavel.ck.utils.other.RSDialogUtils;
import com.taltavel.ck.utils.other.RSSpUtils;
import com.taltavel.ck.widget.CKToast;
import com.taltavel.ck.widget.dialog.RSDoctorCodeDialog;
import com.taltavel.model.BaseResponse;
import com.taltavel.net.AppConfig;
import com.taltavel.net.MineApiProvider;

import java.util.ArrayList;

import rx.Observer;

public class RSPlanInfoDrillActivity extends RSAppActivity {

    private TextView tv_basetitle;
    /**
     * Last successful scheme-detail payload; null until the first success, and a failed or
     * unsuccessful request leaves the previous value in place.
     */
    private RSApiSchemeDetail infoModel;

    public TextView mTvSchemeName;
    private RecyclerView mRecyclerView;
    public LinearLayout ll_start_play;
    public TextView mTvSchemeMemo;
    public TextView mTvSchemeStageNum;
    public TextView mTvSchemeFreqText;
    public TextView mTvSchemeState;

    private RSMyPlanDetailsAdapter mAdapter;
    /**
     * The list instance handed to the adapter; it is cleared and refilled in place on every load,
     * so the adapter keeps the same reference and a notifyDataSetChanged is enough.
     */
    private ArrayList<RSApiPlanInfoStagelist> mStageList = new ArrayList<>();
    private String schemeId;

    /**
     * True only after the user confirms the auto-continue dialog; cancelling sets it back to
     * false, so the dialog is offered again on the next start.
     */
    boolean isShowAutoStart;
    /**
     * Set to true only on that confirm, and nothing in this class sets it back, so once accepted
     * every later drill of this screen is launched with auto-continue on.
     */
    boolean isAutoStartNextDrill;

    /**
     * The extra key must match the one read in initData, or schemeId arrives as null.
     */
    public static void start(Context context, String schemeId) {
        Intent intent = new Intent(context, RSPlanInfoDrillActivity.class);
        intent.putExtra("schemeId", schemeId);
        context.startActivity(intent);
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent event) {
        // For this event type the data must be a non-null Boolean: true advances to the next
        // project, false only reloads. Any type other than the two checked here is ignored.
        if (event.type == 72005) {
            LogUtils.e("onRSMessageEvent:RS_DRILL_COMPLETE_SAVE");
            Boolean isCompleted = (Boolean) event.data;
            if (isCompleted) {
                startDrillNext(event.data);
            } else {
                reloadDrillNext(event.data);
            }
        } else if (event.type == 10000) {
            // This event type always reloads, whatever its data holds.
            reloadDrillNext(event.data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rs_plan_info_drill_activity;
    }


    @Override
    protected void initView() {

        ImmersionBar.with(this).statusBarColor(R.color.rs_view_bg) //指定状态栏颜色
                .init();

        setUpNavigationBar(findViewById(R.id.rtl_normal_title));
        tv_basetitle = findViewById(R.id.tv_basetitle_cetener);

        // The title bar's left image closes the screen.
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(v -> finish());
        findViewById(R.id.tv_setting).setOnClickListener(v -> {
            Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
        });

        setUpViews();
    }

    private void setUpViews() {

        mTvSchemeName = findViewById(R.id.tv_scheme_name);
        mTvSchemeMemo = findViewById(R.id.tv_scheme_memo);
        mTvSchemeStageNum = findViewById(R.id.tv_scheme_stage_num);
        mTvSchemeFreqText = findViewById(R.id.tv_scheme_freq_text);
        mTvSchemeState = findViewById(R.id.tv_btn);

        mRecyclerView = findViewById(R.id.rc_rv_scheme_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Vertical list: one row per stage, with the row layout supplied to the adapter below.
        mRecyclerView.setLayoutManager(layoutManager);
        // 设置 item 增加、移除动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ll_start_play = findViewById(R.id.ll_start_play);
        // Registers the start button so its taps reach onClick.
        setOnClickListener(ll_start_play);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_start_play) {

            startAction();

        }
    }

    @Override
    protected void initData() {
        // Missing extra gives null, which is passed to the request unchanged.
        schemeId = getIntent().getStringExtra("schemeId");
        loadData();
    }

    private void loadData() {
        // Asynchronous; only a successful response touches state. Errors and unsuccessful
        // responses leave infoModel and the views as they were.
        MineApiProvider.getInstance().getSchemeDetail(Application.userToken(), schemeId, new Observer<RSApiSchemeDetailResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(RSApiSchemeDetailResponse response) {
                if (response.isSuccess()) {
                    infoModel = response.data;
                    loadPlanDrillProject();
                }
            }
        });

    }

    private void loadPlanDrillProject() {

        // Guards the calls made before any successful load.
        if (infoModel == null)
            return;
        mTvSchemeName.setText(infoModel.getSchemeName());
        mTvSchemeMemo.setText(infoModel.getSchemeMemo());
        mTvSchemeStageNum.setText(infoModel.getSchemeStageNum());
        mTvSchemeFreqText.setText(infoModel.getSchemeFreqText());

        // Clearing first keeps a reload from duplicating stages.
        mStageList.clear();
        if (infoModel.stageList != null && infoModel.stageList.size() > 0) {
            if (infoModel.stageList.size() > 0) {
                // Until the start button has been pressed once (see saveIdentifierPlan), each
                // stage in state "2" gets isShowTip on its first project whose state is not
                // BISCSTFN. For example, projects [BISCSTFN, BISCSTNM, BISCSTNM] mark the second
                // one and the inner loop stops. The cast does not copy, so the flag is set on
                // infoModel's own objects.
                if (!isShow()) {
                    ArrayList<RSApiPlanInfoStagelist> stageList = (ArrayList<RSApiPlanInfoStagelist>) infoModel.stageList;
                    for (int i = 0; i < stageList.size(); i++) {
                        RSApiPlanInfoStagelist stagelist = stageList.get(i);
                        if (stagelist.state.equals("2")) {
                            for (int j = 0; j < stagelist.getDtschemestageproject().size(); j++) {
                                RSApiPlanInfoDtschemestageproject dtschemestageproject = stagelist.getDtschemestageproject().get(j);
                                if (!dtschemestageproject.dtprojectstate.equals("BISCSTFN")) {
                                    dtschemestageproject.isShowTip = true;
                                    break;
                                }
                            }
                        }
                    }
                    // addAll copies references, so the adapter rows and infoModel.stageList share
                    // the same stage and project objects; later local state changes show in both.
                    mStageList.addAll(stageList);
                } else {
                    mStageList.addAll(infoModel.stageList);

                }
            }
        }

        // The adapter is built once; later loads only notify it, because mStageList is the same
        // instance.
        if (mAdapter == null) {
            mAdapter = new RSMyPlanDetailsAdapter(R.layout.rs_plan_stage, mStageList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnProjectStateChangeListener(new RSMyPlanDetailsAdapter.OnProjectStateChangeListener() {
                @Override
                public void onProjectCompleted(int position, RSApiPlanInfoStagelist stagelist, RSApiPlanInfoDtschemestageproject dtschemestageproject, int propertype, int isAutoStartNextDrill) {
                    // Argument order is rearranged to fit onProjectItems: propertype comes before
                    // the project there.
                    onProjectItems(position, stagelist, propertype, dtschemestageproject, isAutoStartNextDrill);
                }

                @Override
                public void onStageCompleted(RSApiPlanInfoStagelist stagelist, int position) {
                    // Passing -1 as the last argument keeps onProjectItems out of its confirm
                    // branch, so the null project is never read.
                    onProjectItems(position, stagelist, -1, null, -1);
                }
            });
        } else {

            mAdapter.notifyDataSetChanged();
        }

        loadPlanDrillProjectCount = 0;

        // Button label follows the scheme state: BISCSTFN shows "scheme completed", BISCSTBT shows
        // "scheme terminated", and anything else shows the ready-to-start prompt.
        if (infoModel.schemeState.equals("BISCSTFN")) {
            mTvSchemeState.setText("方案已完成");

        } else if (infoModel.schemeState.equals("BISCSTBT")) {
            mTvSchemeState.setText("方案已终止");

        } else {
            mTvSchemeState.setText("我准备好了,开始训练");
        }
    }

    /**
     * A stage in state "3" toasts that it is not open yet and "1" toasts that it cannot be
     * trained. Otherwise the code acts only when the adapter passes isAutoStartNextDrill == 1, and
     * then returns early if the stage's dtstagestate is BISCSTFN.
     */
    private void onProjectItems(int rank, RSApiPlanInfoStagelist stagelist, int propertype, RSApiPlanInfoDtschemestageproject dtschemestageproject, int isAutoStartNextDrill) {

        if (stagelist.state.equals("3")) {
            CKToast.showWithText(RSPlanInfoDrillActivity.this, "还未开放,可以自由训练哦!!");
            return;
        } else if (stagelist.state.equals("1")) {
            CKToast.showWithText(RSPlanInfoDrillActivity.this, "该阶段无法训练哦!!");
            return;
        } else if (isAutoStartNextDrill == 1) {

            if (stagelist.dtstagestate.equals("BISCSTFN")) {
                return;
            }

            // Index of the first project in state BISCSTNM; it stays 0 when none matches, so then
            // only propertype 0 passes the check below.
            int select = 0;
            for (int i = 0; i < stagelist.dtschemestageproject.size(); i++) {
                RSApiPlanInfoDtschemestageproject item = stagelist.dtschemestageproject.get(i);
                if (item.dtprojectstate.equals("BISCSTNM")) {
                    select = i;
                    break;
                }
            }
            // Only that first BISCSTNM project may be marked. With [BISCSTFN, BISCSTNM, BISCSTNM],
            // propertype 1 proceeds, while 2 gets the "finish the current unfinished training
            // first" toast.
            if (select != propertype) {
                CKToast.showWithText(RSPlanInfoDrillActivity.this, "请先完成当前阶段未完成的训练");
                return;
            }

            RSDialogUtils.showConfirm(RSPlanInfoDrillActivity.this, "当前训练" + dtschemestageproject.projectName + ",标记完成后是无法继续训练的,是否标记已完成？", new RSMessageDialog.OnListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    LogUtils.e("用户确认了保存");
                    // The local state is set before the upload, so the shared object already reads
                    // as finished; the reload after the server call replaces it.
                    dtschemestageproject.dtprojectstate = "BISCSTFN";
                    uploadProject(dtschemestageproject.stageProjectId);
                }
            });

        }
    }

    private void startAction() {

        // Runs before the null check, so even a failed press stops later loads from setting
        // isShowTip.
        saveIdentifierPlan();

        if (infoModel == null) {
            // With no scheme loaded, the dialog offers a refresh or the doctor code.
            showDialog("数据获取异常");
            return;
        }

        // Same terminal states as the button label: completed and terminated schemes toast instead
        // of starting.
        if (infoModel.schemeState.equals("BISCSTFN")) {
            CKToast.showWithText(RSPlanInfoDrillActivity.this, "该方案已经全部完成");
        } else if (infoModel.schemeState.equals("BISCSTBT")) {
            CKToast.showWithText(RSPlanInfoDrillActivity.this, "该方案已经终止");
        } else {
            jumpStartDrillProject();
        }
    }


    private boolean isShow() {
        // True only when the stored value is exactly "1"; a missing or different value gives
        // false.
        String identifierPop = RSSpUtils.getInstance().getIdentifier("RSPlanidentifierPop");
        if (identifierPop == null) {
            return false;
        }
        if (identifierPop.equals("1")) {
            return true;
        }
        return false;
    }

    private void saveIdentifierPlan() {
        RSSpUtils.getInstance().saveIdentifier("RSPlanidentifierPop", "1");
    }


    private void showDialog(String message) {
        // Confirm ("refresh data") calls loadData again; cancel ("contact consultant") opens the
        // doctor code dialog.
        RSDialogUtils.showConfirm(this, "温馨提示", message, "刷新数据", "联系顾问",
                new RSMessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // 刷新数据
                        loadData();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        showDoctorCode();
                    }

                });
    }

    /**
     * 显示医护码
     */
    public void showDoctorCode() {
        // A new dialog each call, shown under the tag "Doctor".
        RSDoctorCodeDialog mDoctorCodeDialog = new RSDoctorCodeDialog();
        mDoctorCodeDialog.showDialog(getSupportFragmentManager(), "Doctor");
    }

    private void jumpStartDrillProject() {
        // Debug builds skip MYTools.checkConnect; otherwise a failed check only toasts "please
        // connect the device".
        if (AppConfig.isAppDebug() || MYTools.checkConnect(RSPlanInfoDrillActivity.this)) {
            // reloadmCurrentStage assigns only when a valid index is found, otherwise
            // mCurrentStage keeps whatever it held before.
            reloadmCurrentStage();
            if (mCurrentStage == null) {
                showDialog("数据获取异常");
                return;
            }

            if (mCurrentStage.state != null) {
                if (mCurrentStage.state.equals("3")) {
                    CKToast.showWithText(RSPlanInfoDrillActivity.this, "当前阶段还未开放");
                    return;
                }
            }

            // The auto-continue question is asked only when it has not been accepted before and
            // the stage has more than one project. Both dialog buttons launch the drill
            // themselves, so the return stops a second launch. A single-project stage starts
            // directly.
            if (!isShowAutoStart) {
                if (mCurrentStage.dtschemestageproject.size() > 1) {
                    RSDialogUtils.showConfirm(RSPlanInfoDrillActivity.this, R.string.rs_title, R.string.rs_dialog_m, R.string.rs_dialog_auto, R.string.rs_dialog_nAuto, new RSMessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            isShowAutoStart = true;
                            isAutoStartNextDrill = true;
                            actionStartDrillProject();
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            isShowAutoStart = false;
                            actionStartDrillProject();
                        }
                    });

                    return;
                }
            }
            actionStartDrillProject();

        } else {
            Toast.makeText(this, "请连接设备", Toast.LENGTH_SHORT).show();
        }
    }

    private void actionStartDrillProject() {
        int currentStageIndex = getCurrentStageIndex();
        // Short-circuit: stageList is read only for an index of 0 or more, which
        // getCurrentStageIndex returns only for a non-null, non-empty list.
        if (currentStageIndex < 0 || currentStageIndex >= infoModel.stageList.size()) {
            return;

        }
        reloadmCurrentStage();
        if (this.mCurrentStage == null) {
            CKToast.showWithText(RSPlanInfoDrillActivity.this, "数据获取异常");
            return;
        }

        if (this.mCurrentStage.state.equals("3")) {
            CKToast.showWithText(RSPlanInfoDrillActivity.this, "该阶段还未开放");
            return;
        }

        // getCurrentProject also stores the chosen index in mCurrentSelectDrillProjectIndex, which
        // authApiConsumable then passes on as the current position.
        this.mCurrentSelectDrillProject = getCurrentProject(this.mCurrentStage);
        if (this.mCurrentSelectDrillProject == null) {
            CKToast.showWithText(RSPlanInfoDrillActivity.this, "当前阶段没有其他训练项目了,请联系顾问");
            return;
        }
        jumpPlanProject();
    }

    private void jumpPlanProject() {
        String stageProjectId = this.mCurrentSelectDrillProject.stageProjectId;
        // Fetches drill parameters for the chosen project; success launches it, and an
        // unsuccessful response toasts "training parameter error" and reloads the scheme. Errors
        // are not reported.
        MineApiProvider.getInstance().getPractiseParam(Application.userToken(), stageProjectId, new Observer<RSApiPractiseParaResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(RSApiPractiseParaResponse response) {
                if (response.isSuccess()) {
                    RSApiPractisePara data = response.data;
                    startProjectDrill(data);
                } else {
                    CKToast.showWithText(RSPlanInfoDrillActivity.this, "训练参数异常,请联系顾问");
                    loadData();
                }
            }

        });
    }

    private RSApiPractisePara rsApiPractisePara;

    private void startProjectDrill(RSApiPractisePara rsApiPractisePara1) {
        // Debug builds skip the consumable check and launch at once.
        if (AppConfig.isAppDebug()) {
            authApiConsumable(rsApiPractisePara1);
            return;
        }

        RSApiManager.getInstance().authApiConsumable(new RSApiManager.RSApiConsumableListener() {
            @Override
            public void onConsumableSuccess(boolean isTrue, RSApiConsumable consumable) {
                // When the check fails, a centered toast stays for 3000 ms saying consumable uses
                // have run out.
                if (isTrue) {
                    authApiConsumable(rsApiPractisePara1);
                } else {
                    CKToast.showWithText(RSPlanInfoDrillActivity.this, "耗材次数不足,请绑定耗材或者请联系顾问", CKToast.Position.CENTER, 3000L);
                }
            }
        });

    }

    private RSApiPlanInfoStagelist mCurrentStage;
    private RSApiPlanInfoDtschemestageproject mCurrentSelectDrillProject;
    /**
     * Position of mCurrentSelectDrillProject within mCurrentStage.dtschemestageproject; set by
     * getCurrentProject and advanced by startDrillNext.
     */
    int mCurrentSelectDrillProjectIndex = 0;

    /**
     * 启动训练模式
     *
     * @param rsApiPractisePara
     */
    private void authApiConsumable(RSApiPractisePara rsApiPractisePara) {

        // Picks the drill screen by projectTypeId: RS_2101 or RS_2201 go to the recovery screen,
        // and 3201–3204, 3401, 3301/3302 and RS_1101/RS_1103/RS_1106 go to the EMG screen with
        // different parameter sets. Any other id launches nothing.
        String projectTypeId = rsApiPractisePara.getProjectTypeId();

        // Drill length comes from the scheme project, not from the fetched parameters.
        int projecttime = this.mCurrentSelectDrillProject.dtprojectlongtime;

        if (projectTypeId.equals(RSUtils.RS_2101) || projectTypeId.equals(RSUtils.RS_2201)) {
            // 恢复训练
            RSRecoveryDrillParam param = new RSRecoveryDrillParam();

            param.isAutoStartNextDrill = isAutoStartNextDrill;
            // stageProjectId must be a decimal integer string; anything else throws
            // NumberFormatException here.
            param.setStageProjectId(Integer.parseInt((this.mCurrentSelectDrillProject.stageProjectId)));
            // Total and current index tell the drill screen where it is; for example, 3 projects
            // and index 1 mean the second of three.
            param.setSchemeProjectTotalCount(this.mCurrentStage.dtschemestageproject.size());
            param.setSchemeProjectCurrentIndex(mCurrentSelectDrillProjectIndex);

            param.setDrillType(1);
            param.setProjectTypeId(projectTypeId);
            param.setScheme(true);
            param.setDrillTime(projecttime);
            param.setTemplateName(mCurrentSelectDrillProject.projectName);
            param.setDrillName(mCurrentSelectDrillProject.projectName);

            param.setProjectCode(String.valueOf(rsApiPractisePara.getProjectCode()));

            // heightId receives the raw project code, while setProjectCode above received its
            // string form.
            RSProjectParamBean rsProjectParamBean = new RSProjectParamBean();
            rsProjectParamBean.heightId = rsApiPractisePara.getProjectCode();
            rsProjectParamBean.channel = rsApiPractisePara.getChannel();
            rsProjectParamBean.modeid = rsApiPractisePara.getModeid();
            rsProjectParamBean.wavemode = rsApiPractisePara.getWavemode();

            param.customSetting = rsProjectParamBean;

            RSRecoveryDrillActivity.start(RSPlanInfoDrillActivity.this, projectTypeId, param);

        } else if (projectTypeId.equals("3201") || projectTypeId.equals("3202") || projectTypeId.equals("3203")) {
            RSEMGDrillParam param = new RSEMGDrillParam();
            param.isAutoStartNextDrill = isAutoStartNextDrill;
            param.setStageProjectId(Integer.parseInt(this.mCurrentSelectDrillProject.stageProjectId));
            param.setSchemeProjectTotalCount(this.mCurrentStage.dtschemestageproject.size());
            param.setSchemeProjectCurrentIndex(mCurrentSelectDrillProjectIndex);
            param.setDrillType(1);
            param.setProjectTypeId(projectTypeId);
            param.setScheme(true);

            param.setDrillTime(projecttime);
            param.setTemplateName(this.mCurrentSelectDrillProject.projectName);
            // Unlike the recovery branch, the drill name here is projectTypeLevel and the template
            // name is projectName.
            param.setDrillName(this.mCurrentSelectDrillProject.projectTypeLevel);

            RSProjectParamBean projectParamBean = new RSProjectParamBean();

            //基础设置
            projectParamBean.projectName = rsApiPractisePara.getProjectType();
            projectParamBean.modeid = rsApiPractisePara.getModeid();
            projectParamBean.cycleqty = rsApiPractisePara.getCycleqty();
            projectParamBean.cycletime = rsApiPractisePara.getCycletime();

            //快肌 上行升时间
            projectParamBean.fastontime = rsApiPractisePara.getFastontime();
            //快肌 上行降时间
            projectParamBean.fastofftime = rsApiPractisePara.getFastofftime();
            //快肌 上行幅度
            projectParamBean.fastamplitude = rsApiPractisePara.getFastamplitude();

            projectParamBean.slowontime = rsApiPractisePara.getSlowontime();
            projectParamBean.slowofftime = rsApiPractisePara.getSlowofftime();
            //慢肌 上行幅度
            projectParamBean.slowamplitude = rsApiPractisePara.getSlowamplitude();
            param.setProjectParam(projectParamBean);
            RSEMGDrillActivity.start(RSPlanInfoDrillActivity.this, projectTypeId, param);

        } else if (projectTypeId.equals("3204")) {
            RSEMGDrillParam param = new RSEMGDrillParam();
            param.isAutoStartNextDrill = isAutoStartNextDrill;
            param.setStageProjectId(Integer.parseInt(this.mCurrentSelectDrillProject.stageProjectId));
            param.setSchemeProjectTotalCount(this.mCurrentStage.dtschemestageproject.size());
            param.setSchemeProjectCurrentIndex(mCurrentSelectDrillProjectIndex);
            param.setDrillType(1);
            param.setProjectTypeId(projectTypeId);
            param.setScheme(true);

            param.setDrillTime(projecttime);
            param.setTemplateName(this.mCurrentSelectDrillProject.projectName);
            param.setDrillName(this.mCurrentSelectDrillProject.projectTypeLevel);
            param.setProjectCode(String.valueOf(rsApiPractisePara.getProjectCode()));

            // This type sends only names, mode and code; none of the fast or slow timing values
            // are copied.
            RSProjectParamBean p = new RSProjectParamBean();
            p.name = this.mCurrentSelectDrillProject.projectName;
            p.projectName = this.mCurrentSelectDrillProject.projectTypeLevel;
            p.modeid = rsApiPractisePara.getModeid();
            p.heightId = rsApiPractisePara.getProjectCode();
            param.setProjectParam(p);

            RSEMGDrillActivity.start(RSPlanInfoDrillActivity.this, projectTypeId, param);

        } else if (projectTypeId.equals("3401")) {
            RSEMGDrillParam param = new RSEMGDrillParam();

            param.isAutoStartNextDrill = isAutoStartNextDrill;
            param.setStageProjectId(Integer.parseInt(this.mCurrentSelectDrillProject.stageProjectId));
            param.setSchemeProjectTotalCount(this.mCurrentStage.dtschemestageproject.size());
            param.setSchemeProjectCurrentIndex(mCurrentSelectDrillProjectIndex);
            // Drill type 2 here, against 1 for the 3201–3204 branches and 3 for 3301/3302.
            param.setDrillType(2);
            param.setProjectTypeId(projectTypeId);
            param.setScheme(true);

            param.setDrillTime(projecttime);
            param.setTemplateName(this.mCurrentSelectDrillProject.projectName);
            param.setDrillName(this.mCurrentSelectDrillProject.projectTypeLevel);
            param.setProjectCode(String.valueOf(rsApiPractisePara.getProjectCode()));
            // The seven-argument constructor takes the mode and stimulation values; channel, cycle
            // and down-time values are set afterwards.
            RSProjectParamBean p = new RSProjectParamBean(rsApiPractisePara.getModeid(),
                    rsApiPractisePara.getPreset(), rsApiPractisePara.getFreq(), rsApiPractisePara.getPulsewidth(),
                    rsApiPractisePara.getUptime(), rsApiPractisePara.getOntime(),
                    rsApiPractisePara.getOfftime());
            p.name = this.mCurrentSelectDrillProject.projectName;
            p.projectName = this.mCurrentSelectDrillProject.projectTypeLevel;
            p.channel = rsApiPractisePara.getChannel();
            p.cycleqty = rsApiPractisePara.getCycleqty();
            p.cycletime = rsApiPractisePara.getCycletime();
            p.downtime = rsApiPractisePara.getDowntime();
            param.setProjectParam(p);

            RSEMGDrillActivity.start(RSPlanInfoDrillActivity.this, projectTypeId, param);

        } else if (projectTypeId.equals("3301") || projectTypeId.equals("3302")) {
            RSEMGDrillParam param = new RSEMGDrillParam();

            param.isAutoStartNextDrill = isAutoStartNextDrill;
            param.setStageProjectId(Integer.parseInt(this.mCurrentSelectDrillProject.stageProjectId));
            param.setSchemeProjectTotalCount(this.mCurrentStage.dtschemestageproject.size());
            param.setSchemeProjectCurrentIndex(mCurrentSelectDrillProjectIndex);
            param.setDrillType(3);
            param.setProjectTypeId(projectTypeId);
            param.setScheme(true);

            param.setDrillTime(projecttime);
            param.setTemplateName(this.mCurrentSelectDrillProject.projectName);
            param.setDrillName(this.mCurrentSelectDrillProject.projectTypeLevel);

            param.setProjectCode(String.valueOf(rsApiPractisePara.getProjectCode()));

            RSProjectParamBean p = new RSProjectParamBean();
            p.name = this.mCurrentSelectDrillProject.projectName;
            // Project name again comes from the fetched project type, but only the slow values and
            // the fast amplitude are copied, not the fast on and off times.
            p.projectName = rsApiPractisePara.getProjectType();

            p.modeid = rsApiPractisePara.getModeid();

            p.cycleqty = rsApiPractisePara.getCycleqty();
            p.cycletime = rsApiPractisePara.getCycletime();
            p.slowofftime = rsApiPractisePara.getSlowofftime();
            p.slowontime = rsApiPractisePara.getSlowontime();
            p.slowamplitude = rsApiPractisePara.getSlowamplitude();
            p.fastamplitude = rsApiPractisePara.getFastamplitude();

            param.setProjectParam(p);

            RSEMGDrillActivity.start(RSPlanInfoDrillActivity.this, projectTypeId, param);

        } else if (projectTypeId.equals(RSUtils.RS_1101) || projectTypeId.equals(RSUtils.RS_1103)||projectTypeId.equals(RSUtils.RS_1106)) {
            // 盆底肌评估

            RSEMGDrillParam emgProjectParam = RSLoadDrillPojectBean.getEmgProjectParam("5000", projectTypeId,
                    "医贝诺肌电盆底肌评估", projecttime, rsApiPractisePara.getProjectCode());
            // The helper builds the parameters, and auto-continue is forced off for this type
            // whatever the user chose.
            emgProjectParam.isAutoStartNextDrill = false;

            RSEMGDrillActivity.start(mActivity, projectTypeId, emgProjectParam);
        }
    }

    private void scrollToCurrentStage() {
        // Scrolls to the same stage getCurrentStageIndex picks; with -1 nothing moves.
        int pos = getCurrentStageIndex();
        if (pos >= 0) {
            mRecyclerView.smoothScrollToPosition(pos);
        }
    }

    private void reloadmCurrentStage() {
        int pos = getCurrentStageIndex();
        // Leaves mCurrentStage unchanged when no stage qualifies, so callers may see a stage from
        // an earlier load.
        if (pos >= 0 && pos < infoModel.stageList.size()) {
            mCurrentStage = infoModel.stageList.get(pos);
        }
    }


    /**
     * Returns the first stage in list order whose state is "2" or "3", or -1. States
     * ["1","1","2","3"] give 2, and ["1","1"] give -1. A stage in state "3" can be returned;
     * callers then reject it with a not-open toast.
     */
    private int getCurrentStageIndex() {
        if (infoModel != null) {
            if (infoModel.stageList != null && infoModel.stageList.size() > 0) {
                for (int i = 0; i < infoModel.stageList.size(); i++) {
                    RSApiPlanInfoStagelist stagelist = infoModel.stageList.get(i);
                    if (stagelist.state.equals("2")) {
                        return i;
                    } else if (stagelist.state.equals("3")) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * First project whose isCompleted() is false, with its index saved as a side effect. Null for
     * a null stage, an empty or null list, or all projects completed; the index is then left
     * unchanged.
     */
    private RSApiPlanInfoDtschemestageproject getCurrentProject(RSApiPlanInfoStagelist stagelist) {
        if (stagelist == null)
            return null;
        if (stagelist.dtschemestageproject != null && stagelist.dtschemestageproject.size() > 0) {
            for (int i = 0; i < stagelist.dtschemestageproject.size(); i++) {

                RSApiPlanInfoDtschemestageproject dtschemestageproject = stagelist.dtschemestageproject.get(i);
                if (!dtschemestageproject.isCompleted()) {
                    mCurrentSelectDrillProjectIndex = i;
                    return dtschemestageproject;
                }
            }
        }

        return null;
    }

    /**
     * The event data is ignored; the scheme is simply fetched again.
     */
    private void reloadDrillNext(Object data) {

        // 刷新数据
        loadData();
    }

    /**
     * Without auto-continue, only reloads. Otherwise it uses infoModel as it stood before the
     * finished drill, so getCurrentProject still finds the project just run, and +1 moves past it.
     * For example, with 3 projects and the first incomplete at 0, index 1 is launched; reaching 3
     * toasts that the stage is done and reloads.
     */
    private void startDrillNext(Object data) {
        if (!isAutoStartNextDrill) {
            loadData();
            return;
        }
        reloadmCurrentStage();
        if (mCurrentStage == null) {
            // 刷新数据
            loadData();
            return;
        }
        getCurrentProject(mCurrentStage);
        mCurrentSelectDrillProjectIndex = mCurrentSelectDrillProjectIndex + 1;
        if (mCurrentSelectDrillProjectIndex < mCurrentStage.dtschemestageproject.size()) {
            //更新当前训练
            mCurrentSelectDrillProject = mCurrentStage.dtschemestageproject.get(mCurrentSelectDrillProjectIndex);
            // When RSDrillWindow reports it is showing, neither the next launch nor a reload
            // happens here.
            if (!RSDrillWindow.isShow())
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        jumpPlanProjectReload();
                    }
                }).start();

        } else {
            CKToast.showWithText(RSPlanInfoDrillActivity.this, "当前阶段所有项目训练完");
            // 刷新数据
            loadData();
        }
    }

    /**
     * Runs on a worker thread, so both the launch and the adapter refresh are posted to the UI
     * thread. Projects before the new index are marked BISCSTFN locally; with index 2, projects 0
     * and 1 are marked. These are the same objects the adapter shows, so the list reflects it
     * without a reload.
     */
    private void jumpPlanProjectReload() {
        runOnUiThread(this::jumpPlanProject);

        for (int i = 0; i < mCurrentStage.dtschemestageproject.size(); i++) {
            RSApiPlanInfoDtschemestageproject rsApiPlanInfoDtschemestageproject = mCurrentStage.dtschemestageproject.get(i);
            if (i >= mCurrentSelectDrillProjectIndex) {
                break;
            } else {
                rsApiPlanInfoDtschemestageproject.dtprojectstate = "BISCSTFN";
            }
        }

        runOnUiThread(mAdapter::notifyDataSetChanged);
    }


    int loadPlanDrillProjectCount = 0;

    private void uploadProject(String stageProjectId) {
        // Any delivered response, successful or not, triggers a reload; an error does not.
        MineApiProvider.getInstance().markSchemeProjectFinish(Application.userToken(), stageProjectId, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(BaseResponse response) {
                loadData();
            }

        });


    }
}
