/*
 * Checks that the record list shows only the signed-in mother's records, newest first, with her
 * remaining days and count. It also checks that deleting one by long-press removes it from both
 * the list and the server. setUp seeds token t1 with usableDay "12" and usableCount "3", two t1
 * records and one record with another token. It then wires the module to a launched PandoraEntry.
 * The test opens "checkList" and drives the delete through the confirm dialog.
 */
package com.taltavel.app.vc.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.uniplugin.GlobalMessagePlugin;
import com.elnovo.yixiaozu.R;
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
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** The record list shows what the server holds for the mother; a deleted record is gone. */
@RunWith(RobolectricTestRunner.class)
public class RecordListTest {
    private StandInServer server;
    private AppDriver driver;
    private GlobalMessageModule module;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.table("mothers").add(JsonParser.parseString("{\"token\":\"t1\",\"loginUser\":{\"id\":\"u1\"},"
                + "\"gravidaVo\":{\"realName\":\"王芳\",\"orderId\":\"o1\",\"usableDay\":\"12\",\"usableCount\":\"3\",\"gravidaWeek\":\"32周\"}}").getAsJsonObject());
        record("r1", 1_700_000_000_000L, 4);
        record("r2", 1_700_000_600_000L, 6);
        // record returns the row it added so its token can become t2. That row must never show in
        // t1's list.
        record("other", 1_700_000_900_000L, 1).addProperty("token", "t2");
        driver = new AppDriver();
        new GlobalMessagePlugin().onCreate(driver.app());
        WXSDKInstance page = new WXSDKInstance(driver.launch(PandoraEntry.class));
        module = new GlobalMessageModule();
        module.mUniSDKInstance = page;
    }

    /**
     * fmCount differs per record, so the shown movement count tells rows apart. Every row has
     * timeLong 1300 and no score.
     */
    private JsonObject record(String id, long begin, int movements) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("token", "t1");
        r.addProperty("beginDate", String.valueOf(begin));
        r.addProperty("createTime", begin);
        r.addProperty("timeLong", 1300);
        r.addProperty("fmCount", movements);
        r.addProperty("hasAiScore", 2);
        r.addProperty("hasAsk", 2);
        server.table("records").add(r);
        return r;
    }

    @After
    public void tearDown() {
        driver.closeAll();
        server.stop();
    }

    @Test
    public void listShowsTheMothersRecordsAndADeletedOneIsGone() {
        JSONObject params = new JSONObject();
        params.put("token", "t1");
        module.openNativePage("checkList", params);
        driver.run(1000);
        MainRecordActivity screen = (MainRecordActivity) driver.front();
        assertEquals("12", ((TextView) screen.findViewById(R.id.tv_total_day)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_total_cout)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recordList);
        // Three rows exist but only two belong to t1.
        assertEquals(2, list.getAdapter().getItemCount());
        // newest first
        assertEquals("6", ((TextView) list.getChildAt(0).findViewById(R.id.tv_toco_count)).getText().toString());

        // A long press on the row's lv_toco_view opens the delete confirmation, and its positive
        // button sends the delete.
        list.getChildAt(0).findViewById(R.id.lv_toco_view).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(driver.toasts().contains("删除成功"));
        // Worked case: r2 begins after r1, so it is row 0 with fmCount 6. Deleting it leaves r1
        // and the t2 row, 3 − 1 = 2.
        assertEquals(2, server.table("records").size());
        assertEquals("r1", server.table("records").get(0).get("id").getAsString());
    }
}
