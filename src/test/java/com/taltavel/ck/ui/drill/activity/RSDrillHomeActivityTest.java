/*
 * Robolectric tests of the drill home screen, each on a fresh CkRun made before it and stopped
 * after it. Records seeded into the run's server table must appear as counts and a grade. A drag
 * must move the guide button to the other edge. A Bluetooth scan must list the device, and
 * connecting must read its serial and model.
 */
package com.taltavel.ck.ui.drill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.google.gson.JsonObject;
import com.taltavel.ck.CkRun;
import com.taltavel.ck.utils.other.RSBleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RSDrillHomeActivityTest {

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
     * Adds one practice record to ck_records, the table the home screen counts, with a fresh id
     * from the server; a null grade is stored as null.
     */
    private void record(String date, String merge, String grade) {
        JsonObject r = new JsonObject();
        r.addProperty("practiseRecordId", String.valueOf(run.server.nextId()));
        r.addProperty("beginDate", date);
        r.addProperty("beginTime", "09:00:00");
        r.addProperty("projectMergeType", merge);
        r.addProperty("assessResult", grade);
        r.addProperty("savedAt", System.currentTimeMillis());
        run.server.table("ck_records").add(r);
    }

    @Test
    public void theHomeShowsTheCountsTheServerHolds() {
        record("2026-11-01", "5000", "C");
        record("2026-11-02", "3000", null);
        record("2026-11-03", "5000", "B+");

        RSDrillHomeActivity home = run.openHome();
        TextView records = home.findViewById(R.id.tv_record);
        // Waits for the count to read 3, the records seeded above, before the other views are
        // checked.
        run.until(() -> "3".equals(records.getText().toString()));
        assertEquals(String.valueOf(run.server.table("ck_schemes").size()), ((TextView) home.findViewById(R.id.tv_scheme)).getText().toString());
        // Expects the third record's grade; the second record has none.
        assertEquals("B+", ((TextView) home.findViewById(R.id.tv_pdjpg)).getText().toString());
        // today's targets: the open stage's projects of the seeded scheme
        RecyclerView plan = home.findViewById(R.id.rv_plan);
        assertEquals(2, plan.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w960dp")
    public void theGuideButtonIsDraggedAcrossToTheOtherSide() {
        RSDrillHomeActivity home = run.openHome();
        View button = home.findViewById(R.id.material_management);
        int width = ((View) button.getParent()).getWidth();
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // just past the middle, shorter than the 500 px swipe that switches sides on release
        int end = width / 2 + 20;
        // If the parent is 960 px wide, end is 500 and the moves go x = 20, 30 … 500, ten px
        // apart.
        for (int x = 20; x <= end; x += 10) {
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, end, 300, 0));
        // Docked on the right: its x is the parent width less its own width, within 1 px.
        assertEquals(width - button.getLayoutParams().width, button.getX(), 1);
    }

    @Test
    public void aScanListsTheDeviceAndConnectingReadsItsSerialNumber() {
        run.device.serial = "MMK-7731";
        run.device.deviceType = "72";
        RSDrillHomeActivity home = run.openHome();
        home.findViewById(R.id.ll_bluetooth).performClick();

        // The address view appears in the scan dialog once the device is listed.
        TextView address = run.until(() -> (TextView) run.view(R.id.tv_device_address));
        assertEquals("设备编号:" + run.device.mac, address.getText().toString());
        // the search's water ripples: one set of three beside the center image
        ViewGroup water = run.view(R.id.bluetooth_search_view).findViewById(R.id.water_view);
        int ripples = 0;
        for (int i = 0; i < water.getChildCount(); i++) {
            // Counts only children whose class is exactly View, so subclasses such as an image are
            // left out.
            ripples += water.getChildAt(i).getClass() == View.class ? 1 : 0;
        }
        assertEquals(3, ripples);
        run.view(R.id.btn_connect).performClick();

        run.until(() -> "MMK-7731".equals(home.serial));
        // The deviceType set on the device comes back as the model.
        assertEquals("72", RSBleUtils.getInstance().mDeviceModel);
        assertNull("the scan dialog closes once linked", run.view(R.id.bluetooth_search_view));
        // The battery icon shows once the device is linked.
        run.until(() -> home.findViewById(R.id.iv_battery).getVisibility() == View.VISIBLE);
    }
}
