/*
 * Draws a scrollable chart with a fetal heart rate band on top and a contraction (toco) band
 * below, plots a Listener.TimeData array as line segments over that grid, and ties the scroll
 * position to a playback time. setDatas or a size change triggers onLayout, which derives all
 * pixel geometry from the view height; onDraw relies on those values, so layout must run before
 * the first useful draw. Touch handling shares wide, stepWidth and lineWidth with drawing: a pinch
 * halves or doubles the horizontal scale, and a drag scrolls. Each sample spans 500 ms, and
 * setPostion and setTime convert between scroll pixels and milliseconds for a MediaPlayer or a
 * listener.
 */
package com.taltavel.fhr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.taltavel.app.model.LoginManager;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;

import java.math.BigDecimal;

public class YDMointorPlayView extends View {

    private Paint mBoldPaint;
    private Paint mXPaint;
    private Paint mThinPaint;
    private Paint mFhr1Paint;
    private Paint mFhrEPaint;
    private Paint mTocoPaint;
    private Paint mAfmPaint;
    private Paint mVerticalLine;
    Paint mpaintline;
    Paint yLine;
    /**
     * Height divisor for oneHeight (view height / 17).
     */
    private final float hNum = 17.0f;
    private float oneHeight;
    private float fhrVer;
    private float tocoVer;
    private int screenHeight;
    private int screenWidth;
    private float fhrBottom;//胎心率底端的位置
    private float tocoBottom;//宫缩底端的位置
    private float fhrTop;
    private float tocoTop;
    /**
     * Width of one grid column in pixels; the chart's logical width screenWidth is nine of these
     * and does not depend on the view's measured width.
     */
    public int oneWidth = DensityUtil.dip2px(54f);
    /**
     * Pixel width of one minute column, first set to 3 * oneWidth (a third of screenWidth); pinch
     * zoom halves or doubles it within screenWidth/12 .. screenWidth/3.
     */
    private float stepWidth;//每分钟格
    private int widthPixels;
    private Bitmap beatdbmp;  //自动
    private Bitmap beatZdbmp;  //手动
    private Bitmap tocoResetBmp;  //宫缩
    private Bitmap yxzLogoBmp;
    private Paint timePaint;   //时间画笔
    private Paint drawInfoPaint;   //信息画笔
    private Paint areaPaint;
    /**
     * Pixels per sample. onLayout sets it to screenWidth / maxSize, so 360 samples fill
     * screenWidth = 3 minute columns, giving 120 samples per minute or 500 ms per sample; e.g.
     * oneWidth 162 px gives screenWidth 1458 and wide 4.05.
     */
    private float wide = 2f;
    private float ovalR = 2;
    private Context context;
    /**
     * Whether onDraw draws the playback marker line at the trace origin.
     */
    private boolean isVerticalLine = true;
    /**
     * Finger spacing at the last zoom step; a new step fires only after the spacing changes by
     * more than 33 px from this value.
     */
    private float oldDist = 1;
    //模式 缩放:1，缩放完成:2, 平移:3
    private int mode = 0;
    private static final int NONE = 0;
    private static final int ZOOM = 1;
    private static final int ZOOM_FINISH = 2;
    private static final int SCROLL = 3;
    /**
     * Samples per screenWidth at the default scale; onLayout resets it to 360.
     */
    private int maxSize = 360;
    private Listener.TimeData[] datas;
    private boolean isToastMin;
    private boolean isToastMax;
    /**
     * Pixel length of the whole trace, (samples - 1) * wide; used as the upper scroll limit and as
     * scrollEnd's target.
     */
    private int lineWidth;
    private PlaydemoView.notifyScrolledListener mNotifyListener;
    private MediaPlayer mediaPlayer;
    /**
     * Forces onLayout to recompute geometry even when the view size has not changed.
     */
    private boolean reloadData = false;
    //X轴时间
    private int fhrMinutes = 55;
    //胎心线整体偏移量
    private float START_X_NUM = 3f;
    /**
     * Two consecutive heart rate samples differing by more than this many bpm get a lone point
     * instead of a connecting segment.
     */
    private final int breakValue = 20;
    /**
     * Upper end of the heart rate scale, read once when the view is built: 210 when getJMIndex
     * returns 0, otherwise 240; many branches in onDraw test against 210 or 240 to pick grid lines
     * and labels.
     */
    private final int fhrMax = UserInfoManager.getJMIndex(Application.mContext) == 0 ? 210 : 240;  //最大胎心率
    /**
     * Lower end of the heart rate scale, 50 or 30 by the same index; samples outside
     * fhrMin..fhrMax are not drawn.
     */
    private final int fhrMin = UserInfoManager.getJMIndex(Application.mContext) == 0 ? 50 : 30;  //最小胎心率
    private final int tocoMax = 100;  //宫缩最大值
    private final int tocoMin = 0;  //宫缩最小值
    private boolean drawInfo = false;  //是否绘制信息
    private int wNum = 9;  //横向格数
    public String beginDate;//开始时间

