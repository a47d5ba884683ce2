/*
 * Shows a stored assessment report and its two line charts. start checks the report bean and puts
 * it and the record code into the Intent. initData reads them back, builds one chart manager per
 * chart with a fixed set of six X-axis labels, and calls showData. showData writes report fields
 * into the views bound in initView, then calls loadChartData, which posts a request and splits one
 * returned series between the two charts. The title-bar right action saves a screenshot of the
 * scroll content to the album, and the playback button opens RecordPlaybackActivity with values
 * copied from the report.
 */
package com.selviro.ysframework.ui.record.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.RecordPlaybackParam;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.LoadDrillChartDataApi;
import com.selviro.ysframework.http.api.LoadReportApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.manager.LineChartsManager;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;

import java.io.File;
import java.util.List;

/**
 * @desc: 评估报告
 */
public final class YlpdjpgReportActivity extends AppActivity {
    /**
     * Activity跳转
     * @param context   上下文
     * @param docCode   docCode
     * @param data      实体类对象
     */
    public static void start(Context context, long docCode, LoadReportApi.Bean data) {

        // A null bean shows a toast and opens nothing, because showData reads mReportData without
        // checking it.
        if (data == null) {
            ToastUtils.show(R.string.error_null_param);
            return;
        }

        Intent intent = new Intent(context, YlpdjpgReportActivity.class);
        // The keys "data" and "data2" must match the ones read back in initData.
        intent.putExtra("data", data);
        intent.putExtra("data2", docCode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ylpdjpg_report_activity;
    }

    /**
     * Both fields are filled only in initData and are read by showData, onClick and loadChartData.
     */
    LoadReportApi.Bean mReportData;
    long docCode;

    TextView tv_user_name;
    TextView tv_air_status;
    TextView tv_date;
    TextView tv_result;
    TextView tv_i_level;
    TextView tv_ii_level;
    TextView tv_jxy;
    TextView tv_pdssy;

    LineChart line_chart_i;
    LineChart line_chart_ii;

    TextView tv_i_cxssy_value;
    TextView tv_i_cxsj_value;
    TextView tv_i_level_value;
    TextView tv_ii_ksssy_value;
    TextView tv_ii_ssgs_value;
    TextView tv_ii_level_value;

    LineChartsManager mChartsManagerI;
    LineChartsManager mChartsManagerII;

    View btn_playback;
    ScrollView view_content;

    @Override
    protected void initView() {

        view_content = findViewById(R.id.view_content);

        tv_user_name = findViewById(R.id.tv_user_name);
        tv_air_status = findViewById(R.id.tv_air_status);
        tv_date = findViewById(R.id.tv_date);
        tv_result = findViewById(R.id.tv_result);
        tv_i_level = findViewById(R.id.tv_i_level);
        tv_ii_level = findViewById(R.id.tv_ii_level);
        tv_jxy = findViewById(R.id.tv_jxy);
        tv_pdssy = findViewById(R.id.tv_pdssy);

        line_chart_i = findViewById(R.id.line_chart_i);
        line_chart_ii = findViewById(R.id.line_chart_ii);

        tv_i_cxssy_value = findViewById(R.id.tv_i_cxssy_value);
        tv_i_cxsj_value = findViewById(R.id.tv_i_cxsj_value);
        tv_i_level_value = findViewById(R.id.tv_i_level_value);

        tv_ii_ksssy_value = findViewById(R.id.tv_ii_ksssy_value);
        tv_ii_ssgs_value = findViewById(R.id.tv_ii_ssgs_value);
        tv_ii_level_value = findViewById(R.id.tv_ii_level_value);

        btn_playback = findViewById(R.id.btn_playback);

        setOnClickListener(R.id.btn_playback);
    }

    @Override
    protected void initData() {
        mReportData = (LoadReportApi.Bean) getSerializable("data");
        docCode = getLong("data2");

        // 表I chart X 轴数据
        String[] chart1Times = {"00:42", "00:47", "00:52", "00:57", "01:02", "01:07"};
        // 表I chart X 轴数据格式化器
        ValueFormatter xFormatterI = new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The index returned by MyUtils.getArrayIndex for this axis value within
                // axis.mEntries selects the label, so the n-th entry gets chart1Times[n]. An index
                // outside 0..5, including a negative one, gives an empty label rather than
                // throwing.
                int index = MyUtils.getArrayIndex(axis.mEntries, value);
                return index >= 0 && index < chart1Times.length ? chart1Times[index] : "";
            }
        };

        // loadChartData later appends chart I's points to this manager, so it must exist before
        // that request completes.
        mChartsManagerI = new LineChartsManager(line_chart_i, false, false, 150, 0, 0, xFormatterI);

