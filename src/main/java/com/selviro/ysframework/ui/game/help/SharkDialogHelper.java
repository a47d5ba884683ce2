/*
 * Shark-game counterpart of BearDialogHelper: a process-wide singleton holding an activity and one
 * tracked dialog, with methods that open tip, setting, rank, level and grade dialogs. Tips come
 * from NormalTipsDialog.Builder with inline text rather than string resources. Most public show
 * methods dismiss the tracked dialog first, then the private showDialog builds and stores the new
 * one.
 */
package com.selviro.ysframework.ui.game.help;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.selviro.ysframework.ui.game.dialog.GradeDialog;
import com.selviro.ysframework.ui.game.dialog.LevelDialog;
import com.selviro.ysframework.ui.game.dialog.NormalTipsDialog;
import com.selviro.ysframework.ui.game.dialog.RankDialog;
import com.selviro.ysframework.ui.game.dialog.SettingDialog;

public class SharkDialogHelper {

    Activity activity;
    private static SharkDialogHelper instance;
    private Dialog dialog;

    private SharkDialogHelper(Activity context) {
        this.activity = context;
    }

    /**
     * An existing instance keeps its activity unless that field is null, so a new activity is only
     * picked up after dropInstance.
     */
    public static SharkDialogHelper getInstance(Activity context) {
        if (instance == null) {
            synchronized (SharkDialogHelper.class) {
                if (instance == null) {
                    instance = new SharkDialogHelper(context);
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

    /**
     * Sets the field to null even when the dialog was already closed, so an old reference is not
     * reused.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }

    public void showInflate() {
        dismissDialog();
        dialog = new NormalTipsDialog.Builder(activity)
                .setText("请先进行充气！").setBg(2).setCancelCallback(new NormalTipsDialog.CancelClick() {
                    @Override
                    public void cancelCallback(View v, Dialog dialog) {
                        // Closes the dialog passed to the callback, which is the one that was
                        // clicked.
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    public void trainPause(NormalTipsDialog.INormaiDialog clickCallback) {
        dismissDialog();
        // pressureError, blowing and showNoConnect reuse the same button labels and differ only in
        // the message.
        showDialog("训练已暂停", true, "继续训练", "结束训练", clickCallback);
    }

    public void startTrain(NormalTipsDialog.CancelClick clickCallback) {
        dismissDialog();
        dialog = new NormalTipsDialog.Builder(activity)
                .setText("请把探头放入体内，然后点击开始按钮进行训练。")
                .setCancelCallback(clickCallback).setBg(3).build();
        dialog.show();
    }

    public void pressureError(NormalTipsDialog.INormaiDialog checkCallback) {
        dismissDialog();
        showDialog("压力异常!", true, "继续训练", "结束训练", checkCallback);
    }

    public void blowing(NormalTipsDialog.INormaiDialog checkCallback) {
        dismissDialog();
        showDialog("漏气！", true, "继续训练", "结束训练", checkCallback);
    }

    public void showSetting(int gameType, SettingDialog.ISharkSetting iSharkSetting) {
        dismissDialog();
        dialog = new SettingDialog(activity, iSharkSetting, true, gameType);
        dialog.show();
    }

    public void showCup(int type) {
        dismissDialog();
        dialog = new RankDialog(activity, type);
        dialog.show();
    }

    public void showLevel(int type, LevelDialog.ILevelDialogClickListener lighCallback) {
        dismissDialog();
        dialog = new LevelDialog(activity, type, lighCallback);
        dialog.show();
    }

    public void showNoConnect(NormalTipsDialog.INormaiDialog checkCallback) {
        dismissDialog();
        showDialog("断开链接！", true, "继续训练", "结束训练", checkCallback);
    }

    /**
     * Unlike the other tip methods, this does not call dismissDialog first, so a dialog still
     * showing stays open while the field is repointed to the new one.
     */
    public void isStopTrain(NormalTipsDialog.INormaiDialog checkCallback) {
        showDialog("是否结束训练", true, "否", "是", checkCallback);
    }

    /**
     * show toggles both buttons together, and the dialog field is overwritten without dismissing
     * what it held.
     */
    private void showDialog(String text, Boolean show, String left, String right
            , NormalTipsDialog.INormaiDialog checkCallback) {
        dialog = new NormalTipsDialog.Builder(activity)
                .setText(text)
                .setLeftShow(show)
                .setRightShow(show)
                .setLeft(left)
                .setRight(right)
                .setiNormaiDialog(checkCallback)
                .build();
        dialog.show();
    }

    public void showGrade(int thisScore, int topScore, boolean show, boolean isFinish) {
        dismissDialog();
        // GradeDialog is shown before setScore is called, the same order as the bear helper's
        // grade flow.
        dialog = new GradeDialog(activity, isFinish);
        dialog.show();
        ((GradeDialog) dialog).setScore(thisScore, topScore, show);
    }

}
