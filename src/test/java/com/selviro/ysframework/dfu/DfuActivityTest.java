/*
 * Walks a firmware update end to end. The device is connected from home, the device-info entry in
 * settings opens DfuActivity, and the newer version offered in its dialog is accepted. The run
 * must end in the success dialog, with the device's stored version changed and its name kept.
 * ShadowDfuArchiveInputStream stands in for the archive stream throughout.
 */
package com.selviro.ysframework.dfu;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.me.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import host.AppDriver;
import host.ShadowDfuArchiveInputStream;
import standin.device.YsfDevice;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class, shadows = ShadowDfuArchiveInputStream.class)
public class DfuActivityTest {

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
    public void aNewerFirmwareIsOfferedAndItsUpdateRunsOnTheDevice() {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        run.startSdk("郑十", "13100000009", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        run.connect(home, device);
        home.findViewById(R.id.tv_home_nav_me).performClick();
        run.driver.run(200);
        home.findViewById(R.id.tv_setting).performClick();
        run.front(SettingActivity.class).findViewById(R.id.sb_device_info).performClick();
        DfuActivity dfu = run.front(DfuActivity.class);
        // Waits until the version read from the device is on screen before dfuStart is pressed.
        run.until(() -> AppDriver.texts(dfu.getWindow().getDecorView()).contains("软件版本：2.1.03"));

        dfu.findViewById(R.id.dfuStart).performClick();
        run.until(() -> dialog("发现新版本 2.1.04") != null);
        run.tap(dialog("发现新版本 2.1.04"), "立即更新");

        // the firmware comes down, the device goes into its bootloader and DfuService updates it there
        run.until(() -> dialog(dfu.getString(R.string.dfu_update_succeed)) != null);
        assertEquals("10012104", device.version);
        assertEquals("Medical-Y100", device.name());
    }

    /**
     * Returns the first dialog, in AppDriver's order and whether shown or not, whose texts include
     * the given text. It returns null when there is none, and the waits above poll on that.
     */
    private static Dialog dialog(String text) {
        for (Dialog d : AppDriver.dialogs()) {
            if (AppDriver.texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }
}
