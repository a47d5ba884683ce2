/*
 * Shows one recorded monitoring session: it plays the local audio in step with a scrolling trace
 * view, then loads the remote record to fill an automatic score panel, a doctor's remark and a
 * bottom action button. onCreate runs initUI before initData, because initPlay writes into
 * timingTv and mPlaydemoView, which initUI looks up. initPlay builds the MediaPlayer and trace
 * data from intent extras, while initScoreInfo fetches the record; its onNext stores
 * mRemoteRecord, mRecordFScoreData and the remark fields before the view builders read them.
 * Playback progress reaches setRate from the playR loop, from seek completion and from the trace
 * view's scroll callback.
 */
package com.taltavel.doppler.score;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.doppler.HomeTabPresent;
import com.taltavel.doppler.base.BaseAct;
import com.taltavel.doppler.buy.BuyServiceAct;
import com.taltavel.doppler.report.ReportAct;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.RecordDetailResponse;
import com.taltavel.model.RecordFScore;
import com.taltavel.model.RemoteRecord;
import com.taltavel.net.AppConfig;
import com.taltavel.net.MineApiProvider;
import com.taltavel.util.ActivityStack;
import com.taltavel.util.DateTimeUtil;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;
import com.taltavel.view.PlaydemoView;
import com.taltavel.view.TipDialog;
import com.taltavel.view.YZDialog;

import java.io.File;

import rx.Observer;

public class ScoreDetailAct extends BaseAct implements View.OnClickListener {

    /**
     * Shows "elapsed/total" while playing or after a seek, and only the total before playback
     * starts.
     */
    private TextView timingTv;
    /**
     * Built in initPlay from length and the two paths; onClick starts playback only when this is
     * non-null.
     */
    private Listener.TimeData[] datas;
    /**
     * Formatted once in initPlay from the "tmLong" extra and appended to every progress update.
     */
    private String toatTimeStr = "00:00";
    private PlaydemoView mPlaydemoView;
    private  String fRecordPath = null;
    /**
     * Session length in seconds from the "tmLong" extra; it sets the lower bound for length when
     * the audio is short or missing.
     */
    private int checkTimeLong = 0;

    private  String fFhrPath = null;

    private String fAudioPath = null;

    private ImageView playBtn;
    /**
     * Audio duration in milliseconds, raised to checkTimeLong*1000 when too short; it is also
     * passed on to ReportAct.
     */
    private int length = 0;
    private MediaPlayer player;

    private ImageView yzImageView;


