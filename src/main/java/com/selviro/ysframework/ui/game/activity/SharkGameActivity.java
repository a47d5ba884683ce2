/*
 * Runs a shark game driven by live strength readings from a Bluetooth device, in two modes: mode 0
 * (stress type) must inflate the device before and during play, and every other mode runs a
 * countdown to measure a baseline strength. Button clicks in onClick and EventBus messages in
 * onMessageEvent drive the flow, while SharkSurfaceView holds run and pause state and reports
 * timer, score, end and air events back through its callback. Inflation is a timed chain of
 * Runnables on the shared handler that sets isAirOFF, airnumber and areadyAir, and these flags
 * gate the start and inflate buttons. When a game ends, showGameOver fetches the best remote
 * record and posts it to the handler to show the grade, while updateScore uploads the session.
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
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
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
import com.selviro.ysframework.ui.game.bean.GameRecordBean;
import com.selviro.ysframework.ui.game.bean.GameSettingBean;
import com.selviro.ysframework.ui.game.bean.SettingBean;
import com.selviro.ysframework.ui.game.dialog.AboutGameDialog;
import com.selviro.ysframework.ui.game.dialog.LevelDialog;
import com.selviro.ysframework.ui.game.dialog.NormalTipsDialog;
import com.selviro.ysframework.ui.game.dialog.SettingDialog;
import com.selviro.ysframework.ui.game.help.SharkDialogHelper;
import com.selviro.ysframework.ui.game.util.CalendarUtil;
import com.selviro.ysframework.ui.game.util.GameSoundUtils;
import com.selviro.ysframework.ui.game.view.SharkSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds all session state in fields. A new game resets only the start times, isClose and
 * mMaxStrength in startTraining(true), while stopClose resets the inflation flags.
 */
public final class SharkGameActivity extends AppActivity {

    private final static String TAG = "SharkGameActivity";
    /**
     * Passed to showGameOver. Only NEED_FINISH makes updateScore post a finish message, and it
     * does so only after a successful upload or when no time was played.
     */
    private static final int NEED_FINISH = 111;
    private static final int NOT_NEED_FINISH = 0;
    private static final int GET_RANK_SCORE = 1004;
    private static final int BLUETOOTH_DISCONNECT_CLOSE_MACHIE = 1004;

    int gameScore;
    long gameTime;
    int mGameType;
    /**
     * Start and end values both come from TimeUtils.getNowMills, so the date and time fields hold
     * the same epoch milliseconds.
     */
    long mStartDrillTime, mEndDrillTime, mStartDrillDate, mEndDrillDate;
    BaseDrillParam mDrillParam;
    /**
     * Highest strength seen during play; it is reset by each new game and capped at 150 when
     * uploaded.
     */
    int mMaxStrength;

    TextView tvTime, tvScoreNow;
    ImageView sharkDelete; //退出按钮
    Button sharkPause; // 游戏开始暂停按钮
    ImageView sharkCup; // 排行榜按钮
    TextView sharkInflate; // 冲气按钮
    ImageView sharkSetting; // 游戏设置按钮
    TextView sharkLevel; // 关卡
    SharkSurfaceView mmkGame;
    SettingBean settingBean;

    /**
     * initData reads both extras back: "type" selects the mode and "data" carries the drill
     * parameters sent with the upload, so the parameter object must be Serializable for
     * getSerializable to return it.
     */
    public static void start(Context context, int gameType, BaseDrillParam baseDrillParam) {
        Intent intent = new Intent(context, SharkGameActivity.class);
        intent.putExtra("type", gameType);
        intent.putExtra("data", baseDrillParam);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_shark_activity;
    }

    @Override
    protected void initView() {
        tvTime = findViewById(R.id.time);
        tvScoreNow = findViewById(R.id.score_now);
        sharkDelete = findViewById(R.id.shark_delete);
        sharkPause = findViewById(R.id.shark_pause);
        sharkCup = findViewById(R.id.iv_shark_cup);
        sharkInflate = findViewById(R.id.iv_shark_inflate);
        sharkSetting = findViewById(R.id.iv_shark_setting);
        sharkLevel = findViewById(R.id.iv_shark_level);
        mmkGame = findViewById(R.id.mmk_game);
        // Pause and close stay clickable during play because setMyClickable toggles only the other
        // four.
        this.setOnClickListener(sharkPause, sharkDelete, sharkSetting, sharkInflate, sharkCup, sharkLevel);


    }

