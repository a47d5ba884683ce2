/*
 * Shows a training-finished dialog with this run's score and the best score. The owner builds and
 * shows it, then calls setScore to fill the texts. Sure closes it, and when the dialog was built
 * with isFinish it also finishes the host activity, while cancel only closes it.
 */
package com.selviro.ysframework.ui.game.dialog.bear;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.ysframework.R;
import com.selviro.ysframework.ui.game.dialog.BaseDialog;

public class TrainOkDialog extends BaseDialog {

    public TrainOkDialog(Activity context, boolean isFinish) {
        super(context);
        this.isFinish = isFinish;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_bear_train_ok;
    }

    TextView refreshCode, thisScore, topScore, sure, cancel;
    ImageView delete;
    /**
     * When true, confirming also ends the activity that hosts the dialog.
     */
    private boolean isFinish;

    @Override
    protected void init() {
        super.init();

        refreshCode = findViewById(R.id.refresh_code);
        thisScore = findViewById(R.id.this_score);
        topScore = findViewById(R.id.top_score);
        sure = findViewById(R.id.sure);
        cancel = findViewById(R.id.cancel);
        delete = findViewById(R.id.delete);

        sure.setOnClickListener(this::onViewClicked);
        cancel.setOnClickListener(this::onViewClicked);
    }

    /**
     * Writes to views looked up in init, so init must have run first. isRefresh true makes
     * refreshCode visible, and false leaves its current visibility unchanged.
     */
    public void setScore(int thisScoreNum, int topScoreNum, Boolean isRefresh) {
        thisScore.setText(thisScoreNum + "");
        topScore.setText(topScoreNum + "");
        if (isRefresh) refreshCode.setVisibility(View.VISIBLE);
    }

    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.sure) {
            dismiss();
            if (isFinish) {
                context.finish();
            }
        } else if (i == R.id.cancel) {
            dismiss();
        }
    }
}
