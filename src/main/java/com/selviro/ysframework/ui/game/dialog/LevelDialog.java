/*
 * Lets the player pick a low or high level for one gameType, saves the choice through AppSPUtils
 * and reports it to ILevelDialogClickListener. The saved level preselects a button when the dialog
 * is created. Pressing start makes sure a level is stored, dismisses the dialog and hands off to
 * listener.start.
 */
package com.selviro.ysframework.ui.game.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.selviro.ysframework.R;
import com.selviro.ysframework.other.AppSPUtils;

public class LevelDialog extends BaseDialog {


    LinearLayout ll_level_low;
    LinearLayout ll_level_height;

    /**
     * Key under which AppSPUtils reads and saves the level, so each game keeps its own choice.
     */
    private int                      gameType;
    private ILevelDialogClickListener listener;

    public LevelDialog(Activity context, int gameType, ILevelDialogClickListener listener) {
        super(context);
        this.gameType = gameType;
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void init() {
        ll_level_low    = findViewById(R.id.ll_level_low);
        ll_level_height = findViewById(R.id.ll_level_height);
        ll_level_low.setOnClickListener(this::onViewClicked);
        ll_level_height.setOnClickListener(this::onViewClicked);
        findViewById(R.id.ll_level_start).setOnClickListener(this::onViewClicked);
        findViewById(R.id.ic_back).setOnClickListener(this::onViewClicked);

        initData();

        getData();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_level;
    }

    private void initData() {
        int level = AppSPUtils.readGameLevel(gameType);
        // A stored 0 is shown as low, just like 1. Any value other than 0, 1 or 2 leaves both
        // buttons unselected.
        switch (level) {
            case 0:
            case 1:
                ll_level_low.setSelected(true);
                break;
            case 2:
                ll_level_height.setSelected(true);
                break;
        }
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ic_back) {
            dismiss();
        } else if (id == R.id.ll_level_low) {
            setLevel(1);
        } else if (id == R.id.ll_level_height) {
            setLevel(2);
        } else if (id == R.id.ll_level_start) {

            int level = AppSPUtils.readGameLevel(gameType);
            // Turns a stored 0 into level 1 before closing, which also fires levelChange(1).
            if (level == 0) {
                setLevel(1);
            }
            // The dialog is dismissed before start is called and is itself passed to start.
            dismiss();
            if (null != listener) listener.start(view, this);
        }
    }

    /**
     * Saves first, then updates both buttons so exactly one is selected, then notifies the
     * listener. Any level other than 1 selects high.
     */
    private void setLevel(int level) {
        AppSPUtils.saveGameLevel(gameType, level);
        if (level == 1) {
            ll_level_low.setSelected(true);
            ll_level_height.setSelected(false);
        } else {
            ll_level_low.setSelected(false);
            ll_level_height.setSelected(true);
        }
        if (null != listener) listener.levelChange(level);
    }

    private void getData() {

    }

    public interface ILevelDialogClickListener {
        void start(View view, Dialog dialog);

        void levelChange(int level);
    }
}
