/*
 * Scans for the test device from the home screen, connects to it and checks what the connection
 * stores and sends, then restarts the app to see the device reconnect on its own. A socket server
 * placed in front of the test server collects messages, and the user row's websocket flag makes
 * the app report the connected device there. The device's type decides which home entries are
 * greyed out.
 */
package com.selviro.ysframework.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.other.BleUtils;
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
import standin.server.SocketServer;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class HomeFragmentTest {

    private SdkRun run;
    private SocketServer sockets;

    @Before
    public void setUp() throws Exception {
        run = new SdkRun();
        // Stopped alongside run in tearDown.
        sockets = SocketServer.inFrontOf(run.server);
    }

    @After
    public void tearDown() {
        run.stop();
        sockets.stop();
    }

    @Test
    public void aScanListsTheDeviceAndConnectingReadsItsSerialAndFunctionTable() {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        device.type = 'P'; // a pressure trainer: no recovery drills in its function table
        // the hospital has the user's data sent on to its web socket
        JsonObject user = new JsonObject();
        user.addProperty("personphone", "13800000001");
        user.addProperty("docmentidx", 7001);
        user.addProperty("useraccode", "U7001");
        user.addProperty("userparam", "{\"websocket\":\"1\"}");
        run.server.table("ysf_users").add(user);
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);

        home.findViewById(R.id.layout_connect_device).performClick();
        // Polls every open dialog until one lists the device's address, because the scan dialog
        // fills in as results arrive.
        run.until(() -> AppDriver.dialogs().stream().anyMatch(d -> texts(d).contains("C4:7F:0E:00:10:01")));
        Dialog dialog = AppDriver.dialogs().get(AppDriver.dialogs().size() - 1);
        assertTrue(texts(dialog).contains("Medical-Y100"));
        run.tap(dialog, "C4:7F:0E:00:10:01");

        TextView status = home.findViewById(R.id.tv_device_status);
        // A finished connection shows the device name as the status and closes the scan dialog.
        run.until(() -> "Medical-Y100".equals(status.getText().toString()) && !dialog.isShowing());
        run.until(() -> !run.server.table("ysf_device_connects").isEmpty());

        // the serial number's device type asked the server for the function table, which greys
        // out what the device cannot do
        assertEquals("P", MMKV.defaultMMKV().decodeString("deviceType"));
        // For a type P device, tv_xbkf is greyed out while tv_pdjxl keeps the normal text colour.
        assertEquals(ContextCompat.getColor(home, R.color.text_disable_color), ((TextView) home.findViewById(R.id.tv_xbkf)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(home, R.color.common_text_color), ((TextView) home.findViewById(R.id.tv_pdjxl)).getCurrentTextColor());
        JsonObject saved = run.server.table("ysf_device_connects").get(0);
        // The serial number is the MAC address with its colons removed; the two version fields are
        // those the device reports.
        assertEquals("C47F0E001001", saved.get("deviceserialno").getAsString());
        assertEquals("1.0.01", saved.get("devicepcbversion").getAsString());
        assertEquals("2.1.03", saved.get("devicedriverversion").getAsString());
        // the web socket was told which device is connected
        run.until(() -> sockets.messages.stream().anyMatch(m -> m.startsWith("13800000001: ") && m.contains("\"bluetoothname\":\"Medical-Y100\"")));

        // on the next start the last device is found and connected again
        BleUtils.getInstance().disconnect(true);
        run.until(() -> !BleUtils.getInstance().isConnected());
        run.driver.closeAll();
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity again = run.front(HomeActivity.class);
        run.until(() -> "Medical-Y100".equals(((TextView) again.findViewById(R.id.tv_device_status)).getText().toString()));
    }

    /**
     * Collects the texts shown anywhere in a dialog's window.
     */
    private static java.util.List<String> texts(Dialog dialog) {
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }
}
