/*
 * Entry screen for a drill with stage, free and scene modes, a stage setting, a share page and
 * records. Most options first log in through KfqHttpUtils and continue only when the login result
 * is positive. The stage paths then read the saved stage setting and either open the stage
 * activity or show the stage selection dialog. When the stage changed, saving from the dialog
 * needs a confirmation and cancels the old setting before the new one is saved. startDrill is
 * empty because onClick never calls clickStartDrill.
 */
package com.selviro.ysframework.ui.drill.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.widget.layout.SettingBar;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.http.kfq.KfqHttpUtils;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.ui.common.dialog.SelectKfqStageDialog;
import com.selviro.ysframework.ui.drill.activity.KfqxlFreeEnterActivity;
import com.selviro.ysframework.ui.drill.activity.KfqxlSceneEnterActivity;
import com.selviro.ysframework.ui.drill.activity.KfqxlShareActivity;
import com.selviro.ysframework.ui.drill.activity.KfqxlStageEnterActivity;
import com.selviro.ysframework.ui.drill.base.BaseNormalDrillEnterFragment;
import com.selviro.ysframework.ui.record.activity.RecordActivity;

public final class KfqxlEnterFragment extends BaseNormalDrillEnterFragment {

    public static KfqxlEnterFragment newInstance() {
        KfqxlEnterFragment fragment = new KfqxlEnterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "11111");
        bundle.putString("code", "374946586196705280");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.kfqxl_enter_fragment;
    }

    @Override
    protected String getDrillProjectCode() {
        // This is the same value as the "code" argument set in newInstance.
        return "374946586196705280";
    }

    @Override
    protected void initView() {
        super.initView();
        setOnClickListener(R.id.sb_stage_drill_mode, R.id.sb_free_drill_mode, R.id.sb_scene_drill_mode,
                R.id.sb_stage_setting, R.id.sb_share_have_gift, R.id.sb_record);
    }

    @Override
    protected void initData() {
        // Only the drill project is loaded; unlike the EMG screens, no device function flags are
        // read here.
        loadDrillProject();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sb_stage_drill_mode) {  // 阶段训练模式
            // 登录后读取阶段设置，未设置阶段时弹出阶段选择对话框
            KfqHttpUtils.login(getAttachActivity(), res -> {
                // A result of zero or below ends the flow with nothing opened.
                if (res > 0) {
                    KfqHttpUtils.readStageSetting((AppActivity) getAttachActivity(), model -> {
                        // An empty project code means no stage is saved yet, so the dialog opens
                        // with isInto true and the stage activity starts only after a stage is
                        // saved.
                        if (TextUtils.isEmpty(model.getProjectcode()))
                            showSelectKfqStageDialog(true, "");
                        else
                            KfqxlStageEnterActivity.start(getContext(), model);
                    });
                }
            });
        } else if (view.getId() == R.id.sb_free_drill_mode) {  // 自由训练模式
            checkLoginStart(KfqxlFreeEnterActivity.class);
        } else if (view.getId() == R.id.sb_scene_drill_mode) {  // 场景训练模式
            checkLoginStart(KfqxlSceneEnterActivity.class);
        } else if (view.getId() == R.id.sb_stage_setting) {  // 阶段训练设置
            KfqHttpUtils.login(getAttachActivity(), res -> {
                if (res > 0) {
                    // Here the dialog is preselected with the saved code and, with isInto false,
                    // only shows a toast after saving.
                    KfqHttpUtils.readStageSetting((AppActivity) getAttachActivity(), model -> showSelectKfqStageDialog(false, model.getProjectcode()));
                }
            });
        } else if (view.getId() == R.id.sb_share_have_gift) {  // 分享有礼
            checkLoginStart(KfqxlShareActivity.class);
        } else if (view.getId() == R.id.sb_record) {  // 训练记录
            RecordActivity.start(getContext(), StringUtils.getString(R.string.kfqxl_record), "22222", null);
        }
    }

    @Override
    protected void startDrill() {
    }

    private void showSelectKfqStageDialog(boolean isInto, String projectCode) {
        new SelectKfqStageDialog.Builder(getContext()).setData(projectCode).setListener((dialog, code, isChanged) -> {
            // A changed stage needs user confirmation, and the save runs only inside the cancel
            // callback, so the old setting is cleared before the new code is stored.
            if (isChanged) {
                DialogUtils.showConfirm(getContext(), R.string.kfqxl_stage_select_hint, d -> {
                    KfqHttpUtils.cancelStageSetting((AppActivity) getAttachActivity(), result ->
                            KfqHttpUtils.saveStageSetting((AppActivity) getAttachActivity(), code, model -> {
                                // isInto decides the outcome: true opens the stage activity with
                                // the saved model, and false just confirms with a toast.
                                if (isInto) {
                                    KfqxlStageEnterActivity.start(getContext(), model);
                                } else {
                                    toast(R.string.kfqxl_save_stage_ok);
                                }
                            }));
                });
            } else {
                // If the stage is unchanged, the code is saved again directly, without a
                // confirmation or a cancel.
                KfqHttpUtils.saveStageSetting((AppActivity) getAttachActivity(), code, model -> {
                    if (isInto) {
                        KfqxlStageEnterActivity.start(getContext(), model);
                    } else {
                        toast(R.string.kfqxl_save_stage_ok);
                    }
                });
            }
        }).show();
    }

    private void checkLoginStart(Class<? extends Activity> clazz) {
        KfqHttpUtils.login(getAttachActivity(), res -> {
            // The given activity starts only after a positive login result; any other result opens
            // nothing.
            if (res > 0) {
                startActivity(clazz);
            }
        });
    }

    /**
     * Status -1 hides the bar, 1 uses the normal color, and any other value shows the bar in the
     * disabled color.
     */
    private void setBarTextColor(int status, int id) {
        SettingBar bar = findViewById(id);
        bar.setVisibility(status == -1 ? View.GONE : View.VISIBLE);
        bar.setLeftTextColor(status == 1 ? ContextCompat.getColor(getAttachActivity(), R.color.setting_bar_left_text_color) :
                ContextCompat.getColor(getAttachActivity(), R.color.text_disable_color));
    }
}
