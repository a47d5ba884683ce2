/*
 * Checks two refusals on the record list's expert-reading button. A record shorter than 20 minutes
 * gets a refusal dialog. A long-enough record, when the mother's usableCount is "0", gets a dialog
 * whose confirm button opens BuyServiceAct. The list is opened through the "checkList" route. The
 * test polls until two rows exist, taps each row's button and reads the text of the newest dialog.
 */
package com.taltavel.app.vc.record;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.uniplugin.GlobalMessagePlugin;
import com.elnovo.yixiaozu.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltavel.fhr.debuger.BuyServiceAct;
import com.taobao.weex.WXSDKInstance;

import host.AppDriver;
import io.dcloud.PandoraEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** A record under 20 minutes is refused an expert reading; with no quota it leads to buying. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class RecordExpertReadingTest {
    private final AppDriver driver = new AppDriver();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.table("mothers").add(JsonParser.parseString("{\"token\":\"t1\",\"loginUser\":{\"id\":\"u1\"},"
                + "\"gravidaVo\":{\"realName\":\"王芳\",\"orderId\":\"o1\",\"usableDay\":\"12\",\"usableCount\":\"0\"}}").getAsJsonObject());
        // 600 s is 10 minutes, under the 20-minute floor. This record begins 600 000 ms after the
        // other, so it is listed first.
        record("short", 1_700_000_600_000L, 600);
        // 1300 s is about 21.7 minutes, enough to pass the length check, which leaves only the
        // quota to refuse it.
        record("long", 1_700_000_000_000L, 1300);
    }

    /**
     * Adds an unscored, unasked row for token t1 that has only the fields the list reads. No curve
     * or sound paths are set.
     */
    private void record(String id, long begin, long seconds) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("token", "t1");
        r.addProperty("beginDate", String.valueOf(begin));
        r.addProperty("createTime", begin);
        r.addProperty("timeLong", seconds);
        r.addProperty("hasAiScore", 2);
        r.addProperty("hasAsk", 2);
        server.table("records").add(r);
    }

    @After
    public void tearDown() {
        driver.closeAll();
        server.stop();
    }

    /**
     * Reads every text in the last dialog created, joined into one string for contains checks and
     * failure messages.
     */
    private static String shownText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AppDriver.texts(dialog.getWindow().getDecorView()).toString();
    }

    @Test
    public void shortRecordIsRefusedAndNoQuotaLeadsToBuying() {
        new GlobalMessagePlugin().onCreate(driver.app());
        GlobalMessageModule module = new GlobalMessageModule();
        module.mUniSDKInstance = new WXSDKInstance(driver.launch(PandoraEntry.class));
        JSONObject params = new JSONObject();
        params.put("token", "t1");
        module.openNativePage("checkList", params);
        RecyclerView list = null;
        // Up to 100 rounds of 50 ms (5 s). The loop stops early once the list exists and has both
        // rows laid out as children, which getChildAt below needs.
        for (int i = 0; i < 100 && (list == null || list.getChildCount() < 2); i++) {
            driver.run(50);
            list = driver.front().findViewById(R.id.recordList);
        }

        list.getChildAt(0).findViewById(R.id.rl_doctor_btn).performClick(); // the 600 s record, newest
        driver.run(100);
        assertTrue(shownText(), shownText().contains("本次监护时长不足20分钟，不能发起专家解读，建议重新监护。"));
        // The refusal is dismissed so it is off screen before the second row is tapped.
        ShadowDialog.getLatestDialog().dismiss();

        list.getChildAt(1).findViewById(R.id.rl_doctor_btn).performClick();
        driver.run(100);
        assertTrue(shownText(), shownText().contains("当前专家解读剩余次数为0"));
        // button_sure is the dialog's confirm, which leads to buying.
        View buy = ShadowDialog.getLatestDialog().findViewById(R.id.button_sure);
        buy.performClick();
        driver.run(500);
        assertTrue(String.valueOf(driver.front()), driver.front() instanceof BuyServiceAct);
    }
}
