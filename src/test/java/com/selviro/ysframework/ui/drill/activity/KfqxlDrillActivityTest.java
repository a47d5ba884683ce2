/*
 * Runs the first stage of a staged drill without a device. The stage mode is chosen in its dialog,
 * and the stage entry and prepare screens lead to the drill. Robolectric's main looper is idled
 * forward, so the app's own timers run the countdown and the whole drill in simulated time.
 * Afterwards the server must hold one score and one record for the stage, and the drill and result
 * screens must show that score.
 */
package com.selviro.ysframework.ui.drill.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppDriver;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class KfqxlDrillActivityTest {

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
    public void aStageDrillDoneSavesItsScore() {
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        home.findViewById(R.id.layout_pdjxl).performClick();
        DrillEntryActivity entry = run.front(DrillEntryActivity.class);
        run.tap(entry, entry.getString(R.string.pdjxl_kfqxl));
        run.driver.run(300);

        // no stage is set yet: the user picks the four-stage course
        entry.findViewById(R.id.sb_stage_drill_mode).performClick();
        // A dialog counts as the stage picker once a showing one contains radio_1. The newest
        // dialog is then taken to be that picker.
        run.until(() -> AppDriver.dialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.radio_1) != null));
        android.app.Dialog stages = AppDriver.dialogs().get(AppDriver.dialogs().size() - 1);
        stages.findViewById(R.id.radio_1).performClick();
        stages.findViewById(R.id.tv_ui_confirm).performClick();
        KfqxlStageEnterActivity stage = run.front(KfqxlStageEnterActivity.class);
        // btn_start may not exist yet when the activity first comes to the front, so the test
        // waits until it can be found.
        run.until(() -> stage.findViewById(R.id.btn_start) != null);
        stage.findViewById(R.id.btn_start).performClick();
        run.front(KfqxlPrepareActivity.class);

        // the countdown, then the whole first-stage drill (its clock is the app's own)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        KfqxlDrillActivity drill = run.front(KfqxlDrillActivity.class);
        // Twenty minutes of looper time is taken as enough for the drill's timers to finish the
        // whole stage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        run.until(() -> !run.server.table("kfq_scores").isEmpty());
        KfqxlDrillResultActivity result = run.front(KfqxlDrillResultActivity.class);

        JsonObject score = run.server.table("kfq_scores").get(0);
        assertEquals("B4", score.get("projectcode").getAsString());
        assertEquals("1", score.get("stageindex").getAsString());
        // the stage's score drops add up to its day's 10 points
        assertEquals("10", score.get("value").getAsString());
        // The stage's record on the server is expected to end in state F.
        assertEquals("F", run.server.table("kfq_records").get(0).get("state").getAsString());
        assertEquals("10", ((TextView) drill.findViewById(R.id.tv_score)).getText().toString());
        // The result text is formatted through score_d, so the expected string is built the same
        // way from 10 instead of written out.
        assertEquals(result.getString(R.string.score_d, 10), ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
    }
}
