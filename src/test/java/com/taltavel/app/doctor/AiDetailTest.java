/*
 * Uploads a record through the server's record-upload API, checks the score the server stored,
 * then opens the "fhrDetail" route with the returned id. The detail screen must show the server's
 * five item values. The "mothers" row ties token t1 to user u1. The curve and sound go into the
 * object store first, under the keys the upload body points at, so the server can read the curve
 * when it scores. The curve is built here and is the same on every run, so the stored score of 10
 * stays fixed.
 */
package com.taltavel.app.doctor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.uniplugin.GlobalMessagePlugin;
import com.elnovo.yixiaozu.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.weex.WXSDKInstance;

import host.AppDriver;
import io.dcloud.PandoraEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.ObjectStore;
import standin.server.StandInServer;

/** The record opened by id (route fhrDetail) shows the AI score the server gave it. */
@RunWith(RobolectricTestRunner.class)
public class AiDetailTest {
    /**
     * The driver exists from construction, and the server is started fresh in setUp for each test.
     */
    private final AppDriver driver = new AppDriver();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        driver.closeAll();
        server.stop();
    }

    /** A 1300 s curve: baseline 140 with a 6 bpm swing every 8 s and two 20 s accelerations. */
    private static byte[] curve() {
        // 2600 points at two per second give 1300 s, the timeLong the upload sends.
        JsonArray data = new JsonArray();
        for (int p = 0; p < 2600; p++) {
            double t = p / 2.0;
            // Worked case: p = 2 gives t = 1, and 140 + 6·sin(π/4) ≈ 144.24, which rounds to 144.
            int hr = (int) Math.round(140 + 6 * Math.sin(2 * Math.PI * t / 8));
            // The windows 300–320 s and 800–820 s add 25 bpm. At t = 300 the sine term is sin(75π)
            // = 0, so the point is 165.
            if ((t >= 300 && t < 320) || (t >= 800 && t < 820)) hr += 25;
            // Every point takes 20 slots. Only the first slot holds the heart rate and the other
            // 19 are zero, so data ends with 52 000 entries.
            for (int k = 0; k < 20; k++) data.add(k == 0 ? hr : 0);
        }
        JsonObject model = new JsonObject();
        model.add("data", data);
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Posts a JSON body with the t1 token header and parses the reply as a JSON object. A
     * non-success status makes getInputStream throw, so the test fails there.
     */
    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", "t1");
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void fhrDetailShowsTheScoreOfTheRecordFetched() throws Exception {
        server.table("mothers").add(JsonParser.parseString("{\"token\":\"t1\",\"loginUser\":{\"id\":\"u1\"},"
                + "\"gravidaVo\":{\"realName\":\"王芳\",\"orderId\":\"o1\",\"usableDay\":\"12\",\"usableCount\":\"3\",\"gravidaWeek\":\"32周\"}}").getAsJsonObject());
        // The store key has no leading slash, while the upload body gives the same path with one.
        ObjectStore.put(server, "prod/taltavel/fhr/u1/r9.json", curve(), "application/json");
        ObjectStore.put(server, "prod/taltavel/audio/u1/r9.mp3", new byte[] {1, 2, 3}, "audio/mpeg");
        JsonObject rec = post("api/fhr/record/upload", "{\"beginDate\":\"1700000000000\",\"timeLong\":\"1300\","
                + "\"fhrpath\":\"/prod/taltavel/fhr/u1/r9.json\",\"audioPath\":\"/prod/taltavel/audio/u1/r9.mp3\","
                + "\"hasAsk\":\"2\",\"hasAiScore\":\"1\"}");
        String id = rec.getAsJsonObject("data").get("id").getAsString();
        // The records table starts empty, so row 0 is the record just uploaded.
        JsonObject stored = server.table("records").get(0);
        // The stored row is the failure message, so a different score shows everything the server
        // saved.
        assertEquals(stored.toString(), 10, stored.get("score").getAsInt());

        new GlobalMessagePlugin().onCreate(driver.app());
        GlobalMessageModule module = new GlobalMessageModule();
        module.mUniSDKInstance = new WXSDKInstance(driver.launch(PandoraEntry.class));
        JSONObject params = new JSONObject();
        params.put("token", "t1");
        params.put("id", id);
        module.openNativePage("fhrDetail", params);
        driver.run(1500);
        YxzAiDetailActivity screen = (YxzAiDetailActivity) driver.front();
        // Expected values come from the server's own stored items rather than fixed numbers, so
        // the check follows whatever the server computed.
        JsonArray items = stored.getAsJsonObject("autoScore").getAsJsonObject("param").getAsJsonArray("items");
        int[] scoreIds = {R.id.tv_item_score1, R.id.tv_item_score2, R.id.tv_item_score3, R.id.tv_item_score4, R.id.tv_item_score5};
        for (int i = 0; i < 5; i++) {
            assertEquals(items.get(i).getAsJsonObject().get("value").getAsString(),
                    ((TextView) screen.findViewById(scoreIds[i])).getText().toString());
        }
        // The first remark shows the range with a full-width dash, exactly as written here.
        assertEquals("[110－160]", ((TextView) screen.findViewById(R.id.item_remark1)).getText().toString());
    }
}
