/*
 * Seeds the server with other players' saved scores, plays one short bear round as the current
 * user, then opens the ranking dialog to check its order, its likes and its links to the user's
 * own records and the share screen. The saved helper builds record rows the way the app stores
 * them, and rows flattens each visible list row into "name score" text. The ranking shows each
 * player once, by their best score of this game only: the 900 of the BIDSJDSY kind is left out,
 * and 王五's 120 gives way to their 260.
 */
package com.selviro.ysframework.ui.game.dialog.bear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.drill.fragment.JdswfkxlEnterFragment;
import com.selviro.ysframework.ui.game.GamePlay;
import com.selviro.ysframework.ui.game.activity.BearGameActivity;
import com.selviro.ysframework.ui.game.activity.GameShareActivity;

import host.WindowSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.device.YsfDevice;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class, shadows = WindowSurface.class)
public class BearRankDialogTest {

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
    public void theRankingListsEachPlayersBestSavedScoreAndTakesLikes() {
        // scores other players saved: two of this game, one of the shark game
        long lisi = saved(5001, "李四", 380, "BIDSJDXX");
        saved(5002, "王五", 260, "BIDSJDXX");
        saved(5002, "王五", 120, "BIDSJDXX");
        saved(5003, "赵六", 900, "BIDSJDSY");
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        device.values = new int[]{40};
        GamePlay.bindConsumable(run, "20");
        GamePlay.biofeedbackTab(run, device, "肌电生物反馈", JdswfkxlEnterFragment.class)
                .findViewById(R.id.tv_game_bear).performClick();
        BearGameActivity game = run.front(BearGameActivity.class);
        GamePlay.chooseLevel(run, "初级");

        // the user plays a short round and ends it
        game.findViewById(R.id.bear_pause).performClick();
        // Stops while the clock reads 07:00 to 07:07; the string compare works because both sides
        // have the same mm:ss width. A short round keeps the user's score below the seeded ones.
        GamePlay.waitFor(run, 30, () -> GamePlay.text(game, R.id.time).startsWith("07:0") && GamePlay.text(game, R.id.time).compareTo("07:07") <= 0);
        game.findViewById(R.id.bear_pause).performClick();
        run.tap(GamePlay.dialog(), "结束训练");
        GamePlay.waitFor(run, 5, () -> GamePlay.dialog() instanceof TrainOkDialog);
        String mine = GamePlay.text(GamePlay.dialog(), R.id.this_score);
        // After 再来一局, the round's record brings the table to five rows: four seeded and this one.
        run.tap(GamePlay.dialog(), "再来一局");
        run.until(() -> run.server.table("ysf_records").size() == 5);

        game.findViewById(R.id.iv_bear_cup).performClick();
        Dialog rank = GamePlay.dialog();
        assertTrue(rank instanceof BearRankDialog);
        RecyclerView list = rank.findViewById(R.id.recycler_view);
        run.until(() -> rows(list).size() == 3);
        // The current user appears by masked phone number with the middle four digits starred, and
        // comes last because the short round scores under 260.
        assertEquals(List.of("李四 380", "王五 260", "138****0001 " + mine), rows(list));

        // a like on the best score counts on the server and shows
        list.getChildAt(0).findViewById(R.id.iv_like).performClick();
        // The like is done once the first row's count reads 1; the heart is then selected, and the
        // server's like row names lisi's record code.
        run.until(() -> "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.point_praise_count)).getText().toString()));
        assertTrue(list.getChildAt(0).findViewById(R.id.iv_like).isSelected());
        JsonObject like = run.server.table("ysf_game_likes").get(0);
        assertEquals(lisi, like.get("recordcode").getAsLong());

        // the user's own records, then the share screen
        run.tap(rank, "我的记录");
        Dialog records = GamePlay.dialog();
        assertTrue(records instanceof BearRecordDialog);
        RecyclerView own = records.findViewById(R.id.recycler_view);
        // The user's own records hold only this round, so there is one row with the same score.
        run.until(() -> own.getChildCount() == 1);
        assertEquals(mine, ((TextView) own.getChildAt(0).findViewById(R.id.score)).getText().toString());
        records.findViewById(R.id.back).performClick();
        game.findViewById(R.id.iv_bear_cup).performClick();
        run.tap(GamePlay.dialog(), "分享");
        run.front(GameShareActivity.class);
    }

    /** A game's score as the app saves it with the round's record; returns the record's code. */
    private long saved(long user, String nick, int score, String kind) {
        JsonObject row = new JsonObject();
        row.addProperty("docmentrecorddocmentidx", String.valueOf(user));
        row.addProperty("docmentrecordendtime", String.valueOf(System.currentTimeMillis()));
        row.addProperty("docmentscorevalue", String.valueOf(score));
        row.addProperty("docmentscorekind", kind);
        row.addProperty("docmentscoreparam", "{\"usernick\":\"" + nick + "\",\"docmentrecordlongtime\":\"300\"}");
        // nextId gives each row a fresh code, which is returned so that callers can match likes to
        // it.
        long code = run.server.nextId();
        row.addProperty("tbidocmentrecordcode", code);
        run.server.table("ysf_records").add(row);
        return code;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a name view are skipped, so only ranking rows are collected, in
            // on-screen order.
            if (row.findViewById(R.id.name) != null) {
                rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.score)).getText());
            }
        }
        return rows;
    }
}
