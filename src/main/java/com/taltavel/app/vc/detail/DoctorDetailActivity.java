/*
 * Shows one fetal-heart monitoring record: it fetches the record detail from the server, fills in
 * the AI score card, comment and fetal-movement counts, and plays the recorded audio while the
 * waveform view and the heart-rate and toco readouts follow the playback position. onCreate binds
 * the views and builds a MediaPlayer in initPlay, then calls initScoreInfo, whose successful
 * response stores mRemoteRecord and mRecordFScoreData and redraws the score, comment and
 * bottom-bar views; most later handlers read those two fields. The bottom button and a timed
 * reminder lead to an expert-interpretation request, gated on record length and the mother's
 * usableCount, which doAskApply posts before opening an analysis screen. A 500 ms handler loop
 * drives the playback readouts, and a one-second timer counts five ticks before it shows one
 * reminder dialog.
 */
package com.taltavel.app.vc.detail;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.jjs.elnovo.utils.LogUtils;
import com.elnovo.yixiaozu.R;
import com.elnovo.yixiaozu.ShareUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.taltavel.app.base.YxzWebViewActivity;
import com.taltavel.app.model.LoginManager;
import com.taltavel.app.utils.PermissionUtils;
import com.taltavel.app.utils.span.SpanUtils;
import com.taltavel.app.vc.analysis.DskAnalysisActivity;
import com.taltavel.app.vc.record.YxzScoreDescActivity;
import com.taltavel.app.vc.report.ReportAct;
import com.taltavel.app.widet.Dialog.YxzDialog;
import com.taltavel.app.widet.Dialog.YxzFhrDialog;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.DownloadUtil;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.checkutils.SimpleUtils;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.fhr.debuger.BuyServiceAct;
import com.taltavel.fhr.fhrPlay.ScoreDetailAct;
import com.taltavel.fhr.view.PlaydemoView;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.RecordDetailResponse;
import com.taltavel.model.RecordFScore;
import com.taltavel.model.RecordFScoreItem;
import com.taltavel.model.RemoteRecord;
import com.taltavel.net.AppConfig;
import com.taltavel.net.MineApiProvider;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;
import com.taltavel.widget.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

// // 波形显示
public class DoctorDetailActivity extends BaseAct implements View.OnClickListener {
    /**
     * Per-sample data for the waveform and readouts, built in initPlay by DateTimeUtil.getDatas
     * from length and the fhr file. setRate indexes it with position / 500, so one entry covers
     * 500 ms of playback.
     */
    private Listener.TimeData[] datas;
    /**
     * Total-duration label text, starting at "00:00" and replaced in initPlay with
     * Listener.formatTime of the "tmLong" extra. The completion listener shows it again when
     * playback ends.
     */
    private String toatTimeStr = "00:00";
    private PlaydemoView mPlaydemoView;

    /**
     * Created anew by each initPlay call and given the completion and seek listeners there;
     * onDestroy pauses, stops and releases whichever instance the field holds at that point.
     */
    private MediaPlayer player;
    private ImageView playBtn;

    /**
     * timingTv, rateTv and tocoTv are rewritten by setRate on every playback tick. The three
     * fetal-movement count views are filled once per record in initCommentView. totalTime is bound
     * there as well, not in initUI.
     */
    private TextView timingTv, rateTv, tocoTv, totalTime, beatTimesTv, manualTV,manualCountTV;

    private ScrollView scrollView;

    /**
     * Directory that holds the audio and fhr files. It comes from the "recordPath" extra and is
     * overwritten with FileUtils.Download_Path in downloadFileAndSkip. initPlay joins it with
     * fAudioPath to locate the audio file.
     */
    private String fRecordPath = null;

