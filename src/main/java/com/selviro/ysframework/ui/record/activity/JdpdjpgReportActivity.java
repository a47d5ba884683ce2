/*
 * Shows a finished assessment report. The header comes from the launch extras and the stored user
 * info, while two POST requests fill in the graded results and the charts. The report request
 * writes each grade and value into its TextView and adds an arrow when a value falls outside its
 * band. The chart request stores its bean and calls showLine, which the split/merge toggle also
 * calls; showLine does nothing until that data has arrived. The right toolbar action saves the
 * scroll view as a PNG to the album, and the playback button opens the recording using a parameter
 * built in initView.
 */
package com.selviro.ysframework.ui.record.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.RecordPlaybackParam;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.LoadDrillChartDataApi;
import com.selviro.ysframework.http.api.LoadReportApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.manager.LineChartsManager;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class JdpdjpgReportActivity extends AppActivity {

    /**
     * The visibility of this group is the mode flag showLine reads: visible means split view, gone
     * means merged view.
     */
    private Group lineGroup2;
    /**
     * Main chart. It is rebuilt on every showLine call because its constructor arguments and
     * labels depend on the current mode.
     */
    private LineChartsManager mChartsManager;
    /**
     * Created on the first showLine call and reused afterwards, as is mChartsManager3.
     */
    private LineChartsManager mChartsManager2;
    private LineChartsManager mChartsManager3;
    private TextView textView;
    /**
     * Built in initView from the launch extras and handed to the playback screen.
     */
    private RecordPlaybackParam mRecordParam = null;
    /**
     * Null until the chart request succeeds; showLine returns early while it is null.
     */
    private LoadDrillChartDataApi.Bean lineDataBean = null;


    /**
     * Packs the report identifiers into extras that initView, initData and showLine read back
     * under the same keys. pgTime feeds both the duration label and the playback timing.
     */
    public static void start(Context context,String pgName,long docCode,int projectTypeId,int pgTime,String pgDate) {
        Intent intent = new Intent(context, JdpdjpgReportActivity.class);
        intent.putExtra("pgName",pgName);
        intent.putExtra("docCode",docCode);
        intent.putExtra("projectTypeId",projectTypeId);
        intent.putExtra("pgTime",pgTime);
        intent.putExtra("pgDate",pgDate);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.jdpdjpg_report_activity;
    }

    @Override
    protected void initView() {
        // The pgName extra serves both as the header label and as the playback drillName.
        String name = getString("pgName");

        lineGroup2 = findViewById(R.id.lineGroup2);
        textView = findViewById(R.id.textView);

        UserInfoBean userInfoBean = UserSPUtils.readUserInfo(true);
        // Each header line is built as a label, a full-width colon, then the value.
        setTvText(R.id.tv_user_name,getString(R.string.user_name)+"："+userInfoBean.getShowUserNick());
        setTvText(R.id.tv_age,getString(R.string.age)+"："+userInfoBean.getPersonage());
        setTvText(R.id.tv_assess_name,getString(R.string.name)+"："+name);
        setTvText(R.id.tv_assess_duration,getString(R.string.assess_duration)+"："+ MyUtils.ms2TimeStr(getInt("pgTime")));
        setTvText(R.id.tv_assess_date,getString(R.string.assess_date)+"："+getString("pgDate"));

        mRecordParam = new RecordPlaybackParam();
        // projectTypeId arrives as an int extra but the playback parameter holds it as a string,
        // and showLine switches on the same string form.
        mRecordParam.projectTypeId = String.valueOf(getInt("projectTypeId"));
        mRecordParam.drillName = name;
        mRecordParam.recordCode = getLong("docCode");
        mRecordParam.useTime = getInt("pgTime");
        // planTime copies the actual duration, because no separate planned duration is passed in.
        mRecordParam.planTime = mRecordParam.useTime ;
        mRecordParam.reportPdssy = getString("pgDate");

        setOnClickListener(R.id.btn_playback);
        // Each tap flips the button's selected state: selected shows the second chart group (split
        // view) and unselected hides it. The label switches between the two mode names, and the
        // charts are redrawn at once in the new mode.
        findViewById(R.id.btn_change).setOnClickListener((v)->{
            v.setSelected(!v.isSelected());
            ((TextView)v).setText(v.isSelected()? "合并显示":"拆分显示");
            lineGroup2.setVisibility(v.isSelected()? View.VISIBLE:View.GONE);
            showLine();

        });
    }

    @Override
    protected void initData() {
        // Both requests use the same docCode and run independently, so either callback may run
        // first.
        long docCode = getLong("docCode");
        EasyHttp.post(this)
                .api(new LoadReportApi(String.valueOf(docCode)))
                .request(new HttpCallback<HttpData<LoadReportApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoadReportApi.Bean> result) {
                        LoadReportApi.Bean.ReportParam reportParam = result.getData().getReportParam();
                        setTvText(R.id.tv_qjxjd_level_value,reportParam.getGrade());
                        // Values pass through the jdpg_report template with an optional arrow:
                        // above 4 gets ↑ and below 2 gets ↓, so 5.0 shows ↑, 3.0 shows none and
                        // 1.5 shows ↓.
                        setTvText(R.id.tv_qjxjd_average_result_value,Html.fromHtml(getString(R.string.jdpg_report,String.valueOf(reportParam.avg),
                                reportParam.avg > 4f? "↑" :reportParam.avg < 2f? "↓":"")));
                        // This check marks only high values: 0.3 gets ↑, while 0.1 gets nothing.
                        setTvText(R.id.tv_qjxjd_byxs_result_value,Html.fromHtml(getString(R.string.jdpg_report,String.valueOf(reportParam.byxs),reportParam.byxs > .2f? "↑" :"")));

                        setTvText(R.id.tv_ksss_level_value,reportParam.getKsGrade());
                        // Here the band is 35 to 45: 50 gets ↑, 40 none and 30 ↓.
                        setTvText(R.id.tv_ksssjd_max_result_value,Html.fromHtml(getString(R.string.jdpg_report,String.valueOf(reportParam.kssMax),
                                reportParam.kssMax > 45f? "↑" :reportParam.kssMax < 35f? "↓":"")));
                        setTvText(R.id.tv_ksssjd_fssj_result_value,Html.fromHtml(getString(R.string.jdpg_report,String.valueOf(reportParam.kssRestTime),reportParam.kssRestTime > .5f? "↑" :"")));

                        setTvText(R.id.tv_jzssjd_level_value,reportParam.getMssGrade());
                        // The band is 30 to 40, so 42 gets ↑ and 25 gets ↓.
                        setTvText(R.id.tv_jzssjd_average_result_value,Html.fromHtml(getString(R.string.jdpg_report,String.valueOf(reportParam.mssAvg),
                                reportParam.mssAvg > 40f? "↑" :reportParam.mssAvg < 30f? "↓":"")));
                        setTvText(R.id.tv_jzssjd_byxs_result_value,Html.fromHtml(getString(R.string.jdpg_report,String.valueOf(reportParam.mssByxs),reportParam.mssByxs > .2f? "↑" :"")));
                        // This rest time is marked above 1, whereas the kss rest time is marked
                        // above 0.5.
                        setTvText(R.id.tv_jzssjd_fssj_result_value,Html.fromHtml(getString(R.string.jdpg_report,String.valueOf(reportParam.mssRestTime),reportParam.mssRestTime > 1f? "↑" :"")));

                        setTvText(R.id.tv_hjxjd_level_value,reportParam.getHjxGrade());
                        // Uses the same 2 to 4 band as the first average.
                        setTvText(R.id.tv_hjxjd_average_result_value,Html.fromHtml(getString(R.string.jdpg_report,String.valueOf(reportParam.hjxAvg),
                                reportParam.hjxAvg > 4f? "↑" :reportParam.hjxAvg < 2f? "↓":"")));
                        setTvText(R.id.tv_hjxjd_byxs_result_value,Html.fromHtml(getString(R.string.jdpg_report,String.valueOf(reportParam.hjxByxs),reportParam.hjxByxs > .2f? "↑" :"")));

                        setTvText(R.id.tv_pld_i_level_value,reportParam.getPdjGrade());
                        setTvText(R.id.tv_pld_ii_level_value,reportParam.getPdjGrade2());
                        // These values are shown as plain numbers, without a template or arrow.
                        setTvText(R.id.tv_pld_i_average_result_value,String.valueOf(reportParam.pdjFatigue));
                        setTvText(R.id.tv_pld_ii_result_value,String.valueOf(reportParam.pdjFatigue2));

                        setTvText(R.id.tv_fjcyd_level_value,reportParam.getFjGrade());
                        setTvText(R.id.tv_fjcyd_average_result_value,String.valueOf(reportParam.fjInvolvement));

                        // The overall grade and level each go through their own HTML template.
                        setTvText(R.id.repAllGrade, Html.fromHtml(getString(R.string.text_zhdj, reportParam.getAllGrade())));
                        setTvText(R.id.repAllLevel, Html.fromHtml(getString(R.string.text_zhpj, reportParam.getAllLevel())));
                    }
                });

        EasyHttp.post(this)
                .api(new LoadDrillChartDataApi(docCode))
                .request(new HttpCallback<HttpData<LoadDrillChartDataApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoadDrillChartDataApi.Bean> result) {
                        // Stored before drawing so that later toggles can redraw from the same
                        // data.
                        lineDataBean = result.getData();
                        showLine();
                    }
                });
    }

    @Override
    public void onRightClick(View v) {
        // A loading dialog stays up during the save, and onDone hides it.
        showDialog();
        View playback = findViewById(R.id.btn_playback);
        // Hide the playback button so it does not appear in the saved screenshot
        playback.setVisibility(View.INVISIBLE);
        // The capture runs on the main thread while the button is invisible, with the button's
        // height passed to the capture helper. The button is shown again right after.
        final Bitmap bitmapByView = MyUtils.getBitmapByView(((ScrollView) findViewById(R.id.reportSv)),playback.getHeight());
        playback.setVisibility(View.VISIBLE);
        // Only the PNG encoding and album write run on the background single thread; the bitmap is
        // taken beforehand because views must be read on the main thread.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<File>() {

            @Override
            public File doInBackground() {
                return ImageUtils.save2Album(bitmapByView, Bitmap.CompressFormat.PNG);
            }

            @Override
            public void onSuccess(File result) {
                // A null file from save2Album means the save failed.
                if (result == null) {
                    toast(R.string.save_failure);
                    return;
                }
                LogUtils.e("图片地址："+ result.getAbsolutePath());
                toast(R.string.save_ok);
            }

            @Override
            protected void onDone() {
                super.onDone();
                hideDialog();
            }
        });

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Only btn_playback is registered through setOnClickListener, since btn_change has its own
        // lambda.
        if (v.getId() == R.id.btn_playback){
            RecordPlaybackActivity.start(this, mRecordParam);
        }
    }


    /**
     * Takes either plain strings or the Spanned output of Html.fromHtml. The id must refer to a
     * TextView, or the cast fails.
     */
    private void setTvText(@IdRes int id, CharSequence text){
        ((TextView) findViewById(id)).setText(text);
    }

    private void showLine() {
        if (lineDataBean == null)return;
        List<Float> line1 = lineDataBean.getDrillLine1();
        List<Float> line2 = lineDataBean.getDrillLine2();
        List<Float> tempLine1 = lineDataBean.getTemplateLine1();
        List<Float> tempLine2 = lineDataBean.getTemplateLine2();

        int undulate1 = 0;
        int undulate2 = 0;
        int verticalInterval = 0;
        // The project type selects the numbers passed to the chart managers. For any type other
        // than 1101 and 1102 all three stay 0, which sends later checks down the non-80 path.
        switch (String.valueOf(getInt("projectTypeId"))) {
            case "1101":
                undulate2 = 20;
                verticalInterval = 40;
                undulate1 = 80;
                break;
            case "1102":
                undulate2 = 40;
                verticalInterval = 60;
                undulate1 = 180;
                break;
        }

        if (mChartsManager2 == null) {
            // Built once with undulate1, which cannot change later, because the project type extra
            // stays fixed for the activity.
            mChartsManager2 = new LineChartsManager((LineChart) findViewById(R.id.line_chart2),true,true,150,undulate1);
        }

        if (mChartsManager3 == null) {
            String[] timex;
            // Type 1101 (undulate1 of 80) uses the earlier six labels for chart3; every other type
            // uses the later set.
            if (undulate1 == 80){
                timex = new String[]{"00:10", "00:18", "00:26", "00:34", "00:42", "00:50"};
            }else {
                timex = new String[]{"00:40", "00:52", "01:04", "01:16", "01:28", "01:40"};
            }
            mChartsManager3 = new LineChartsManager((LineChart) findViewById(R.id.line_chart3),true,true,0,verticalInterval,verticalInterval, new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    // Maps the axis value to its position among the axis entries and uses that
                    // position as an index into timex. Positions outside the six labels render as
                    // blank.
                    int arrayIndex = MyUtils.getArrayIndex(axis.mEntries, value);
                    if (arrayIndex < 0 || arrayIndex >= timex.length)return "";
                    return timex[arrayIndex];
                }
            });
        }

        // In split view the main chart gets its own six labels and undulate2 for both numeric
        // arguments. In merged view it uses the plain constructor with undulate1.
        if (lineGroup2.getVisibility() == View.VISIBLE){
            textView.setText("盆底肌Ⅰ类肌表面肌电图");
            String[] timex;
            if (undulate1 == 80){
                timex = new String[]{"00:50", "00:54", "00:58", "01:02", "01:06", "01:10"};
            }else {
                timex = new String[]{"01:40", "01:48", "01:56", "02:04", "02:12", "02:20"};
            }

            mChartsManager = new LineChartsManager((LineChart) findViewById(R.id.line_chart),true,true,0,undulate2,undulate2, new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    int arrayIndex = MyUtils.getArrayIndex(axis.mEntries, value);
                    if (arrayIndex < 0 || arrayIndex >= timex.length)return "";
                    return timex[arrayIndex];
                }
            });
        }else {
            textView.setText(R.string.text_pdj_bmjdt);
            mChartsManager = new LineChartsManager((LineChart) findViewById(R.id.line_chart),true,true,0,undulate1);
        }

        LoadDrillChartDataApi.DataParam dataParam = lineDataBean.getDataParam();
        // A missing dataParam, or a yaxlemax1 of -1, means there are no fixed bounds, so the Y
        // axes are set from the lines themselves. Otherwise both line-1 charts share bounds 1, and
        // chart2 uses bounds 2.
        if (dataParam == null || dataParam.yaxlemax1 == -1){
            MyUtils.setLineChartY(mChartsManager,line1);
            MyUtils.setLineChartY(mChartsManager3,line1);
            MyUtils.setLineChartY(mChartsManager2,line2);
        }else {
            mChartsManager.setYAxisMaximum(dataParam.yaxlemax1);
            mChartsManager.setYAxisMinimum(dataParam.yaxlemin1);
            mChartsManager3.setYAxisMaximum(dataParam.yaxlemax1);
            mChartsManager3.setYAxisMinimum(dataParam.yaxlemin1);
            mChartsManager2.setYAxisMaximum(dataParam.yaxlemax2);
            mChartsManager2.setYAxisMinimum(dataParam.yaxlemin2);
        }
        // Line width and axis bounds are set before init, and init runs before any entries are
        // added.
        mChartsManager.setAmplitudeLineWidth(1);
        mChartsManager3.setAmplitudeLineWidth(1);
        mChartsManager.init();
        mChartsManager3.init();
        if (lineGroup2.getVisibility() == View.VISIBLE) {
            List<Float> temp = new ArrayList<>();
            List<Float> temp2 = new ArrayList<>();
            if (undulate1 == 80){
                for (int i = 250; i <= 350; i++) {
                    temp2.add(line1.get(i));
                    temp.add(tempLine1.get(i));
                }
                mChartsManager.addEntryAmplitude(temp);
                mChartsManager.addEntry(temp2);
            }else {
                for (int i = 500; i <= 700; i++){
                    temp2.add(line1.get(i));
                    temp.add(tempLine1.get(i));
                }
                mChartsManager.addEntryAmplitude(temp);
                mChartsManager.addEntry(temp2);
            }

            // The same two lists are cleared and refilled for chart3.
            temp.clear();
            temp2.clear();
            if (undulate1 == 80){
                for (int i = 50; i <= 250; i++) {
                    temp2.add(line1.get(i));
                    temp.add(tempLine1.get(i));
                }
                mChartsManager3.addEntryAmplitude(temp);
                mChartsManager3.addEntry(temp2);
            }else {
                for (int i = 200; i <= 500; i++){
                    temp2.add(line1.get(i));
                    temp.add(tempLine1.get(i));
                }
                mChartsManager3.addEntryAmplitude(temp);
                mChartsManager3.addEntry(temp2);
            }
        } else {
            mChartsManager.addEntryAmplitude(tempLine1);
            mChartsManager.addEntry(line1);
        }
        mChartsManager2.setAmplitudeLineWidth(1);
        mChartsManager2.init();
        mChartsManager2.addEntryAmplitude(tempLine2);
        mChartsManager2.addEntry(line2);
    }
}
