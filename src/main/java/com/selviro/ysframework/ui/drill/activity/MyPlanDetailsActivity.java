package com.selviro.ysframework.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.bean.BaseDrillParam;
import com.selviro.ysframework.bean.EMGDrillParam;
import com.selviro.ysframework.bean.ProjectParamBean;
import com.selviro.ysframework.bean.RecoveryDrillParam;
import com.selviro.ysframework.bean.StressDrillParam;
import com.selviro.ysframework.http.api.DrillIntervalTimeApi;
import com.selviro.ysframework.http.api.LoadMyPlanDetailsApi;
import com.selviro.ysframework.http.api.LoadMyPlanDetailsDrillListApi;
import com.selviro.ysframework.http.api.LoadMyPlanDetailsStageListApi;
import com.selviro.ysframework.http.api.LoadMyPlanListApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.CommandUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.event.MessageEvent;
import com.selviro.ysframework.ui.drill.adapter.MyPlanDetailsAdapter;
import com.selviro.ysframework.ui.drill.base.BaseDrillEntryActivity;
import com.selviro.ysframework.ui.game.activity.BearGameActivity;
import com.selviro.ysframework.ui.game.activity.SharkGameActivity;
import com.selviro.ysframework.widget.DrillWindow;

import java.util.List;

import okhttp3.Call;

public final class MyPlanDetailsActivity extends BaseDrillEntryActivity {
    MyPlanDetailsAdapter mMyPlanDetailsAdapter;

    RecyclerView recycler_view;

    TextView tv_my_plan_count;
    TextView tv_my_plan_time;
    View layout_content;
    /**
     * Read from the intent extra "data" on the first initData only, then replaced by the first
     * element of each plan-detail reply; its scheme code keys every request here.
     */
    LoadMyPlanListApi.Bean mPlanBean;
    /**
     * Counts drill-list requests that have ended, success or failure; loadPlanDrillProject resets
     * it before sending a new batch.
     */
    int loadPlanDrillProjectCount;
    /** 当前阶段 */
    LoadMyPlanDetailsStageListApi.Bean mCurrentStage;
    /** 当前选择的训练项目 */
    public LoadMyPlanDetailsDrillListApi.Bean mCurrentSelectDrillProject;
    /**
     * Position of mCurrentSelectDrillProject inside mCurrentStage's drill list. getCurrentProject
     * sets it, and the drill-end event increments it. It is passed to every drill param as the
     * current index, next to the stage's project total.
     */
    int mCurrentSelectDrillProjectIndex;
    /** 是否自动开始训练下一项 */
    boolean isAutoStartNextDrill;

