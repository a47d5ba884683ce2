/*
 * Follows a training scheme from the home screen's scheme entry through the scheme list and its
 * detail to the start of its first drill. After the detail shows the scheme's name and the start
 * is confirmed, the EMG drill screen must show the first project's title. After the count-down,
 * the device must be running emg and must have received the start command with its parameter.
 */
package com.taltavel.ck.ui.drill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.taltavel.ck.CkRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSPlanInfoDrillActivityTest {

    private CkRun run;

    @Before
    public void setUp() throws Exception {
        run = new CkRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void aSchemeOpensItsDetailAndStartsItsDrill() {
        run.consumableBound();
        RSDrillHomeActivity home = run.openHomeLinked();
        home.findViewById(R.id.tv_scheme).performClick();

        RSPlanDrillActivity list = run.front(RSPlanDrillActivity.class);
        RecyclerView schemes = list.findViewById(R.id.rv_train);
        // The list fills from the server, so the first row's holder is null until it is bound;
        // clicking it earlier would throw.
        run.until(() -> schemes.findViewHolderForAdapterPosition(0) != null);
        schemes.findViewHolderForAdapterPosition(0).itemView.performClick();

        RSPlanInfoDrillActivity detail = run.front(RSPlanInfoDrillActivity.class);
        TextView name = detail.findViewById(R.id.tv_scheme_name);
        // The detail loads its name from the server, so the start is tapped only once the name is
        // shown.
        run.until(() -> "产后盆底肌修复方案".equals(name.getText().toString()));
        detail.findViewById(R.id.ll_start_play).performClick();
        // the stage has two projects: go on to the next one by itself
        run.tapInDialog(R.id.tv_ui_confirm);

        RSEMGDrillActivity drill = run.front(RSEMGDrillActivity.class);
        assertEquals("快肌训练", ((TextView) drill.findViewById(R.id.tv_basetitle_cetener)).getText().toString());
        run.tap(drill.findViewById(R.id.timer_view));
        run.pass(7000); // the count-down
        // The program switches only after the count-down has passed, so this waits for it before
        // looking at the received commands.
        run.until(() -> "emg".equals(run.device.program()));
        // The start command must be among the commands the device received, exactly as written
        // here.
        assertTrue(run.device.received.contains("0x19 start,emg,300"));
    }
}