    /**
     * Every constructor path runs initDemoData before init so the fallback sample exists before
     * setDatas can be called.
     */
    public YDMointorPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDemoData();
        init();
    }

    /**
     * Builds a single all-zero sample that setDatas uses when given null, so onDraw always has an
     * array after that call.
     */
    private void initDemoData() {
        demoData = new Listener.TimeData[1];
        demoData[0] = new Listener.TimeData();
        demoData[0].heartRate = 0;
        demoData[0].tocoWave = 0;
        demoData[0].afmWave = 0;
        demoData[0].status1 = 0;
        demoData[0].status2 = 0;
        demoData[0].beatZd = 0;
    }


    public YDMointorPlayView(Context context) {
        this(context, null, 0);
        this.context = context;
        initDemoData();
        init();
    }

    public YDMointorPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initDemoData();
        init();
    }

    /**
     * Creates every paint and bitmap that onDraw uses; getDimension values come from resources, so
     * line thickness follows the device density.
     */
    private void init() {
        float lineHeight = context.getResources().getDimension(R.dimen.line_hight);
        float lineMediumHeight = context.getResources().getDimension(R.dimen.line_m_hight);
        float lineBoldHeight = context.getResources().getDimension(R.dimen.line_b_hight);

        mBoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoldPaint.setColor(context.getResources().getColor(R.color.bold_line));
        mBoldPaint.setStrokeWidth(lineBoldHeight);

        mXPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXPaint.setColor(context.getResources().getColor(R.color.vv_line));
        mXPaint.setStrokeWidth(lineMediumHeight);

        mThinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThinPaint.setColor(context.getResources().getColor(R.color.vv_line));
        mThinPaint.setStrokeWidth(lineMediumHeight);

        mFhr1Paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mFhr1Paint.setColor(context.getResources().getColor(R.color.Fhr_line));
        mFhr1Paint.setStrokeWidth(lineHeight);

        mFhrEPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mFhrEPaint.setColor(context.getResources().getColor(R.color.white));
        mFhrEPaint.setStrokeWidth(lineHeight);

        mAfmPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mAfmPaint.setColor(context.getResources().getColor(R.color.tab_select_s_color));
        mAfmPaint.setStrokeWidth(lineHeight);

        mTocoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mTocoPaint.setColor(context.getResources().getColor(R.color.toco_line));
        mTocoPaint.setStrokeWidth(lineHeight);

        float lineCenterHeight = context.getResources().getDimension(R.dimen.line_hight_center);
        mVerticalLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mVerticalLine.setColor(getContext().getResources().getColor(R.color.Vertical_Line));
        mVerticalLine.setStrokeWidth(lineCenterHeight);

        beatdbmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_zidong);
        beatZdbmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_shoudong);
        tocoResetBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_gongsuo);
        yxzLogoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ebn_logo_temp);

        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setColor(context.getResources().getColor(R.color.area_Paint));

        widthPixels = getResources().getDisplayMetrics().widthPixels;

        timePaint = new Paint();
        // Axis text uses 18 px on displays narrower than 800 pixels and 24 px otherwise.
        if (widthPixels < 800) {
            timePaint.setTextSize(18);
        } else {
            timePaint.setTextSize(24);
        }
        timePaint.setColor(context.getResources().getColor(R.color.text_line));
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setStrokeWidth(2);

        drawInfoPaint = new Paint();
        drawInfoPaint.setTextSize(32);
        drawInfoPaint.setColor(Color.BLACK);
        drawInfoPaint.setTextAlign(Paint.Align.LEFT);
        drawInfoPaint.setStrokeWidth(5);

        mpaintline = new Paint();
        mpaintline.setColor(context.getResources().getColor(R.color.oval_line));
        mpaintline.setStrokeWidth(10);
        mpaintline.setAntiAlias(true);
        mpaintline.setStyle(Paint.Style.FILL); // 设置实心

        //y轴线
        yLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        yLine.setColor(context.getResources().getColor(R.color.y_line_Paint));
        yLine.setStrokeWidth(1);
    }

    /**
     * Replaces the plotted samples and requests a redraw and a layout; reloadData makes the next
     * onLayout recompute the scale and lineWidth for the new length, which also discards any pinch
     * zoom.
     */
    public void setDatas(Listener.TimeData[] datas) {
        reloadData = true;
        if (datas == null) {
            this.datas = demoData;
        } else {
            this.datas = datas;
        }
        invalidate();
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes both spec sizes as given regardless of mode, so the view fills whatever size the
        // parent offers.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry is rebuilt only on a size change or after setDatas; otherwise the current zoom
        // is kept.
        if (changed || reloadData) {
            screenHeight = bottom - top;
            // Resets the horizontal scale to the defaults: stepWidth a third of screenWidth and
            // 360 samples per screenWidth.
            screenWidth = oneWidth * wNum;
            stepWidth = oneWidth * 3;
            maxSize = 120 * 3;

            // Vertical positions are fractions of a 760-unit reference height, computed in int
            // arithmetic; at height 760 the heart rate band spans y 18..488 and the toco band
            // 530..743.
            fhrTop = screenHeight * 18 / 760;
            fhrBottom = screenHeight * 488 / 760;
            // Pixels per bpm; e.g. 470 px over 210 - 50 = 160 bpm gives 2.9375.
            fhrVer = (fhrBottom - fhrTop) / (fhrMax - fhrMin);

            tocoTop = screenHeight * 530 / 760;
            tocoBottom = screenHeight * 743 / 760;
            // Pixels per toco unit; e.g. 213 px over 100 gives 2.13.
            tocoVer = (tocoBottom - tocoTop) / (tocoMax * 1F - tocoMin);

            oneHeight = screenHeight / hNum;
            wide = 1f * screenWidth / maxSize;
            if (datas != null)
                lineWidth = (int) ((datas.length - 1) * wide);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //首先绘制空白,后面在画线
        int screenFontWidth = screenWidth * fhrMinutes;
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setColor(context.getResources().getColor(R.color.white));
        // White backing from 220 bpm down to a point below the toco band, then the shaded 110..160
        // bpm normal range on top.
        canvas.drawRect(0, fhrToValue(220), screenFontWidth, fhrToValue(-60), paint1);
        //绘制正常胎心率区
        canvas.drawRect(0, fhrToValue(160), screenFontWidth, fhrToValue(110), areaPaint);

        int scrollX = getScrollX();
        // Minute column under the current scroll; the loop starts half of two screen widths' worth
        // of columns before it, floored at 0. E.g. at stepWidth = screenWidth/3, screenMax is 6,
        // so startN = startX - 3.
        int startX = (int) (scrollX / stepWidth);
        int screenMax = (int) (screenWidth * 2 / stepWidth);
        // Label spacing in minutes: 1 at the default scale, 2 after one pinch-in, 4 at the
        // smallest stepWidth.
        int offsetY = (int) (screenWidth / 3 / stepWidth);
        int startN = startX - screenMax / 2;
        startN = startN < 0 ? 0 : startN;

        //x y轴 value
        if (fhrMax == 240) {
            canvas.drawLine(0, fhrToValue(30), screenFontWidth, fhrToValue(30), mBoldPaint);
            canvas.drawLine(0, fhrToValue(40), screenFontWidth, fhrToValue(40), mThinPaint);
        }
        canvas.drawLine(0, fhrToValue(50), screenFontWidth, fhrToValue(50), mBoldPaint);
        canvas.drawLine(0, fhrToValue(60), screenFontWidth, fhrToValue(60), mThinPaint);
        canvas.drawLine(0, fhrToValue(70), screenFontWidth, fhrToValue(70), mBoldPaint);
        canvas.drawLine(0, fhrToValue(80), screenFontWidth, fhrToValue(80), mThinPaint);
        canvas.drawLine(0, fhrToValue(90), screenFontWidth, fhrToValue(90), mBoldPaint);
        canvas.drawLine(0, fhrToValue(100), screenFontWidth, fhrToValue(100), mThinPaint);
        canvas.drawLine(0, fhrToValue(110), screenFontWidth, fhrToValue(110), mBoldPaint);
        canvas.drawLine(0, fhrToValue(120), screenFontWidth, fhrToValue(120), mThinPaint);
        canvas.drawLine(0, fhrToValue(130), screenFontWidth, fhrToValue(130), mBoldPaint);
        canvas.drawLine(0, fhrToValue(140), screenFontWidth, fhrToValue(140), mThinPaint);
        canvas.drawLine(0, fhrToValue(150), screenFontWidth, fhrToValue(150), mBoldPaint);
        canvas.drawLine(0, fhrToValue(160), screenFontWidth, fhrToValue(160), mThinPaint);
        canvas.drawLine(0, fhrToValue(170), screenFontWidth, fhrToValue(170), mBoldPaint);
        canvas.drawLine(0, fhrToValue(180), screenFontWidth, fhrToValue(180), mThinPaint);
        canvas.drawLine(0, fhrToValue(190), screenFontWidth, fhrToValue(190), mBoldPaint);
        canvas.drawLine(0, fhrToValue(200), screenFontWidth, fhrToValue(200), mThinPaint);
        canvas.drawLine(0, fhrToValue(210), screenFontWidth, fhrToValue(210), mBoldPaint);
        if (fhrMax == 240) {
            canvas.drawLine(0, fhrToValue(220), screenFontWidth, fhrToValue(220), mThinPaint);
            canvas.drawLine(0, fhrToValue(230), screenFontWidth, fhrToValue(230), mBoldPaint);
            canvas.drawLine(0, fhrToValue(240), screenFontWidth, fhrToValue(240), mThinPaint);
        }

        //宫缩线
        canvas.drawLine(0, tocoToValue(0), screenFontWidth, tocoToValue(0), mBoldPaint);
        canvas.drawLine(0, tocoToValue(10), screenFontWidth, tocoToValue(10), mBoldPaint);
        canvas.drawLine(0, tocoToValue(20), screenFontWidth, tocoToValue(20), mBoldPaint);
        canvas.drawLine(0, tocoToValue(30), screenFontWidth, tocoToValue(30), mBoldPaint);
        canvas.drawLine(0, tocoToValue(40), screenFontWidth, tocoToValue(40), mBoldPaint);
        canvas.drawLine(0, tocoToValue(50), screenFontWidth, tocoToValue(50), mBoldPaint);
        canvas.drawLine(0, tocoToValue(60), screenFontWidth, tocoToValue(60), mBoldPaint);
        canvas.drawLine(0, tocoToValue(70), screenFontWidth, tocoToValue(70), mBoldPaint);
        canvas.drawLine(0, tocoToValue(80), screenFontWidth, tocoToValue(80), mBoldPaint);
        canvas.drawLine(0, tocoToValue(90), screenFontWidth, tocoToValue(90), mBoldPaint);
        canvas.drawLine(0, tocoToValue(100), screenFontWidth, tocoToValue(100), mBoldPaint);

        //时间轴
        for (int i = startN; i < fhrMinutes; i++) {
            float x = stepWidth * i;
            if (i % offsetY == 0) {
                if (drawInfo) {
                    canvas.drawText(String.valueOf(i) + "min", stepWidth * i + screenWidth / 3, (tocoToValue(98) + fhrToValue(46)) / 2, timePaint);
                    // In info mode every tenth minute after 0 repeats the value scales inside the
                    // chart; each text is placed 3 units below its value so its baseline falls
                    // just under the grid line.
                    if (i % 10 == 0 && i != 0) {
                        if (fhrMax == 210) {
                            canvas.drawText("60", stepWidth * i + screenWidth / 3, fhrToValue(57), timePaint);
                            canvas.drawText("90", stepWidth * i + screenWidth / 3, fhrToValue(87), timePaint);
                            canvas.drawText("120", stepWidth * i + screenWidth / 3, fhrToValue(117), timePaint);
                            canvas.drawText("150", stepWidth * i + screenWidth / 3, fhrToValue(147), timePaint);
                            canvas.drawText("180", stepWidth * i + screenWidth / 3, fhrToValue(177), timePaint);
                            canvas.drawText("210", stepWidth * i + screenWidth / 3, fhrToValue(207), timePaint);
                        } else {
                            canvas.drawText("30", stepWidth * i + screenWidth / 3, fhrToValue(27), timePaint);
                            canvas.drawText("60", stepWidth * i + screenWidth / 3, fhrToValue(57), timePaint);
                            canvas.drawText("90", stepWidth * i + screenWidth / 3, fhrToValue(87), timePaint);
                            canvas.drawText("120", stepWidth * i + screenWidth / 3, fhrToValue(117), timePaint);
                            canvas.drawText("150", stepWidth * i + screenWidth / 3, fhrToValue(147), timePaint);
                            canvas.drawText("180", stepWidth * i + screenWidth / 3, fhrToValue(177), timePaint);
                            canvas.drawText("210", stepWidth * i + screenWidth / 3, fhrToValue(207), timePaint);
                            canvas.drawText("240", stepWidth * i + screenWidth / 3, fhrToValue(237), timePaint);
                        }
                        canvas.drawText("0", stepWidth * i + screenWidth / 3, tocoToValue(-4), timePaint);
                        canvas.drawText("20", stepWidth * i + screenWidth / 3, tocoToValue(16), timePaint);
                        canvas.drawText("40", stepWidth * i + screenWidth / 3, tocoToValue(36), timePaint);
                        canvas.drawText("60", stepWidth * i + screenWidth / 3, tocoToValue(56), timePaint);
                        canvas.drawText("80", stepWidth * i + screenWidth / 3, tocoToValue(76), timePaint);
                        canvas.drawText("100", stepWidth * i + screenWidth / 3, tocoToValue(96), timePaint);
                    }
                } else
                    canvas.drawText(String.valueOf(i) + "min", stepWidth * i + screenWidth / 3, (tocoToValue(98) + fhrToValue(46)) / 2, timePaint);
            }

            // Each minute column is split into six 10-second sub-columns (20 samples each at the
            // default scale), with the column edge and every second sub-line bold.
            float x1 = x + stepWidth / 6 * 1;
            float x2 = x + stepWidth / 6 * 2;
            float x3 = x + stepWidth / 6 * 3;
            float x4 = x + stepWidth / 6 * 4;
            float x5 = x + stepWidth / 6 * 5;
            canvas.drawLine(x + stepWidth, fhrToValue(fhrMax == 210 ? 210 : 240), x + stepWidth, fhrToValue(50), mBoldPaint);
            canvas.drawLine(x1, fhrToValue(fhrMax == 210 ? 210 : 240), x1, fhrToValue(50), mXPaint);
            canvas.drawLine(x2, fhrToValue(fhrMax == 210 ? 210 : 240), x2, fhrToValue(50), mBoldPaint);
            canvas.drawLine(x3, fhrToValue(fhrMax == 210 ? 210 : 240), x3, fhrToValue(50), mXPaint);
            canvas.drawLine(x4, fhrToValue(fhrMax == 210 ? 210 : 240), x4, fhrToValue(50), mBoldPaint);
            canvas.drawLine(x5, fhrToValue(fhrMax == 210 ? 210 : 240), x5, fhrToValue(50), mXPaint);
            canvas.drawLine(x + stepWidth, tocoToValue(100), x + stepWidth, tocoToValue(0), mBoldPaint);
            canvas.drawLine(x1, tocoToValue(100), x1, tocoToValue(0), mXPaint);
            canvas.drawLine(x2, tocoToValue(100), x2, tocoToValue(0), mBoldPaint);
            canvas.drawLine(x3, tocoToValue(100), x3, tocoToValue(0), mXPaint);
            canvas.drawLine(x4, tocoToValue(100), x4, tocoToValue(0), mBoldPaint);
            canvas.drawLine(x5, tocoToValue(100), x5, tocoToValue(0), mXPaint);
        }

        // Info mode adds patient age and gestational week when login data holds them, the
        // monitoring start time formatted from beginDate, a logo and a caption.
        if (drawInfo) {
            if (LoginManager.getInstance().mMotherInfo != null) {
                canvas.drawText("年龄：" + LoginManager.getInstance().mMotherInfo.age, DensityUtil.dip2px(40f), fhrToValue(200), drawInfoPaint);
                canvas.drawText("孕周：" + LoginManager.getInstance().mMotherInfo.gravidaWeek, DensityUtil.dip2px(40f), fhrToValue(180), drawInfoPaint);
            }
            canvas.drawText("监护日期：" + DateTimeUtil.getFormatCurrentTime(beginDate, "yyyy-MM-dd HH:mm:ss"), DensityUtil.dip2px(40f), fhrToValue(160), drawInfoPaint);
            canvas.drawBitmap(yxzLogoBmp, oneWidth / 2 + scrollX, fhrToValue(30), null);
            canvas.drawText("医赛奈胎儿监护仪高危妊娠监护专家", DensityUtil.dip2px(80f), tocoToValue(20), timePaint);
        }

        //胎心器刻度
        if (fhrMax == 210) {
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(60), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(90), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(120), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(150), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(180), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(210), ovalR, mpaintline);
            canvas.drawText("60", oneWidth / 2 + scrollX, fhrToValue(57), timePaint);
            canvas.drawText("90", oneWidth / 2 + scrollX, fhrToValue(87), timePaint);
            canvas.drawText("120", oneWidth / 2 + scrollX, fhrToValue(117), timePaint);
            canvas.drawText("150", oneWidth / 2 + scrollX, fhrToValue(147), timePaint);
            canvas.drawText("180", oneWidth / 2 + scrollX, fhrToValue(177), timePaint);
            canvas.drawText("210", oneWidth / 2 + scrollX, fhrToValue(207), timePaint);
        } else {
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(30), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(60), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(90), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(120), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(150), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(180), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(210), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + scrollX, fhrToValue(240), ovalR, mpaintline);
            canvas.drawText("30", oneWidth / 2 + scrollX, fhrToValue(27), timePaint);
            canvas.drawText("60", oneWidth / 2 + scrollX, fhrToValue(57), timePaint);
            canvas.drawText("90", oneWidth / 2 + scrollX, fhrToValue(87), timePaint);
            canvas.drawText("120", oneWidth / 2 + scrollX, fhrToValue(117), timePaint);
            canvas.drawText("150", oneWidth / 2 + scrollX, fhrToValue(147), timePaint);
            canvas.drawText("180", oneWidth / 2 + scrollX, fhrToValue(177), timePaint);
            canvas.drawText("210", oneWidth / 2 + scrollX, fhrToValue(207), timePaint);
            canvas.drawText("240", oneWidth / 2 + scrollX, fhrToValue(237), timePaint);
        }

        //宫缩器刻度
        canvas.drawCircle(oneWidth + scrollX, tocoToValue(0), ovalR, mpaintline);
        canvas.drawCircle(oneWidth + scrollX, tocoToValue(20), ovalR, mpaintline);
        canvas.drawCircle(oneWidth + scrollX, tocoToValue(40), ovalR, mpaintline);
        canvas.drawCircle(oneWidth + scrollX, tocoToValue(60), ovalR, mpaintline);
        canvas.drawCircle(oneWidth + scrollX, tocoToValue(80), ovalR, mpaintline);
        canvas.drawCircle(oneWidth + scrollX, tocoToValue(100), ovalR, mpaintline);
        canvas.drawText("0", oneWidth / 2 + scrollX, tocoToValue(-4), timePaint);
        canvas.drawText("20", oneWidth / 2 + scrollX, tocoToValue(16), timePaint);
        canvas.drawText("40", oneWidth / 2 + scrollX, tocoToValue(36), timePaint);
        canvas.drawText("60", oneWidth / 2 + scrollX, tocoToValue(56), timePaint);
        canvas.drawText("80", oneWidth / 2 + scrollX, tocoToValue(76), timePaint);
        canvas.drawText("100", oneWidth / 2 + scrollX, tocoToValue(96), timePaint);


        if (fhrMax == 210) {
            canvas.drawLine(oneWidth + scrollX, fhrToValue(210), oneWidth + scrollX, tocoToValue(0), yLine);
        } else {
            canvas.drawLine(oneWidth + scrollX, fhrToValue(240), oneWidth + scrollX, tocoToValue(0), yLine);
        }

        // Marker at scrollX + screenWidth/3 sits over the sample at index scrollX / wide, which is
        // the same sample setPostion turns into a playback time.
        if (isVerticalLine) {
            canvas.drawLine(scrollX + screenWidth / 3, fhrMax == 210 ? fhrToValue(210) : fhrToValue(240), scrollX + screenWidth / 3, tocoToValue(0), mVerticalLine);
        }
        if (datas != null) {
            int size = datas.length;
            // Draws each segment from sample i-1 to i, so an array with one sample draws nothing
            // from this loop.
            for (int i = 1; i < size; i++) {
                int fhr1 = datas[i - 1].heartRate;
                int fhr2 = datas[i].heartRate;
                int toco1 = datas[i - 1].tocoWave;
                int toco2 = datas[i].tocoWave;
                int afm1 = datas[i - 1].afmWave;
                int afm2 = datas[i].afmWave;
                int bdStatus = datas[i].status1;
                float x1 = wide * (i - 1) + oneWidth * START_X_NUM;
                float x2 = wide * i + oneWidth * START_X_NUM;
                float y1 = fhrToValue(fhr1);
                float y2 = fhrToValue(fhr2);
                float y11 = tocoToValue(toco1);
                float y22 = tocoToValue(toco2);
                float z1 = afmToValue(afm1);
                float z2 = afmToValue(afm2);
                // The afm trace is drawn only when getAutoFhrLine returns true for this context.
                if (UserInfoManager.getAutoFhrLine(getContext())) {
                    canvas.drawLine(x1, z1, x2, z2, mAfmPaint);
                }
                // Equivalent to |fhr1 - fhr2| <= breakValue; e.g. 140 then 165 differs by 25, so
                // only a point is drawn at the second sample.
                boolean isLinked = new BigDecimal((fhr1 - fhr2)).abs().intValue() <= breakValue;
                //值越界的时候不用画线,越界线
                if (fhr1 < fhrMin || fhr1 > fhrMax || fhr2 < fhrMin || fhr2 > fhrMax) {
                } else {
                    if (isLinked)
                        canvas.drawLine(x1, y1, x2, y2, mFhr1Paint);
                    else canvas.drawPoint(x2, y2, mFhr1Paint);
                }
                //宫缩线
                canvas.drawLine(x1, y11, x2, y22, mTocoPaint);
                // Marker icons are drawn at fixed heights (190, 210 and 180 bpm) and shifted left
                // by half a sample; the third is triggered by bit 0x10 of status1.
                if (datas[i].beatBd == 1)
                    canvas.drawBitmap(beatdbmp, x2 - wide / 2, fhrToValue(190), null);
                if (datas[i].beatZd == 1)
                    canvas.drawBitmap(beatZdbmp, x2 - wide / 2, fhrToValue(210), null);
                if ((bdStatus & 0x10) != 0)
                    canvas.drawBitmap(tocoResetBmp, x2 - wide / 2, fhrToValue(180), null);
            }
        }
    }

    //胎心线坐标
    private float fhrToValue(int fhr) {
        return fhrTop + (fhrVer * (fhrMax - fhr));
    }

    /**
     * Uses the heart rate scale, then lifts the result by a fixed pixel amount chosen by the same
     * index that chooses fhrMax.
     */
    private float afmToValue(int afm) {
        return fhrTop + (fhrVer * (fhrMax - afm)) - (UserInfoManager.getJMIndex(Application.mContext) == 0 ? 171 : 108);
    }

    //宫缩线坐标，toco 0-100
    private float tocoToValue(int toco) {
        return tocoTop + (tocoVer * (100 - toco));
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() masked by getActionMasked() reduces to the masked action, so pointer index
        // bits do not hide POINTER_DOWN and POINTER_UP.
        switch (ev.getAction() & ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                last = (int) ev.getX();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a zoom only when it lands more than 10 px from the first.
                oldDist = spacing(ev);
                if (oldDist > 10f) {
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    isToastMin = false;
                    isToastMax = false;
                    float newDist = spacing(ev);
                    float turn = newDist - oldDist;
                    // One zoom step per gesture: pinch-in halves wide and stepWidth, spreading
                    // doubles them, each clamped; mode then becomes ZOOM_FINISH so further
                    // movement in the same gesture cannot zoom again.
                    if (Math.abs(turn) > 33f) {
                        oldDist = newDist;
                        if (turn < 0) {
                            wide /= 2;
                            float minWide = screenWidth * 1f / maxSize / 4f;
                            wide = wide < minWide ? minWide : wide;
                            stepWidth /= 2;
                            float minStep = screenWidth / 12f;
                            if (stepWidth < minStep) {
                                stepWidth = minStep;
                                isToastMin = true;
                            }
                        } else {
                            wide *= 2;
                            float maxWide = screenWidth * 1f / maxSize;
                            wide = wide > maxWide ? maxWide : wide;
                            stepWidth *= 2;
                            float maxStep = screenWidth / 3f;
                            if (stepWidth > maxStep) {
                                stepWidth = maxStep;
                                isToastMax = true;
                            }
                        }
                        if (datas != null)
                            lineWidth = (int) ((datas.length - 1) * wide);
                        // Shows the scale as stepWidth * 12 / screenWidth: 4 at the default, 2
                        // after one pinch-in, 1 at the smallest; a clamped step shows the max or
                        // min string instead.
                        String text = "X" + (int) (stepWidth * 12 / screenWidth);
                        if (isToastMax) {
                            text = getResources().getString(R.string.max);
                        } else if (isToastMin) {
                            text = getResources().getString(R.string.min);
                        }
                        Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        mode = ZOOM_FINISH;
                        invalidate();
                        break;
                    }
                } else {
                    // A single-finger move past 10 px from the last x becomes SCROLL; this branch
                    // has no break, so control falls into the ACTION_UP block and the drag scrolls
                    // on every move.
                    mode = Math.abs(ev.getX() - last) > 10 ? SCROLL : NONE;
                }

            case MotionEvent.ACTION_UP: {
                if (mode == SCROLL) {
                    int x = getScrollX();
                    int curX = (int) ev.getX();
                    // Moving the finger left scrolls forward; e.g. scrollX 100, last 500, current
                    // 460 gives 140, clamped to 0..lineWidth. A result of exactly 0 skips
                    // setPostion.
                    int dis = last - curX;
                    last = curX;
                    x += dis;
                    x = x < 0 ? 0 : x;
                    x = x > lineWidth ? lineWidth : x;
                    if (x > 0)
                        setPostion(x);
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM)
                    mode = NONE;
                break;
            default:
                break;
        }
        // Returning true without calling super consumes every event, so this view's onTouchEvent
        // and click listeners never run.
        return true;
    }

    /**
     * Last touch x used to compute drag distance; updated on ACTION_DOWN and after each scroll
     * step.
     */
    int last;

    /**
     * Scrolls to x and converts it to milliseconds at 500 ms per sample; e.g. x 405 with wide 4.05
     * is 100 samples, 50000 ms. The player is seeked when set and the time is within its duration,
     * otherwise the listener, if any, gets the time.
     */
    public void setPostion(int x) {
        scrollTo(x, 0);
        int time = (int) (500 * x / wide);
        if (mediaPlayer != null && time <= mediaPlayer.getDuration()) {
            mediaPlayer.seekTo(time);
        } else if (mNotifyListener != null) {
            mNotifyListener.notifyScrolled(time);
        }
    }

    /**
     * Inverse of setPostion without seeking: 50000 ms at wide 4.05 scrolls to 405, so a player
     * driving this view does not trigger a seek back.
     */
    public void setTime(int time) {
        int x = (int) (time * wide / 500);
        scrollTo(x, 0);
    }

    /**
     * Scrolls so the last sample sits under the marker line.
     */
    public void scrollEnd() {
        scrollTo(lineWidth, 0);
    }

    public void setMediaPlay(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setNotifycrolledListener(PlaydemoView.notifyScrolledListener li) {
        mNotifyListener = li;
    }


    /**
     * Euclidean distance between the first two pointers; callers reach it only after
     * ACTION_POINTER_DOWN.
     */
    private float spacing(MotionEvent ev) {
        float x = ev.getX(0) - ev.getX(1);
        float y = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Callback receiving the playback time in milliseconds for a scroll position.
     */
    public interface notifyScrolledListener {
        void notifyScrolled(int time);
    }

    /**
     * Turns the info overlay on or off and redraws.
     */
    public void switchDrawState(boolean isDrawInfo) {
        drawInfo = isDrawInfo;
        invalidate();
        super.requestLayout();
    }

    /**
     * Sets drawInfo to true; nothing is redrawn until the next invalidate.
     */
    public void closeDrawInfo() {
        drawInfo = true;
    }

    /**
     * Takes effect on the next draw, since no redraw is requested here.
     */
    public void isSetVerticalLine(boolean isVerticalLine) {
        this.isVerticalLine = isVerticalLine;
    }

    /**
     * Sets how many minute columns onDraw draws and how far the horizontal lines extend, then
     * redraws.
     */
    public void setDrawMinute(int fhrMinute) {
        fhrMinutes = fhrMinute;
        invalidate();
        super.requestLayout();
    }

    /**
     * Fallback array set by initDemoData and used by setDatas(null).
     */
    Listener.TimeData[] demoData;

}
