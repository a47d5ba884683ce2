/*
 * Shows one drill category, picked by the "type" intent extra. It builds a parent/child project
 * list from RSUtils.getTrainList, selects the first entry at each level, and asks the server for
 * that project's pictures, description, duration, frequency and notice. Each selection change in
 * the project view goes through managerSelectModel, which rewrites the shared fields projectModel,
 * tabProjectType and drillName, updates the title and reloads the project data. Type "5000" also
 * fetches the last assessment grade for the report card. The start button runs network and
 * consumable checks before authApiConsumable launches a drill screen from the shared selection and
 * the last loaded apiPractiseProject.
 */
package com.taltavel.ck.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.utils.LogUtils;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.ck.app.RSAppActivity;
import com.taltavel.ck.http.RSApiManager;
import com.taltavel.ck.http.api.RSApiConsumable;
import com.taltavel.ck.http.api.RSApiPractiseProject;
import com.taltavel.ck.http.api.RSApiPractiseProjectResponse;
import com.taltavel.ck.http.api.RSApiTrainModel;
import com.taltavel.ck.http.api.RSApiTrainModelResponse;
import com.taltavel.ck.model.RSTrainModel;
import com.taltavel.ck.model.RSTrainType;
import com.taltavel.ck.ui.common.bean.RSEMGDrillParam;
import com.taltavel.ck.ui.common.bean.RSLoadDrillPojectBean;
import com.taltavel.ck.ui.common.bean.RSRecoveryDrillParam;
import com.taltavel.ck.ui.drill.adapter.RSBannerAdapter;
import com.taltavel.ck.ui.drill.other.RSUtils;
import com.taltavel.ck.ui.drill.widget.RSTrainingProjectView;
import com.taltavel.ck.ui.record.activity.RSRecordActivity;
import com.taltavel.ck.ui.record.activity.RSjdpdjRecordActivity;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.MYTools;
import com.taltavel.ck.widget.CKToast;
import com.taltavel.ck.widget.ExpandCollapseButton;
import com.taltavel.ck.widget.ExpandableTextView;
import com.taltavel.net.AppConfig;
import com.taltavel.net.MineApiProvider;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class RSDrillEntryActivity extends RSAppActivity {
    private TextView navigation_bar_title;
    private LinearLayout ll_drill_view;//训练列表
    private RelativeLayout ll_report_view;//康复评估报告
    private LinearLayout ll_start_play; //开始训练
    private LinearLayout ll_history;//训练历史记录
    private RSTrainingProjectView ll_train_project; //训练项目
    private Banner banner; //轮播图
    /**
     * Assigned only by a successful getPractiseProject response, so it stays null until the first
     * one arrives and otherwise holds the most recent one.
     */
    public RSApiPractiseProject apiPractiseProject; //训练项目接口实体
    /**
     * Replaced as a whole by initTrain; managerSelectModel reads its size to decide whether to set
     * the title.
     */
    public ArrayList<RSTrainModel> trains = new ArrayList<>();//父项目列表
    /**
     * Rewritten on every managerSelectModel call and null when the list is empty; the 5000 and
     * 2000 launch branches read its fields directly.
     */
    public RSTrainModel projectModel; //当前父项目
    public RSTrainType tabProjectType; //选中的子项目
    private ExpandCollapseButton expandCollapseButton;
    private ExpandableTextView et_text_view;
    private TextView time_title,time_text;
    private TextView frequency_text;
    private ExpandableTextView et_text_warn_view;
    private ExpandCollapseButton expandCollapseWarnButton;
    /**
     * Display name passed to the 2000 and 3000 launch params: a child project name after
     * managerSelectModel, or "parent-child" after getTypeId.
     */
    private String drillName;

    /**
     * Callers must pass a non-null type, because every getDrillType caller calls equals on it;
     * name may be null and is then skipped in initData.
     */
    public static void start(Context context,String type,String name) {
        Intent starter = new Intent(context, RSDrillEntryActivity.class);
        starter.putExtra("type", type);//父项目类型
        starter.putExtra("name", name);//父项目名称
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rs_drill_entry_activity;
    }

    @Override
    protected void quit() {
        super.quit();
        finish();
    }

    @Override
    protected void initView() {
        //设置状态栏背景颜色
        ImmersionBar.with(this)
                .statusBarColor(R.color.view_bg)
                .init();
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));
        navigation_bar_title = findViewById(R.id.tv_basetitle_cetener);
        // The back arrow uses quit(), so it runs the base class quit logic before finish() just as
        // other quit paths do.
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(v -> quit());
        ll_start_play = findViewById(R.id.ll_start_play);
        ll_history = findViewById(R.id.ll_history);
        ll_drill_view = findViewById(R.id.ll_drill_view);
        setOnClickListener(ll_start_play,ll_history);

        ll_train_project = findViewById(R.id.ll_train_project);
        // The view passes back the whole list with its isSelect flags already updated, and
        // managerSelectModel reads the selection from those flags, not from position or
        // childPosition.
        ll_train_project.setOnTrainClickListener(new RSTrainingProjectView.OnTrainClickListener() {
            @Override
            public void onItemClick(List<RSTrainModel> trainsDatas, RSTrainModel model, int position, Integer childPosition) {
                managerSelectModel(trainsDatas);
            }
        });
        banner = findViewById(R.id.banner);
        // numberIndicator is declared further down, near startDrill.
        numberIndicator = findViewById(R.id.externalNumberIndicator);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
            }
        });
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows a one-based page count; for example, index 0 of 3 pictures shows "1/3".
                numberIndicator.setText(String.format("%d/%d", position + 1, banner.getItemCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        expandCollapseButton = findViewById(R.id.expandCollapseButton);
        // Edit the expand collapse button style
        expandCollapseButton.setShowBackground(false);
        expandCollapseButton.setTextColor(Color.parseColor("#333333"));
        expandCollapseButton.setArrowColor(Color.parseColor("#333333"));
        expandCollapseButton.setTextSize(12);
        // A tap on the button flips the text view, and the text view's listener below feeds the
        // resulting state back to the button, so the two stay in step.
        expandCollapseButton.setOnStateChangeListener(new ExpandCollapseButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(ExpandCollapseButton.State state, boolean systemAction) {
                et_text_view.toggleExpanded();
            }
        });
        et_text_view = findViewById(R.id.et_text_view);
        et_text_view.setMaxLines(4);
        et_text_view.setTextSize(13);
        et_text_view.setTextColor(Color.parseColor("#777777"));
        et_text_view.setLineSpacing(8);
        et_text_view.setOnStateChangeListener(new ExpandableTextView.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean overflow, boolean expanded) {
                // The button appears only when the text overflows the 4-line limit set below;
                // short descriptions hide it.
                expandCollapseButton.setVisibility(overflow ? View.VISIBLE : View.GONE);
                expandCollapseButton.setState(expanded ? ExpandCollapseButton.State.EXPANDED : ExpandCollapseButton.State.COLLAPSED, false);
            }
        });

        time_title = findViewById(R.id.time_title);
        time_text = findViewById(R.id.time_text);
        frequency_text = findViewById(R.id.frequency_text);



        // Same button/text pairing as above, applied to the course notice text.
        expandCollapseWarnButton = findViewById(R.id.expandCollapseWarnButton);
        // Edit the expand collapse button style
        expandCollapseWarnButton.setShowBackground(false);
        expandCollapseWarnButton.setTextColor(Color.parseColor("#333333"));
        expandCollapseWarnButton.setArrowColor(Color.parseColor("#333333"));
        expandCollapseWarnButton.setTextSize(12);
        expandCollapseWarnButton.setOnStateChangeListener(new ExpandCollapseButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(ExpandCollapseButton.State state, boolean systemAction) {
                et_text_warn_view.toggleExpanded();
            }
        });
        et_text_warn_view = findViewById(R.id.et_text_warn_view);
        et_text_warn_view.setMaxLines(4);
        et_text_warn_view.setTextSize(13);
        et_text_warn_view.setTextColor(Color.parseColor("#777777"));
        et_text_warn_view.setLineSpacing(8);
        et_text_warn_view.setOnStateChangeListener(new ExpandableTextView.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean overflow, boolean expanded) {
                expandCollapseWarnButton.setVisibility(overflow ? View.VISIBLE : View.GONE);
                expandCollapseWarnButton.setState(expanded ? ExpandCollapseButton.State.EXPANDED : ExpandCollapseButton.State.COLLAPSED, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered through setOnClickListener reach this method.
        if(v.getId() == R.id.ll_start_play) {
            startAction();
        }else if(v.getId() == R.id.ll_history) {
            //训练数据列表
            recordInfo();
        }
    }

    private void recordInfo() {
        // Type "5000" opens a separate record screen; every other type shares RSRecordActivity.
        if(getDrillType().equals("5000")){
            RSjdpdjRecordActivity.start(this,getDrillType());
            return;
        }
        RSRecordActivity.start(this,getDrillType());
    }

    private String getDrillType(){
        // Reads the extra again on each call rather than caching it; a missing "type" gives null,
        // which breaks the equals checks throughout.
        return getIntent().getStringExtra("type");
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent event) {
        switch (event.type){
            case 72005:{
                // The cast assumes event 72005 always carries a Boolean; any other event type is
                // ignored.
                boolean saveResult = (boolean) event.data;
                if (saveResult) {
                    LogUtils.e("onRSMessageEvent:RS_DRILL_COMPLETE_SAVE");
                }
                break;
            }
        }
    }

    @Override
    protected void initData() {
        String name = getIntent().getStringExtra("name");
        if(name !=null){
            // This is only the initial title: when the project list is not empty,
            // managerSelectModel replaces it at the end of initTrain.
            mTitle.setText(name);
        }
        // Only type "5000" loads the assessment report and uses the assessment wording; initTrain
        // then runs for every type and triggers the first project request.
        if(getDrillType().equals("5000")){
            loadPDJData();
            ((TextView)findViewById(R.id.tv_btn)).setText("准备就绪,进入评估");
            navigation_bar_title.setText("安诊达肌电盆底肌评估");
        }else{
            ((TextView)findViewById(R.id.tv_btn)).setText("准备就绪,进行训练");
        }
        initTrain();
    }

    private void loadPDJData() {
        // Errors are ignored and a failed response is skipped, so the report card keeps its layout
        // visibility until a successful response arrives.
        MineApiProvider.getInstance().getLastAssessGrade(Application.userToken(), new Observer<RSApiTrainModelResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RSApiTrainModelResponse response) {
                if (response.isSuccess()) {
                    apiTrainModel = response.data;
                    reloadReportView();
                }
            }
        });
    }


    public RSApiTrainModel apiTrainModel;
    public void reloadReportView() {
        // The card appears only with assessment data and type "5000"; the time is beginDate and
        // beginTime joined with no separator.
        if(apiTrainModel!=null && getDrillType().equals("5000")){
            findViewById(R.id.ll_report_view).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_assessResult)).setText(apiTrainModel.assessResult);
            ((TextView)findViewById(R.id.tv_assessText)).setText(apiTrainModel.assessText);
            ((TextView)findViewById(R.id.tv_assessTime)).setText(apiTrainModel.beginDate+apiTrainModel.beginTime);
        }else{
            findViewById(R.id.ll_report_view).setVisibility(View.GONE);
        }
    }

    /**
     * Gives a known default selection: the first parent and its first child are selected and every
     * other flag is cleared. For example, [A(a1,a2), B(b1)] leaves A and a1 selected.
     */
    public void initTrain() {
        trains = RSUtils.getTrainList(getDrillType());
        //设置默认第一项 选中
        for (int i = 0; i < trains.size(); i++) {
            RSTrainModel trainModel = trains.get(i);
            if (i == 0) {
                trainModel.isSelect = true;
                if (trainModel.projects.size() > 0) {
                    for (int j = 0; j < trainModel.projects.size(); j++) {
                        RSTrainType tr = trainModel.projects.get(j);
                        if (j == 0) {
                            tr.setSelect(true);
                        } else {
                            tr.setSelect(false);
                        }
                    }
                }

            } else {
                trainModel.isSelect = false;
                if (trainModel.projects.size() > 0) {
                    for (int j = 0; j < trainModel.projects.size(); j++) {
                        RSTrainType tr = trainModel.projects.get(j);
                        tr.setSelect(false);
                    }
                }
            }
        }
        // An empty list hides the drill section, but managerSelectModel still runs and requests
        // project data with no selection.
        if (trains != null && trains.size() > 0) {
            ll_train_project.setData(trains);
            ll_drill_view.setVisibility(View.VISIBLE);
        } else {
            ll_drill_view.setVisibility(View.GONE);
        }
        managerSelectModel(trains);
    }

    private void managerSelectModel(List<RSTrainModel> trainsDatas) {
        //选中的父目录，无选中项时取最后一项
        RSTrainModel selectM = null;
        // The loop stops at the first selected parent. If no parent is selected, selectM ends on
        // the last element, and it stays null only for an empty list.
        for (int i = 0; i < trainsDatas.size(); i++) {
            selectM = trainsDatas.get(i);
            if (selectM.isSelect) {
                break;
            }
        }

        // The title is built as "parent-child": parent "X" with child "Y" gives the title "X-Y",
        // while drillName ends up as just "Y".
        String name = "";
        projectModel = null;
        if (selectM != null) {
            projectModel = selectM;
            drillName = selectM.drillName;
            name = selectM.drillName;
        }
        // Both selections are cleared before they are recomputed, so a stale child from an earlier
        // parent cannot carry over.
        tabProjectType = null;
        RSTrainType trainType = null;
        if (projectModel != null && projectModel.projects.size() > 0) {
            //选中的子目录，无选中项时取最后一项
            for (int i = 0; i < projectModel.projects.size(); i++) {
                trainType = projectModel.projects.get(i);
                if (trainType.isSelect()) {
                    break;
                }
            }
        }

        if (trainType != null) {
            tabProjectType = trainType;
            drillName = trainType.getProjectName();
            name = name + "-" + tabProjectType.getProjectName();
        }

        // This checks the field trains rather than the argument; both are the same list when
        // called from initTrain.
        if (trains.size() > 0) {
            mTitle.setText(name);
        }
        loadProjectData();
    }


    public void loadProjectData() {
        // typeId and projectName are chosen by drill type. "5000" uses the parent's typeId (or
        // "1101") and "1000" always uses "2101", both with projectName "0". Other types use the
        // selected child's typeId, or else the parent's typeId plus its drillName unless that
        // typeId is "3401", or else empty strings.
        String typeId = "";
        String projectName = "0";
        String drillType = getDrillType();
        if (drillType.equals("5000")) {
            if (projectModel != null) {
                typeId = projectModel.typeId;
            } else {
                typeId = "1101";
            }
        } else if (drillType.equals("1000")) {
            typeId = "2101";
        } else {
            if (tabProjectType != null) {
                typeId = String.valueOf(tabProjectType.getTypeId());
            } else {
                if (projectModel != null) {
                    typeId = projectModel.typeId;
                    if (!typeId.equals("3401")) {
                        projectName = projectModel.drillName;
                    }
                } else {
                    //默认
                    projectName = "";
                    typeId = "";
                }
            }
        }
        // Each selection change sends a new request, and the screen shows whichever successful
        // response is handled last; failures leave the previous data in place.
        MineApiProvider.getInstance().getPractiseProject(Application.userToken(), typeId, projectName, new Observer<RSApiPractiseProjectResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RSApiPractiseProjectResponse response) {
                if (!response.isSuccess()) return;
                apiPractiseProject = response.data;
                initDrillEntryApp();
            }
        });
    }

    public void initDrillEntryApp(){
        // The banner is shown only when there are pictures, and a fresh adapter is set on each
        // reload.
        if (apiPractiseProject != null && apiPractiseProject.getPicList().size()>0) {
            findViewById(R.id.rl_banner).setVisibility(View.VISIBLE);
            RSBannerAdapter adapter = new RSBannerAdapter(apiPractiseProject.getPicList());
            banner.setAdapter(adapter);
        }else{
            findViewById(R.id.rl_banner).setVisibility(View.GONE);
        }
        et_text_view.setText(apiPractiseProject.getCourseDesc());
        // Type "5000" labels the duration as assessment time; all other types label it as training
        // time.
        if(getDrillType().equals("5000")){
            time_title.setText("评估时间");
        }else{
            time_title.setText("训练时间");
        }
        // getTimes is turned into display text by RSUtils.drillTimeFormater; authApiConsumable
        // passes the same raw value to the recovery and "3000" drills.
        String drillTime = RSUtils.drillTimeFormater(apiPractiseProject.getTimes());
        time_text.setText(drillTime);

        frequency_text.setText(apiPractiseProject.getFreq());
        et_text_warn_view.setText(apiPractiseProject.getCourseNotice());
    }

    private TextView numberIndicator;
    private void startDrill() {

    }

    private void startAction() {
        // The checks run in this order: connectivity first; then debug builds and type "1000" skip
        // the consumable check; every other case launches only when the consumable callback
        // reports isNet true.
        if (!MYTools.checkConnect(this)) {
            return;
        }
        if (AppConfig.isAppDebug()) {
            authApiConsumable();
            return;
        }
        if (getDrillType().equals("1000")) {
            authApiConsumable();
            return;
        }
        RSApiManager.getInstance().authApiConsumable(new RSApiManager.RSApiConsumableListener() {
            @Override
            public void onConsumableSuccess(boolean isNet, RSApiConsumable response) {
                if (isNet) {
                    authApiConsumable();
                } else {
                    // Without a bound consumable, a centred toast shows for 3000 ms and nothing
                    // launches.
                    CKToast.showWithText(getContext(), "请绑定耗材", CKToast.Position.CENTER, 3000);
                }
            }
        });
    }

    /**
     * Uses apiPractiseProject.getTimes() before any branch, so pressing start before the project
     * response arrives launches nothing. Each drill type launches exactly one
     * activity and returns. Types other than 5000/1000/2000/3000 launch nothing.
     */
    private void authApiConsumable() {
        String typeId = "";
        long time = 0L;
        RSEMGDrillParam param = null;
        if (apiPractiseProject == null) {
            return;
        }
        int times = apiPractiseProject.getTimes();

        final String drillType = getDrillType();
        if (drillType.equals("5000")) {
            // The assessment launch takes its duration and height from projectModel (planTime,
            // heightId), not from the fetched times.
            typeId = projectModel.typeId;
            long heightId = projectModel.heightId;
            param = RSLoadDrillPojectBean.getEmgProjectParam(drillType, typeId, "安诊达肌电盆底肌评估", projectModel.planTime, heightId);
            RSEMGDrillActivity.start(mActivity, typeId, param);
            return;
        }

        if (drillType.equals("1000")) {
            // Type "1000" uses a fixed type id and display name and ignores the current selection.
            typeId = RSUtils.RS_2101;
            RSRecoveryDrillParam param1 = RSLoadDrillPojectBean.getFzjRecoveryDrillParam(drillType, "腹直肌康复", times, RSUtils.RS_FBFZJ);
            RSRecoveryDrillActivity.start(mActivity, typeId, param1);
            return;
        }

        if (drillType.equals("2000")) {
            typeId = RSUtils.RS_2201;
            // Uses drillName from the last selection and the parent's tbaprojectCode.
            RSRecoveryDrillParam pdjParam = RSLoadDrillPojectBean.getPdjRecoveryDrillParam(drillType, drillName, times,projectModel.tbaprojectCode );
            RSRecoveryDrillActivity.start(mActivity, typeId, pdjParam);
            return;
        }

        if (drillType.equals("3000")) {
            // getTypeId must run before the param is built, because it rewrites drillName to
            // "parent-child", which the param then uses. time is still 0L here.
            typeId = getTypeId();
            param = RSLoadDrillPojectBean.getEmgProjectParam(drillType, typeId, drillName, times, time);
            RSEMGDrillActivity.start(mActivity, String.valueOf(typeId), param); //训练
        }
    }


    /**
     * Returns the first selected child of projectModel. The argument is used only for the
     * null/empty check; the loop reads projectModel.projects.
     */
    private RSTrainType getTrainType(List<RSTrainType> projects) {
        if (projects == null || projects.size() == 0) {
            return null;
        }

        for (int i = 0; i < projectModel.projects.size(); i++) {
            RSTrainType tr = projectModel.projects.get(i);
            if (tr.isSelect()) {
                return tr;
            }
        }
        return null;
    }


    //训练类型
    private String getTypeId() {
        // Resolution order: if the parent has children, the selected child's typeId is used ("0"
        // if none is selected) and drillName becomes "parent-child". If it has no children, the
        // parent's non-null typeId is used. Otherwise the result is "0".
        String typeId = "0";
        if (projectModel != null && projectModel.projects.size() > 0) {
            drillName = projectModel.drillName;
            RSTrainType trainType = getTrainType(projectModel.projects);
            if (trainType != null) {
                typeId = trainType.getTypeId();
                drillName = drillName + "-" + trainType.getProjectName();
            }
        } else if (projectModel != null && projectModel.typeId != null) {
            drillName = projectModel.drillName;
            return projectModel.typeId;
        }
        return typeId;
    }
}
