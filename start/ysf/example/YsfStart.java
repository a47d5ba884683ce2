package ysf.example;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import host.AppDriver;
import host.ShadowDfuArchiveInputStream;
import host.VideoPlayer;
import host.WindowSurface;
import standin.device.YsfDevice;
import standin.server.SocketServer;
import standin.server.StandInServer;

/**
 * The SDK's start command: plays the host app. It starts the stand-in server, the example app
 * (YsfExampleApp sets the SDK up) and the host's screen, taps its button, which calls
 * startMainActivity with -Dname= -Dphone= -Dhospital=, lets the app run (-Dwait= ms, default
 * 4000), does the user's part that -Dtaps= gives (a JSON array: a view id name or text is tapped, a
 * number lets the app run that many ms, "back" and "home" press those keys, an array is one of
 * AppDriver.user's entries such as ["type", "field", "text"], where "{sms}" stands for the code of the
 * newest text message the phone got; -Dapps, -Dphotos as for HostStart) and prints what the user sees, with a picture in target/start/ysf-screen.png
 * (under -Dbuild.dir when given). -Dysf.device= puts the training device in range (YsfDevice).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = YsfExampleApp.class, qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {ShadowDfuArchiveInputStream.class, WindowSurface.class, VideoPlayer.class})
public class YsfStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.startForApp();
        if (System.getProperty("data") != null) {
            // Loaded before the host screen opens, so the SDK's first requests already see this
            // data.
            server.load(new File(System.getProperty("data")));
        }
        SocketServer sockets = SocketServer.inFrontOf(server); // the SDK's web-socket server, on the same host
        AppDriver driver = new AppDriver();
        BluetoothAdapter.getDefaultAdapter().enable(); // the phone's Bluetooth is on
        YsfDevice.installFromProperties(); // -Dysf.device=name,mac[,type] puts the device in range
        driver.grantAll(); // the user allows what the app asks for
        driver.phoneFromProperties(); // -Dapps, -Dphotos
        driver.launcher(HostActivity.class); // the host app's own screen opens from its icon
        // A missing property gives null, which reaches startMainActivity as a null extra.
        Intent intent = new Intent(driver.app(), HostActivity.class)
                .putExtra("name", System.getProperty("name"))
                .putExtra("phone", System.getProperty("phone"))
                .putExtra("hospital", System.getProperty("hospital"));
        HostActivity host = driver.launch(HostActivity.class, intent);
        System.out.println("[host] startMainActivity(" + System.getProperty("name") + ", " + System.getProperty("phone")
                + ", " + System.getProperty("hospital") + ")");
        host.findViewById(android.R.id.button1).performClick();
        // A non-numeric -Dwait throws NumberFormatException before any user step runs.
        long wait = Long.parseLong(System.getProperty("wait", "4000"));
        driver.run(wait);
        // the user's part: each entry of -Dtaps='["id name or text", 5000, "back", ["type", "field", "text"], ...]' in
        // turn: a text is tapped, a number lets the app run that long, "back" and "home" press those keys, an array is
        // one of AppDriver.user's entries
        for (Object tap : JSON.parseArray(System.getProperty("taps", "[]"))) {
            if (tap instanceof Number) {
                driver.run(((Number) tap).longValue());
                continue;
            }
            // Shapes every step as a command followed by its arguments: "login" becomes ["tap",
            // "login"], "back" becomes ["back"], and a JSON array is kept as it is. So only an
            // array can start with "type", and set(2) below touches only a JSONArray.
            List<Object> entry = tap instanceof JSONArray ? (JSONArray) tap
                    : tap.equals("back") || tap.equals("home") ? Arrays.asList(tap) : Arrays.asList("tap", tap);
            // Uses the last row of ysf_sms: with codes 1111 then 2222 stored, "{sms}" becomes
            // "2222". While the table is empty the text is typed unchanged, "{sms}" included.
            if (entry.get(0).equals("type") && !server.table("ysf_sms").isEmpty()) {
                // the user reads the newest text message on the phone: "{sms}" types its code
                entry.set(2, String.valueOf(entry.get(2)).replace("{sms}",
                        server.table("ysf_sms").get(server.table("ysf_sms").size() - 1).get("code").getAsString()));
            }
            // An entry the driver does not know is only reported, and the run goes on to the next
            // one.
            if (!driver.user(String.valueOf(entry.get(0)), entry.subList(1, entry.size()))) {
                System.out.println("[host] no such entry: " + entry);
            }
            // A number step gets no extra wait; every other step is followed by -Dwait ms.
            driver.run(wait);
        }
        for (StandInServer.Call call : server.calls) {
            System.out.println("[server] " + call);
        }
        driver.printScreen();
        // The file goes under target unless -Dbuild.dir names another directory.
        driver.screenshot(new File(System.getProperty("build.dir", "target"), "start/ysf-screen.png"));
        sockets.stop();
        server.stop();
    }
}
