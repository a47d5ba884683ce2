package com.selviro.ysframework.ui.game;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class ProbeTest {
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
    public void probe() throws Exception {
        AssetFileDescriptor afd = run.driver.app().getResources().openRawResourceFd(R.raw.game_bg_music);
        System.out.println("AFD " + afd + " off " + afd.getStartOffset() + " len " + afd.getLength() + " fd " + afd.getFileDescriptor());
        MediaPlayer mp = MediaPlayer.create(run.driver.app(), R.raw.game_bg_music);
        System.out.println("MP " + mp);
    }
}
