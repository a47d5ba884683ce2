/*
 * Shows a finished drill's KfqDrillResult, passed under the "data" extra: completion percent,
 * score, and the duration and count of the first row. Drill type 1 also shows the day reached and
 * rows two and three, while other types label the first row with the drill name. The progress ring
 * is set in onResume, after initData has read the result, so it is set again each time the screen
 * returns.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.KfqDrillResult;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.widget.ProgressCircleView;

public final class KfqxlDrillResultActivity extends AppActivity {
    /**
     * Takes the result built by the drill screen; initData reads it back under the same key.
     */
    public static void start(Context context, KfqDrillResult drillResult) {
        Intent intent = new Intent(context, KfqxlDrillResultActivity.class);
        intent.putExtra("data", drillResult);
        context.startActivity(intent);
    }

    ProgressCircleView progress_bar;
    TextView tv_drill_percent, tv_drill_title,tv_drill_type_title, tv_drill_day, tv_score;
    View layout_drill_type23;
    TextView tv_drill_type_title2, tv_drill_type_time2, tv_drill_type_count2;
    TextView tv_drill_type_title3, tv_drill_type_time3, tv_drill_type_count3;
    TextView tv_drill_type_time, tv_drill_type_count;


    @Override
    protected int getLayoutId() {
        return R.layout.kfqxl_drill_result_activity;
    }

    @Override
    protected void initView() {

        progress_bar = findViewById(R.id.progress_bar);
        tv_drill_percent = findViewById(R.id.tv_drill_percent);
        tv_drill_title = findViewById(R.id.tv_drill_title);
        tv_drill_type_title = findViewById(R.id.tv_drill_type_title);
        tv_drill_day = findViewById(R.id.tv_drill_day);
        tv_score = findViewById(R.id.tv_score);
        layout_drill_type23 = findViewById(R.id.layout_drill_type23);
        tv_drill_type_title2 = findViewById(R.id.tv_drill_type_title2);
        tv_drill_type_title3 = findViewById(R.id.tv_drill_type_title3);
        tv_drill_type_time = findViewById(R.id.tv_drill_type_time);
        tv_drill_type_time2 = findViewById(R.id.tv_drill_type_time2);
        tv_drill_type_time3 = findViewById(R.id.tv_drill_type_time3);
        tv_drill_type_count = findViewById(R.id.tv_drill_type_count);
        tv_drill_type_count2 = findViewById(R.id.tv_drill_type_count2);
        tv_drill_type_count3 = findViewById(R.id.tv_drill_type_count3);
    }

    @Override
    protected void initData() {
        // Every field below reads from this result, so the screen relies on start having put it.
        mDrillResult = getSerializable("data");
        tv_drill_percent.setText(mDrillResult.getPercent() + "%");

        tv_score.setText(StringUtils.getString(R.string.score_d, mDrillResult.getScore()));
        // Times are stored in milliseconds and formatted by ms2TimeStr; for type 1 row one holds
        // slow-stage values, and for a plain drill it holds the totals.
        tv_drill_type_time.setText(StringUtils.getString(R.string.duration_s, MyUtils.ms2TimeStr(mDrillResult.getTime1())));
        tv_drill_type_count.setText(StringUtils.getString(R.string.count_d, mDrillResult.getCount1()));
        if (mDrillResult.getDrillType() == 1) {
            tv_drill_day.setText(StringUtils.getString(R.string.complete_d_day, mDrillResult.getDrillDay()));
            tv_drill_day.setVisibility(View.VISIBLE);

            // Rows two and three carry the fast and walk stages; the walk count is always 1 as the
            // drill screen saves it.
            tv_drill_type_time2.setText(StringUtils.getString(R.string.duration_s, MyUtils.ms2TimeStr(mDrillResult.getTime2())));
            tv_drill_type_count2.setText(StringUtils.getString(R.string.count_d, mDrillResult.getCount2()));
            tv_drill_type_time3.setText(StringUtils.getString(R.string.duration_s, MyUtils.ms2TimeStr(mDrillResult.getTime3())));
            tv_drill_type_count3.setText(StringUtils.getString(R.string.count_d, mDrillResult.getCount3()));
            layout_drill_type23.setVisibility(View.VISIBLE);

        }else{
            // For other types only the title changes; the day label and rows two and three keep
            // their layout visibility.
            tv_drill_type_title.setText(mDrillResult.getDrillName());
        }

    }

    KfqDrillResult mDrillResult;

    @Override
    protected void onResume() {
        super.onResume();
        // Percent is 0 to 100, computed as elapsed over total time.
        progress_bar.setProgress(mDrillResult.getPercent());
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();

    }
}
