/*
 * Checks that a finished pelvic recovery drill is saved and listed. The test starts the drill from
 * the home screen, raises the intensity three times with the circular stepper's plus button, and
 * runs it for ten seconds. It then ends it through the back press and its confirmation and opens
 * the records. The first row must show the drill's title and a highest intensity of 3, the server
 * must hold the record, and the device's last command must be the stop.
 */
package com.taltavel.ck.ui.record.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.google.gson.JsonObject;
import com.taltavel.ck.CkRun;
import com.taltavel.ck.ui.drill.activity.RSDrillEntryActivity;
import com.taltavel.ck.ui.drill.activity.RSDrillHomeActivity;
import com.taltavel.ck.ui.drill.activity.RSRecoveryDrillActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSRecordActivityTest {

    private CkRun run;

    @Before
    public void setUp() throws Exception {
        run = new CkRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Finds the stepper's plus button among its direct children by its label, since the stepper's
     * buttons are looked up without an id; fails the test if no child button reads +.
     */
    private Button plus(ViewGroup stepper) {
        for (int i = 0; i < stepper.getChildCount(); i++) {
            View child = stepper.getChildAt(i);
            // contentEquals compares against any CharSequence, which getText may return instead of
            // a String.
            if (child instanceof Button && "+".contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
        }
        throw new AssertionError("no + button");
    }

    @Test
    public void aFinishedDrillIsSavedAndShowsInTheRecords() {
        run.consumableBound();
        RSDrillHomeActivity home = run.openHomeLinked();
        home.findViewById(R.id.rs_ll_pdjkf).performClick();
        RSDrillEntryActivity entry = run.front(RSDrillEntryActivity.class);
        run.until(() -> entry.apiPractiseProject != null);
        entry.findViewById(R.id.ll_start_play).performClick();

        RSRecoveryDrillActivity drill = run.front(RSRecoveryDrillActivity.class);
        run.tap(drill.findViewById(R.id.timer_view));
        // The plus taps are only made once the device runs the pelvic program, so each raises the
        // running drill's intensity.
        run.until(() -> "pelvic".equals(run.device.program()));
        Button plus = plus(drill.findViewById(R.id.circular_stepper));
        // Three taps raise the intensity three times; the record row below expects a highest
        // intensity of 3.
        run.tap(plus);
        run.tap(plus);
        run.tap(plus);
        // Ten seconds of app time pass with the drill running before it is ended.
        run.pass(10_000);
        drill.onBackPressed();
        run.tapInDialog(R.id.tv_ui_confirm); // end the drill: it is saved
        run.tapInDialog(R.id.tv_ui_cancel); // look at the records

        RSRecordActivity records = run.front(RSRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_training_records);
        // the list shows its empty view until the records arrive
        View row = run.until(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            return holder != null && holder.itemView.findViewById(R.id.tv_training_title) != null ? holder.itemView : null;
        });
        assertEquals("盆底肌康复", ((TextView) row.findViewById(R.id.tv_training_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_training_intensity)).getText().toString().contains("最高强度 3"));
        JsonObject saved = run.server.table("ck_records").get(0);
        assertEquals("2201", saved.get("projectType").getAsString());
        // The stop must be the very last command the device received, so nothing is sent after the
        // drill ends.
        assertEquals("0x19 stop,pelvic,4", run.device.received.get(run.device.received.size() - 1));
    }
}
