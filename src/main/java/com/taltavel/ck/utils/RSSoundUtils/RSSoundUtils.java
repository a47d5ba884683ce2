/*
 * Plays short app sound effects through one shared SoundPool created lazily by getInstance. The
 * constructor lists the raw resources and loads them all, and play turns a resource id into the
 * pool's sound id by its position in that list. Only the stream id from the latest play call is
 * kept, so stop and pause act on that stream alone.
 */
package com.taltavel.ck.utils.RSSoundUtils;

import android.media.SoundPool;

import com.elnovo.yixiaozu.R;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RSSoundUtils {
    // 播放的流id
    private int mPlayId;
    // 播放的声音资源id
    private int mRawId;
    // 加载的声音id
    private int mSoundId;

    private SoundPool mSoundPool;

    private List<Integer> mRawIdList = new ArrayList<>();
    private static RSSoundUtils instance;

    public static RSSoundUtils getInstance() {
        if (instance == null) {
            instance = new RSSoundUtils();
        }
        return instance;
    }

    private RSSoundUtils() {
        // A single stream means only one sound plays at a time.
        mSoundPool = new SoundPool.Builder().setMaxStreams(1).build();
        mRawIdList.add(R.raw.ble_connect_success);
        mRawIdList.add(R.raw.ble_disconnect);
        mRawIdList.add(R.raw.drill_start);
        mRawIdList.add(R.raw.drill_end);
        mRawIdList.add(R.raw.cure_start);
        mRawIdList.add(R.raw.cure_end);
        mRawIdList.add(R.raw.leak);
        mRawIdList.add(R.raw.electrode_drop);
        mRawIdList.add(R.raw.countdown);
        mRawIdList.add(R.raw.frag);
        mRawIdList.add(R.raw.relax);
        mRawIdList.add(R.raw.quick_shirk);
        mRawIdList.add(R.raw.evaluate_start);
        mRawIdList.add(R.raw.evaluate_end);
        // 特殊声音
        mRawIdList.add(R.raw.cough);
        mRawIdList.add(R.raw.rest);
        mRawIdList.add(R.raw.training_bg_p);
        mRawIdList.add(R.raw.quick_shirk_relax);
        mRawIdList.add(R.raw.stress_error);
        mRawIdList.add(R.raw.drill_agaiin);
        mRawIdList.add(R.raw.drill_pause);
        // Loads every sound once, in list order, so the ids match getRawId.
        init();
    }

    public void init() {
        for (Integer id : mRawIdList) {
            mSoundPool.load(Utils.getApp(), id, 1);
        }
    }

    /**
     * Plays the sound once, without looping.
     */
    public void play(int rawId) {
        play(rawId, false);
    }

    // 播放声音
    public void play(int rawId, boolean isLoop) {
        mRawId = rawId;
        // The sound id is the position-based id of the resource loaded by init.
        mSoundId = getRawId(rawId);
        // A loop value of -1 repeats until stopped and 0 plays once; setLoop then applies the same
        // value to the started stream.
        mPlayId = mSoundPool.play(mSoundId, 1, 1, 0, isLoop ? -1 : 0, 1);
        mSoundPool.setLoop(mPlayId, isLoop ? -1 : 0);
    }

    // 停止播放
    public void stop() {
        // Exceptions are printed and swallowed, so stopping never throws to the caller.
        try {
            if (mSoundPool != null) {
                mSoundPool.stop(mPlayId); // 停止播放
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 暂停播放
    public void pause() {
        try {
            if (mSoundPool != null) {
                mSoundPool.pause(mPlayId); // 暂停播放
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 声音在 init 中按列表顺序加载，sound id 为下标 + 1
    private int getRawId(int rawId) {
        // A resource missing from the list gives indexOf -1, so the result is 0.
        int resId = mRawIdList.indexOf(rawId) + 1;
        LogUtils.d("Sound getRawId", rawId, resId);
        return resId;
    }

    /**
     * Resource id from the most recent play request, kept even after stop or pause.
     */
    public int getLastRawId() {
        return this.mRawId;
    }
}
