/*
 * Takes a plan from the plan picker and reopens the plan list to see it listed. It then opens the
 * plan's details and starts its first drill, checking the drill screen and the commands the device
 * received. The device is connected first so the drill's commands have a device to reach.
 */
package com.selviro.ysframework.ui.drill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppDriver;
import standin.device.YsfDevice;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class MyPlanActivityTest {

    private SdkRun run;

    @Before
    public void setUp() throws Exception {
        run = new SdkRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void aPlanTakenOpensItsDetailsAndStartsItsFirstDrill() {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        run.connect(home, device);

        home.findViewById(R.id.layout_my_plan).performClick();
        MyPlanActivity plans = run.front(MyPlanActivity.class);
        plans.findViewById(R.id.planSelected).performClick();
        // The picker is used only once a showing dialog lists the plan, and the newest dialog is
        // taken to be it. A tap on the plan's name selects it before confirm.
        run.until(() -> AppDriver.dialogs().stream().anyMatch(d -> d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains("产后盆底康复方案")));
        Dialog offered = AppDriver.dialogs().get(AppDriver.dialogs().size() - 1);
        run.tap(offered, "产后盆底康复方案");
        offered.findViewById(R.id.tv_ui_confirm).performClick();
        run.until(() -> "设置成功".equals(run.lastToast()));

        // back on the plans, the plan taken is listed
        plans.finish();
        run.front(HomeActivity.class);
        home.findViewById(R.id.layout_my_plan).performClick();
        MyPlanActivity mine = run.front(MyPlanActivity.class);
        run.until(() -> AppDriver.texts(mine.getWindow().getDecorView()).contains("产后盆底康复方案"));
        run.tap(mine, "产后盆底康复方案");
        MyPlanDetailsActivity details = run.front(MyPlanDetailsActivity.class);
        run.until(() -> AppDriver.texts(details.getWindow().getDecorView()).contains("盆底肌唤醒"));

        details.findViewById(R.id.btn_start).performClick();
        RecoveryDrillActivity drill = run.front(RecoveryDrillActivity.class);
        assertEquals("盆底肌唤醒", drill.getTitle().toString());
        // The count must read as drill 1 of 2, formatted with the same current_total_count_d_d
        // string.
        assertEquals(drill.getString(R.string.current_total_count_d_d, 1, 2),
                ((TextView) drill.findViewById(R.id.tv_scheme_count)).getText().toString());
        // the plan's project and its ten minutes went to the device
        run.until(() -> device.received.contains("D1000"));
        // In the device's received log, F4105 must come before D1000. The wait above has already
        // made sure D1000 arrived.
        assertTrue(device.received.indexOf("F4105") < device.received.indexOf("D1000"));
    }
}
