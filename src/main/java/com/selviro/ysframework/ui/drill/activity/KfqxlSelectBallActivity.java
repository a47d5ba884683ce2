/*
 * Lets the user pick a ball for a preset or custom drill, then passes the prepared parameter to
 * KfqxlPrepareActivity. A null "data" extra marks a custom drill. In that case it builds a new F6
 * parameter and shows a summary of the shrink, relax and count values. Otherwise it shows a
 * description looked up from the project code, and an image chosen by that code. SelectBallDialog
 * writes back the ball number and timing values. Start is refused until a ball is chosen, and for
 * custom drills it first turns the timing values into a single command.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.KfqDrillParam;
import com.selviro.ysframework.ui.common.dialog.SelectBallDialog;

import java.util.ArrayList;
import java.util.List;

//盆底肌
public final class KfqxlSelectBallActivity extends AppActivity {

    public static void start(Context context, String title, KfqDrillParam drillParam) {
        Intent starter = new Intent(context, KfqxlSelectBallActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("data", drillParam);
        context.startActivity(starter);
    }

    TextView tv_title;
    TextView tv_content;

    TextView tv_ball;
    ImageView iv_image;
    Button btn_start;

    KfqDrillParam mDrillParam;

    /**
     * Ball number chosen in the dialog. It stays 0 until a ball is picked, and start checks for 0.
     */
    int mBallNum;

    /**
     * Custom timing defaults: 3, 6 and 90. They seed the dialog and the custom summary. For
     * presets they are still sent to the dialog but never written into the parameter.
     */
    int shrinkTime = 3;
    int relaxTime = 6;
    int count = 90;

    /**
     * Set once in initData from whether the "data" extra was null. It decides the summary text,
     * the image and whether start builds a command list.
     */
    boolean isCustom;

    @Override
    protected int getLayoutId() {
        return R.layout.kfqxl_select_prepare_activity;
    }

    @Override
    protected void initView() {
        iv_image = findViewById(R.id.iv_image);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_ball = findViewById(R.id.tv_ball);

        btn_start = findViewById(R.id.btn_start);
        ImageView iv_arrow = findViewById(R.id.iv_arrow);

        setOnClickListener(btn_start);
        setOnClickListener(R.id.layout_ball);

        Drawable drawable = iv_arrow.getDrawable();
        // The SRC_ATOP filter keeps the arrow's shape and transparency but paints its visible
        // pixels in the given colour.
        drawable.setColorFilter(Color.parseColor("#FF8D9C"), PorterDuff.Mode.SRC_ATOP);
        iv_arrow.setImageDrawable(drawable);
    }

    @Override
    protected void initData() {
        String title = getString("title");
        setTitle(title);
        tv_title.setText(title);

        mDrillParam = (KfqDrillParam) getSerializable("data");
        isCustom = mDrillParam == null;
        if (isCustom) {
            // A custom run gets a fresh parameter built from the fixed values 2, "FP", "F6" and
            // the screen title. Its command list is only filled when start is pressed.
            mDrillParam = new KfqDrillParam(2, "FP", "F6", title);

            iv_image.setImageResource(R.mipmap.ic_ylswfkxl_preset_preson);
        } else {
            // The string resource name is built from the lowercased project code. For example,
            // preset "F3" looks up "kfqxl_select_ball_drill_content_f3".
            tv_content.setText(StringUtils.getString(ResourceUtils.getStringIdByName("kfqxl_select_ball_drill_content_" + mDrillParam.getProjectcode().toLowerCase())));

            // Only codes S1 to S4 get their own images. Every F code falls back to the same
            // default image that the custom path uses.
            iv_image.setImageResource(
                    "S1".equals(mDrillParam.getProjectcode()) ? R.mipmap.ic_kfq_preson_zuozi :
                            "S2".equals(mDrillParam.getProjectcode()) ? R.mipmap.ic_kfqxl_preson_walk :
                                    "S3".equals(mDrillParam.getProjectcode()) ? R.mipmap.ic_kfqxl_preson_yangwo :
                                            "S4".equals(mDrillParam.getProjectcode()) ? R.mipmap.ic_kfqxl_preson_kongniao :
                                                    R.mipmap.ic_ylswfkxl_preset_preson);
        }

        updateDrillContent();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_ball) {
            clickSelectBall();
        } else if (v.getId() == R.id.btn_start) {
            // Pressing start before a ball has been chosen shows the no_select_ball toast and goes
            // no further.
            if (mBallNum != 0) {
                if (isCustom) {
                    // The command list is rebuilt on every start press from the current field
                    // values, so dialog changes made after returning to this screen still apply.
                    List<KfqDrillParam.Command> commandList = new ArrayList<>();
                    KfqDrillParam.Command command = new KfqDrillParam.Command();
                    command.setShrinkTime(shrinkTime);
                    command.setRelaxTime(relaxTime);
                    command.setCount(count);
                    command.setCountConsumeType(1);
                    commandList.add(command);
                    mDrillParam.setCommandList(commandList);
                }

                // The title is read back from the title bar, which setTitle filled in initData.
                KfqxlPrepareActivity.start(getContext(), getTitleBar().getTitle().toString(), mDrillParam);
            } else {
                toast(R.string.no_select_ball);
            }
        }
    }

    private void clickSelectBall() {
        new SelectBallDialog.Builder(getContext())
                .setData(isCustom, mBallNum, shrinkTime, relaxTime, count)
                .setListener((dialog, ballNum, shrinkTime, relaxTime, count) -> {
                    this.mBallNum = ballNum;
                    this.shrinkTime = shrinkTime;
                    this.relaxTime = relaxTime;
                    this.count = count;

                    // A non-positive ball number leaves the label and the parameter unchanged. It
                    // still overwrites mBallNum, so a returned 0 makes start refuse again.
                    if (ballNum > 0) {
                        tv_ball.setText(StringUtils.getString(R.string.ball_num_d, this.mBallNum));
                        mDrillParam.setBallNum(this.mBallNum);
                    }

                    // The timing values are stored whatever the ball number, and the summary is
                    // refreshed in custom mode.
                    updateDrillContent();
                })
                .show();
    }

    private void updateDrillContent() {
        // In preset mode nothing changes here, so the description set in initData stays on screen.
        if (isCustom) {
            tv_content.setText(StringUtils.getString(R.string.kfqxl_custom_setting_content_d,
                    shrinkTime, relaxTime, count));
        }
    }
}
