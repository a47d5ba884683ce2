/*
 * Shows one recorded fetal monitoring session with its expert interpretation. It plays the local
 * audio file against a chart of heart-rate and contraction samples, fetches the record from the
 * server, and fills the doctor, fetal-movement, advice and banner views from the returned
 * RemoteRecord. onCreate starts a one-second timer whose ticks reach the main-thread handler;
 * every 180 ticks the record is fetched again, and polling stops once a non-empty remark arrives.
 * The fetched record in mRemoteRecord is read by most methods, so anything that dereferences it
 * must run after the first successful fetch. Buttons let the user request an interpretation, open
 * a report screen, share the record, or play a doctor's audio reply on a second, asynchronously
 * prepared MediaPlayer.
 */
package com.taltavel.app.vc.analysis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.jjs.elnovo.utils.LogUtils;
import com.elnovo.jjs.elnovo.utils.YxzAppManager;
import com.elnovo.jjs.elnovo.utils.YxzRouterManager;
import com.elnovo.yixiaozu.R;
import com.elnovo.yixiaozu.ShareUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.app.adapter.DskAdapter;
import com.taltavel.app.adapter.YxzBannerImageAdapter;
import com.taltavel.app.base.YxzWebViewActivity;
import com.taltavel.app.model.LoginManager;
import com.taltavel.app.model.YxzBannerData;
import com.taltavel.app.model.YxzBannerModel;
import com.taltavel.app.utils.StringTools;
import com.taltavel.app.utils.span.SpanUtils;
import com.taltavel.app.vc.detail.YxzPlayActivity;
import com.taltavel.app.vc.record.MainRecordActivity;
import com.taltavel.app.vc.report.ReportAct;
import com.taltavel.app.vc.report.YxzReportActivity;
import com.taltavel.app.view.YExpandTextView;
import com.taltavel.app.view.voiceWaveView.DskVoiceWaveView;
import com.taltavel.app.widet.Dialog.YxzAlertDialog;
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
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;

/**
 * Implements OnClickListener only for the playback button; every other view gets its own lambda
 * listener in initUI, initView or initDoctorView.
 */
public class DskAnalysisActivity extends BaseAct implements View.OnClickListener {

    /**
     * Expert remark text, or a waiting message while the first score entry has an empty remark;
     * spanText and initCommentView display it.
     */
    private String mCommentContent;
    //文本
    private YExpandTextView mContent;
    /**
     * Formatted creation time of the remark, or "" while waiting; it stays null when the record
     * has no score entries, and initCommentView then shows the waiting layout.
     */
    private String mCommentTime;

    private TextView timingTv;
    private ImageView playBtn;
    private MediaPlayer player;
    private PlaydemoView mPlaydemoView;

    private TextView rateTv, tocoTv, timeCountTV;
    /**
     * Chart samples built by DateTimeUtil.getDatas; setRate(int) maps a position in milliseconds
     * to index time/500, so 61000 ms reads entry 122.
     */
    private Listener.TimeData[] datas;

    //评分定时刷新消息
    public final int SCOREREFRESH = 10000;
    /**
     * Counts one-second timer ticks and is reset to 0 when it reaches 180, which triggers a silent
     * re-fetch.
     */
    private int tickCount = 0;
    private TimeThread timeThread;

    private TextView fetalText, tocoText; //胎心类型 宫缩类型

    /**
     * Total-length text shown beside the playback clock; initPlay sets it from checkTimeLong, or
     * from the audio length when checkTimeLong is 0.
     */
    private String toatTimeStr = "00:00";
    private String fRecordPath = null;
    /**
     * Session length in seconds from the "tmLong" extra, 0 when the extra is absent.
     */
    private int checkTimeLong = 0;
    private String fFhrPath = null;
    private String fAudioPath = null;
    private TextView countFmText;
    private TextView mergeText, manuaText;
    private TextView measureText, doctorTipText, remarkTitle, healthText;
    private RemoteRecord mRemoteRecord;
    private RecyclerView recyclerView;
    private RecordFScore mRecordFScoreData;
    /**
     * Playback length in milliseconds: the prepared audio's duration, replaced by checkTimeLong *
     * 1000 when the audio is shorter than half the session.
     */
    private int length = 0;
    private String recordId;
    private Banner banner;
    /**
     * Requests made from this screen; subtracted from the cached usableCount so the
     * remaining-count text accounts for requests the cached mother info does not yet reflect.
     */
    private int hasAskCount = 0;
    /**
     * Replaced only by a successful, non-empty ad response, so an empty response keeps the earlier
     * list.
     */
    private ArrayList<YxzBannerModel> bannerItems = new ArrayList<>();
    private TextView tvDoctorName, tvDoctorTitle, tvDoctorLevel, tvDoctorCmy, tvDoctorRemark;
    private ImageView doctorImg;
    private ImageView doctorImage;
    private View levelView;

    /**
     * dip 转为 PX
     */
    public static int dp2px(Context ctx, float dipValue) {
        // Density comes from display metrics; adding 0.5 before the int cast rounds to the nearest
        // pixel, e.g. 3 dp at density 2.75 gives (int) 8.75 = 8.
        float fontScale = ctx.getResources().getDisplayMetrics().density;
        // Negative inputs are mirrored so they round away from zero like positive ones: -3 dp at
        // 2.75 gives -8, where a plain cast of -7.75 would truncate toward zero and give -7.
        if (dipValue < 0.0f) {
            return -(int) (-dipValue * fontScale + 0.5f);
        }
        return (int) (dipValue * fontScale + 0.5f);
    }

    /**
     * 初始化文字扩展
     */
    private void initExpanseText() {
        // Starts as "" so equals("3") below never sees null when doctorVo or its showType is
        // missing.
        String showType = "";
        if (mRemoteRecord.doctorVo != null && mRemoteRecord.doctorVo.showType != null) {
            showType += mRemoteRecord.doctorVo.showType;
        }
        // Default team description, used when the record carries no teamAbout of its own.
        String teamAbout = "云康医疗旗下专家远程解读服务中心，依托云康专家APP旗下数十位资深胎心监护专家建设，采用最先进的端到端母婴孕育智能响应系统，历史解读条数/人数超100万人/次，5分钟内响应时效超过99.8%，高危妊娠风险预警率接近100%，一直秉持着认真负责、为孕妈着想的理念，致力于打造高品质、陪伴式、专业化远程健康咨询服务。";
        if (mRemoteRecord.doctorVo != null && mRemoteRecord.doctorVo.teamAbout != null) {
            teamAbout = mRemoteRecord.doctorVo.teamAbout;
        }
        // The team section appears only for showType "3"; every other type hides it and returns
        // early, leaving mContent unassigned.
        if (showType.equals("3") && teamAbout.length() > 0) {
            findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
            mContent = findViewById(R.id.ll_expandText);
        } else {
            findViewById(R.id.ll_layout).setVisibility(View.GONE);
            return;
        }
        // Text width is the screen width minus 198 dp (132 + 66) taken by the surrounding layout,
        // so the view can measure where to cut the collapsed text.
        int originalWidth = AppUtils.getWidth(this) - AppUtils.dip2px(this, 132 + 66);
        mContent.initWidth(originalWidth);
        // Collapsed at two lines, with animated expand and collapse and both suffixes drawn in the
        // pink accent colour.
        mContent.setMaxLines(2);
        mContent.setHasAnimation(true);
        mContent.setCloseInNewLine(false);
        mContent.setOpenSuffixColor(Color.parseColor("#FB4175"));
        mContent.setCloseSuffixColor(Color.parseColor("#FB4175"));
        mContent.setOriginalText(teamAbout);
    }

