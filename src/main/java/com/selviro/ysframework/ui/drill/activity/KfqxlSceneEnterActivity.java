/*
 * Lists four preset scene drills, shows each one's total time and count, and opens the
 * ball-selection screen for the tapped scene. initView finds a progress circle and two text views
 * per scene and registers the four tiles. initData fetches presets S1 to S4 from
 * AppConstant.KfqDrill.getSceneParam and fills the views. onClick forwards the preset loaded by
 * initData, with a translated title, to KfqxlSelectBallActivity. Unlike the free-drill screen,
 * each scene has separate time and count views, and there is no custom entry.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.AppConstant;
import com.selviro.ysframework.bean.KfqDrillParam;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.widget.ProgressCircleView;

//盆底肌
public final class KfqxlSceneEnterActivity extends AppActivity {

    /**
     * One circle per scene. The suffixes zuozi, xingzou, yangwo and knfsxl pair these circles with
     * the same-suffix text views and layout ids, and in that order with presets S1 to S4.
     */
    ProgressCircleView progress_bar_zuozi, progress_bar_xingzou, progress_bar_yangwo, progress_bar_knfsxl;

    /**
     * Each scene has two labels, one for the formatted total time and one for the count.
     */
    TextView tv_time_zuozi, tv_count_zuozi, tv_time_xingzou, tv_count_xingzou, tv_time_yangwo, tv_count_yangwo, tv_time_knfsxl, tv_count_knfsxl;

    /**
     * Preset S1, loaded in initData and passed unchanged to the next screen when its tile is
     * tapped. S2 to S4 follow the same pattern.
     */
    KfqDrillParam sceneParamS1;
    KfqDrillParam sceneParamS2;
    KfqDrillParam sceneParamS3;
    KfqDrillParam sceneParamS4;

    @Override
    protected int getLayoutId() {
        return R.layout.kfqxl_scene_enter_activity;
    }

    @Override
    protected void initView() {
        progress_bar_zuozi = findViewById(R.id.progress_bar_zuozi);
        progress_bar_xingzou = findViewById(R.id.progress_bar_xingzou);
        progress_bar_yangwo = findViewById(R.id.progress_bar_yangwo);
        progress_bar_knfsxl = findViewById(R.id.progress_bar_knfsxl);

        tv_time_zuozi = findViewById(R.id.tv_time_zuozi);
        tv_count_zuozi = findViewById(R.id.tv_count_zuozi);
        tv_time_xingzou = findViewById(R.id.tv_time_xingzou);
        tv_count_xingzou = findViewById(R.id.tv_count_xingzou);
        tv_time_yangwo = findViewById(R.id.tv_time_yangwo);
        tv_count_yangwo = findViewById(R.id.tv_count_yangwo);
        tv_time_knfsxl = findViewById(R.id.tv_time_knfsxl);
        tv_count_knfsxl = findViewById(R.id.tv_count_knfsxl);

        setOnClickListener(R.id.layout_zuozi, R.id.layout_xingzou, R.id.layout_yangwo, R.id.layout_knfsxl);
    }

    @Override
    protected void initData() {
        // Every circle is set to a fixed 20, whatever the loaded preset contains.
        progress_bar_zuozi.setProgress(20);
        sceneParamS1 = AppConstant.KfqDrill.getSceneParam("S1");
        // The time label holds only the total time from MyUtils.ms2TimeStr. The count goes to its
        // own view through the count_d_ format.
        tv_time_zuozi.setText(MyUtils.ms2TimeStr(sceneParamS1.getTotalTime()));
        tv_count_zuozi.setText(StringUtils.getString(R.string.count_d_, sceneParamS1.getTotalCount()));

        progress_bar_xingzou.setProgress(20);
        sceneParamS2 = AppConstant.KfqDrill.getSceneParam("S2");
        tv_time_xingzou.setText(MyUtils.ms2TimeStr(sceneParamS2.getTotalTime()));
        tv_count_xingzou.setText(StringUtils.getString(R.string.count_d_, sceneParamS2.getTotalCount()));

        progress_bar_yangwo.setProgress(20);
        sceneParamS3 = AppConstant.KfqDrill.getSceneParam("S3");
        tv_time_yangwo.setText(MyUtils.ms2TimeStr(sceneParamS3.getTotalTime()));
        tv_count_yangwo.setText(StringUtils.getString(R.string.count_d_, sceneParamS3.getTotalCount()));

        progress_bar_knfsxl.setProgress(20);
        sceneParamS4 = AppConstant.KfqDrill.getSceneParam("S4");
        tv_time_knfsxl.setText(MyUtils.ms2TimeStr(sceneParamS4.getTotalTime()));
        tv_count_knfsxl.setText(StringUtils.getString(R.string.count_d_, sceneParamS4.getTotalCount()));
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Each branch sends a non-null preset, so the next screen always takes its preset path
        // from here. On that screen, S1 to S4 select scene-specific images.
        if (v.getId() == R.id.layout_zuozi) {
            KfqxlSelectBallActivity.start(getContext(), StringUtils.getString(R.string.kfqxl_zuozi), sceneParamS1);
        } else if (v.getId() == R.id.layout_xingzou) {
            KfqxlSelectBallActivity.start(getContext(), StringUtils.getString(R.string.kfqxl_xingzou), sceneParamS2);
        } else if (v.getId() == R.id.layout_yangwo) {
            KfqxlSelectBallActivity.start(getContext(), StringUtils.getString(R.string.kfqxl_yangwo), sceneParamS3);
        } else if (v.getId() == R.id.layout_knfsxl) {
            KfqxlSelectBallActivity.start(getContext(), StringUtils.getString(R.string.kfqxl_knfsxl), sceneParamS4);
        }
    }
}
