/*
 * Runs the expert reading screen against the rig's server tables. Each test stores a submitted
 * record on the server and a matching local recording, opens ScoreDetailAct with intent extras
 * pointing at both, and waits until the main content shows. One test checks the reading's texts
 * and that playback shows the saved heart rate and contraction values. The other follows the ask
 * button through to the goods list, places an order, and checks that a failed payment leaves the
 * order unpaid and the usable count at zero.
 */
package com.taltavel.fhr.fhrPlay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.fhr.FhrRig;
import com.taltavel.fhr.debuger.BuyServiceAct;
import com.taltavel.greendao.CheckRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The expert reading screen (ScoreDetailAct): the reading with the replay, and buying readings. */
@RunWith(RobolectricTestRunner.class)
public class ScoreDetailActTest {
    /**
     * Shared start time in milliseconds; the local record, the server record's beginDate and the
     * reply's createTm are all derived from it, so they describe one recording.
     */
    private static final long BEGIN = 1767000000000L;
    private FhrRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new FhrRig();
        // The same token the server record is stored with below, set before any screen opens.
        Application.mUserToken = FhrRig.TOKEN;
        // Exactly one goods row: the buy test waits for a list of one item and expects its
        // groupBuyPrice of 99 on the order button.
        rig.server.table("goods").add(JsonParser.parseString("{\"id\":\"g1\",\"productId\":\"14125\","
                + "\"normName\":\"专家解读5次\",\"groupBuyPrice\":\"99\",\"marketPrice\":\"129\",\"count\":5}").getAsJsonObject());
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** A submitted record on the server (more fields given as JSON), and its reading screen opened on it. */
    private Activity openScore(int seconds, String more) throws Exception {
        // The 140 and 10 saved here are the values the replay is expected to show in the first
        // test.
        CheckRecord local = FhrRig.savedRecord(BEGIN, seconds, 140, 10);
        // The id 501 matches the "id" extra passed below; more is spliced in before the closing
        // brace, so it must be comma-separated JSON members with no leading comma.
        rig.server.table("records").add(JsonParser.parseString("{\"id\":\"501\",\"token\":\"" + FhrRig.TOKEN + "\","
                + "\"beginDate\":\"" + BEGIN + "\",\"timeLong\":" + seconds + ",\"hasAiScore\":1,"
                + "\"hasReport\":0,\"fmCount\":3,\"hFmCount\":1,\"mergeFm\":2,"
                + "\"autoScore\":{\"param\":{\"score\":\"9\",\"items\":[]}},"
                + "\"fhrPath\":\"/prod/taltavel/fhr/77/a.json\",\"audioPath\":\"/prod/taltavel/audio/77/a.mp3\"," + more + "}")
                .getAsJsonObject());
        Intent intent = new Intent(rig.driver.app(), ScoreDetailAct.class)
                .putExtra("id", "501")
                .putExtra("recordPath", FileUtils.Record_Path)
                .putExtra("audioPath", local.audioPath)
                .putExtra("fhrPath", local.fhrPath)
                .putExtra("tmLong", String.valueOf(seconds));
        Activity score = rig.driver.launch(ScoreDetailAct.class, intent);
        // Up to 8000 ms for the record to load and the main content to become visible.
        rig.waitFor(() -> score.findViewById(R.id.main_content_view).getVisibility() == View.VISIBLE, 8000);
        return score;
    }

    @Test
    public void theReadingIsShownAndTheRecordReplays() throws Exception {
        // hasAsk 1 with one recordScore entry created an hour (3,600,000 ms) after the start.
        Activity score = openScore(1300, "\"hasAsk\":1,\"replyDate\":\"2027-01-01\","
                + "\"recordScore\":[{\"createTm\":" + (BEGIN + 3_600_000) + ",\"remark\":\"监护呈反应型，胎心基线正常\"}],"
                + "\"doctorVo\":{\"doctorName\":\"李医生\",\"doctorLevel\":\"主任医师\",\"hospitalName\":\"市妇幼\"}");
        assertEquals("李医生", FhrRig.textOf(score, R.id.tv_doctor_name));
        assertEquals("监护呈反应型，胎心基线正常", FhrRig.textOf(score, R.id.doctor_remark));
        assertEquals("查看医用监护报告", FhrRig.textOf(score, R.id.tv_optitle));
        score.findViewById(R.id.play).performClick();
        // 1200 ms of running lets playback reach the saved samples before the texts are read.
        rig.driver.run(1200);
        assertEquals("140", FhrRig.textOf(score, R.id.fhr));
        assertEquals("10", FhrRig.textOf(score, R.id.tv_toco_play));
    }

    @Test
    public void withNoReadingsLeftAskingLeadsToBuyingAndAnUnpaidOrderIsNotShownPaid() throws Exception {
        // hasAsk 2 with an empty recordScore makes the screen offer to submit instead of showing a
        // reading.
        Activity score = openScore(1300, "\"hasAsk\":2,\"recordScore\":[]");
        assertEquals("提交专家解读", FhrRig.textOf(score, R.id.tv_optitle));
        score.findViewById(R.id.doView).performClick();
        rig.driver.run(100);
        rig.tapInDialog(R.id.button_sure); // "去购买"
        rig.waitFor(() -> rig.driver.front() instanceof BuyServiceAct, 4000);
        Activity shop = rig.driver.front();
        RecyclerView goods = shop.findViewById(R.id.shopList);
        // The adapter is set once the goods request returns, so both its presence and the count
        // are awaited.
        rig.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 1, 6000);
        // One more run lays out the rows; findViewHolderForAdapterPosition returns null for a row
        // not yet laid out.
        rig.driver.run(100);
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("确定下单(99)", FhrRig.textOf(shop, R.id.Tv_shopPrice));
        // Picks the rlv_zfb payment option, then the bottom bar places the order.
        shop.findViewById(R.id.rlv_zfb).performClick();
        shop.findViewById(R.id.rlv_bottom_layout).performClick();
        rig.waitFor(() -> rig.driver.toasts().contains("支付失败"), 8000);
        // The order row must exist and point at the goods tapped, yet stay unpaid, and the
        // mother's usable count must not grow.
        JsonObject order = rig.server.table("orders").get(0);
        assertEquals("g1", order.get("productGoodsId").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals("0", rig.mother().get("usableCount").getAsString());
    }
}
