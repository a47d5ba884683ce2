package com.selviro.ysframework.ui.drill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
public class RecoveryDrillActivityTest {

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
    public void aRecoveryDrillSendsItsStrengthAndSavesItsRecord() {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        // the user has an electrode pad with uses left
        JsonObject pad = new JsonObject();
        pad.addProperty("barcode", "YSF-C20-900001");
        pad.addProperty("name", "盆底电极");
        pad.addProperty("pcode", "20");
        pad.addProperty("count", 5);
        pad.addProperty("phone", "13800000001");
        // The test keeps a reference to the same pad object it puts in the server's table. The
        // count wait below relies on the server changing that entry in place.
        run.server.table("ysf_consumables").add(pad);
        run.connect(home, device);

        home.findViewById(R.id.layout_pdjkf).performClick();
        DrillEntryActivity entry = run.front(DrillEntryActivity.class);
        run.until(() -> AppDriver.texts(entry.getWindow().getDecorView()).contains("盆底肌唤醒"));
        entry.findViewById(R.id.btn_start).performClick();
        RecoveryDrillActivity drill = run.front(RecoveryDrillActivity.class);
        // F4105 must already be on the device once the drill screen is in front, before start is
        // pressed.
        assertTrue(device.received.contains("F4105"));

        drill.findViewById(R.id.btn_start).performClick();
        // The strength presses wait until the device reports that it is running.
        run.until(device::isRunning);
        TextView strength = drill.findViewById(R.id.strength_view).findViewById(R.id.tv_time);
        for (int i = 0; i < 3; i++) {
            // Each press goes to iv_time_add inside strength_view, followed by 300 ms for the
            // change to reach the screen and the device. Three presses should give strength 3.
            press(drill.findViewById(R.id.strength_view).findViewById(R.id.iv_time_add));
            run.driver.run(300);
        }
        run.until(() -> "3".equals(strength.getText().toString()));
        assertEquals(3, device.strength());

        drill.findViewById(R.id.btn_stop).performClick();
        // Stop opens a confirmation dialog, and the newest dialog is tapped on its confirm text.
        run.tap(AppDriver.dialogs().get(AppDriver.dialogs().size() - 1), drill.getString(R.string.common_confirm));
        run.until(() -> !run.server.table("ysf_records").isEmpty());
        JsonObject record = run.server.table("ysf_records").get(0);
        assertEquals("2201", record.get("docmentrecordprojecttypeid").getAsString());
        assertEquals("盆底肌唤醒", record.get("docmentrecordprojectdesc").getAsString());
        // docmentrecordparam holds JSON as a string, so it is parsed before strength is read.
        assertEquals("3", JsonParser.parseString(record.get("docmentrecordparam").getAsString()).getAsJsonObject().get("strength").getAsString());
        run.until(() -> pad.get("count").getAsInt() == 4); // one use of the pad, reported after the record
        run.until(() -> device.received.contains("E00")); // the stop goes through the command queue, 200 ms a command
    }

    /** A short tap of a finger (the view reads touches, not clicks). */
    private static void press(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, 100 ms apart, at (0,0) with no meta state. The view
        // sees a down followed by an up.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