    /**
     * 初始化专家信息view
     */
    private void initDoctorView() {
        // Runs from initUI before any data arrives, so these fields are bound by the time the
        // fetch callback fills them; it also finishes the rest of the view setup through initView
        // and initWaveView.
        doctorImg = findViewById(R.id.iv_doctor_avator);
        tvDoctorName = findViewById(R.id.tv_doctor_name);
        tvDoctorTitle = findViewById(R.id.tv_doctor_desc);
        tvDoctorLevel = findViewById(R.id.doctor_level);
        levelView = findViewById(R.id.level_ll);
        tvDoctorCmy = findViewById(R.id.doctor_cmpy);
        tvDoctorRemark = findViewById(R.id.doctor_remark);
        findViewById(R.id.rl_customer).setOnClickListener((v) -> {
            lookCustomer();
        });
        findViewById(R.id.rl_fetal_view).setOnClickListener((v) -> {
            lookHistory();
        });
        initView();
        initWaveView();
    }

    private void lookHistory() {
        startActivity(new Intent(this, MainRecordActivity.class));
    }

    /**
     * 跳转心音提示
     */
    private void jumpHeartTip() {
        // With a remark present and a fetal heart type on the record, the type's description opens
        // in a bottom alert; in every other case the fetal heart information page opens.
        if (isHasRemark()) {
            if (mRemoteRecord.fhrTypeObj != null) {
                showAlert(mRemoteRecord.fhrTypeObj.typeDesc);
                return;
            }
        }
        jumpFetalInfo();
    }

    /**
     * 跳转宫缩提示
     */
    private void jumpTocoTip() {
        // Same rule as jumpHeartTip, applied to the contraction type.
        if (isHasRemark()) {
            if (mRemoteRecord.ucTypeObj != null) {
                showAlert(mRemoteRecord.ucTypeObj.typeDesc);
                return;
            }
        }
        jumpFetalInfo();
    }

    private void showAlert(String content) {
        // Both callbacks are empty, so the dialog only informs; its single button just closes it.
        new YxzAlertDialog(DskAnalysisActivity.this, (v) -> {
        }, (v) -> {
        }).setTitle("温馨提示").setContent(content).setSureBtnText("知道了").hideCancel().show(Gravity.BOTTOM);
    }

    /**
     * 跳转专家
     */
    private void jumpDocotor() {
        YxzRouterManager.getInstance().jumpDoctorList();

    }

    /*
     * 刷新图标显示
     * */
    private void refreshBar(float alpha) {
        //底部bar
        LinearLayout ll_do = findViewById(R.id.llv_do);
        // A half-transparent bar marks the action bar as not yet usable; its click handler still
        // runs and decides on its own what to show.
        ll_do.setAlpha(alpha);
    }

    private void refreshView() {
        // Labels are reset to "--" first, so a refresh in which the remark is missing does not
        // keep earlier type labels.
        hideMonitorAndToco();
        if (isHasRemark()) {
            showMonitorAndToco();
        }
    }

    /**
     * 是否有结果
     *
     * @return
     */
    private boolean isHasRemark() {
        // True only when the record exists, its first score entry exists and that entry's remark
        // is non-empty; recordScore and the first remark must therefore be non-null.
        return !(mRemoteRecord == null || mRemoteRecord.recordScore.size() <= 0 || mRemoteRecord.recordScore.get(0).remark.length() <= 0 || String.valueOf(mRemoteRecord.recordScore.get(0).createTm) == null);
    }

    /**
     * 隐藏宫缩胎心类型
     */
    private void hideMonitorAndToco() {

        fetalText.setText("--");
        fetalText.setTextColor(Color.parseColor("#333333"));
        tocoText.setText("--");
        tocoText.setTextColor(Color.parseColor("#333333"));

    }

    /**
     * 显示宫缩胎心类型
     */
    private void showMonitorAndToco() {

        if (mRemoteRecord.fhrTypeObj != null) {
            fetalText.setText("" + mRemoteRecord.fhrTypeObj.typeName);
            // typeColor goes to Color.parseColor, which throws IllegalArgumentException for a
            // malformed colour string, so the server must send values such as "#RRGGBB".
            fetalText.setTextColor(Color.parseColor(mRemoteRecord.fhrTypeObj.typeColor));
        }
        if (mRemoteRecord.ucTypeObj != null) {
            tocoText.setText("" + mRemoteRecord.ucTypeObj.typeName);
            tocoText.setTextColor(Color.parseColor(mRemoteRecord.ucTypeObj.typeColor));
        }

    }

    private void initRecyclerView() {
        // The advice card is shown only when proposalList has entries; an empty list hides it and
        // leaves the list without an adapter.
        if (mRemoteRecord.proposalList.size() > 0) {
            findViewById(R.id.ll_doctor_view).setVisibility(View.VISIBLE);
            mRemoteRecord.proposalList.stream().filter(t -> t.context.length() > 0);
        } else {
            findViewById(R.id.ll_doctor_view).setVisibility(View.GONE);
            return;
        }
        DskAdapter mTipsAdapter = new DskAdapter(R.layout.dsk_analysis_item, mRemoteRecord.proposalList);
        // Item taps are accepted but do nothing.
        mTipsAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
        recyclerView.setAdapter(mTipsAdapter);
    }

    private DskVoiceWaveView mVoiceWaveView;

    private void initWaveView() {
        // Builds a fixed, heartbeat-like pattern from one header call, eleven body heights and one
        // footer call; it only animates between start and stop, which updateDoctorVoicePlay and
        // doctorCompleListener call.
        mVoiceWaveView = findViewById(R.id.voice_wave_view);
        mVoiceWaveView.setShowGravity(Gravity.CENTER);
        //设置单个线条的宽度
        mVoiceWaveView.setLineWidth(10);
        //设置线条之间的间隙
        mVoiceWaveView.setLineSpace(5);
        //设置动画切换的时间间隔
        mVoiceWaveView.setDuration(500);
        //设置线条颜色
        mVoiceWaveView.setLineColor(Color.parseColor("#F14054"));

        // 类似心电图效果的波形图
        mVoiceWaveView.addHeader(2);
        mVoiceWaveView.addBody(27);
        mVoiceWaveView.addBody(17);
        mVoiceWaveView.addBody(38);
        mVoiceWaveView.addBody(60);
        mVoiceWaveView.addBody(38);
        mVoiceWaveView.addBody(24);
        mVoiceWaveView.addBody(8);
        mVoiceWaveView.addBody(60);
        mVoiceWaveView.addBody(38);
        mVoiceWaveView.addBody(14);
        mVoiceWaveView.addBody(8);
        mVoiceWaveView.addFooter(2);
    }

