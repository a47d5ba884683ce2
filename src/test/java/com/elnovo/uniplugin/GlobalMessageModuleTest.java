/*
 * Robolectric tests for GlobalMessageModule: sendMessage, sendNotification, and the back route
 * closing activities. Each test launches PandoraEntry as the page's activity, so it is always the
 * bottom entry of the driver's open list. It also clears the static mUniCurrInstance, so no page
 * left by an earlier test receives events. Events land in the page's globalEvents list, and
 * notifications land in the driver's list as "title: message" strings.
 */
package com.elnovo.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import host.AppDriver;
import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.AbsSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalMessageModuleTest {
    private AppDriver driver;
    private WXSDKInstance page;
    private GlobalMessageModule module;

    @Before
    public void setUp() {
        driver = new AppDriver();
        new GlobalMessagePlugin().onCreate(driver.app());
        page = new WXSDKInstance(driver.launch(PandoraEntry.class));
        GlobalMessageModule.mUniCurrInstance = null;
        module = new GlobalMessageModule();
        module.mUniSDKInstance = page;
    }

    @After
    public void tearDown() {
        driver.closeAll();
    }

    @Test
    public void sendMessageReachesTheUniSideAndNotificationTypeAlsoPostsOne() {
        JSONObject params = new JSONObject();
        params.put("title", "T");
        params.put("message", "M");
        module.sendMessage("hello", params, 0);
        driver.run(50);
        // messageType 0 only fires a global event, carrying the caller's params under "params" and
        // the type under "messageType".
        AbsSDKInstance.GlobalEvent event = page.globalEvents.get(0);
        assertEquals("hello", event.name);
        assertEquals(params, event.params.get("params"));
        assertEquals(0, event.params.get("messageType"));
        assertTrue(driver.notifications().isEmpty());

        // Type 2 fires the event and also posts a notification built from the title and the
        // message.
        module.sendMessage("alert", params, 2);
        driver.run(50);
        assertEquals("alert", page.globalEvents.get(1).name);
        assertEquals(List.of("T: M"), driver.notifications());
    }

    @Test
    public void sendNotificationPostsOne() {
        module.sendNotification("Title", "Body", new JSONObject());
        driver.run(50);
        assertEquals(List.of("Title: Body"), driver.notifications());
        // native code has the shared module, which no page is attached to
        GlobalMessageModule.getInstance().sendNotification("Native", "Body", new JSONObject());
        driver.run(50);
        // contains rather than equals, because the earlier "Title: Body" notification is still
        // listed.
        assertTrue(driver.notifications().contains("Native: Body"));
    }

    @Test
    public void backToUniKeepsOneActivityAndTellsTheUniSideThePath() {
        // With PandoraEntry below these two, three activities are open before going back.
        driver.launch(Activity.class);
        driver.launch(Activity.class);
        JSONObject params = new JSONObject();
        params.put("type", "backToUni");
        params.put("uniPath", "/pages/home/home");
        module.openNativePage("back", params);
        driver.run(400);
        // Only one activity stays open, and the page is told the uniPath through a uniRouteChange
        // event.
        assertEquals(1, driver.open().size());
        AbsSDKInstance.GlobalEvent event = page.globalEvents.get(page.globalEvents.size() - 1);
        assertEquals("uniRouteChange", event.name);
        assertEquals("/pages/home/home", event.params.get("path"));
    }

    @Test
    public void backWithStepsClosesThatManyScreensOnTop() {
        Activity first = driver.launch(Activity.class);
        driver.launch(Activity.class);
        driver.launch(Activity.class);
        JSONObject params = new JSONObject();
        params.put("steps", 2);
        // Four activities are open (PandoraEntry, first and two more); closing 2 leaves
        // PandoraEntry and first, with first in front.
        module.openNativePage("back", params);
        driver.run(50);
        assertEquals(2, driver.open().size());
        assertEquals(first, driver.front());
    }

    @Test
    public void backWithoutParametersClosesOneScreen() {
        Activity first = driver.launch(Activity.class);
        driver.launch(Activity.class);
        // Null parameters default to closing one screen.
        module.openNativePage("back", null);
        driver.run(50);
        assertEquals(first, driver.front());
    }

    @Test
    public void backWithDismissClosesOnlyTheCurrentActivity() {
        Activity top = driver.launch(Activity.class);
        JSONObject params = new JSONObject();
        params.put("dismissType", "dismiss");
        // With PandoraEntry and top open, dismiss finishes top only and leaves PandoraEntry as the
        // one open activity.
        module.openNativePage("back", params);
        driver.run(50);
        assertTrue(top.isFinishing());
        assertEquals(1, driver.open().size());
        assertFalse(driver.front().isFinishing());
    }
}
