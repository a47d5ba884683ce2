/*
 * Shows the automatic score of one remote monitoring record and plays back its heart-rate trace
 * and audio. onCreate binds the views, then initData reads the record id and authPermission leads
 * to initScoreInfo, which fetches the record into mRemoteRecord. downloadFileAndSkip then makes
 * sure the heart-rate and audio files sit in FileUtils.Download_Path, downloading both in turn
 * when either is missing, before initDataFhr builds the player, score panel and comment panel.
 * During playback the MediaPlayer, the datas sample array and the playR poller work together, and
 * setRate maps a millisecond position to a sample index. The bottom button offers, or opens, an
 * expert interpretation, depending on hasAsk, hasReport and the mother profile's usableCount.
 */
package com.taltavel.app.doctor;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.yixiaozu.R;
import com.elnovo.yixiaozu.ShareUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.taltavel.app.model.LoginManager;
import com.taltavel.app.utils.PermissionUtils;
import com.taltavel.app.vc.detail.YxzPlayActivity;
import com.taltavel.app.vc.record.YxzScoreDescActivity;
import com.taltavel.app.vc.report.ReportAct;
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
import com.taltavel.model.RemoteRecord;
import com.taltavel.net.AppConfig;
import com.taltavel.net.MineApiProvider;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;
import com.taltavel.widget.TipDialog;

import java.io.File;
import java.util.List;

import rx.Observer;

public class YxzAiDetailActivity extends BaseAct implements View.OnClickListener {

