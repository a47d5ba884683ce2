/*
 * Shows a saved training assessment report: personal details, a five-axis radar chart, a
 * merged-cell result table and two line charts, with an option to export the whole report as an
 * image. start() puts practiseRecordId in the Intent, and initData() reads it and calls
 * loadData(). loadData() chains four requests in strict order: practise detail, then mother info,
 * then the curve JSON, then the report JSON. Each step begins only after the previous one
 * succeeds, and any failure goes to loadError(), whose retry restarts the whole chain. reloadUI()
 * fills every view from the four stored results, and the privacy toggle and the image export reuse
 * that same stored state.
 */
package com.taltavel.ck.ui.record.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.elnovo.yixiaozu.ShareUtils;
import com.blankj.utilcode.util.LogUtils;
import com.zensavik.ybl.base.BaseDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.app.model.LoginManager;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.checkutils.SimpleUtils;
import com.taltavel.ck.app.RSAppActivity;
import com.taltavel.ck.http.api.RSApiDrillResponse;
import com.taltavel.ck.http.api.RSApiJsonDrillData;
import com.taltavel.ck.http.api.RSApiTrainModel;
import com.taltavel.ck.http.api.RSApiTrainModelResponse;
import com.taltavel.ck.http.api.RSMotherUI;
import com.taltavel.ck.http.api.RSMotherUIResponse;
import com.taltavel.ck.manager.RSLineChartsManager;
import com.taltavel.ck.ui.common.bean.RSEmgAssessReportBean;
import com.taltavel.ck.ui.common.dialog.RSMessageDialog;
import com.taltavel.ck.ui.drill.other.RSTools;
import com.taltavel.ck.ui.drill.other.RSUtils;
import com.taltavel.ck.ui.record.adpater.RSSymptomDetailsAdapter;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.MYTools;
import com.taltavel.ck.utils.other.RSDialogUtils;
import com.taltavel.ck.utils.other.RSEmgReportTools;
import com.taltavel.ck.widget.WatermarkView;
import com.taltavel.ck.widget.YDAssessmentResultView;
import com.taltavel.ck.widget.YDRadarChartView.YDRadarChartData;
import com.taltavel.ck.widget.YDRadarChartView.YDRadarChartDataSet;
import com.taltavel.ck.widget.YDRadarChartView.YDRadarChartStyle;
import com.taltavel.ck.widget.YDRadarChartView.YDRadarChartView;
import com.taltavel.net.MineApiProvider;
import com.taltavel.net.OssService;
import com.taltavel.widget.ImageLoaderManager;
import com.taltavel.widget.MyNestedScrollView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

//盆底肌评估
public class RSJdpdjpgReportActivity extends RSAppActivity{
    /**
     * Root layout of the report; savePhotosDelayed captures it as the bitmap, and it is the parent
     * the watermark is added to and removed from.
     */
    private RelativeLayout mainLayout;
    private MyNestedScrollView scrollView;
    private LinearLayout ll_save_view;

    private LinearLayout ll_user_info;

    private ImageView iv_user_avator;
    private TextView tv_name;
    private TextView tv_tip;
    private TextView tv_age;
    private TextView tv_deliveryType;
    private TextView tv_deliveryDate;
    private TextView tv_hasSidecut;
    private TextView tv_hasMuscleRupture;
    private TextView tv_hasEvil;
    private TextView tv_otherSymptomtip;
    private LinearLayout ll_symptom;
    private RecyclerView rv_symptom;
    private RSSymptomDetailsAdapter mSymptomDetailsAdapter;

    private YDRadarChartView radarChartView; // 雷达图
    private YDRadarChartDataSet dataSet; // 数据

    private YDAssessmentResultView assessmentResultView; // 评估结果

    private RSLineChartsManager mChartsManager;
    private RSLineChartsManager mChartsManager2;

    /**
     * Record id read from the Intent extra of the same key; loadData() sends it with the user
     * token to fetch the practise detail.
     */
    private String practiseRecordId;
    /**
     * Set by the first request; later steps read curveUrl, reportUrl, projectType and the
     * assessment texts from it, so every later step depends on it being non-null.
     */
    private RSApiTrainModel mApiTrainModel; // 训练记录数据
    private RSMotherUI mMonthInfo; // 产妇信息
    private RSApiJsonDrillData mDrillData;        //曲线数据
    /**
     * Level and result strings for the table and radar chart; filled by the last request just
     * before reloadUI() runs.
     */
    private RSEmgAssessReportBean emgAssessReportBean;// 表格数据

    /**
     * Backing list for the symptom adapter; managerData() clears and refills it on every render.
     */
    private ArrayList<String> mSymptomDetailsModels = new ArrayList<>();
    TextView tv_assessResult, tv_assessText, tv_usedTime;
    /**
     * Stays null until createWatermarkView() runs after the report is shown; it is kept hidden
     * except during an image capture.
     */
    WatermarkView watermarkView;