        // 表II chart X 轴数据
        String[] chart2Times = {"00:23", "00:27", "00:31", "00:35", "00:39", "00:42"};
        // 表II chart X 轴数据格式化器
        ValueFormatter xFormatterII = new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int index = MyUtils.getArrayIndex(axis.mEntries, value);
                return index >= 0 && index < chart2Times.length ? chart2Times[index] : "";
            }
        };

        mChartsManagerII = new LineChartsManager(line_chart_ii, false, false, 150, 0, 0, xFormatterII);

        showData();
    }

    private void showData() {
        // The nickname comes from the locally stored login info, not from the report bean.
        UserInfoBean userInfo = LoginUtils.readUserInfo();

        tv_user_name.setText(MyUtils.getStringColon(R.string.user_name) + userInfo.getShowUserNick());
        tv_air_status.setText(MyUtils.getStringColon(R.string.full_status) + mReportData.getReportParam().air_status);
        tv_date.setText(MyUtils.getStringColon(R.string.assess_date) + mReportData.time);
        tv_result.setText(MyUtils.getStringColon(R.string.assess_result) + mReportData.getReportParam().getResult());
        tv_i_level.setText(MyUtils.getStringColon(R.string.i_level) + mReportData.getReportParam().getLevelStr(mReportData.getReportParam().i_level));
        tv_ii_level.setText(MyUtils.getStringColon(R.string.ii_level) + mReportData.getReportParam().getLevelStr(mReportData.getReportParam().ii_level));
        tv_jxy.setText(MyUtils.getStringColon(R.string.text_jxy) + mReportData.getReportParam().jxy + StringUtils.getString(R.string.mmhg));
        tv_pdssy.setText(MyUtils.getStringColon(R.string.text_pdssy) + mReportData.getReportParam().pdssy + StringUtils.getString(R.string.mmhg));

        tv_i_cxssy_value.setText(String.valueOf(mReportData.getReportParam().i_xw_cxssy));

        String limit3Str = mReportData.getReportParam().i_xw_cxsj;
        // indexOf returns -1 when there is no dot, which gives 2 and fails the > 3 test, so such
        // strings are left as they are. A dot at position 0 gives 3, which also fails the test.
        int limit3Index = limit3Str.indexOf(".") + 3;
        // For "12.3456" the dot is at 2 and limit3Index is 5, which is less than 7, so the result
        // is "12.34". For "12.34" or "12.3" limit3Index is not below the length, so nothing is
        // cut. Extra digits are cut off, not rounded.
        if (limit3Index > 3 && limit3Index < limit3Str.length()) {
            // 如果存在 "." 保留 "." 后2位小数
            limit3Str = limit3Str.substring(0, limit3Index);
        }
        tv_i_cxsj_value.setText(limit3Str);

        tv_i_level_value.setText(String.valueOf(mReportData.getReportParam().i_xw_level));
        tv_ii_ksssy_value.setText(String.valueOf(mReportData.getReportParam().ii_xw_ksssy));
        tv_ii_ssgs_value.setText(String.valueOf(mReportData.getReportParam().ii_xw_ssgs));
        tv_ii_level_value.setText(String.valueOf(mReportData.getReportParam().ii_xw_level));

        // The charts are loaded only after the text fields are filled.
        loadChartData();
    }

    @Override
    public void onRightClick(View view) {
        // The playback button is hidden only while the bitmap is captured, so it does not appear
        // in the saved image. Its height is passed to MyUtils.getBitmapByView together with the
        // scroll view.
        btn_playback.setVisibility(View.INVISIBLE);
        final Bitmap bitmap = MyUtils.getBitmapByView(view_content, btn_playback.getHeight());
        btn_playback.setVisibility(View.VISIBLE);
        // The dialog stays up while the image is saved in the background, and onDone hides it.
        showDialog();
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<File>() {
            @Override
            public File doInBackground() {
                // save2Album returns null when saving fails, and onSuccess turns that into the
                // failure toast.
                return ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG);
            }

            @Override
            public void onSuccess(File result) {
                toast(result == null ? R.string.save_failure : R.string.save_ok);
            }

            @Override
            protected void onDone() {
                super.onDone();
                // onDone runs when the task finishes, so the dialog is closed whichever toast was
                // shown.
                hideDialog();
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Only the playback button is handled here.
        if (view == btn_playback) {
            RecordPlaybackParam param = new RecordPlaybackParam();
            param.projectTypeId = "1001";
            param.recordCode = docCode;
            param.drillName = StringUtils.getString(R.string.pdjxl_ylpdjpg);
            param.useTime = mReportData.duration;
            // The planned time is set equal to the time used, and both come from the report's
            // duration.
            param.planTime = param.useTime;
            // 报告
            param.reportResult = mReportData.getReportParam().result; // 评估结果
            param.reportLevel1 = mReportData.getReportParam().getLevelStr(mReportData.getReportParam().i_level); // I 级别
            param.reportLevel2 = mReportData.getReportParam().getLevelStr(mReportData.getReportParam().ii_level); // II 级别
            // The numeric report values are passed on as strings.
            param.rpressure = String.valueOf(mReportData.getReportParam().jxy);
            param.reportPdssy = String.valueOf(mReportData.getReportParam().pdssy);

            RecordPlaybackActivity.start(this, param);
        }
    }

    /**
     * 加载折线图数据
     */
    private void loadChartData() {

        // The request is bound to this activity, and the callback receives the activity as well.
        PostRequest request = EasyHttp.post(this);
        request.api(new LoadDrillChartDataApi(docCode));

        request.request(new HttpCallback<HttpData<LoadDrillChartDataApi.Bean>>(this) {

            @Override
            public void onSucceed(HttpData<LoadDrillChartDataApi.Bean> result) {
                // Both charts are fed from this one series, and the second series is not read.
                List<Float> line1Data = result.getData().getDrillLine1();

                // 数据需要进行筛选
                for (int i = 0; i < line1Data.size(); i++) {
                    if (i >= 210 && i <= 335) {
                        // 表I
                        mChartsManagerI.addEntry(line1Data.get(i));
                    }

                    if (i >= 115 && i <= 210) {
                        // 表II
                        mChartsManagerII.addEntry(line1Data.get(i));
                    }
                }

            }
        });
    }
}
