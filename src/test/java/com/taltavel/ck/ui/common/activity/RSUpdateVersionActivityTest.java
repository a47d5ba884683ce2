/*
 * Drives the firmware update end to end through CkRun. From a linked home screen it taps through
 * settings and device info to the update screen, asks it to check, waits for the update button to
 * enable, and starts the update. It then checks the bytes the device received and the text the
 * screen shows when done. Each test gets a fresh CkRun, which tearDown stops.
 */
package com.taltavel.ck.ui.common.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.taltavel.ck.CkRun;
import com.taltavel.ck.ui.drill.activity.RSDrillHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RSUpdateVersionActivityTest {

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
    public void theNewerFirmwareIsDownloadedAndWrittenToTheDevice() {
        RSDrillHomeActivity home = run.openHomeLinked();
        home.findViewById(R.id.tv_setting).performClick();
        run.front(RSSettingActivity.class).findViewById(R.id.sb_device_info).performClick();
        RSUpdateVersionActivity update = run.front(RSUpdateVersionActivity.class);
        update.findViewById(R.id.updateChecked).performClick();
        // Waits for the check to enable the button before tapping it, since the check finishes
        // only after the app has run for a while.
        run.until(() -> update.findViewById(R.id.updateBtn).isEnabled());
        update.findViewById(R.id.updateBtn).performClick();

        // The device's firmware field stays null until something is written to it, so this orders
        // the content check after the write.
        run.until(() -> run.device.firmware != null);
        // The device keeps what was written as raw bytes; decoding them as UTF-8 lets the test
        // compare them with the expected text as a whole.
        assertEquals("MMK firmware 1.3.00 for model 71", new String(run.device.firmware, StandardCharsets.UTF_8));
        run.until(() -> "升级完成".equals(((TextView) update.findViewById(R.id.updatingText)).getText().toString()));
    }
}
