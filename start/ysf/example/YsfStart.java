package ysf.example;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import host.AppDriver;
import standin.server.StandInServer;

/**
 * The SDK's start command: plays the host app. It starts the stand-in server, the example app
 * (YsfExampleApp sets the SDK up) and the host's screen, taps its button, which calls
 * startMainActivity with -Dname= -Dphone= -Dhospital=, lets the app run (-Dwait= ms, default
 * 4000) and prints what the user sees, with a picture in target/start/ysf-screen.png (under
 * -Dbuild.dir when given).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = YsfExampleApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class YsfStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.startForApp();
        if (System.getProperty("data") != null) {
            server.load(new File(System.getProperty("data")));
        }
        AppDriver driver = new AppDriver();
        BluetoothAdapter.getDefaultAdapter().enable(); // the phone's Bluetooth is on
        driver.grantAll(); // the user allows what the app asks for
        Intent intent = new Intent(driver.app(), HostActivity.class)
                .putExtra("name", System.getProperty("name"))
                .putExtra("phone", System.getProperty("phone"))
                .putExtra("hospital", System.getProperty("hospital"));
        HostActivity host = driver.launch(HostActivity.class, intent);
        System.out.println("[host] startMainActivity(" + System.getProperty("name") + ", " + System.getProperty("phone")
                + ", " + System.getProperty("hospital") + ")");
        host.findViewById(android.R.id.button1).performClick();
        driver.run(Long.parseLong(System.getProperty("wait", "4000")));
        for (StandInServer.Call call : server.calls) {
            System.out.println("[server] " + call);
        }
        driver.printScreen();
        driver.screenshot(new File(System.getProperty("build.dir", "target"), "start/ysf-screen.png"));
        server.stop();
    }
}
