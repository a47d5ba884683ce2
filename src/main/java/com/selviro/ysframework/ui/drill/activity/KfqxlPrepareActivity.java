/*
 * Shows the drill title and a ball-count hint, then runs a five-step countdown that plays a sound
 * on each step. When the countdown ends it starts the drill by triggering the start button itself.
 * The start button launches KfqxlDrillActivity with the same title and parameter and closes this
 * screen, so the user can also press it to skip the countdown.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.KfqDrillParam;
import com.selviro.ysframework.other.SoundUtils;

//盆底肌
public final class KfqxlPrepareActivity extends AppActivity {

    /**
     * The title and the drill parameter travel as the "title" and "data" extras, which initData
     * reads back with getString and getSerializable.
     */
    public static void start(Context context, String title, KfqDrillParam drillParam) {
        Intent starter = new Intent(context, KfqxlPrepareActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("data", drillParam);
        context.startActivity(starter);
    }

    TextView tv_drill_content;
    TextView tv_count_down;
    Button btn_start;
    TextView tv_drill_hint;

    /**
     * Seconds left in the countdown. It is shown with a leading "0", so the values run "05" down
     * to "00". It is reset to 5 once the countdown has finished.
     */
    int countDownTime = 5;

    KfqDrillParam mDrillParam;

    @Override
    protected int getLayoutId() {
        return R.layout.kfqxl_prepare_activity;
    }

    @Override
    protected void initView() {
        tv_drill_content = findViewById(R.id.tv_drill_content);
        tv_count_down = findViewById(R.id.tv_count_down);
        tv_drill_hint = findViewById(R.id.tv_drill_hint);

        btn_start = findViewById(R.id.btn_start);
        setOnClickListener(btn_start);
    }

    @Override
    protected void initData() {
        tv_drill_content.setText(getString("title"));

        mDrillParam = (KfqDrillParam) getSerializable("data");
        // The hint shows the ball number that the selection screen stored on the parameter before
        // starting this one.
        tv_drill_hint.setText(StringUtils.getString(R.string.drill_start_ball_hint_d, mDrillParam.getBallNum()));

        startCountDown();
    }

    /**
     * Each call shows the current value, plays the sound and posts the next step one second later
     * with the value decremented. Trace: "05" at 0 s, "04" at 1 s, and so on down to "00" at 5 s,
     * where the zero check fires. That check runs after the next step has already been posted, so
     * removeCallbacks() is relied on to drop that pending step before the drill starts.
     */
    private void startCountDown() {
        tv_count_down.setText("0" + countDownTime);
        SoundUtils.getInstance().play(R.raw.countdown);
        postDelayed(() -> {
            countDownTime--;
            startCountDown();
        }, 1000);

        if (countDownTime <= 0) {
            removeCallbacks();
            countDownTime = 5;
            // callOnClick goes through onClick, the same path as a manual press on the start
            // button.
            btn_start.callOnClick();
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            KfqxlDrillActivity.start(getContext(), tv_drill_content.getText().toString(), mDrillParam);
            // Finishing here means the countdown screen does not stay beneath the drill screen.
            ActivityUtils.finishActivity(this);
        }
    }

}
