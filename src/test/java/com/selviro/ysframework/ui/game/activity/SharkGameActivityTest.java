/*
 * Plays a low-level shark round, moves the shark by changing the device's value, raises a pressure
 * alarm to end the round, and then checks where the score ends up. The fish sprite's drawn
 * position on the game surface is compared before and after the value changes. After the round,
 * the server's record table, the app's SharedPreferences entry and the consumable's count are each
 * checked against the score the grade dialog shows.
 */
package com.selviro.ysframework.ui.game.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.drill.fragment.JdswfkxlEnterFragment;
import com.selviro.ysframework.ui.game.GamePlay;
import com.selviro.ysframework.ui.game.dialog.GradeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import host.AppDriver;
import host.WindowSurface;
import standin.device.YsfDevice;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class, shadows = WindowSurface.class)
public class SharkGameActivityTest {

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
    public void theDevicesValuesMoveTheSharkAndTheRoundEndsWithItsScoreSaved() {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        device.values = new int[]{55};
        JsonObject probe = GamePlay.bindConsumable(run, "20");
        // Read before the round so that the final assertion can show the round used exactly one
        // count.
        int probes = probe.get("count").getAsInt();
        GamePlay.biofeedbackTab(run, device, "肌电生物反馈", JdswfkxlEnterFragment.class)
                .findViewById(R.id.tv_game_shark).performClick();
        SharkGameActivity game = run.front(SharkGameActivity.class);
        GamePlay.chooseLevel(run, "初级");

        game.findViewById(R.id.shark_pause).performClick();
        // after the countdown the round runs on the low level's clock
        GamePlay.waitFor(run, 30, () -> GamePlay.text(game, R.id.time).startsWith("07:0"));
        // holding the resting value, the shark swims in the lowest lane and eats its fish
        GamePlay.waitFor(run, 20, () -> Integer.parseInt(GamePlay.text(game, R.id.score_now)) > 0);
        SurfaceView surface = game.findViewById(R.id.mmk_game);
        // The fish sprite's drawn bounds mark the shark's lane; this first rectangle is the
        // reference point for the lift.
        Rect low = GamePlay.drawn(surface, R.mipmap.ico_shark_fish);
        // 30 above it lifts the shark two lanes
        device.values = new int[]{85};
        GamePlay.waitFor(run, 5, () -> GamePlay.drawn(surface, R.mipmap.ico_shark_fish).centerY() < low.centerY());
        Rect high = GamePlay.drawn(surface, R.mipmap.ico_shark_fish);
        // Two lanes means a rise of twice the sprite's height, within 2 pixels: with a 40-pixel
        // sprite the centre must move up by 78 to 82 pixels.
        assertEquals(2 * low.height(), low.centerY() - high.centerY(), 2);

        // the device finds too much pressure: the game stops and asks; the user ends the round
        device.alarm(2);
        // The alarm makes the game show a dialog containing 压力异常! and stop the device; 结束训练 is
        // tapped only after both have happened.
        GamePlay.waitFor(run, 5, () -> AppDriver.texts(GamePlay.dialog().getWindow().getDecorView()).contains("压力异常!"));
        GamePlay.waitFor(run, 5, () -> !device.isRunning());
        run.tap(GamePlay.dialog(), "结束训练");
        GamePlay.waitFor(run, 5, () -> GamePlay.dialog() instanceof GradeDialog);
        Dialog grade = GamePlay.dialog();
        int score = Integer.parseInt(GamePlay.text(grade, R.id.this_score));
        // The grade dialog must show the same value as the running score field on the game screen.
        assertEquals(GamePlay.text(game, R.id.score_now), String.valueOf(score));

        // the round's score was saved with its record, and kept on the phone as this quarter's best
        run.until(() -> !run.server.table("ysf_records").isEmpty());
        JsonObject saved = run.server.table("ysf_records").get(0);
        assertEquals(String.valueOf(score), saved.get("docmentscorevalue").getAsString());
        assertEquals("BIDSJDSY", saved.get("docmentscorekind").getAsString());
        assertEquals("3205", saved.get("docmentrecordprojecttypeid").getAsString());
        JsonObject kept = JsonParser.parseString(SPUtils.getInstance("app").getString("GameRecord_1")).getAsJsonObject();
        assertEquals(score, kept.get("score").getAsInt());
        // Calendar.MONTH counts from 0, so in August (7) the quarter is 7 / 3 + 1 = 3.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) / 3 + 1, kept.get("quarter").getAsInt());
        // The probe object returned by bindConsumable is read again here, and a finished round
        // leaves one count fewer.
        assertEquals(probes - 1, probe.get("count").getAsInt());
    }
}
