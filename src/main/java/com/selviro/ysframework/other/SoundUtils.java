/*
 * Plays bundled sound effects through one SoundPool limited to a single stream, held in a lazily
 * created singleton. The constructor fixes the list of raw resources, and init() loads them in
 * that order. play() maps a resource id to its SoundPool id by list position, so init() has to run
 * first. Only the latest started stream id is kept, and stop() and pause() act on that stream.
 */
package com.selviro.ysframework.other;

import android.media.SoundPool;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.selviro.ysframework.R;

import java.util.ArrayList;
import java.util.List;

public class SoundUtils {


    private static SoundUtils instance;


    public static SoundUtils getInstance() {

        if (instance == null) {

            instance = new SoundUtils();
        }
        return instance;
    }

    private SoundPool mSoundPool;
    private int mSoundId;
    private int mPlayId;
    private int mRawId;

    private List<Integer> mRawIdList = new ArrayList<>();

    private SoundUtils() {
        // With one stream, at most one sound plays at a time.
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
        mRawIdList.add(R.raw.cough);
        mRawIdList.add(R.raw.rest);
        mRawIdList.add(R.raw.training_bg_p);


        mRawIdList.add(R.raw.quick_shirk_relax);

        mRawIdList.add(R.raw.stress_error);

        mRawIdList.add(R.raw.drill_agaiin);
        mRawIdList.add(R.raw.drill_pause);
    }

    public void init() {
        for (Integer id : mRawIdList) {
            // Each load gets the next SoundPool sound id, which getRawId relies on.
            mSoundPool.load(Utils.getApp(), id, 1);
        }
    }


    public void play(int rawId) {
        play(rawId, false);
    }

    public void play(int rawId, boolean isLoop) {
        mRawId = rawId;
        // Playback uses the id loaded by init(), computed from the list.
        mSoundId = getRawId(rawId);
        // Full volume on both channels at normal rate; a loop of -1 repeats until stopped and 0
        // plays once.
        mPlayId = mSoundPool.play(mSoundId, 1, 1, 0, isLoop ? -1 : 0, 1);
        mSoundPool.setLoop(mPlayId, isLoop ? -1 : 0);
    }

    public void stop() {
        try {
            if (mSoundPool != null) {
                mSoundPool.stop(mPlayId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (mSoundPool != null) {
                mSoundPool.pause(mPlayId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sound ids are assigned in load order, so the list position + 1 is the id loaded by init()
    private int getRawId(int rawId) {
        // For example, drill_start at list position 2 maps to sound id 3. A resource not in the
        // list gives -1 + 1 = 0, which no load returns, so nothing plays.
        int index = mRawIdList.indexOf(rawId) + 1;
        LogUtils.d("Sound getRawId", rawId, index);
        return index;
    }

    /**
     * Returns the resource passed to the latest play call, even if that sound has since stopped or
     * failed to start.
     */
    public int getLastRawId(){
        return mRawId;
    }
}