    /**
     * 查看客服
     */
    private void lookCustomer() {
        // Opens customer service and passes a click-source tag to the router.
        YxzRouterManager.getInstance().jumpCustomerQiyu("yizhu_click");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestFeature must come before content is set on the window, or the window throws, so
        // it runs ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsk_analysis);
        ActivityStack.getActivityStack().pushActivity(this);
        ImmersionBar.with(this).statusBarColor(R.color.white).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));
        // The polling timer starts before any data loads; its first tick fires immediately because
        // the schedule delay is 0.
        timeThread = new TimeThread();
        timeThread.start();

        // initUI must run before initData: initPlay writes to timingTv, timeCountTV and
        // mPlaydemoView, which initUI binds.
        initUI();
        initData();
        AppConfig.hasSkip = false;
        ActivityStack.getActivityStack().pushActivity(this);
        // useBanner dereferences banner, so it has to be bound before the ad response is handled.
        banner = findViewById(R.id.banner);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Application.initUserInfo();

    }

    private void initUI() {
        final TextView title = findViewById(R.id.tv_basetitle_cetener);
        title.setText("专家解读");
        timingTv = findViewById(R.id.time);
        timeCountTV = findViewById(R.id.time_right);
        mPlaydemoView = findViewById(R.id.playdemoView);
        playBtn = findViewById(R.id.play);
        playBtn.setOnClickListener(this);
        rateTv = findViewById(R.id.fhr);
        tocoTv = findViewById(R.id.tv_toco_play);
        findViewById(R.id.doView).setOnClickListener((view) -> {
            authAlertOperateClick();
        });
        // A tap shares either a web link or the chart image, depending on shareWebUrl's check.
        findViewById(R.id.icon_share_image).setOnClickListener((view) -> {
            shareWebUrl();
        });
        // Returning false leaves the long press unconsumed, so releasing the finger also delivers
        // the normal click and runs shareWebUrl after shareMusic.
        findViewById(R.id.icon_share_image).setOnLongClickListener((view) -> {
            shareMusic();
            return false;
        });
        countFmText = findViewById(R.id.tv_toco_count);
        mergeText = findViewById(R.id.tv_fm_merge);
        manuaText = findViewById(R.id.tv_manua_total);
        findViewById(R.id.btn_image).setOnClickListener((v) -> {
            jumpHorPlayView();
        });
        initDoctorView();
    }

    private void initView() {
        findViewById(R.id.rl_top_view).setVisibility(View.GONE);
        findViewById(R.id.doctor_tip_layout).setVisibility(View.GONE);
        findViewById(R.id.ll_doctor_qtn).setOnClickListener((view) -> {
            jumpDocotor();
        });
        findViewById(R.id.rl_fealth_toco);
        findViewById(R.id.ll_fetal_view).setOnClickListener((view) -> {
            jumpHeartTip();
        });
        fetalText = findViewById(R.id.tv_fetal_type);
        fetalText.setText("--");
        fetalText.setTextColor(Color.parseColor("#F14054"));
        findViewById(R.id.ll_toco_view).setOnClickListener((view) -> {
            jumpTocoTip();
        });
        tocoText = findViewById(R.id.tv_toco_type);
        tocoText.setText("--");
        tocoText.setTextColor(Color.parseColor("#333333"));
        findViewById(R.id.doctor_video);
        findViewById(R.id.ll_doctor_view).setVisibility(View.GONE);
        findViewById(R.id.ll_meausre);
        measureText = findViewById(R.id.tv_meausre);
        findViewById(R.id.ll_doctor);
        doctorTipText = findViewById(R.id.tv_doctor);
        findViewById(R.id.ll_doctor_health);
        remarkTitle = findViewById(R.id.remark_title);
        healthText = findViewById(R.id.tv_health);
        findViewById(R.id.llv_do_doctor).setOnClickListener((view) -> {
            jumpDocotor();
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void jumpHorPlayView() {
        // The full record is placed on the Application instance for the next screen, because the
        // Intent below carries only strings and the duration.
        Application.getInstance().mRemoteRecord = mRemoteRecord;
        // Local playback is paused first so this screen does not keep playing behind the
        // full-screen player.
        if (player.isPlaying()) {
            pause();
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
        }
        String fRecordPath = this.fRecordPath;
        String fAudioPath = this.fAudioPath;
        String fFhrPath = this.fFhrPath;
        int checkTimeLong = this.checkTimeLong;
        String age, birthDate, realName;
        // Placeholder age, week and name are sent when the mother info has not been loaded.
        if (LoginManager.getInstance().mMotherInfo != null) {
            age = LoginManager.getInstance().mMotherInfo.age;
            birthDate = LoginManager.getInstance().mMotherInfo.gravidaWeek;
            realName = LoginManager.getInstance().mMotherInfo.realName;
        } else {
            age = "未知";
            birthDate = "未知";
            realName = "患者";
        }
        String beginLong = this.mRemoteRecord.beginDate;
        String fMcount = String.valueOf(this.mRemoteRecord.fmCount);
        String mergeFm = String.valueOf(this.mRemoteRecord.mergeFm);
        // fMcount and beatFm are both taken from fmCount.
        String beatFm = String.valueOf(this.mRemoteRecord.fmCount);
        String manualFm = String.valueOf(this.mRemoteRecord.hFmCount);
        Intent intent = new Intent(this, YxzPlayActivity.class);
        intent.putExtra("recordPath", fRecordPath);
        intent.putExtra("fAudioFile", fAudioPath);
        intent.putExtra("fFhrFile", fFhrPath);
        intent.putExtra("checkDuration", checkTimeLong);
        intent.putExtra("userAage", age);
        intent.putExtra("birthDate", birthDate);
        intent.putExtra("realName", realName);
        intent.putExtra("beginDate", beginLong);
        intent.putExtra("fMcount", fMcount);
        intent.putExtra("mergeFm", mergeFm);
        intent.putExtra("beatFm", beatFm);
        intent.putExtra("manualFm", manualFm);
        startActivity(intent);
    }

    private void initData() {
        // initPlay reads its own Intent extras first; recordId must be set before initScoreInfo
        // because the request sends it.
        initPlay();
        recordId = getIntent().getStringExtra("id");
        initScoreInfo(true);
    }

    /**
     * The timer passes false so background refreshes show no progress HUD; the first load and the
     * retry dialogs pass true.
     */
    private void initScoreInfo(boolean showProgress) {
        if (showProgress) {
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
            public void onNext(RecordDetailResponse sessionResponse) {
                dismissProgressHUD();
                // A response that is not successful leaves the earlier record and views untouched.
                if (sessionResponse.isSuccess()) {

                    mRemoteRecord = sessionResponse.data;
                    // The banner is requested after every successful fetch, including timer-driven
                    // ones.
                    reqesutBanner();

                    // Three outcomes: a non-empty remark sets the title and time and stops
                    // polling; an empty remark sets the waiting text and a "" time; no score
                    // entries keep the earlier content and time.
                    if (mRemoteRecord != null && mRemoteRecord.recordScore.size() > 0) {
                        if (mRemoteRecord.recordScore.get(0).remark.length() > 0) {
                            mCommentContent = mRemoteRecord.recordScore.get(0).remark;
                            if (String.valueOf(mRemoteRecord.recordScore.get(0).createTm) != null) {
                                mCommentTime = DateTimeUtil.getFormatCurrentTime(String.valueOf(mRemoteRecord.recordScore.get(0).createTm), "yyyy-MM-dd HH:mm:ss");
                            }
                            remarkTitle.setText("专家曲线解读");
                            // Once a remark exists, polling ends for the life of this screen.
                            stopTimer();
                        } else {
                            remarkTitle.setText("专家解读中...");
                            mCommentTime = "";
                            mCommentContent = "专家解读中,请耐心等待3~10分钟,如果没有解读结果,请尝试返回或者退出应用,重新进入";
                        }
                    }
                    // Without autoScore, mRecordFScoreData keeps whatever an earlier fetch stored,
                    // or null.
                    if (mRemoteRecord != null && mRemoteRecord.autoScore != null) {
                        mRecordFScoreData = mRemoteRecord.autoScore.param;
                    }
                    initCommentView();
                    refreshBottomStateAndTitle();

                    findViewById(R.id.main_content_view).setVisibility(View.VISIBLE);
                    // The doctor reply player is set up only when the record carries a non-empty
                    // reply path.
                    doctorVoicePlay();
                }
            }
        });
    }

    private void reqesutBanner() {
        // "MONITOR_BANNER" selects the ad slot; onError leaves the banner as it was.
        MineApiProvider.getInstance().getAdList(Application.userToken(), "MONITOR_BANNER", new Observer<YxzBannerData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(YxzBannerData sessionResponse) {
                if (sessionResponse.isSuccess()) {
                    if (sessionResponse.data.size() > 0) {
                        bannerItems = sessionResponse.data;
                    }
                }
                // Runs after every response, even a failed one, so visibility always follows the
                // stored list.
                useBanner();
            }
        });
    }


    public void useBanner() {
        // The banner appears only when ads exist and the record has advice entries, and each time
        // it appears a banner-exposure event is reported through YxzAppManager.
        if (bannerItems.size() > 0 && mRemoteRecord.proposalList.size() > 0) {
            YxzAppManager.onUmengUtil(this, "babycheckbanner", "胎心监护报告banner曝光");
            findViewById(R.id.rl_banner).setVisibility(View.VISIBLE);
            banner.setAdapter(new YxzBannerImageAdapter(bannerItems));
        } else {
            findViewById(R.id.rl_banner).setVisibility(View.GONE);
        }
        // The click listener is set in both cases; clicks whose data is not a YxzBannerModel are
        // ignored.
        banner.setOnBannerListener(new OnBannerListener() {

            @Override
            public void OnBannerClick(Object data, int position) {
                Log.e("Log", "position:" + position);
                if (data instanceof YxzBannerModel) {
                    YxzBannerModel bannerData = (YxzBannerModel) data;
                    YxzAppManager.onUmengUtil(DskAnalysisActivity.this, "babycheckbanner_click", bannerData.toString());
                    backUni(bannerData);
                }
            }
        });
    }
    private void backUni(YxzBannerModel bannerData) {
        // Hands the ad's URL to the router to open.
        String itemUrl = bannerData.adUrl;
        YxzRouterManager.getInstance().backUni(itemUrl);
    }

    private void showView(int visibility) {
        // Shows or hides the doctor header and the tip layout together.
        findViewById(R.id.rl_top_view).setVisibility(visibility);
        findViewById(R.id.doctor_tip_layout).setVisibility(visibility);
    }

    private void showData(boolean isGone) {
        // true hides the doctor header; false fills it from doctorVo, falling back to hidden when
        // the record has no score list or no comment time.
        if (isGone) {
            showView(View.GONE);
        } else {
            showView(View.VISIBLE);
            if (mRemoteRecord.recordScore != null && mCommentTime != null) {
                // The avatar path is appended to a fixed base URL and passed through
                // AppConfig.hostUrl before loading.
                String doctorHeader = AppConfig.hostUrl("https://md.host.example/" + mRemoteRecord.doctorVo.doctorHeadPic);

                ImageLoaderManager.INSTANCE.loadImage(this, doctorImg, doctorHeader, 0, AppUtils.dip2px(this, 55.0f));
                String showType = "";
                if (mRemoteRecord.doctorVo != null && mRemoteRecord.doctorVo.showType != null) {
                    showType += mRemoteRecord.doctorVo.showType;
                }
                // showType "3" (team display) hides the doctor-info tip and shows only the name;
                // other types also show the title, hospital level and hospital name.
                if (showType.equals("3")) {
                    findViewById(R.id.doctor_info_tip).setVisibility(View.GONE);
                    tvDoctorName.setText(mRemoteRecord.doctorVo.doctorName);
                } else {
                    findViewById(R.id.doctor_info_tip).setVisibility(View.VISIBLE);
                    tvDoctorName.setText(mRemoteRecord.doctorVo.doctorName);
                    // The title joins level and department with a space: level "A" and department
                    // "B" give "A B"; a department alone gives " B", with a leading space.
                    String t = "";
                    if (mRemoteRecord.doctorVo.doctorLevel != null) {
                        t = mRemoteRecord.doctorVo.doctorLevel;
                    }
                    if (mRemoteRecord.doctorVo.departName != null) {
                        t += " " + mRemoteRecord.doctorVo.departName;
                    }
                    tvDoctorTitle.setText(t);
                    if (mRemoteRecord.doctorVo.hospitalLevel != null) {
                        levelView.setVisibility(View.VISIBLE);
                        tvDoctorLevel.setText(mRemoteRecord.doctorVo.hospitalLevel);
                        // Type "2" keeps the level container visible but hides the level text
                        // itself.
                        if (showType.equals("2")) {
                            tvDoctorLevel.setVisibility(View.GONE);
                        } else {
                            tvDoctorLevel.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mRemoteRecord.doctorVo.hospitalName != null) {
                        tvDoctorCmy.setText(mRemoteRecord.doctorVo.hospitalName);
                    }
                }
                spanText();
            } else {
                showView(View.GONE);
                return;
            }
        }
    }

    private void spanText() {
        // Passes an empty keyword list to matcherSearchTitle; mCommentContent must be set before
        // this runs.
        ArrayList<String> searchList = new ArrayList<>();
        SpannableString ss = SpanUtils.matcherSearchTitle(ContextCompat.getColor(this, R.color.text_theme_color), mCommentContent, searchList);
        tvDoctorRemark.setText(ss);
    }


    private void initCommentView() {

        // A null mCommentTime means no score entries were seen; a named doctor gets the full card
        // and team text, otherwise the plain remark is shown.
        if (mRemoteRecord.recordScore != null && mCommentTime != null) {
            findViewById(R.id.tv_see_time).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_see_time)).setText("" + mCommentTime);
            if (mRemoteRecord.doctorVo != null && mRemoteRecord.doctorVo.doctorName != null) {
                showData(false);
                initExpanseText();
            } else {
                showData(true);
                ((TextView) findViewById(R.id.doctor_remark)).setText(mCommentContent);
            }
        } else {
            showData(true);
            ((TextView) findViewById(R.id.doctor_remark)).setText("专家解读中，请耐心等待3~10分钟,如果没有解读结果，请尝试返回或者退出应用,重新进入");
        }
        // Long.parseLong throws when beginDate is not numeric, and the catch then skips the
        // remaining count and date text updates without any message.
        try {
            String beginLongValue = mRemoteRecord.beginDate;
            String beginLong = DateTimeUtil.getFormatCurrentTime(beginLongValue, "yyyy-MM-dd HH:mm:ss");
            DateTimeUtil.getFormatCurrentTime(String.valueOf(Long.parseLong(beginLongValue) + mRemoteRecord.timeLong * 1000), "HH:mm:ss");
            String fmCount = String.valueOf(mRemoteRecord.fmCount);
            String mergeFm = String.valueOf(mRemoteRecord.mergeFm);
            countFmText.setText(fmCount);
            mergeText.setText(mergeFm);
            String manualFm = String.valueOf(mRemoteRecord.hFmCount);

            // Manual movement count is shown with its own label, while the automatic and merged
            // counts show bare numbers.
            manuaText.setText("手动胎动次数:" + manualFm);
            ((TextView) findViewById(R.id.time_info_date)).setText("监护时间: " + beginLong);
        } catch (Exception e) {
        }
        mPlaydemoView.beginDate = mRemoteRecord.beginDate;
        timeCountTV.setText("/" + toatTimeStr);
        findViewById(R.id.btn_qtn).setOnClickListener((view) -> {
            jumpFetalInfo();
        });
        // Type labels and the advice list are refreshed only after the remark state above is
        // known.
        refreshView();
        initRecyclerView();
    }

    public void jumpFetalInfo() {
        // Opens a static fetal heart information page in the in-app web view.
        Intent intent = new Intent(this, YxzWebViewActivity.class);
        intent.putExtra("webUrl", "https://md.host.example/common/app/portal/static/heart_fetal.html");
        startActivity(intent);
    }

    public void jumpInfo() {
        Intent intent = new Intent(this, YxzWebViewActivity.class);
        intent.putExtra("webUrl", "https://md.host.example/common/app/portal/static/html/heartFhr.html");
        startActivity(intent);
    }

    private void initPlay() {
        // "tmLong" is parsed as whole seconds; a non-numeric value throws NumberFormatException
        // here, outside the try below.
        int checkTimeLong = getIntent().getStringExtra("tmLong") != null ? Integer.parseInt(getIntent().getStringExtra("tmLong")) : 0;
        fRecordPath = getIntent().getStringExtra("recordPath");
        fAudioPath = getIntent().getStringExtra("audioPath");
        fFhrPath = getIntent().getStringExtra("fhrPath");
        this.checkTimeLong = checkTimeLong;
        player = new MediaPlayer();
        player.setOnCompletionListener(mpCompleListener);
        player.setOnSeekCompleteListener(mpSeekListener);
        try {
            // The audio file is fAudioPath inside the folder fRecordPath; if it is missing, no
            // data source is set, prepare throws into the empty catch, length stays 0 and the
            // playback bar stays hidden.
            File file = new File(fRecordPath, fAudioPath);
            if (file.exists()) {
                player.setDataSource(file.toString());
            }
            player.prepare();
            length = player.getDuration();
            findViewById(R.id.rlv_hmBt).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        } finally {

            // Fallback length: with checkTimeLong 1200 the threshold is 600 * 1000 = 600000 ms, so
            // 300000 ms of audio becomes length 1200000; the division is integral, so 1201 also
            // gives 600.
            if (length < checkTimeLong / 2 * 1000) {
                length = checkTimeLong * 1000;
            }
            // The chart is built in finally, so it still shows when the audio failed, sized from
            // the fallback length.
            datas = DateTimeUtil.getDatas(length, fRecordPath, fFhrPath);
            mPlaydemoView.setNotifycrolledListener((time) -> setRate(time));
            mPlaydemoView.setDatas(datas);
            mPlaydemoView.setMediaPlay(player);

            // Session seconds win over the audio length; a null result from formatTime falls back
            // to "00:00" on both labels.
            toatTimeStr = Listener.formatTime(checkTimeLong > 0 ? checkTimeLong : length / 1000);
            if (toatTimeStr == null) {
                timeCountTV.setText("00:00");
                timingTv.setText("00:00");
            } else {
                timeCountTV.setText("/ " + toatTimeStr);
                timingTv.setText("" + toatTimeStr);
            }
        }

    }

    private MediaPlayer.OnCompletionListener mpCompleListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // At the end of playback, polling stops and the clock and readings jump to the total
            // time and the last sample; the try covers a missing datas array.
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
            handler.removeCallbacks(playR);
            try {
                timingTv.setText(toatTimeStr);
                setRate(datas.length - 1, toatTimeStr);
            } catch (Exception e) {
            }
        }
    };


    private MediaPlayer.OnSeekCompleteListener mpSeekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            // After a seek, the chart and readings jump to the new position at once instead of
            // waiting for the next poll.
            int i = player.getCurrentPosition();
            setRate(i);
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.play) {
            if (player.isPlaying()) {
                pause();
                playBtn.setBackgroundResource(R.drawable.icon_play_start);
            } else {
                // Playback starts only when datas exists, because setRate indexes it on every
                // poll.
                if (datas != null) {
                    play();
                    playBtn.setBackgroundResource(R.drawable.icon_play_stop);
                }
            }
        }
    }

    Runnable playR = new Runnable() {
        @Override
        public void run() {
            // Re-reads the position every 500 ms, matching the 500 ms per entry of datas, and
            // reposts itself until pause or completion removes it.
            int i = player.getCurrentPosition();
            setRate(i);
            handler.postDelayed(playR, 500);
        }
    };

    private void play() {
        player.start();
        // The first update is posted 100 ms after start; later ones follow playR's 500 ms cycle.
        handler.postDelayed(playR, 100);
    }

    private void pause() {
        // pause() is called on the player only while it is playing, while the poll is always
        // cleared, so this is also used to stop the poll before release.
        if (player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(playR);
    }

    private void setRate(int time) {
        // Example: 61500 ms moves the chart to 61500, shows formatTime(61) and reads entry 123
        // (61500 / 500).
        mPlaydemoView.setTime(time);
        String das = Listener.formatTime(time / 1000);
        timingTv.setText(das);
        setRate(time / 500, das);
    }

    private void setRate(int i, String time) {
        timingTv.setText(time);
        // Indices outside datas update only the clock, leaving the last heart-rate and contraction
        // readings on screen.
        if (i < datas.length && i >= 0) {
            Listener.TimeData data = datas[i];
            // Heart rates outside 50..210 show the no-data string: 0 or 240 do, while 50 and 210
            // still show as numbers.
            if (data.heartRate < 50 || data.heartRate > 210) {
                rateTv.setText(getString(R.string.data_none));
            } else {
                rateTv.setText(String.valueOf(data.heartRate));
            }
            tocoTv.setText(String.valueOf(data.tocoWave));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pause() clears playR before stop and release, so the poll cannot read from a released
        // player.
        if (player != null) {
            pause();
            player.stop();
            player.release();
        }
        // Stops the score polling timer and drops any queued tick.
        stopTimer();
        // Stops the doctor audio ticker and releases the doctor player.
        onDestroyPlayer();
    }

    private void refreshBottomStateAndTitle() {

        // Without a request on the record, a low automatic score prompts the user to ask for an
        // interpretation; with one, only the bottom bar's opacity changes.
        if (!mRemoteRecord.hasAsk()) {
            String askTitle = "";
            if (LoginManager.getInstance().mMotherInfo != null && !"-1".equals(LoginManager.getInstance().mMotherInfo.usableCount)) {
                int hasUserCount = Integer.parseInt(LoginManager.getInstance().mMotherInfo.usableCount) - hasAskCount;
                if (hasUserCount > 0) {
                    askTitle = "提交专家解读(剩" + hasUserCount + "次)";
                }
            }

            // score arrives as a string; Integer.parseInt throws NumberFormatException on a
            // non-numeric value.
            int score = 0;
            if (mRecordFScoreData != null) {
                score = Integer.parseInt(mRecordFScoreData.score);
            }

            // The tip appears for automatic scores below 8, so 7 shows it and 8 does not.
            if (mRecordFScoreData != null && score < 8) {
                new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), (v) -> {
                }, (v) -> {
                }).setSureBtnText("我知道了").setContent("本次评分较低，为了胎儿健康，建议发起专家解读！").hideCancel().show(Gravity.BOTTOM);
            }

        } else {
            int score = 0;
            if (mRemoteRecord.autoScore != null && mRemoteRecord.autoScore.param != null) {
                // Reads mRecordFScoreData, which initScoreInfo copied from this same
                // autoScore.param.
                score = Integer.parseInt(mRecordFScoreData.score);
            }

            // The bar is half-transparent when there is no score or no reply yet, and fully opaque
            // only with both.
            if (score == 0) {
                //没有报告过滤查看事件
                refreshBar(0.5f);
            } else if (mRemoteRecord.replyDate == null) {
                //没有交单的不能进入查看事件
                refreshBar(0.5f);
            } else {
                refreshBar(1);
            }
        }
        int hasAsk = mRemoteRecord.hasAsk;
    }

    /**
     * 操作校验点击
     */
    private void authAlertOperateClick() {
        // score stays 0 when there is no record or no automatic score, which blocks report viewing
        // in the branch below.
        int score = 0;
        if (mRemoteRecord != null && mRemoteRecord.autoScore != null && mRemoteRecord.autoScore.param != null) {
            score = Integer.parseInt(mRecordFScoreData.score);
        }
        final float timeLong = mRemoteRecord.timeLong;
        if (mRemoteRecord.hasAsk()) {
            if (mRemoteRecord.replyDate != null) {
                // With a reply but a score of 0, the tap does nothing.
                if (score == 0) {
                    //没有报告不能进入查看事件
                } else {

                    //查看报告事件
                    int reportIndex = UserInfoManager.getReportIndex(this);
                    Log.e("reportIndex", "onOperateClick: " + reportIndex);
                    // A stored report preference of 1 opens ReportAct; any other value opens
                    // YxzReportActivity.
                    if (reportIndex == 1) {
                        jumpHorReport();
                    } else {
                        jumpReport();
                    }


                }
            } else {
                int hasReport = mRemoteRecord.hasReport;

                // hasReport 4 gets the cannot-interpret message; any other value gets the
                // please-wait message, and both dialogs re-fetch the record when confirmed.
                if (hasReport == 4) {
                    String content = "专家对您的监护数据无法进行解读和分析，为了胎儿健康,建议重新监护";
                    new YxzContentDialog(DskAnalysisActivity.this, (v) -> {
                        //重新请求数据
                        initScoreInfo(true);
                    }).setContent(content).show(Gravity.BOTTOM);

                } else {
                    String content = "专家解读中,请耐心等待,报告生成后需由专家校对后方可查看，请耐心等待3~10分钟";
                    new YxzContentDialog(DskAnalysisActivity.this, (v) -> {
                        //重新请求数据
                        initScoreInfo(true);
                    }).setContent(content).show(Gravity.BOTTOM);

                }
            }
        } else {
            // Sessions under 1200 seconds (20 minutes) get a warning, e.g. 900 s; the dialog's
            // sure button is labelled cancel, and its cancel callback, labelled continue, still
            // submits through onOperateClick.
            if (timeLong < 1200) {
                new TipDialog(DskAnalysisActivity.this, (v) -> {
                }, (v) -> {
                    onOperateClick();
                }).setSureBtnText("取消").setCancelBtnText("继续提交").setContent("本次监护时长不足20分钟，不能发起专家解读，建议重新监护。").show(Gravity.BOTTOM);
            } else {
                onOperateClick();
            }
        }
    }

    private void onOperateClick() {
        // Without a request on the record, the user's quota decides between confirming, buying and
        // submitting; with one, a report screen opens.
        if (!mRemoteRecord.hasAsk()) {
            int hasUserCount = 0;
            // Missing mother info or a missing count is treated as 0, which leads to the purchase
            // offer.
            if (LoginManager.getInstance().mMotherInfo == null || LoginManager.getInstance().mMotherInfo.usableCount == null) {
                hasUserCount = 0;
            } else {
                // usableCount is parsed as given, without subtracting hasAskCount.
                hasUserCount = Integer.parseInt(LoginManager.getInstance().mMotherInfo.usableCount);
            }

            // Order matters: "-1" is checked before zero, so e.g. 3 submits directly, 0 offers a
            // purchase and -1 asks for confirmation first.
            if (LoginManager.getInstance().mMotherInfo != null && "-1".equals(LoginManager.getInstance().mMotherInfo.usableCount)) {
                new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), (v) -> {
                    //发起咨询
                    doAskApply();
                }, (v) -> {
                }).setSureBtnText("确定").setCancelBtnText("取消").setContent("是否发起专家解读？").show(Gravity.BOTTOM);
            } else if (hasUserCount == 0) {
                new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), (v) -> {
                    goBuy();
                }, (v) -> {
                }).setSureBtnText("去购买").setCancelBtnText("取消").setContent("当前专家解读剩余次数为0，需购买专家解读权益后才能发起。").show(Gravity.BOTTOM);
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

    private void jumpHorReport() {
        // Both report screens receive the same extras and the record through the Application
        // instance; only the target class differs.
        Application.getInstance().mRemoteRecord = mRemoteRecord;
        Intent intent = new Intent(this, ReportAct.class);
        intent.putExtra("id", recordId);
        intent.putExtra("length", length);
        intent.putExtra("timeL", DateTimeUtil.getTime(Integer.parseInt(String.valueOf(mRemoteRecord.timeLong))));
        intent.putExtra("beginL", DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate, "yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("recordPath", fRecordPath);
        intent.putExtra("fhrPath", fFhrPath);
        intent.putExtra("hasReport", String.valueOf(mRemoteRecord.hasReport));
        startActivity(intent);
    }

    private void jumpReport() {
        Application.getInstance().mRemoteRecord = mRemoteRecord;
        Intent intent = new Intent(this, YxzReportActivity.class);
        intent.putExtra("id", recordId);
        intent.putExtra("length", length);
        intent.putExtra("timeL", DateTimeUtil.getTime(Integer.parseInt(String.valueOf(mRemoteRecord.timeLong))));
        intent.putExtra("beginL", DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate, "yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("recordPath", fRecordPath);
        intent.putExtra("fhrPath", fFhrPath);
        intent.putExtra("hasReport", String.valueOf(mRemoteRecord.hasReport));
        startActivity(intent);
    }

    /**
     * buy service
     */
    private void goBuy() {
        Intent intent = new Intent(this, BuyServiceAct.class);
        startActivity(intent);
    }

    /**
     * 发起专家解读
     */
    private void doAskApply() {

        showProgressHUD(this, "处理中");
        // The progress HUD is dismissed in onCompleted or onError; onNext only reports the result.
        MineApiProvider.getInstance().doAskMore(Application.userToken(), recordId, "", "1", "1", new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                Toast.makeText(DskAnalysisActivity.this, "发起失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResponse sessionResponse) {
                // On success the record is marked as asked locally and the bar refreshed without a
                // re-fetch; otherwise the server's message is shown.
                if (sessionResponse.isSuccess()) {
                    Toast.makeText(DskAnalysisActivity.this, "发起成功，请耐心等待解读结果", Toast.LENGTH_SHORT).show();
                    mRemoteRecord.hasAsk = 1;
                    hasAskCount++;

                    refreshBottomStateAndTitle();
                } else {
                    Toast.makeText(DskAnalysisActivity.this, sessionResponse.msg, Toast.LENGTH_SHORT).show();

                }
            }

        });
    }

    /**
     * 发送音频聊天对话
     */
    private void shareMusic() {
        // Relative paths are rewritten in place into absolute URLs; later calls skip this because
        // the path then starts with "http".
        if (!mRemoteRecord.audioPath.startsWith("http")) {
            if (mRemoteRecord.audioPath.startsWith("/")) {
                // A leading slash is dropped so the base is not doubled, e.g. "/a/b.mp3" becomes
                // base + "a/b.mp3".
                mRemoteRecord.audioPath = "https://md.host.example/" + mRemoteRecord.audioPath.substring(1);
            } else {
                mRemoteRecord.audioPath = "https://md.host.example/" + mRemoteRecord.audioPath;
            }
            // fhrPath is rewritten only inside this branch, that is, only when audioPath was
            // relative.
            if (mRemoteRecord.fhrPath.startsWith("/")) {
                mRemoteRecord.fhrPath = "https://md.host.example/" + mRemoteRecord.fhrPath.substring(1);
            } else {
                mRemoteRecord.fhrPath = "https://md.host.example/" + mRemoteRecord.fhrPath;
            }

        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_mini);
        // The title uses the record's gestational age text, falling back to the week stored by
        // UserInfoManager.
        String mTitle = "" + (mRemoteRecord.gestAgeText != null ? mRemoteRecord.gestAgeText : UserInfoManager.getBirthWeek(DskAnalysisActivity.this));
        String mContent = "安心听，宝贝的第一心跳守护者。";
        String musicUrl = mRemoteRecord.audioPath;
        ShareUtils.sendMusicToWeiXinOs11(this, mTitle, mContent, musicUrl, bitmap, 0);

    }


    /**
     * 分享路径
     */
    private void shareWebUrl() {
        // When ShareUtils.checkWeixinApp returns true, the chart image is shared instead and the
        // link is not sent.
        if (ShareUtils.checkWeixinApp(this)) {
            shareMonitorLine();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_mini);

        String realName = LoginManager.getInstance().mMotherInfo != null ? LoginManager.getInstance().mMotherInfo.realName : "";
        String mTitle = "" + (mRemoteRecord.gestAgeText != null ? realName + mRemoteRecord.gestAgeText : realName + UserInfoManager.getBirthWeek(DskAnalysisActivity.this));
        String mContent = "安心听，宝贝的第一心跳守护者。";
        // The shared link is built from the record's shareId.
        String url = "https://m.share.example/index.html?shareId=" + mRemoteRecord.shareId;
        ShareUtils.sendWebUrlToWeiXin(this, mTitle, mContent, url, bitmap, 0);

    }

    /**
     * 分享全部图
     */
    private void shareMonitorLine() {
        // The chart is switched into capture drawing only around the screenshot, then restored.
        mPlaydemoView.switchDrawState(true);
        float pageHeightDp = 54;
        int pageHeight = DensityUtil.dip2px(pageHeightDp);
        int totalMinute = (int) mRemoteRecord.timeLong / 60;
        // Capture height per minute: timeLong 1200 s gives 20 minutes, 20 * 3 + 6 = 66 pages, so
        // 66 * dip2px(54) pixels.
        int pageCount = (int) (totalMinute * 3 + 6);
        Bitmap bitmap = SimpleUtils.shotScrollView(mPlaydemoView, pageCount * pageHeight);
        mPlaydemoView.switchDrawState(false);

        // The image is sent directly only when both checks allow it; otherwise it is saved to the
        // gallery under a millisecond-timestamp name.
        if (ShareUtils.checkAndroidNotBelowN() && !ShareUtils.checkToastWeixinApp(this, false)) {
            ShareUtils.sendImageToWeiXinOs11(this, bitmap, 0);
            return;
        }
        String tag = System.currentTimeMillis() + ".jpg";
        boolean isSuccess = SimpleUtils.saveImageToGallery(this, bitmap, tag);
        if (isSuccess) {
            Toast.makeText(this, "已保存至系统相册", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Created on the thread that builds the activity, so timer ticks sent from the Timer thread
     * are handled on the UI thread; posted runnables such as playR run their own code and never
     * reach handleMessage.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.e("handleMessage: 定时刷新" + tickCount);
            switch (msg.what) {
                case SCOREREFRESH:

                    tickCount++;
                    // 180 ticks at one per second give a silent re-fetch every three minutes.
                    if (tickCount >= 3 * 60) {
                        tickCount = 0;
                        initScoreInfo(false);
                    }
                    break;
            }
        }
    };

    private void stopTimer() {
        // Stopping is permanent for this instance, because a cancelled Timer throws
        // IllegalStateException if scheduled again.
        if (timeThread != null) {
            timeThread.stopSelf();
        }
    }


    /**
     * The thread only schedules the Timer, which runs on its own background thread, so run returns
     * right after scheduling.
     */
    private class TimeThread extends Thread {
        Timer timer;
        TimerTask timerTask;

        public TimeThread() {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(SCOREREFRESH);

                }
            };
        }

        @Override
        public void run() {
            // First tick at once, then one every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }

        /**
         * Removing pending SCOREREFRESH messages keeps an already queued tick from counting toward
         * a fetch after stopping.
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

    private void doctorVoicePlay() {
        // The reply section is shown only for a non-empty reply path; otherwise it stays hidden.
        if (mRemoteRecord != null && mRemoteRecord.docrotReplyVideo != null && !StringTools.isEmptyString(mRemoteRecord.docrotReplyVideo)) {
            initDoctorPlay();
            findViewById(R.id.doctor_video).setVisibility(View.VISIBLE);
            doctorImage = findViewById(R.id.doctor_play_btn);
            doctorImage.setOnClickListener((view) -> {
                updateDoctorVoicePlay();
            });
        } else {
            findViewById(R.id.doctor_video).setVisibility(View.GONE);
        }
    }


    private MediaPlayer doctorPlay;
    /**
     * Gates taps on the reply button until onPrepared confirms the current player is ready.
     */
    private boolean doctorPrepared;

    private void initDoctorPlay() {
        doctorPlay = new MediaPlayer();
        // Cleared before the asynchronous prepare, so taps are ignored until the stream is ready.
        doctorPrepared = false;
        doctorPlay.setOnPreparedListener(doctorPreparedListener);
        doctorPlay.setOnCompletionListener(doctorCompleListener);
        doctorPlay.setOnSeekCompleteListener(doctorSeekListener);
        // The reply path is appended to a fixed base URL and passed through AppConfig.hostUrl.
        String videoPath = AppConfig.hostUrl("https://md.host.example/" + mRemoteRecord.docrotReplyVideo);

        try {
            doctorPlay.setDataSource(this, Uri.parse(videoPath));
            // Prepared in the background; the time is shown once the stream is ready.
            doctorPlay.prepareAsync();
        } catch (IOException e) {
            // An IOException from setDataSource is only logged; the player never becomes prepared,
            // so taps keep doing nothing.
            e.printStackTrace();
        }


    }

    private void updateDoctorVoicePlay() {
        // Taps before preparation are ignored.
        if (!doctorPrepared) {
            return;
        }
        if (doctorPlay.isPlaying()) {
            doctorPlay.pause();
            doctorImage.setBackgroundResource(R.drawable.dsk_icon_play);
            mVoiceWaveView.stop();
        } else {
            // Pauses the recording playback through onClick, so only one player sounds at a time.
            if (player.isPlaying()) {
                onClick(playBtn);
            }
            doctorPlay.start();
            doctorImage.setBackgroundResource(R.drawable.dsk_icon_pause);
            mVoiceWaveView.start();
            // Starts the once-per-second refresh of the reply time label.
            audioRunnable();
        }

    }


    private MediaPlayer.OnCompletionListener doctorCompleListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // At the end of the reply, the icon resets, the label shows the final time and the
            // wave stops.
            doctorImage.setBackgroundResource(R.drawable.icon_play_start);
            setDoctorTime(mediaPlayer);
            mVoiceWaveView.stop();

        }
    };

    private MediaPlayer.OnPreparedListener doctorPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Compared with the current doctorPlay, so a callback from a replaced player cannot
            // mark the new one as ready.
            doctorPrepared = mediaPlayer == doctorPlay;
            setDoctorTime(mediaPlayer);
        }

    };

    private void setDoctorTime(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            // Shows the current position when it is above 0, else the total: 0 ms before start
            // shows the full length, and 95000 ms shows formatTime(95).
            int totalDuration = mediaPlayer.getDuration();
            int duration = mediaPlayer.getCurrentPosition();
            if (duration > 0) {
                totalDuration = duration;
            }
            String audioTime = Listener.formatTime(totalDuration / 1000);
            LogUtils.e("setDoctorTime: " + toatTimeStr);
            ((TextView) findViewById(R.id.doctor_audio_time)).setText(audioTime);
        }
    }

    private MediaPlayer.OnSeekCompleteListener doctorSeekListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            // Refreshes the label after a seek and removes the pending time refresh.
            setDoctorTime(mediaPlayer);
            handler.removeCallbacks(updateSeekBarRunnable);
        }
    };
    private Handler audioHandler = new Handler(Looper.getMainLooper());


    private void initAudioView() {

    }

    private void playAudio() {

    }

    protected void onDestroyPlayer() {
        // The time refresh is removed before release; after release doctorPlay is null, and
        // setDoctorTime ignores null.
        if (doctorPlay != null) {

            handler.removeCallbacks(updateSeekBarRunnable);
            doctorPlay.release();
            doctorPlay = null;
        }
    }


    /**
     * Updates the label, then reposts itself through updateSeekBarRunnable every 1000 ms until the
     * seek listener or onDestroyPlayer removes it.
     */
    private void audioRunnable() {
        setDoctorTime(doctorPlay);
        handler.postDelayed(updateSeekBarRunnable, (long) 1000);
    }


    /**
     * A single Runnable instance, so the same object that is posted can be removed by
     * removeCallbacks.
     */
    private final Runnable updateSeekBarRunnable = this::audioRunnable;
}
