/*
 * Checks that asking for AI analysis from the record list makes the server score a listed record,
 * and that the detail screen then shows the score and replays the record. FhrRig supplies the
 * server and driver and writes a local monitor record. setUp copies that record's curve and sound
 * into the object store and adds server row 601 with hasAiScore 2 that points at them. The test
 * opens "checkList", taps the AI button, waits for DoctorDetailActivity to show its content and
 * then compares the server row with the screen.
 */
package com.taltavel.app.vc.detail;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.yixiaozu.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.fhr.FhrRig;
import com.taltavel.greendao.CheckRecord;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.PandoraEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.server.ObjectStore;

/** AI analysis of a listed record asks the server for its score and shows it with the replay. */
@RunWith(RobolectricTestRunner.class)
public class DoctorDetailActivityTest {
    /**
     * One start time serves both the local record and the server row, so both describe the same
     * session.
     */
    private static final long BEGIN = 1767100000000L;
    private FhrRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new FhrRig();
        // a record the monitor made and submitted: its curve and sound are in the object store
        CheckRecord local = FhrRig.savedRecord(BEGIN, 180, 140, 10);
        // The local files are found under FileUtils.Record_Path through the relative paths the
        // saved record carries.
        ObjectStore.put(rig.server, "prod/taltavel/fhr/77/c.json",
                Files.readAllBytes(new File(FileUtils.Record_Path, local.fhrPath).toPath()), "application/json");
        ObjectStore.put(rig.server, "prod/taltavel/audio/77/c.mp3",
                Files.readAllBytes(new File(FileUtils.Record_Path, local.audioPath).toPath()), "audio/mpeg");
        // The row starts unscored (hasAiScore 2, empty recordScore). Its timeLong of 180 matches
        // the local record.
        rig.server.table("records").add(JsonParser.parseString("{\"id\":\"601\",\"token\":\"" + FhrRig.TOKEN + "\","
                + "\"beginDate\":\"" + BEGIN + "\",\"createTime\":" + BEGIN + ",\"timeLong\":180,\"fmCount\":2,"
                + "\"hasAiScore\":2,\"hasAsk\":2,\"fhrPath\":\"/prod/taltavel/fhr/77/c.json\","
                + "\"audioPath\":\"/prod/taltavel/audio/77/c.mp3\",\"recordScore\":[]}").getAsJsonObject());
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void aiAnalysisScoresTheRecordAndOpensItsDetail() {
        GlobalMessageModule module = new GlobalMessageModule();
        module.mUniSDKInstance = new WXSDKInstance(rig.driver.launch(PandoraEntry.class));
        JSONObject params = new JSONObject();
        params.put("token", FhrRig.TOKEN);
        module.openNativePage("checkList", params);
        rig.waitFor(() -> rig.driver.front().findViewById(R.id.rv_ai_btn) != null, 4000);
        rig.driver.tap("rv_ai_btn"); // 提交AI评分
        // Waits for both the screen type and a visible main content view, at most 8000. The view
        // only appears once the score is in.
        rig.waitFor(() -> rig.driver.front() instanceof DoctorDetailActivity
                && rig.driver.front().findViewById(R.id.main_content_view).getVisibility() == View.VISIBLE, 8000);
        DoctorDetailActivity detail = (DoctorDetailActivity) rig.driver.front();

        JsonObject record = rig.server.table("records").get(0);
        // Scoring changes the row's hasAiScore from 2 to 1.
        assertEquals(1, record.get("hasAiScore").getAsInt());
        JsonArray items = record.getAsJsonObject("autoScore").getAsJsonObject("param").getAsJsonArray("items");
        int[] shown = {R.id.tv_item_score1, R.id.tv_item_score2, R.id.tv_item_score3, R.id.tv_item_score4, R.id.tv_item_score5};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(items.get(i).getAsJsonObject().get("value").getAsString(), FhrRig.textOf(detail, shown[i]));
        }
        // the downloaded curve and sound replay
        detail.findViewById(R.id.play).performClick();
        // Runs 1200 of app time so the replay reaches samples. The saved record's 140 and 10 must
        // then show in the two readouts.
        rig.driver.run(1200);
        assertEquals("140", FhrRig.textOf(detail, R.id.fhr));
        assertEquals("10", FhrRig.textOf(detail, R.id.tv_toco));
    }
}
