/*
 * Plays one bear game round through the app's screens, changes its settings mid-round, then starts
 * a second round from the same page and checks that the settings carried over. Every MediaPlayer
 * the app creates is recorded in creation order, so the last one in the list is taken as the music
 * currently in use. The test device holds a steady value of 40 and a consumable is bound first.
 * The page view is kept so that the same bear entry can be clicked again after the first game has
 * closed.
 */
package com.selviro.ysframework.ui.game.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;

import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.drill.activity.DrillEntryActivity;
import com.selviro.ysframework.ui.drill.fragment.JdswfkxlEnterFragment;
import com.selviro.ysframework.ui.game.GamePlay;
import com.selviro.ysframework.ui.game.dialog.bear.BearGameExplainDialog;
import com.selviro.ysframework.ui.game.dialog.bear.BearSettingDialog;

import host.WindowSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import standin.device.YsfDevice;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class, shadows = WindowSurface.class)
public class BearGameActivityTest {

    /**
     * Created fresh before each test and stopped after it.
     */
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
    public void settingsChangedInOneRoundAreWhatTheNextRoundUses() {
        List<MediaPlayer> music = new ArrayList<>();
        // Players are collected in creation order: index 0 is the first round's music and the last
        // entry is the player created most recently.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music.add(player));
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        device.values = new int[]{40};
        GamePlay.bindConsumable(run, "20");
        View page = GamePlay.biofeedbackTab(run, device, "肌电生物反馈", JdswfkxlEnterFragment.class);
        page.findViewById(R.id.tv_game_bear).performClick();
        BearGameActivity game = run.front(BearGameActivity.class);
        GamePlay.chooseLevel(run, "初级");
        // Once a level is chosen, the newest player is expected to be playing.
        assertTrue(music.get(music.size() - 1).isPlaying());

        // the music is turned off in the settings, which also explain the game
        game.findViewById(R.id.iv_bear_setting).performClick();
        Dialog settings = GamePlay.dialog();
        assertTrue(settings instanceof BearSettingDialog);
        run.tap(settings, "背景音乐");
        // Only the music option was tapped, so this player stops while the sound-effect checkbox
        // stays on, which the second round checks.
        assertFalse(music.get(music.size() - 1).isPlaying());
        run.tap(settings, "关于游戏");
        Dialog explain = GamePlay.dialog();
        assertTrue(explain instanceof BearGameExplainDialog);
        explain.findViewById(R.id.back).performClick();
        // ... and the level is set high
        game.findViewById(R.id.iv_bear_level).performClick();
        GamePlay.chooseLevel(run, "高级");
        // bear_delete closes the game, and run.front confirms that DrillEntryActivity is in front
        // before the bear entry is clicked again.
        game.findViewById(R.id.bear_delete).performClick();
        run.front(DrillEntryActivity.class);

        // the next round: no music, the settings as left, the high level's longer clock
        page.findViewById(R.id.tv_game_bear).performClick();
        // The first game could still be in front while it finishes, so the wait also requires a
        // different instance.
        run.until(() -> run.driver.front() instanceof BearGameActivity && run.driver.front() != game);
        BearGameActivity next = (BearGameActivity) run.driver.front();
        // A new player shows that the second game built its own music rather than reusing the
        // stopped player, and it stays silent because the saved setting is off.
        assertNotSame(music.get(0), music.get(music.size() - 1));
        assertFalse(music.get(music.size() - 1).isPlaying());
        next.findViewById(R.id.iv_bear_setting).performClick();
        assertFalse(((CheckBox) GamePlay.dialog().findViewById(R.id.game_bear_music)).isChecked());
        assertTrue(((CheckBox) GamePlay.dialog().findViewById(R.id.game_bear_music_effect)).isChecked());
        GamePlay.dialog().findViewById(R.id.back).performClick();
        // The pause button starts the round after its countdown; on the high level the clock reads
        // 07:2x, where the low level reads 07:0x.
        next.findViewById(R.id.bear_pause).performClick();
        GamePlay.waitFor(run, 30, () -> GamePlay.text(next, R.id.time).startsWith("07:2"));
        assertFalse(music.get(music.size() - 1).isPlaying());
    }
}
