/*
 * Replays one recorded monitoring session in landscape. It shows patient and session fields from
 * intent extras, loads the audio into a MediaPlayer, builds chart points from the curve file
 * through DateTimeUtil.getDatas, and hands the points and the player to PlaydemoView. While
 * playing, playR polls the player every 500 ms, so the time, heart-rate and toco labels follow the
 * data index, one index per 500 ms. The play button toggles playback, onPause stops it, and
 * onDestroy removes the polling and releases the player.
 */
package com.taltavel.app.vc.detail;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.fhr.view.PlaydemoView;
import com.taltavel.util.Listener;

import java.io.File;

/**
 * A record replayed in landscape: the heart-rate and contraction curve with its sound, under the
 * mother's and the record's details. Extras: recordPath (folder), fAudioFile, fFhrFile (names in it),
 * checkDuration (s), userAage, birthDate, realName, beginDate (ms), fMcount, mergeFm, beatFm, manualFm.
 */
public class YxzPlayActivity extends BaseAct implements View.OnClickListener {

    /**
     * Uses the main looper so playR updates the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaydemoView mPlaydemoView;
    private ImageView playBtn;
    private TextView timingTv;
    private TextView rateTv;
    private TextView tocoTv;
    private MediaPlayer player;
    /**
     * Chart points; setRate(int) indexes them by milliseconds divided by 500.
     */
    private Listener.TimeData[] datas;
    /**
     * The total-time label, formatted from checkDuration seconds; the completion listener reuses
     * it.
     */
    private String toatTimeStr = "00:00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_yxz_play);
        initUI();
        initPlay();
    }

    private void initUI() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        timingTv = findViewById(R.id.time);
        rateTv = findViewById(R.id.fhr);
        tocoTv = findViewById(R.id.tv_toco);
        playBtn = findViewById(R.id.play);
        playBtn.setOnClickListener(this);
        mPlaydemoView = findViewById(R.id.playdemoView);

        ((TextView) findViewById(R.id.tv_name)).setText("姓名：" + text("realName"));
        ((TextView) findViewById(R.id.tv_age)).setText("年龄：" + text("userAage") + "岁");
        ((TextView) findViewById(R.id.tv_ges)).setText("孕周：" + text("birthDate"));
        ((TextView) findViewById(R.id.time_info_date))
                .setText(DateTimeUtil.getFormatCurrentTime(text("beginDate"), "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(R.id.tv_fm)).setText("胎动：" + text("fMcount"));
        ((TextView) findViewById(R.id.tv_fm_merge)).setText("合并胎动：" + text("mergeFm"));
        ((TextView) findViewById(R.id.tv_beat_total)).setText("自动胎动：" + text("beatFm"));
        ((TextView) findViewById(R.id.tv_fm_manual)).setText("手动胎动：" + text("manualFm"));
    }

    /**
     * A missing extra shows as empty text instead of null.
     */
    private String text(String extra) {
        String value = getIntent().getStringExtra(extra);
        return value == null ? "" : value;
    }

    /**
     * Loads the sound and builds one chart point per 500 ms from the curve file; when the sound is
     * missing or shorter than half the monitoring time, the monitoring time sets the length.
     */
    private void initPlay() {
        String recordPath = getIntent().getStringExtra("recordPath");
        String audioFile = getIntent().getStringExtra("fAudioFile");
        String fhrFile = getIntent().getStringExtra("fFhrFile");
        int checkDuration = getIntent().getIntExtra("checkDuration", 0);
        int length = 0;
        player = new MediaPlayer();
        // At the end of the audio, polling stops and the labels show the last point with the total
        // time.
        player.setOnCompletionListener(mp -> {
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
            handler.removeCallbacks(playR);
            if (datas != null && datas.length > 0) {
                setRate(datas.length - 1, toatTimeStr);
            }
        });
        // After a seek the labels jump to the player's new position.
        player.setOnSeekCompleteListener(mp -> setRate(player.getCurrentPosition()));
        try {
            File file = new File(recordPath, audioFile);
            // With no audio file, length stays 0 and the monitoring time takes over below. A
            // failing setDataSource or prepare is only logged and also leaves length at 0.
            if (file.exists()) {
                player.setDataSource(file.toString());
                player.prepare();
                length = player.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer arithmetic. Example: checkDuration 1200 s gives a threshold of 600000 ms, so
        // 500000 ms of audio is too short and length becomes 1200000 ms. With checkDuration 0, the
        // threshold is 0 and the audio length is kept.
        if (length < checkDuration / 2 * 1000) {
            length = checkDuration * 1000;
        }
        datas = DateTimeUtil.getDatas(length, recordPath, fhrFile);
        mPlaydemoView.setNotifycrolledListener(this::setRate);
        mPlaydemoView.setDatas(datas);
        mPlaydemoView.setMediaPlay(player);
        // The total label uses the monitoring time, not the audio length.
        toatTimeStr = Listener.formatTime(checkDuration);
        ((TextView) findViewById(R.id.time_right)).setText("/ " + toatTimeStr);
        timingTv.setText("00:00");
    }

    @Override
    public void onClick(View v) {
        // If playing, this pauses. Otherwise playback starts only when chart data exists, and
        // polling begins 100 ms later.
        if (player.isPlaying()) {
            pause();
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
        } else if (datas != null) {
            player.start();
            handler.postDelayed(playR, 100);
            playBtn.setBackgroundResource(R.drawable.icon_play_stop);
        }
    }

    private void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
        // Polling is removed even when nothing was playing, so no update stays queued.
        handler.removeCallbacks(playR);
    }

    private final Runnable playR = new Runnable() {
        @Override
        public void run() {
            setRate(player.getCurrentPosition());
            // Reposts itself every 500 ms, one chart point per step, until pause, completion or
            // onDestroy removes it.
            handler.postDelayed(playR, 500);
        }
    };

    private void setRate(int current) {
        mPlaydemoView.setTime(current);
        // Example: 75300 ms gives index 150 and 75 s for the time label.
        setRate(current / 500, Listener.formatTime(current / 1000));
    }

    private void setRate(int position, String location) {
        timingTv.setText(location);
        // The time label is set before this check, so it still updates past the end of the data.
        if (position < 0 || position >= datas.length) {
            return;
        }
        Listener.TimeData time = datas[position];
        // Heart rates outside 50 to 210 show the no-data text instead of a number.
        if (time.heartRate >= 50 && time.heartRate <= 210) {
            rateTv.setText(String.valueOf(time.heartRate));
        } else {
            rateTv.setText(getString(R.string.data_none));
        }
        tocoTv.setText(String.valueOf(time.tocoWave));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground, and the button goes back to
        // its play icon.
        pause();
        playBtn.setBackgroundResource(R.drawable.icon_play_start);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(playR);
        // Released last, after polling is removed, so no queued playR touches the released player.
        player.release();
    }
}
