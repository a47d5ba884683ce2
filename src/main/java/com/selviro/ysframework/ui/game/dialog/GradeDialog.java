/*
 * Shows this round's score and the top score, with cancel and sure buttons. Views are looked up in
 * init, which runs on the first show, so setScore must be called after show. Cancel notifies
 * GradeClick and then dismisses. Sure dismisses and then, depending on isFinish, either finishes
 * the activity or notifies the same callback.
 */
package com.selviro.ysframework.ui.game.dialog;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.ysframework.R;

/**
 * 成绩的弹窗
 */
public class GradeDialog extends BaseDialog {
    ImageView back;
    TextView refreshCode;
    TextView thisScore;
    TextView topScore;
    LinearLayout llTotal;
    TextView cancel;
    TextView sure;
    /**
     * When true, the sure button ends the host activity instead of calling back.
     */
    private boolean isFinish;
    GradeClick gradeClick;


    public GradeDialog(Activity context, boolean isFinish) {
        super(context);
        this.isFinish = isFinish;
    }

    public void setGradeClick(GradeClick gradeClick) {
        this.gradeClick = gradeClick;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.viewstub_game_shark_grade;
    }

    @Override
    protected void init() {
        super.init();
        back = findViewById(R.id.back);
        refreshCode = (TextView) findViewById(R.id.refresh_code);
        thisScore = (TextView) findViewById(R.id.this_score);
        topScore = (TextView) findViewById(R.id.top_score);
        llTotal = (LinearLayout) findViewById(R.id.ll_total);
        cancel = findViewById(R.id.cancel);
        sure = findViewById(R.id.sure);
        cancel.setOnClickListener(this::onViewClicked);
        sure.setOnClickListener(this::onViewClicked);
    }

    /**
     * Cancel calls back before dismissing, while sure dismisses first.
     */
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.cancel) {
            if (gradeClick != null) {
                gradeClick.onCancelClick(view);
            }
            dismiss();
        } else if (i == R.id.sure) {
            dismiss();
            if (isFinish) {
                context.finish();
            }else {
                if (gradeClick != null) {
                    gradeClick.onCancelClick(view);
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, once the window exists, and stretches it to the whole screen.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void setScore(int thisScore, int topScore, Boolean isRefresh) {
        this.thisScore.setText(thisScore + "");
        this.topScore.setText(topScore + "");
        // isRefresh must be non-null, because comparing it with true unboxes it. The refresh label
        // is only ever made visible here and never hidden again.
        if (isRefresh == true) {
            refreshCode.setVisibility(View.VISIBLE);
        }
    }

    public interface GradeClick {
        void onCancelClick(View view);
    }
}
