/*
 * Checks that the settings screen reports the size of the app's cache directory and that its
 * clear-cache row empties it. The file is written into a pictures subfolder of the cache before
 * the SDK starts, so the size is already there when settings opens. The test then clicks the row
 * and waits on the text it shows.
 */
package com.selviro.ysframework.ui.me.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import host.AppDriver;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class SettingCacheTest {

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
    public void clearingTheCacheEmptiesIt() throws Exception {
        File cached = new File(run.driver.app().getCacheDir(), "pictures/a.jpg");
        cached.getParentFile().mkdirs();
        // 300 * 1024 = 307200 zero bytes, which the row must show as 300.00KB, so sizes are
        // counted in units of 1024.
        Files.write(cached.toPath(), new byte[300 * 1024]);
        run.startSdk("周八", "13300000007", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        home.findViewById(R.id.tv_home_nav_me).performClick();
        run.driver.run(200);
        home.findViewById(R.id.tv_setting).performClick();
        SettingActivity setting = run.front(SettingActivity.class);
        assertTrue(AppDriver.texts(setting.findViewById(R.id.sb_clear_cache)).contains("300.00KB"));

        setting.findViewById(R.id.sb_clear_cache).performClick();
        // Clearing finishes after the click returns, so the test waits for the label to turn to
        // 0K.
        run.until(() -> AppDriver.texts(setting.findViewById(R.id.sb_clear_cache)).contains("0K"));
        assertFalse(cached.exists());
        // The pictures folder must be removed too, which shows that clearing deletes directories
        // and not just files.
        assertFalse(cached.getParentFile().exists());
    }
}