    /**
     * Used to post and cancel playR on the main thread; handleMessage acts on no message code.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
            }
        }
    };

    /**
     * 播放完成时执行的动作
     */
    private MediaPlayer.OnCompletionListener mpCompleListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resets the button icon, stops the progress loop and pins the label to "total/total";
            // any exception from the label update is swallowed.
            playBtn.setBackgroundResource(R.drawable.icon_play);
            handler.removeCallbacks(playR);
            try{
                timingTv.setText(toatTimeStr+"/"+toatTimeStr);
            }catch (Exception e){

            }

        }
    };
    /**
     * 进度调整时调用
     */
    private MediaPlayer.OnSeekCompleteListener mpSeekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // After a seek, the trace and the counter are moved to the player's new position.
            int currentPosition = player.getCurrentPosition();
            setRate(currentPosition);
        }
    };

    /**
     * Each run pushes the current position to setRate and then reposts itself 500 ms later, so the
     * loop runs until pause, onCompletion or onDestroy removes it.
     */
    Runnable playR=new Runnable() {
        @Override
        public void run() {
            int currentPosition = player.getCurrentPosition();
            setRate(currentPosition);
            handler.postDelayed(playR,500);
        }
    };

    /**
     * Record id from the "id" extra, used by both the fetch and the doctor-reading request.
     */
    private String id;

    private RemoteRecord mRemoteRecord;
    private String mCommentContent;
    private String mCommentTime;

    /**
     * Comes from autoScore.param and stays null when the record has no autoScore; that hides the
     * score panels and skips the low-score prompt.
     */
    private RecordFScore mRecordFScoreData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_detail);
        ImmersionBar.with(this).statusBarColor(R.color.tab_select_color).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));

        // Order matters: initData reaches initPlay, which needs the views that initUI finds.
        initUI();
        initData();
        AppConfig.hasSkip = false;
        ActivityStack.getActivityStack().pushActivity(this);
    }


    private void initUI() {
        ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText("AI评分及医生判读");
        timingTv=(TextView) findViewById(R.id.time);

        mPlaydemoView = (PlaydemoView) findViewById(R.id.playdemoView);
        yzImageView = (ImageView) findViewById(R.id.icon_yz);
        playBtn=(ImageView)findViewById(R.id.play);
        playBtn.setOnClickListener(this);

        findViewById(R.id.doView).setOnClickListener(v -> onOperateClick());
        findViewById(R.id.doShare).setOnClickListener(v -> shareMonitorLine());

        // The icon pulses from 1.0 to 1.1 and back on both axes; the set runs for 2000 ms and each
        // child animator repeats indefinitely.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(yzImageView,"scaleX",1.0f,1.1f,1.0f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(yzImageView,"scaleY",1.0f,1.1f,1.0f);
        animatorScaleX.setRepeatCount(ValueAnimator.INFINITE);
        animatorScaleY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(2000);
        animatorSet.play(animatorScaleX).with(animatorScaleY);
        animatorSet.start();

        yzImageView.setOnClickListener(v -> {
            new YZDialog().show(getSupportFragmentManager(), "yzImage");
        });
    }

    private void initData() {
        // initPlay only reads the audio and trace extras, so it does not depend on the id read
        // below.
        initPlay();

        id = getIntent().getStringExtra("id");

        // The only caller passes true, so the first load always shows the HUD.
        initScoreInfo(true);

    }

    private void initScoreInfo(boolean showLoading) {
        if (showLoading)
            showProgressHUD(this, "");

        // onNext runs before onCompleted, so the HUD stays up until all views are built from the
        // response.
        MineApiProvider.getInstance().fetchRecordInfo(Application.mUserToken, id, true, new Observer<RecordDetailResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                // The loading HUD is dismissed in onCompleted, and also here on error.
                dismissProgressHUD();
                Toast.makeText(ScoreDetailAct.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                Log.d("Log", String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onNext(RecordDetailResponse response) {
                // When isSuccess is false, nothing is filled in, main_content_view is not made
                // visible and no message is shown.
                if (response.isSuccess()) {
                    mRemoteRecord = response.data;

                    // Only the first recordScore entry is used. With an empty list,
                    // mCommentContent and mCommentTime stay null, and the comment views get null
                    // text.
                    if (mRemoteRecord != null && mRemoteRecord.recordScore.size() > 0) {
                        mCommentContent = mRemoteRecord.recordScore.get(0).remark;
                        mCommentTime = DateTimeUtil.getFormatCurrentTime(String.valueOf(mRemoteRecord.recordScore.get(0).createTm), "yyyy-MM-dd HH:mm:ss");
                    }

                    if (mRemoteRecord != null && mRemoteRecord.autoScore != null) {
                        mRecordFScoreData = mRemoteRecord.autoScore.param;
                    }

                    // 初始化评分界面
                    initScoreView();

                    // 初始化判读界面
                    initCommentView();

                    // 刷新底部按钮与状态
                    refreshBottomStateAndTitle();

                    // 显示主体内容
                    findViewById(R.id.main_content_view).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills five fixed rows. Row n is shown only when items has at least n entries and is then
     * filled from items[n-1]; for example, 3 items show rows 1–3 and hide rows 4 and 5. Items past
     * the fifth are never shown.
     */
    private void initScoreView() {
        if (mRecordFScoreData == null) {
            findViewById(R.id.rlv_score_info).setVisibility(View.GONE);
            findViewById(R.id.rlv_score_detail).setVisibility(View.GONE);
            return;
        }

        ((TextView) findViewById(R.id.tv_score)).setText(mRecordFScoreData.score);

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
     * Called right after initScoreView and assumes mRemoteRecord was set by a successful response.
     */
    private void initCommentView() {
        ((TextView) findViewById(R.id.see_result)).setText(mCommentContent);
        ((TextView) findViewById(R.id.tv_see_time)).setText("判读时间：" + mCommentTime);

        // Treats beginDate as a millisecond count and timeLong as seconds. For example, begin
        // 1,000,000 and timeLong 1200 give an end of 2,200,000, shown as HH:mm:ss. Any parse or
        // format failure leaves tv_tx_time unchanged.
        try {
            String bs = DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate, "yyyy-MM-dd HH:mm:ss");
            long beginTime = Long.parseLong(mRemoteRecord.beginDate);
            long endTime = beginTime + mRemoteRecord.timeLong * 1000;
            String es = DateTimeUtil.getFormatCurrentTime(String.valueOf(endTime), "HH:mm:ss");
            ((TextView) findViewById(R.id.tv_tx_time)).setText("测胎心时间：" + bs + "至" + es);
        } catch (Exception e) {

        }

        // The trace view gets the start date here, after initPlay has already given it its data
        // and player.
        mPlaydemoView.beginDate = mRemoteRecord.beginDate;

        // The doctor-result block appears only when at least one score entry exists.
        findViewById(R.id.rlv_result).setVisibility(mRemoteRecord.recordScore.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the audio location and session length from the intent and prepares the player
     * synchronously on the calling thread.
     */
    private void initPlay() {
        fRecordPath = getIntent().getStringExtra("recordPath");
        fAudioPath = getIntent().getStringExtra("audioPath");
        fFhrPath = getIntent().getStringExtra("fhrPath");
        checkTimeLong = getIntent().getIntExtra("tmLong", 0);
        player = new MediaPlayer();
        player.setOnCompletionListener(mpCompleListener);
        player.setOnSeekCompleteListener(mpSeekListener);
        try {
            // If the file is missing, no data source is set and prepare throws, so length stays 0
            // and rlv_hmBt stays hidden.
            File audioFile = new File(fRecordPath, fAudioPath);
            if (audioFile.exists())
            {
                player.setDataSource(audioFile.toString());
            }
            player.prepare();
            length = player.getDuration();//获取音频的时间
            findViewById(R.id.rlv_hmBt).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.d("ex", String.valueOf(e.getLocalizedMessage()));
        } finally {
            // Integer division: with checkTimeLong = 1201 the threshold is 600*1000 = 600,000 ms,
            // so audio of 500,000 ms is replaced by 1,201,000.
            if(length<checkTimeLong/2*1000){
                length=checkTimeLong*1000;
            }

            // Kept in finally so the trace data and total label are set even when audio setup
            // fails.
            datas = DateTimeUtil.getDatas(length, fRecordPath, fFhrPath);
            mPlaydemoView.setNotifycrolledListener(time -> setRate(time));
            mPlaydemoView.setDatas(datas);
            mPlaydemoView.setMediaPlay(player);
            // Reads "tmLong" again, the same value as checkTimeLong; formatTime takes seconds
            // here, as it does in setRate.
            toatTimeStr = Listener.formatTime(getIntent().getIntExtra("tmLong", 0));
            timingTv.setText(toatTimeStr);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.play:
                // Toggles playback; the icon always shows the action the next tap will perform.
                if(player.isPlaying()){
                    pause();
                    playBtn.setBackgroundResource(R.drawable.icon_play);
                }else {
                  if(null!=datas){
                      play();
                      playBtn.setBackgroundResource(R.drawable.icon_pause);
                  }
                }
                break;
            default:
                break;
        }
    }
    /**
     * The first progress tick comes after 100 ms, and playR keeps a 500 ms cadence from then on.
     */
    private void play(){
        player.start();
        handler.postDelayed(playR,100);
    }
    /**
     * The callback is removed even if the player was not playing, so the loop cannot outlive a
     * pause.
     */
    private void pause(){
        if(player.isPlaying()){
            player.pause();
        }
        handler.removeCallbacks(playR);
    }

    /**
     * current is in milliseconds; 65,432 becomes formatTime(65) for the label, while the trace
     * view gets the raw value.
     */
    private void setRate(int current) {
        mPlaydemoView.setTime(current);
        String tmStr = Listener.formatTime(current/1000);
        timingTv.setText(tmStr+"/"+toatTimeStr);

    }

    @Override
    protected void onDestroy() {
        // pause stops playR first, so the loop does not query a released player.
        super.onDestroy();
        if(player!=null){
            pause();
            try {
                // stop can throw IllegalStateException, for instance when prepare failed, so it is
                // caught and release still runs.
                player.stop();
            } catch (IllegalStateException e) {
                Log.d("ex", String.valueOf(e.getLocalizedMessage()));
            }
            player.release();
        }
    }

    /**
     * 刷新底部按钮与状态
     */
    private void refreshBottomStateAndTitle() {
        findViewById(R.id.llv_bottom_op).setVisibility(View.VISIBLE);

        int btnBgId = -1;
        String titleStr = "";
        String btnTitle = "";

        // Not yet asked: the button offers a doctor reading. Asked but no score entries: a waiting
        // state. Asked with entries: hasReport 3, 2 or 1 selects the button text, and any other
        // value shows a disabled, empty button.
        if (!mRemoteRecord.hasAsk()) {
            // 发起医生判读，评分较低时弹窗提醒
            if (mRecordFScoreData != null && Integer.parseInt(mRecordFScoreData.score) < 8) {
                new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), view -> {
                }, view -> {
                }).setSureBtnText("我知道了")
                        .setContent("本次评分较低，为了胎儿健康，请务必发起医生判读！")
                        .hideCancel().show(Gravity.BOTTOM);
                titleStr = "本次评分较低，为了胎儿健康，请务必发起医生判读！";
            } else {
                titleStr = "";
            }
            btnTitle = "发起医生判读";
            btnBgId = R.drawable.bg_bluethooth;
        } else {
            if (!mRemoteRecord.recordScore.isEmpty()) {
                findViewById(R.id.icon_yz).setVisibility(View.VISIBLE);
                if (mRemoteRecord.hasReport == 3) {
                    titleStr = "";
                    btnTitle = "生成医用监护报告";
                    btnBgId = R.drawable.bg_bluethooth;
                } else if (mRemoteRecord.hasReport == 2) {
                    titleStr = "报告需由医生校对后方可查看，请耐心等待15-30分钟";
                    btnTitle = "报告已生成 ，等待医生校对";
                    btnBgId = R.drawable.bg_blueth_dis;
                } else if (mRemoteRecord.hasReport == 1) {
                    titleStr = "";
                    btnTitle = "查看医用监护报告";
                    btnBgId = R.drawable.bg_bluethooth;
                } else {
                    // hasReport 4 also hides the bottom bar and sets all margins of the main
                    // content to zero.
                    if (mRemoteRecord.hasReport == 4) {
                        findViewById(R.id.llv_bottom_op).setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.main_content_view).getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        findViewById(R.id.main_content_view).setLayoutParams(layoutParams);
                    }

                    titleStr = "";
                    btnTitle = "";
                    btnBgId = R.drawable.bg_blueth_dis;
                }
            } else {
                titleStr = "请耐心等待5-10分钟";
                btnTitle = "医生判读中";
                btnBgId = R.drawable.bg_blueth_dis;
            }
        }

        // Every branch above assigns btnBgId, so the initial -1 never reaches this call.
        findViewById(R.id.doView).setBackgroundResource(btnBgId);

        // The tip line is hidden whenever the chosen text is empty.
        findViewById(R.id.bottom_tip).setVisibility(titleStr.length() <= 0 ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.bottom_tip)).setText(titleStr);
        ((TextView) findViewById(R.id.tv_optitle)).setText(btnTitle);
    }

    /**
     * Uses the same hasAsk test as refreshBottomStateAndTitle. Once asked, a tap always opens
     * ReportAct, whatever hasReport is.
     */
    private void onOperateClick() {
        if (!mRemoteRecord.hasAsk()) {
            // usableCount is parsed as an int. Zero or a negative count other than -1 leads to the
            // purchase dialog; -1 or a positive count leads to the confirmation showing that
            // number.
            int remainCount = Integer.parseInt(HomeTabPresent.mMotherInfo.usableCount);
            if (remainCount <= 0 && remainCount != -1) {
                // 显示购买服务提示对话框
                TipDialog dialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(),
                        view -> goBuy(), view -> {
                });
                dialog.setSureBtnText("去购买");
                dialog.setCancelBtnText("取消");
                dialog.setContent("当前医生判读剩余次数为0，需购买医生判读权益后才能发起。");
                dialog.show(Gravity.BOTTOM);
            } else {
                // 显示服务确认对话框
                String msg = "剩余医生判读" + remainCount + "次，是否继续？";
                TipDialog dialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(),
                        view -> doAskApply(), view -> {
                });
                dialog.setSureBtnText("确定");
                dialog.setCancelBtnText("取消");
                dialog.setContent(msg);
                dialog.show(Gravity.BOTTOM);
            }
        } else {
            // The full record is handed over through the Application instance, and derived values
            // go as extras.
            Application.getInstance().mRemoteRecord = mRemoteRecord;
            Intent intent = new Intent(this,ReportAct.class);
            intent.putExtra("length", this.length);
            // timeLong is converted to int through its string form before DateTimeUtil.getTime.
            intent.putExtra("timeL", DateTimeUtil.getTime(Integer.parseInt(String.valueOf(mRemoteRecord.timeLong))));
            intent.putExtra("beginL", DateTimeUtil.getFormatCurrentTime(mRemoteRecord.beginDate, "yyyy-MM-dd HH:mm:ss"));
            intent.putExtra("recordPath", fRecordPath);
            intent.putExtra("fhrPath", fFhrPath);
            intent.putExtra("hasReport", String.valueOf(mRemoteRecord.hasReport));
            startActivity(intent);
        }
    }

    private void goBuy() {
        Intent intent = new Intent(this, BuyServiceAct.class);
        startActivity(intent);
    }

    /**
     * On success, this sets hasAsk to 1 locally and redraws the bottom bar without refetching the
     * record.
     */
    private void doAskApply() {
        showProgressHUD(this, "处理中");
        MineApiProvider.getInstance().doAsk(Application.mUserToken, id, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                Toast.makeText(ScoreDetailAct.this, "发起失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    Toast.makeText(ScoreDetailAct.this, "发起成功，请耐心等待判读结果", Toast.LENGTH_SHORT).show();

                    mRemoteRecord.hasAsk = 1;

                    refreshBottomStateAndTitle();
                } else {
                    // On failure, the server's message text is shown as it came.
                    Toast.makeText(ScoreDetailAct.this, response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * switchDrawState(true) is set just before the capture and turned off right after, so the
     * capture uses that draw mode.
     */
    private void shareMonitorLine() {
        mPlaydemoView.switchDrawState(true);

        int itemH = DensityUtil.dip2px(54);
        // Capture height in pixels: with timeLong 1200, 1200/60*3+6 = 66 rows of 54 dp each.
        int fullTotalHei = (int) ((mRemoteRecord.timeLong / 60) * 3 + 6) * itemH;
        Bitmap bitmap = SimpleUtils.shotScrollView(mPlaydemoView, fullTotalHei);

        mPlaydemoView.switchDrawState(false);

        // The file name is the current time in milliseconds plus ".jpg", and the toast reports
        // whether the save succeeded.
        boolean ok = SimpleUtils.saveImageToGallery(this, bitmap, System.currentTimeMillis() + ".jpg");
        if (ok) {
            Toast.makeText(this, "已保存至系统相册", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
