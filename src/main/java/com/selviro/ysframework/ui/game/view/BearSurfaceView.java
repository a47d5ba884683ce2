/*
 * Runs a timed game on a SurfaceView with its own render thread. surfaceCreated starts a thread
 * that loops while flag holds. On each tick while running and unpaused it draws the background,
 * then the shark and fish laid out by BearContro, and subtracts one tick from the remaining time.
 * It also pauses and calls air() at fixed elapsed times, reports the countdown, and calls end() at
 * zero. Fish hits reach setScore through BearContro's touch listener, and setScore reports every
 * change through MmkCallBack.
 */
package com.selviro.ysframework.ui.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.blankj.utilcode.util.LogUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.ui.game.bean.FishBean;
import com.selviro.ysframework.ui.game.contro.BearContro;
import com.selviro.ysframework.ui.game.util.FishUtil;

public class BearSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static final String TAG = "Game";
    BearContro bearContro;

    private SurfaceHolder sfh;
    private Canvas mCanvas;
    private Thread th;
    private boolean flag;

    //启动游戏线程判断
    private boolean runState = false; //游戏是否开始
    /**
     * Remaining game time in ms, counted down by run. AMOUNT_TIME is static, so setLevel on any
     * instance changes it for every instance; 447 * 1000 is 447000 ms, shown as 07:27.
     */
    private long lastTime = BearSurfaceView.AMOUNT_TIME;
    public static long AMOUNT_TIME = 447 * 1000;
    //游戏得分
    private int score = 0;
    //游戏是否暂停
    private boolean isPause = false;

    boolean isAir;
    //游戏难度
    private int gameLevel;


    //屏幕宽度和屏幕高度
    private int screenW;
    private int screenH;

    //渲染时间间隔
    private int RefrshTimeInterval = 40;

    private Bitmap bgBitmap;
    private Bitmap fishBitmap;
    private Bitmap sharkBitmap;


    //画笔
    private Paint paint;

    public BearSurfaceView(Context context) {
        this(context, null);
    }

    public BearSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BearSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.d(TAG, "开始初始化");

        sfh = this.getHolder();
        sfh.addCallback(this);

        //实例化画笔
        paint = new Paint();


    }

    public void initStart() {
        runState = true;
        LogUtils.d(TAG, "runState调用了开始状态");
        // Copies the static total, so setLevel must come before this call for the level's time to
        // apply.
        lastTime = AMOUNT_TIME;
        //游戏得分
        setScore(0);
        //游戏是否暂停
        isPause = false;

        if (bearContro != null) {
            bearContro.initValue();
        }
        if (mmkCallBack != null) {
            // MM:SS with zero padding. For example, lastTime 447000 is 447 s, or 7 minutes 27
            // seconds, giving "07:27"; parts above 9 are printed as is.
            String time = (lastTime / 1000 / 60 > 9 ? lastTime / 1000 / 60 : "0" + lastTime / 1000 / 60) + ":" + (lastTime / 1000 % 60 > 9 ? lastTime / 1000 % 60 : "0" + lastTime / 1000 % 60);
            mmkCallBack.countdown(time);
            mmkCallBack.score(score);
        }
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;

    }

    public boolean isRunState() {
        return runState;
    }

    public void setRunState(boolean runState) {
        this.runState = runState;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        screenW = this.getWidth();
        screenH = this.getHeight();

        flag = true;
        LogUtils.e("画布创建完成");
        // Each surface creation starts a new thread. surfaceDestroyed only clears flag, and the
        // old loop ends at its next check.
        th = new Thread(this);
        th.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
        screenW = this.getWidth();
        screenH = this.getHeight();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        flag = false;

    }


    public void myDraw() {

        try {
            // The canvas is posted in finally whenever it was locked, and any exception while
            // drawing is swallowed so one bad frame does not end the render loop.
            mCanvas = sfh.lockCanvas();
            if (mCanvas != null) {
                logic();
            }
        } catch (Exception e) {

        } finally {
            if (mCanvas != null)
                sfh.unlockCanvasAndPost(mCanvas);
        }
    }


    public void run() {
        // One frame is drawn before the loop so the background shows before the game starts.
        try {
            //初始化
            myDraw();
            Thread.sleep(100);
            while (flag) {
                if (runState && !isPause) {
                    long start = System.currentTimeMillis();
                    myDraw();
                    // The clock drops by a fixed 40 ms tick, not by real elapsed time, so slow
                    // frames stretch the game. 1000 / 40 = 25 ticks per second is also what
                    // BearContro receives.
                    lastTime -= RefrshTimeInterval;
                    // After initStart, elapsed time grows by 40 per tick. 137000, 274000 and
                    // 292000 are 3425, 6850 and 7300 ticks, so these exact equality checks can
                    // match.
                    long currentTime = (AMOUNT_TIME - lastTime);
                    if (isAir) {
                        // Only isAir at level 2 moves the second stop from 274 s to 292 s. isPause
                        // is set before air(), so the clock halts until the host calls
                        // setPause(false).
                        if (gameLevel == 2) {
                            if (currentTime == 137 * 1000 || currentTime == 292 * 1000) {
                                if (mmkCallBack != null) {
                                    isPause = true;
                                    mmkCallBack.air();
                                }
                            }
                        } else {
                            if (currentTime == 137 * 1000 || currentTime == 274 * 1000) {
                                if (mmkCallBack != null) {
                                    isPause = true;
                                    mmkCallBack.air();
                                }
                            }
                        }
                    } else {
                        if (currentTime == 137 * 1000 || currentTime == 274 * 1000) {
                            if (mmkCallBack != null) {
                                isPause = true;
                                mmkCallBack.air();
                            }
                        }
                    }
                    if (mmkCallBack != null) {
                        String time = (lastTime / 1000 / 60 > 9 ? lastTime / 1000 / 60 : "0" + lastTime / 1000 / 60) + ":" + (lastTime / 1000 % 60 > 9 ? lastTime / 1000 % 60 : "0" + lastTime / 1000 % 60);
                        mmkCallBack.countdown(time);
                    }
                    // At zero the time is clamped, end() is reported and runState is cleared. The
                    // thread then idles in the else branch until initStart runs again.
                    if (lastTime <= 0) {
                        lastTime = 0;
                        if (mmkCallBack != null) {
                            mmkCallBack.end();
                        }
                        isPause = false;
                        runState = false;
                    }
                    long diff = System.currentTimeMillis() - start;
                    LogUtils.e("时间相差：" + diff);
                    // Sleeps the rest of the tick so each tick takes at least 40 ms; frames slower
                    // than that are not made up.
                    if (diff < RefrshTimeInterval) {
                        Thread.sleep(RefrshTimeInterval - diff);
                    }
                } else {
                    // While stopped or paused nothing is redrawn, so the last frame stays on
                    // screen.
                    Thread.sleep(RefrshTimeInterval);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //任意时间的判定，进行不同的绘制。
    private void logic() {

        // The background is drawn first so the shark and fish land on top of it.
        if (mCanvas == null) {
            return;
        }

        //画背景
        canvasBg();
        //画鱼
        canvasFish();


    }

    /**
     * 画背景
     */
    private void canvasBg() {
        // Bitmaps are decoded once, and again only if recycled. The background is stretched over
        // the whole view through a null source rect.
        if (bgBitmap == null || bgBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_bear_bg, options);
        }
        Rect bitmapRect = new Rect(0, 0, screenW, screenH);
        mCanvas.drawBitmap(bgBitmap, null, bitmapRect, paint);
    }

    private void canvasFish() {
        if (fishBitmap == null || fishBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            fishBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_bear_list, options);
        }

        if (sharkBitmap == null || sharkBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            sharkBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_bear_fish, options);
        }

        if (bearContro == null) {
            // Built on the first draw because it needs bitmap and view sizes, which exist only
            // after the surface is created; until then setStrength and setLowStrength do nothing.
            bearContro = new BearContro(fishBitmap.getWidth(), screenW, screenH, sharkBitmap.getWidth(), sharkBitmap.getHeight(), 10, 1000 / RefrshTimeInterval);
            bearContro.setFishListener(new BearContro.FishListenter() {
                @Override
                public void touch(FishBean fish, int i) {
                    // setScore clamps at zero, so a negative amount cannot take the score below 0.
                    setScore(score + i);
                }
            });
        }

        bearContro.calculateFishRect();


        Rect sharkBitmapRect = new Rect(0, 0, sharkBitmap.getWidth(), sharkBitmap.getHeight());
        // The shark is centered horizontally on getSharkVerticalCenter with width getRectW. Its
        // top comes from the controller and its bottom is fixed at 7/8 of the view height, for
        // example 1400 px for a 1600 px view.
        Rect sharkCanvasRect = new Rect(bearContro.getSharkVerticalCenter() - bearContro.getRectW() / 2, bearContro.getSharkTopLocaltion(), bearContro.getSharkVerticalCenter() + bearContro.getRectW() / 2, screenH * 7 / 8);
        mCanvas.drawBitmap(sharkBitmap, sharkBitmapRect, sharkCanvasRect, paint);
        for (FishBean fish : bearContro.getFishList()) {//遍历我们的精灵
            mCanvas.drawBitmap(fishBitmap, fish.getBitmapRect(), fish.getLocaltionRect(), paint);//画每一个精灵
        }
    }


    //设置游戏难度
    public void setLevel(int gameLevel) {
        this.gameLevel = gameLevel;
        // Level 2 gives 447 s (07:27) and any other level 429 s (07:09). This writes the shared
        // static total, which is used at the next initStart.
        if (gameLevel == 2) {
            AMOUNT_TIME = 447 * 1000;
        } else {
            AMOUNT_TIME = 429 * 1000;
        }
        FishUtil.setLevel(gameLevel);
    }

    //设置力度
    public void setStrength(int strength) {
        if (bearContro != null) {
            bearContro.setCurretStrength(strength);
        }
    }

    public void setLowStrength(int strength) {
        if (bearContro != null) {
            bearContro.setLowStrength(strength);
        }
    }


    public int getScore() {
        return score;
    }


    public long getTime() {
        return (AMOUNT_TIME - lastTime) / 1000;
    }

    public int getLastTime() {
        // Remaining whole seconds; anything under 1000 ms reports 0.
        if (lastTime < 1 * 1000) {
            return 0;
        } else {
            return (int) lastTime / 1000;
        }
    }


    //设置得分，不低于0
    public void setScore(int score) {
        this.score = Math.max(score, 0);
        if (mmkCallBack != null) {
            mmkCallBack.score(this.score);
        }
    }


    MmkCallBack mmkCallBack;


    public MmkCallBack getMmkCallBack() {
        return mmkCallBack;
    }

    public void setMmkCallBack(boolean isAir, MmkCallBack p_mCallBack) {
        // The isAir value passed here selects which pause schedule run follows.
        mmkCallBack = p_mCallBack;
        this.isAir = isAir;
    }

    /**
     * air, the per-tick "MM:SS" countdown, controller-driven score changes and end are called on
     * the render thread. initStart also calls countdown and score on whichever thread calls it.
     */
    public interface MmkCallBack {
        void air();

        void countdown(String time);

        void score(int score);

        void end();
    }

}
