/*
 * Keeps one process-wide helper that opens the bear game's dialogs on a stored activity and tracks
 * the dialog it last opened. Each show method first goes through dismissDialog, so opening a new
 * dialog closes the previous tracked one and replaces the field. Tip dialogs are built with
 * BearNormalDialog.Builder from string resources, while rank, level, setting, explain and grade
 * dialogs are constructed directly. dropInstance clears the static reference so the next
 * getInstance builds a helper for the activity it is given.
 */
package com.selviro.ysframework.ui.game.help;

import android.app.Activity;
import android.app.Dialog;

import com.selviro.ysframework.R;
import com.selviro.ysframework.other.AppSPUtils;
import com.selviro.ysframework.ui.game.bean.SettingBean;
import com.selviro.ysframework.ui.game.dialog.bear.BearGameExplainDialog;
import com.selviro.ysframework.ui.game.dialog.bear.BearLevelDialog;
import com.selviro.ysframework.ui.game.dialog.bear.BearNormalDialog;
import com.selviro.ysframework.ui.game.dialog.bear.BearRankDialog;
import com.selviro.ysframework.ui.game.dialog.bear.BearSettingDialog;
import com.selviro.ysframework.ui.game.dialog.bear.TrainOkDialog;
import com.selviro.ysframework.ui.game.util.GameSoundUtils;

public class BearDialogHelper {

    Activity activity;
    private static BearDialogHelper instance;
    /**
     * The dialog this helper last opened; dismissDialog closes it if it is showing and then sets
     * the field to null.
     */
    private Dialog dialog;

    private BearDialogHelper(Activity context) {
        this.activity = context;
    }

    /**
     * Double-checked creation. An existing instance keeps its first activity and adopts the new
     * one only if the stored activity is null, so a second activity gets dialogs on the first
     * until dropInstance is called.
     */
    public static BearDialogHelper getInstance(Activity context) {
        if (instance == null) {
            synchronized (BearDialogHelper.class) {
                if (instance == null) {
                    instance = new BearDialogHelper(context);
                }
            }
        } else {
            if (instance.activity == null)
                instance.activity = context;
        }
        return instance;
    }

    public void dropInstance() {
        instance = null;
    }

    public String getMyString(int id) {
        return activity.getResources().getString(id);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }

    /**
     * The passed dialog is shown but not stored, so later calls to dismissDialog will not close
     * it.
     */
    public void show(Dialog dialog) {
        dismissDialog();
        dialog.show();
    }

    public void showInflate() {
        dismissDialog();
        dialog = new BearNormalDialog.Builder(activity)
                .setText("请先进行充气！").setCancelCallback((view, dialog) -> {
                    dialog.dismiss();
                }).setBg(2).build();
        dialog.show();
    }

    public void showStartTrain(BearNormalDialog.CancelClick clickCallback) {
        dismissDialog();
        dialog = new BearNormalDialog.Builder(activity)
                .setText("请把探头放入体内，然后点击开始按钮进行训练。")
                .setCancelCallback(clickCallback).setBg(3).build();
        dialog.show();
    }

    public void showBlowing(BearNormalDialog.INormaiDialog clickCallback) {
        showDialog(R.string.air_leak, clickCallback);
    }

    public void showPressureStrange(BearNormalDialog.INormaiDialog clickCallback) {
        showDialog(R.string.pressure_strange, clickCallback);
    }

    public void showNoConnect(BearNormalDialog.INormaiDialog clickCallback) {
        showDialog(R.string.no_connect, clickCallback);
    }

    public void showTrainPause(BearNormalDialog.INormaiDialog clickCallback) {
        dismissDialog();
        showDialog(R.string.train_pause, clickCallback);
    }

    public void showfinishTrain(BearNormalDialog.INormaiDialog clickCallback) {
        dismissDialog();
        showDialogSec(R.string.is_stop_train, clickCallback);
    }

    public void showRank(int type) {
        dismissDialog();
        dialog = new BearRankDialog(activity, type);
        dialog.show();
    }

    public void showLevel(int type, BearLevelDialog.ILevelDialogClickListener lighCallback) {
        dismissDialog();
        dialog = new BearLevelDialog(activity, type, lighCallback);
        dialog.show();
    }

    public void showSetting(SettingBean settingBean, int gameType) {
        dismissDialog();
        // Each toggle updates the caller's settingBean and saves it under the false key; the two
        // sound toggles also pass the new state to GameSoundUtils.
        dialog = new BearSettingDialog(activity, gameType, new BearSettingDialog.ibearSetting() {
            @Override
            public void bearRank(Boolean open) {
                settingBean.setRankOpen(open);
                AppSPUtils.saveGameSetting(false, settingBean);
            }

            @Override
            public void bearMusicEffect(Boolean open) {
                GameSoundUtils.setSoundSt(open);
                settingBean.setSoundOpen(open);
                AppSPUtils.saveGameSetting(false, settingBean);
            }

            @Override
            public void bearMusic(Boolean open) {
                GameSoundUtils.setMusicSt(open);
                settingBean.setMusicOpen(open);
                AppSPUtils.saveGameSetting(false, settingBean);
            }

            @Override
            public void aboutGame() {
                // Opened outside the dialog field, so it is not tracked; BearSettingDialog
                // dismisses itself right after this call.
                new BearGameExplainDialog(BearDialogHelper.this.activity).show();
            }
        });
        dialog.show();
    }

    public void showExplain() {
        dismissDialog();
        dialog = new BearGameExplainDialog(activity);
        dialog.show();
    }

    /**
     * Two-button tip whose left button is labelled game_keep_train and right button
     * game_over_train.
     */
    public void showDialog(int textRes, BearNormalDialog.INormaiDialog clickCallback) {
        showDialog(R.string.game_keep_train
                , R.string.game_over_train
                , textRes, clickCallback);
    }

    /**
     * Same layout with left labelled no and right yes, used by showfinishTrain for the
     * stop-training question.
     */
    public void showDialogSec(int textRes, BearNormalDialog.INormaiDialog clickCallback) {
        showDialog(R.string.no
                , R.string.yes
                , textRes, clickCallback);
    }

    public void showDialog(int leftRes, int rightRes
            , int textRes, BearNormalDialog.INormaiDialog clickCallback) {
        dismissDialog();
        dialog = new BearNormalDialog.Builder(activity)
                .setText(getMyString(textRes))
                .setLeftShow(true)
                .setRightShow(true)
                .setLeft(getMyString(leftRes))
                .setRight(getMyString(rightRes))
                .setiNormaiDialog(clickCallback)
                .build();
        dialog.show();
    }

    public void showGrade(int thisScore, int topScore, boolean show, boolean isFinish) {
        dismissDialog();
        // setScore writes to views TrainOkDialog assigns in its init, so it is called after show()
        // rather than before.
        dialog = new TrainOkDialog(activity, isFinish);
        dialog.show();
        ((TrainOkDialog) dialog).setScore(thisScore, topScore, show);
    }

}