    /**
     * The bean travels under the key "data", which initData reads back with getSerializable, so
     * both sides must use the same key.
     */
    public static void start(Context context, LoadMyPlanListApi.Bean bean) {
        Intent intent = new Intent(context, MyPlanDetailsActivity.class);
        intent.putExtra("data", bean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_plan_details_activity;
    }

    @Override
    protected void initView() {
        layout_content = findViewById(R.id.layout_content);

        tv_my_plan_count = findViewById(R.id.tv_my_plan_count);
        tv_my_plan_time = findViewById(R.id.tv_my_plan_time);
        recycler_view = findViewById(R.id.recycler_view);

        mMyPlanDetailsAdapter = new MyPlanDetailsAdapter(this);
        recycler_view.setAdapter(mMyPlanDetailsAdapter);

        setOnClickListener(R.id.btn_start);
    }

    /**
     * Runs when the user comes back from a drill activity, so the counts, times and completed
     * flags fetched by initData reflect the progress just made; mPlanBean is kept, not re-read
     * from the intent.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // 刷新数据 更新计划
        initData();
    }

    @Override
    protected void initData() {
        // Only the first call reads the extra; later calls keep the bean that the last detail
        // reply stored.
        if (mPlanBean == null) {
            mPlanBean = getSerializable("data");
        }
        setTitle(mPlanBean.getTbidocmentschemeDesc());

        // The two requests run in parallel, so the stage request below uses the scheme code of
        // mPlanBean as it is now, not the one this reply will store.
        EasyHttp.post(this)
                .api(new LoadMyPlanDetailsApi(LoginUtils.readUserInfo().getPersonphone(), mPlanBean.getTbidocmentschemeCode()))
                .request(new HttpCallback<HttpData<List<LoadMyPlanDetailsApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<LoadMyPlanDetailsApi.Bean>> data) {
                        // If the reply list is empty or missing, the exception is caught and the
                        // previous mPlanBean stays, so the labels below are built from it.
                        try {
                            mPlanBean = data.getData().get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Remaining stages are total minus done, shown no lower than zero: total 8
                        // and done 3 show 5, total 5 and done 6 show 0.
                        int residueCount = mPlanBean.getTbidocmentschemeStageqty() - mPlanBean.getTbidocmentschemeDonestageqty();
                        SpanUtils.with(tv_my_plan_count)
                                .append(StringUtils.getString(R.string.my_plan_residue_count))
                                .append(String.valueOf(Math.max(residueCount, 0)))
                                .setForegroundColor(ColorUtils.getColor(R.color.common_accent_red_color))
                                .append(StringUtils.getString(R.string.record_count))
                                .create();

                        // Remaining time is total long time minus done long time, formatted by
                        // MyUtils.ms2TimeStr and coloured the same accent red as the count.
                        String residueTime = MyUtils.ms2TimeStr(mPlanBean.getTbidocmentschemeLongtime() - mPlanBean.getTbidocmentschemeDonelongtime());


                        SpanUtils.with(tv_my_plan_time)
                                .append(StringUtils.getString(R.string.my_plan_residue_time))
                                .append(residueTime)
                                .setForegroundColor(ColorUtils.getColor(R.color.common_accent_red_color))
                                .create();
                    }

                });

        EasyHttp.post(this)
                .api(new LoadMyPlanDetailsStageListApi(LoginUtils.readUserInfo().getPersonphone(), String.valueOf(mPlanBean.getTbidocmentschemeCode())))
                .request(new HttpCallback<HttpData<List<LoadMyPlanDetailsStageListApi.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<LoadMyPlanDetailsStageListApi.Bean>> data) {
                        // The adapter must hold the stages before the next two calls, because
                        // scrollToCurrentStage reads the adapter data and the drill loader writes
                        // into these same stage beans.
                        mMyPlanDetailsAdapter.setData(data.getData());

                        // 自动滚动到当前阶段
                        scrollToCurrentStage();
                        // 加载阶段下的训练项目
                        loadPlanDrillProject(data.getData());

                    }
                });
    }

    /** 加载阶段下的训练项目 */
    private void loadPlanDrillProject(List<LoadMyPlanDetailsStageListApi.Bean> data) {
        // Reset on every call so that a refresh from onRestart counts its own batch from zero
        // rather than adding to the previous one.
        loadPlanDrillProjectCount = 0;

        for (LoadMyPlanDetailsStageListApi.Bean plan : data) {

            // One request per stage; replies may come back in any order, but each writes only into
            // the stage bean captured by its own loop variable.
            EasyHttp.post(this)
                    .api(new LoadMyPlanDetailsDrillListApi(LoginUtils.readUserInfo().getPersonphone(), plan.getTbidocmentschemestageCode()))
                    .request(new HttpCallback<HttpData<List<LoadMyPlanDetailsDrillListApi.Bean>>>(this) {
                        @Override
                        public void onSucceed(HttpData<List<LoadMyPlanDetailsDrillListApi.Bean>> data) {
                            // The stage bean is the adapter's own item, so storing the list and
                            // notifying is enough to show its projects; getCurrentProject later
                            // reads this list.
                            plan.setDrillProjectList(data.getData());
                            mMyPlanDetailsAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onEnd(Call call) {
                            // Counting in onEnd rather than onSucceed makes failed requests count
                            // too, so the content still appears when some stages fail to load.
                            super.onEnd(call);

                            // Here data is the outer stage list, not the reply; with 3 stages the
                            // layout becomes visible on the third onEnd, whichever request that
                            // is.
                            loadPlanDrillProjectCount++;
                            // 当所有的阶段，训练项目 加载完毕之后显示数据
                            if (loadPlanDrillProjectCount == data.size()) {
                                layout_content.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /** 自动滚动到当前阶段 */
    private void scrollToCurrentStage() {
        // 滚动到当前阶段
        int currentStageIndex = getCurrentStageIndex();
        // A result of -1 means no adapter data or every stage completed, and then the list is not
        // scrolled.
        if (currentStageIndex >= 0) {
            recycler_view.smoothScrollToPosition(currentStageIndex);
        }
    }

    /** 获取当前未完成阶段的索引 */
    private int getCurrentStageIndex() {
        // Returns the first stage whose isCompleted is false; for stages [done, done, open, open]
        // the result is 2.
        if (mMyPlanDetailsAdapter.getData() != null) {
            for (int i = 0; i < mMyPlanDetailsAdapter.getData().size(); i++) {
                LoadMyPlanDetailsStageListApi.Bean bean = mMyPlanDetailsAdapter.getData().get(i);
                if (!bean.isCompleted()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** 获取 当前未完成的项目 */
    private LoadMyPlanDetailsDrillListApi.Bean getCurrentProject(LoadMyPlanDetailsStageListApi.Bean stage) {
        // Besides returning the first unfinished project, this records its position in
        // mCurrentSelectDrillProjectIndex; on a null stage, a missing list or all projects
        // completed it returns null and leaves the index unchanged.
        if (stage != null) {
            List<LoadMyPlanDetailsDrillListApi.Bean> projectList = stage.getDrillProjectList();
            if (projectList != null) {

                for (int i = 0; i < projectList.size(); i++) {
                    LoadMyPlanDetailsDrillListApi.Bean project = projectList.get(i);
                    if (!project.isCompleted()) {
                        mCurrentSelectDrillProjectIndex = i; // 记录当前选择项目索引
                        return project;
                    }
                }
            }
        }

        return null;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Only btn_start is registered in initView, so other ids fall to the default branch.
        switch (v.getId()) {
            case R.id.btn_start:
                // getCurrentStageIndex scans the adapter again here and below; both scans give the
                // same index as long as the adapter data is unchanged.
                if (getCurrentStageIndex() >= 0) {

                    // 获取当前的阶段
                    mCurrentStage = mMyPlanDetailsAdapter.getData().get(getCurrentStageIndex());

                    // 获取当前的项目（未完成）
                    mCurrentSelectDrillProject = getCurrentProject(mCurrentStage);
                    // A null project, for example when this stage's drill list has not loaded yet
                    // or all of its projects are completed, falls through to break with no toast
                    // and no request.
                    if (mCurrentSelectDrillProject != null) {
                        LogUtils.d("当前未完成阶段：" + mCurrentStage.getTbidocmentschemestageDesc(), "未完成项目：" + mCurrentSelectDrillProject.tbidocmentschemestageprojectDesc);

                        // 查询训练间隔时间，成功后开始训练
                        EasyHttp.post(this)
                                .api(new DrillIntervalTimeApi(mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemecode, "SCHEME"))
                                .request(new HttpCallback<HttpData<DrillIntervalTimeApi.Bean>>(this) {
                                    // The reply body is not read; its only effect is that
                                    // startDrill runs when the request succeeds and not otherwise.
                                    @Override
                                    public void onSucceed(HttpData<DrillIntervalTimeApi.Bean> data) {
                                        startDrill();
                                    }
                                });

                        // Returning here skips the break; the drill is started later by the
                        // callback, not in this click.
                        return;
                    }

                } else {
                    // 已完成
                    toast(R.string.my_plan_stage_complete);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void startDrill() {
        // When MyUtils.checkConnectFunction returns false for this project type, nothing is sent
        // or opened.
        if (!MyUtils.checkConnectFunction(mCurrentSelectDrillProject.getProjectTypeId())) {
            return;
        }

        // The EMG parameters are built for every type but only the EMG branches below use them;
        // each of those branches sets its own drill type before starting.
        EMGDrillParam emgDrillParam = new EMGDrillParam(true);
        emgDrillParam.setSchemeProjectTotalCount(mCurrentStage.getDrillProjectList().size());
        emgDrillParam.setSchemeProjectCurrentIndex(mCurrentSelectDrillProjectIndex);
        emgDrillParam.setDrillName(mCurrentSelectDrillProject.tbidocmentschemestageprojectDesc);
        emgDrillParam.setProjectCode(String.valueOf(mCurrentSelectDrillProject.getProjectCode()));
        emgDrillParam.setProjectKind(mPlanBean.getTbidocmentschemeKind());
        emgDrillParam.setProjectTypeId(Integer.parseInt(mCurrentSelectDrillProject.getProjectTypeId()));
        emgDrillParam.setDrillTime(mCurrentSelectDrillProject.tbidocmentschemestageprojectLongtime);
        emgDrillParam.setSchemeCode(mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemecode);
        emgDrillParam.setSchemeStageCode(mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemestagecode);
        emgDrillParam.setSchemeStageProjectCode(mCurrentSelectDrillProject.tbidocmentschemestageprojectCode);
        emgDrillParam.setSchemeTcocomparitionCode(mPlanBean.getTcocomparitionCode());
        emgDrillParam.setTitle(mCurrentSelectDrillProject.tbidocmentschemestageprojectDesc);

        // Only the first custom parameter is attached; any further entries are ignored for EMG
        // drills.
        List<ProjectParamBean> projectParam = mCurrentSelectDrillProject.getCustomParams();
        if (!projectParam.isEmpty()) {
            emgDrillParam.setProjectParam(projectParam.get(0));
        }

        // Both switch commands go out before the type is examined, so they are sent even for the
        // recovery branch that returns early and for unsupported types.
        CommandUtils.sendSwitchMode(mCurrentSelectDrillProject.getProjectTypeId());
        CommandUtils.sendSwitchTypeProject(mCurrentSelectDrillProject.getProjectTypeId());
        switch (mCurrentSelectDrillProject.getProjectTypeId()) {
            case "1001":
            case "3101":
            case "3105":
            case "3106":
            case "3107":
            case "3108":
            case "3109":
                // Stress types get their own parameter object with the stress drill type looked up
                // by MyUtils.getStressDrillTypeById and the full custom parameter list rather than
                // just the first entry.
                StressDrillParam stressDrillParam = new StressDrillParam(true
                        , mCurrentStage.getDrillProjectList().size()
                        , mCurrentSelectDrillProjectIndex
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDesc
                        , String.valueOf(mCurrentSelectDrillProject.getProjectCode())
                        , mPlanBean.getTbidocmentschemeKind()
                        , Integer.parseInt(mCurrentSelectDrillProject.getProjectTypeId())
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectLongtime
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemecode
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemestagecode
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectCode
                        , mPlanBean.getTcocomparitionCode()
                        , MyUtils.getStressDrillTypeById(mCurrentSelectDrillProject.getProjectTypeId())
                        , mCurrentSelectDrillProject.getCustomParams()
                );
                StressDrillActivity.start(getContext(), stressDrillParam);
                break;

            // Type 1101 opens the EMG drill with drill type 4 and 1102 with drill type 5; the
            // other EMG types below use 1, 2 and 3.
            case "1101":
                emgDrillParam.setDrillType(4);
                EMGDrillActivity.start(getContext(), emgDrillParam);
                break;
            case "1102":
                emgDrillParam.setDrillType(5);
                EMGDrillActivity.start(getContext(), emgDrillParam);
                break;

            case "2001":
            case "2101":
            case "2201":
                // Recovery types need the first custom parameter; without one a toast is shown and
                // nothing is opened, although the switch commands above were already sent.
                List<ProjectParamBean> projectParamBeans = mCurrentSelectDrillProject.getCustomParams();
                ProjectParamBean projectParamBean = null;
                if (!projectParamBeans.isEmpty()) {
                    projectParamBean = projectParamBeans.get(0);
                }
                if (projectParamBean == null) {
                    toast(StringUtils.getString(R.string.error_null_param));
                    return;
                }
                // Channel, wave mode and preset from that parameter are sent to the device before
                // the recovery activity opens.
                CommandUtils.sendSwitchProject(
                        projectParamBean.channel
                        , projectParamBean.wavemode
                        , projectParamBean.preset);

                // Unlike the other branches, the project code comes from the stage-project project
                // code field, and 0L is passed right after the drill long time.
                RecoveryDrillParam recoveryDrillParam = new RecoveryDrillParam(true
                        , mCurrentStage.getDrillProjectList().size()
                        , mCurrentSelectDrillProjectIndex
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDesc
                        , String.valueOf(mCurrentSelectDrillProject.tbidocmentschemestageprojectProjectcode)
                        , mPlanBean.getTbidocmentschemeKind()
                        , Integer.parseInt(mCurrentSelectDrillProject.getProjectTypeId())
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectLongtime
                        , 0L
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemecode
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemestagecode
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectCode
                        , mPlanBean.getTcocomparitionCode()
                        , projectParamBean
                );
                // The type id is passed as a separate argument as well as inside the parameter
                // object.
                RecoveryDrillActivity.start(getContext(), mCurrentSelectDrillProject.getProjectTypeId(),
                        recoveryDrillParam);
                break;

            case "3103":
                // 3103 opens the shark game with mode 0 and 3205 with mode 1; the bear game gets 2
                // for 3104 and 3 for 3206. All four pass 0L where the other branches pass the
                // drill long time.
                SharkGameActivity.start(getContext(), 0, new BaseDrillParam(true
                        , mCurrentStage.getDrillProjectList().size()
                        , mCurrentSelectDrillProjectIndex
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDesc
                        , String.valueOf(mCurrentSelectDrillProject.getProjectCode())
                        , mPlanBean.getTbidocmentschemeKind()
                        , Integer.parseInt(mCurrentSelectDrillProject.getProjectTypeId())
                        , 0L
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemecode
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemestagecode
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectCode));
                break;
            case "3104":
                BearGameActivity.start(getContext(), 2, new BaseDrillParam(true
                        , mCurrentStage.getDrillProjectList().size()
                        , mCurrentSelectDrillProjectIndex
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDesc
                        , String.valueOf(mCurrentSelectDrillProject.getProjectCode())
                        , mPlanBean.getTbidocmentschemeKind()
                        , Integer.parseInt(mCurrentSelectDrillProject.getProjectTypeId())
                        , 0L
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemecode
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemestagecode
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectCode));
                break;

            case "3201":
            case "3202":
            case "3203":
                emgDrillParam.setDrillType(1);
                EMGDrillActivity.start(getContext(), emgDrillParam);
                break;
            case "3204":
                // Same as 3201 to 3203, but the custom parameter is replaced by one built from 52
                // and the project code.
                emgDrillParam.setProjectParam(new ProjectParamBean(52, mCurrentSelectDrillProject.getTbidocmentschemestageprojectProjectcode()));
                emgDrillParam.setDrillType(1);
                EMGDrillActivity.start(getContext(), emgDrillParam);
                break;

            case "3205":
                SharkGameActivity.start(getContext(), 1, new BaseDrillParam(true
                        , mCurrentStage.getDrillProjectList().size()
                        , mCurrentSelectDrillProjectIndex
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDesc
                        , String.valueOf(mCurrentSelectDrillProject.getProjectCode())
                        , mPlanBean.getTbidocmentschemeKind()
                        , Integer.parseInt(mCurrentSelectDrillProject.getProjectTypeId())
                        , 0L
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemecode
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemestagecode
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectCode));
                break;
            case "3206":
                BearGameActivity.start(getContext(), 3, new BaseDrillParam(true
                        , mCurrentStage.getDrillProjectList().size()
                        , mCurrentSelectDrillProjectIndex
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDesc
                        , String.valueOf(mCurrentSelectDrillProject.getProjectCode())
                        , mPlanBean.getTbidocmentschemeKind()
                        , Integer.parseInt(mCurrentSelectDrillProject.getProjectTypeId())
                        , 0L
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemecode
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectDocmentschemestagecode
                        , mCurrentSelectDrillProject.tbidocmentschemestageprojectCode));
                break;

            case "3301":
            case "3302":
                emgDrillParam.setDrillType(3);
                EMGDrillActivity.start(getContext(), emgDrillParam);
                break;
            case "3401":
                emgDrillParam.setDrillType(2);
                EMGDrillActivity.start(getContext(), emgDrillParam);
                break;
            // Any type id not listed above only shows a toast naming the project.
            default:
                toast(StringUtils.getString(R.string.no_support_s, mCurrentSelectDrillProject.tbidocmentschemestageprojectDesc));
                break;
        }
    }

    /**
     * Picks up an auto start that was deferred because a drill window was showing; the flag stays
     * set, so a later intent retries, when the base connection check fails.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (isAutoStartNextDrill) {
            if (mCurrentSelectDrillProject != null) {
                if (checkConnectFunction(mCurrentSelectDrillProject.getProjectTypeId())) {
                    startDrill();
                    isAutoStartNextDrill = false;
                }
            }
        }
    }

    /**
     * Only type 2005 is handled here; other types go only to the base handler.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        switch (event.type) {
            // 训练结束
            case 2005:
                // The event data is read as a Boolean; true means the drill was finished, and only
                // then does the plan move on.
                Boolean isCompleteCountAction = (Boolean) event.data;
                if (isCompleteCountAction) {
                    // 自动模式下开始下个训练
                    mCurrentSelectDrillProjectIndex++;
                    if (mCurrentSelectDrillProjectIndex < mCurrentStage.getDrillProjectList().size()) {

                        // 获取下一个项目
                        mCurrentSelectDrillProject = mCurrentStage.getDrillProjectList().get(mCurrentSelectDrillProjectIndex);
                        // When no drill window is showing the next drill starts right away.
                        // Otherwise the flag is set and onNewIntent starts it later.
                        if (!DrillWindow.isShow()) {
                            isAutoStartNextDrill = false;
                            // 稍作延迟后开始下一项训练
                            new Thread(() -> {
                                // The 50 ms wait runs on a background thread so the UI thread is
                                // not blocked; startDrill itself is posted back to the UI thread
                                // because it starts activities and shows toasts.
                                SystemClock.sleep(50);
                                runOnUiThread(this::startDrill);
                            }).start();
                        } else {
                            isAutoStartNextDrill = true;
                        }
                    }
                }
                break;
        }
    }
}
