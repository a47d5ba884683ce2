/*
 * Edits the nickname from the user info screen and checks it everywhere it lands: the server's
 * user row, the stored user info and the name on the home screen. The test opens the me tab, taps
 * the name to reach UserInfoActivity, and fills in the input dialog that the nickname row opens.
 * Each check expects the typed value with its surrounding spaces trimmed off.
 */
package com.selviro.ysframework.ui.me.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.hjq.widget.layout.SettingBar;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.other.UserSPUtils;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppDriver;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class UserInfoActivityTest {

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
    public void aChangedNameIsSavedAndShownAgain() {
        run.startSdk("赵六", "13500000005", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        home.findViewById(R.id.tv_home_nav_me).performClick();
        run.driver.run(200);
        home.findViewById(R.id.tv_name).performClick();
        UserInfoActivity info = run.front(UserInfoActivity.class);

        info.findViewById(R.id.sb_nick_name).performClick();
        run.driver.run(100);
        // The input dialog is the newest dialog AppDriver knows of, so the last one in its list is
        // taken.
        Dialog input = AppDriver.dialogs().get(AppDriver.dialogs().size() - 1);
        ((TextView) input.findViewById(R.id.tv_input_message)).setText(" 小赵 ");
        input.findViewById(R.id.tv_ui_confirm).performClick();
        SettingBar name = info.findViewById(R.id.sb_nick_name);
        // The row only updates once the save has answered, so the test waits on its text instead
        // of checking it at once.
        run.until(() -> AppDriver.texts(name).contains("小赵"));

        assertEquals("小赵", run.server.table("ysf_users").get(0).get("usernick").getAsString());
        assertEquals("小赵", UserSPUtils.readUserInfo(true).getUsernick());
        // Finishing the info screen brings home back to the front, and its me tab must show the
        // new name.
        info.finish();
        run.front(HomeActivity.class);
        assertEquals("小赵", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
    }
}
