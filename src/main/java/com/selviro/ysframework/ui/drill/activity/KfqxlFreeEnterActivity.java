/*
 * Lists five preset free drills and opens the ball-selection screen for the chosen one, or for a
 * custom drill. initView finds a progress circle and a text view for each preset and registers six
 * tap targets. initData then fetches presets F1 to F5 from AppConstant.KfqDrill.getFreeParam and
 * fills each text view from the preset's totals. onClick forwards the preset objects loaded by
 * initData, with a translated title, to KfqxlSelectBallActivity. The custom tile passes null
 * instead of a preset.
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
public final class KfqxlFreeEnterActivity extends AppActivity {

    /**
     * One progress circle and one text view per preset tile. Each name suffix (nljc, nljq, bfl,
     * kmjjc, kmjjq) matches a layout id registered in initView and a preset F1 to F5 in initData.
     */
    ProgressCircleView progress_bar_nljc, progress_bar_nljq, progress_bar_bfl, progress_bar_kmjjc, progress_bar_kmjjq;
    TextView tv_time_count_nljc, tv_time_count_nljq, tv_time_count_bfl, tv_time_count_kmjjc, tv_time_count_kmjjq;

    /**
     * Preset F1, loaded in initData and handed unchanged to the next screen when its tile is
     * tapped. F2 to F5 follow the same pattern for the other tiles.
     */
    KfqDrillParam freeParamF1;
    KfqDrillParam freeParamF2;
    KfqDrillParam freeParamF3;
    KfqDrillParam freeParamF4;
    KfqDrillParam freeParamF5;

    @Override
    protected int getLayoutId() {
        return R.layout.kfqxl_free_enter_activity;
    }

    @Override
    protected void initView() {
        progress_bar_nljc = findViewById(R.id.progress_bar_nljc);
        progress_bar_nljq = findViewById(R.id.progress_bar_nljq);
        progress_bar_bfl = findViewById(R.id.progress_bar_bfl);
        progress_bar_kmjjc = findViewById(R.id.progress_bar_kmjjc);
        progress_bar_kmjjq = findViewById(R.id.progress_bar_kmjjq);
        tv_time_count_nljc = findViewById(R.id.tv_time_count_nljc);
        tv_time_count_nljq = findViewById(R.id.tv_time_count_nljq);
        tv_time_count_bfl = findViewById(R.id.tv_time_count_bfl);
        tv_time_count_kmjjc = findViewById(R.id.tv_time_count_kmjjc);
        tv_time_count_kmjjq = findViewById(R.id.tv_time_count_kmjjq);

        // The sixth id, layout_custom, has no progress circle or text view of its own. It only
        // starts the custom flow in onClick.
        setOnClickListener(R.id.layout_nljc, R.id.layout_nljq, R.id.layout_bfl, R.id.layout_kmjjc, R.id.layout_kmjjq, R.id.layout_custom);
    }

    @Override
    protected void initData() {
        // Every tile's circle is set to a fixed 20, whatever the loaded preset contains.
        progress_bar_nljc.setProgress(20);
        freeParamF1 = AppConstant.KfqDrill.getFreeParam("F1");
        // The label has two lines: the preset's total time formatted by MyUtils.ms2TimeStr, a
        // newline, then the count_d_ string filled with the preset's total count.
        tv_time_count_nljc.setText(MyUtils.ms2TimeStr(freeParamF1.getTotalTime()) + "\n" + StringUtils.getString(R.string.count_d_, freeParamF1.getTotalCount()));

        progress_bar_nljq.setProgress(20);
        freeParamF2 = AppConstant.KfqDrill.getFreeParam("F2");
        tv_time_count_nljq.setText(MyUtils.ms2TimeStr(freeParamF2.getTotalTime()) + "\n" + StringUtils.getString(R.string.count_d_, freeParamF2.getTotalCount()));

        progress_bar_bfl.setProgress(20);
        freeParamF3 = AppConstant.KfqDrill.getFreeParam("F3");
        tv_time_count_bfl.setText(MyUtils.ms2TimeStr(freeParamF3.getTotalTime()) + "\n" + StringUtils.getString(R.string.count_d_, freeParamF3.getTotalCount()));

        progress_bar_kmjjc.setProgress(20);
        freeParamF4 = AppConstant.KfqDrill.getFreeParam("F4");
        tv_time_count_kmjjc.setText(MyUtils.ms2TimeStr(freeParamF4.getTotalTime()) + "\n" + StringUtils.getString(R.string.count_d_, freeParamF4.getTotalCount()));

        progress_bar_kmjjq.setProgress(20);
        freeParamF5 = AppConstant.KfqDrill.getFreeParam("F5");
        tv_time_count_kmjjq.setText(MyUtils.ms2TimeStr(freeParamF5.getTotalTime()) + "\n" + StringUtils.getString(R.string.count_d_, freeParamF5.getTotalCount()));
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (v.getId() == R.id.layout_nljc) {
            KfqxlSelectBallActivity.start(getContext(), StringUtils.getString(R.string.kfqxl_nljcxl), freeParamF1);
        } else if (v.getId() == R.id.layout_nljq) {
            KfqxlSelectBallActivity.start(getContext(), StringUtils.getString(R.string.kfqxl_nljqxl), freeParamF2);
        } else if (v.getId() == R.id.layout_bfl) {
            KfqxlSelectBallActivity.start(getContext(), StringUtils.getString(R.string.kfqxl_bflxl), freeParamF3);
        } else if (v.getId() == R.id.layout_kmjjc) {
            KfqxlSelectBallActivity.start(getContext(), StringUtils.getString(R.string.kfqxl_kmjjcxl), freeParamF4);
        } else if (v.getId() == R.id.layout_kmjjq) {
            KfqxlSelectBallActivity.start(getContext(), StringUtils.getString(R.string.kfqxl_kmjjqxl), freeParamF5);
        } else if (v.getId() == R.id.layout_custom) {
            // A null parameter is what KfqxlSelectBallActivity treats as the custom case. That
            // screen then builds its own F6 parameter and lets the user set shrink, relax and
            // count values.
            KfqxlSelectBallActivity.start(getContext(), StringUtils.getString(R.string.custom_drill), null);
        }
    }

}
