/*
 * Signs in by phone number using the code the test server recorded as sent, after first trying a
 * wrong code. The privacy checkbox is ticked before a code is requested. The stored user info must
 * hold an empty token after the refusal, and the phone number and a non-empty token after success.
 */
package com.selviro.ysframework.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.google.gson.JsonObject;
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

import java.util.List;

import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class LoginActivityTest {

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
    public void theCodeTheServerSentSignsInAndAWrongOneIsRefusedWithTheServersMessage() {
        LoginActivity login = run.driver.launch(LoginActivity.class);
        run.type(login, R.id.et_login_phone, "13900000002");
        ((CheckBox) login.findViewById(R.id.checkbox_privacy)).setChecked(true);
        login.findViewById(R.id.cv_login_countdown).performClick();
        List<JsonObject> sms = run.server.table("ysf_sms");
        run.until(() -> !sms.isEmpty());
        String code = sms.get(0).get("code").getAsString();

        // Any six-digit value other than the real code will do: 222222 if the real code is 111111,
        // otherwise 111111.
        run.type(login, R.id.et_login_verify_code, code.equals("111111") ? "222222" : "111111");
        login.findViewById(R.id.btn_login).performClick();
        // The refusal appears as a toast carrying the server's message, and no token is stored.
        run.until(() -> "验证码错误".equals(run.lastToast()));
        assertEquals("", UserSPUtils.readUserInfo(false).getDocmenttoken());

        run.type(login, R.id.et_login_verify_code, code);
        login.findViewById(R.id.btn_login).performClick();
        run.front(HomeActivity.class);
        // Either state counts, because the activity may already be destroyed by the time home is
        // in front.
        assertTrue(login.isFinishing() || login.isDestroyed());
        assertEquals("13900000002", UserSPUtils.readUserInfo(false).getPersonphone());
        assertNotEquals("", UserSPUtils.readUserInfo(false).getDocmenttoken());
    }
}
