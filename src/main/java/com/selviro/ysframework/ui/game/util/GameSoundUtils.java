/*
 * Keeps one looping background-music player and a two-stream SoundPool for short effects, all in
 * static fields shared across the app. init must run before any other method, because the others
 * use music and soundPool directly. The play and start methods take an optional SettingBean, and a
 * null bean means play regardless of settings.
 */
package com.selviro.ysframework.ui.game.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.selviro.ysframework.R;
import com.selviro.ysframework.ui.game.bean.SettingBean;

public class GameSoundUtils {

    private static MediaPlayer music;
    private static boolean musicSt = true;
    private static boolean soundSt = true;
    private static SoundPool soundPool;
    private static Context context;
    private static Integer soundId;

    private static Integer countdownId;

    public static void init(Context context) {
        GameSoundUtils.context = context;
        initMusic();
        initSound();
    }

    private static void initSound() {
        //初始化音频
        soundPool = new SoundPool.Builder().setMaxStreams(2).build();
        // The returned ids are what play uses. SoundPool loads asynchronously, so a play issued
        // right after init may be silent.
        soundId = soundPool.load(context, R.raw.music_effect, 1);
        countdownId = soundPool.load(context, R.raw.countdown, 1);
    }

    private static void initMusic() {
        // create returns an already prepared player, so start can be called without a separate
        // prepare step.
        music = MediaPlayer.create(context, R.raw.game_bg_music);
        music.setLooping(true);
    }

    public static void pauseMusic() {
        try {
            if (music.isPlaying()) {
                music.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null settings start the music outright; otherwise both the global musicSt switch and the
     * bean's music flag must be on.
     */
    public static void startMusic(SettingBean settingBean) {
        if (settingBean == null) {
            music.start();
        } else {
            if (musicSt && settingBean.getMusicOpen()) {
                music.start();
            }
        }

    }

    public static void destroy() {
        if (music != null) {
            music.release();
        }
    }

    public static boolean isMusicSt() {
        return musicSt;
    }

    public static void setMusicSt(boolean musicSt) {
        GameSoundUtils.musicSt = musicSt;
        //如果音乐暂停或恢复，则开始播放或暂停
        if (musicSt) {
            music.seekTo(0);
            music.start();
        } else {
            music.pause();
        }
    }

    public static boolean isSoundSt() {
        return soundSt;
    }

    public static void setSoundSt(boolean soundSt) {
        GameSoundUtils.soundSt = soundSt;
    }

    /**
     * 播放音效，音效时间短，不用区分暂停的操作
     */
    public static void playSound(SettingBean settingBean) {
        // Arguments are full left and right volume, priority 1, loop 0 so the clip plays once, and
        // normal rate.
        if (settingBean == null) {
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        } else {
            if (soundId != null && settingBean.getSoundOpen()) {
                soundPool.play(soundId, 1, 1, 1, 0, 1);
            }
        }

    }

    public static void playCountDownSound(SettingBean settingBean) {
        if (settingBean == null) {
            soundPool.play(countdownId, 1, 1, 1, 0, 1);
        } else {
            if (countdownId != null && settingBean.getSoundOpen()) {
                soundPool.play(countdownId, 1, 1, 1, 0, 1);
            }
        }

    }

}
