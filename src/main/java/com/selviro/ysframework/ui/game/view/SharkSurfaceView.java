/*
 * Runs the same kind of timed loop on its own render thread, with a 50 ms tick, a background
 * scrolled by BgContro, and a shark and fish laid out by FishContro. Each running, unpaused tick
 * draws, counts down, pauses with air() at fixed elapsed times, reports the countdown, and calls
 * end() at zero. setLevel and setMmkCallBack come before initStart, which copies the level's total
 * time and resets the score. Fish hits reach setScore through FishContro's touch listener.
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
import com.selviro.ysframework.ui.game.contro.BgContro;
import com.selviro.ysframework.ui.game.contro.FishContro;
import com.selviro.ysframework.ui.game.util.FishUtil;

public class SharkSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static String TAG = "Game";

    private SurfaceHolder sfh;
    private Canvas mCanvas;
    private Thread th;
    private boolean flag;

    //启动游戏线程判断
    private boolean runState = false; //游戏是否开始
    private long lastTime = SharkSurfaceView.AMOUNT_TIME;
    /**
     * Static, so setLevel on any instance of this class changes it for all of them; 447000 ms
     * shows as 07:27.
     */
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
    private int RefrshTimeInterval = 50;

    private Bitmap bgBitmap;
    private Bitmap fishBitmap;
    private Bitmap sharkBitmap;

    /**
     * Both controllers are created lazily on the first draw, once bitmap and view sizes are known.
     */
    BgContro bgContro;
    FishContro fishContro;


    //画笔
    private Paint paint;

    public SharkSurfaceView(Context context) {
        this(context, null);
    }

    public SharkSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SharkSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        lastTime = AMOUNT_TIME;
        //游戏得分
        setScore(0);
        //游戏是否暂停
        isPause = false;

        // If no frame has been drawn yet, the controller is still null and is built fresh by the
        // next draw.
        if (fishContro != null) {
            fishContro.initValue();
        }
        if (mmkCallBack != null) {
            // For example, 429000 ms is 429 s, or 7 minutes 9 seconds, giving "07:09".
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
        LogUtils.e(TAG, "画布创建完成");
        // Each surface creation starts a new thread. surfaceDestroyed only clears flag, and the
        // loop stops at its next check.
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
            // The canvas is posted in finally whenever it was locked; drawing exceptions are
            // swallowed so the loop keeps running.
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
        // The first frame shows only the background and shark, because runState is still false and
        // the fish are skipped.
        try {
            //初始化
            myDraw();
            Thread.sleep(100);
            while (flag) {
                if (runState && !isPause) {
                    long start = System.currentTimeMillis();
                    myDraw();

                    // The clock moves by a fixed 50 ms per tick, so after initStart elapsed time
                    // is a multiple of 50. 137000, 274000 and 292000 are 2740, 5480 and 5840
                    // ticks, so the equality checks can match; 1000 / 50 = 20 ticks per second
                    // also goes to FishContro.
                    lastTime -= RefrshTimeInterval;
                    long currentTime = (AMOUNT_TIME - lastTime);
                    if (isAir) {
                        // Only isAir at level 2 moves the second stop to 292 s. isPause is set
                        // before air(), which halts the clock until setPause(false).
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
                    // At zero the time is clamped, end() is reported and runState is cleared; the
                    // thread then idles in the else branch.
                    if (lastTime <= 0) {
                        lastTime = 0;
                        if (mmkCallBack != null) {
                            mmkCallBack.end();
                        }
                        isPause = false;
                        runState = false;
                    }
                    long diff = System.currentTimeMillis() - start;
                    // Sleeps the rest of the tick; a frame slower than 50 ms is not made up, so
                    // the game runs long.
                    if (diff < RefrshTimeInterval) {
                        Thread.sleep(RefrshTimeInterval - diff);
                    }
                } else {
                    // Paused or stopped, nothing is redrawn and the last frame stays up.
                    Thread.sleep(RefrshTimeInterval);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //任意时间的判定，进行不同的绘制。
    private void logic() {

        // Fish are drawn only while the game runs and once the controller exists. canvasShark
        // creates that controller, so fish first appear on the frame after it. The shark is drawn
        // last and overlaps the fish.
        if (mCanvas == null) {
            return;
        }
        //画背景
        canvasBg();
        //画鱼
        if (runState && !isPause && fishContro != null) {
            canvasFish();
        }
        //画鲨鱼
        canvasShark();


    }

    /**
     * 画背景
     */
    private void canvasBg() {
        if (bgBitmap == null || bgBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_fish_bg, options);
        }

        if (bgContro == null) {
            // BgContro gets the bitmap size, the view size, 120 and 0. calculateBgRect runs every
            // frame, and the two rect lists are drawn as matching source and destination pairs by
            // index.
            bgContro = new BgContro(bgBitmap.getWidth(), bgBitmap.getHeight(), screenW, screenH, 120, 0);
        }
        bgContro.calculateBgRect();
        for (int i = 0; i < bgContro.getBgRectList().size(); i++) {
            mCanvas.drawBitmap(bgBitmap, bgContro.getBgRectList().get(i), bgContro.getCanvasRectList().get(i), paint);
        }
    }

    private void canvasShark() {
        // Decoded once, and again only if recycled; fishBitmap is loaded here too because
        // FishContro needs its width.
        if (sharkBitmap == null || sharkBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            sharkBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_shark_fish, options);
        }

        if (fishBitmap == null || fishBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            fishBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_fish_list, options);
        }

        if (fishContro == null) {
            // Built here rather than in canvasFish so the shark can be drawn before any fish
            // exist.
            fishContro = new FishContro(fishBitmap.getWidth(), screenW, screenH, sharkBitmap.getWidth(), sharkBitmap.getHeight(), 10, 1000 / RefrshTimeInterval);
            fishContro.setFishListener(new FishContro.FishListenter() {
                @Override
                public void touch(FishBean fish, int i) {
                    setScore(score + i);
                }
            });
        }
        Rect sharkBitmapRect = new Rect(0, 0, sharkBitmap.getWidth(), sharkBitmap.getHeight());
        // The left edge is pinned at x 0 and the right edge comes from the controller. The shark
        // is getRectW tall and centered on getSharkVerticalCenter, used here as a y coordinate.
        Rect sharkCanvasRect = new Rect(0, fishContro.getSharkVerticalCenter() - fishContro.getRectW() / 2, fishContro.getSharkRightLocaltion(), fishContro.getSharkVerticalCenter() + fishContro.getRectW() / 2);
        mCanvas.drawBitmap(sharkBitmap, sharkBitmapRect, sharkCanvasRect, paint);

    }

    private void canvasFish() {
        // Fish positions advance only on frames where they are drawn, so they hold still before
        // the start and during pauses.
        fishContro.calculateFishRect();

        for (FishBean fish : fishContro.getFishList()) {//遍历我们的精灵
            mCanvas.drawBitmap(fishBitmap, fish.getBitmapRect(), fish.getLocaltionRect(), paint);//画每一个精灵
        }
    }


    //设置游戏难度
    public void setLevel(int gameLevel) {
        this.gameLevel = gameLevel;
        // Level 2 gives 447 s (07:27) and anything else 429 s (07:09); the new total applies at
        // the next initStart.
        if (gameLevel == 2) {
            AMOUNT_TIME = 447 * 1000;
        } else {
            AMOUNT_TIME = 429 * 1000;
        }
        FishUtil.setLevel(gameLevel);
    }

    //设置力度
    public void setStrength(int strength) {
        // Dropped if no frame has been drawn yet, since the controller does not exist.
        if (fishContro != null) {
            fishContro.setCurretStrength(strength);
        }
    }

    public void setLowStrength(int strength) {
        if (fishContro != null) {
            fishContro.setLowStrength(strength);
        }
    }


    public int getScore() {
        return score;
    }


    public long getTime() {
        return (AMOUNT_TIME - lastTime) / 1000;
    }

    public int getLastTime() {
        // Remaining whole seconds, or 0 below one second.
        if (lastTime < 1 * 1000) {
            return 0;
        } else {
            return (int) lastTime / 1000;
        }
    }


    //设置得分
    public void setScore(int score) {
        // There is no floor here, so negative totals pass straight through to the callback.
        this.score = score;
        if (mmkCallBack != null) {
            mmkCallBack.score(score);
        }
    }


    MmkCallBack mmkCallBack;


    public MmkCallBack getMmkCallBack() {
        return mmkCallBack;
    }

    public void setMmkCallBack(boolean isAir, MmkCallBack p_mCallBack) {
        // The isAir value passed here picks the pause schedule in run.
        mmkCallBack = p_mCallBack;
        this.isAir = isAir;
    }

    /**
     * air, the per-tick countdown, end and controller-driven score updates arrive on the render
     * thread; initStart also sends countdown and score from its caller's thread.
     */
    public interface MmkCallBack {
        void air();

        void countdown(String time);

        void score(int score);

        void end();
    }

}
