/*
 * Runs a pressure-driven bear game screen: it starts, pauses and ends a round on the
 * BearSurfaceView, feeds it readings from EventBus events, and uploads the result. Type 2 is the
 * stress variant, which must inflate the device through a timed two-step command sequence before
 * play; the other types run a countdown that calibrates a low-strength baseline instead. A
 * main-thread Handler sequences the inflation steps, the per-second inflation countdown and the
 * record lookup that leads to the score dialog. Flags such as areadyAir, isAirOFF and
 * isNormalPress are shared by the click handlers, the alarm events and the runnables, and decide
 * which action is allowed next.
 */
package com.selviro.ysframework.ui.game.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.AppConstant;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.bean.AlarmBean;
import com.selviro.ysframework.bean.BaseDrillParam;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.LoadGameRecordApi;
import com.selviro.ysframework.http.api.SaveRecordGameApi;
import com.selviro.ysframework.http.kfq.api.ConsumableUseApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.other.AppSPUtils;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.CommandUtils;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.UserSPUtils;
import com.selviro.ysframework.other.event.MessageEvent;
import com.selviro.ysframework.ui.common.dialog.DrillCountDownDialog;
import com.selviro.ysframework.ui.game.bean.GameSettingBean;
import com.selviro.ysframework.ui.game.bean.SettingBean;
import com.selviro.ysframework.ui.game.dialog.bear.BearLevelDialog;
import com.selviro.ysframework.ui.game.dialog.bear.BearNormalDialog;
import com.selviro.ysframework.ui.game.help.BearDialogHelper;
import com.selviro.ysframework.ui.game.util.GameSoundUtils;
import com.selviro.ysframework.ui.game.view.BearSurfaceView;
import com.selviro.ysframework.ui.game.view.SharkSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launched through start(), whose extras initData reads back; the game view reports progress
 * through MmkCallBack, and device data arrives through onMessageEvent.
 */
public final class BearGameActivity extends AppActivity {

    private final int PRESSURE_ANOMALY = 100235;

    private static final String TAG = "BearFruitGameActivity";
    TextView tvTime, tvScoreNow;
    ImageView bearDelete, bearCup;
    TextView bearInflate,bearLevel;
    ImageView bearSetting;
    Button bearPause;
    BearSurfaceView mmkGame;


    private static final int BLUETOOTH_DISCONNECT_CLOSE_MACHIE=1004;
    BearNormalDialog normalTipsDialog;
    GameSettingBean gameSettingBean = null;
    /**
     * Start and end timestamps are both taken from TimeUtils.getNowMills(), so each date/time pair
     * holds the same millisecond value and is uploaded as a string.
     */
    long mStartDrillDate;
    long mStartDrillTime;
    long mEndDrillDate;
    long mEndDrillTime;
    /**
     * Highest strength seen while the game runs unpaused; it is reset on each first start and
     * capped at 150 when uploaded.
     */
    int mMaxStrength;

    // 接收参数
    int mGameType;
    BaseDrillParam mDrillParam;

