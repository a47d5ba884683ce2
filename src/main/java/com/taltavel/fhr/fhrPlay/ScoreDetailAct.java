/*
 * Shows one monitoring record's expert interpretation, with playback of its locally stored audio
 * alongside a scrolling heart-rate trace. onCreate starts a one-second timer, prepares playback
 * from intent extras, then fetches the record from the server. Each successful response fills the
 * comment area, the doctor card, the bottom action button and the doctor's voice clip. A Runnable
 * polls the player position and maps it to trace samples, at 500 ms per sample. The bottom button
 * runs duration and remaining-count checks before it submits an interpretation request or opens a
 * report screen. onDestroy releases both players and stops the timer.
 */
package com.taltavel.fhr.fhrPlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.jjs.elnovo.utils.YxzRouterManager;
import com.elnovo.yixiaozu.R;
import com.elnovo.yixiaozu.ShareUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.app.base.YxzWebViewActivity;
import com.taltavel.app.model.LoginManager;
import com.taltavel.app.utils.StringTools;
import com.taltavel.app.utils.span.SpanUtils;
import com.taltavel.app.vc.detail.YxzPlayActivity;
import com.taltavel.app.vc.report.ReportAct;
import com.taltavel.app.vc.report.YxzReportActivity;
import com.taltavel.app.view.YExpandTextView;
import com.taltavel.app.widet.Dialog.YxzContentDialog;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.SimpleUtils;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.fhr.debuger.BuyServiceAct;
import com.taltavel.fhr.view.PlaydemoView;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.RecordDetailResponse;
import com.taltavel.model.RecordFScore;
import com.taltavel.model.RemoteRecord;
import com.taltavel.net.AppConfig;
import com.taltavel.net.MineApiProvider;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;
import com.taltavel.widget.ImageLoaderManager;
import com.taltavel.widget.TipDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;

/**
 * 类用途：(3)报告详情界面
 */
public class ScoreDetailAct extends BaseAct implements View.OnClickListener {

    /**
     * Automatic score parameters taken from the response's autoScore. refreshBottomStateAndTitle
     * parses its score string as an int. The field stays null when autoScore is absent.
     */
    private RecordFScore mRecordFScoreData;
    /**
     * Record detail from the most recent successful fetch, replaced on each refresh. Before
     * another screen starts, the record is also handed to it through the Application singleton.
     */
    private RemoteRecord mRemoteRecord;
    /**
     * Formatted creation time of the first score entry. It is set to "" while the remark is still
     * empty, and stays null until a response carries a non-empty recordScore list. initCommentView
     * and showData treat a non-null value as permission to show the doctor area.
     */
    private String mCommentTime;
    private String mCommentContent;
    private PlaydemoView mPlaydemoView;

    private TextView timingTv;
    private TextView rateTv;
    private TextView tocoTv;

    private TextView timeCountTV;
    private ImageView playBtn;
    private MediaPlayer player;
    /**
     * Trace samples, one per 500 ms of playback, indexed by setRate as milliseconds / 500.
     */
    private Listener.TimeData[] datas;
    private String recordId;
    private TimeThread timeThread;
    /**
     * Message code the timer task sends once a second. The handler counts these messages as ticks.
     */
    public final int SCOREREFRESH = 10000;
    private int tickCount = 0;
    /**
     * Formatted total duration, shown after a slash next to the running time. It is also restored
     * when playback completes.
     */
    private String toatTimeStr = "00:00";
    private String fRecordPath = null;
    /**
     * Recorded duration in seconds, from the "tmLong" extra. It serves as the fallback when the
     * audio file is missing or too short.
     */
    private int checkTimeLong = 0;
    private String fFhrPath = null;
    private String fAudioPath = null;
    /**
     * Playback length in milliseconds: the player's duration, or checkTimeLong * 1000 as a
     * fallback. It sizes the trace data and is passed to both report screens.
     */
    private int length = 0;

    private YExpandTextView mContent;
    private TextView countFmText;
    private TextView mergeText;
    private TextView manuaText;

    /**
     * Successful submissions made from this screen. It is subtracted from usableCount so the
     * remaining count on the button drops right after each success.
     */
    private int hasAskCount = 0;

    /**
     * Rounds half away from zero. With density 2.75, 10 dp gives 27.5 + 0.5, which is 28 px; -10
     * dp gives -27.5 - 0.5, which truncates to -28.
     */
    public static int dp2px(Context context, float dpValue) {

        final float cale = context.getResources().getDisplayMetrics().density;

        return dpValue >= 0 ? (int) ((dpValue * cale) + 0.5F) : (int) ((dpValue * cale) - 0.5F);
    }

