/*
 * Robolectric test of a full EMG assessment on a fresh CkRun. The device is given samples and
 * report grades, and the user goes from home through the entry screen into the drill. The test
 * then checks the report screen, the saved record and the lines the result table draws.
 */
package com.taltavel.ck.ui.drill.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.google.gson.JsonObject;
import com.taltavel.ck.CkRun;
import com.taltavel.ck.ui.record.activity.RSJdpdjpgReportActivity;
import com.taltavel.ck.widget.YDAssessmentResultView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RSEMGDrillActivityTest {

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
    public void anEmgAssessmentEndsInAReportBuiltFromWhatTheDeviceSent() {
        // Pelvic samples; their highest, 47, is what the saved record must hold.
        run.device.pelvic = new int[] {12, 47, 30, 8};
        run.device.abdomen = new int[] {6, 9};
        // Report keys sent by the device: RRLV and RRTEXT feed the report screen, and the RRLV.*
        // grades end up in the saved reportparam.
        run.device.report.put("RRLV", "B");
        run.device.report.put("RRTEXT", "盆底肌功能一般，建议坚持训练");
        run.device.report.put("RRLV.WB", "A");
        run.device.report.put("RRLV.FS", "B+");
        run.device.report.put("RRLV.SS", "B");
        run.device.report.put("RRLV.WA", "C+");
        run.device.report.put("RRLV.CI", "B-");
        run.device.report.put("RRLV.CII", "C");
        run.consumableBound();
        RSDrillHomeActivity home = run.openHomeLinked();

        home.findViewById(R.id.tv_pdjpg).performClick();
        RSDrillEntryActivity entry = run.front(RSDrillEntryActivity.class);
        // Waits for the entry screen to have its project before starting.
        run.until(() -> entry.apiPractiseProject != null);
        entry.findViewById(R.id.ll_start_play).performClick();

        RSEMGDrillActivity drill = run.front(RSEMGDrillActivity.class);
        run.tap(drill.findViewById(R.id.timer_view));
        run.pass(7000); // the count-down
        // Waits until the device runs the assess1 program, once the count-down is over.
        run.until(() -> "assess1".equals(run.device.program()));
        run.driver.run(80_000); // the one-minute assessment takes 80 s (it counts wall-clock time)
        // the device sent its report on the stop; the record is saved and the user looks at it
        run.tapInDialog(R.id.tv_ui_cancel);

        RSJdpdjpgReportActivity report = run.front(RSJdpdjpgReportActivity.class);
        TextView grade = report.findViewById(R.id.tv_assessResult);
        run.until(() -> "B".equals(grade.getText().toString()));
        assertEquals("盆底肌功能一般，建议坚持训练", ((TextView) report.findViewById(R.id.tv_assessText)).getText().toString());
        // No records were seeded, so the first row is the one this assessment saved.
        JsonObject saved = run.server.table("ck_records").get(0);
        assertEquals("1101", saved.get("projectType").getAsString());
        assertEquals("47", saved.getAsJsonObject("paramJson").get("pfmuscle").getAsString());
        assertEquals("A", saved.getAsJsonObject("reportparam").get("RRLV.WB").getAsString());
        assertEquals("C+", saved.getAsJsonObject("reportparam").get("RRLV.WA").getAsString());
        // the table's 12 rows each keep a separator under the columns that no merged cell spans
        YDAssessmentResultView table = report.findViewById(R.id.assessment_result_view);
        Set<Float> rowLines = new HashSet<>();
        // A canvas that only records the y of each horizontal line drawn, kept in a set so repeats
        // count once.
        table.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (startY == stopY) {
                    rowLines.add(startY);
                }
            }
        });
        // 12 row lines plus 2 more distinct heights; a line drawn in segments at one y counts
        // once.
        assertEquals(2 + 12, rowLines.size());
    }
}