    /**
     * Puts the game type under "type" and the drill parameters under "data"; initData reads these
     * exact keys, so both must be kept in step.
     */
    public static void start(Context context, int type, BaseDrillParam drillParam) {
        Intent intent = new Intent(context, BearGameActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", drillParam);
        context.startActivity(intent);

    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig().navigationBarColor(R.color.black);
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_bear_activity;
    }

    @Override
    protected void initView() {
        tvTime = (TextView) findViewById(R.id.time);
        tvScoreNow = (TextView) findViewById(R.id.score_now);

        bearDelete = (ImageView) findViewById(R.id.bear_delete);
        bearPause = (Button) findViewById(R.id.bear_pause);
        bearCup = (ImageView) findViewById(R.id.iv_bear_cup);
        bearInflate = (TextView) findViewById(R.id.iv_bear_inflate);
        bearLevel = (TextView) findViewById(R.id.iv_bear_level);
        bearSetting = (ImageView) findViewById(R.id.iv_bear_setting);
        mmkGame = (BearSurfaceView) findViewById(R.id.mmk_game);

        setOnClickListener(bearPause, bearDelete, bearSetting, bearInflate, bearCup, bearLevel);
    }

    @Override
    protected void initData() {
        // mDrillParam is only read in updateScore, where its project and scheme codes go into the
        // saved record.
        mGameType = getInt("type");
        mDrillParam = (BaseDrillParam) getSerializable("data");

        settingBean = AppSPUtils.readGameSetting(false);
        // Falls back to a SettingBean built with all three flags true when nothing has been saved.
        if (settingBean == null) {
            settingBean = new SettingBean(true, true, true);
        }

        GameSoundUtils.init(this);
        if (settingBean.getMusicOpen()) {
            GameSoundUtils.startMusic(settingBean);
        }
        gameSettingBean = UserSPUtils.readUserGameSetting();
        // On the first stress game the inflation guide is shown once; the cleared flag is
        // persisted in onDestroy.
        if (isStressType() && gameSettingBean.isFristBear()) {
            getDialogHelper().showInflate();
            gameSettingBean.setFristBear(false);
        }
        // 不是加压项目默认打开
        if(!isStressType()){
            areadyAir=true;
            bearInflate.setVisibility(View.GONE);
        }
        initMMKClick();

        // 切换到趣味游戏
        if (!isStressType()) {
            CommandUtils.sendSwitchTypeProject("55555");
        } else {
            CommandUtils.sendSwitchMode("");
        }
        // With no stored level this also opens the level dialog through the level view's click.
        initLevel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Pressing start or pause first needs a chosen level and no inflation in progress.
        if (id == R.id.bear_pause) {
            if (AppSPUtils.readGameLevel(mGameType) == 0) {
                showLevelDialog();
                return;
            }
            if (!isContinue()) {
                return;
            }

            // Running with the game paused resumes the game, but only once inflation is done;
            // running and not paused stops it and offers resume or settling the score.
            if (mmkGame.isRunState()) {// 运行中，可以切换启动和暂停
                if (mmkGame.isPause()) {

                    if (!areadyAir) {//没充气
                        getDialogHelper().showInflate();
                        return;
                    }
                    // For the stress type startTraining(false) re-runs the inflation sequence
                    // rather than unpausing at once; the game unpauses when that sequence
                    // finishes.
                    startTraining(false);
                    // 有效状态
                    setMyClickable(false);
                } else {

                    stopTraining();

                    getDialogHelper().showTrainPause(new BearNormalDialog.INormaiDialog() {
                        @Override
                        public void leftClick(View view, Dialog dialog) {
                            startTraining(false);
                            dialog.dismiss();
                        }

                        @Override
                        public void rightClick(View view, Dialog dialog) {
                            //结算分数
                            showGameOver(0);
                        }
                    });
                }
            } else {// 未运行，点击后只能进入启动

                if (!areadyAir) {//没充气
                    getDialogHelper().showInflate();
                    return;
                }

                if(initLevel()){
                    showDialog();

                    // A new round first registers consumable use, code "30" for the stress type
                    // and "20" otherwise, and the round starts only inside its callback.
                    ConsumableUseApi.useConsumable(this, isStressType() ? "30" : "20", dto -> {

                        hideDialog();

                        DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();

                        // A null device or a lease count of -1 means no limit; 0 aborts the start
                        // with a tip; any other count is reduced by one, for example 3 becomes 2.
                        if (deviceInfo == null || deviceInfo.getLeaseCount() == -1) {
                            // 不限制
                        } else if (deviceInfo.getLeaseCount() == 0) {
                            DialogUtils.showTip(getContext(), R.string.lease_remaining_number_not_enough);
                            return;
                        } else {
                            deviceInfo.setLeaseCount(deviceInfo.getLeaseCount()-1);
                        }

                        setMyClickable(false);
                        if (isStressType()) {
                            startTraining(true);
                        } else {
                            // Non-stress games clear the old samples and set isCountDown so that
                            // 2008 readings are collected during the countdown dialog instead of
                            // driving the game.
                            mJdValueList.clear();
                            isCountDown = true;

                            CommandUtils.sendDrillStatus(true);

                            new DrillCountDownDialog.Builder(getContext())
                                    .addOnDismissListener(dialog -> {

                                        CommandUtils.sendDrillStatus(false);

                                        isCountDown = false;

                                        // 倒计时期间采集值的平均值作为最低力度
                                        int tempAll = 0;
                                        // Integer average of the collected samples; readings 20,
                                        // 30 and 41 give 91 / 3 = 30, and an empty list leaves the
                                        // low strength unchanged.
                                        for (Integer value : mJdValueList) {
                                            tempAll += value;
                                        }

                                        if (!mJdValueList.isEmpty()) {
                                            mmkGame.setLowStrength(tempAll / mJdValueList.size());
                                        }
                                        startTraining(true);
                                    })
                                    .setListener((dialog2, timeLeft) -> {
                                        if (settingBean.getSoundOpen()) {
                                            GameSoundUtils.playCountDownSound(settingBean);
                                        }
                                    }).show();

                        }

                    });
                }
            }
        } else if (id == R.id.bear_delete) {
            //训练中退出结算时间和分数

            if (mmkGame.getTime() > 0 && mmkGame.isRunState()) {

                getDialogHelper().showfinishTrain(new BearNormalDialog.INormaiDialog() {
                    @Override
                    public void leftClick(View view, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightClick(View view, Dialog dialog) {
                        isClose=true;
                        showGameOver(0);
                        dialog.dismiss();
                    }
                });
            } else {
                finish();
            }
        } else if (id == R.id.iv_bear_setting) {
            getDialogHelper().showSetting(settingBean, mGameType);
        } else if (id == R.id.iv_bear_inflate) {
            if (AppSPUtils.readGameLevel(mGameType) == 0) {
                showLevelDialog();
                return;
            }
            if (!isContinue()) {
                return;
            }
            // Re-arms alarm handling before inflating manually.
            isNormalPress = true;
            startCommond();

        } else if (id == R.id.iv_bear_cup) {
            getDialogHelper().showRank(mGameType);

        } else if (id == R.id.iv_bear_level) {
            showLevelDialog();
        }
    }

    public boolean isDrilling(){
        return mmkGame.isRunState();
    }
    /**
     * Returns false and opens the level dialog when no level is stored (0), so callers can stop a
     * start until a level is picked.
     */
    private boolean initLevel() {
        int bearLevelNum = AppSPUtils.readGameLevel(mGameType);
        updateLevelIcon(bearLevelNum);
        if (bearLevelNum == 0) {
            bearLevel.callOnClick();
            return false;
        }else{
            return true;
        }
    }

    /**
     * Level 1 gets the low icon; any other non-zero value, including negative ones, gets the high
     * icon.
     */
    private void updateLevelIcon(int bearLevelNum) {
        int levelRec = R.drawable.ic_bear_level;
        if (bearLevelNum == 0) {
            levelRec = R.drawable.ic_bear_level;
        } else if (bearLevelNum == 1) {
            levelRec = R.drawable.ic_bear_low_level;
        } else {
            levelRec = R.drawable.ic_bear_height_level;
        }
        bearLevel.setBackground(ResourceUtils.getDrawable(levelRec));
    }

    private void initMMKClick() {
        // The game view's callbacks are handed to the UI thread before touching views, so they may
        // arrive on another thread.
        mmkGame.setMmkCallBack(isStressType(), new BearSurfaceView.MmkCallBack() {
            @Override
            public void countdown(String names) {
                // 倒计时
                BearGameActivity.this.runOnUiThread(() -> {
                    tvTime.setText(names);
                });


            }

            @Override
            public void score(int speed) {
                // 实时分数
                if (speed != 0) {
                    if (settingBean.getSoundOpen()) {
                        GameSoundUtils.playSound(settingBean);
                    }
                }
                BearGameActivity.this.runOnUiThread(() -> {
                    tvScoreNow.setText(speed + "");
                });

            }

            @Override
            public void end() {
                LogUtils.d("BearGame:End");

                // 结束
                BearGameActivity.this.runOnUiThread(() -> {
                    //结算分数
                    showGameOver(0);
                });
            }

            // The view asks for air through this callback; for the stress type that restarts the
            // inflation sequence.
            @Override
            public void air() {
                startTraining(false);
            }
        });
    }

    /**
     * isFirst resets the round timing, strength peak and level and starts the view; otherwise only
     * the stress type re-inflates. Nothing happens when MyUtils.checkConnect fails.
     */
    private void startTraining(boolean isFirst) {
        if (!MyUtils.checkConnect(getContext())) {
            return;
        }

        // Marks the pause button as playing for a new round or when the view is already running.
        bearPause.setSelected(isFirst || mmkGame.isRunState());
        // 启动
        if (isFirst) {
            mStartDrillDate = TimeUtils.getNowMills();
            isClose = false;
            mMaxStrength = 0;
            mStartDrillTime = TimeUtils.getNowMills();
            mmkGame.setLevel(AppSPUtils.readGameLevel(mGameType));
            mmkGame.initStart();
            mmkGame.setPause(false);
        } else {
            if (isStressType()) {
                startCommond();
            }
        }

        // Non-stress games have no inflation step, so they unpause here and tell the device that a
        // drill is active.
        if(!isStressType()){
            mmkGame.setPause(false);
            CommandUtils.sendDrillStatus(true);
        }


        isNormalPress = true;
    }

    /**
     * Step index for startCommondrunable: 0 sends the GBQF command, 1 starts inflating.
     */
    int startCommondrunableNum = 0;

    /**
     * Restarts the sequence at step 0 and resets the two-minute timer that sets mIsAirInflation;
     * removing it first keeps a single pending timer.
     */
    private void startCommond() {


        startCommondrunableNum = 0;
        handler.post(startCommondrunable);
        handler.removeCallbacks(mIsAirInflationRun);
        handler.postDelayed(mIsAirInflationRun, 120000);
    }

    Runnable startCommondrunable = new Runnable() {
        @Override
        public void run() {

            // Step 0 sends its command only when the network reports connected, then schedules
            // step 1 after 300 ms; step 1 sends AIRTOFIVE, pauses the game and starts the
            // per-second countdown.
            switch (startCommondrunableNum) {
                case 0:
                    if (NetworkUtils.isConnected()) {
                        BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.GBQFCommand);
                        LogUtils.d("关闭气阀");
                    }
                    startCommondrunableNum = 1;
                    handler.postDelayed(startCommondrunable, 300);
                    break;
                case 1:
                    BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.AIRTOFIVE);
                    isAirOFF = true;
                    // Countdown length in seconds: 10 in debug builds, 15 otherwise.
                    airnumber = AppConfig.isDebug() ? 10 : 15;
                    mmkGame.setPause(true);
                    handler.post(mIsAirOFFRun);

                    closeLoading();
                    normalTipsDialog = new BearNormalDialog.Builder(BearGameActivity.this).setText("").build();
                    normalTipsDialog.show();
                    // The dialog starts at 15 even when airnumber is 10; mIsAirOFFRun updates it
                    // on each tick.
                    normalTipsDialog.setContent(!mmkGame.isRunState(), 15, mmkGame.isRunState());
                    LogUtils.e("冲气50");

                    break;
            }
        }
    };

