package com.taltavel.ck.tmp;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.google.gson.JsonObject;
import com.taltavel.ck.CkRun;
import com.taltavel.ck.ui.common.activity.RSSettingActivity;
import com.taltavel.ck.ui.common.activity.RSUpdateVersionActivity;
import com.taltavel.ck.ui.drill.activity.*;
import com.taltavel.ck.ui.record.activity.*;

import host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CkExploreTest {
    private CkRun run;

    @Before
    public void setUp() throws Exception {
        run = new CkRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    void show(String what) {
        Activity a = run.driver.front();
        System.out.println("[explore] " + what + ": " + a.getClass().getSimpleName() + " " + AppDriver.texts(a.getWindow().getDecorView()));
        for (android.app.Dialog d : AppDriver.dialogs()) {
            System.out.println("[explore]   dialog " + AppDriver.texts(d.getWindow().getDecorView()));
        }
    }

    @Test
    public void explore2() {
        run.consumableBound();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        RSDrillHomeActivity home = run.openHomeLinked();
        com.taltavel.ck.utils.other.RSSpUtils.getInstance().saveIsFloatingWindow(true);
        home.findViewById(R.id.tv_pdjpg).performClick();
        RSDrillEntryActivity entry = run.front(RSDrillEntryActivity.class);
        run.until(() -> entry.apiPractiseProject != null);
        entry.findViewById(R.id.ll_history).performClick();
        run.driver.run(2000);
        show("jdpdj records");
        run.driver.front().finish(); run.driver.run(300);
        entry.finish(); run.driver.run(300);
        home.findViewById(R.id.rs_ll_fzjkf).performClick();
        RSDrillEntryActivity entry2 = run.front(RSDrillEntryActivity.class);
        run.until(() -> entry2.apiPractiseProject != null);
        entry2.findViewById(R.id.ll_start_play).performClick();
        RSRecoveryDrillActivity drill = run.front(RSRecoveryDrillActivity.class);
        run.tap(drill.findViewById(R.id.timer_view));
        run.driver.run(2000);
        show("abdomen running " + run.device.received);
        // the app goes to the background during the drill
        com.taltavel.ck.utils.other.MYTools.checkDrillWindow(drill, true, "腹直肌康复", 0, "00:10", 3);
        System.out.println("[explore] window " + com.taltavel.ck.ui.drill.other.RSDrillWindow.isShow());
        com.taltavel.ck.utils.other.MYTools.checkDrillWindow(drill, false, "", 0, "", 0);
        System.out.println("[explore] window after " + com.taltavel.ck.ui.drill.other.RSDrillWindow.isShow());
        run.tap(drill.findViewById(R.id.timer_view)); // pause
        run.driver.run(500);
        run.tap(drill.findViewById(R.id.timer_view)); // resume
        run.driver.run(500);
        show("abdomen resumed " + run.device.received);
    }

    @Test
    public void explore() {
        run.consumableBound();
        RSDrillHomeActivity home = run.openHomeLinked();
        home.findViewById(R.id.tv_setting).performClick();
        RSSettingActivity setting = run.front(RSSettingActivity.class);
        show("setting");
        setting.findViewById(R.id.sb_device_info).performClick();
        RSUpdateVersionActivity update = run.front(RSUpdateVersionActivity.class);
        run.driver.run(1000);
        update.findViewById(R.id.updateChecked).performClick();
        run.driver.run(2000);
        show("update");
        update.finish(); run.driver.run(300);
        setting.finish(); run.driver.run(300);

        // self training 3000: template dialog
        home.findViewById(R.id.rs_ll_pdjxl).performClick();
        RSDrillEntryActivity entry = run.front(RSDrillEntryActivity.class);
        run.until(() -> entry.apiPractiseProject != null);
        show("entry 3000");
        entry.findViewById(R.id.ll_start_play).performClick();
        RSEMGDrillActivity emg = run.front(RSEMGDrillActivity.class);
        show("emg 3000");
        emg.findViewById(R.id.tv_drill_level).performClick();
        run.driver.run(500);
        show("template dialog");
        RecyclerView templates = run.until(() -> (RecyclerView) run.view(R.id.recycler_view));
        run.until(() -> templates.findViewHolderForAdapterPosition(0) != null);
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        run.driver.run(500);
        show("template chosen");
        run.tap(emg.findViewById(R.id.timer_view));
        run.pass(7000);
        run.driver.run(3000);
        show("emg running " + run.device.program());
        run.tap(emg.findViewById(R.id.timer_view)); // pause
        run.driver.run(500);
        show("emg paused " + run.device.received);
        emg.onBackPressed();
        run.driver.run(500);
        show("emg back");
        run.tapInDialog(R.id.tv_ui_confirm);
        run.driver.run(3000);
        show("emg saved");
        run.tapInDialog(R.id.tv_ui_cancel);
        run.driver.run(2000);
        show("records");
        RSRecordActivity records = run.front(RSRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_training_records);
        run.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        run.driver.run(3000);
        show("after row click");
        run.driver.front().finish(); run.driver.run(300);
        run.driver.front().finish(); run.driver.run(300);
        entry.finish(); run.driver.run(300);

        // schemes: mark finished, doctor dialog
        home.findViewById(R.id.drill_entry).performClick();
        run.driver.run(500);
        show("doctor code");
        run.tapInDialog(R.id.iv_close);
        home.findViewById(R.id.tv_scheme).performClick();
        RSPlanDrillActivity plans = run.front(RSPlanDrillActivity.class);
        RecyclerView schemes = plans.findViewById(R.id.rv_train);
        run.until(() -> schemes.findViewHolderForAdapterPosition(0) != null);
        schemes.findViewHolderForAdapterPosition(0).itemView.performClick();
        RSPlanInfoDrillActivity detail = run.front(RSPlanInfoDrillActivity.class);
        run.driver.run(1000);
        show("scheme detail");
        RecyclerView stages = detail.findViewById(R.id.rc_rv_scheme_list);
        RecyclerView projects = stages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_projects);
        projects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_plan_status).performClick();
        run.driver.run(500);
        show("mark finished?");
        run.tapInDialog(R.id.tv_ui_confirm);
        run.driver.run(2000);
        show("after mark");
        System.out.println("[explore] schemes " + run.server.table("ck_schemes"));
    }
}