    @Override
    protected void initData() {
        //游戏id 训练参数
        mGameType = getInt("type");
        mDrillParam = (BaseDrillParam) getSerializable("data");
        //游戏配置，默认情况下 打开
        settingBean = AppSPUtils.readGameSetting(true);
        if (settingBean == null) {
            // With nothing saved, all three setting flags start as true.
            settingBean = new SettingBean(true, true, true);
        }

        // 播放背景音乐
        GameSoundUtils.init(this);
        if (settingBean.getMusicOpen()) {//打开背景音乐
            GameSoundUtils.startMusic(settingBean);
        }

        gameSettingBean = UserSPUtils.readUserGameSetting();
        // Stress games show the inflation guide only once; the cleared flag is written back in
        // onDestroy.
        if (isStressType() && gameSettingBean.isFristShark()) {//压力型游戏 是否是第一次
            getDialogHelper().showInflate();
            gameSettingBean.setFristShark(false);
        }
        // Only stress games inflate, so other modes count as already inflated and never reach the
        // inflate prompts in onClick.
        if (!isStressType()) {//不是压力型游戏
            areadyAir = true;
            sharkInflate.setVisibility(View.GONE);
        }
        initMMKClick();
        if (!isStressType()) {
            CommandUtils.sendSwitchTypeProject("55555");
        } else {
            CommandUtils.sendSwitchMode("");
        }
        // Opens the level picker at once when no level has been chosen for this mode.
        initLevel();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    GameSettingBean gameSettingBean = null;

    /**
     * True from the inflate command until the inflation countdown ends; while it is set,
     * isContinue blocks start and inflate clicks.
     */
    public boolean isAirOFF = false;// 是否充气中
    /**
     * Guard for alarms "31" and "32". The first alarm clears it so repeats are ignored, and a
     * start, an inflate click or a declined overpressure dialog sets it again.
     */
    private boolean isNormalPress = true; // 放气或者过压后点击冲气不判断是否第一次进入
    /**
     * Must be true before a stress game can start or resume; inflation sets it when it finishes
     * and stopClose clears it.
     */
    private boolean areadyAir = false; // 是否是冲完气
    /**
     * While true, strength events of type 2008 are only buffered in mJdValueList.
     */
    private boolean isCountDown = false; // 是否处于开始前倒计时

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shark_pause://暂停按钮点击
                // A level of 0 means none has been chosen yet, so play cannot start until one is
                // picked.
                if (AppSPUtils.readGameLevel(mGameType) == 0) {//是否设置等级
                    showLevelDialog();
                    return;
                }
                if (!isContinue()) {
                    return;
                }
                if (mmkGame.isRunState()) {//游戏开始的时候 点击
                    if (mmkGame.isPause()) {//游戏处于暂停状态
                        // A paused stress game lost its inflation in stopClose, so it must be
                        // inflated again before it can resume.
                        if (!areadyAir) {// 还未充气
                            getDialogHelper().showInflate();
                            return;
                        }
                        //游戏中暂停 处于暂停状态下 让游戏继续
                        startTraining(false);
                        //避免训练期间触碰其他模块导致误触发
                        setMyClickable(false);
                    } else {
                        //游戏中暂停
                        stopTraining();
                        // The game is stopped before the dialog opens, so it stays frozen while
                        // the dialog is shown; closing the dialog resumes play, and exiting
                        // reports the session.
                        getDialogHelper().trainPause(new NormalTipsDialog.INormaiDialog() {
                            @Override public void leftClick(View view, Dialog dialog) { //关闭弹框
                                startTraining(false);
                                dialog.dismiss();
                            }

                            @Override public void rightClick(View view, Dialog dialog) {//退出弹框
                                showGameOver(NOT_NEED_FINISH);
                                dialog.dismiss();
                            }
                        });
                    }
                } else {//游戏没有开始
                    // On a fresh start a stress game needs inflation first, which the inflate
                    // button provides.
                    if (!areadyAir) { // 是否充完气
                        getDialogHelper().showInflate();
                        return;
                    }
                    // initLevel returns false and opens the level picker when no level is set.
                    if (initLevel()) {
                        showDialog();
                        //使用消耗品
                        String projectId = isStressType() ? "30" : "20";
                        // The lambda runs when ConsumableUseApi calls back with a bean, and the
                        // loading dialog stays up until then.
                        ConsumableUseApi.useConsumable(this, projectId, bean -> {
                            hideDialog();
                            //设备信息 扣减次数 都是从这里获取
                            DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
                             // With no device info the start goes ahead without any lease check.
                             if (deviceInfo != null) {
                                 // A lease count of -1 skips the check entirely, 0 blocks the
                                 // start, and any other value is reduced by one locally, so 3
                                 // becomes 2.
                                 if (deviceInfo.getLeaseCount() != -1) {
                                     if (deviceInfo.getLeaseCount() == 0) {
                                         DialogUtils.showTip(getContext(), R.string.lease_remaining_number_not_enough);
                                         return;
                                     }
                                     deviceInfo.setLeaseCount(deviceInfo.getLeaseCount() - 1); //扣减次数
                                 }
                             }
                            //关闭按钮的点击
                            setMyClickable(false);

                            // Stress games start as soon as the consumable is used, and no
                            // baseline is set for them.
                            if (isStressType()) {//压力型游戏不进行倒计时
                                startTraining(true);
                                return;
                            }
                            //开始倒计时
                            mJdValueList.clear();
                            // The list is cleared and isCountDown is set before the dialog opens,
                            // so every 2008 reading during the countdown goes into the list.
                            isCountDown = true;
                            CommandUtils.sendDrillStatus(true); //开始训练

                            new DrillCountDownDialog.Builder(getContext()).addOnDismissListener(dialog -> { //结束了倒计
                                // The baseline strength is the integer mean of the countdown
                                // readings: 40, 41 and 43 give 124 / 3 = 41. With no readings the
                                // baseline is left unchanged. The list is cleared when the
                                // countdown starts, so only this countdown's readings count.
                                int sum = 0;
                                // Drill status is sent as true for the countdown and false when it
                                // closes; startTraining(true) then sends it as true again for
                                // play.
                                CommandUtils.sendDrillStatus(false);//结束训练
                                isCountDown = false;
                                for (Integer value : mJdValueList) {
                                    sum += value;
                                }
                                if (!mJdValueList.isEmpty()) { //设置倒计时期间的平均强度
                                    mmkGame.setLowStrength(sum / mJdValueList.size());
                                }
                                startTraining(true); //开始进行游戏了
                            }).setListener((dialog, countDownNum) -> { //倒计时声音
                                if (settingBean.getSoundOpen()) {
                                    GameSoundUtils.playCountDownSound(settingBean);
                                }
                            }).show();

                        });//end consumableUse
                    }
                }
                break;
            case R.id.shark_delete://关闭按钮
                // Exits at once when the timer reads 0 or less or nothing is running; otherwise it
                // asks for confirmation first.
                if (0 >= mmkGame.getTime() || !mmkGame.isRunState()) {//本次游戏完成 退出 (开始的时候 点退出就直接退出了)
                    finish();
                } else {//游戏进行中 点击退出
                    getDialogHelper().isStopTrain(new NormalTipsDialog.INormaiDialog() {
                        @Override public void leftClick(View view, Dialog dialog) {//取消退出 关闭弹框
                            dialog.dismiss();
                        }

                        @Override public void rightClick(View view, Dialog dialog) {// 确定退出 请求的接口
                            // isClose is read when the rank message arrives and is passed on to
                            // the grade dialog.
                            isClose = true;
                            showGameOver(NOT_NEED_FINISH);
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.iv_shark_setting://设置按钮
                // Each toggle updates settingBean and saves it at once, so the choices persist
                // even if no game is started.
                getDialogHelper().showSetting(mGameType, new SettingDialog.ISharkSetting() {
                    @Override public void sharkRank(Boolean debug) {
                        settingBean.setRankOpen(debug);
                        AppSPUtils.saveGameSetting(true, settingBean);
                    }

                    @Override public void sharkMusicEffect(Boolean debug) {
                        GameSoundUtils.setSoundSt(debug);
                        settingBean.setSoundOpen(debug);
                        AppSPUtils.saveGameSetting(true, settingBean);
                    }

                    @Override public void sharkMusic(Boolean debug) {
                        GameSoundUtils.setMusicSt(debug);
                        settingBean.setMusicOpen(debug);
                        AppSPUtils.saveGameSetting(true, settingBean);
                    }

                    @Override public void aboutGame() {
                        new AboutGameDialog(SharkGameActivity.this).show();
                    }
                });
                break;
            case R.id.iv_shark_inflate://冲气
                // Uses the same level and inflation gates as the start button.
                if (AppSPUtils.readGameLevel(mGameType) == 0) {
                    showLevelDialog();
                    return;
                }
                if (!isContinue()) {
                    return;
                }
                // A manual inflate re-arms the alarm guard, then runs the valve-close and inflate
                // sequence.
                isNormalPress = true;
                startCommond();
                break;
            case R.id.iv_shark_cup://查看排行窗口
                getDialogHelper().showCup(mGameType);
                break;
            case R.id.iv_shark_level://关卡
                showLevelDialog();
                break;
        }
    }

    /**
     * The activity never saves the level itself; later checks read it back from AppSPUtils, and
     * the start callback does nothing.
     */
    private void showLevelDialog() {
        getDialogHelper().showLevel(mGameType, new LevelDialog.ILevelDialogClickListener() {
            @Override
            public void start(View v, Dialog dialog) {

            }

            @Override
            public void levelChange(int level) {
                updateLevelIcon(level);
            }
        });
    }

    /**
     * Reports the surface view's run state, which stays true while the game is paused.
     */
    public boolean isDrilling() {
        return mmkGame.isRunState();
    }

    /**
     * Also refreshes the level icon. With level 0 it fires the level button's click, which reaches
     * onClick and opens the picker.
     */
    private boolean initLevel() {//游戏等级
        int gameLevel = AppSPUtils.readGameLevel(mGameType);
        updateLevelIcon(gameLevel);
        if (gameLevel == 0) {
            sharkLevel.callOnClick();
            return false;
        }
        return true;
    }

    /**
     * Level 0 shows the unset icon, 1 the low icon, and any other value the high icon.
     */
    private void updateLevelIcon(int level) {
        sharkLevel.setBackground(ResourceUtils.getDrawable(level == 0 ? R.drawable.ic_shark_level : level == 1 ? R.drawable.ic_shark_low_level : R.drawable.ic_shark_height_level));
    }

    private final int PRESSURE_ANOMALY = 100235; //压力异常

    /**
     * 是否可以继续操作（不在充气中）
     */
    private boolean isContinue() {
        // airnumber in the log is the number of seconds left on the inflation countdown.
        if (isAirOFF) { // 充气中
            LogUtils.e("请" + airnumber + "s后再操作");
            return false;
        } else {
            return true;
        }
    }

    private void initMMKClick() {
        // Surface view callbacks update the timer text, score and sound, end the game, and handle
        // air requests.
        mmkGame.setMmkCallBack(isStressType(), new SharkSurfaceView.MmkCallBack() {//代理
            @Override
            public void countdown(String timeStr) {//游戏内部 定时器
                // Timer and score text are set through post and runOnUiThread, so the views change
                // on the UI thread.
                post(() -> tvTime.setText(timeStr));
            }

            @Override
            public void score(int sc) {//音效播放
                // A score of 0 updates the text without playing a sound.
                if (0 != sc) {
                    if (settingBean.getSoundOpen()) {
                        GameSoundUtils.playSound(settingBean);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvScoreNow.setText(sc + "");
                    }
                });
            }

            @Override
            public void end() {
                LogUtils.e("end:运动结束了");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The game end reports the session without finishing the activity, and the
                        // grade dialog follows.
                        showGameOver(NOT_NEED_FINISH);
                    }
                });
            }

            @Override
            public void air() {//冲气
                // An air request resumes play. For stress games this path runs startCommond, which
                // inflates and keeps the game paused until inflation ends.
                startTraining(false);
            }
        });
    }

    /**
     * 开始或继续游戏
     *
     * @param isNew 当前是否是全新开始
     */
    private void startTraining(boolean isNew) {//开始进行游戏
        // Returns without touching game state when checkConnect fails.
        if (!MyUtils.checkConnect(getContext())) {
            return;
        }
        // The pause button shows as pressed for a new game or while the surface view is in run
        // state.
        sharkPause.setSelected(isNew || mmkGame.isRunState());//游戏中开始按钮 是按下状态
        // A new game records the start times, clears isClose and mMaxStrength, applies the stored
        // level and restarts the surface view.
        if (isNew) {//当前是否是全新开始本次游戏
            mStartDrillDate = TimeUtils.getNowMills();
            isClose = false;
            mMaxStrength = 0;
            mStartDrillTime = TimeUtils.getNowMills();
            int gameLevel = AppSPUtils.readGameLevel(mGameType);
            mmkGame.setLevel(gameLevel);
            mmkGame.initStart();
            mmkGame.setPause(false);
        } else {
            // Resuming a stress game inflates first, and mIsAirOFFRun unpauses the game once
            // inflation ends if it is in run state.
            if (isStressType()) {//开启游戏 压力型游戏
                startCommond();
            }
        }
        // Non-stress games unpause directly and tell the device that drilling is on.
        if (!isStressType()) {//开启游戏 非压力型游戏
            mmkGame.setPause(false);
            CommandUtils.sendDrillStatus(true);
        }

        // Re-arms the alarm guard so that a new leak or overpressure alarm is handled again.
        isNormalPress = true; //游戏开始后点击操作
    }

    /**
     * Stress games send a stop command to the device and other modes send a drill status of false;
     * in both cases the surface view pauses.
     */
    private void stopTraining() {
        stopClose();
        if (isStressType()) {//压力型  停止
            BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.STOPCommand);
        } else {
            CommandUtils.sendDrillStatus(false);
        }
        mmkGame.setPause(true);
    }

    /**
     * Cancels the pending inflation ticks and the two-minute refill timer. In stress mode it also
     * drops all inflation state, so the next start needs a fresh inflation.
     */
    private void stopClose() {
        isNormalPress = false;
        if (isStressType()) {
            isAirOFF = false;
            airnumber = 0;
            areadyAir = false; //是否已经冲气
            mIsAirInflation = false;
        }
        sharkPause.setSelected(false);
        handler.removeCallbacks(mIsAirOFFRun); //停止 充气倒计时
        handler.removeCallbacks(mIsAirInflationRun); //停止 冲气
    }

    /**
     * Leaves run state entirely, unlike stopTraining, so the next start press takes the new-game
     * path.
     */
    private void errorClose() {//错误 关闭
        mmkGame.setRunState(false);
        setMyClickable(true);
        LogUtils.e("runState调用了暂停状态");
        stopClose();
    }

    /**
     * @param isClick 控制控件
     */
    public void setMyClickable(boolean isClick) {

        // Pause and close are left out so the game can still be paused or quit.
        View[] views = {sharkSetting, sharkCup, sharkInflate, sharkLevel};
        for (View view : views) {
            if (view != null) {
                if (!isClick) {
                    view.setClickable(false);
                    view.setAlpha(0.5f);
                } else {
                    view.setClickable(true);
                    view.setAlpha(1f);
                }
            }
        }
    }

    /**
     * Dismisses the inflation progress dialog if it is showing.
     */
    public void closeLoading() {
        if (null != normalTipsDialog && normalTipsDialog.isShowing()) {
            normalTipsDialog.dismiss();
        }
    }

    NormalTipsDialog normalTipsDialog;
    /**
     * Seconds left on the inflation countdown; each inflation resets it to 10 in debug builds or
     * 15 otherwise, and mIsAirOFFRun counts it down.
     */
    public int airnumber = 15;

    /**
     * Starts the two-step inflation at step 0 and restarts the two-minute timer, after which low
     * readings may trigger a refill.
     */
    private void startCommond() {
        startCommondrunableNum = 0;
        handler.post(startCommondrunable);//开始冲气
        //移除定时器 两分钟后允许补气
        handler.removeCallbacks(mIsAirInflationRun);
        handler.postDelayed(mIsAirInflationRun, 2 * 60 * 1000);
    }

    /**
     * Readings gathered during the countdown; their mean becomes the baseline strength.
     */
    private final List<Integer> mJdValueList = new ArrayList<>();
    /**
     * Becomes true two minutes after the last startCommond, and only stopClose and event 1005
     * reset it.
     */
    boolean mIsAirInflation = false;
    Runnable mIsAirInflationRun = new Runnable() {
        @Override
        public void run() {
            mIsAirInflation = true;
        }
    };

    /**
     * Set when the player confirms an early exit and cleared by each new game; it is passed to the
     * grade dialog.
     */
    private boolean isClose = false;
    /**
     * Ticks once a second while inflating. Starting from 15, the first tick drops airnumber to 14
     * at once, 14 more seconds bring it to 0, and the next tick ends inflation, about 15 seconds
     * in all.
     */
    Runnable mIsAirOFFRun = new Runnable() {
        @Override
        public void run() {
            if (airnumber > 0 && isAirOFF) {
                airnumber--; // 倒计时

                boolean destroyed = isDestroyed();
                // The dialog text is refreshed only while the activity is alive and the dialog is
                // still showing.
                if (!destroyed && normalTipsDialog != null && normalTipsDialog.isShowing()) {//弹框正在显示时 倒计时
                    normalTipsDialog.setContent(mmkGame.isRunState() ? false : true, airnumber, mmkGame.isRunState());
                }
                LogUtils.e(airnumber + "s等待充气完成");
                handler.postDelayed(mIsAirOFFRun, 1000);
            } else { //充气结束
                // Inflation ends here. On a first-time stress press, isAirOFF stays set until the
                // start dialog is confirmed, so clicks remain blocked until then.
                normalTipsDialog.dismiss();
                LogUtils.e("充气完成");
                if (gameSettingBean.isFristSharkPress()) { //压力训练 是否是第一次
                    getDialogHelper().startTrain(new NormalTipsDialog.CancelClick() {
                        @Override
                        public void cancelCallback(View view, Dialog dialog) {//点击首次确定 准备开始训练
                            areadyAir =true; //已经冲完气
                            isAirOFF=false; //充气结束
                            handler.removeCallbacks(mIsAirOFFRun);
                            dialog.dismiss();
                        }
                    });
                    gameSettingBean.setFristSharkPress(false);
                } else {
                    isAirOFF = false;
                    areadyAir = true;
                    handler.removeCallbacks(mIsAirOFFRun);
                }
                // Only a game in run state is unpaused; a game that has not started waits for the
                // start button.
                if (mmkGame.isRunState()) { // 是否运行状态
                    mmkGame.setPause(false);
                }
            }
        }
    };


    /**
     * Step of the inflation sequence: step 0 runs 300 ms before step 1.
     */
    int startCommondrunableNum = 0;
    Runnable startCommondrunable = new Runnable() {
        @Override
        public void run() {
            switch (startCommondrunableNum) {
                case 0:
                    // Without a connection the valve command is skipped, but the sequence still
                    // moves to step 1 after 300 ms.
                    if (BleUtils.getInstance().isConnected()) {
                        BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.GBQFCommand);//关闭气阀
                        LogUtils.d("关闭气阀");
                    }
                    startCommondrunableNum = 1;
                    handler.postDelayed(startCommondrunable, 300);
                    break;
                case 1:
                    // Step 1 pauses the game, starts the once-a-second countdown, and replaces any
                    // open inflation dialog with a new one.
                    BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.AIRTOFIVE);//打开充气至压力到5
                    isAirOFF = true;
                    airnumber = AppConfig.isDebug() ? 10 : 15; //真实 要 15
                    mmkGame.setPause(true);
                    handler.post(mIsAirOFFRun);

                    //关闭弹窗
                    closeLoading();
                    normalTipsDialog = new NormalTipsDialog.Builder(SharkGameActivity.this).setText("").setBg(1).build();
                    normalTipsDialog.show();
                    normalTipsDialog.setContent(mmkGame.isRunState() ? false : true, 15, mmkGame.isRunState());

                    LogUtils.e("冲到50");
                    break;
            }
        }
    };

    /**
     * 开启弹窗辅助类
     */
    public SharkDialogHelper getDialogHelper() {
        // Returns a helper shared through getInstance; onDestroy dismisses its dialog and drops
        // the instance.
        return SharkDialogHelper.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        // Removing all handler callbacks and messages cancels the inflation ticks, the refill
        // timer and any pending rank or finish message. The game settings are saved last, which
        // keeps the first-time flags.
        super.onDestroy();
        GameSoundUtils.destroy();
        handler.removeCallbacksAndMessages(null);
        getDialogHelper().dismissDialog();
        getDialogHelper().dropInstance();
        UserSPUtils.saveUserGameSetting(gameSettingBean);
        if (null != normalTipsDialog && normalTipsDialog.isShowing()) {
            normalTipsDialog.dismiss();
        }
    }

    /**
     * Mode 0 is the only stress type; every other value takes the countdown path.
     */
    private boolean isStressType() {
        return mGameType == 0; // 0 为压力型游戏
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig().navigationBarColor(R.color.black);
    }

    /**
     * Created on the thread that builds the activity, so its messages and the inflation Runnables
     * run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NEED_FINISH:
                    finish();
                    break;
                case GET_RANK_SCORE:
                    // A missing record leaves the best score at 0.
                    int totalScore = 0;
                    if (msg.obj != null) {
                        totalScore = (int) msg.obj;
                    }
                    // A best above the current score counts as not beaten, while a tie or a higher
                    // score counts as a new best and is saved locally with year and quarter. For
                    // example, a best of 120 against 90 is not a new best, but a best of 80
                    // against 90 is.
                    if (totalScore > mmkGame.getScore()) {
                        showScore(mmkGame.getScore(), totalScore, false, isClose);
                    } else {
                        showScore(mmkGame.getScore(), totalScore, true, isClose);
                        int[] quarter = CalendarUtil.getQuarter(); //获取 年份 季节
                        AppSPUtils.saveGameRecord(mGameType, new GameRecordBean(quarter[0], quarter[1], mmkGame.getScore()));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示成绩并结束本次游戏
     */
    public void showScore(int mm, int bestMm, boolean nowBest, boolean isClose) {
        getDialogHelper().showGrade(mm, bestMm, nowBest, isClose);
        //点击事件生效
        setMyClickable(true);
        errorClose();
    }

    /**
     * 显示游戏结束
     *
     * @param needFinish 上传成功后是否关闭页面
     */
    public void showGameOver(final int needFinish) {
        queryRecord();
        updateScore(needFinish);
    }

    /**
     * 查询游戏排行， 为了确定最新的游戏排名显示
     */
    private void queryRecord() {
        Message message = handler.obtainMessage();
        message.what = GET_RANK_SCORE;
        message.obj = 0;
        EasyHttp.post(MMkSdkManager.getInstance()).api(new LoadGameRecordApi(mGameType, false)).request(new HttpCallback<HttpData<List<LoadGameRecordApi.Bean>>>(null) {
            @Override
            public void onSucceed(HttpData<List<LoadGameRecordApi.Bean>> data) {
                if (data.getData() != null) {
                    if (!data.getData().isEmpty()) {
                        // Only the first record is read, and its score becomes the best score.
                        message.obj = data.getData().get(0).getTbidocmentscoreValue();
                    }
                }
            }

            @Override
            public void onEnd(Call call) {
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 更新分数
     */
    public void updateScore(final int needFinish) {
        if (0 == mmkGame.getTime()) {
            if (needFinish == NEED_FINISH) {
                handler.sendEmptyMessage(NEED_FINISH);
            }
            return;
        }
        gameTime = mmkGame.getTime();
        gameScore = mmkGame.getScore();
        UserInfoBean userInfo = LoginUtils.readUserInfo();
        int docmentidx = userInfo.getDocmentidx();
        // AMOUNT_TIME divided by 1000 gives the planned length, and showTime is the played time
        // taken from the surface view.
        int amountTime = (int) (SharkSurfaceView.AMOUNT_TIME / 1000);
        int showTime = (int) mmkGame.getTime(); //实际执行时间
        String startdate = String.valueOf(mStartDrillDate);
        String stattime = String.valueOf(mStartDrillTime);
        mEndDrillDate = TimeUtils.getNowMills();
        mEndDrillTime = TimeUtils.getNowMills();
        String enddate = String.valueOf(mEndDrillDate);
        String endtime = String.valueOf(mEndDrillTime);
        // The peak strength is sent capped at 150: a peak of 180 is reported as 150, and a peak of
        // 0 as 0.
        int strengthAvg = Math.min(mMaxStrength, 150);
        String companyName = UserSPUtils.getDeviceParam(); //设备参数
        // Fields with no data are sent as the JSON of an empty map.
        String nullStr = GsonUtils.toJson(new HashMap<>());
        Map<String, String> strengthMap = new HashMap<>();
        strengthMap.put("strength", String.valueOf(strengthAvg)); // strengthMap: {"strength":"0"},
        String strengthStr = GsonUtils.toJson(strengthMap);
        // Rank details are sent as a JSON string holding the nickname, phone, played time and end
        // time.
        Map<String, String> map = new HashMap<>();
        map.put("usernick", userInfo.getUsernick());
        map.put("userphone", userInfo.getPersonphone());
        map.put("docmentrecordlongtime", String.valueOf(showTime));
        map.put("docmentrecorddatetime", String.valueOf(mEndDrillDate));
        String rankStr = GsonUtils.toJson(map);
        PostRequest service = EasyHttp.post(this);
        // getProjectCode must parse as a long, or Long.parseLong throws before the request is
        // sent. The finished flag is true when the surface view's remaining time is 0 or less.
        SaveRecordGameApi api = new
                SaveRecordGameApi(
                docmentidx,
                mDrillParam.getProjectKind(),
                mDrillParam.getProjectTypeId(),
                Long.parseLong(mDrillParam.getProjectCode()),
                mDrillParam.getDrillName(),
                amountTime,
                showTime,
                startdate,
                stattime,
                enddate,
                endtime,
                mDrillParam.getSchemeCode(),
                mDrillParam.getSchemeStageCode(),
                mDrillParam.getSchemeStageProjectCode(),
                mDrillParam.getSchemeTcocomparitionCode(),
                mmkGame.getLastTime() <= 0,
                0,
                companyName,
                nullStr,
                strengthStr,
                gameScore,
                MyUtils.getGameScoreKind(mGameType),
                rankStr);
        // The activity is passed to the callback, and only a success with NEED_FINISH closes the
        // page.
        service.api(api).request(new HttpCallback<HttpData<SaveRecordGameApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<SaveRecordGameApi.Bean> result) {
                if (needFinish == NEED_FINISH) {
                    handler.sendEmptyMessage(NEED_FINISH);
                }
            }
        });
    }

    /**
     * Runs on the main thread. Types 2004 and 2008 carry strength readings and 2002 carries an
     * AlarmBean, each cast directly from event.data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case 2004://游戏时候接受
                int strength = (int) event.data;
                //运行不是 且没有暂停 继续
                if (!mmkGame.isRunState() || mmkGame.isPause()) {
                    break;
                }
                // Readings are applied only while the game is running and not paused.
                mmkGame.setStrength(strength);
                // Once the two-minute timer has fired, a reading under 35 outside inflation starts
                // a refill at step 1, skipping the valve close, and step 1 pauses the game again.
                // The flag stays set, so each later low reading outside inflation starts another
                // refill.
                if (strength < 35 && mIsAirInflation && !isAirOFF) {
                    startCommondrunableNum = 1;
                    mmkGame.setPause(false);
                    handler.post(startCommondrunable);
                }
                if (strength > mMaxStrength) {
                    mMaxStrength = strength;
                }
                break;
            case 2008: //倒计时期间收集数值
                int jdStrength = (int) event.data;
                // During the countdown, readings are only collected and not shown in the game.
                if (isCountDown) {
                    mJdValueList.add(jdStrength);
                    return;
                }
                if (!mmkGame.isRunState() || mmkGame.isPause()) { //是否暂停  如果暂停了  不需要更新 游戏中的 ml
                    return;
                }
                mmkGame.setStrength(jdStrength);
                if (jdStrength > mMaxStrength) {
                    mMaxStrength = jdStrength;
                }
                break;
            case 2002: //异常处理
                AlarmBean bean = (AlarmBean) event.data;
                switch (bean.b) {
                    case "31": //漏气异常
                        LogUtils.e("漏气" + isNormalPress);
                        //已处理过异常 不再重复处理
                        if (!isNormalPress) {
                            return;
                        }
                        // The first alarm stops play, closes the inflation dialog and unlocks the
                        // buttons, and the guard keeps later repeats from stacking dialogs.
                        isNormalPress = false;
                        stopTraining(); //停止训练
                        closeLoading(); //关闭充气弹窗
                        setMyClickable(true); //可以进行点击
                        getDialogHelper().blowing(new NormalTipsDialog.INormaiDialog() {
                            // Continuing calls startTraining(false), which reinflates a stress
                            // game, and the buttons stay locked only if the game is in run state.
                            @Override public void leftClick(View view, Dialog dialog) { //左边 继续训练
                                dialog.dismiss();
                                startTraining(false);
                                setMyClickable(mmkGame.isRunState() ? false : true);
                            }

                            // Ends and reports the game only if it was running; otherwise the
                            // dialog just closes.
                            @Override public void rightClick(View view, Dialog dialog) { //右边 本次游戏结束
                                if (mmkGame.isRunState()) {
                                    showGameOver(NOT_NEED_FINISH);
                                }
                                dialog.dismiss();
                            }
                        });
                        break;
                    case "32": //过压
                        LogUtils.e("过压，自动放气" + isNormalPress);
                        //已处理过异常 不再重复处理
                        if (!isNormalPress) {
                            return;
                        }
                        isNormalPress = false;
                        stopTraining();
                        closeLoading();
                        setMyClickable(true);
                        getDialogHelper().pressureError(new NormalTipsDialog.INormaiDialog() {
                            @Override
                            public void leftClick(View view, Dialog dialog) {
                                //继续训练
                                dialog.dismiss();
                                startTraining(false);
                                setMyClickable(false);
                            }

                            @Override
                            public void rightClick(View view, Dialog dialog) {
                                dialog.dismiss();
                                if (mmkGame.isRunState()) {
                                    showGameOver(NOT_NEED_FINISH);
                                } else {
                                    // Declining while the game is not running re-arms the guard,
                                    // so the next overpressure alarm is handled.
                                    isNormalPress = true;
                                }
                            }
                        });
                        break;
                    case "33": //压力通道校准出错
                        LogUtils.e("压力通道校准出错" + isNormalPress);
                        // A calibration error drops run state without showing a dialog or
                        // uploading anything.
                        setMyClickable(true);
                        errorClose();
                        break;
                }
                break;
            case 1005:
                // A running, unpaused game is stopped and reported; otherwise run state, the
                // buttons and, for stress games, the inflation flags are reset directly.
                if ((mmkGame.isRunState() && !mmkGame.isPause())) {
                    getDialogHelper().dismissDialog();
                    stopTraining();
                    showGameOver(NOT_NEED_FINISH);
                } else {
                    mmkGame.setRunState(false);
                    setMyClickable(true);
                    isNormalPress = false;
                    if (isStressType()) {
                        isAirOFF = false;
                        airnumber = 0;
                        areadyAir = false;
                        mIsAirInflation = false;
                    }
                    sharkPause.setSelected(false);
                }
                break;
        }
    }
}
