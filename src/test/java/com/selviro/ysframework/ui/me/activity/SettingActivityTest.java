/*
 * Robolectric tests of the sign-out button on the settings screen, run end to end through an
 * SdkRun that starts the SDK for a user, hands back the activity in front as the asked type, and
 * holds the server tables the app talks to. Both tests reach settings the same way: they open the
 * me tab, run the driver for 200 ms so the tab is shown, then click the settings entry. The first
 * test checks that signing out clears the stored token and phone, removes the token request
 * parameter and blanks the server's user row. The second follows the sign-in screen that opens
 * afterwards through a password sign-in that lands on a new home screen.
 */
package com.selviro.ysframework.ui.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.hjq.http.EasyConfig;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.other.UserSPUtils;
import com.selviro.ysframework.ui.login.activity.LoginActivity;
import com.selviro.ysframework.ui.login.activity.PasswordLoginActivity;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class SettingActivityTest {

    private SdkRun run;

    @Before
    public void setUp() throws Exception {
        // A new SdkRun is built before each test and stopped in tearDown, which JUnit runs even
        // when the test fails.
        run = new SdkRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void signingOutEndsTheSessionAndClearsTheUser() {
        run.startSdk("李四", "13700000003", "H0002");
        HomeActivity home = run.front(HomeActivity.class);
        // The token is read before signing out so that the last assertion can show it was
        // non-empty, which makes the empty token read later a real change.
        String token = UserSPUtils.readUserInfo(false).getDocmenttoken();

        home.findViewById(R.id.tv_home_nav_me).performClick();
        // Gives the driver 200 ms so the me tab is on screen before its settings entry is clicked.
        run.driver.run(200);
        home.findViewById(R.id.tv_setting).performClick();
        SettingActivity setting = run.front(SettingActivity.class);
        setting.findViewById(R.id.btn_exit_login).performClick();
        // The stored phone going empty marks the sign-out as done, and the token checks below only
        // hold after that point.
        run.until(() -> UserSPUtils.readUserInfo(false).getPersonphone().isEmpty());

        assertEquals("", UserSPUtils.readUserInfo(false).getDocmenttoken());
        // Clearing stored user info is not enough: the token must also be gone from the common
        // parameters that EasyConfig adds to requests.
        assertFalse(EasyConfig.getInstance().getParams().containsKey("token"));
        // the server no longer knows the session
        assertEquals("", run.server.table("ysf_users").get(0).get("docmenttoken").getAsString());
        assertFalse(token.isEmpty());
    }

    @Test
    public void signingOutOpensTheSignInFromWhichAPasswordSignInGoesHome() {
        run.startSdk("李四", "13700000003", "H0002");
        HomeActivity home = run.front(HomeActivity.class);
        // the password "abc123" as the app sends it (its HMAC-SHA1)
        run.server.table("ysf_users").get(0).addProperty("userpass", "ba0e64e7fdd7fe11ab86eea88be34cf585ca1a70");
        home.findViewById(R.id.tv_home_nav_me).performClick();
        run.driver.run(200);
        home.findViewById(R.id.tv_setting).performClick();
        run.front(SettingActivity.class).findViewById(R.id.btn_exit_login).performClick();

        LoginActivity login = run.front(LoginActivity.class);
        // Signing out must finish the old home screen instead of leaving it under the sign-in
        // screen.
        assertTrue(home.isFinishing());
        assertEquals("", UserSPUtils.readUserInfo(false).getDocmenttoken());
        login.findViewById(R.id.tv_pwd_login).performClick();
        PasswordLoginActivity password = run.front(PasswordLoginActivity.class);
        run.type(password, R.id.et_login_pwd, "abc123");
        ((CheckBox) password.findViewById(R.id.checkbox_privacy)).setChecked(true);
        password.findViewById(R.id.btn_login).performClick();
        // assertNotSame shows that a fresh HomeActivity was started, not the old one brought back.
        assertNotSame(home, run.front(HomeActivity.class));
        assertEquals("13700000003", UserSPUtils.readUserInfo(false).getPersonphone());
    }
}