    /**
     * True means the personal details are shown; false replaces them with "**" and hides the
     * symptom list.
     */
    boolean isPrivacyEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.rs_jdpdjpg_report_activity;
    }

    /**
     * Called from initView() to bind the report views before any data arrives.
     */
    private void initLayoutView(){
        scrollView = findViewById(R.id.my_ScrollView);
        mainLayout = findViewById(R.id.rl_layout);
        ll_user_info = findViewById(R.id.viewInclude);
        iv_user_avator = findViewById(R.id.iv_user_avator);
        tv_name = findViewById(R.id.tv_name);
        tv_tip = findViewById(R.id.tv_tip);
        // Each tap flips the privacy flag and re-renders the personal section from data already
        // loaded.
        tv_tip.setOnClickListener(view -> {
            togglePrivacy();
        });
        tv_age = findViewById(R.id.tv_age);
        tv_deliveryType = findViewById(R.id.tv_deliveryType);
        tv_deliveryDate = findViewById(R.id.tv_deliveryDate);
        tv_hasSidecut = findViewById(R.id.tv_hasSidecut);
        tv_hasMuscleRupture = findViewById(R.id.tv_hasMuscleRupture);
        tv_hasEvil = findViewById(R.id.tv_hasEvil);
        tv_otherSymptomtip = findViewById(R.id.tv_otherSymptomtip);
        ll_symptom = findViewById(R.id.ll_symptom);

        rv_symptom = findViewById(R.id.rv_symptom);
        // The RecyclerView shows nothing until it has a layout manager, so one is set here before
        // the adapter is attached in managerData().
        rv_symptom.setLayoutManager(new LinearLayoutManager(this));
        tv_assessResult = findViewById(R.id.tv_assessResult);
        tv_assessText = findViewById(R.id.tv_assessText);
        tv_usedTime = findViewById(R.id.tv_assessTime);
        radarChartView = findViewById(R.id.radar_chart_view);
        YDRadarChartStyle style = YDRadarChartStyle.defaultStyle();
        radarChartView.setStyle(style);

        assessmentResultView = findViewById(R.id.assessment_result_view);

        ll_save_view = findViewById(R.id.ll_save_view);
        // Registered so its clicks reach onClick below, which matches this id and starts the image
        // export.
        setOnClickListener(ll_save_view);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_save_view) {
            savePhoto();
        }
    }

    /**
     * Builds the watermark at most once, because later calls see a non-null field and do nothing.
     * Its height is read from mainLayout.getHeight() at call time, so the call is posted after
     * layout in reloadUI(). If it ran before layout, the height would be 0 and the watermark would
     * not cover the report. The view is brought to the front so it draws over the report content,
     * then hidden until an export.
     */
    private void createWatermarkView(ViewGroup viewGroup) {
        LogUtils.d("add watermark" + viewGroup.getHeight());
        if (watermarkView == null) {
            watermarkView = new WatermarkView(this, "示例品牌R7");
            watermarkView.setWatermarkTextSize(32f);
            watermarkView.setWatermarkAngle(-45f);
            watermarkView.setWatermarkSpacing(250f);
            // An alpha of 80 out of 255 leaves the text about one third opaque, so the report
            // stays readable under it.
            watermarkView.setWatermarkColor(Color.argb(80, 180, 186, 206));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    mainLayout.getHeight());
            // These alignment rules take effect only because the parent passed in is mainLayout, a
            // RelativeLayout; they pin the watermark to its top-left corner.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            watermarkView.setLayoutParams(layoutParams);
            LogUtils.d("add watermark" + watermarkView.getHeight());
            viewGroup.addView(watermarkView);
            watermarkView.bringToFront();
            watermarkView.setVisibility(View.GONE);
        }

    }

    /**
     * Detaches the watermark from mainLayout and clears the field, so a later
     * createWatermarkView() builds a new one.
     */
    private void removeWatermarkView(ViewGroup viewGroup) {
        if (watermarkView != null) {
            mainLayout.removeView(watermarkView);
            watermarkView = null;
        }
    }


    /**
     * The tip label is hidden so the toggle text is not captured, and the watermark is made
     * visible. The capture waits 50 ms so a frame with the watermark is drawn first; capturing at
     * once could miss it.
     */
    private void savePhoto() {
        tv_tip.setVisibility(View.GONE);
        watermarkView.setVisibility(View.VISIBLE);
        // 延迟绘制 确保水印显示出来
        postDelayed(this::savePhotosDelayed, 50);
    }

    /**
     * Captures mainLayout, which includes the visible watermark, and then restores the tip label
     * at once. If checkAndroidNotBelowN() is true and checkToastWeixinApp() returns false, the
     * bitmap goes to sendImageToWeiXinOs11. Otherwise it is saved to the gallery under the current
     * millisecond time, for example 1700000000000.jpg. The watermark is hidden again on both
     * paths.
     */
    private void savePhotosDelayed() {
        Bitmap bitmap = SimpleUtils.getBitmapByView(mainLayout);
        tv_tip.setVisibility(View.VISIBLE);
        runOnUiThread(() -> {
            if (ShareUtils.checkAndroidNotBelowN() && !ShareUtils.checkToastWeixinApp(this, false)) {
                ShareUtils.sendImageToWeiXinOs11(this, bitmap, 0);
            } else {
                if (SimpleUtils.saveImageToGallery(this, bitmap, System.currentTimeMillis() + ".jpg")) {
                    Toast.makeText(this, "已保存至系统相册", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
                }
            }
            watermarkView.setVisibility(View.GONE);
        });

    }

    /**
     * The label names the action the next tap performs: while details are shown it reads "隐藏个人信息".
     * managerData() then re-renders only the personal section from the stored mMonthInfo.
     */
    private void togglePrivacy() {
        isPrivacyEnabled = !isPrivacyEnabled;
        if (isPrivacyEnabled) {
            tv_tip.setText("隐藏个人信息");
        } else {
            tv_tip.setText("显示个人信息");
        }
        managerData();
    }


    @Override
    protected void initView() {
        // Colours the status bar and wires the title bar; the left icon closes the report.
        ImmersionBar.with(this).statusBarColor(R.color.rs_bar).init();
        View view = findViewById(R.id.rtl_normal_title);
        setUpNavigationBar(view);
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(view1 -> {
            finish();
        });

        findViewById(R.id.tv_setting).setOnClickListener(view12 -> {
            Toast.makeText(this, "分享", Toast.LENGTH_SHORT).show();
        });
        initLayoutView();
    }

    @Override
    protected void initData() {
        // The extra key must match the one written by start(); the id is stored before loadData()
        // needs it.
        Intent intent = getIntent();
        practiseRecordId = intent.getStringExtra("practiseRecordId");
        loadData();
    }

    /**
     * Every step of the load chain ends here on a network error or a failed response. The HUD is
     * dismissed first so the dialog is not covered. Confirm calls loadData() again, which repeats
     * all four requests from the beginning.
     */
    private void loadError() {
        dismissProgressHUD();
        RSDialogUtils.showConfirm(this, R.string.rs_title, R.string.rs_load_error, R.string.rs_retry, R.string.rs_cancel, new RSMessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                loadData();
            }
        });
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent event) {

    }

    /**
     * Launch helper; the extra key used here is the one initData() reads back.
     */
    public static void start(Context context, String practiseRecordId) {
        Intent intent = new Intent(context, RSJdpdjpgReportActivity.class);
        intent.putExtra("practiseRecordId", practiseRecordId);
        context.startActivity(intent);
    }

    /**
     * First of the four chained requests. The progress HUD shown here is dismissed only in
     * reloadUI() or loadError().
     */
    private void loadData() {
        String loadText = "样本科技盆底肌评估报告正在生成中....";
        showProgressHUD(this, loadText);

        MineApiProvider.getInstance().getPractiseDetail(Application.userToken(), practiseRecordId, new Observer<RSApiTrainModelResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadError();
            }

            @Override
            public void onNext(RSApiTrainModelResponse response) {
                // On success the detail is stored before monthInfo() starts, because the two curve
                // and report steps read their URLs from it.
                if (response.isSuccess()) {
                    mApiTrainModel = response.data;
                    monthInfo();
                } else {
                    loadError();
                }
            }
        });
    }

    /**
     * Second step; it needs only the token, and on success stores the mother info that
     * managerData() reads.
     */
    private void monthInfo() {
        MineApiProvider.getInstance().getMontherUinfo(Application.userToken(), new Observer<RSMotherUIResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadError();
            }

            @Override
            public void onNext(RSMotherUIResponse response) {
                if (response.isSuccess()) {
                    mMonthInfo = response.data;
                    startLoadChartData();
                } else {
                    loadError();
                }
            }
        });


    }

    //加载曲线数据 json地址
    private void startLoadChartData() {
        // curveUrl is a stored path that OssService.fileUrl turns into a full address before the
        // JSON is fetched.
        String url = OssService.fileUrl(mApiTrainModel.curveUrl);
        MineApiProvider.getInstance().getJsonWithUrl(url, new Observer<RSApiDrillResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadError();
            }

            @Override
            public void onNext(RSApiDrillResponse response) {

                // Both the response and its dataparam must be present. A response without curve
                // data is treated as a load failure, so showline() never runs on missing data.
                if (response != null && response.dataparam != null) {
                    mDrillData = response.dataparam;
                    startReportData();
                } else {
                    loadError();
                }
            }
        });
    }

    //加载表格数据
    private void startReportData() {
        // Last step; it reads reportUrl from the same stored detail and, on a non-null response,
        // takes the report bean and renders the whole page.
        String url = OssService.fileUrl(mApiTrainModel.reportUrl);
        MineApiProvider.getInstance().getStrWithUrl(url, new Observer<RSApiDrillResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadError();
            }

            @Override
            public void onNext(RSApiDrillResponse response) {

                // Only a null response goes to loadError() here; otherwise the bean returned by
                // getReportparam is stored as given.
                if (response != null) {
                    emgAssessReportBean = response.getReportparam();
                    reloadUI();
                } else {
                    loadError();
                }
            }
        });
    }

    /**
     * The report container is revealed first and then filled: personal section, texts, table and
     * radar chart, then the line charts. The HUD is dismissed only after that. The watermark is
     * added 100 ms later, once layout has measured mainLayout with all content, because
     * createWatermarkView() takes its height from there.
     */
    private void reloadUI() {
        View drillReportView = findViewById(R.id.drill_report_view);
        drillReportView.setVisibility(View.VISIBLE);
        startReportDataManager();
        showline();
        dismissProgressHUD();

        postDelayed(() -> runOnUiThread(() -> {
            createWatermarkView(mainLayout);
        }), 100);

    }


    /**
     * Renders the personal section from mMonthInfo. A null realName falls back to "用户", and the
     * age is derived from the birthday by MYTools.calculateAge. Symptom details are copied into
     * the adapter list. With privacy off, every value except the name becomes "**" and the symptom
     * list is hidden.
     */
    private void managerData() {
        // The avatar address is built from the logged-in user's headPic, not from the mother info
        // record.
        String avatorUrl = "https://cdn.example/" + LoginManager.getInstance().mLoginUser.headPic;

        ImageLoaderManager.INSTANCE.loadImage(this, iv_user_avator, avatorUrl, 0, AppUtils.dip2px(this, 20));
        String userName = mMonthInfo.realName;

        if (userName == null) {
            userName = "用户";
        }
        tv_name.setText(userName);

        String userAge = MYTools.calculateAge(mMonthInfo.birthday);

        String deliveryType = mMonthInfo.deliveryMode;
        String deliveryDate = mMonthInfo.deliveryDate;
        String hasSidecut = mMonthInfo.lateralEpisiotomy;
        String hasMuscleRupture = mMonthInfo.muscleTear;
        String hasEvil = mMonthInfo.lochia;
        List<String> otherSymptom = mMonthInfo.otherSymptom;

        // Cleared before refilling so that repeated calls from togglePrivacy() do not append the
        // same symptoms again.
        mSymptomDetailsModels.clear();
        mSymptomDetailsModels.addAll(otherSymptom);

        // Shows the symptom count or "无": three symptoms give "3", an empty list gives "无".
        String otherSymptomtip = otherSymptom.size() > 0 ? String.valueOf(otherSymptom.size()) : "无";

        if (!isPrivacyEnabled) {
            ll_symptom.setVisibility(View.GONE);
            userAge = "**";
            deliveryType = "**";
            deliveryDate = "**";
            hasSidecut = "**";
            hasMuscleRupture = "**";
            hasEvil = "**";
            otherSymptomtip = "**";
        } else {
            ll_symptom.setVisibility(View.VISIBLE);
        }

        // The adapter is created on the first render and only notified on later ones, so toggling
        // privacy refreshes the rows without replacing the adapter.
        if (mSymptomDetailsAdapter == null) {
            mSymptomDetailsAdapter = new RSSymptomDetailsAdapter(R.layout.rs_emg_symtom, mSymptomDetailsModels);
            rv_symptom.setAdapter(mSymptomDetailsAdapter);
        } else {
            mSymptomDetailsAdapter.notifyDataSetChanged();
        }

        tv_age.setText(userAge);
        tv_deliveryType.setText(deliveryType);
        tv_deliveryDate.setText(deliveryDate);
        tv_hasSidecut.setText(hasSidecut);
        tv_hasMuscleRupture.setText(hasMuscleRupture);
        tv_hasEvil.setText(hasEvil);
        tv_otherSymptomtip.setText(otherSymptomtip);

    }

    /**
     * Fills the personal section, then the assessment texts, then the table and radar chart. The
     * time label joins beginDate and beginTime directly, with no separator between them.
     */
    private void startReportDataManager() {
        managerData();
        tv_assessResult.setText(mApiTrainModel.assessResult);
        tv_assessText.setText(mApiTrainModel.assessText);
        tv_usedTime.setText(mApiTrainModel.beginDate + mApiTrainModel.beginTime);


        setupRadarChart();
    }


    /**
     * Builds both the radar chart and the table from the same report bean. Each rrlv* string is a
     * level label that serves both as table text and as a radar value. The remaining strings are
     * numeric results compared against reference ranges by determineTrend.
     */
    private void setupRadarChart() {
        String wbbavgv = emgAssessReportBean.getWbbavgv();
        String wbbcvv = emgAssessReportBean.getWbbcvv();
        String rrlvwb = emgAssessReportBean.getRrlvwb();

        String fssmav = emgAssessReportBean.getFssmav();
        String fsrrtv = emgAssessReportBean.getFsrrtv();
        String rrlvfs = emgAssessReportBean.getRrlvfs();

        String sssavgv = emgAssessReportBean.getSssavgv();
        String ssscvv = emgAssessReportBean.getSsscvv();
        String ssrrtv = emgAssessReportBean.getSsrrtv();
        String rrlvss = emgAssessReportBean.getRrlvss();

        String wabavgv = emgAssessReportBean.getWabavgv();
        String wabcvv = emgAssessReportBean.getWabcvv();
        String rrlvwa = emgAssessReportBean.getRrlvwa();

        // cifpv疲劳度
        String cifpv = emgAssessReportBean.getCifpv();
        String ciifpv = emgAssessReportBean.getCiifpv();
        String rrlvci = emgAssessReportBean.getRrlvci();
        String rrlvcii = emgAssessReportBean.getRrlvcii();
        String teav = emgAssessReportBean.getTeav();
        String rrlvt = emgAssessReportBean.getRrlvt();

        // The cast to double comes before dividing by 100, so a score of 85 becomes 0.85 instead
        // of being truncated to 0 by integer division.
        double qian = (double) RSEmgReportTools.levelScoreReport(rrlvwb) / 100;
        double kuai = (double) RSEmgReportTools.levelScoreReport(rrlvfs) / 100;
        double jin = (double) RSEmgReportTools.levelScoreReport(rrlvss) / 100;
        double hou = (double) RSEmgReportTools.levelScoreReport(rrlvwa) / 100;

        // Fatigue has no single level: score() combines rrlvci and rrlvcii into one int, and
        // levelScore() turns that int back into the label shown on the radar axis.
        int piLao = RSEmgReportTools.score(rrlvci, rrlvcii);
        double pilao = (double) piLao / 100;
        String pilaoStr = RSEmgReportTools.levelScore(piLao);


        // Five axes in a fixed order, one for each report stage plus fatigue. Each axis carries a
        // label, the level text and a value from 0 to 1.
        dataSet = new YDRadarChartDataSet();
        List<YDRadarChartData> dataItems = new ArrayList<>();
        dataItems.add(new YDRadarChartData("前静息期段", rrlvwb, qian));
        dataItems.add(new YDRadarChartData("快速收缩阶段", rrlvfs, kuai));
        dataItems.add(new YDRadarChartData("紧张收缩阶段", rrlvss, jin));
        dataItems.add(new YDRadarChartData("后静息期段", rrlvwa, hou));
        dataItems.add(new YDRadarChartData("疲劳度", pilaoStr, pilao));
        dataSet.setDataItems(dataItems);

        radarChartView.setDataSet(dataSet);

        // Six columns; the ratios add up to 1.00 (0.18 + four × 0.17 + 0.14), so the columns fill
        // the table width exactly.
        String[] headerTitles = {"活动", "步骤", "指标", "等级", "结果", "参考值"};
        assessmentResultView.setHeaderTitles(headerTitles); // 设置表头列标题

        float[] ratios = {0.18f, 0.17f, 0.17f, 0.14f, 0.17f, 0.17f};
        assessmentResultView.setColumnRatios(ratios);

        // Twelve rows, indexed 0 to 11, whose order must match the merged cells below. Rows 0–1
        // are the pre-rest stage, 2–3 fast contraction, 4–6 tense contraction, 7–8 post-rest, 9–10
        // fatigue and 11 the last row.
        List<YDAssessmentResultView.AssessmentData> dataRows = new ArrayList<>();

        // Each trend compares the result with the reference range: with bounds 2.0 and 4.0, "1.5"
        // gives "down", "5" gives "up" and "3" gives "".
        dataRows.add(new YDAssessmentResultView.AssessmentData(
                "", // 标题1：分组标题
                "", // 标题2：子标题
                "平均值", // 指标名称
                rrlvwb, // 等级
                wbbavgv, // 结果
                determineTrend(wbbavgv, 2.0, 4.0),//预期趋势
                "2-4 μVr.m.s." // 参考值
        ));
        // Equal bounds turn the range into a single threshold: "0.25" gives "up", "0.1" gives
        // "down", and exactly "0.2" gives "".
        dataRows.add(new YDAssessmentResultView.AssessmentData(
                "", // 标题1：分组标题
                "", // 标题2：子标题
                "变异系数", // 指标名称
                rrlvwb, // 等级
                wbbcvv, // 结果
                determineTrend(wbbcvv, 0.2, 0.2),//预期趋势
                "<0.2" // 参考值
        ));
        dataRows.add(new YDAssessmentResultView.AssessmentData(
                "", // 标题1：分组标题
                "快速收缩", // 标题2：子标题
                "最大值", // 指标名称
                rrlvfs, // 等级
                fssmav, // 结果
                determineTrend(fssmav, 35.0, 45.0),//预期趋势
                "35-45 μVr.m.s." // 参考值
        ));
        dataRows.add(new YDAssessmentResultView.AssessmentData(
                "", // 标题1：分组标题
                "放松", // 标题2：子标题
                "放松时间", // 指标名称
                rrlvfs, // 等级
                fsrrtv, // 结果
                determineTrend(fsrrtv, 0.5, 0.5),//预期趋势
                "<0.5s" // 参考值
        ));
        dataRows.add(new YDAssessmentResultView.AssessmentData(
                "", // 标题1：分组标题
                "", // 标题2：子标题
                "平均值", // 指标名称
                rrlvss, // 等级
                sssavgv, // 结果
                determineTrend(sssavgv, 30.0, 40.0),//预期趋势
                "30-40 μVr.m.s." // 参考值
        ));
        dataRows.add(new YDAssessmentResultView.AssessmentData(
                "", // 标题1：分组标题
                "", // 标题2：子标题
                "变异系数", // 指标名称
                rrlvss, // 等级
                ssscvv, // 结果
                determineTrend(ssscvv, 0.2, 0.2),//预期趋势
                "<0.2" // 参考值
        ));
        dataRows.add(new YDAssessmentResultView.AssessmentData(
                "", // 标题1：分组标题
                "放松", // 标题2：子标题
                "放松时间", // 指标名称
                rrlvss, // 等级
                ssrrtv, // 结果
                determineTrend(ssrrtv, 1.0, 1.0),//预期趋势
                "<1s" // 参考值
        ));
        dataRows.add(new YDAssessmentResultView.AssessmentData(
                "", // 标题1：分组标题
                "", // 标题2：子标题
                "平均值", // 指标名称
                rrlvwa, // 等级
                wabavgv, // 结果
                determineTrend(wabavgv, 2.0, 4.0),//预期趋势
                "2-4 μVr.m.s." // 参考值
        ));
        dataRows.add(new YDAssessmentResultView.AssessmentData(
                "", // 标题1：分组标题
                "", // 标题2：子标题
                "变异系数", // 指标名称
                rrlvwa, // 等级
                wabcvv, // 结果
                determineTrend(wabcvv, 0.2, 0.2),//预期趋势
                "<0.2" // 参考值
        ));
        // The fatigue rows have no numeric range, so the trend is null and only the result and the
        // "%" reference are shown.
        dataRows.add(new YDAssessmentResultView.AssessmentData(
                "", // 标题1：分组标题
                "", // 标题2：子标题
                "平均值", // 指标名称
                rrlvci, // 等级
                cifpv, // 结果
                null,//预期趋势
                "%" // 参考值
        ));
        dataRows.add(new YDAssessmentResultView.AssessmentData(
                "", // 标题1：分组标题
                "", // 标题2：子标题
                "变异系数", // 指标名称
                rrlvcii, // 等级
                ciifpv, // 结果
                null,//预期趋势
                "%" // 参考值
        ));
        // The three label columns are empty because merged cell 12 spans columns 0–2 of this row
        // and supplies its label.
        dataRows.add(new YDAssessmentResultView.AssessmentData(
                "", // 可留空
                "", // 可留空
                "", // 可留空
                rrlvt, // 等级
                teav, // 结果
                null,//预期趋势
                "%" // 参考值
        ));

        //0-11*12
        // 创建合并的单元格数据
        List<YDAssessmentResultView.MergedCell> mergedCells = new ArrayList<>();

        YDAssessmentResultView.MergedCell cell1 = new YDAssessmentResultView.MergedCell();
        cell1.setStartRow(0);
        cell1.setStartColumn(0);
        cell1.setRowSpan(2);
        cell1.setColSpan(1);
        cell1.setContent("前静息阶段");
        mergedCells.add(cell1);

        YDAssessmentResultView.MergedCell cell2 = new YDAssessmentResultView.MergedCell();
        cell2.setStartRow(0);
        cell2.setStartColumn(1);
        cell2.setRowSpan(2);
        cell2.setColSpan(1);
        cell2.setContent("测试前基线");
        mergedCells.add(cell2);

        YDAssessmentResultView.MergedCell cell3 = new YDAssessmentResultView.MergedCell();
        cell3.setStartRow(2);
        cell3.setStartColumn(0);
        cell3.setRowSpan(2);
        cell3.setColSpan(1);
        cell3.setContent("快速收缩阶段");
        mergedCells.add(cell3);

        YDAssessmentResultView.MergedCell cell4 = new YDAssessmentResultView.MergedCell();
        cell4.setStartRow(2);
        cell4.setStartColumn(1);
        cell4.setRowSpan(1);
        cell4.setColSpan(1);
        cell4.setContent("快速收缩");
        mergedCells.add(cell4);

        YDAssessmentResultView.MergedCell cell5 = new YDAssessmentResultView.MergedCell();
        cell5.setStartRow(3);
        cell5.setStartColumn(1);
        cell5.setRowSpan(1);
        cell5.setColSpan(1);
        cell5.setContent("放松");
        mergedCells.add(cell5);

        // Spans rows 4–6 in column 0. Column 1 for the same rows is split into cell9 (rows 4–5,
        // "收缩") and cell10 (row 6, "放松").
        YDAssessmentResultView.MergedCell cell6 = new YDAssessmentResultView.MergedCell();
        cell6.setStartRow(4);
        cell6.setStartColumn(0);
        cell6.setRowSpan(3);
        cell6.setColSpan(1);
        cell6.setContent("紧张收缩阶段");
        mergedCells.add(cell6);

        YDAssessmentResultView.MergedCell cell7 = new YDAssessmentResultView.MergedCell();
        cell7.setStartRow(7);
        cell7.setStartColumn(0);
        cell7.setRowSpan(2);
        cell7.setColSpan(1);
        cell7.setContent("后静息阶段");
        mergedCells.add(cell7);

        YDAssessmentResultView.MergedCell cell8 = new YDAssessmentResultView.MergedCell();
        cell8.setStartRow(7);
        cell8.setStartColumn(1);
        cell8.setRowSpan(2);
        cell8.setColSpan(1);
        cell8.setContent("测试后基线");
        mergedCells.add(cell8);

        YDAssessmentResultView.MergedCell cell9 = new YDAssessmentResultView.MergedCell();
        cell9.setStartRow(4);
        cell9.setStartColumn(1);
        cell9.setRowSpan(2);
        cell9.setColSpan(1);
        cell9.setContent("收缩");
        mergedCells.add(cell9);

        YDAssessmentResultView.MergedCell cell10 = new YDAssessmentResultView.MergedCell();
        cell10.setStartRow(6);
        cell10.setStartColumn(1);
        cell10.setRowSpan(1);
        cell10.setColSpan(1);
        cell10.setContent("放松");
        mergedCells.add(cell10);

        // Spans rows 9–10 across columns 0 and 1, because the fatigue rows have no separate step
        // label.
        YDAssessmentResultView.MergedCell cell11 = new YDAssessmentResultView.MergedCell();
        cell11.setStartRow(9);
        cell11.setStartColumn(0);
        cell11.setRowSpan(2);
        cell11.setColSpan(2);
        cell11.setContent("疲劳度");
        mergedCells.add(cell11);

        // Covers columns 0–2 of row 11, which is why that row's own label fields are left empty.
        YDAssessmentResultView.MergedCell cell12 = new YDAssessmentResultView.MergedCell();
        cell12.setStartRow(11);
        cell12.setStartColumn(0);
        cell12.setRowSpan(1);
        cell12.setColSpan(3);
        cell12.setContent("腹肌参与度");
        mergedCells.add(cell12);


        // 等级列按阶段合并并设置颜色
        YDAssessmentResultView.MergedCell cell13 = new YDAssessmentResultView.MergedCell();
        cell13.setStartRow(0);
        cell13.setStartColumn(3);
        cell13.setRowSpan(2);
        cell13.setColSpan(1);
        cell13.setContent(rrlvwb);
        // RGB 0x09, 0xCF, 0xB6; the same colour is used for all four stage level cells.
        cell13.setTextColor(Color.rgb(0x09, 0xCF, 0xB6)); // 设置单元格文字颜色为青绿色
        mergedCells.add(cell13);

        YDAssessmentResultView.MergedCell cell14 = new YDAssessmentResultView.MergedCell();
        cell14.setStartRow(2);
        cell14.setStartColumn(3);
        cell14.setRowSpan(2);
        cell14.setColSpan(1);
        cell14.setContent(rrlvfs);
        cell14.setTextColor(Color.rgb(0x09, 0xCF, 0xB6)); // 设置单元格文字颜色为青绿色
        mergedCells.add(cell14);

        YDAssessmentResultView.MergedCell cell15 = new YDAssessmentResultView.MergedCell();
        cell15.setStartRow(4);
        cell15.setStartColumn(3);
        cell15.setRowSpan(3);
        cell15.setColSpan(1);
        cell15.setContent(rrlvss);
        cell15.setTextColor(Color.rgb(0x09, 0xCF, 0xB6)); // 设置单元格文字颜色为青绿色
        mergedCells.add(cell15);

        YDAssessmentResultView.MergedCell cell16 = new YDAssessmentResultView.MergedCell();
        cell16.setStartRow(7);
        cell16.setStartColumn(3);
        cell16.setRowSpan(2);
        cell16.setColSpan(1);
        cell16.setContent(rrlvwa);
        cell16.setTextColor(Color.rgb(0x09, 0xCF, 0xB6)); // 设置单元格文字颜色为青绿色
        mergedCells.add(cell16);


        // 调用 setData 方法传递数据和合并单元格信息
        assessmentResultView.setData(dataRows, mergedCells);

        assessmentResultView.setVisibility(View.VISIBLE);


    }

    //mDrillData.getLine1 波形
    //mDrillData.getTemplateline1 模板
    private void showline() {
        // Defaults are 6 labels over 80 points. projectType replaces them with 12 stage labels and
        // 12 time labels over 80, 180 or 360 points. For example, RS_1103 gives xLineCount 12 and
        // xCount 180, with the last time label "03:00". Empty strings leave a grid line without a
        // label.
        String[] timex = {"00:00", "00:16", "00:32", "00:48", "01:04", "01:20"};
        String[] timex2 = {"00:00", "00:16", "00:32", "00:48", "01:04", "01:20"};
        int xLineCount = 6;
        int xCount = 80;


        if (mApiTrainModel.projectType.equals(RSUtils.RS_1101)) {
            timex = new String[]{"", "前静息", "15s", "", "快肌(ll类)", "", "44s", "", "慢肌(l类)", "", "后静息", "1:20"};
            timex2 = new String[]{"", "00:07", "", "00:22", "", "00:36", "", "00:51", "", "01:05", "", "01:20"};
            xLineCount = 12;
            xCount = 80;
        } else if (mApiTrainModel.projectType.equals(RSUtils.RS_1103)) {
            timex = new String[]{"", "前静息", "33s", "", "快肌(ll类)", "", "", "慢肌(l类)", "", "2:27", "后静息", "3m"};
            timex2 = new String[]{"", "00:16", "", "00:49", "", "01:22", "", "01:55", "", "02:27", "", "03:00"};
            xLineCount = 12;
            xCount = 180;
        } else if (mApiTrainModel.projectType.equals(RSUtils.RS_1106)) {
            timex = new String[]{"", "前静息", "", "快肌(ll类)", "", "慢肌(l类)", "", "", "耐力", "4:55", "后静息", "6m"};
            timex2 = new String[]{"", "00:33", "", "01:38", "", "02:44", "", "03:49", "", "04:55", "", "06:00"};
            xLineCount = 12;
            xCount = 360;
        }

        // timex is reassigned above, so it is not effectively final; the anonymous formatter can
        // capture only this final copy.
        final String[] finalTimex = timex;
        // The label is chosen by where v sits in axis.mEntries, not by its value. Entry 1 on an
        // RS_1101 chart shows "前静息", and an index below 0 or past the array end shows "".
        mChartsManager = new RSLineChartsManager((LineChart) findViewById(R.id.line_chart), true, true, 0, xCount, xCount, xLineCount, new ValueFormatter() {
            @Override
            public String getAxisLabel(float v, AxisBase axis) {
                int indexOf = RSTools.getArrayIndex(axis.mEntries, v);
                LogUtils.e("点击....." + indexOf);
                if (indexOf < 0 || indexOf >= finalTimex.length) {
                    return "";
                } else {
                    return finalTimex[indexOf];
                }
            }
        }
        );
        // Same capture rule for the second chart, which uses the time labels from timex2.
        final String[] finalTimex2 = timex2;
        mChartsManager2 = new RSLineChartsManager((LineChart) findViewById(R.id.line_chart2), true, true, 0, xCount, xCount, xLineCount, new ValueFormatter() {
            @Override
            public String getAxisLabel(float v, AxisBase axis) {
                int indexOf = RSTools.getArrayIndex(axis.mEntries, v);
                LogUtils.e("点击....." + indexOf);
                if (indexOf < 0 || indexOf >= finalTimex2.length) {
                    return "";
                } else {
                    return finalTimex2[indexOf];
                }
            }
        });
        initLineChat();
    }

    /**
     * The Y range of each chart comes from the curve data (yaxlemax1/min1 and yaxlemax2/min2), and
     * dragging is turned off. All of this is set before init() is called on each manager.
     */
    private void initLineChat() {
        mChartsManager.setYAxisMaximum(mDrillData.getYaxlemax1());
        mChartsManager.setYAxisMinimum(mDrillData.getYaxlemin1());

        mChartsManager2.setYAxisMaximum(mDrillData.getYaxlemax2());
        mChartsManager2.setYAxisMinimum(mDrillData.getYaxlemin2());

        mChartsManager.setDragEnabled(false);
        mChartsManager2.setDragEnabled(false);

        mChartsManager.init();
        mChartsManager2.init();
        List<Float> oneQx = mDrillData.getLine1();
        List<Float> twoQx = mDrillData.getLine2();
        List<Float> oneTemplate = mDrillData.getTemplateline1();
        List<Float> twoTemplate = mDrillData.getTemplateline2();
        // On each chart the template curve is added with addEntryAmplitude before the measured
        // line: line1 goes against templateline1 and line2 against templateline2.
        mChartsManager.addEntryAmplitude(oneTemplate);
        mChartsManager2.addEntryAmplitude(twoTemplate);

        List<Object> chartFourRaise = new ArrayList<>();
        List<Object> chartFivRlax = new ArrayList<>();
        mChartsManager.addEntry(oneQx);
        mChartsManager2.addEntry(twoQx);
    }


    /**
     * Classifies a numeric string against a closed range: below lowerBound gives "down", above
     * upperBound gives "up", and a value inside or on either bound gives "". A null value makes
     * Double.parseDouble throw NullPointerException, and text such as "abc" throws
     * NumberFormatException. Both print a stack trace and return "", so the table shows no trend
     * instead of failing.
     */
    public static String determineTrend(String value, double lowerBound, double upperBound) {
        try {
            double numericValue = Double.parseDouble(value);
            if (numericValue < lowerBound) {
                return "down";
            } else if (numericValue > upperBound) {
                return "up";
            } else {
                return "";
            }
        } catch (NumberFormatException | NullPointerException e) {
            // Handle the case where the value cannot be parsed as a double
            e.printStackTrace();
            return "";
        }
    }

}
