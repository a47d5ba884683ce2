package com.selviro.ysframework.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.tencent.mmkv.MMKV;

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
public class HomeFragmentTest {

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
    public void aScanListsTheDeviceAndConnectingReadsItsSerialAndFunctionTable() {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        device.type = 'P'; // a pressure trainer: no recovery drills in its function table
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);

        home.findViewById(R.id.layout_connect_device).performClick();
        run.driver.run(2000);
        run.driver.printScreen();
        for (Dialog d : AppDriver.dialogs()) System.out.println("DIALOG " + texts(d));
        run.until(() -> AppDriver.dialogs().stream().anyMatch(d -> texts(d).contains("C4:7F:0E:00:10:01")));
        Dialog dialog = AppDriver.dialogs().get(AppDriver.dialogs().size() - 1);
        assertTrue(texts(dialog).contains("Medical-Y100"));
        // the user taps the device found
        run.tap(dialog, "C4:7F:0E:00:10:01");

        TextView status = home.findViewById(R.id.tv_device_status);
        run.until(() -> "Medical-Y100".equals(status.getText().toString()) && !dialog.isShowing());
        run.until(() -> !run.server.table("ysf_device_connects").isEmpty());

        // the serial number's device type asked the server for the function table ...
        assertEquals("P", MMKV.defaultMMKV().decodeString("deviceType"));
        int disabled = ContextCompat.getColor(home, R.color.text_disable_color);
        int enabled = ContextCompat.getColor(home, R.color.common_text_color);
        // ... which greys out what the device cannot do
        assertEquals(disabled, ((TextView) home.findViewById(R.id.tv_xbkf)).getCurrentTextColor());
        assertEquals(enabled, ((TextView) home.findViewById(R.id.tv_pdjxl)).getCurrentTextColor());
        JsonObject saved = run.server.table("ysf_device_connects").get(0);
        assertEquals("C47F0E001001", saved.get("deviceserialno").getAsString());
        assertEquals("1.0.01,2.1.03", saved.get("devicepcbversion").getAsString() + "," + saved.get("devicedriverversion").getAsString());
    }

    private static java.util.List<String> texts(Dialog dialog) {
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

}
