/*
 * Tests a video overlay module and a player component from a uni-app plugin inside a Robolectric
 * host activity. A shared UniJSCallback collects every answer the code under test sends back into
 * answers. A WXSDKInstance built on the launched PandoraEntry activity serves as the page that
 * both pieces report to. The overlay test checks sizing in dp, removal on hide and the events
 * fired along the way; the player test checks a start on a real file and an error on a missing
 * one.
 */
package com.solvorix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import host.AppDriver;
import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoPluginTest {
    /**
     * Filled in call order by both callback methods, so tests read the newest answer from the end.
     */
    private final List<Object> answers = new ArrayList<>();
    /**
     * Both methods record what they get, so an answer is seen whichever of the two the code calls.
     */
    private final UniJSCallback callback = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add(data);
        }
    };
    private AppDriver driver;
    private Activity host;
    private WXSDKInstance page;

    @Before
    public void setUp() {
        driver = new AppDriver();
        // PandoraEntry is launched as the host activity, and the overlay is added to its window.
        host = driver.launch(PandoraEntry.class);
        page = new WXSDKInstance(host);
    }

    @After
    public void tearDown() {
        // Closes every launched activity after each test.
        driver.closeAll();
    }

    @Test
    public void showAddsTheOverlayAtTheAskedSizeAndHideRemovesIt() {
        DSKVideoOverlayModule module = new DSKVideoOverlayModule();
        // The module is created directly, so its instance field is set by hand before any call.
        module.mUniSDKInstance = page;
        JSONObject options = new JSONObject();
        options.put("x", 10);
        options.put("y", 20);
        options.put("width", 160);
        options.put("height", 90);
        // The path is resolved against the working directory the tests run in.
        options.put("videoURL", "file://" + new File("start/sample.mp4").getAbsolutePath());
        module.show(options, callback);
        driver.run(100);

        ViewGroup decor = (ViewGroup) host.getWindow().getDecorView();
        // The overlay is taken to be the last child added to the decor view.
        DSKVideoOverlayView overlay = (DSKVideoOverlayView) decor.getChildAt(decor.getChildCount() - 1);
        float density = host.getResources().getDisplayMetrics().density;
        // Sizes are in dp, scaled by density and rounded, so at density 2 a size of 160 x 90
        // becomes 320 x 180 px.
        assertEquals(Math.round(160 * density), overlay.getLayoutParams().width);
        assertEquals(Math.round(90 * density), overlay.getLayoutParams().height);
        // x is compared within half a pixel, because getX returns a float and the expected value
        // is rounded.
        assertEquals(Math.round(10 * density), overlay.getX(), 0.5f);

        List<Object> hideAnswers = new ArrayList<>();
        // A separate callback keeps the answer to hide apart from the events that go to the
        // callback given to show.
        module.hide(new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                hideAnswers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
            }
        });
        driver.run(50);
        assertNull(overlay.getParent());
        assertEquals(true, ((JSONObject) hideAnswers.get(0)).get("success"));
        // The callback from show also receives the hide event, as its last answer.
        assertEquals("hide", ((JSONObject) answers.get(answers.size() - 1)).get("type"));
        assertEquals("videoOverlayEvent", page.globalEvents.get(page.globalEvents.size() - 1).name);
    }

    @Test
    public void playerStartsOnAFileAndReportsTheErrorOfABadAddress() {
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        // The player's parent container wraps a FrameLayout that is set as the host's content.
        TXUniPlayer player = new TXUniPlayer(page, new AbsVContainer(container),
                new AbsComponentData("player", new HashMap<>()));
        player.createView();
        // createView fires ready as its first event.
        assertEquals("ready", player.firedEvents.get(0).type);

        player.startPlay("file://" + new File("start/sample.mp4").getAbsolutePath(), callback);
        driver.run(300);
        // answers was empty before this call, so index 0 is the answer to this first start, which
        // must carry code 0.
        assertEquals(0, ((Map<?, ?>) answers.get(0)).get("code"));
        assertTrue(types(player).contains("stateChange"));

        // The same player is started again, and the missing file must raise an error event.
        player.startPlay("file://" + new File("start/missing.mp4").getAbsolutePath(), callback);
        driver.run(300);
        assertTrue(types(player).contains("error"));
    }

    /**
     * Collects the event types in the order they were fired.
     */
    private static List<String> types(UniComponent<?> component) {
        List<String> types = new ArrayList<>();
        for (UniComponent.PageEvent e : component.firedEvents) {
            types.add(e.type);
        }
        return types;
    }
}