    /**
     * Set when the player quits mid-round and passed to the grade dialog through showScore.
     */
    private boolean isClose = false;
    /**
     * Gates the alarm dialogs: the first leak or overpressure alarm clears it, so repeated alarms
     * raise no further dialogs until it is set again.
     */
    private boolean isNormalPress = true;
    /**
     * True once inflation has finished; the pause button refuses to start or resume without it.
     */
    private boolean areadyAir = false;

    /**
     * stopClose runs first, so the inflation countdown and timers are cancelled before the stop
     * command goes out.
     */
    private void stopTraining() {
        stopClose();
        // 停止
        if (isStressType()) {
            BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.STOPCommand);
        } else {
            CommandUtils.sendDrillStatus(false);
        }

        mmkGame.setPause(true);


    }

    /**
     * True while inflation is running; it blocks start, pause and inflate through isContinue and
     * stops low readings from re-triggering inflation.
     */
    public boolean isAirOFF = false;

    /**
     * Only logs and refuses while inflating; no dialog is shown to the user.
     */
    private boolean isContinue() {

        if (isAirOFF) {
            LogUtils.e("请" + airnumber + "s后再操作");
            return false;
        }
        return true;
    }

    /**
     * Every call goes through BearDialogHelper.getInstance(this); onDestroy drops that instance.
     */
    public BearDialogHelper getDialogHelper(){
        return BearDialogHelper.getInstance(this);
    }


    int gameScore;
    long gameTime;

    /**
     * Besides showing the grade, this ends the round through errorClose, so the next press of the
     * pause button starts a fresh round.
     */
    public void showScore(int speed, int maxSpeed, boolean isMax,boolean isClose) {
        getDialogHelper().showGrade(speed, maxSpeed, isMax,isClose);

        setMyClickable(true);

        errorClose();
    }

    /**
     * Starts the best-record lookup, whose reply shows the grade dialog, and in parallel uploads
     * this round's record.
     */
    public void showGameOver(int kind) {
        queryRecord();
        updateScore(kind);
    }

    public int airnumber = 15;


    /**
     * Created during activity construction, so it runs on the main thread; every runnable in this
     * class is posted here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_RANK_SCORE:
                    int bestScore = 0;
                    if (msg.obj != null) {
                        bestScore = (int) msg.obj;
                    }
                    // A tie counts as a new best: score 120 against best 120 passes true, and 119
                    // passes false.
                    if (bestScore > mmkGame.getScore()) {
                        showScore(mmkGame.getScore(), bestScore, false,isClose);
                    } else {
                        showScore(mmkGame.getScore(), bestScore, true,isClose);
                    }
                    break;
                case NEED_FINISH:
                    finish();
                    break;
            }
        }
    };

    public void closeLoading() {
        if (normalTipsDialog != null && normalTipsDialog.isShowing()) {
            normalTipsDialog.dismiss();
        }
    }

    /**
     * Dims disabled buttons to half alpha; null views are skipped.
     */
    public void setMyClickable(boolean isClick) {
        View[] views = {bearSetting, bearCup, bearInflate,bearLevel};
        for (View btn : views) {
            if (btn != null) {
                if (!isClick) {
                    btn.setClickable(false);
                    btn.setAlpha(0.5f);
                } else {
                    btn.setClickable(true);
                    btn.setAlpha(1);
                }
            }
        }

    }

    /**
     * Forces the view out of the running state and clears the inflation state, which lets the next
     * start be treated as a new round.
     */
    private void errorClose() {
        mmkGame.setRunState(false);
        LogUtils.e("runState调用了暂停状态");
        setMyClickable(true);
        stopClose();
    }

    /**
     * Shares its value with BLUETOOTH_DISCONNECT_CLOSE_MACHIE, but only this constant is checked
     * in handleMessage.
     */
    private static final int GET_RANK_SCORE = 1004;

    private void queryRecord() {
        Message message = handler.obtainMessage();
        // Defaults the best score to 0, so the grade still shows when no record comes back.
        message.obj = 0;
        message.what = GET_RANK_SCORE;

        EasyHttp.post(MMkSdkManager.getInstance()).api(new LoadGameRecordApi(mGameType, false)).request(new HttpCallback<HttpData<List<LoadGameRecordApi.Bean>>>(null) {
            @Override
            public void onSucceed(HttpData<List<LoadGameRecordApi.Bean>> result) {

                // Only the first record's score is used as the best.
                if (result.getData() != null && result.getData().isEmpty() == false) {
                    message.obj = result.getData().get(0).getTbidocmentscoreValue();
                }

            }

            @Override
            public void onEnd(Call call) {
                // onEnd sends the message whether or not data arrived, so the grade dialog always
                // follows the request.
                handler.sendMessage(message);
            }
        });
    }

    private static final int NEED_FINISH = 111;
    private static final int NOT_NEED_FINISH = 0;

    public void updateScore(int kind) {
        // 此次没有分数，不进行后台数据保存
        if (mmkGame.getTime() <= 0) {
            // 不做上传分数，但是还需要退出
            if (kind == NEED_FINISH) {
                handler.sendEmptyMessage(NEED_FINISH);
            }
            return;
        }

        gameTime = mmkGame.getTime();
        gameScore = mmkGame.getScore();

        UserInfoBean bean = LoginUtils.readUserInfo();
        int usrid = bean.getDocmentidx();
        // The cast applies to AMOUNT_TIME before the division by 1000.
        int officialOlx = (int) SharkSurfaceView.AMOUNT_TIME / 1000;

        int recordTime = (int) mmkGame.getTime();

        String startDate = String.valueOf(mStartDrillDate);
        String startTime = String.valueOf(mStartDrillTime);
        mEndDrillDate = TimeUtils.getNowMills();
        mEndDrillTime = TimeUtils.getNowMills();
        String endDate = String.valueOf(mEndDrillDate);
        String endTime = String.valueOf(mEndDrillTime);
        // The peak strength is capped at 150: a peak of 180 is stored as 150.
        int usePressure = Math.min(mMaxStrength, 150);

        String machineSettingSign = UserSPUtils.getDeviceParam();
        // drillParameter is always an empty JSON object.
        String drillParameter = GsonUtils.toJson(new HashMap());

        HashMap<String, String> map = new HashMap<>();
        map.put("strength", String.valueOf(usePressure));
        String drillData = GsonUtils.toJson(map);

        HashMap<String, Object> map3 = new HashMap<>();
        map3.put("usernick", bean.getUsernick());
        map3.put("userphone", bean.getPersonphone());

        map3.put("docmentrecordlongtime", recordTime + "");
        map3.put("docmentrecorddatetime", mEndDrillDate + "");

        String docmentExtendInfo = GsonUtils.toJson(map3);


        // mmkGame.getLastTime() <= 0 is passed as a flag, and the score kind is taken from the
        // game type.
        EasyHttp.post(this).api(new SaveRecordGameApi(usrid, mDrillParam.getProjectKind(), mDrillParam.getProjectTypeId(),
                        Long.parseLong(mDrillParam.getProjectCode()), mDrillParam.getDrillName(), officialOlx, recordTime,
                        startDate, startTime, endDate, endTime,
                        mDrillParam.getSchemeCode(), mDrillParam.getSchemeStageCode(), mDrillParam.getSchemeStageProjectCode(),
                        mDrillParam.getSchemeTcocomparitionCode(), mmkGame.getLastTime() <= 0, 0L, machineSettingSign, drillParameter, drillData, gameScore, MyUtils.getGameScoreKind(mGameType), docmentExtendInfo))
                .request(new HttpCallback<HttpData<SaveRecordGameApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SaveRecordGameApi.Bean> data) {
                        // With NEED_FINISH the screen closes only after a successful save.
                        if (kind == NEED_FINISH) {
                            handler.sendEmptyMessage(NEED_FINISH);
                        }
                    }
                });


    }

    /**
     * Inflation state is reset only for the stress type; the pressed state and both timers are
     * cleared for every type.
     */
    private void stopClose() {
        isNormalPress = false;
        if (isStressType()) {
            areadyAir = false;
            isAirOFF = false;
            airnumber = 0;
            mIsAirInflation = false;
        }
        bearPause.setSelected(false);
        handler.removeCallbacks(mIsAirOFFRun);
        handler.removeCallbacks(mIsAirInflationRun);
    }

    boolean mIsAirInflation = false;
    /**
     * Sets mIsAirInflation two minutes after inflation begins, which allows a low 2004 reading to
     * start inflation again.
     */
    Runnable mIsAirInflationRun = new Runnable() {
        @Override
        public void run() {
            mIsAirInflation = true;
        }
    };

    /**
     * Ticks once per second while isAirOFF holds; from 15 it reaches 0 after 15 ticks, and the
     * next run finishes inflation.
     */
    Runnable mIsAirOFFRun = new Runnable() {
        @Override
        public void run() {
            if (airnumber > 0 && isAirOFF) {
                airnumber--;
                if (normalTipsDialog != null && normalTipsDialog.isShowing()) {
                    normalTipsDialog.setContent(!mmkGame.isRunState(), airnumber, mmkGame.isRunState());
                }
                LogUtils.e(airnumber + "s等待充气完成");
                handler.postDelayed(mIsAirOFFRun, 1000);
            } else {
                normalTipsDialog.dismiss();
                LogUtils.e("充气完成");
                // On the first stress press a start guide is shown, and the ready state is set
                // only when the user closes it; later presses switch to it at once.
                if (gameSettingBean.isFristBearPress()) {
                    getDialogHelper().showStartTrain(new BearNormalDialog.CancelClick() {
                        @Override
                        public void cancelCallback(View view, Dialog dialog) {
                            // 响应用户关闭动画
                            areadyAir = true;
                            isAirOFF = false;
                            mmkGame.setPause(false);
                            handler.removeCallbacks(mIsAirOFFRun);
                            dialog.dismiss();
                        }
                    });

                    gameSettingBean.setFristBearPress(false);
                } else {
                    // 响应用户关闭动画
                    areadyAir = true;
                    isAirOFF = false;
                    mmkGame.setPause(false);
                    handler.removeCallbacks(mIsAirOFFRun);
                }

            }
        }
    };
    /**
     * 是否是倒计时
     */
    private boolean isCountDown = false;

    /**
     * Samples gathered during the countdown; they are averaged into the low strength when the
     * countdown dialog closes.
     */
    private final List<Integer> mJdValueList = new ArrayList<>();

    SettingBean settingBean;

    /**
     * Game type 2 is the stress variant that needs inflation; every other value follows the
     * non-stress path.
     */
    private boolean isStressType() {
        return mGameType == 2;
    }

    @Override
    protected void onDestroy() {
        // The helper's dialogs are closed and its instance released before the activity goes away.
        BearDialogHelper.getInstance(this).dismissDialog();
        getDialogHelper().dropInstance();
        super.onDestroy();
        GameSoundUtils.destroy();
        // Drops pending runnables and messages so no inflation tick or score reply touches the
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
        // Saves the first-time flags cleared in initData and mIsAirOFFRun.
        UserSPUtils.saveUserGameSetting(gameSettingBean);
        closeLoading();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        switch (event.type) {

            // 报警
            case 2002:
                // The alarm status string maps "31" to 0, "32" to 1, "33" to 2 and "34" to 3;
                // other values stay -1 and, like 3, cause no action.
                String status = ((AlarmBean) event.data).b;

                int cate = -1;
                switch (status){
                    case "31":
                        cate = 0;
                        break;
                    case "32":
                        cate = 1;
                        break;
                    case "33":
                        cate = 2;
                        break;
                    case "34":
                        cate = 3;
                        break;
                }

                switch (cate) {
                    // Case 1 stops the game and offers resume or settle, once per isNormalPress;
                    // when settling and the view is not running, alarms are simply re-armed.
                    case 1:

                        LogUtils.e("过压，自动放气"+isNormalPress);
                        if (isNormalPress) {
                            isNormalPress = false;
                            stopTraining();
                            closeLoading();
                            setMyClickable(true);
                            getDialogHelper().showPressureStrange(new BearNormalDialog.INormaiDialog() {

                                @Override

                                public void leftClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    startTraining(false);
                                    setMyClickable(false);
                                }

                                @Override
                                public void rightClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    if(mmkGame.isRunState()){
                                        showGameOver(0);
                                    }else{
                                        isNormalPress = true;

                                    }
                                }
                            });
                        }
                        break;
                    // Case 0 works like case 1 but shows the blowing dialog, and after resuming it
                    // unlocks the buttons only if the view is not running.
                    case 0:


                        LogUtils.e("漏气" + isNormalPress);
                        if (isNormalPress) {
                            isNormalPress = false;
                            stopTraining();
                            setMyClickable(true);
                            closeLoading();
                            getDialogHelper().showBlowing(new BearNormalDialog.INormaiDialog() {
                                @Override
                                public void leftClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    startTraining(false);
                                    setMyClickable(!mmkGame.isRunState());
                                }

                                @Override
                                public void rightClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    if(mmkGame.isRunState()){
                                        showGameOver(0);
                                    }
                                }
                            });
                        }
                        break;
                    // Case 2 ends the round at once without a dialog or score upload.
                    case 2:
                        setMyClickable(true);
                        errorClose();
                        break;
                }

                break;



            // 压力值
            case 2004: {

                int jd = (int) event.data;
                // Readings affect the game only while it runs unpaused.
                if (mmkGame.isRunState() && !mmkGame.isPause()) {
                    mmkGame.setStrength(jd);
                    // Once two minutes have passed since inflation started, a reading below 35
                    // (for example 30) jumps straight to the inflating step while no inflation is
                    // in progress.
                    if (jd < 35 && mIsAirInflation && !isAirOFF) {
                        startCommondrunableNum = 1;
                        mmkGame.setPause(false);
                        handler.post(startCommondrunable);
                    }
                    if (jd > mMaxStrength) {
                        mMaxStrength = jd;
                    }
                }


                break;
            }

            // 校准压力值
            case 2008:

                int jd =( int) event.data;
                // During the non-stress countdown each reading is stored for calibration and
                // nothing else happens.
                if (isCountDown) {
                    mJdValueList.add(jd);
                    return;
                }
                if (mmkGame.isRunState() && !mmkGame.isPause()) {
                    mmkGame.setStrength(jd);
                    if (jd > mMaxStrength) {
                        mMaxStrength = jd;
                    }
                }

                break;

            // While the game is playing this ends the round and settles the score; otherwise it
            // resets the run and inflation state the same way stopClose does, without cancelling
            // the timers.
            case 1005:
                if (mmkGame.isRunState() && !mmkGame.isPause()) {
                    stopTraining();
                    showGameOver(0);
                } else {
                    mmkGame.setRunState(false);
                    setMyClickable(true);
                    isNormalPress = false;
                    if (isStressType()) {
                        isAirOFF = false;
                        airnumber = 0;
                        mIsAirInflation = false;
                        areadyAir = false;
                    }
                    bearPause.setSelected(false);
                }

                break;

        }

    }
    private void showLevelDialog() {
        // Picking a level only refreshes the icon here; the start callback is left empty.
        getDialogHelper().showLevel(mGameType,  new BearLevelDialog.ILevelDialogClickListener() {
            @Override
            public void start(View view, Dialog dialog) {
            }

            @Override
            public void levelChange(int level) {
                updateLevelIcon(level);
            }
        });
    }

}
