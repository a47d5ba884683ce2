package com.selviro.ysframework.ui.drill.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.record.activity.JdpdjpgReportActivity;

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
public class EMGDrillActivityTest {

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
    public void anEmgAssessmentEndsInTheReportOfTheValuesTheDeviceSent() {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        // 80 s at 5 values a second: resting at 3 uV, quick squeezes to 40, a held squeeze at 30,
        // a tiring one from 30 down, resting at 4 (each a little longer than the device's fifth)
        device.values = new int[420];
        device.values2 = new int[420];
        for (int i = 0; i < 420; i++) {
            // Sample by sample: i 0–89 is 3, and 90–159 alternates five samples at 40 with five at
            // 3 (i=95 gives 40, i=100 gives 3). Then 160–239 holds 30, 240–319 falls one step
            // every 8 samples from 30 at i=240 to 21 at i=319, and the rest is 4.
            device.values[i] = i < 90 ? 3 : i < 160 ? (i % 10 < 5 ? 40 : 3) : i < 240 ? 30 : i < 320 ? 30 - (i - 240) / 8 : 4;
            // The second channel stays at a flat 2 throughout.
            device.values2[i] = 2;
        }
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        JsonObject probe = new JsonObject();
        probe.addProperty("barcode", "YSF-C20-900002");
        probe.addProperty("pcode", "20");
        probe.addProperty("count", 5);
        probe.addProperty("phone", "13800000001");
        // Added before connecting, so the probe is in the server's table for the requests made
        // once the device links up.
        run.server.table("ysf_consumables").add(probe);
        run.connect(home, device);

        home.findViewById(R.id.layout_pdjxl).performClick();
        DrillEntryActivity entry = run.front(DrillEntryActivity.class);
        run.tap(entry, entry.getString(R.string.pdjxl_jdpdjpg));
        run.driver.run(500);
        run.tap(entry, entry.getString(R.string.dppdjpg_1_min));
        EMGDrillActivity drill = run.front(EMGDrillActivity.class);
        drill.findViewById(R.id.btn_start).performClick();
        run.until(() -> device.received.contains("E01"));
        // The app runs 81000 ms, covering the assessment with a margin. The record is then waited
        // for on the server.
        run.driver.run(81000);
        run.until(() -> !run.server.table("ysf_records").isEmpty());
        run.tap(AppDriver.dialogs().get(AppDriver.dialogs().size() - 1), drill.getString(R.string.look));
        JdpdjpgReportActivity report = run.front(JdpdjpgReportActivity.class);

        TextView average = report.findViewById(R.id.tv_qjxjd_average_result_value);
        run.until(() -> !average.getText().toString().isEmpty());
        // The record stores its report parameters as a JSON string, so they are parsed before
        // reading single keys.
        JsonObject saved = JsonParser.parseString(run.server.table("ysf_records").get(0).get("docmentreportparam").getAsString()).getAsJsonObject();
        // 3.0 is the resting level of the first 90 samples and 40.0 the quick-squeeze peak. The
        // screen must show the same numbers as the saved parameters.
        assertEquals("3.0", saved.get("WB.B.AVG.V").getAsString());
        assertEquals("40.0", saved.get("FS.S.MA.V").getAsString());
        assertEquals("3.0", average.getText().toString());
        assertEquals("40.0", ((TextView) report.findViewById(R.id.tv_ksssjd_max_result_value)).getText().toString());
    }
}