    /**
     * Shows the collapsible team introduction only when showType is "3" and the text is non-empty.
     * When doctorVo or its teamAbout is null, a built-in text is used, so in that case only the
     * showType test decides.
     */
    private void initExpanseText() {

        String showType = "";
        if (mRemoteRecord.doctorVo != null && mRemoteRecord.doctorVo.showType != null) {
            // Concatenating onto "" turns the value into text whatever its type, so the comparison
            // with "3" below works.
            showType = showType + mRemoteRecord.doctorVo.showType;
        }

        String teamAbout = "";
        if (mRemoteRecord.doctorVo != null && mRemoteRecord.doctorVo.teamAbout != null) {
            teamAbout = mRemoteRecord.doctorVo.teamAbout;
        } else {
            teamAbout =
                    "云杉科技\u65d7\u4e0b\u4e13\u5bb6\u8fdc\u7a0b\u89e3\u8bfb\u670d\u52a1\u4e2d\u5fc3\uff0c\u4f9d\u6258云杉健康APP\u65d7\u4e0b\u6570\u5341\u4f4d\u8d44\u6df1\u80ce\u5fc3\u76d1\u62a4\u4e13\u5bb6\u5efa\u8bbe\uff0c\u91c7\u7528\u6700\u5148\u8fdb\u7684\u7aef\u5230\u7aef\u6bcd\u5a74\u5b55\u80b2\u667a\u80fd\u54cd\u5e94\u7cfb\u7edf\uff0c\u5386\u53f2\u89e3\u8bfb\u6761\u6570/\u4eba\u6570\u8d85100\u4e07\u4eba/\u6b21\uff0c5\u5206\u949f\u5185\u54cd\u5e94\u65f6\u6548\u8d85\u8fc799.8%\uff0c\u9ad8\u5371\u598a\u5a20\u98ce\u9669\u9884\u8b66\u7387\u63a5\u8fd1100%\uff0c\u4e00\u76f4\u79c9\u6301\u7740\u8ba4\u771f\u8d1f\u8d23\u3001\u4e3a\u5b55\u5988\u7740\u60f3\u7684\u7406\u5ff5\uff0c\u81f4\u529b\u4e8e\u6253\u9020\u9ad8\u54c1\u8d28\u3001\u966a\u4f34\u5f0f\u3001\u4e13\u4e1a\u5316\u8fdc\u7a0b\u5065\u5eb7\u54a8\u8be2\u670d\u52a1\u3002";
        }

        if (showType.equals("3") && teamAbout.length() > 0) {
            findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);

            mContent = findViewById(R.id.ll_expandText);
            // The view is given its usable text width, screen width minus 60 dp, so it can measure
            // where two lines end and place the expand and collapse suffixes.
            int width = AppUtils.getWidth(this) - AppUtils.dip2px(this, 60);
            mContent.initWidth(width);
            mContent.setMaxLines(2);
            mContent.setHasAnimation(true);
            mContent.setCloseInNewLine(true);
            mContent.setOpenSuffixColor(Color.parseColor("#FB4175"));
            mContent.setCloseSuffixColor(Color.parseColor("#FB4175"));
            mContent.setOriginalText(teamAbout);

        } else {
            findViewById(R.id.ll_layout).setVisibility(View.GONE);
        }
    }

    private View doctorView;
    private View doctorViewInfo;
    private ImageView doctorImg;
    private TextView tvDoctorName;
    private TextView tvDoctorTitle;
    private View levelView;
    private TextView tvDoctorLevel;
    private TextView tvDoctorCmy;
    private TextView tvDoctorRemark;

    /**
     * Caches the doctor-card views that showData fills after each fetch, and wires the
     * customer-service entry.
     */
    private void initDoctorView() {
        doctorView = findViewById(R.id.ll_doctor_info);
        doctorViewInfo = findViewById(R.id.doctor_info_ll);

        doctorImg = findViewById(R.id.iv_doctor_avator);
        tvDoctorName = findViewById(R.id.tv_doctor_name);
        tvDoctorTitle = findViewById(R.id.tv_doctor_desc);
        levelView = findViewById(R.id.level_ll);
        tvDoctorLevel = findViewById(R.id.doctor_level);
        tvDoctorCmy = findViewById(R.id.doctor_cmpy);
        tvDoctorRemark = findViewById(R.id.doctor_remark);
        findViewById(R.id.rl_customer).setOnClickListener(view -> lookCustomer());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this call comes ahead
        // of super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); //设置无标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_detail);
        ImmersionBar.with(this).statusBarColor(R.color.play_bar).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));
        // The timer starts at creation. The handler's first background refresh comes after 180
        // ticks, and stopTimer ends the ticking once a remark arrives.
        timeThread = new TimeThread();
        timeThread.start();
        // initUI must run before initData: initPlay writes to timingTv, timeCountTV and
        // mPlaydemoView, which only exist after initUI has looked them up.
        initUI();
        initData();
        AppConfig.hasSkip = false;
        ActivityStack.getActivityStack().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from purchase or report
        // screens.
        Application.initUserInfo();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText("专家解读");
        timingTv = (TextView) findViewById(R.id.time);
        timeCountTV = (TextView) findViewById(R.id.time_right);

        mPlaydemoView = findViewById(R.id.playdemoView);
        playBtn = (ImageView) findViewById(R.id.play);
        playBtn.setOnClickListener(this);
        rateTv = (TextView) findViewById(R.id.fhr);
        tocoTv = findViewById(R.id.tv_toco_play);
        findViewById(R.id.doView).setOnClickListener(view -> authAlertOperateClick());
        findViewById(R.id.icon_share_image).setOnClickListener(view -> shareWebUrl());
        // Long press shares the audio instead. Returning false leaves the event unconsumed, so
        // lifting the finger can also fire the click listener above.
        findViewById(R.id.icon_share_image).setOnLongClickListener(view -> {
            shareMusic();
            return false;
        });

        countFmText = findViewById(R.id.tv_toco_count);
        mergeText = findViewById(R.id.tv_fm_merge);
        manuaText = findViewById(R.id.tv_manua_total);
        findViewById(R.id.btn_image).setOnClickListener(view -> jumpHorPlayView());
        initDoctorView();
    }

    /**
     * Pauses local playback so the two screens do not play at once. It then hands paths, duration,
     * mother info and movement counts to the playback screen as extras.
     */
    private void jumpHorPlayView() {
        Application.getInstance().mRemoteRecord = mRemoteRecord;
        if (player.isPlaying()) {
            pause();
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
        }
        String recordPath = fRecordPath;
        String fAudioFile = this.fAudioPath;
        String fFhrFile = fFhrPath;
        int checkDuration = checkTimeLong;
        String birthDate = "未知";
        String realName = "患者";
        String userAage = "未知";
        // Without mother info, the placeholder texts above are sent unchanged.
        if (LoginManager.getInstance().mMotherInfo != null) {
            userAage = LoginManager.getInstance().mMotherInfo.age;
            birthDate = LoginManager.getInstance().mMotherInfo.gravidaWeek;
            realName = LoginManager.getInstance().mMotherInfo.realName;
        }

        String beginDate = this.mRemoteRecord.beginDate;
        String fMcount = String.valueOf(this.mRemoteRecord.fmCount);
        String mergeFm = String.valueOf(this.mRemoteRecord.mergeFm);
        String beatFm = String.valueOf(this.mRemoteRecord.fmCount);
        String manualFm = String.valueOf(this.mRemoteRecord.hFmCount);
        Intent intent = new Intent(ScoreDetailAct.this, YxzPlayActivity.class);
        intent.putExtra("recordPath", recordPath);
        intent.putExtra("fAudioFile", fAudioFile);
        intent.putExtra("fFhrFile", fFhrFile);
        intent.putExtra("checkDuration", checkDuration);
        intent.putExtra("userAage", userAage);
        intent.putExtra("birthDate", birthDate);
        intent.putExtra("realName", realName);
        intent.putExtra("beginDate", beginDate);
        intent.putExtra("fMcount", fMcount);
        intent.putExtra("mergeFm", mergeFm);
        intent.putExtra("beatFm", beatFm);
        intent.putExtra("manualFm", manualFm);
        startActivity(intent);
    }

    /**
     * Playback setup needs only intent extras, so it runs before the network fetch. The record id
     * read next is what initScoreInfo requests.
     */
    private void initData() {
        initPlay();
        recordId = getIntent().getStringExtra("id");
        initScoreInfo(true);
    }

    /**
     * Timer refreshes pass false so background polling does not cover the screen with a progress
     * indicator. Opening the screen and retrying from a dialog pass true.
     */
    private void initScoreInfo(boolean showProgress) {
        if(showProgress) {
            showProgressHUD(this, "");
        }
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
            public void onNext(RecordDetailResponse recordDetailResponse) {
                // The indicator is dismissed in onNext, onCompleted and onError, so it closes on
                // both success and failure.
                dismissProgressHUD();
                if (recordDetailResponse.isSuccess()) {
                    mRemoteRecord = recordDetailResponse.data;
                    if (mRemoteRecord != null) {
                        // recordScore and its remark are checked for null here, as
                        // initCommentView and showData also test recordScore for null.
                        if (mRemoteRecord.recordScore != null && mRemoteRecord.recordScore.size() > 0) {
                            if (mRemoteRecord.recordScore.get(0).remark != null && mRemoteRecord.recordScore.get(0).remark.length() > 0) {
                                mCommentContent = mRemoteRecord.recordScore.get(0).remark;
                                if (String.valueOf(mRemoteRecord.recordScore.get(0).createTm) != null) {
                                    mCommentTime = DateTimeUtil.getFormatCurrentTime(String.valueOf(mRemoteRecord.recordScore.get(0).createTm), "yyyy-MM-dd HH:mm:ss");

                                }
                                // A non-empty remark means the interpretation is done, so polling
                                // stops here and onDestroy's later stopTimer call is harmless.
                                stopTimer();
                            } else {
                                mCommentTime = "";
                                mCommentContent = "专家解读中，请耐心等待3~10分钟,如果没有解读结果，请尝试返回或者退出应用,重新进入";
                            }
                        }
                    }
                    // Score parameters are kept apart from the record because
                    // refreshBottomStateAndTitle reads them for the low-score prompt and the
                    // button text.
                    if (mRemoteRecord != null && mRemoteRecord.autoScore != null) {
                        mRecordFScoreData = mRemoteRecord.autoScore.param;
                    }
                    // The comment area is filled before the bottom bar. Both read the freshly
                    // assigned mRemoteRecord, and only then is the main content made visible.
                    initCommentView();
                    refreshBottomStateAndTitle();
                    findViewById(R.id.main_content_view).setVisibility(View.VISIBLE);
                    // Each refresh that finds a doctor voice URL builds a new MediaPlayer in
                    // initDoctorPlay. The previous doctorPlay is released before being replaced.
                    doctorVoicePlay();
                }
            }
        });
    }


    /**
     * With true, the doctor card is hidden. With false, it is shown, and its details are filled
     * only when recordScore and mCommentTime are both non-null; otherwise the inner info block is
     * hidden.
     */
    private void showData(boolean show) {
        if (show) {
            doctorView.setVisibility(View.GONE);
            return;
        }
        doctorView.setVisibility(View.VISIBLE);
        if (mRemoteRecord.recordScore == null || mCommentTime == null) {
            doctorViewInfo.setVisibility(View.GONE);
            return;
        }

        doctorViewInfo.setVisibility(View.VISIBLE);

        // The avatar path is joined to the host and loaded at 44 dp.
        String commentUrl = AppConfig.hostUrl("https://md.example/" + mRemoteRecord.doctorVo.doctorHeadPic);
        ImageLoaderManager.INSTANCE.loadImage(ScoreDetailAct.this, doctorImg, commentUrl, 0, AppUtils.dip2px(this, 44));

        String showType = "";
        if (mRemoteRecord.doctorVo != null && mRemoteRecord.doctorVo.showType != null) {
            showType = showType + mRemoteRecord.doctorVo.showType;
        }
        // showType "3" shows a team or origin row with only the name. Any other value fills the
        // personal doctor details.
        if (showType.equals("3")) {
            findViewById(R.id.origin_info_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.doctor_info_tip).setVisibility(View.GONE);
            TextView originName = (TextView) findViewById(R.id.tv_origin_name);
            originName.setText(mRemoteRecord.doctorVo.doctorName);

        } else {
            findViewById(R.id.origin_info_tip).setVisibility(View.GONE);
            findViewById(R.id.doctor_info_tip).setVisibility(View.VISIBLE);
            tvDoctorName.setText(mRemoteRecord.doctorVo.doctorName);

            // Title text: level "A" with department "B" gives "A B"; a null level with "B" gives "
            // B"; a null department gives just "A".
            String doctorLevel = mRemoteRecord.doctorVo.doctorLevel != null ? mRemoteRecord.doctorVo.doctorLevel : "";
            String doctorDeories = mRemoteRecord.doctorVo.departName != null ? (doctorLevel + " " + mRemoteRecord.doctorVo.departName) : doctorLevel;
            tvDoctorTitle.setText(doctorDeories);


            // This only makes the level row visible and never hides it, so with a null
            // hospitalLevel the row keeps its layout visibility.
            if (mRemoteRecord.doctorVo.hospitalLevel != null) {
                levelView.setVisibility(View.VISIBLE);
                tvDoctorLevel.setText(mRemoteRecord.doctorVo.hospitalLevel);
            }

            if (mRemoteRecord.doctorVo.hospitalName != null) {
                tvDoctorCmy.setText(mRemoteRecord.doctorVo.hospitalName);
            }
        }

        spanText();

    }

    /**
     * Highlights each listed key phrase inside the comment text with the theme color. The comment
     * may still be the waiting message, in which case nothing matches.
     */
    private void spanText() {
        ArrayList<String> keyWords = new ArrayList<>();
        keyWords.add("监护呈反应型");
        keyWords.add("监护呈弱反应型");
        keyWords.add("反应欠佳");
        keyWords.add("胎心加速过多");
        keyWords.add("胎动多余活跃");
        keyWords.add("胎心加速过高");
        keyWords.add("部分胎心低于整体胎心");
        keyWords.add("监护断线过多");
        keyWords.add("无宫缩情况");
        keyWords.add("点击宫缩复位");
        keyWords.add("可见较少次的不规律宫缩");
        keyWords.add("宫缩次数较多");
        SpannableString finalContent = SpanUtils.matcherSearchTitle(ContextCompat.getColor(this, R.color.text_theme_color), mCommentContent, keyWords);
        tvDoctorRemark.setText(finalContent);


    }

    /**
     * Picks one of three layouts. With a score time and a doctor name, the doctor card and team
     * text are shown. With a score time but no doctor name, the plain result block shows
     * mCommentContent. Otherwise the waiting message is shown. After that it fills the date and
     * fetal-movement counts.
     */
    private void initCommentView() {
        if (mRemoteRecord.recordScore != null && mCommentTime != null) {
            TextView timeView = (TextView) findViewById(R.id.tv_see_time);
            timeView.setText("解读时间：" + mCommentTime);
            if (mRemoteRecord.doctorVo != null && mRemoteRecord.doctorVo.doctorName != null) {
                findViewById(R.id.result_ll).setVisibility(View.GONE);
                showData(false);
                initExpanseText();
            } else {
                showData(true);
                findViewById(R.id.result_ll).setVisibility(View.VISIBLE);
                TextView commentView = (TextView) findViewById(R.id.see_result);
                commentView.setText(mCommentContent);
            }


        } else {
            showData(true);

            findViewById(R.id.result_ll).setVisibility(View.VISIBLE);
            TextView commentView = (TextView) findViewById(R.id.see_result);
            commentView.setText("专家解读中，请耐心等待3~10分钟,如果没有解读结果，请尝试返回或者退出应用,重新进入");
        }

        String cDate = "";
        String endTime = "";
        // If beginDate fails to parse as a long, the steps below are skipped and the counts and
        // date keep their earlier text. End time is beginDate plus timeLong seconds; for example,
        // 1200 s adds 1,200,000 ms.
        try {
            cDate = DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate, "yyyy-MM-dd HH:mm:ss");
            long time = Long.parseLong(mRemoteRecord.beginDate) + mRemoteRecord.timeLong * 1000;
            endTime = DateTimeUtil.getFormatCurrentTime(String.valueOf(time), "HH:mm:ss");
            String fmCountText = String.valueOf(mRemoteRecord.fmCount);
            String mergeCountText = String.valueOf(mRemoteRecord.mergeFm);

            countFmText.setText(fmCountText);
            mergeText.setText(mergeCountText);
            String hFmCountText = String.valueOf(mRemoteRecord.hFmCount);

            manuaText.setText("手动胎动次数:" + hFmCountText);
            ((TextView) findViewById(R.id.time_info_date)).setText("监护时间: " + cDate);
        } catch (Exception e) {

        }

        // The trace view receives the record start, while the total time set earlier by initPlay
        // is shown again after the slash.
        mPlaydemoView.beginDate = mRemoteRecord.beginDate;
        timeCountTV.setText("/" + toatTimeStr);
        findViewById(R.id.rlv_result).setOnClickListener(view -> jumpInfo());
        findViewById(R.id.btn_qtn).setOnClickListener(view -> jumpFetalInfo());

    }

    /**
     * Opens a fixed help page in the in-app web view.
     */
    public void jumpFetalInfo() {
        Intent intent = new Intent(this, YxzWebViewActivity.class);
        intent.putExtra("webUrl", "https://md.example/common/app/demo/static/heart_fetal.html");
        startActivity(intent);

    }

    /**
     * Opens a different fixed help page in the in-app web view.
     */
    public void jumpInfo() {
        Intent intent = new Intent(this, YxzWebViewActivity.class);
        intent.putExtra("webUrl", "https://md.example/common/app/demo/static/html/heartFhr.html");
        startActivity(intent);
    }

    // 初始化回放数据
    private void initPlay() {
        // A missing "tmLong" extra leaves 0, which later makes the total come from the audio
        // length instead.
        int tmLong = 0;
        if (getIntent().getStringExtra("tmLong") != null) {
            tmLong = Integer.parseInt(getIntent().getStringExtra("tmLong"));
        }
        fRecordPath = getIntent().getStringExtra("recordPath");
        fAudioPath = getIntent().getStringExtra("audioPath");
        fFhrPath = getIntent().getStringExtra("fhrPath");
        checkTimeLong = tmLong;

        player = new MediaPlayer();
        player.setOnCompletionListener(mpCompleListener);
        player.setOnSeekCompleteListener(mpSeekListener);

        try {

            // The audio file is the extra's file name inside the record directory. If it is
            // missing, no data source is set, prepare throws, and length stays 0 until the finally
            // block replaces it.
            File file = new File(fRecordPath, fAudioPath);

            if (file.exists()) {
                player.setDataSource(file.toString());
            }
            player.prepare();
            length = player.getDuration();
            // Reached only after a successful prepare, so the block with this id is made visible
            // only when audio loaded.
            findViewById(R.id.rlv_hmBt).setVisibility(View.VISIBLE);
        } catch (Exception e) {

        } finally {
            // fall back to the recorded duration when the audio is less than half of it
            if (length < (checkTimeLong / 2) * 1000) {
                // Example: with tmLong 1200 the threshold is 600,000 ms, so a 500,000 ms file
                // makes length 1,200,000. Integer division means a checkTimeLong of 1 gives a
                // threshold of 0 and never falls back.
                length = checkTimeLong * 1000;
            }
            datas = DateTimeUtil.getDatas(length, fRecordPath, fFhrPath);
            mPlaydemoView.setNotifycrolledListener(time -> setRate(time));
            mPlaydemoView.setDatas(datas);
            mPlaydemoView.setMediaPlay(player);
            // A positive tmLong is preferred for the displayed total; otherwise whole seconds of
            // length are used.
            int currentL = tmLong <= 0 ? length / 1000 : tmLong;
            toatTimeStr = Listener.formatTime(currentL);

            if (toatTimeStr == null) {
                timeCountTV.setText("00:00");
                timingTv.setText("00:00");
            } else {
                timeCountTV.setText("/ " + toatTimeStr);
                timingTv.setText("" + toatTimeStr);
            }


        }

    }

    @Override
    public void onClick(View view) {

        // Toggles playback. Starting is refused when no trace data exists, so the readouts always
        // have samples to index.
        if (view.getId() == R.id.play) {
            if (player.isPlaying()) {
                pause();
                playBtn.setBackgroundResource(R.drawable.icon_play_start);
            } else {
                if (datas != null) {
                    play();
                    playBtn.setBackgroundResource(R.drawable.icon_play_stop);
                }
            }
        }
    }

    /**
     * Reposts itself every 500 ms, one trace sample's span, until pause or completion removes it.
     */
    Runnable playR = new Runnable() {
        @Override
        public void run() {
            int time = player.getCurrentPosition();
            setRate(time);
            handler.postDelayed(playR, 500);
        }
    };

    // 开始播放

    private void play() {
        player.start();
        // The first readout update follows 100 ms after start, then playR keeps its own 500 ms
        // rhythm.
        handler.postDelayed(playR, 100);

    }

    /**
     * Removing pending playR posts stops readout updates while paused. This also holds if the
     * player had already stopped.
     */
    private void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(playR);
    }

    /**
     * At the end of playback, this resets the button, stops polling, and shows the last sample
     * with the total time. A null or empty datas is absorbed by the try; an empty array gives
     * index -1, which setRate's bounds check skips.
     */
    private MediaPlayer.OnCompletionListener mpCompleListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
            handler.removeCallbacks(playR);
            try {
                timingTv.setText(toatTimeStr);
                setRate(datas.length - 1, toatTimeStr);
            } catch (Exception e) {

            }

        }
    };
    /**
     * Seeks move the shared player, for example from the trace view that holds it, so the readouts
     * are refreshed at the new position.
     */
    private MediaPlayer.OnSeekCompleteListener mpSeekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            int time = player.getCurrentPosition();
            setRate(time);

        }
    };

    /**
     * Converts milliseconds into the trace position, a time text and a sample index. For example,
     * 61,250 ms gives 61 s and index 122.
     */
    private void setRate(int time) {
        mPlaydemoView.setTime(time);
        String formatTime = Listener.formatTime(time / 1000);
        timingTv.setText(formatTime);
        setRate(time / 500, formatTime);
    }

    /**
     * Out-of-range indexes still update the time text but leave the rate and contraction values
     * unchanged.
     */
    private void setRate(int mark, String formatTime) {
        timingTv.setText(formatTime);
        if (mark < datas.length && mark >= 0) {
            Listener.TimeData data = datas[mark];

            // Only rates from 50 to 210 inclusive are shown; anything else shows the no-data
            // string. The contraction value is always shown.
            if (data.heartRate >= 50 && data.heartRate <= 210) {
                rateTv.setText(String.valueOf(data.heartRate));
            } else {
                rateTv.setText(getString(R.string.data_none));

            }
            tocoTv.setText(String.valueOf(data.tocoWave));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // pause comes first so playR is removed before the player is torn down.
            pause();
            try {
                // stop throws IllegalStateException in states such as after a failed prepare. It
                // is caught so release still runs.
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
        }
        if (doctorPlay != null) {
            doctorPlay.release();
            doctorPlay = null;
        }
        // Ends the timer so no refresh fetch starts after the screen is gone.
        stopTimer();
    }

    /**
     * Recomputes the bottom bar after every fetch and after a successful submission. It can also
     * show a low-score prompt, so that prompt appears again on each refresh that finds the record
     * not yet submitted.
     */
    private void refreshBottomStateAndTitle() {
        findViewById(R.id.llv_bottom_op).setVisibility(View.VISIBLE);
        boolean hasAsk = mRemoteRecord.hasAsk();

        String btnText = "";
        String showText = "-星禾，宝贝的第一心跳守护者-";

        if (hasAsk) {
            int hasAsktime = 0;
            if (mRemoteRecord.autoScore != null && mRemoteRecord.autoScore.param != null) {
                // Once submitted, a score of 0 blanks both texts, which hides the bar below.
                // Otherwise the text depends on whether a reply date exists.
                hasAsktime = Integer.parseInt(mRecordFScoreData.score);
            }

            if (hasAsktime == 0) {
                showText = "";
                btnText = "";
            } else if (mRemoteRecord.replyDate == null) {
                btnText = "专家解读中";
            } else {
                btnText = "查看医用监护报告";
            }
        } else {
            if (LoginManager.getInstance().mMotherInfo != null) {
                // "-1" is handled as unlimited. Otherwise the remaining count is usableCount minus
                // this screen's submissions; for example, "3" with one submission shows 2 left,
                // and zero or below drops the count from the text.
                if ("-1".equals(LoginManager.getInstance().mMotherInfo.usableCount)) {
                    btnText = "提交专家解读(不限次)";
                } else {
                    String usable = LoginManager.getInstance().mMotherInfo.usableCount;
                    int count = (usable == null ? 0 : Integer.parseInt(usable)) - hasAskCount;
                    if (count > 0) {
                        btnText = "提交专家解读(剩" + count + "次)";
                    } else {
                        btnText = "提交专家解读";
                    }
                }
            } else {
                btnText = "提交专家解读";
            }

            // Scores below 8 prompt for an expert interpretation, using the current top activity
            // as the dialog's owner.
            if (mRecordFScoreData != null && Integer.parseInt(mRecordFScoreData.score) < 8) {
                TipDialog dialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {}, view -> {});
                dialog.setSureBtnText("我知道了").setContent("本次评分较低，为了胎儿健康，建议发起专家解读！").hideCancel()
                        .show(Gravity.BOTTOM);
            }
        }

        // hasAsk equal to 3 hides the action area whatever the texts are.
        if (mRemoteRecord.hasAsk == 3) {
            findViewById(R.id.doView).setVisibility(View.GONE);
        } else {
            // The action area is shown only while showText is non-empty, which rules out the
            // score-0 case.
            findViewById(R.id.doView).setVisibility(showText.length() > 0 ? View.VISIBLE : View.GONE);
            TextView bottomTv = (TextView) findViewById(R.id.bottom_tip);
            bottomTv.setText(showText);
            TextView bottomBtn = (TextView) findViewById(R.id.tv_optitle);
            bottomBtn.setText(btnText);
        }
    }

    /**
     * Handles the bottom button. Without a reply yet, it shows a waiting dialog whose confirm
     * action refetches. With a reply, it opens a report screen: saved index 1 picks ReportAct,
     * anything else YxzReportActivity. Unsubmitted records first go through a duration check.
     */
    private void authAlertOperateClick() {
        float timeL = mRemoteRecord.timeLong;
        if (mRemoteRecord.hasAsk()) {
            if (mRemoteRecord.replyDate == null) {
                String commentText;
                // hasReport 4 selects the message that the data cannot be interpreted and a new
                // session is advised.
                if (mRemoteRecord.hasReport == 4) {

                    commentText = "专家对您的监护数据无法进行解读和分析，为了胎儿健康,建议重新监护";
                } else {
                    commentText = "专家解读中，请耐心等待,报告生成后需由专家校对后方可查看，请耐心等待3~10分钟";
                }
                new YxzContentDialog(this, view -> initScoreInfo(true)).setContent(commentText).show(Gravity.BOTTOM);
            } else {
                int reportIndex = UserInfoManager.getReportIndex(this);
                Log.e("reportIndex", "onOperateClick: " + reportIndex);
                if (reportIndex == 1) {
                    jumpHorReport();
                } else {
                    jumpReport();
                }
            }
        } else {

            int len = (int) timeL;
            // timeLong is in seconds and 60 * 20 is 1200, so a 900 s session gets the warning.
            // Going by the argument order of the other dialogs, the second callback belongs to the
            // button labelled to continue, so the user can still proceed.
            if (len < 60 * 20) {
                TipDialog dialog = new TipDialog(this, view -> {}, view -> onOperateClick());

                dialog.setSureBtnText("取消").setCancelBtnText("继续提交")
                        .setContent("本次监护时长不足20分钟，不能发起专家解读，建议重新监护。").show(Gravity.BOTTOM);
            } else {
                onOperateClick();
            }
        }
    }

    /**
     * Decides how an unsubmitted record is sent. "-1" asks for confirmation first, 0 offers the
     * purchase screen, and any other count submits at once. Records already submitted go straight
     * to a report screen.
     */
    private void onOperateClick() {

        if (!mRemoteRecord.hasAsk()) {
            int usableNum;
            if (LoginManager.getInstance().mMotherInfo.usableCount == null) {
                usableNum = 0;
            } else {
                usableNum = Integer.parseInt(LoginManager.getInstance().mMotherInfo.usableCount);
            }
            // This is tested before usableNum == 0 because "-1" also parses to a number.
            if ("-1".equals(LoginManager.getInstance().mMotherInfo.usableCount)) {
                TipDialog dialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> doAskApply(), view -> {});
                dialog.setSureBtnText("确定").setCancelBtnText("取消")
                        .setContent("是否发起专家解读？").show(Gravity.BOTTOM);

            } else if (usableNum == 0) {
                TipDialog dialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> goBuy(), view -> {});
                dialog.setSureBtnText("去购买").setCancelBtnText("取消")
                        .setContent("当前专家解读剩余次数为0，需购买专家解读权益后才能发起。").show(Gravity.BOTTOM);
            } else {
                doAskApply();
            }
        } else {
            int reportIndex = UserInfoManager.getReportIndex(this);
            Log.e("reportIndex", "onOperateClick: " + reportIndex);
            if (reportIndex == 1) {
                jumpHorReport();
            } else {
                jumpReport();
            }
        }

    }

    /**
     * Both report screens get the same extras and read the record from the Application singleton
     * set just before.
     */
    private void jumpHorReport() {
        Application.getInstance().mRemoteRecord = mRemoteRecord;
        Intent intent = new Intent(ScoreDetailAct.this, ReportAct.class);
        intent.putExtra("id", recordId);
        intent.putExtra("length", length);
        String timeL = DateTimeUtil.getTime(Integer.parseInt(String.valueOf(mRemoteRecord.timeLong)));
        intent.putExtra("timeL", timeL);
        String cDate = DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate, "yyyy-MM-dd HH:mm:ss");
        intent.putExtra("beginL", cDate);
        intent.putExtra("recordPath", fRecordPath);
        intent.putExtra("fhrPath", fFhrPath);
        intent.putExtra("hasReport", String.valueOf(mRemoteRecord.hasReport));
        startActivity(intent);
    }

    private void jumpReport() {
        Application.getInstance().mRemoteRecord = mRemoteRecord;
        Intent intent = new Intent(ScoreDetailAct.this, YxzReportActivity.class);
        intent.putExtra("id", recordId);
        intent.putExtra("length", length);
        // timeLong goes through String.valueOf and parseInt, so it has to print as a plain
        // integer.
        String timeL = DateTimeUtil.getTime(Integer.parseInt(String.valueOf(mRemoteRecord.timeLong)));
        intent.putExtra("timeL", timeL);
        String cDate = DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate, "yyyy-MM-dd HH:mm:ss");
        intent.putExtra("beginL", cDate);
        intent.putExtra("recordPath", fRecordPath);
        intent.putExtra("fhrPath", fFhrPath);
        intent.putExtra("hasReport", String.valueOf(mRemoteRecord.hasReport));
        startActivity(intent);
    }

    private void goBuy() {
        startActivity(new Intent(this, BuyServiceAct.class));

    }


    /**
     * 提交申请解读
     */
    private void doAskApply() {
        // On success, the record is marked as submitted locally and the bar is refreshed without a
        // new fetch. The next timer refresh brings in the server's state.
        showProgressHUD(this, "处理中");
        MineApiProvider.getInstance().doAskMore(Application.userToken(), recordId, "", "1", "1", new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    Toast.makeText(ScoreDetailAct.this, "发起成功，请耐心等待解读结果", Toast.LENGTH_SHORT).show();
                    // The local hasAsk change makes the next authAlertOperateClick treat the
                    // record as already submitted.
                    mRemoteRecord.hasAsk = 1;
                    hasAskCount++;
                    refreshBottomStateAndTitle();
                } else {
                    Toast.makeText(ScoreDetailAct.this, baseResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Relative audio and trace paths are rewritten into full host URLs and stored back into the
     * record, so a later share skips the rewrite. A leading slash is dropped to avoid a double
     * slash: "/a/b.mp3" becomes the host followed by "a/b.mp3".
     */
    private void shareMusic() {
        if (!mRemoteRecord.audioPath.startsWith("http")) {
            if (mRemoteRecord.audioPath.startsWith("/")) {
                mRemoteRecord.audioPath = "https://md.example/" + mRemoteRecord.audioPath.substring(1);
            } else {
                mRemoteRecord.audioPath = "https://md.example/" + mRemoteRecord.audioPath;
            }
            // The trace path is rewritten only together with a relative audio path.
            if (mRemoteRecord.fhrPath.startsWith("/")) {
                mRemoteRecord.fhrPath = "https://md.example/" + mRemoteRecord.fhrPath.substring(1);
            } else {
                mRemoteRecord.fhrPath = "https://md.example/" + mRemoteRecord.fhrPath;
            }
        }
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_mini);
        // The gestational-age text from the record is preferred, with the locally stored birth
        // week as the fallback.
        String title = "" + (mRemoteRecord.gestAgeText != null ? mRemoteRecord.gestAgeText : UserInfoManager.getBirthWeek(this));
        String description = "星禾，宝贝的第一心跳守护者。";
        String shareUrl = mRemoteRecord.audioPath;

        ShareUtils.sendMusicToWeiXinOs11(ScoreDetailAct.this, title, description, shareUrl, thumb, 0);

    }

    private void shareWebUrl() {
        // When this check returns true, the trace screenshot is shared instead and the web link is
        // skipped.
        if (ShareUtils.checkWeixinApp(this)) {
            shareMonitorLine();
            return;
        }
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_mini);
        String title = mRemoteRecord.gestAgeText != null ? (LoginManager.getInstance().mMotherInfo.realName + mRemoteRecord.gestAgeText) : (LoginManager.getInstance().mMotherInfo.realName + UserInfoManager.getBirthWeek(this));
        String description = "星禾，宝贝的第一心跳守护者。";
        // The shared page is identified only by the record's shareId.
        String webUrl = "https://m.example/index.html?shareId=" + mRemoteRecord.shareId;

        ShareUtils.sendWebUrlToWeiXin(ScoreDetailAct.this, title, description, webUrl, thumb, 0);
    }

    private void shareMonitorLine() {
        // The trace view switches to its screenshot drawing state only for the capture and is
        // switched back right after.
        mPlaydemoView.switchDrawState(true);
        int width = DensityUtil.dip2px(54);
        // Capture width is 54 dp per page, with three pages per minute plus six. For example,
        // timeLong 1200 gives 66 pages.
        int pageCount = (int) ((mRemoteRecord.timeLong / 60) * 3 + 6);
        Bitmap bitmap1 = SimpleUtils.shotScrollView(mPlaydemoView, width * pageCount);
        mPlaydemoView.switchDrawState(false);

        // On Android N and above, when the app check returns false, the image is sent directly.
        // Otherwise it is saved to the gallery under a millisecond-timestamp name.
        if (ShareUtils.checkAndroidNotBelowN() && !ShareUtils.checkToastWeixinApp(this, false)) {
            ShareUtils.sendImageToWeiXinOs11(ScoreDetailAct.this, bitmap1, 0);
            return;
        }
        boolean isSucess = SimpleUtils.saveImageToGallery(ScoreDetailAct.this, bitmap1, System.currentTimeMillis() + ".jpg");
        if (isSucess) {
            Toast.makeText(ScoreDetailAct.this, "已保存至系统相册", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ScoreDetailAct.this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    // one tick per second; the record is fetched again every 180 ticks
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built on the main thread, so ticks and the refetch they trigger run
            // there.
            super.handleMessage(msg);
            Log.e("Error", "handleMessage: 定时刷新");
            if (msg.what == SCOREREFRESH) {
                tickCount++;
                // After 3 * 60 ticks the counter is reset, so the next refresh again needs a full
                // 180 ticks.
                if (tickCount >= 3 * 60) {
                    tickCount = 0;
                    initScoreInfo(false);
                }
            }
        }
    };

    /**
     * run only schedules the Timer, which ticks on its own thread, so this thread ends right after
     * scheduling. The first tick is sent at once and then one every second.
     */
    private class TimeThread extends Thread {
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(SCOREREFRESH);
            }
        };

        @Override
        public void run() {
            timer.schedule(timerTask, 0, 1 * 1000);
        }

        /**
         * Cancels the task and the timer and clears queued tick messages. Cancelling again does
         * nothing further, so both the fetch and onDestroy may call this.
         */
        public void stopSelf() {
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            handler.removeMessages(SCOREREFRESH);
        }
    }

    private void stopTimer() {
        if (timeThread != null) {
            timeThread.stopSelf();
        }
    }

    private void lookCustomer() {
        // Opens the customer-service route with this screen's click tag.
        YxzRouterManager.getInstance().jumpCustomerQiyu("yizhu_click");
    }

    private ImageView doctorImage;
    private MediaPlayer doctorPlay;
    /**
     * Guards start: prepareAsync finishes later, and taps before then are ignored.
     */
    private boolean doctorPrepared = false;

    /**
     * Hides the voice section when there is no reply voice path. Otherwise it builds a fresh
     * player on every refresh that finds one and wires the play button.
     */
    private void doctorVoicePlay() {
        if (mRemoteRecord == null || mRemoteRecord.docrotReplyVideo == null
                || StringTools.isEmptyString(mRemoteRecord.docrotReplyVideo)) {
            findViewById(R.id.doctor_video).setVisibility(View.GONE);
            return;
        }
        initDoctorPlay();
        findViewById(R.id.doctor_video).setVisibility(View.VISIBLE);
        doctorImage = findViewById(R.id.doctor_play_btn);
        doctorImage.setOnClickListener(view -> updateDoctorVoicePlay());
    }

    /**
     * The old player's icon is reset to the play state because its playback ends on release.
     */
    private void initDoctorPlay() {
        if (doctorPlay != null) {
            doctorPlay.release();
            if (doctorImage != null) {
                doctorImage.setBackgroundResource(R.drawable.icon_play);
            }
        }
        // Reset before the new prepare so taps wait for the new player.
        doctorPrepared = false;
        doctorPlay = new MediaPlayer();
        doctorPlay.setOnCompletionListener(doctorCompleListener);
        doctorPlay.setOnSeekCompleteListener(doctorSeekListener);
        doctorPlay.setOnPreparedListener(doctorPreparedListener);
        String url = "https://md.example/" + mRemoteRecord.docrotReplyVideo;
        try {
            doctorPlay.setDataSource(this, Uri.parse(AppConfig.hostUrl(url)));
            // Prepares without blocking the main thread, since the source is a network URL. If
            // setDataSource throws IOException, doctorPrepared stays false and taps keep being
            // ignored.
            doctorPlay.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private MediaPlayer.OnCompletionListener doctorCompleListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resets the icon so the next tap restarts playback.
            doctorImage.setBackgroundResource(R.drawable.icon_play);
        }
    };
    private MediaPlayer.OnPreparedListener doctorPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            doctorPrepared = true;
        }
    };
    private MediaPlayer.OnSeekCompleteListener doctorSeekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {

        }
    };

    /**
     * Toggles the voice clip. Before it starts, playing recording audio is paused by simulating a
     * play-button click, so the two never sound together.
     */
    private void updateDoctorVoicePlay() {

        if (!doctorPrepared) {
            return;
        }
        if (doctorPlay.isPlaying()) {
            doctorPlay.pause();
            doctorImage.setBackgroundResource(R.drawable.icon_play);
        } else {
            if (player.isPlaying()) {
                onClick(playBtn);
            }
            doctorPlay.start();
            doctorImage.setBackgroundResource(R.drawable.icon_pause);
        }

    }
}
