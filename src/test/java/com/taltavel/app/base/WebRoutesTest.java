/*
 * Checks what the host's route entry opens for the "openWebUrl" and "evaluation" routes, and that
 * the same screen opens from the second entry point, PGPlugintest. Before each test, setUp starts
 * the StandInServer, registers GlobalMessagePlugin with the app and gives the module a
 * WXSDKInstance built on a launched PandoraEntry. Each test then calls openNativePage and lets the
 * driver run. The helpers read the title bar and the page the screen's WebView last loaded; that
 * page must come from the server's "web/" path and is fetched again so its text can be checked.
 */
package com.taltavel.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elnovo.jjs.elnovo.PGPlugintest;
import com.elnovo.jjs.elnovo.privacy.ConsumerVC;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.uniplugin.GlobalMessagePlugin;
import com.elnovo.yixiaozu.R;
import com.taobao.weex.WXSDKInstance;

import host.AppDriver;
import io.dcloud.PandoraEntry;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

/** The web routes: openWebUrl and evaluation show their page and title. */
@RunWith(RobolectricTestRunner.class)
public class WebRoutesTest {
    private StandInServer server;
    private AppDriver driver;
    private GlobalMessageModule module;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        driver = new AppDriver();
        new GlobalMessagePlugin().onCreate(driver.app());
        // The module reads mUniSDKInstance when it opens a route, so the instance is set here,
        // before any test calls openNativePage.
        WXSDKInstance page = new WXSDKInstance(driver.launch(PandoraEntry.class));
        module = new GlobalMessageModule();
        module.mUniSDKInstance = page;
    }

    @After
    public void tearDown() {
        driver.closeAll();
        server.stop();
    }

    /**
     * Searches depth first in child order and returns the first WebView it meets. It returns null
     * when the tree holds none.
     */
    private static WebView webView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private String shown(Activity activity) throws Exception {
        // Takes the first WebView under the decor view and reads the address it last loaded.
        String url = shadowOf(webView(activity.getWindow().getDecorView())).getLastLoadedUrl();
        // The outside address is expected to arrive wrapped in a page the server hosts under
        // "web/". The test reads that page instead of going out to the outside host, and the
        // address becomes the failure message.
        assertTrue(url, url.startsWith(server.baseUrl() + "web/"));
        // Downloads the wrapped page and reads it as UTF-8, so assertions can look for the target
        // address inside it.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_basetitle_cetener)).getText().toString();
    }

    @Test
    public void openWebUrlShowsThePageWithItsTitleFromBothEntries() throws Exception {
        JSONObject params = new JSONObject();
        params.put("token", "t1");
        params.put("openWebUrl", "https://m.ask.sample-clinic.example/pages/consult/askDoctor/askDoctor?id=7");
        params.put("webTitle", "问专家");
        module.openNativePage("openWebUrl", params);
        // Lets the app run so the new screen is in front before it is inspected.
        driver.run(100);
        Activity web = driver.front();
        assertTrue(web instanceof YWebVC);
        assertEquals("问专家", title(web));
        String page = shown(web);
        // The served page must carry the path of the requested address, and its query "id=7"
        // rendered as "id = 7".
        assertTrue(page, page.contains("https://m.ask.sample-clinic.example/pages/consult/askDoctor/askDoctor"));
        assertTrue(page, page.contains("id = 7"));

        // Array positions 1 to 3 carry the route name, the address and the title. The new screen
        // comes to the front above the first one.
        new PGPlugintest().PluginTestFunction(null, new JSONArray(
                "[\"cb1\",\"openWebUrl\",\"https://help.example/a.html\",\"帮助\",\"\"]"));
        driver.run(100);
        assertEquals("帮助", title(driver.front()));
        assertTrue(shown(driver.front()).contains("https://help.example/a.html"));
    }

    @Test
    public void evaluationIndexPicksItsPage() throws Exception {
        JSONObject params = new JSONObject();
        params.put("token", "t1");
        // moduleIndex "1" selects one evaluation: a ConsumerVC titled "产后抑郁评估" whose page holds
        // "/detail/chan_hou_yi_yu".
        params.put("moduleIndex", "1");
        module.openNativePage("evaluation", params);
        driver.run(100);
        Activity page = driver.front();
        assertTrue(page instanceof ConsumerVC);
        assertEquals("产后抑郁评估", title(page));
        assertTrue(shown(page).contains("/detail/chan_hou_yi_yu"));
    }
}
