package com.selviro.ysframework.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import host.AppDriver;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class MMkSdkManagerTest {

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
    public void startMainActivitySignsInWithTheHospitalAndOpensTheHomeTabs() {
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);

        JsonObject user = run.server.table("ysf_users").get(0);
        assertEquals("13800000001", user.get("personphone").getAsString());
        assertEquals("H0001", user.get("hospitaluuid").getAsString());
        // the session the server gave is the one the SDK keeps
        assertEquals(user.get("docmenttoken").getAsString(), UserSPUtils.readUserInfo(false).getDocmenttoken());

        // Clicks each tab in turn, with 200 ms to load, so the "me" tab is the one left showing
        // for the check below. There the phone appears masked: 13800000001 becomes 138****0001.
        for (int id : new int[]{R.id.tv_home_nav_index, R.id.tv_home_nav_record, R.id.tv_home_nav_knowledge, R.id.tv_home_nav_me}) {
            home.findViewById(id).performClick();
            run.driver.run(200);
        }
        // the "me" tab shows the signed-in phone
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains("138****0001"));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSignsTheUserOut() {
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        // the session ends on the server (e.g. signed in elsewhere)
        run.server.table("ysf_users").get(0).addProperty("docmenttoken", "elsewhere");

        // The changed token makes this tab's request carry a session the server rejects. The test
        // then waits for the SDK's token-error toast and finds the stored phone emptied.
        home.findViewById(R.id.tv_home_nav_record).performClick();
        run.until(() -> run.driver.toasts().contains(home.getString(R.string.http_token_error)));
        assertEquals("", UserSPUtils.readUserInfo(false).getPersonphone());
    }

    @Test
    public void startMainActivityWithoutAPhoneAsksNothingOfTheServer() {
        run.startSdk("张三", "", "H0001");
        // There is no state to wait for, so a fixed 300 ms gives the start time to reject the
        // input. The empty calls list then shows that no request went out.
        run.driver.run(300);
        assertEquals("参数有误", run.lastToast());
        assertTrue(run.server.calls.isEmpty());
    }
}
