/*
 * Opens each of the seven knowledge entries on the knowledge tab and checks that it shows its
 * title and loads the page the server holds for its kind. The qualifiers fix the screen size. Each
 * entry is a view id, a title string and a knowledge kind. The browser's last loaded URL is
 * fetched, and its HTML title is compared with that kind's description in the server's table.
 */
package com.selviro.ysframework.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.common.activity.BrowserActivity;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.AppDriver;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MmkFragmentTest {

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
    public void eachKnowledgeKindOpensItsPageUnderItsTitle() throws Exception {
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        home.findViewById(R.id.tv_home_nav_knowledge).performClick();
        run.driver.run(200);

        // Kinds run from 21 to 27, one per entry, matching tbaknowledgeTypeid values in
        // ysf_knowledge.
        int[][] entries = {{R.id.tv_use_manual, R.string.use_manual, 21}, {R.id.tv_how_buy, R.string.how_buy, 22},
                {R.id.tv_common_problem, R.string.common_problem, 23}, {R.id.rl_mmk_video, R.string.text_mmk_video, 24},
                {R.id.rl_mmk_school, R.string.text_mmk_school, 25}, {R.id.rl_mmk_pdjkfy, R.string.text_pdjkfy, 26},
                {R.id.rl_mmk_pdjkfq, R.string.text_pdjkfq, 27}};
        for (int[] entry : entries) {
            home.findViewById(entry[0]).performClick();
            BrowserActivity browser = run.front(BrowserActivity.class);
            assertTrue(AppDriver.texts(browser.getWindow().getDecorView()).contains(home.getString(entry[1])));
            String url = shadowOf((WebView) browser.findViewById(R.id.wv_browser_view)).getLastLoadedUrl();
            // the page is the one the server keeps for that kind
            String page;
            // The page is read from the URL over the network, not taken from the WebView.
            try (InputStream in = new URL(url).openStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(url + ": " + page, page.contains("<title>" + desc(entry[2]) + "</title>"));
            browser.finish();
            // Waiting until home is in front again makes sure the next click lands on the home
            // screen.
            run.until(() -> run.driver.front() == home);
        }
        // Seven entries give seven calls, so each click asks the server again rather than reusing
        // an earlier answer.
        assertEquals(7, run.server.calls.stream().filter(c -> c.path.endsWith("BALoadKnowledge")).count());
    }

    /**
     * Finds the first row whose tbaknowledgeTypeid matches and returns its description; a kind
     * with no row fails the test with an AssertionError.
     */
    private String desc(int kind) {
        for (JsonObject k : run.server.table("ysf_knowledge")) {
            if (k.get("tbaknowledgeTypeid").getAsInt() == kind) {
                return k.get("tbaknowledgeDesc").getAsString();
            }
        }
        throw new AssertionError("no knowledge of kind " + kind);
    }
}
