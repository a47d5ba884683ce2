/*
 * Plays back a recorded monitoring session and lets the user submit it to a server. onCreate reads
 * file locations and record metadata from the intent. initPlay prepares a MediaPlayer on the audio
 * file, and getDatas turns the JSON waveform file into one sample per 500 ms; initView then binds
 * these to the chart and labels. While audio plays, a runnable polls the player position every 500
 * ms and setRate shows the matching sample, and seeks and chart scrolls go through the same
 * setRate. Submission refreshes an OSS token, uploads the waveform then the audio, and posts their
 * remote paths with the record metadata.
 */
package com.taltavel.doppler;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.doppler.base.BaseAct;
import com.taltavel.doppler.record.RemoteRecordListAct;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.LKWaveModel;
import com.taltavel.net.MineApiProvider;
import com.taltavel.oss.OssService;
import com.taltavel.util.FileUtils;
import com.taltavel.util.Listener;
import com.taltavel.util.UserInfoManager;
import com.taltavel.view.PlaydemoView;
import com.taltavel.view.TipDialog;
import com.taltavel.widget.InputCommonDialogFragment;
import com.taltavel.widget.InputDialogFragment;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class PlayActivity extends BaseAct implements View.OnClickListener {
    private PlaydemoView mPlaydemoView;
    private TextView beatTimesTv;
    private TextView rateTv;
    private TextView tocoTv;
    private TextView timingTv, tv_afm, tocoValueTv;
    private String toatTimeStr = "00:00";
    private String titleStr = null, deviceModel, checkDuration, createTime;
    private String fRecordPath = null;
    private String fFhrPath = null;
    private String fAudioPath = null;

    /**
     * Count of 10-value waveform records whose value at offset 5 is nonzero; getDatas adds to it,
     * and initView displays it afterwards.
     */
    private int beatTimes;

    private ImageView playBtn;
    /**
     * Playback length in milliseconds; initPlay may replace it with checkDuration seconds
     * converted to milliseconds.
     */
    private int playLength = 0;
    /**
     * One sample per 500 ms of playback, so a position of p milliseconds maps to index p / 500.
     */
    private Listener.TimeData datas[];
    private MediaPlayer player;
    private String recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        ImmersionBar.with(this).statusBarColor(R.color.tab_select_color).init();
        View titleView = findViewById(R.id.rlv_titleC);
        setUpNavigationBar(titleView);

        // recordPath is the directory that both the audioPath and fhrPath file names are resolved
        // against for playback.
        fRecordPath = getIntent().getStringExtra("recordPath");
        fAudioPath = getIntent().getStringExtra("audioPath");
        fFhrPath = getIntent().getStringExtra("fhrPath");
        titleStr = getIntent().getStringExtra("titleStr");
        deviceModel = getIntent().getStringExtra("deviceModel");
        checkDuration = getIntent().getStringExtra("checkDuration");
        createTime = getIntent().getStringExtra("createTime");
        recordId = getIntent().getStringExtra("recordId");

        // initPlay must run first, because initView reads datas, toatTimeStr, beatTimes and
        // player, and initPlay sets all of them.
        initPlay();
        initView();

        // 长按标题显示文件路径
        findViewById(R.id.tv_basetitle_cetener).setOnLongClickListener(view -> {
            findViewById(R.id.path1).setVisibility(View.VISIBLE);
            findViewById(R.id.path2).setVisibility(View.VISIBLE);
            return false;
        });
        ((TextView) this.findViewById(R.id.path1)).setText(fRecordPath + fAudioPath);
        ((TextView) this.findViewById(R.id.path2)).setText(fRecordPath + fFhrPath);

        // When opened from monitoring, the files are uploaded at once; any exception is swallowed
        // so the screen still opens.
        if ("1".equals(getIntent().getStringExtra("isFromMonitor"))) {
            try {
                tempUpload();
            } catch (Exception e) {
            }
        }
    }

    // 初始化mediaPlayer
    private void initPlay() {
        // The listeners are attached before prepare, so seeks and completion from the first
        // playback onward update the display.
        player = new MediaPlayer();
        // 设置音频文件播放完毕事件的监听器。
        player.setOnCompletionListener(mpCompleListener);
        // 播放期间调用seek()来移动位置时被调用的回调函数。
        player.setOnSeekCompleteListener(mpSeekListener);
        try {

            // If the audio file is missing, no data source is set and prepare throws
            // IllegalStateException, which sends control to the catch block with playLength still
            // 0.
            File lastFile = new File(fRecordPath, fAudioPath);
            if (lastFile.exists()) {
                player.setDataSource(lastFile.toString());
            }
            player.prepare();
            playLength = player.getDuration();
        } catch (Exception e) {
            // checkDuration must parse as an int. Integer division halves it, so "5" gives a 2000
            // ms threshold. With playLength 0 and checkDuration "0" or "1", the threshold is 0, so
            // nothing is replaced and datas ends up empty.
            if (playLength < (Integer.parseInt(checkDuration) / 2) * 1000) {
                playLength = Integer.parseInt(checkDuration) * 1000;
            }
            datas = getDatas(playLength);
            toatTimeStr = Listener.formatTime(playLength / 1000);
            findViewById(R.id.doAsk).setVisibility(View.VISIBLE);
            findViewById(R.id.doAsk).setOnClickListener(view -> {
                // 1200 seconds is 20 minutes. For shorter audio the button labels are swapped, so
                // the second callback, labelled submit, is the one that uploads.
                if ((player.getDuration() / 1000) < 1200) {
                    new TipDialog(MyActivityManager.getInstance().getCurrentActivity(),
                            view5 -> {
                            }, view6 -> {
                        doUpload("");
                    }).setSureBtnText("取消").setCancelBtnText("提交")
                            .setTip("提示：本次监护时长不足20分钟，会影响AI评分及医生判读结果，建议重新监护。")
                            .setContent("提交后，AI系统会对本次监护结果做AI评分，如需医生判读，请在AI评分结果页提交申请。")
                            .show(80);
                } else {
                    new TipDialog(MyActivityManager.getInstance().getCurrentActivity(),
                            view5 -> {
                                doUpload("");
                            }, view6 -> {
                    }).setSureBtnText("提交").setCancelBtnText("取消")
                            .setContent("提交后，AI系统会对本次监护结果做AI评分，如需医生判读，请在AI评分结果页提交申请。")
                            .show(80);
                }
            });
            // Returning here keeps the normal-path setup below from running a second time.
            return;
        }

        // Example: with checkDuration "1200" the threshold is 600000 ms. Audio of 500000 ms is
        // replaced by 1200000 ms, giving 2400 samples, while audio of 700000 ms is kept, giving
        // 1400 samples.
        if (playLength < (Integer.parseInt(checkDuration) / 2) * 1000) {
            playLength = Integer.parseInt(checkDuration) * 1000;
        }
        datas = getDatas(playLength);
        toatTimeStr = Listener.formatTime(playLength / 1000);
        findViewById(R.id.doAsk).setVisibility(View.VISIBLE);
        findViewById(R.id.doAsk).setOnClickListener(view -> {
            // The warning is based on the player's real duration, not on the possibly replaced
            // playLength.
            if ((player.getDuration() / 1000) < 1200) {
                new TipDialog(MyActivityManager.getInstance().getCurrentActivity(),
                        view5 -> {
                        }, view6 -> {
                    doUpload("");
                }).setSureBtnText("取消").setCancelBtnText("提交")
                        .setTip("提示：本次监护时长不足20分钟，会影响AI评分及医生判读结果，建议重新监护。")
                        .setContent("提交后，AI系统会对本次监护结果做AI评分，如需医生判读，请在AI评分结果页提交申请。")
                        .show(80);
            } else {
                new TipDialog(MyActivityManager.getInstance().getCurrentActivity(),
                        view5 -> {
                            doUpload("");
                        }, view6 -> {
                }).setSureBtnText("提交").setCancelBtnText("取消")
                        .setContent("提交后，AI系统会对本次监护结果做AI评分，如需医生判读，请在AI评分结果页提交申请。")
                        .show(80);
            }
        });
    }

    /**
     * No messages are handled; the handler only schedules playR on the looper of the thread that
     * created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
    private MediaPlayer.OnSeekCompleteListener mpSeekListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // After a seek, the labels and chart are refreshed at the new position, even while
            // paused.
            int pauseTime = player.getCurrentPosition();
            setRate(pauseTime);

        }
    };
    private MediaPlayer.OnCompletionListener mpCompleListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            playBtn.setBackgroundResource(R.drawable.icon_play);
            // Polling stops here, so a finished track no longer reposts playR.
            handler.removeCallbacks(playR);
            try {
                // Shows the last sample with the full-length label, so the display ends at the
                // total time and not at the last 500 ms tick.
                setRate(datas.length - 1, toatTimeStr);
            }catch (Exception e){}
        }
    };

    private void initView() {
        timingTv = (TextView) findViewById(R.id.time);
        mPlaydemoView = (PlaydemoView) findViewById(R.id.playdemoView);
        playBtn = (ImageView) findViewById(R.id.play);
        beatTimesTv = (TextView) findViewById(R.id.fm);
        rateTv = (TextView) findViewById(R.id.fhr);
        tocoTv = (TextView) findViewById(R.id.toco);
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(view -> finish());
        tv_afm = (TextView) findViewById(R.id.tv_fm);
        tocoValueTv = (TextView) findViewById(R.id.tv_toco);
        // Before any playback the label reads "00:00/" followed by the total length computed in
        // initPlay.
        timingTv.setText("00:00" + "/" + toatTimeStr);
        beatTimesTv.setText(Integer.toString(beatTimes));

        playBtn.setOnClickListener(this);

        // Scroll values from the chart are treated as playback positions in milliseconds.
        mPlaydemoView.setNotifycrolledListener(scroll -> setRate(scroll));
        mPlaydemoView.setDatas(datas);
        mPlaydemoView.setMediaPlay(player);

        ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText(titleStr);

        // Index 0 shows 10; otherwise the label is (index + 1) * 5, so index 1 gives 10 and index
        // 2 gives 15.
        if (UserInfoManager.getFocoIndex(this) == 0) {
            tocoValueTv.setText("宫缩(10)");
        } else {
            tocoValueTv.setText("宫缩(" + ((UserInfoManager.getFocoIndex(this) + 1) * 5) + ")");
        }

        tv_afm.setText(
                UserInfoManager.getTDIndex(this) == 0 ? "胎动(手动)" : "胎动(自动)");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play:
                // Playback does not start while datas is null, so the polling never indexes a
                // missing array.
                if (player.isPlaying()) {
                    pause();
                    playBtn.setBackgroundResource(R.drawable.icon_play);
                } else if (datas != null) {
                    play();
                    playBtn.setBackgroundResource(R.drawable.icon_pause);
                }
                break;
        }
    }

    private void play() {
        player.start();
        // The first refresh comes 100 ms after start; after that, playR reschedules itself every
        // 500 ms, matching one sample per tick.
        handler.postDelayed(playR, 100);
    }


    Runnable playR = new Runnable() {

        @Override
        public void run() {
            int pauseTime = player.getCurrentPosition();
            setRate(pauseTime);
            // The runnable keeps reposting itself until pause, completion or onDestroy removes it.
            handler.postDelayed(playR, 500);

        }
    };

    private void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
        // Callbacks are removed even when the player is not playing, so a stray pending refresh
        // cannot survive a pause.
        handler.removeCallbacks(playR);
    }

    private void setRate(int time) {
        mPlaydemoView.setTime(time);

        // Example: position 61250 ms gives index 122 and a label from formatTime(61).
        String timeStr = Listener.formatTime(time / 1000);
        setRate(time / 500, timeStr);
    }

    // 显示指定位置的数据
    private void setRate(int index, String time) {
        timingTv.setText(time + "/" + toatTimeStr);
        // An index outside the array, such as a position past the last sample, updates only the
        // time label.
        if (index < datas.length && index >= 0) {
            Listener.TimeData data = datas[index];
            // Values from 50 to 210 inclusive are shown; anything else shows the "none" text.
            if (data.heartRate >= 50 && data.heartRate <= 210) {
                rateTv.setText(String.valueOf(data.heartRate));
            } else {
                rateTv.setText(getString(R.string.data_none));
            }
            tocoTv.setText(String.valueOf(data.tocoWave));
        }
    }

    // 获取数据
    private Listener.TimeData[] getDatas(long pauseTime) {
        // One slot per 500 ms, so 1200000 ms gives 2400 slots.
        int length = (int) (pauseTime / 500);
        int kb = 0;
        Listener.TimeData[] datas = new Listener.TimeData[length];
        File file = new File(fRecordPath, fFhrPath);
        LKWaveModel lkWaveModel = FileUtils.jsonFile2Object(file.getAbsolutePath(), LKWaveModel.class);
        // Counts every 10-value record, while the loop below reads only every second record, so
        // the count covers twice as many records as the samples produced.
        for (int i = 0; i <= lkWaveModel.data.size() - 10; i = i + 10) {
            if (lkWaveModel.data.get(i + 5) != 0) {
                beatTimes++;
            }
        }

        // The bound i <= size - 10 keeps offsets up to i + 9 inside the list, and break stops once
        // all slots are filled.
        for (int i = 0; i <= lkWaveModel.data.size() - 10; i = i + 20) {
            if (kb >= length) {
                break;
            }
            datas[kb] = new Listener.TimeData();
            // The & 0xff mask keeps only the low 8 bits of each value.
            datas[kb].heartRate = lkWaveModel.data.get(i) & 0xff;
            datas[kb].tocoWave = lkWaveModel.data.get(i + 3) & 0xff;
            datas[kb].afmWave = lkWaveModel.data.get(i + 2) & 0xff;
            // Packs four values into one byte. Example: offsets 4, 5, 6 and 9 equal to 1, 1, 0 and
            // 1 give 1 + 4 + 0 + 16 = 21.
            datas[kb].status1 = (byte) ((lkWaveModel.data.get(i + 4) & 0xff)
                    + ((lkWaveModel.data.get(i + 5) << 2) & 0xff)
                    + ((lkWaveModel.data.get(i + 6) << 3) & 0xff)
                    + ((lkWaveModel.data.get(i + 9) << 4) & 0xff));
            if (lkWaveModel.data.get(i + 6) != 0) {
                datas[kb].beatZd = 1;
            } else {
                datas[kb].beatZd = 0;
            }
            if (lkWaveModel.data.get(i + 5) != 0) {
                datas[kb].beatBd = 1;
            } else {
                datas[kb].beatBd = 0;
            }

            if (datas[kb].beatBd != 1) {
                datas[kb].beatBd = 0;
            }
            kb++;
        }
        // Pads the array when the file is short. Example: 20000 values yield 1000 samples at i = 0
        // to 19980, and the remaining 1400 of 2400 slots become zero samples.
        for (; kb < length; kb++) {
            datas[kb] = new Listener.TimeData(0, 0);
        }
        return datas;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            pause();
            // stop throws IllegalStateException when the player never reached a started or
            // prepared state; it is swallowed so release still runs.
            try {
                player.stop();
            } catch (IllegalStateException e) {
            }
            player.release();
        }
    }

    /**
     * Blocks a second doAsk while one request is in flight; it is cleared when the request
     * completes or fails.
     */
    private boolean isAsking = false;

    private void showAskDialog() {
        // The bundle keys configure the dialog's title, hint, button text and initial text.
        InputDialogFragment inputDialog = new InputDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "咨询");
        bundle.putString("hint", "对医生说点什么吧");
        bundle.putString("pushText", "发送");
        bundle.putString("defaultContent", "");
        inputDialog.setArguments(bundle);
        inputDialog.setCallback(new InputCommonDialogFragment.Callback() {
            @Override
            public void show() {

            }

            @Override
            public void onPost(String ask) {
                // The typed text is sent as the "enquire" field through the same upload chain as
                // the doAsk button.
                doUpload(ask);
                inputDialog.dismiss();
            }

            @Override
            public void hide() {

            }
        });
        inputDialog.show(getSupportFragmentManager(), "inputDialog");
    }

    private void doUpload(String ask) {
        // The progress HUD stays up across the token, both uploads and the request, and each
        // failure branch hides it.
        showProgressHUD(this,"");
        OssService.getInstance().initOSSToken(new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
                uploadFile(ask);
            }

            @Override
            public void onFail(String msg) {
                dismissProgressHUD();
                Toast.makeText(PlayActivity.this, "OSS初始化失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void uploadFile(String ask) {
        // Each remote key combines the user id and a millisecond timestamp. The two timestamps
        // come from separate calls and may differ.
        String audioFilePath = "prod/taltavel/audio/" + Application.mUserId + "/" + System.currentTimeMillis() + ".mp3";
        String fhrFilePath = "prod/taltavel/fhr/" + Application.mUserId + "/" + System.currentTimeMillis() + ".json";
        // The waveform is uploaded first, and the audio only after it succeeds. The local source
        // is FileUtils.Record_Path plus the file name.
        OssService.getInstance().uploadFile(fhrFilePath, FileUtils.Record_Path + fFhrPath, new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
                OssService.getInstance().uploadFile(audioFilePath, FileUtils.Record_Path + fAudioPath, new OssService.OSSCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // On this path the HUD is hidden by doAsk's observer.
                            doAsk(ask, audioFilePath, fhrFilePath);
                        }catch (Exception e){}
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissProgressHUD();
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                dismissProgressHUD();
            }
        });
    }

    private void doAsk(String ask, String audioFilePath, String fhrFilePath) throws JSONException {
        if (isAsking) {
            return;
        }
        isAsking = true;
        JSONObject object = new JSONObject();
        object.put("enquire", ask);
        try{
            // Example: createTime "5000000" and checkDuration "1200" give a beginDate of 3800000.
            // If either value does not parse as a long, the raw createTime string is sent instead.
            object.put("beginDate",Long.valueOf(createTime) - Long.valueOf(checkDuration)*1000);
        }catch (Exception e){
            object.put("beginDate",createTime);
        }

        object.put("timeLong", checkDuration);
        // The server paths are the upload keys with a leading slash.
        object.put("fhrpath", "/" + fhrFilePath);
        object.put("audioPath", "/" + audioFilePath);
        object.put("phoneModel", Build.MODEL);
        object.put("deviceModel", deviceModel);
        // "1" is sent when auto-ask is enabled, otherwise "2".
        object.put("hasAsk",UserInfoManager.getCanAutoAsk(this) ? "1" : "2");
        object.put("hasAiScore", "1");
        MineApiProvider.getInstance().uploadFhrFile(Application.mUserToken, object, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
                isAsking = false;
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                isAsking = false;
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // On success the submit button is hidden so the same record cannot be sent again
                // from this screen, and the remote record list opens.
                if (baseResponse.isSuccess()) {
                    Toast.makeText(PlayActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    Intent activity = new Intent(PlayActivity.this, RemoteRecordListAct.class);
                    findViewById(R.id.doAsk).setVisibility(View.GONE);
                    startActivity(activity);
                } else {
                    Toast.makeText(PlayActivity.this, baseResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void tempUpload() {
        showProgressHUD(this,"");
        // Uploads the same two files as uploadFile, but without refreshing the OSS token first and
        // without posting a record to the server; the HUD is hidden at the end of either branch.
        String audioFilePath = "prod/taltavel/audio/" + Application.mUserId + "/" + System.currentTimeMillis() + ".mp3";
        String fhrFilePath = "prod/taltavel/fhr/" + Application.mUserId + "/" + System.currentTimeMillis() + ".json";
        OssService.getInstance().uploadFile(fhrFilePath, FileUtils.Record_Path + fFhrPath, new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
                OssService.getInstance().uploadFile(audioFilePath, FileUtils.Record_Path + fAudioPath, new OssService.OSSCallback() {
                    @Override
                    public void onSuccess() {
                        dismissProgressHUD();
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissProgressHUD();
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                dismissProgressHUD();
            }
        });
    }
}