    /**
     * Created in initPlay once the record files are ready. jumpScoreVC, jumpHorPlayView,
     * jumpDoAskInfo and onClick call isPlaying on it, so they rely on initDataFhr having run.
     */
    private MediaPlayer player;
    private ImageView playBtn;
    private TextView rateTv;
    private TextView tocoTv;
    private TextView timingTv;
    private TextView totalTime;
    private PlaydemoView mPlaydemoView;
    /**
     * Samples built by DateTimeUtil.getDatas in initPlay. setRate reads them by index, using
     * playback milliseconds divided by 500.
     */
    private Listener.TimeData[] datas;
    /**
     * Formatted total duration. It stays "00:00" until initPlay formats tmLong, and onCompletion
     * shows it as the final time.
     */
    private String toatTimeStr = "00:00";
    private ScrollView scrollView;
    /**
     * Set only from a successful fetch in initScoreInfo. Most handlers dereference it without a
     * null check.
     */
    private RemoteRecord mRemoteRecord;
    private String mCommentContent;
    private String mCommentTime;
    private String recordId;
    private RecordFScore mRecordFScoreData;
    /**
     * Directory holding both record files. fAudioPath and fFhrPath hold bare file names inside it,
     * and consumers join them as new File(fRecordPath, name).
     */
    private String fRecordPath = null;
    /**
     * Record length in seconds. initPlay multiplies it by 1000 to compare it with the audio
     * duration in milliseconds.
     */
    private int checkTimeLong = 0;
    private String fFhrPath = null;
    private String fAudioPath = null;
    /**
     * Playback length in milliseconds used to build datas. jumpReport also forwards it.
     */
    private int length = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        Window window = this.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yxz_ai_detail);
        ImmersionBar.with(this)
                .statusBarColor(R.color.autoScore_bar)
                .init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));
        // initUI registers click handlers that read fields only when tapped. Wiring them before
        // any data exists is therefore fine, as long as nobody taps before the record loads.
        initUI();
        initData();
        // Binds tipImage, which initScoreImage fills and the score-question button toggles. The
        // lambda in initUI reads the field at click time, so binding it here, after the listener
        // was set, still works.
        initTipView();
        AppConfig.hasSkip = false;
        ActivityStack.getActivityStack().pushActivity(this);
    }

    private void initIntent() {
        fRecordPath = getIntent().getStringExtra("recordPath");
        fAudioPath = getIntent().getStringExtra("audioPath");
        fFhrPath = getIntent().getStringExtra("fhrPath");
        checkTimeLong = getIntent().getIntExtra("tmLong", 0);
    }

    /**
     * When lacksPermissions returns true for the two storage permissions, the record is fetched at
     * once. Otherwise the fetch happens right away only if AppConfig.skipPermissions is set; if
     * not, XXPermissions asks for both permissions and fetches only when every one is granted.
     */
    private void authPermission() {
        if (PermissionUtils.lacksPermissions(YxzAiDetailActivity.this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        })) {
            initScoreInfo(false);
        } else {
            if (AppConfig.skipPermissions) {
                initScoreInfo(false);
                return;
            }
            XXPermissions.with(this)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // On a partial grant the system permission page opens for the granted
                            // list, and the record is not fetched from this callback.
                            if (!all) {
                                Toast.makeText(YxzAiDetailActivity.this, "获取部分权限成功，请手动授予权限", Toast.LENGTH_LONG).show();
                                XXPermissions.startPermissionActivity(YxzAiDetailActivity.this, permissions);
                                return;
                            }
                            initScoreInfo(false);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                Toast.makeText(YxzAiDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(YxzAiDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                            }
                            // Whatever the value of never, the permission settings page opens and
                            // no fetch is made.
                            XXPermissions.startPermissionActivity(YxzAiDetailActivity.this, permissions);

                        }
                    });
        }
    }

    private void initShowData(RemoteRecord mRemoteRecord) {
        // A thin pass-through: all loading work happens in downloadFileAndSkip.
        downloadFileAndSkip(mRemoteRecord);
    }


    /**
     * The parameter shadows the field. The first two blocks read this.mRemoteRecord and the rest
     * reads the parameter, which onNext passes as the same object. The HUD shown below is
     * dismissed on a local hit, on either download failure, or after both downloads succeed.
     */
    private void downloadFileAndSkip(RemoteRecord mRemoteRecord) {
        showProgressHUD(YxzAiDetailActivity.this, "数据加载中...");
        // Takes the first recordScore entry as the expert comment and formats its createTm as a
        // timestamp. recordScore must be non-null whenever the record is.
        if (this.mRemoteRecord != null && this.mRemoteRecord.recordScore.size() > 0) {
            mCommentContent = this.mRemoteRecord.recordScore.get(0).remark;
            mCommentTime = DateTimeUtil.getFormatCurrentTime(String.valueOf(this.mRemoteRecord.recordScore.get(0).createTm), "yyyy-MM-dd HH:mm:ss");
        }

        // When autoScore is absent, mRecordFScoreData stays null, and initScoreImage then shows
        // the incomplete-data state.
        if (this.mRemoteRecord != null && this.mRemoteRecord.autoScore != null) {
            mRecordFScoreData = this.mRemoteRecord.autoScore.param;
        }

        //相对路径补全为完整地址
        if (!mRemoteRecord.audioPath.startsWith("http")) {
            // Only audioPath is tested. When it is relative, both paths get the same base prefix,
            // so fhrPath is expected to be relative too. For example, "rec/a.mp3" becomes the
            // prefix followed by "rec/a.mp3".
            mRemoteRecord.audioPath = "https://files.example/" + mRemoteRecord.audioPath;
            mRemoteRecord.fhrPath = "https://files.example/" + mRemoteRecord.fhrPath;
        }
        fRecordPath = FileUtils.Download_Path;
        checkTimeLong = (int) mRemoteRecord.timeLong;
        // The split on "?" drops any query string before the file name is taken. A signed URL
        // ending "a.wav?sig=1" is therefore stored under a name built from "…/a.wav" alone.
        String audioId = FileUtils.getFileNameFromPath(mRemoteRecord.audioPath.split("\\?")[0]);
        String fhrid = FileUtils.getFileNameFromPath(mRemoteRecord.fhrPath.split("\\?")[0]);
        File dirFile = new File(FileUtils.Download_Path);
        File file = new File(FileUtils.Download_Path, fhrid);
        File file1 = new File(FileUtils.Download_Path, audioId);
        // Only bare names are kept here. The full local path is always rebuilt from fRecordPath
        // plus this name.
        fAudioPath = audioId;
        fFhrPath = fhrid;
        //本地存在，则直接使用本地播放
        if (FileUtils.isLocalFile(file) && FileUtils.isLocalFile(file1)) {
            dismissProgressHUD();
            initDataFhr();
            return;
        }
        // The downloads are chained: the audio starts only after the heart-rate file succeeds. A
        // failure at either step just dismisses the HUD, and main_content_view stays hidden
        // because only initDataFhr makes it visible.
        DownloadUtil.get().download(mRemoteRecord.fhrPath, FileUtils.Download_Path, fhrid, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                DownloadUtil.get().download(mRemoteRecord.audioPath, FileUtils.Download_Path, audioId, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        dismissProgressHUD();
                        // run() moves to the UI thread before initDataFhr touches views. The
                        // local-hit branch above calls initDataFhr directly instead.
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

    private void run() {
        // Inside the anonymous Runnable, run() refers to the Runnable's own method. It calls
        // initDataFhr once and does not recurse into the outer run().
        YxzAiDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initDataFhr();
            }
        });
    }

    private void initDataFhr() {
        // initPlay must come first: it sets toatTimeStr and datas, which initCommentView and the
        // playback controls read.
        initPlay();
        // Reads the same first recordScore entry as downloadFileAndSkip, so the comment fields are
        // filled whichever path reached here.
        if (mRemoteRecord != null && mRemoteRecord.recordScore.size() > 0) {
            mCommentContent = mRemoteRecord.recordScore.get(0).remark;
            mCommentTime = DateTimeUtil.getFormatCurrentTime(String.valueOf(mRemoteRecord.recordScore.get(0).createTm), "yyyy-MM-dd HH:mm:ss");
        }
        initScoreView();
        initCommentView();
        // The main content is revealed only after the score, comment and player sections are
        // populated.
        findViewById(R.id.main_content_view).setVisibility(View.VISIBLE);
    }

    private void initUI() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_basetitle_cetener);
        tvTitle.setText("悦心AI智能评分");
        timingTv = findViewById(R.id.time);
        mPlaydemoView = findViewById(R.id.playdemoView);
        playBtn = findViewById(R.id.play);
        playBtn.setOnClickListener(this);
        rateTv = findViewById(R.id.fhr);
        tocoTv = findViewById(R.id.tv_toco);
        // These handlers use mRemoteRecord and player when tapped, and both are set only after the
        // record has loaded.
        findViewById(R.id.icon_share_image).setOnClickListener((view) -> shareMonitorLine());
        findViewById(R.id.doView).setOnClickListener((view) -> authAlertOperateClick());
        findViewById(R.id.btn_score_qtn).setOnClickListener((view) -> onSlideViewButtonClick(tipImage));
        findViewById(R.id.btn_image).setOnClickListener((view) -> jumpHorPlayView());
        findViewById(R.id.score_desc_view).setOnClickListener((view) -> jumpScoreVC());
        scrollView = findViewById(R.id.main_content_view);
        // Scroll changes recolour the header texts through scrollViewListener.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollViewListener(scrollY);
            }
        });
    }

    private void scrollViewListener(int scrollY) {
        // The header turns white once scrollY passes 300 px above the top of
        // play_view_time_content. For example, with a top of 900, any scrollY above 600 switches
        // it, and scrolling back to 600 or less restores the dark colours.
        int heightL = findViewById(R.id.play_view_time_content).getTop();
        if (scrollY > heightL - 300) {
            ((TextView) findViewById(R.id.tv_play_title)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(R.id.time_info_date)).setTextColor(getResources().getColor(R.color.white));
        } else {
            ((TextView) findViewById(R.id.tv_play_title)).setTextColor(getResources().getColor(R.color.text_color));
            ((TextView) findViewById(R.id.time_info_date)).setTextColor(getResources().getColor(R.color.text_gblack_color));

        }
    }

    //跳转到评分项说明页面
    private void jumpScoreVC() {
        // Pausing also removes the pending playR poll, and the icon is reset so it matches the
        // stopped state when the user returns.
        if (player.isPlaying()) {
            pause();
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
        }
        startActivity(new Intent(this, YxzScoreDescActivity.class));
    }

    //跳转到横屏页面
    private void jumpHorPlayView() {
        // The record object is shared through the Application instance, alongside the intent
        // extras below.
        Application.getInstance().mRemoteRecord = mRemoteRecord;
        if (player.isPlaying()) {
            pause();
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
        }
        String recordPath = fRecordPath;
        String audioFile = fAudioPath;
        String fhrFile = fFhrPath;
        int duration = checkTimeLong;
        // These defaults are used when no mother profile is loaded.
        String usageAage = "未知";
        String realName = "患者";
        if (LoginManager.getInstance().mMotherInfo != null) {
            usageAage = LoginManager.getInstance().mMotherInfo.age;
            realName = LoginManager.getInstance().mMotherInfo.realName;
        }
        String gestAgeText;
        // The record's own gestation text wins. The profile and then UserInfoManager are only
        // fallbacks.
        if (mRemoteRecord.gestAgeText != null) {
            gestAgeText = mRemoteRecord.gestAgeText;
        } else if (LoginManager.getInstance().mMotherInfo != null) {
            // This fallback reads the mother profile's week when a profile is loaded.
            gestAgeText = LoginManager.getInstance().mMotherInfo.gravidaWeek;
        } else {
            gestAgeText = UserInfoManager.getBirthWeek(this);
        }


        String beginDate = mRemoteRecord.beginDate;
        // fMcount and fmCount both come from mRemoteRecord.fmCount and are sent under the keys
        // "fMcount" and "beatFm".
        String fMcount = String.valueOf(mRemoteRecord.fmCount);
        String mergeFmCount = String.valueOf(mRemoteRecord.mergeFm);
        String fmCount = String.valueOf(mRemoteRecord.fmCount);
        String handCount = String.valueOf(mRemoteRecord.hFmCount);
        Intent intent1 = new Intent(this, YxzPlayActivity.class);
        intent1.putExtra("recordPath", recordPath);
        intent1.putExtra("fAudioFile", audioFile);
        intent1.putExtra("fFhrFile", fhrFile);
        intent1.putExtra("checkDuration", duration);
        intent1.putExtra("userAage", usageAage);
        intent1.putExtra("birthDate", gestAgeText);
        intent1.putExtra("realName", realName);
        intent1.putExtra("beginDate", beginDate);
        intent1.putExtra("fMcount", fMcount);
        intent1.putExtra("mergeFm", mergeFmCount);
        intent1.putExtra("beatFm", fmCount);
        intent1.putExtra("manualFm", handCount);
        startActivity(intent1);
    }

    private void initData() {
        // The id must be stored before authPermission, because the fetch in initScoreInfo sends
        // recordId.
        recordId = getIntent().getStringExtra("id");
        authPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.initUserInfo();
        // refreshBottom does nothing until the record has loaded. On the first resume it is
        // skipped, and onNext calls it again after the fetch.
        refreshBottom();
    }


    private void refreshBottom() {
        // Needs both a mother profile and a loaded record, because the title and dialog logic read
        // from both.
        if (LoginManager.getInstance().motherInfo != null && mRemoteRecord != null) {
            //刷新购买按钮
            refreshBottomStateAndTitle();
        }
    }

    /**
     * showUI only controls whether a HUD is shown before the request. The calls here all pass
     * false.
     */
    private void initScoreInfo(boolean showUI) {
        if (showUI) {
            showProgressHUD(YxzAiDetailActivity.this, "");
        }
        // The progress HUD is dismissed in onCompleted, and in onError together with a message.
        MineApiProvider.getInstance().fetchRecordInfo(Application.userToken(), recordId, true, new Observer<RecordDetailResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                Toast.makeText(YxzAiDetailActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(RecordDetailResponse baseResponse) {
                // A response whose isSuccess is false leaves the content hidden and shows no
                // message.
                if (baseResponse.isSuccess()) {
                    YxzAiDetailActivity.this.mRemoteRecord = baseResponse.data;
                    initShowData(YxzAiDetailActivity.this.mRemoteRecord);
                    refreshBottom();
                }
            }
        });
    }

    ImageView tipImage;

    /**
     * Covers three states. Missing score data gives the placeholder icon, a red theme and a
     * duration-based error text. A score below 8 gives a red theme and the upload-style button,
     * and 8 or more gives a blue theme and the success button.
     */
    private void initScoreImage() {
        RelativeLayout rootView = findViewById(R.id.ai_detail_root);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_00);
        imageView = findViewById(R.id.score_info_img);
        Bitmap bitmapTip = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tip_red_y);
        if (mRecordFScoreData == null) {
            imageView.setImageBitmap(bitmap);
            tipImage.setImageBitmap(bitmapTip);
            rootView.setBackground(getDrawable(R.drawable.bg_ai_gradient));
            ImmersionBar.with(this)
                    .statusBarColor(R.color.autoScore_err_bar)
                    .init();
            findViewById(R.id.score_msg_tip).setVisibility(View.VISIBLE);
            String tipText;
            // The threshold is 20 minutes in seconds: a timeLong of 900 gives 900 < 1200 and picks
            // the short-session text, while 1500 picks the incomplete-data text.
            if (this.mRemoteRecord != null && this.mRemoteRecord.timeLong < 20 * 60) {
                tipText = "本次监护时长未到20分钟，请重做后再次提交。若自觉胎动异常或减少，请立即就医。";
            } else {
                tipText = "本次所提交的胎心监护数据不完整,请重做后再次提交。若自觉胎动异常或减少，请立即就医。";
            }
            ((TextView) findViewById(R.id.tv_error_info)).setText(tipText);
            return;
        }
        // The score arrives as a string, so a non-numeric value throws NumberFormatException here.
        // A value outside 0 to 10 matches no case and keeps the icon_score_00 bitmap decoded
        // above.
        int score = Integer.parseInt(mRecordFScoreData.score);
        if (score < 8) {
            bitmapTip = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tip_red_y);
            rootView.setBackground(getDrawable(R.drawable.bg_ai_gradient));
            ImmersionBar.with(this)
                    .statusBarColor(R.color.autoScore_err_bar)
                    .init();
            findViewById(R.id.doView).setBackgroundResource(R.drawable.btn_bg_gradient_upload);
        } else {
            bitmapTip = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tip_blue_y);
            rootView.setBackground(getDrawable(R.drawable.bg_ai_gradient_blue));
            ImmersionBar.with(this)
                    .statusBarColor(R.color.autoScore_bar)
                    .init();
            findViewById(R.id.doView).setBackgroundResource(R.drawable.btn_bg_gradient_sucess);
        }
        // Each score from 0 to 10 selects its own icon. For example, 7 picks icon_score_7 with the
        // red theme, and 8 picks icon_score_8 with the blue theme.
        switch (score) {
            case 0:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_0);
                break;
            case 1:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_1);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_2);
                break;
            case 3:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_3);
                break;
            case 4:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_4);
                break;
            case 5:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_5);
                break;
            case 6:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_6);
                break;
            case 7:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_7);
                break;
            case 8:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_8);
                break;
            case 9:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_9);
                break;
            case 10:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_score_10);
                break;
        }
        imageView.setImageBitmap(bitmap);
        tipImage.setImageBitmap(bitmapTip);
        // For low scores the error banner appears only when autoScore.success is false and
        // errmsg_text is non-empty. Otherwise the banner is hidden, as it is for scores of 8 and
        // above.
        if (score < 8) {
            if (this.mRemoteRecord != null && this.mRemoteRecord.autoScore != null) {
                this.mRecordFScoreData = this.mRemoteRecord.autoScore.param;
                if (this.mRemoteRecord.autoScore.success == false && !TextUtils.isEmpty(this.mRemoteRecord.autoScore.errmsg_text)) {
                    findViewById(R.id.score_msg_tip).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_error_info)).setText(this.mRemoteRecord.autoScore.errmsg_text);
                    return;
                }
                findViewById(R.id.score_msg_tip).setVisibility(View.GONE);
            }
            return;
        }
        findViewById(R.id.score_msg_tip).setVisibility(View.GONE);
    }

    ImageView imageView;

    private void initScoreView() {
        initScoreImage();
        // With no score data, the whole item breakdown is hidden after initScoreImage has set the
        // error state.
        if (mRecordFScoreData == null) {

            findViewById(R.id.rlv_score_detail).setVisibility(View.GONE);
            return;
        }

        // The five fixed rows are filled in order from items. Rows past the list size are hidden
        // and items past the fifth are never shown, so three items show rows 1 to 3 and hide rows
        // 4 and 5. Each getter receives the row index.
        if (mRecordFScoreData.items.size() > 0) {
            findViewById(R.id.rlv_detail1).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.item_remark1)).setText("[" + mRecordFScoreData.items.get(0).getRemark(0) + "]");
            ((TextView) findViewById(R.id.tv_item_score1)).setText(String.valueOf(mRecordFScoreData.items.get(0).value));
            ((TextView) findViewById(R.id.tv_item_status1)).setText(mRecordFScoreData.items.get(0).getResult(0));
            ((TextView) findViewById(R.id.tv_item_status1)).setTextColor(mRecordFScoreData.items.get(0).getResultColor(this));
        } else {
            findViewById(R.id.rlv_detail1).setVisibility(View.GONE);
        }

        if (mRecordFScoreData.items.size() > 1) {
            findViewById(R.id.rlv_detail2).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.item_remark2)).setText("[" + mRecordFScoreData.items.get(1).getRemark(1) + "]");
            ((TextView) findViewById(R.id.tv_item_score2)).setText(String.valueOf(mRecordFScoreData.items.get(1).value));
            ((TextView) findViewById(R.id.tv_item_status2)).setText(mRecordFScoreData.items.get(1).getResult(1));
            ((TextView) findViewById(R.id.tv_item_status2)).setTextColor(mRecordFScoreData.items.get(1).getResultColor(this));
        } else {
            findViewById(R.id.rlv_detail2).setVisibility(View.GONE);
        }

        if (mRecordFScoreData.items.size() > 2) {
            findViewById(R.id.rlv_detail3).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.item_remark3)).setText("[" + mRecordFScoreData.items.get(2).getRemark(2) + "]");
            ((TextView) findViewById(R.id.tv_item_score3)).setText(String.valueOf(mRecordFScoreData.items.get(2).value));
            ((TextView) findViewById(R.id.tv_item_status3)).setText(mRecordFScoreData.items.get(2).getResult(2));
            ((TextView) findViewById(R.id.tv_item_status3)).setTextColor(mRecordFScoreData.items.get(2).getResultColor(this));
        } else {
            findViewById(R.id.rlv_detail3).setVisibility(View.GONE);
        }

        if (mRecordFScoreData.items.size() > 3) {
            findViewById(R.id.rlv_detail4).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.item_remark4)).setText("[" + mRecordFScoreData.items.get(3).getRemark(3) + "]");
            ((TextView) findViewById(R.id.tv_item_score4)).setText(String.valueOf(mRecordFScoreData.items.get(3).value));
            ((TextView) findViewById(R.id.tv_item_status4)).setText(mRecordFScoreData.items.get(3).getResult(3));
            ((TextView) findViewById(R.id.tv_item_status4)).setTextColor(mRecordFScoreData.items.get(3).getResultColor(this));
        } else {
            findViewById(R.id.rlv_detail4).setVisibility(View.GONE);
        }

        if (mRecordFScoreData.items.size() > 4) {
            findViewById(R.id.rlv_detail5).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.item_remark5)).setText("[" + mRecordFScoreData.items.get(4).getRemark(4) + "]");
            ((TextView) findViewById(R.id.tv_item_score5)).setText(String.valueOf(mRecordFScoreData.items.get(4).value));
            ((TextView) findViewById(R.id.tv_item_status5)).setText(mRecordFScoreData.items.get(4).getResult(4));
            ((TextView) findViewById(R.id.tv_item_status5)).setTextColor(mRecordFScoreData.items.get(4).getResultColor(this));
        } else {
            findViewById(R.id.rlv_detail5).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the expert comment, monitoring time and gestation labels. It dereferences
     * mRemoteRecord, so it must run after a successful fetch.
     */
    private void initCommentView() {
        ((TextView) findViewById(R.id.see_result)).setText(mCommentContent);
        ((TextView) findViewById(R.id.tv_see_time)).setText("解读时间：" + mCommentTime);
        //显示监护时间
        try {
            String time = DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate, "yyyy-MM-dd HH:mm:ss");
            // The end time is beginDate in ms plus timeLong seconds converted to ms. A non-numeric
            // beginDate is swallowed by the catch, leaving both time labels unset.
            long value = Long.parseLong(mRemoteRecord.beginDate) + (mRemoteRecord.timeLong * 1000);
            String checkEndTime = DateTimeUtil.getFormatCurrentTime(String.valueOf(value), "HH:mm:ss");
            ((TextView) findViewById(R.id.score_time)).setText(time);
            ((TextView) findViewById(R.id.time_info_date)).setText("监护时间:" + time);
        } catch (Exception e) {
        }
        // Unlike jumpHorPlayView, this fallback skips the mother profile and goes straight to
        // UserInfoManager.
        String gestAge;
        if (mRemoteRecord.gestAgeText != null) {
            gestAge = mRemoteRecord.gestAgeText;
        } else {
            gestAge = UserInfoManager.getBirthWeek(this);
        }

        String gestAgeStr = "孕" + gestAge;
        ((TextView) findViewById(R.id.score_mather_info)).setText(gestAgeStr);
        // The chart receives the record's start time as well as its samples.
        mPlaydemoView.beginDate = mRemoteRecord.beginDate;
        findViewById(R.id.rlv_result).setVisibility(View.GONE);
        // initPlay has already formatted toatTimeStr by now, so this label shows the real total
        // instead of "00:00".
        totalTime = findViewById(R.id.time_right);
        totalTime.setText("/ " + toatTimeStr);
    }

    /**
     * 与音乐播放有关的
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler serves only to post and cancel playR. Messages of any what value are
            // ignored, and a no-argument Handler runs on the Looper of the thread that creates it,
            // here the main thread.
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };

    private void initPlay() {
        // tmLong is read from the intent only to format the total-time text; without it the text
        // shows checkTimeLong, which downloadFileAndSkip set from the record, as the chart does.
        int tmLong = getIntent().getIntExtra("tmLong", checkTimeLong);
        // A fresh player is created on each call, and initDataFhr is what calls this.
        player = new MediaPlayer();
        player.setOnCompletionListener(mpCompleListener);
        player.setOnSeekCompleteListener(mpSeekListener);
        try {
            // If the audio file is missing, no data source is set and prepare fails into the
            // catch. length then stays at its previous value and rlv_hmBt stays hidden, but the
            // finally block still builds the chart.
            File file = new File(fRecordPath, fAudioPath);
            if (file.exists()) {
                player.setDataSource(file.toString());
            }
            player.prepare();
            length = player.getDuration();
            findViewById(R.id.rlv_hmBt).setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        } finally {
            //音频时长不足监护时长一半时，以监护时长为准
            if (length < checkTimeLong/2*1000) {
                // Worked case: with checkTimeLong 1200, the threshold is 1200/2*1000 = 600000 ms.
                // An audio length of 500000 ms is replaced by 1200000 ms, and integer division
                // gives 1201 the same 600000 threshold.
                length = checkTimeLong*1000;
            }
            datas = DateTimeUtil.getDatas(length, fRecordPath, fFhrPath);
            playBtn.setOnClickListener(this);
            // setRate treats the value reported by the chart as a playback position in
            // milliseconds, the same unit playR passes.
            mPlaydemoView.setNotifycrolledListener((state) -> {
                setRate(state);
            });
            mPlaydemoView.setDatas(datas);
            mPlaydemoView.setMediaPlay(player);
            toatTimeStr = Listener.formatTime(tmLong);
            ((TextView) findViewById(R.id.time_right)).setText("/ " + toatTimeStr);
            timingTv.setText(toatTimeStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId() == R.id.play ? 1 : 0) { // R ids are not constants here
            case 1:
                boolean isPlayStatus = player.isPlaying();
                if (isPlayStatus) {
                    pause();
                    playBtn.setBackgroundResource(R.drawable.icon_play_start);
                } else {
                    // Playback starts only after initPlay has built datas, so a tap before the
                    // record loads does nothing in this branch.
                    if (null != datas) {
                        play();
                        playBtn.setBackgroundResource(R.drawable.icon_play_stop);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 播放
     */
    private void play() {
        // The first poll runs after 100 ms. playR then reposts itself every 500 ms until pause or
        // completion removes it.
        player.start();
        handler.postDelayed(playR, 100);
    }

    /**
     * 暂停
     */
    private void pause() {
        // Calling this while stopped only clears any pending poll.
        if (player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(playR);
    }

    Runnable playR = new Runnable() {
        @Override
        public void run() {
            // Each tick reads the live position and refreshes the chart and labels, then schedules
            // the next tick.
            int current = player.getCurrentPosition();
            setRate(current);

            handler.postDelayed(playR, 500);
        }
    };

    /**
     * 更改界面的文字和波形
     */
    private void setRate(int current) {
        // Example: at 12750 ms the label shows formatTime(12) and the sample index is 12750/500 =
        // 25.
        mPlaydemoView.setTime(current);
        String location = Listener.formatTime(current / 1000);
        int position = current / 500;
        setRate(position, location);
    }

    /**
     * 根据地标来更改数据
     */
    private void setRate(int position, String loc) {
        timingTv.setText(loc);
        // An index outside datas still updates the time label, but it leaves the rate and toco
        // values as they were.
        if (position >= this.datas.length || position < 0) {
            return;
        }
        Listener.TimeData time = this.datas[position];
        // Heart rates from 50 to 210 inclusive are shown as numbers. Others, such as 0, show the
        // data_none string, and toco is shown unfiltered.
        if (time.heartRate >= 50 && time.heartRate <= 210) {
            rateTv.setText(String.valueOf(time.heartRate));
        } else {
            rateTv.setText(getString(R.string.data_none));
        }
        tocoTv.setText(String.valueOf(time.tocoWave));
    }

    private MediaPlayer.OnCompletionListener mpCompleListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
            handler.removeCallbacks(playR);
            try {
                // Shows the last sample with the total time. With an empty array, setRate returns
                // after the label because the index is -1. A null datas throws and the catch skips
                // the update.
                setRate(datas.length - 1, toatTimeStr);
            } catch (Exception ex) {
            }
        }
    };

    private MediaPlayer.OnSeekCompleteListener mpSeekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // After a seek, the display is updated to the new position, even when playback is
            // paused and no poll is running.
            int current = player.getCurrentPosition();
            setRate(current);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // pause removes any queued playR before release, so no poll calls getCurrentPosition
            // on a released player.
            pause();
            player.stop();
            player.release();
        }
    }

    /**
     * 刷新底部文字和状态
     */
    private void refreshBottomStateAndTitle() {
        // The title has three cases. "-1" means unlimited, a positive count shows the remaining
        // number (a usableCount of "3" shows three), and zero, a missing profile or a null count
        // give the plain title. A non-numeric count throws. Once an ask exists, only the view
        // title is used.
        findViewById(R.id.llv_bottom_op).setVisibility(View.VISIBLE);
        String opTitle;
        boolean hasModle = mRemoteRecord.hasAsk();
        String tipText = "-悦心，宝贝的第一心跳守护者。-";
        if (hasModle == false) {
            if (LoginManager.getInstance().mMotherInfo != null) {
                //无限次数
                if ("-1".equals(LoginManager.getInstance().mMotherInfo.usableCount)) {
                    opTitle = "提交专家解读(不限次)";
                } else {
                    int modelCount = LoginManager.getInstance().mMotherInfo.usableCount != null ? Integer.parseInt(LoginManager.getInstance().mMotherInfo.usableCount) : 0;
                    if (modelCount > 0) {
                        opTitle = "提交专家解读(剩" + modelCount + "次)";
                    } else {
                        opTitle = "提交专家解读";
                    }
                }
            } else {
                opTitle = "提交专家解读";
            }
            // A low score without an ask shows an informational dialog and keeps the default tip.
            // onResume calls this, so the dialog reappears on every resume until an ask is made.
            if (this.mRecordFScoreData != null && Integer.parseInt(this.mRecordFScoreData.score) < 8) {
                // Both dialog callbacks are empty, so the dialog only informs. It is attached to
                // whichever activity MyActivityManager reports as current.
                TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), (view -> {

                }), (view -> {

                }));
                tipDialog.setSureBtnText("我知道了").setContent("本次评分较低，为了胎儿健康，建议发起专家解读！").hideCancel().show(Gravity.BOTTOM);
            } else {
                tipText = "-悦心，宝贝的第一心跳守护者-";
            }
        } else {
            opTitle = "查看专家解读";
        }
        ((TextView) findViewById(R.id.bottom_tip)).setText(tipText);
        ((TextView) findViewById(R.id.tv_optitle)).setText(opTitle);
    }

    private void authAlertOperateClick() {
        float timeLong = mRemoteRecord.timeLong;
        // A record with hasReport equal to 1 goes straight to the interpretation page, bypassing
        // the duration and count checks.
        boolean hasReport = mRemoteRecord.hasReport == 1 ? true : false;
        if (hasReport) {
            jumpDoAskInfo();
            return;
        }
        // Example: a timeLong of 1150 is under 1200 and shows the warning. The sure slot carries
        // the cancel label and does nothing, while the cancel slot, labelled continue, goes on to
        // onOperateClick.
        if (timeLong < (20 * 60)) {
            TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), (view -> {

            }), (view -> {
                onOperateClick();
            }));
            tipDialog.setSureBtnText("取消").setCancelBtnText("继续提交").setContent("本次监护时长不足20分钟，不能发起专家解读，建议重新监护。").show(Gravity.BOTTOM);
        } else {
            onOperateClick();
        }
    }

    //操作按钮事件
    private void onOperateClick() {
        // Without an ask, the branch is picked from usableCount. "-1" asks for confirmation, a
        // positive count confirms with that number, and 0 (also used when the profile or count is
        // null) offers purchase. Any other negative value, for example "-2", applies straight
        // away.
        if (mRemoteRecord.hasAsk() == false) {
            int modelCount = 0;
            String usableCount = LoginManager.getInstance().mMotherInfo != null ? LoginManager.getInstance().mMotherInfo.usableCount : null;
            if (usableCount != null) {
                // "-1" is parsed too, but the string check below catches it before the count
                // comparisons.
                modelCount = Integer.parseInt(usableCount);
            }
            if ("-1".equals(usableCount)) {
                TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), (view -> {
                    doAskApply();
                }), (view -> {

                }));
                tipDialog.setSureBtnText("确定").setCancelBtnText("取消").setContent("是否发起专家解读?").show(Gravity.BOTTOM);
            } else {
                if (modelCount > 0) {
                    //剩余次数
                    String tipText = "剩余专家解读" + modelCount + "次，是否继续？";
                    TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), (view -> {
                        doAskApply();
                    }), (view -> {

                    }));
                    tipDialog.setSureBtnText("确定").setCancelBtnText("取消").setContent(tipText).show(Gravity.BOTTOM);
                } else if (modelCount == 0) {
                    TipDialog tipDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), (view -> {
                        goBuy();
                    }), (view -> {

                    }));
                    tipDialog.setSureBtnText("去购买").setCancelBtnText("取消").setContent("当前专家解读剩余次数为0，需购买专家解读权益后才能发起。").show(Gravity.BOTTOM);
                } else {
                    doAskApply();
                }
            }
        } else {
            jumpDoAskInfo();
        }
    }

    private void goBuy() {
        // After the purchase screen closes, onResume reruns the user-info refresh and the
        // bottom-title update.
        startActivity(new Intent(this, BuyServiceAct.class));
    }

    private void doAskApply() {
        showProgressHUD(this, "处理中");
        // Sends recordId with fixed extra arguments. The HUD is cleared in onCompleted or onError.
        MineApiProvider.getInstance().doAskMore(Application.userToken(), recordId, "", "1", "1", new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                Toast.makeText(YxzAiDetailActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    Toast.makeText(YxzAiDetailActivity.this, "发起成功，请耐心等待解读结果", Toast.LENGTH_SHORT).show();
                    // Marks the local record as asked, so the bottom logic and onOperateClick
                    // route to the interpretation page without refetching.
                    YxzAiDetailActivity.this.mRemoteRecord.hasAsk = 1;
                    jumpDoAskInfo();
                } else {
                    // A rejected request shows the server's msg and leaves the record unchanged.
                    Toast.makeText(YxzAiDetailActivity.this, baseResponse.msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void shareMonitorLine() {
        //绘制图片
        mPlaydemoView.switchDrawState(true);
        int pageDpi = DensityUtil.dip2px(54);
        // The capture height allows three 54 dp pages per minute plus six. For example, a timeLong
        // of 1200 gives 20 * 3 + 6 = 66 pages, so the height is 66 times dip2px(54).
        int pageCount = (int) (mRemoteRecord.timeLong / 60 * 3 + 6);
        int pageHeight = pageDpi * pageCount;
        Bitmap bitmap = SimpleUtils.shotScrollView(mPlaydemoView, pageHeight);
        mPlaydemoView.switchDrawState(false);
        // When both ShareUtils checks pass, the bitmap is handed to ShareUtils for sharing.
        // Otherwise it is saved to the gallery under a millisecond-timestamp file name.
        if (ShareUtils.checkAndroidNotBelowN() && !ShareUtils.checkToastWeixinApp(this, false)) {
            ShareUtils.sendImageToWeiXinOs11(this, bitmap, 0);
        } else {
            if (SimpleUtils.saveImageToGallery(this, bitmap, System.currentTimeMillis() + ".jpg")) {
                Toast.makeText(this, "已保存至系统相册", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tracks the tip image's visibility. It starts false, so the first tap shows the image and the
     * next hides it.
     */
    boolean isOpen;

    public void onSlideViewButtonClick(View view) {
        if (isOpen) {
            isOpen = false;
            view.setVisibility(View.INVISIBLE);
        } else {
            isOpen = true;
            view.setVisibility(View.VISIBLE);
        }
    }

    public void initTipView() {
        // Binds the image that initScoreImage fills and onSlideViewButtonClick toggles.
        tipImage = (ImageView) findViewById(R.id.tip_view_show);
    }

    private void jumpReport() {
        // Shares the record through the Application instance and sends the length, formatted
        // duration, start time and file locations as extras.
        Application.getInstance().mRemoteRecord = mRemoteRecord;
        Intent intent1 = new Intent(this, ReportAct.class);
        intent1.putExtra("length", length);
        intent1.putExtra("timeL", DateTimeUtil.getTime(Integer.parseInt(String.valueOf(mRemoteRecord.timeLong))));
        intent1.putExtra("beginL", DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate, "yyyy-MM-dd HH:mm:ss"));
        intent1.putExtra("recordPath", fRecordPath);
        intent1.putExtra("fhrPath", fFhrPath);
        intent1.putExtra("hasReport", String.valueOf(mRemoteRecord.hasReport));
        startActivity(intent1);
    }

    private void jumpDoAskInfo() {
        // Playback is paused first, so audio does not continue behind the next screen.
        if (player.isPlaying()) {
            pause();
            playBtn.setBackgroundResource(R.drawable.icon_play_start);
        }
        Intent intent1 = new Intent(this, ScoreDetailAct.class);
        // Uses the extra keys that initIntent reads, with the directory plus bare file names and
        // the duration in seconds.
        intent1.putExtra("recordPath", FileUtils.Download_Path);
        intent1.putExtra("audioPath", fAudioPath);
        intent1.putExtra("fhrPath", fFhrPath);
        intent1.putExtra("id", recordId);
        intent1.putExtra("checkTime", DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate, "yyyy-MM-dd HH:mm:ss"));
        intent1.putExtra("tmLong", checkTimeLong);
        startActivity(intent1);
    }
}