    /**
     * Record length in seconds. initPlay compares the player duration in milliseconds against
     * checkTimeLong / 2 * 1000 and falls back to checkTimeLong * 1000, and jumpDoAskInfo forwards
     * it as the "tmLong" extra.
     */
    private int checkTimeLong = 0;
    /**
     * Bare file names, not full paths, once downloadFileAndSkip has run; each is meant to be
     * resolved against fRecordPath or the download directory.
     */
    private String fFhrPath = null;
    private String fAudioPath = null;
    /**
     * Id taken from the "id" extra in initData; it is used both for fetching the record and as the
     * "id" field of the interpretation request.
     */
    private String recordId;
    /**
     * Remark and formatted creation time of the first recordScore entry. They are refreshed in
     * three places, and initCommentView writes them into the comment views.
     */
    private String mCommentContent;
    private String mCommentTime;
    /**
     * AI score parameters taken from autoScore.param. When this is null, initScoreImage switches
     * the card into its error state and initScoreView hides the item rows.
     */
    private RecordFScore mRecordFScoreData;
    /**
     * Set only by a successful fetch in initScoreInfo. Many click handlers dereference it without
     * a null check, so those views must not be usable before the fetch has succeeded.
     */
    private RemoteRecord mRemoteRecord;
    /**
     * Reminder timer that is running at the moment; timeStop sets it back to null.
     */
    private STimeThread timeThread;
    /**
     * Once this is true, reportHandler never shows the timed reminder again. The bottom button and
     * the reminder dialog's action set it, and reportHandler sets it after the first reminder
     * appears.
     */
    private boolean alertApplyAlert;
    //开关控制
    boolean  isOpen;
    //提示的View
    ImageView tipImage;
    /**
     * Score badge image, bound inside initScoreImage rather than initUI.
     */
    ImageView   imageView;
    /**
     * Audio duration in milliseconds. If the player cannot report a long enough duration, initPlay
     * replaces it with checkTimeLong * 1000. It sizes the datas array and is passed to ReportAct.
     */
    private int length = 0;
    /**
     * Used only for posting playR; handleMessage ignores every message it receives.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int key = msg.what;
            switch (key) {
                default:
                    break;
            }
        }
    };

    /**
     * When playback ends, the button goes back to the play icon, the polling loop is stopped, and
     * the last sample is shown together with the total-time label.
     */
    private MediaPlayer.OnCompletionListener mpCompleListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer arg0) {
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
            handler.removeCallbacks(playR);
            // datas.length is evaluated before the call, so this try also absorbs the exception
            // raised when datas is still null.
            try {
                setRate(datas.length - 1, toatTimeStr);
            } catch (Exception e) {
            }
        }
    };
    /**
     * After a seek the readouts follow the new position at once, without waiting for the next 500
     * ms tick of playR.
     */
    private MediaPlayer.OnSeekCompleteListener mpSeekListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer arg0) {
            int position = player.getCurrentPosition();
            setRate(position);
        }
    };

    /**
     * Polls the player position every 500 ms, which matches the 500 ms span of one datas entry. It
     * reposts itself until pause or the completion listener removes it.
     */
    Runnable playR = new Runnable() {

        @Override
        public void run() {
            int position = player.getCurrentPosition();
            setRate(position);
            handler.postDelayed(playR, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before any content is added, so this call has to come
        // before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
        ImmersionBar.with(this)
                .statusBarColor(R.color.autoScore_bar)
                .init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));
        // initIntent and initUI must run before initData, because initPlay reads the paths and
        // checkTimeLong from the intent and uses playBtn and mPlaydemoView. tipImage is bound
        // afterwards; initScoreImage runs only inside the asynchronous fetch callback.
        initIntent();
        initUI();
        initData();
        initTipView();
        AppConfig.hasSkip = false;
        // Registers this screen in the shared ActivityStack.
        ActivityStack.getActivityStack().pushActivity(this);
    }

    private void initDir() {
        // Creates the download root directory that downloadFileAndSkip reads from and writes into.
        FileUtils.makeRootDirectory(FileUtils.Download_Path);
    }

    private void init() {
        // Starts the permission flow; once every requested permission is granted it fetches the
        // record info without a loading HUD.
        authPermission();
    }

    private void initIntent() {
        // "tmLong" must be a decimal integer string, because Integer.parseInt throws on anything
        // else and the exception is not caught in onCreate. applyStatus keeps its "0" default when
        // the extra is missing.
        fRecordPath = getIntent().getStringExtra("recordPath");
        fAudioPath = getIntent().getStringExtra("audioPath");
        fFhrPath = getIntent().getStringExtra("fhrPath");
        if (getIntent().getStringExtra("applyStatus") != null) {
            applyStatus = getIntent().getStringExtra("applyStatus");
        }
        if (getIntent().getStringExtra("tmLong") != null) {
            checkTimeLong = Integer.parseInt(getIntent().getStringExtra("tmLong"));
        }
    }


    //版本全兼容权限请求，避免Android Q无权限
    private void authPermission() {
        // If PermissionUtils reports the two storage permissions as missing, the record is fetched
        // at once without a loading HUD and no permission request is made.
        if (PermissionUtils.lacksPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            initScoreInfo(false);
            return;
        }

        // On API 30 and above, AppConfig.skipPermissions picks between the two request methods.
        // Both request the same three permissions with the same callbacks, so the outcome is the
        // same either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

//            请求SD卡访问权限
            if (AppConfig.skipPermissions) {
                methodAndroid();
            } else {
                methodAndroidQ();
            }
        } else {
            methodAndroid();
        }
    }

    /**
     * Requests read storage, write storage and camera through XXPermissions. Only a full grant
     * goes on to fetch the record; a partial grant or a denial shows a toast and opens the system
     * permission settings for the listed permissions.
     */
    private void methodAndroidQ() {
        XXPermissions.with(this)
                // 申请单个权限
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                // 申请多个权限
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when some of the requested permissions are still missing,
                        // so the user is sent to the settings page instead of loading the record.
                        if (!all) {
                            Toast.makeText(DoctorDetailActivity.this, "获取部分权限成功，请手动授予权限", Toast.LENGTH_LONG).show();
                            XXPermissions.startPermissionActivity(DoctorDetailActivity.this, permissions);
                            return;
                        }
                        initScoreInfo(false);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Toast.makeText(DoctorDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(DoctorDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();

                        }
                        // The settings page opens after both a temporary and a permanent denial.
                        XXPermissions.startPermissionActivity(DoctorDetailActivity.this, permissions);
                    }
                });
    }

    /**
     * Requests the same three permissions as methodAndroidQ and handles grant and denial the same
     * way.
     */
    private void methodAndroid() {
        XXPermissions.with(this)
                // 申请单个权限
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                // 申请多个权限
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            Toast.makeText(DoctorDetailActivity.this, "获取部分权限成功，请手动授予权限", Toast.LENGTH_LONG).show();
                            XXPermissions.startPermissionActivity(DoctorDetailActivity.this, permissions);
                            return;
                        }
                        initScoreInfo(false);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Toast.makeText(DoctorDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(DoctorDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();

                        }
                        XXPermissions.startPermissionActivity(DoctorDetailActivity.this, permissions);
                    }
                });
    }

    private void initShowData(RemoteRecord remoteRecord) {

        downloadFileAndSkip(remoteRecord);

    }

    /**
     * Shows the HUD, refreshes the comment and score fields from mRemoteRecord, and turns the
     * record's relative paths into full URLs. It then uses the cached files if both exist, or
     * downloads the fhr file and then the audio file, before initDataFhr builds the player and
     * views. It rewrites the paths on the remoteRecord object it is given.
     */
    private void downloadFileAndSkip(RemoteRecord remoteRecord) {
        showProgressHUD(DoctorDetailActivity.this, "数据加载中...");
        if (mRemoteRecord != null) {
            if (mRemoteRecord.recordScore.size() > 0) {
                mCommentContent = mRemoteRecord.recordScore.get(0).remark;
                mCommentTime = DateTimeUtil.getFormatCurrentTime(String.valueOf(mRemoteRecord.recordScore.get(0).createTm), "yyyy-MM-dd HH:mm:ss");
            }
        }
        if (mRemoteRecord != null){
            if (mRemoteRecord.autoScore != null) {
                mRecordFScoreData = mRemoteRecord.autoScore.param;
            }
        }

        // The test on audioPath alone decides for both paths: when audioPath is not already an
        // http(s) URL, the base URL is prepended to audioPath and to fhrPath.
        if (!(remoteRecord.audioPath.startsWith("http"))) {
            remoteRecord.audioPath = "https://cdn.example/" + remoteRecord.audioPath;
            remoteRecord.fhrPath = "https://cdn.example/" + remoteRecord.fhrPath;
        }

        // The download directory becomes the record path, so initPlay later looks for the audio in
        // the place where the files are saved. The record's timeLong is truncated to an int number
        // of seconds.
        fRecordPath = FileUtils.Download_Path;
        checkTimeLong = (int) remoteRecord.timeLong;


        if (!(remoteRecord.audioPath.startsWith("http"))) {
            if (remoteRecord.audioPath.startsWith("/")) {
                remoteRecord.audioPath = "https://cdn.example/" + remoteRecord.audioPath.substring(1);
            } else {
                remoteRecord.audioPath = "https://cdn.example/" + remoteRecord.audioPath;
            }

            if (remoteRecord.fhrPath.startsWith("/")) {
                remoteRecord.fhrPath = "https://cdn.example/" + remoteRecord.fhrPath.substring(1);
            } else {
                remoteRecord.fhrPath = "https://cdn.example/" + remoteRecord.fhrPath;
            }
        }

        // Everything from the first "?" on is dropped before the name is taken, so URLs that
        // differ only in their query string give the same local file name.
        String  audioFileName = FileUtils.getFileNameFromPath(remoteRecord.audioPath.split("\\?")[0]);
        String  fileNameFromPath = FileUtils.getFileNameFromPath(remoteRecord.fhrPath.split("\\?")[0]);
        String  downFileDir = FileUtils.Download_Path;

     File  mezzEdDir = new File(downFileDir);
     File  medFile   = new File(downFileDir, fileNameFromPath);
      File   vocFile = new File(downFileDir, audioFileName);
        // From here on fAudioPath and fFhrPath hold names inside Download_Path, and fRecordPath
        // points at that directory.
        fAudioPath = audioFileName;
        fFhrPath = fileNameFromPath;
        //文件存在，不下载
        if ((FileUtils.isLocalFile(medFile))&&(FileUtils.isLocalFile(vocFile))){
            dismissProgressHUD();
            initDataFhr();
        }else {

            // The audio download starts inside the fhr success callback, so both files are on disk
            // before run() is called. If either download fails, the HUD is only dismissed: no
            // player is rebuilt and main_content_view is not made visible here.
            DownloadUtil.get().download(remoteRecord.fhrPath, FileUtils.Download_Path, fileNameFromPath, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    DownloadUtil.get().download(remoteRecord.audioPath, FileUtils.Download_Path, audioFileName, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(final File file) {
                            dismissProgressHUD();
                            // The posted Runnable runs initDataFhr on the UI thread, where the
                            // player setup and view updates must happen.
                            run();

                        }

                        @Override
                        public void onDownloading(int progress) {


                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            dismissProgressHUD();

                        }
                    });

                }

                @Override
                public void onDownloading(int progress) {
                    Log.d("DownloadUtil", progress + "");

                }

                @Override
                public void onDownloadFailed(Exception e) {
                    dismissProgressHUD();
                }

            });
        }




    }


    private void run() {
        runOnUiThread(new Runnable() {
            public void run() {
                initDataFhr();
            }
        });
    }
    /**
     * Rebuilds the player from the downloaded files, refreshes the comment fields from the first
     * recordScore entry, redraws the score, comment and bottom-bar views, and then reveals the
     * content area.
     */
    private void initDataFhr() {
        initPlay();
        if (mRemoteRecord != null) {
            if (mRemoteRecord.recordScore.size() > 0) {
                mCommentContent = mRemoteRecord.recordScore.get(0).remark;
                mCommentTime = DateTimeUtil.getFormatCurrentTime(String.valueOf(mRemoteRecord.recordScore.get(0).createTm), "yyyy-MM-dd HH:mm:ss");
            }
        }
        initScoreView();
        initCommentView();
        refreshBottomStateAndTitle();
        findViewById(R.id.main_content_view).setVisibility(View.VISIBLE);
    }

    public void jumpQtnInfo(){
        // Opens an explanatory web page about the AI score in the app's web view activity.
        Intent intent = new Intent(DoctorDetailActivity.this, YxzWebViewActivity.class);
        intent.putExtra("webUrl","https://cdn.example/common/app/demo/static/html/heart_ai.html");
        startActivity(intent);
    }

    private void initUI() {
        TextView textView = findViewById(R.id.tv_basetitle_cetener);
        textView.setText("安心宝AI智能评分");
        timingTv = findViewById(R.id.time);
        mPlaydemoView = findViewById(R.id.playdemoView);

        playBtn = findViewById(R.id.play);
        playBtn.setOnClickListener(this);

        rateTv = findViewById(R.id.fhr);
        tocoTv = findViewById(R.id.tv_toco);
        // A tap shares through shareWebUrl and a long press shares the audio through shareMusic.
        findViewById(R.id.icon_share_image).setOnClickListener(v -> shareWebUrl());
        findViewById(R.id.icon_share_image).setOnLongClickListener(v -> {
            shareMusic();
            // Returning false leaves the long press unconsumed, so Android still delivers the
            // click on release and shareWebUrl runs after shareMusic.
            return false;
        });
        findViewById(R.id.tv_score_type).setOnClickListener(v -> jumpQtnInfo());
        findViewById(R.id.doView).setOnClickListener(v -> authAlertOperateClick());

        findViewById(R.id.btn_score_qtn).setOnClickListener((View v) -> {
                    // Toggles the visibility of the tip image through onSlideViewButtonClick.
                    onSlideViewButtonClick(tipImage);
        });
        findViewById(R.id.btn_image).setOnClickListener(v ->jumpHorPlayView());
        findViewById(R.id.score_desc_view).setOnClickListener(v -> jumpScoreVC());
        scrollView = findViewById(R.id.main_content_view);
        // The scroll listener keeps the header text colors matched to how far the content has
        // scrolled.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollViewListener(scrollY);
            }
        });

        beatTimesTv = findViewById(R.id.fm);
        manualTV = findViewById(R.id.tv_fm_manual);
        manualCountTV = findViewById(R.id.tv_fm_merge);
        findViewById(R.id.btn_qtn).setOnClickListener(v -> jumpInfo());
    }

    public void jumpInfo(){
        // Opens an explanatory web page about fetal heart monitoring in the web view activity.
        Intent intent = new Intent(DoctorDetailActivity.this, YxzWebViewActivity.class);
        intent.putExtra("webUrl","https://cdn.example/common/app/demo/static/heart_fetal.html");
        startActivity(intent);
    }

    private void scrollViewListener(int scrollY) {
        // The threshold is 300 px above the top of the playback block. For example, with a top of
        // 1200 the header text turns white at scrollY 901 and goes back to the default colors at
        // 900 or below.
        int pipeSeconds = findViewById(R.id.play_view_time_content).getTop();
        if (scrollY > pipeSeconds - 300) {
            ((TextView)(findViewById(R.id.tv_play_title))).setTextColor(getResources().getColor(R.color.white));
            ((TextView)(findViewById(R.id.time_info_date))).setTextColor(getResources().getColor(R.color.white));
        } else {
            ((TextView)(findViewById(R.id.tv_play_title))).setTextColor(getResources().getColor(R.color.text_color));
            ((TextView)(findViewById(R.id.time_info_date))).setTextColor(getResources().getColor(R.color.text_gblack_color));
        }

    }

    /**
     * Pauses any running playback and resets the icon so the audio does not keep playing behind
     * the score description screen.
     */
    private void jumpScoreVC(){
        if (player.isPlaying()){
            pause();
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
        }
        startActivity(new Intent(this, YxzScoreDescActivity.class));
    }

    /**
     * Publishes the record through the Application field and starts the player screen with file
     * names, duration, counts and mother details as extras. Without mother info, age and name fall
     * back to fixed "unknown" and "patient" strings. birthDate prefers the record's gestAgeText,
     * then the mother's gravidaWeek, and stays null if neither exists.
     */
    private void jumpHorPlayView() {
        Application.getInstance().mRemoteRecord = mRemoteRecord;
        if (player.isPlaying()){
            pause();
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
        }
        String recordPath = fRecordPath;
        String  audioPath = fAudioPath;
        String  fhrPath = fFhrPath;
        int  duration = checkTimeLong;
        String userName = null;
        String clickOptinAge = null;
        if (LoginManager.getInstance().mMotherInfo != null){
            clickOptinAge =LoginManager.getInstance().mMotherInfo.age;
            userName =LoginManager.getInstance().mMotherInfo.realName;
        }else {
            clickOptinAge = "未知";
            userName = "患者";
        }
        String birthDate = null;

        if (mRemoteRecord.gestAgeText!=null){
            birthDate =mRemoteRecord.gestAgeText;
        }else if (LoginManager.getInstance().mMotherInfo != null) {
            birthDate = LoginManager.getInstance().mMotherInfo.gravidaWeek;
        }
        String  beginDate = mRemoteRecord.beginDate;
        String  fMcount = String.valueOf(mRemoteRecord.fmCount);
        String  mergeFm = String.valueOf(mRemoteRecord.mergeFm);
        // beatFm carries the same fmCount value as fMcount.
        String  beatFm = String.valueOf(mRemoteRecord.fmCount);
        String  manualHand = String.valueOf(mRemoteRecord.hFmCount);
        Intent intent = new Intent(DoctorDetailActivity.this, YxzPlayActivity.class);

        intent.putExtra("recordPath", recordPath);
        intent.putExtra("fAudioFile", audioPath);
        intent.putExtra("fFhrFile", fhrPath);
        intent.putExtra("checkDuration", duration);
        intent.putExtra("userAage", clickOptinAge);
        intent.putExtra("birthDate", birthDate);
        intent.putExtra("realName", userName);
        intent.putExtra("beginDate", beginDate);
        intent.putExtra("fMcount", fMcount);
        intent.putExtra("mergeFm", mergeFm);
        intent.putExtra("beatFm", beatFm);
        intent.putExtra("manualFm", manualHand);

        startActivity(intent);
    }





    /**
     * Builds the player first so that player is non-null when handlers run, then fetches the
     * record with the loading HUD shown.
     */
    private void initData() {
        initPlay();
        recordId = getIntent().getStringExtra("id");
        initScoreInfo(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshBottom redraws the bottom bar only when LoginManager.motherInfo and mRemoteRecord
        // are both present, so a resume before the fetch has succeeded changes nothing.
        Application.initUserInfo();
        refreshBottom();

    }

    private void refreshBottom() {

        if (LoginManager.getInstance().motherInfo != null && mRemoteRecord != null) {
            refreshBottomStateAndTitle();
        }
    }

    private void initScoreInfo(boolean showLoading) {
        if (showLoading) {
            showProgressHUD(this, "");
        }

        // The HUD is dismissed in onCompleted and in onError. A failed fetch leaves the content
        // view hidden.
        MineApiProvider.getInstance().fetchRecordInfo(Application.userToken(), recordId, true, new Observer<RecordDetailResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
            }

            @Override
            public void onNext(RecordDetailResponse response) {
                // A response that is not a success leaves every field and view as it was.
                if (response.isSuccess()) {
                    mRemoteRecord = response.data;
                    Log.d("TAG", "onNext: "+mRemoteRecord);
                    if (mRemoteRecord != null) {
                        // recordScore must be non-null; only its first entry supplies the comment
                        // text and time.
                        if (mRemoteRecord.recordScore.size() > 0) {
                            mCommentContent = mRemoteRecord.recordScore.get(0).remark;
                            mCommentTime = DateTimeUtil.getFormatCurrentTime(String.valueOf(mRemoteRecord.recordScore.get(0).createTm), "yyyy-MM-dd HH:mm:ss");
                        }
                    }
                    if (mRemoteRecord != null){
                        if (mRemoteRecord.autoScore != null) {
                            mRecordFScoreData = mRemoteRecord.autoScore.param;
                        }
                    }

                    // The fields are stored before the views are drawn, because initScoreView,
                    // initCommentView and refreshBottomStateAndTitle all read mRemoteRecord and
                    // mRecordFScoreData. alertDoctorApply may start the reminder timer or show the
                    // error tip first.
                    alertDoctorApply();
                    initScoreView();
                    initCommentView();
                    refreshBottomStateAndTitle();
                    findViewById(R.id.main_content_view).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initScoreImage() {
        // Chooses the badge, the tip icon, the background gradient and the status bar color from
        // the score. No score data gives the error layout with icon_score_00, a score below 8
        // gives the red style, and 8 or more gives the blue style.
        RelativeLayout relativeLayout = findViewById(R.id.ai_detail_root);
        Bitmap score_image =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_00);
        imageView = findViewById(R.id.score_info_img);
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tip_red_y);
        if (mRecordFScoreData == null) {
            imageView.setImageBitmap(score_image);
            tipImage.setImageBitmap(image);
            relativeLayout.setBackground(getDrawable(R.drawable.bg_ai_gradient));
            ImmersionBar.with(this)
                    .statusBarColor(R.color.autoScore_err_bar)
                    .init();
            findViewById(R.id.score_msg_tip).setVisibility(View.VISIBLE);
            String tipString;
            if (mRemoteRecord!=null){
                // 1200 seconds is 20 minutes. A shorter record gets the message about duration
                // under 20 minutes; longer records, and a missing record, get the message about
                // incomplete data.
                if (mRemoteRecord.timeLong <1200){
                    tipString = "本次监护时长未到20分钟，请重做后再次提交。若自觉胎动异常或减少，请立即就医。";
                }else {
                    tipString = "本次所提交的胎心监护数据不完整，请重做后再次提交。若自觉胎动异常或减少，请立即就医。";
                }
            }else {
                tipString = "本次所提交的胎心监护数据不完整，请重做后再次提交。若自觉胎动异常或减少，请立即就医。";
            }
          ((TextView)(findViewById(R.id.tv_error_info))).setText(tipString);
          return;
        }
        // score must be a decimal integer string, because a non-numeric value makes parseInt throw
        // here.
        int score = Integer.parseInt(mRecordFScoreData.score);
        if (score<8){
            Bitmap warnImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tip_red_y);
            relativeLayout.setBackground(getDrawable(R.drawable.bg_ai_gradient));
            ImmersionBar.with(this)
                    .statusBarColor(R.color.autoScore_err_bar)
                    .init();
            image = warnImage;
            findViewById(R.id.doView).setBackgroundResource(R.drawable.btn_bg_gradient_upload);

        }else {
            Bitmap warnImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tip_blue_y);
            relativeLayout.setBackground(getDrawable(R.drawable.bg_ai_gradient_blue));
            ImmersionBar.with(this)
                    .statusBarColor(R.color.autoScore_bar)
                    .init();
            image = warnImage;
            findViewById(R.id.doView).setBackgroundResource(R.drawable.btn_bg_gradient_sucess);
        }

        // Scores 0 to 10 pick the matching badge; any other value keeps the icon_score_00 bitmap
        // decoded above. For example, "6" shows icon_score_6 on the red gradient.
        switch (score){
            case 0:
                score_image =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_0);
                break;
            case 1:
                score_image =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_1);
                break;
            case 2:
                score_image =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_2);
                break;
            case 3:
                score_image =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_3);
                break;
            case 4:
                score_image =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_4);
                break;
            case 5:
                score_image =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_5);
                break;
            case 6:
                score_image =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_6);
                break;
            case 7:
                score_image =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_7);
                break;
            case 8:
                score_image =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_8);
                break;
            case 9:
                score_image =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_9);
                break;
            case 10:
                score_image =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_10);
                break;
        }
        imageView.setImageBitmap(score_image);
        tipImage.setImageBitmap(image);

        // For a score below 8, the error box shows autoScore.errmsg_text only when
        // autoScore.success is false and the text is not empty; otherwise it is hidden. It is
        // always hidden for scores of 8 or more.
        if (score<8){
            if (mRemoteRecord != null){
                if (mRemoteRecord.autoScore != null) {
                    mRecordFScoreData = mRemoteRecord.autoScore.param;
                    if ((!mRemoteRecord.autoScore.success) && (!TextUtils.isEmpty(mRemoteRecord.autoScore.errmsg_text))){
                        findViewById(R.id.score_msg_tip).setVisibility(View.VISIBLE);
                        ((TextView)(findViewById(R.id.tv_error_info))).setText(mRemoteRecord.autoScore.errmsg_text);
                    }else {
                        findViewById(R.id.score_msg_tip).setVisibility(View.GONE);
                    }
                }
            }
        }else {
            findViewById(R.id.score_msg_tip).setVisibility(View.GONE);
        }
    }

    /**
     * Fills up to five fixed item rows; row n is visible only when items has more than n - 1
     * entries and shows items.get(n - 1). For example, three items show rows 1 to 3 and hide rows
     * 4 and 5; items past the fifth are never shown.
     */
    private void initScoreView() {
        initScoreImage();
        if (mRecordFScoreData == null) {
            findViewById(R.id.rlv_score_detail).setVisibility(View.GONE);
            return;
        }

        if (mRecordFScoreData.items.size() > 0) {
            findViewById(R.id.rlv_detail1).setVisibility(View.VISIBLE);
            RecordFScoreItem item = mRecordFScoreData.items.get(0);
            ((TextView)(findViewById(R.id.item_remark1))).setText("["+mRecordFScoreData.items.get(0).getRemark(0)+"]");
            ((TextView)(findViewById(R.id.tv_item_score1))).setText(String.valueOf(mRecordFScoreData.items.get(0).value));
            // Status text is the item's result followed by its key in 【】 brackets, and its color
            // comes from getResultColor.
            String status = item.getResult(0) + "【" + item.key + "】";
            ((TextView)(findViewById(R.id.tv_item_status1))).setText(status);
            ((TextView)(findViewById(R.id.tv_item_status1))).setTextColor(mRecordFScoreData.items.get(0).getResultColor(this));
        } else {
            findViewById(R.id.rlv_detail1).setVisibility(View.GONE);
        }

        if (mRecordFScoreData.items.size() > 1) {
            findViewById(R.id.rlv_detail2).setVisibility(View.VISIBLE);
            RecordFScoreItem item = mRecordFScoreData.items.get(1);
            ((TextView)(findViewById(R.id.item_remark2))).setText("["+mRecordFScoreData.items.get(1).getRemark(1)+"]");
            ((TextView)(findViewById(R.id.tv_item_score2))).setText(String.valueOf(mRecordFScoreData.items.get(1).value));
            String status = item.getResult(1) + "【" + item.key + "】";
            ((TextView)(findViewById(R.id.tv_item_status2))).setText(status);
            ((TextView)(findViewById(R.id.tv_item_status2))).setTextColor(mRecordFScoreData.items.get(1).getResultColor(this));
        } else {
            findViewById(R.id.rlv_detail2).setVisibility(View.GONE);
        }

        if (mRecordFScoreData.items.size() > 2) {
            findViewById(R.id.rlv_detail3).setVisibility(View.VISIBLE);
            RecordFScoreItem item = mRecordFScoreData.items.get(2);
            ((TextView)(findViewById(R.id.item_remark3))).setText("["+mRecordFScoreData.items.get(2).getRemark(2)+"]");

            ((TextView)(findViewById(R.id.tv_item_score3))).setText(String.valueOf(mRecordFScoreData.items.get(2).value));
            String status = item.getResult(2) + "【" + item.key + "】";
            ((TextView)(findViewById(R.id.tv_item_status3))).setText(status);
            ((TextView)(findViewById(R.id.tv_item_status3))).setTextColor(mRecordFScoreData.items.get(2).getResultColor(this));
        } else {
            findViewById(R.id.rlv_detail3).setVisibility(View.GONE);
        }

        if (mRecordFScoreData.items.size() > 3) {
            findViewById(R.id.rlv_detail4).setVisibility(View.VISIBLE);
            RecordFScoreItem item = mRecordFScoreData.items.get(3);
            ((TextView)(findViewById(R.id.item_remark4))).setText("["+mRecordFScoreData.items.get(3).getRemark(3)+"]");
            ((TextView)(findViewById(R.id.tv_item_score4))).setText(String.valueOf(mRecordFScoreData.items.get(3).value));
            String status = item.getResult(3) + "【" + item.key + "】";
            ((TextView)(findViewById(R.id.tv_item_status4))).setText(status);
            ((TextView)(findViewById(R.id.tv_item_status4))).setTextColor(mRecordFScoreData.items.get(3).getResultColor(this));
        } else {
            findViewById(R.id.rlv_detail4).setVisibility(View.GONE);
        }

        if (mRecordFScoreData.items.size() > 4) {
            findViewById(R.id.rlv_detail5).setVisibility(View.VISIBLE);
            RecordFScoreItem item = mRecordFScoreData.items.get(4);
            ((TextView)(findViewById(R.id.item_remark5))).setText("["+mRecordFScoreData.items.get(4).getRemark(4)+"]");
            ((TextView)(findViewById(R.id.tv_item_score5))).setText(String.valueOf(mRecordFScoreData.items.get(4).value));
            String status = item.getResult(4) + "【" + item.key + "】";
            ((TextView)(findViewById(R.id.tv_item_status5))).setText(status);
            ((TextView)(findViewById(R.id.tv_item_status5))).setTextColor(mRecordFScoreData.items.get(4).getResultColor(this));
        } else {
            findViewById(R.id.rlv_detail5).setVisibility(View.GONE);
        }
    }

    private void initCommentView() {
        ((TextView)(findViewById(R.id.see_result))).setText(mCommentContent);
        ((TextView)(findViewById(R.id.tv_see_time))).setText("解读时间："+mCommentTime);


        try {
            // beginDate is treated as an epoch-millisecond string. Any exception in this block
            // leaves both time labels as they were.
            String mBeginTime = DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate,"yyyy-MM-dd HH:mm:ss");
            float endLongTime = Long.parseLong(mRemoteRecord.beginDate)+(mRemoteRecord.timeLong*1000);
            String mEndTime = DateTimeUtil.getFormatCurrentTime(String.valueOf(endLongTime),"HH:mm:ss");
            ((TextView)(findViewById(R.id.score_time))).setText(mBeginTime);
            ((TextView)(findViewById(R.id.time_info_date))).setText("监护时间:"+mBeginTime);
        }catch (Exception e){

        }

        String birthDate = "";

        // The pregnancy-week label prefers the record's gestAgeText and otherwise uses the week
        // stored by UserInfoManager.
        if (mRemoteRecord.gestAgeText!=null){
            birthDate =mRemoteRecord.gestAgeText;
        }else {
            birthDate = UserInfoManager.getBirthWeek(this);
        }
        ((TextView)(findViewById(R.id.score_mather_info))).setText("孕"+birthDate);
        // Passes the record's start time to the waveform view.
        mPlaydemoView.beginDate = mRemoteRecord.beginDate;

        findViewById(R.id.rlv_result).setVisibility(View.GONE);

        totalTime = findViewById(R.id.time_right);
        totalTime.setText("/ " + toatTimeStr);

        // fmCount goes to beatTimesTv, mergeFm to manualCountTV, and hFmCount to manualTV behind a
        // "manual fetal movement count" prefix.
        String fMcountStr = String.valueOf(mRemoteRecord.fmCount);
        String mergeFmStr = String.valueOf(mRemoteRecord.mergeFm);
        beatTimesTv.setText( fMcountStr);
        manualCountTV.setText( mergeFmStr);
        String manualHand = String.valueOf(mRemoteRecord.hFmCount);
        manualTV.setText("手动胎动次数:"+manualHand);
    }

    private void initPlay() {
        // The total-time label comes from the "tmLong" extra in seconds, not from the player, so
        // it does not change after downloadFileAndSkip updates checkTimeLong.
        int audioTotalTime = 0;
        if (getIntent().getStringExtra("tmLong") != null) {
            audioTotalTime = Integer.parseInt(getIntent().getStringExtra("tmLong"));
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(mpCompleListener);
        player.setOnSeekCompleteListener(mpSeekListener);
        try {
            File file = new File(fRecordPath, fAudioPath);
            // If the file is absent, no data source is set; prepare then throws, and the catch
            // leaves length at its previous value and keeps rlv_hmBt unchanged.
            if (file.exists()) {
                player.setDataSource(file.toString());
            }
            player.prepare();
            length = player.getDuration();
            findViewById(R.id.rlv_hmBt).setVisibility(View.VISIBLE);
        } catch (Exception ee) {
        } finally {
            // Integer division truncates checkTimeLong / 2. For example, with checkTimeLong 1200
            // the threshold is 600000 ms, and a prepared duration of 500000 is replaced by
            // 1200000; with 1201 the threshold is still 600000.
            if (length < (checkTimeLong / 2 *1000)) {
                length = checkTimeLong *1000;
            }
            datas = DateTimeUtil.getDatas(length, fRecordPath, fFhrPath);
            playBtn.setOnClickListener(this);
            // Scrolling the waveform reports a position in milliseconds that updates the readouts
            // the same way playback does.
            mPlaydemoView.setNotifycrolledListener(position -> setRate(position));
            mPlaydemoView.setDatas(datas);
        }
        mPlaydemoView.setMediaPlay(player);
        toatTimeStr = Listener.formatTime(audioTotalTime);
        ((TextView)(findViewById(R.id.time_right))).setText("/ " + toatTimeStr);
        timingTv.setText(toatTimeStr);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId() == R.id.play ? 1 : 0) { // R ids are not constants here
            case 1:
                // Playback starts only once datas exists; a pause also removes the polling
                // callbacks.
                if (player.isPlaying()) {
                    pause();
                    playBtn.setBackgroundResource(R.drawable.icon_play_start);
                } else {
                    if (datas != null) {
                        play();
                        playBtn.setBackgroundResource(R.drawable.icon_play_stop);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void play() {
        // The first readout comes 100 ms after start; playR then repeats every 500 ms.
        player.start();
        handler.postDelayed(playR, 100);
    }

    private void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
        // Callbacks are removed even when the player was not playing, so no readout loop is left
        // running.
        handler.removeCallbacks(playR);
    }

    /**
     * Takes a position in milliseconds, moves the waveform to it, formats the whole seconds, and
     * reads entry position / 500. For example, 61250 ms gives formatTime(61) and index 122.
     */
    private void setRate(int position) {
        mPlaydemoView.setTime(position);
        String rt = Listener.formatTime(position / 1000);
        setRate(position / 500, rt);

    }

    private void setRate(int rate, String time) {
        timingTv.setText(time);
        // The time label always updates; an index outside datas leaves the heart-rate and toco
        // text unchanged.
        if (rate < datas.length && rate >= 0) {
            Listener.TimeData timeData = datas[rate];
            // Heart rates from 50 to 210 inclusive are shown as numbers; any other value, for
            // example 45, shows the data_none string.
            if (timeData.heartRate >= 50 && timeData.heartRate <= 210) {
                rateTv.setText(String.valueOf(timeData.heartRate));
            } else {
                rateTv.setText(getString(R.string.data_none));
            }
            tocoTv.setText(String.valueOf(timeData.tocoWave));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pause also removes playR, so no readout is posted against the released player.
        if (player != null) {
            pause();
            player.stop();
            player.release();
        }
    }

    /**
     * Sets the bottom-bar title and tip from the ask state and the mother's usableCount. "-1"
     * means unlimited, a positive count shows what remains (for example "3" gives the "3 left"
     * title), and zero, a negative count or no mother info give the plain title. A non-numeric
     * count other than "-1" makes parseInt throw.
     */
    private void refreshBottomStateAndTitle() {
        findViewById(R.id.llv_bottom_op).setVisibility(View.VISIBLE);
        String title = "";
        String tip = "";
        if (!(mRemoteRecord.hasAsk())){
            if (LoginManager.getInstance().mMotherInfo != null){
                if ("-1".equals(LoginManager.getInstance().mMotherInfo.usableCount)){
                    title = "提交专家解读(不限次)";
                }else {
                    int usableCount = Integer.parseInt(LoginManager.getInstance().mMotherInfo.usableCount);
                    if (usableCount>0) {
                        title = "提交专家解读(剩"+usableCount+"次)";
                    } else {
                        title = "提交专家解读";
                    }
                }
            }else {
                title = "提交专家解读";
            }
            if (mRecordFScoreData != null) {
                int score = Integer.parseInt(mRecordFScoreData.score);
            }
            tip = "-安心宝，宝贝的第一心跳守护者-";

        }else {
            title = "查看专家解读";
            tip = "-安心宝，宝贝的第一心跳守护者。-";
        }
        ((TextView)(findViewById(R.id.bottom_tip))).setText(tip);
        ((TextView)(findViewById(R.id.tv_optitle))).setText(title);
    }

    private void authAlertOperateClick() {
        // Pressing the bottom button suppresses the timed reminder for the rest of this screen's
        // life.
        alertApplyAlert = true;
        float timelong = mRemoteRecord.timeLong;
        // A record that already has a report goes straight to the analysis screen. Otherwise a
        // record shorter than 20 * 60 = 1200 seconds first shows a warning dialog whose second
        // listener continues with onOperateClick; the first listener does nothing.
        if (mRemoteRecord.hasReport == 1) {
            jumpDoAskInfo();
        } else {
            if (timelong < 20 * 60) {
                new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
                }, view -> {
                    onOperateClick();
                }).setSureBtnText("取消").setCancelBtnText("继续提交")
                    .setContent("本次监护时长不足20分钟，不能发起专家解读，建议重新监护。")
                    .show(80);
            } else {
                onOperateClick();
            }
        }
    }

    /**
     * Requires mMotherInfo; without it nothing happens. A record not yet asked about goes to
     * feedBack for unlimited, positive or negative counts and to the buy dialog for zero. A record
     * already asked about opens the analysis screen.
     */
    private void onOperateClick() {
        if (!(mRemoteRecord.hasAsk())) {
            if (LoginManager.getInstance().mMotherInfo == null) {
                return;
            }
            // The count is parsed before the "-1" check, so usableCount must be a decimal integer
            // string even when it is unlimited.
            int usableCount = Integer.parseInt(LoginManager.getInstance().mMotherInfo.usableCount);
            if ("-1".equals(LoginManager.getInstance().mMotherInfo.usableCount)) {
                feedBack();
            } else {
                if (usableCount > 0) {
                    feedBack();
                } else if (usableCount == 0) {
                    showBuyAlert();
                } else {
                    feedBack();
                }
            }
        } else {
            jumpDoAskInfo();
        }
    }


    public void showBuyAlert() {
        // The first listener goes to the purchase screen; the second only closes the dialog.
        new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> goBuy(), view -> {
        }).setSureBtnText("去购买").setCancelBtnText("取消")
                .setContent("当前专家解读剩余次数为0，需购买专家解读权益后才能发起。")
                .show(80);
    }


    /**
     * Builds the confirmation text: the plain question for an unlimited count, or a notice that
     * one use will be consumed when the count is positive. A zero count goes to the buy dialog
     * instead. The " 1次 " fragment is colored with the theme color, and the dialog returns the
     * user's fetal-movement and contraction answers for doAskApply. mMotherInfo must be non-null.
     */
    public void feedBack() {
        int usableCount = Integer.parseInt(LoginManager.getInstance().mMotherInfo.usableCount);
        String content = "是否确认提交本次专家解读";
        if ("-1".equals(LoginManager.getInstance().mMotherInfo.usableCount)) {
        } else {
            if (usableCount > 0) {
                content = "本次提交将消耗 1次 专家解读次数，是否继续提交？";
            } else if (usableCount == 0) {
                showBuyAlert();
                return;
            }
        }
        ArrayList<String> rgkStrList = new ArrayList<>();
        rgkStrList.add(" 1次 ");
        SpannableString title = SpanUtils.matcherSearchTitle(ContextCompat.getColor(this, R.color.text_theme_color), content, rgkStrList);
        new YxzFhrDialog(this, new YxzFhrDialog.YxzFhrDialogListener() {
            @Override
            public void onClickUpload(YxzFhrDialog dialog, String fm, String uc) {
                LogUtils.i("onClickUpload" + fm + "宫缩" + uc);
                doAskApply(fm, uc);
            }

            @Override
            public void onClickCancel(YxzFhrDialog dialog) {
            }
        }).setTitleString(title).show(330);
    }


    private void goBuy() {
        startActivity(new Intent(this, BuyServiceAct.class));
    }

    private void doAskApply(String fm, String uc) {
        showProgressHUD(DoctorDetailActivity.this, "处理中");
        // The request body marks the record as asked about and AI-scored, and carries the two feel
        // answers. A JSONException is only printed, and the request is still sent.
        JSONObject data = new JSONObject();

        try {
            data.put("id", recordId);
            data.put("enquire", "");
            data.put("hasAsk", "1");
            data.put("hasAiScore", "1");
            data.put("fmFeel", fm);
            data.put("ucFeel", uc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MineApiProvider.getInstance().doAskMoreBody(Application.userToken(), data, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
            }

            @Override
            public void onNext(BaseResponse response) {
                // On success, the local record mirrors the server state: hasAsk becomes 1 and
                // replyVersion "200", so jumpDoAskInfo chooses DskAnalysisActivity when
                // AppConfig.isFhrVersion is set. On failure, the server's msg is shown.
                if (response.isSuccess()) {
                    Toast.makeText(DoctorDetailActivity.this, "发起成功，请耐心等待解读结果", Toast.LENGTH_SHORT).show();
                    mRemoteRecord.hasAsk = 1;
                    mRemoteRecord.replyVersion = "200";
                    jumpDoAskInfo();
                } else {
                    Toast.makeText(DoctorDetailActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void shareMusic() {
        // Normalizes the paths the same way downloadFileAndSkip's second block does: one leading
        // slash is dropped before the base URL is prepended. The change is written back into
        // mRemoteRecord.
        if (!(mRemoteRecord.audioPath.startsWith("http"))) {
            if (mRemoteRecord.audioPath.startsWith("/")) {
                mRemoteRecord.audioPath = "https://cdn.example/" + mRemoteRecord.audioPath.substring(1);
            } else {
                mRemoteRecord.audioPath = "https://cdn.example/" + mRemoteRecord.audioPath;
            }

            if (mRemoteRecord.fhrPath.startsWith("/")) {
                mRemoteRecord.fhrPath = "https://cdn.example/" + mRemoteRecord.fhrPath.substring(1);
            } else {
                mRemoteRecord.fhrPath = "https://cdn.example/" + mRemoteRecord.fhrPath;
            }
        }

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_mini);

        String userName = "";
        // The share title is the pregnancy week, taken from gestAgeText or from UserInfoManager.
        if (mRemoteRecord.gestAgeText!=null){
            userName =mRemoteRecord.gestAgeText;
        }else {
            userName = UserInfoManager.getBirthWeek(this);
        }

        ShareUtils.sendMusicToWeiXinOs11(this, userName + "", "安心宝，宝贝的第一心跳守护者。", mRemoteRecord.audioPath, thumb, 0);
    }

    private void shareWebUrl() {
        // If ShareUtils.checkWeixinApp returns true, a waveform image is shared; otherwise a web
        // link built from shareId is sent. The link branch reads mMotherInfo.realName and needs
        // mother info to be present.
        if (ShareUtils.checkWeixinApp(this)) {
            shareMonitorLine();
        } else {
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_mini);
            String userName = "";
            if (mRemoteRecord.gestAgeText!=null){
                userName = LoginManager.getInstance().mMotherInfo.realName+ mRemoteRecord.gestAgeText;
            }else {
                userName = LoginManager.getInstance().mMotherInfo.realName +UserInfoManager.getBirthWeek(this);
            }

            String playUrl = "https://share.example/index.html?shareId=" + mRemoteRecord.shareId;
            ShareUtils.sendWebUrlToWeiXin(this, userName + "", "安心宝，宝贝的第一心跳守护者。", playUrl, thumb, 0);
        }
    }

    private void shareMonitorLine() {
        // The draw-state switch is on only while the screenshot is taken. The capture height is
        // three 54 dp rows per minute plus six rows; for example, timeLong 1200 gives 20 * 3 + 6 =
        // 66 rows.
        mPlaydemoView.switchDrawState(true);
        int viewHeight = DensityUtil.dip2px(54);
        // 每分钟波形占3行，另加6行
        int sec = (int) ((mRemoteRecord.timeLong / 60) * 3 + 6);
        Bitmap image = SimpleUtils.shotScrollView(mPlaydemoView, sec * viewHeight);
        mPlaydemoView.switchDrawState(false);

        // Depending on the two ShareUtils checks, the image is either sent directly or saved to
        // the gallery under a millisecond timestamp name, with a toast that reports whether the
        // save worked.
        if (ShareUtils.checkAndroidNotBelowN() && !ShareUtils.checkToastWeixinApp(this, false)) {
            ShareUtils.sendImageToWeiXinOs11(this, image, 0);
        } else {
            if (SimpleUtils.saveImageToGallery(this, image, System.currentTimeMillis() + ".jpg"))
                Toast.makeText(this, "已保存至系统相册", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 按钮事件
    public void onSlideViewButtonClick(View buttonView) {
        // isOpen starts false, so the first click makes the button view visible and the next hides
        // it again.
        if (isOpen) {
            isOpen = false;
            buttonView.setVisibility(View.INVISIBLE);
        } else {
            isOpen = true;
            buttonView.setVisibility(View.VISIBLE);
        }
    }
    // 初始化View
    public void initTipView(){
        // tipImage must be bound before initScoreImage runs; binding it in onCreate is enough
        // because the score is drawn only in the asynchronous fetch callback.
        tipImage = findViewById(R.id.tip_view_show);

    }

    /**
     * Publishes the record through the Application field and starts ReportAct with the audio
     * length, the formatted duration and start time, the file location and the report flag.
     */
    private void jumpReport() {
        Application.getInstance().mRemoteRecord = mRemoteRecord;
        Intent intent = new Intent(this, ReportAct.class);
        intent.putExtra("length", length);
        intent.putExtra("timeL", DateTimeUtil.getTime(Integer.parseInt(String.valueOf(mRemoteRecord.timeLong))));
        intent.putExtra("beginL", DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate, "yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("recordPath", fRecordPath);
        intent.putExtra("fhrPath", fFhrPath);
        intent.putExtra("hasReport", String.valueOf(mRemoteRecord.hasReport));
        startActivity(intent);
    }

    /**
     * Pauses playback first. DskAnalysisActivity is chosen only when replyVersion is "200" and
     * AppConfig.isFhrVersion is set; in every other case ScoreDetailAct opens. The extras pass the
     * download directory, not fRecordPath, along with the file names, the record id, the formatted
     * start time and checkTimeLong as a string.
     */
    private void jumpDoAskInfo() {
        if ( player.isPlaying()){
            pause();
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
        }
        Intent intent = null;
        if (mRemoteRecord.replyVersion != null &&
                mRemoteRecord.replyVersion.equals("200") && AppConfig.isFhrVersion) {
            intent = new Intent(this, DskAnalysisActivity.class);
        } else {
            intent = new Intent(this, ScoreDetailAct.class);
        }
        intent.putExtra("recordPath", FileUtils.Download_Path);
        intent.putExtra("audioPath", fAudioPath);
        intent.putExtra("fhrPath", fFhrPath);
        intent.putExtra("id", recordId);
        intent.putExtra("checkTime", DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate, "yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("tmLong", checkTimeLong + "");
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels the reminder timer and resets its tick count; only
        // alertDoctorApply starts it again.
        timeStop();
    }

    /**
     * The thread only schedules the Timer; the TimerTask runs on the Timer's own thread, starts
     * immediately and sends AITIME to reportHandler once a second. stopSelf cancels both and drops
     * any queued AITIME messages.
     */
    private class STimeThread extends Thread {
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                reportHandler.sendEmptyMessage(AITIME);
            }
        };

        public STimeThread() {
        }

        public void run() {
            timer.schedule(timerTask, 0, 1000);
        }

        public void stopSelf() {
            if (timerTask != null)
                timerTask.cancel();
            if (timer != null)
                timer.cancel();
            reportHandler.removeMessages(AITIME);
        }
    }

    private void startTime() {
        // Any previous timer is stopped first, so no more than one sends ticks at a time.
        timeStop();
        timeThread = new STimeThread();
        timeThread.start();
    }

    private void timeStop() {
        if (timeThread != null) {
            timeThread.stopSelf();
            timeThread = null;
        }
        searchTime = 0;
    }

    /**
     * Message code for one reminder-timer tick.
     */
    public final int AITIME = 10000;
    /**
     * Counts ticks since the last timeStop; timeStop resets it to 0.
     */
    private int searchTime = 0;
    private final Handler reportHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("Error", "handleMessage: 定时刷新");
            switch (msg.what) {
                case AITIME:
                    // The first tick arrives at 0 ms, so the fifth, about 4 seconds after start,
                    // reaches searchTime 5 and calls alertApply. alertApply stops the timer, and
                    // the flag keeps the reminder from appearing twice.
                    searchTime++;
                    if (searchTime >= 5) {
                        if (!alertApplyAlert) {
                            alertApply();
                            alertApplyAlert = true;
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set to "1" through the "applyStatus" extra, which arms the reminder timer once for a record
     * long enough to qualify.
     */
    private String applyStatus = "0";

    private void alertDoctorApply() {
        // Only for a record not yet asked about. When timeLong is at least 1200 seconds and
        // applyStatus is "1", the flag is consumed and the timer started, and the early return
        // skips the error tip. Otherwise a failed auto-score with a non-empty message shows that
        // message in a dialog.
        if (!(mRemoteRecord.hasAsk())) {
            Log.e("YXZTAG", "解读提醒");
            if (mRemoteRecord != null) {
                if (mRemoteRecord.timeLong >= 20 * 60)
                    if (applyStatus.equals("1")) {
                        applyStatus = "0";
                        startTime();
                        return;
                    }
                if (mRemoteRecord != null && mRemoteRecord.autoScore != null && !mRemoteRecord.autoScore.success && !TextUtils.isEmpty(mRemoteRecord.autoScore.errmsg_text)) {
                    new com.taltavel.fhr.checkAndPlay.TipDialog(this).setText(mRemoteRecord.autoScore.errmsg_text).show(80);
                }
            }
        }
    }

    private void alertApply() {
        // The timer is stopped in both branches. If the record was already asked about, nothing
        // else happens.
        if (mRemoteRecord != null && mRemoteRecord.hasAsk == 1) {
            timeStop();
        } else {
            timeStop();
            // The score stays 0 when there is no autoScore or score data, which leads to the
            // low-score dialog. For example, "9" shows the warning dialog and a missing score
            // shows the error dialog.
            int score = 0;
            if (mRemoteRecord != null && mRemoteRecord.autoScore != null) {
                if (mRecordFScoreData != null) {
                    score = Integer.parseInt(mRecordFScoreData.score);
                }
            }
            if (score >= 8) {
                if (mRemoteRecord.autoScore != null) {
                    startWarn();
                }
            } else {
                startError();
            }
        }
    }

    private void startWarn() {
        // The first listener, on the button labelled "go interpret", starts the same request path
        // as the bottom button.
        new YxzDialog(this, v -> {
            onAlertOperateClick();
            Log.e("YXZTAG", "取消");
        }, v -> {

        }).setTitle("温馨提示").setContent("对AI初筛结果有疑问？去发起专家解读！").setCancelBtnText("我知道了").setSureBtnText("去解读").setSureBtnBg(getDrawable(R.drawable.btn_alert_light)).show(80);
    }

    private void startError() {
        // Same dialog flow as startWarn, with text for a low score.
        new YxzDialog(this, v -> {
            onAlertOperateClick();
            Log.e("YXZTAG", "取消");
        }, v -> {

        }).setTitle("温馨提示").setContent("本次评分较低，为了胎儿健康，建议发起专家解读！").setCancelBtnText("暂不需要").setSureBtnText("去解读").show(80);
    }

    private void onAlertOperateClick() {
        // Follows the same branches as onOperateClick, but builds the purchase dialog inline
        // instead of calling showBuyAlert.
        alertApplyAlert = true;
        if (!(mRemoteRecord.hasAsk())) {
            if (LoginManager.getInstance().mMotherInfo == null) {
                return;
            }
            int usableCount = Integer.parseInt(LoginManager.getInstance().mMotherInfo.usableCount);
            if ("-1".equals(LoginManager.getInstance().mMotherInfo.usableCount)) {
                feedBack();
            } else {
                if (usableCount > 0) {
                    feedBack();
                } else if (usableCount == 0) {
                    new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> goBuy(), view -> {
                    }).setSureBtnText("去购买").setCancelBtnText("取消")
                            .setContent("当前专家解读剩余次数为0，需购买专家解读权益后才能发起。")
                            .show(80);
                } else {
                    feedBack();
                }
            }
        } else {
            jumpDoAskInfo();
        }
    }
}
