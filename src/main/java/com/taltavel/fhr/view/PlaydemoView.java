/*
 * Scrollable chart of heart-rate, contraction and movement samples drawn over a grid of fixed
 * heart-rate and contraction bands. setDatas stores the sample array and forces a layout; onLayout
 * derives band positions from the view height and sample spacing from oneWidth. onDraw paints the
 * background, grid, labels and traces, shifting the scales by getScrollX so they stay at the left
 * edge. Touches scroll or pinch-zoom the chart. setPostion turns a scroll offset into a time that
 * seeks the MediaPlayer or goes to the listener, and setTime does the reverse.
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

/**
 * A scrolling chart of heart rate, contraction and movement samples. Each sample takes wide pixels
 * and 500 ms, and scrolling is tied to a MediaPlayer or a listener.
 */
public class PlaydemoView extends View {

    /**
     * Paints built once in init: bold and thin grid lines, sub-column lines, one paint per trace,
     * and the centre marker.
     */
    private Paint mBoldPaint, mThinPaint, mXPaint, mFhr1Paint, mFhrEPaint, mAfmPaint, mTocoPaint, mVerticalLine;
    /**
     * Start time text that the info overlay formats with DateTimeUtil.
     */
    public String beginDate;
    private Context context;
    /**
     * Pixel bounds and pixels per unit of the heart-rate and contraction bands, all recomputed in
     * onLayout from the view height.
     */
    private float fhrTop;
    private float fhrBottom;
    private float fhrVer;
    private float tocoTop;
    private float tocoBottom;
    private float tocoVer;
    private final float hNum = 17;
    /**
     * Pixel width of one labelled grid step; onLayout sets it, and each zoom step halves or
     * doubles it.
     */
    private float stepWidth;
    private float oneHeight;
    /**
     * When false, onDraw skips the marker line at one third of the screen.
     */
    private boolean isVerticalLine = true;
    private boolean isToastMax;// 是否显示已到最大
    private boolean isToastMin;// 是否显示已到最小
    /**
     * Finger spacing at the last zoom step; the start value is replaced when a second pointer goes
     * down.
     */
    private float oldDist = 1f;
    /**
     * Gesture state, one of NONE, ZOOM, ZOOM_FINISH or SCROLL.
     */
    private int mode = 0;
    /**
     * Set by setDatas so the next onLayout recomputes geometry even when the bounds did not
     * change.
     */
    private boolean reloadData = false;
    /**
     * Decoded once in init; three mark sample events and one is the overlay logo.
     */
    private Bitmap beatdbmp, beatZdbmp, tocoResetBmp, yxzLogoBmp;
    /**
     * Fills the normal heart-rate band between 110 and 160.
     */
    private Paint areaPaint;
    /**
     * Centre-aligned, so each label's x is the middle of its text.
     */
    private Paint timePaint;
    /**
     * Left-aligned, so overlay text starts at its x.
     */
    private Paint drawInfoPaint;

    /**
     * Samples in time order, one every 500 ms; null until setDatas, and both onDraw and onLayout
     * check for that.
     */
    private Listener.TimeData datas[];
    /**
     * Optional; when present, setPostion seeks it.
     */
    private MediaPlayer mediaPlayer;
    private int wNum  = 9;//一屏显示9格
    /**
     * Divisor of both stepWidth and wide in onLayout, so a value of 2 halves the pixel width of
     * each step and each sample.
     */
    private int speedPager = 1;
    public int oneWidth = DensityUtil.dip2px(54);//一格为54dp
    private float START_X_NUM = 3.0f; //前部空出的x轴区域
    private int widthPixels;
    private final int breakValue = 20;//判断波断的阈值
    /**
     * The stored index picks the heart-rate scale: 50..210 when it is 0, otherwise 30..240. The
     * grid and labels branch on fhrMax to match.
     */
    private final int fhrMax = UserInfoManager.getJMIndex(Application.mContext) == 0 ? 210 : 240;
    /**
     * fhrMax and fhrMin read the stored index once, when the view is created, so a later change of
     * that index does not reach an existing view.
     */
    private final int fhrMin = UserInfoManager.getJMIndex(Application.mContext) == 0 ? 50 : 30;
    private final int tocoMax = 100;
    private final int tocoMin = 0;
    /**
     * Set in onLayout to oneWidth * wNum, not to the view width; every horizontal position derives
     * from it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Samples per screen width, set to 360 in onLayout; at 500 ms per sample one screen spans 180
     * s.
     */
    private int maxSize;
    /**
     * Largest scroll offset allowed; touch scrolling clamps to it and scrollEnd jumps to it.
     */
    private int lineWidth;
    /**
     * Switches onDraw between the plain chart and the info overlay with its extra scale numbers.
     */
    private boolean drawInfo = false;
    /**
     * Pixels per sample; the value 2 holds only until the first recomputing layout.
     */
    private float wide = 2;
    /**
     * Gesture modes kept in mode by dispatchTouchEvent.
     */
    private static final int NONE = 0;
    private static final int ZOOM = 1;
    private static final int ZOOM_FINISH = 2;
    private static final int SCROLL = 3;
    /**
     * x of the previous touch event, the reference for each scroll step.
     */
    int last;
    private notifyScrolledListener mNotifyListener;
    /**
     * Exclusive upper bound of the grid step indices drawn in onDraw.
     */
    private int drawMinute = 120;
    Listener.TimeData demoData[] = null;
    /**
     * A single all-zero sample, used when setDatas receives null.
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

    /**
     * Chains to the three-argument constructor, which already sets context and runs initDemoData
     * and init; both then run a second time here.
     */
    public PlaydemoView(Context context) {
        this(context, null, 0);
        this.context = context;
        initDemoData();
        init();
    }

    /**
     * Same chaining as the one-argument constructor.
     */
    public PlaydemoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initDemoData();
        init();
    }

    public PlaydemoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context must be set before init, which reads every resource through it.
        this.context = context;
        initDemoData();
        init();
    }

    private void init() {
        /*** 胎率线类画笔 **/
        float fhrLineWidth = context.getResources().getDimension(R.dimen.line_hight);
        // Stroke widths come from dimen resources: line_hight above for the traces, line_m_hight
        // here for thin grid lines, and line_b_hight for bold ones.
        float b_FhrLineWidth = context.getResources().getDimension(R.dimen.line_m_hight);
        float hFhrLineWidth = context.getResources().getDimension(R.dimen.line_b_hight);
        mBoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoldPaint.setColor(context.getResources().getColor(R.color.bold_line));
        mBoldPaint.setStrokeWidth(hFhrLineWidth);

        /*** 细竖线 **/
        mXPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXPaint.setColor(context.getResources().getColor(R.color.vv_line));
        mXPaint.setStrokeWidth(b_FhrLineWidth);


        /*** 细横线**/
        mThinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThinPaint.setColor(context.getResources().getColor(R.color.vv_line));
        mThinPaint.setStrokeWidth(b_FhrLineWidth);

        /*** 胎率线**/
        mFhr1Paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The trace paints carry only FILTER_BITMAP_FLAG, so their lines are drawn without
        // anti-aliasing.
        mFhr1Paint.setColor(context.getResources().getColor(R.color.Fhr_line));
        mFhr1Paint.setStrokeWidth(fhrLineWidth);

        /** 胎率该死的辅助线 **/
        mFhrEPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mFhrEPaint.setColor(context.getResources().getColor(R.color.white));
        mFhrEPaint.setStrokeWidth(fhrLineWidth);

        /*** 胎动线**/
        mAfmPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mAfmPaint.setColor(context.getResources().getColor(R.color.tab_select_s_color));
        mAfmPaint.setStrokeWidth(fhrLineWidth);

        /*** 宫缩线**/
        mTocoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mTocoPaint.setColor(context.getResources().getColor(R.color.toco_line));
        mTocoPaint.setStrokeWidth(fhrLineWidth);

        /**** 中线提示线 ***/
        float line_static_with = context.getResources().getDimension(R.dimen.line_hight_center);
        mVerticalLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mVerticalLine.setColor(getContext().getResources().getColor(R.color.Vertical_Line));
        mVerticalLine.setStrokeWidth(line_static_with);

        /*** 加载图片 **/
        beatdbmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_zidong);
        // The four bitmaps are decoded once here and drawn unscaled by onDraw.
        beatZdbmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_shoudong);
        tocoResetBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_gongsuo);
        yxzLogoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ebn_logo_temp);

        /** 区域画笔 **/
        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setColor(context.getResources().getColor(R.color.area_Paint));

        // The display width, not the view width, chooses the time label size below.
        widthPixels = getResources().getDisplayMetrics().widthPixels;

        /*** 时间轴线 ***/
        timePaint = new Paint();
        if (widthPixels < 800) {
            // Smaller text is used on displays narrower than 800 px.
            timePaint.setTextSize(18);
        } else {
            timePaint.setTextSize(24);
        }
        timePaint.setColor(context.getResources().getColor(R.color.text_line));
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setStrokeWidth(2);

        /**** 绘制详情的画笔 ***/
        drawInfoPaint = new Paint();
        // Overlay text uses a fixed 32 px size on every display.
        drawInfoPaint.setTextSize(32);
        drawInfoPaint.setColor(Color.BLACK);
        drawInfoPaint.setTextAlign(Paint.Align.LEFT);
        drawInfoPaint.setStrokeWidth(5);

        // mpaintline and yLine are fields declared next to onDraw; mpaintline fills the scale dots
        // and yLine draws the left axis.
        mpaintline = new Paint();
        mpaintline.setColor(context.getResources().getColor(R.color.oval_line));
        mpaintline.setStrokeWidth(10);
        mpaintline.setAntiAlias(true);//是否消除锯齿
        mpaintline.setStyle(Paint.Style.FILL);

        /** 绘制竖线 **/
        yLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        yLine.setColor(context.getResources().getColor(R.color.y_line_Paint));
        yLine.setStrokeWidth(1f);
    }

    /**
     * Replaces the samples drawn by onDraw. The array is held as passed, so edits to it appear at
     * the next draw, but lineWidth follows a new length only after a recomputing layout.
     */
    public void setDatas(Listener.TimeData[] datas) {
        reloadData = true;
        // A null array is replaced by a single zero sample, so drawing and the lineWidth
        // calculation always have an array to use.
        if (datas == null) {
            this.datas = demoData;
        } else {
            this.datas = datas;
        }
        invalidate();
        // Setting reloadData and requesting layout makes onLayout recompute lineWidth for the new
        // data length.
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever their mode, so wrap_content takes all the space offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the height of the bounds is used below; left and right do not enter the geometry.
        super.onLayout(changed, left, top, right, bottom);
        // Geometry is recomputed only when the bounds change or data was set. Otherwise zoomed
        // wide and stepWidth values are kept.
        if (changed || reloadData) {
            screenHeight = bottom - top;
            // screenWidth ignores right - left; with oneWidth at 162 px it is 1458 px, the figure
            // used in the examples below.
            screenWidth = oneWidth * wNum;
            // One step is one minute label. With speedPager 1 it is three cells, so a screen of
            // nine cells holds three steps.
            stepWidth = oneWidth * (wNum / 3f) / speedPager;
            maxSize = 360;
            // These products are computed in int before being stored, so the fractions truncate.
            // For example, a height of 1000 gives fhrTop = 18000 / 760 = 23.
            fhrTop = screenHeight * 18 / 760;
            fhrBottom = screenHeight * 488 / 760;
            // Pixels per heart-rate unit; for a 1000 px height on the 50..210 scale, fhrTop 23 and
            // fhrBottom 642 give 619 / 160 = 3.87.
            fhrVer = (fhrBottom - fhrTop) / (fhrMax - fhrMin);

            tocoTop = screenHeight * 530 / 760;
            tocoBottom = screenHeight * 743 / 760;
            // For a 1000 px height, tocoTop 697 and tocoBottom 977 give 280 / 100 = 2.8 px per
            // unit.
            tocoVer = (tocoBottom - tocoTop) / (tocoMax - tocoMin);
            //17 格中一格的高度
            oneHeight = screenHeight / hNum;
            // Pixels per sample: the screen width divided over 360 samples. For example, a
            // screenWidth of 1458 gives wide = 4.05.
            wide = (screenWidth * 1.f / maxSize / speedPager);
            if (datas != null) {
                // This is the furthest scroll offset: the horizontal span of all samples after the
                // first. A single sample gives 0.
                lineWidth = (int) ((datas.length - 1) * wide);
            }
        }
    }

    Paint yLine, mpaintline;
    private float ovalR = 2f;

    protected void onDraw(Canvas canvas) {
        // A new Paint is made on every frame for the white backing rectangle, which is drawn first
        // so the normal band lands on top of it.
        Paint zpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        zpaint.setColor(context.getResources().getColor(R.color.white));
        // The background and horizontal lines run to 50 screen widths so they still cover the view
        // after long scrolls.
        canvas.drawRect(0, this.fhrToValue(220), screenWidth * 50, this.fhrToValue(-60), zpaint);
        // 正常胎心区域绘制
        canvas.drawRect(0, this.fhrToValue(160), screenWidth * 50, this.fhrToValue(110), areaPaint);////画住区域
        // 重要线
        int fromXValue = getScrollX();
        // Index of the step at the left edge of the visible area; a scroll of 972 with stepWidth
        // 486 gives 2.
        int startXCount = (int) (fromXValue / stepWidth);
        // This works out to screenWidth / stepWidth. The grid starts that many steps before the
        // current scroll position, so the area just off the left edge is drawn too.
        int midXCount = ((int) (screenWidth * 2 / stepWidth)) / 2;
        // This is the number of steps between minute labels. stepWidth is clamped to at most
        // screenWidth / 3, so the result stays at least 1 and the modulo below never divides by
        // zero.
        int textInterval = (int) (screenWidth / 3 / stepWidth);
        // The 30..240 scale adds lines at 30, 40, 220, 230 and 240 around the shared 50..210 set.
        if (fhrMax == 240) {
            canvas.drawLine(0, this.fhrToValue(30), screenWidth * 50, this.fhrToValue(30), mBoldPaint);
            canvas.drawLine(0, this.fhrToValue(40), screenWidth * 50, this.fhrToValue(40), mThinPaint);
        }
        // Bold lines fall on 50, 70 and so on up to 210, and thin ones on the tens between them.
        canvas.drawLine(0, this.fhrToValue(50), screenWidth * 50, this.fhrToValue(50), mBoldPaint);
        canvas.drawLine(0, this.fhrToValue(60), screenWidth * 50, this.fhrToValue(60), mThinPaint);
        canvas.drawLine(0, this.fhrToValue(70), screenWidth * 50, this.fhrToValue(70), mBoldPaint);
        canvas.drawLine(0, this.fhrToValue(80), screenWidth * 50, this.fhrToValue(80), mThinPaint);
        canvas.drawLine(0, this.fhrToValue(90), screenWidth * 50, this.fhrToValue(90), mBoldPaint);
        canvas.drawLine(0, this.fhrToValue(100), screenWidth * 50, this.fhrToValue(100), mThinPaint);
        canvas.drawLine(0, this.fhrToValue(110), screenWidth * 50, this.fhrToValue(110), mBoldPaint);
        canvas.drawLine(0, this.fhrToValue(120), screenWidth * 50, this.fhrToValue(120), mThinPaint);
        canvas.drawLine(0, this.fhrToValue(130), screenWidth * 50, this.fhrToValue(130), mBoldPaint);
        canvas.drawLine(0, this.fhrToValue(140), screenWidth * 50, this.fhrToValue(140), mThinPaint);
        canvas.drawLine(0, this.fhrToValue(150), screenWidth * 50, this.fhrToValue(150), mBoldPaint);
        canvas.drawLine(0, this.fhrToValue(160), screenWidth * 50, this.fhrToValue(160), mThinPaint);
        canvas.drawLine(0, this.fhrToValue(170), screenWidth * 50, this.fhrToValue(170), mBoldPaint);
        canvas.drawLine(0, this.fhrToValue(180), screenWidth * 50, this.fhrToValue(180), mThinPaint);
        canvas.drawLine(0, this.fhrToValue(190), screenWidth * 50, this.fhrToValue(190), mBoldPaint);
        canvas.drawLine(0, this.fhrToValue(200), screenWidth * 50, this.fhrToValue(200), mThinPaint);
        canvas.drawLine(0, this.fhrToValue(210), screenWidth * 50, this.fhrToValue(210), mBoldPaint);
        if (fhrMax == 240) {
            canvas.drawLine(0, this.fhrToValue(220), screenWidth * 50, this.fhrToValue(220), mThinPaint);
            canvas.drawLine(0, this.fhrToValue(230), screenWidth * 50, this.fhrToValue(230), mBoldPaint);
            canvas.drawLine(0, this.fhrToValue(240), screenWidth * 50, this.fhrToValue(240), mThinPaint);
        }
        // The contraction band gets a bold line every 10 units from 0 to 100.
        canvas.drawLine(0, this.tocoToValue(0), screenWidth * 50, this.tocoToValue(0), mBoldPaint);
        canvas.drawLine(0, this.tocoToValue(10), screenWidth * 50, this.tocoToValue(10), mBoldPaint);
        canvas.drawLine(0, this.tocoToValue(20), screenWidth * 50, this.tocoToValue(20), mBoldPaint);
        canvas.drawLine(0, this.tocoToValue(30), screenWidth * 50, this.tocoToValue(30), mBoldPaint);
        canvas.drawLine(0, this.tocoToValue(40), screenWidth * 50, this.tocoToValue(40), mBoldPaint);
        canvas.drawLine(0, this.tocoToValue(50), screenWidth * 50, this.tocoToValue(50), mBoldPaint);
        canvas.drawLine(0, this.tocoToValue(60), screenWidth * 50, this.tocoToValue(60), mBoldPaint);
        canvas.drawLine(0, this.tocoToValue(70), screenWidth * 50, this.tocoToValue(70), mBoldPaint);
        canvas.drawLine(0, this.tocoToValue(80), screenWidth * 50, this.tocoToValue(80), mBoldPaint);
        canvas.drawLine(0, this.tocoToValue(90), screenWidth * 50, this.tocoToValue(90), mBoldPaint);
        canvas.drawLine(0, this.tocoToValue(100), screenWidth * 50, this.tocoToValue(100), mBoldPaint);
        //绘制坐标 和竖线
        int startFromXText;
        // The start index is clamped at 0, so the grid never begins left of step 0; at the default
        // scale midXCount is 3, so scroll step 2 starts the grid at 0.
        if (startXCount - midXCount < 0) {
            startFromXText = 0;
        } else {
            startFromXText = startXCount - midXCount;
        }
        // Grid columns are drawn for at most drawMinute steps (120 unless setDrawMinute) from the
        // start index.
        for (int x = startFromXText; x < drawMinute; x++) {
            //绘制间隔和数字
            if (x % textInterval == 0) {
                // Labels come every textInterval steps: 1 at the default scale, and 2 after one
                // zoom-out halves stepWidth to 243, since 486 / 243 = 2.
                if (drawInfo) {
                    // Labels start at one third of screenWidth, where the marker and the first
                    // sample sit, and lie midway between contraction 98 and heart rate 46; x = 2
                    // with stepWidth 486 lands at 486 + 972 = 1458.
                    canvas.drawText(x / speedPager + "min", screenWidth / 3f + stepWidth * x / speedPager, (this.tocoToValue(98) + this.fhrToValue(46)) / 2f, timePaint);
                    // In info mode the scale numbers repeat at every tenth step except step 0, so
                    // a long scroll still shows values.
                    if (x % 10 == 0 && x != 0) {
                        canvas.drawText("60", screenWidth / 3f + stepWidth * x, this.fhrToValue(57), timePaint);
                        canvas.drawText("90", screenWidth / 3f + stepWidth * x, this.fhrToValue(87), timePaint);
                        canvas.drawText("120", screenWidth / 3f + stepWidth * x, this.fhrToValue(117), timePaint);
                        canvas.drawText("150", screenWidth / 3f + stepWidth * x, this.fhrToValue(147), timePaint);
                        canvas.drawText("180", screenWidth / 3f + stepWidth * x, this.fhrToValue(177), timePaint);
                        canvas.drawText("210", screenWidth / 3f + stepWidth * x, this.fhrToValue(207), timePaint);
                        if (fhrMax == 240) {
                            canvas.drawText("30", screenWidth / 3f + stepWidth * x, this.fhrToValue(27), timePaint);
                            canvas.drawText("240", screenWidth / 3f + stepWidth * x, this.fhrToValue(237), timePaint);
                        }
                        // Contraction numbers are drawn 4 units below their value.
                        canvas.drawText("0", screenWidth / 3f + stepWidth * x, this.tocoToValue(-4), timePaint);
                        canvas.drawText("20", screenWidth / 3f + stepWidth * x, this.tocoToValue(16), timePaint);
                        canvas.drawText("40", screenWidth / 3f + stepWidth * x, this.tocoToValue(36), timePaint);
                        canvas.drawText("60", screenWidth / 3f + stepWidth * x, this.tocoToValue(56), timePaint);
                        canvas.drawText("80", screenWidth / 3f + stepWidth * x, this.tocoToValue(76), timePaint);
                        canvas.drawText("100", screenWidth / 3f + stepWidth * x, this.tocoToValue(96), timePaint);
                    }
                } else {
                    canvas.drawText(x / speedPager + "min", screenWidth / 3f + stepWidth * x / speedPager, (this.tocoToValue(98) + this.fhrToValue(46)) / 2f, timePaint);
                }
            }
            // This local shadows the fhrBottom field and holds the pixel of heart rate 50, the
            // bottom of the columns. The bold line at stepWidth * (x + 1) below closes step x, and
            // its top is always fhrMax, which maps to fhrTop.
            float fhrBottom = this.fhrToValue(50);
            /**** 10s --为一小格 **/
            canvas.drawLine(stepWidth * x + stepWidth, this.fhrToValue(fhrMax == 210 ? 210 : 240), stepWidth * x + stepWidth, fhrBottom, mBoldPaint);
            // Each step is divided into six sub-columns that alternate between bold and thin
            // lines.
            canvas.drawLine(stepWidth * x + stepWidth / (6f / speedPager) * 1, this.fhrToValue(fhrMax == 210 ? 210 : 240), stepWidth * x + stepWidth / (6f / speedPager) * 1, fhrBottom, mXPaint);
            // With speedPager 1 the offsets are k sixths of stepWidth, 81 px apart when stepWidth
            // is 486.
            canvas.drawLine(stepWidth * x + stepWidth / (6f / speedPager) * 2, this.fhrToValue(fhrMax == 210 ? 210 : 240), stepWidth * x + stepWidth / (6f / speedPager) * 2, fhrBottom, mBoldPaint);
            canvas.drawLine(stepWidth * x + stepWidth / (6f / speedPager) * 3, this.fhrToValue(fhrMax == 210 ? 210 : 240), stepWidth * x + stepWidth / (6f / speedPager) * 3, fhrBottom, mXPaint);
            canvas.drawLine(stepWidth * x + stepWidth / (6f / speedPager) * 4, this.fhrToValue(fhrMax == 210 ? 210 : 240), stepWidth * x + stepWidth / (6f / speedPager) * 4, fhrBottom, mBoldPaint);
            canvas.drawLine(stepWidth * x + stepWidth / (6f / speedPager) * 5, this.fhrToValue(fhrMax == 210 ? 210 : 240), stepWidth * x + stepWidth / (6f / speedPager) * 5, fhrBottom, mXPaint);
            // Another field-shadowing local; the same column pattern repeats over the contraction
            // band, from 100 down to 0.
            float tocoBottom = this.tocoToValue(0);
            /***** 10S --为一小格 **/
            canvas.drawLine(stepWidth * x + stepWidth, this.tocoToValue(100), stepWidth * x + stepWidth, tocoBottom, mBoldPaint);
            canvas.drawLine(stepWidth * x + stepWidth / (6f / speedPager) * 1, this.tocoToValue(100), stepWidth * x + stepWidth / (6f / speedPager) * 1, tocoBottom, mXPaint);
            canvas.drawLine(stepWidth * x + stepWidth / (6f / speedPager) * 2, this.tocoToValue(100), stepWidth * x + stepWidth / (6f / speedPager) * 2, tocoBottom, mBoldPaint);
            canvas.drawLine(stepWidth * x + stepWidth / (6f / speedPager) * 3, this.tocoToValue(100), stepWidth * x + stepWidth / (6f / speedPager) * 3, tocoBottom, mXPaint);
            canvas.drawLine(stepWidth * x + stepWidth / (6f / speedPager) * 4, this.tocoToValue(100), stepWidth * x + stepWidth / (6f / speedPager) * 4, tocoBottom, mBoldPaint);
            canvas.drawLine(stepWidth * x + stepWidth / (6f / speedPager) * 5, this.tocoToValue(100), stepWidth * x + stepWidth / (6f / speedPager) * 5, tocoBottom, mXPaint);
        }
        //绘制详情
        if (drawInfo) {
            // Age and week come from the logged-in mother info and are skipped when it is null;
            // the date, logo and caption are drawn regardless.
            if (LoginManager.getInstance().mMotherInfo != null) {
                canvas.drawText("年龄：" + LoginManager.getInstance().mMotherInfo.age, DensityUtil.dip2px(40), this.fhrToValue(200), drawInfoPaint);
                canvas.drawText("孕周：" + LoginManager.getInstance().mMotherInfo.gravidaWeek, DensityUtil.dip2px(40), this.fhrToValue(180), drawInfoPaint);
            }
            canvas.drawText("监护日期：" + DateTimeUtil.getFormatCurrentTime(beginDate, "yyyy-MM-dd HH:mm:ss"), DensityUtil.dip2px(40), this.fhrToValue(160), drawInfoPaint);
            // Items offset by fromXValue follow the scroll, so they stay fixed on screen.
            canvas.drawBitmap(yxzLogoBmp, oneWidth / 2 + fromXValue, this.fhrToValue(30), null);
            // The caption and the text above it move with the chart, because their x is not offset
            // by fromXValue.
            canvas.drawText("示例胎儿监护仪高危妊娠监护专家", DensityUtil.dip2px(80), this.tocoToValue(20), timePaint);
        }
        //绘制坐标点
        if (fhrMax == 210) {
            // The axis dots and labels are shifted by the scroll offset, so the scale stays at the
            // left edge while the trace moves.
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(60), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(90), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(120), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(150), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(180), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(210), ovalR, mpaintline);
            // Each label is drawn 3 units below its value, so the text sits roughly centred on the
            // grid line.
            canvas.drawText("60", oneWidth / 2 + fromXValue, this.fhrToValue(57), timePaint);
            canvas.drawText("90", oneWidth / 2 + fromXValue, this.fhrToValue(87), timePaint);
            canvas.drawText("120", oneWidth / 2 + fromXValue, this.fhrToValue(117), timePaint);
            canvas.drawText("150", oneWidth / 2 + fromXValue, this.fhrToValue(147), timePaint);
            canvas.drawText("180", oneWidth / 2 + fromXValue, this.fhrToValue(177), timePaint);
            canvas.drawText("210", oneWidth / 2 + fromXValue, this.fhrToValue(207), timePaint);
        } else {
            // The wider scale adds dots and labels at 30 and 240.
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(30), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(60), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(90), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(120), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(150), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(180), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(210), ovalR, mpaintline);
            canvas.drawCircle(oneWidth + fromXValue, this.fhrToValue(240), ovalR, mpaintline);
            canvas.drawText("30", oneWidth / 2 + fromXValue, this.fhrToValue(27), timePaint);
            canvas.drawText("60", oneWidth / 2 + fromXValue, this.fhrToValue(57), timePaint);
            canvas.drawText("90", oneWidth / 2 + fromXValue, this.fhrToValue(87), timePaint);
            canvas.drawText("120", oneWidth / 2 + fromXValue, this.fhrToValue(117), timePaint);
            canvas.drawText("150", oneWidth / 2 + fromXValue, this.fhrToValue(147), timePaint);
            canvas.drawText("180", oneWidth / 2 + fromXValue, this.fhrToValue(177), timePaint);
            canvas.drawText("210", oneWidth / 2 + fromXValue, this.fhrToValue(207), timePaint);
            canvas.drawText("240", oneWidth / 2 + fromXValue, this.fhrToValue(237), timePaint);
        }
        // Contraction dots and labels are the same on both heart-rate scales.
        canvas.drawCircle(oneWidth + fromXValue, this.tocoToValue(0), ovalR, mpaintline);
        canvas.drawCircle(oneWidth + fromXValue, this.tocoToValue(20), ovalR, mpaintline);
        canvas.drawCircle(oneWidth + fromXValue, this.tocoToValue(40), ovalR, mpaintline);
        canvas.drawCircle(oneWidth + fromXValue, this.tocoToValue(60), ovalR, mpaintline);
        canvas.drawCircle(oneWidth + fromXValue, this.tocoToValue(80), ovalR, mpaintline);
        canvas.drawCircle(oneWidth + fromXValue, this.tocoToValue(100), ovalR, mpaintline);
        canvas.drawText("0", oneWidth / 2 + fromXValue, this.tocoToValue(-4), timePaint);
        canvas.drawText("20", oneWidth / 2 + fromXValue, this.tocoToValue(16), timePaint);
        canvas.drawText("40", oneWidth / 2 + fromXValue, this.tocoToValue(36), timePaint);
        canvas.drawText("60", oneWidth / 2 + fromXValue, this.tocoToValue(56), timePaint);
        canvas.drawText("80", oneWidth / 2 + fromXValue, this.tocoToValue(76), timePaint);
        canvas.drawText("100", oneWidth / 2 + fromXValue, this.tocoToValue(96), timePaint);
        //绘制左侧的 Y 轴
        if (fhrMax == 210)
            canvas.drawLine(oneWidth + fromXValue, this.fhrToValue(210), oneWidth + fromXValue, this.tocoToValue(0), yLine);
        else
            canvas.drawLine(oneWidth + fromXValue, this.fhrToValue(240), oneWidth + fromXValue, this.tocoToValue(0), yLine);
        //当前的Y轴
        if (isVerticalLine) {
            // The marker runs from fhrMax down to contraction 0, at one third of screenWidth from
            // the visible left edge.
            canvas.drawLine(fromXValue + screenWidth / 3f, fhrMax == 210 ? this.fhrToValue(210) : this.fhrToValue(240), fromXValue + screenWidth / 3f, this.tocoToValue(0), mVerticalLine);
        }
        if (datas != null) {
            int dataLength = datas.length;
            // Each pass joins sample i - 1 to sample i, so a single sample draws no trace and
            // sample 0 is only ever a start point.
            for (int i = 1; i < dataLength; i++) {
                int startFhr = (datas[i - 1].heartRate);
                int endFhr = (datas[i].heartRate);
                int startToco = (datas[i - 1].tocoWave);
                int endToco = (datas[i].tocoWave);
                int startAfm = (datas[i - 1].afmWave);
                int endAfm = (datas[i].afmWave);
                // Only the end sample's status1 feeds the reset icon below.
                int midWave = (datas[i].status1);
                // Samples start three cells in. Because screenWidth / 3 equals oneWidth * 3, the
                // sample at the current scroll offset lies under the vertical marker line.
                float startX = wide * (i - 1) + oneWidth * START_X_NUM;
                // With wide 4.05 and oneWidth 162, sample 10 ends at 40.5 + 486 = 526.5.
                float endX = wide * (i) + oneWidth * START_X_NUM;
                //胎率
                float aStartFhr = this.fhrToValue(startFhr);
                float aEndFhr = this.fhrToValue(endFhr);
                //宫缩
                float aStartToco = this.tocoToValue(startToco);
                float aEndToco = this.tocoToValue(endToco);
                //胎动
                float aStartAfm = this.afmToValue(startAfm);
                float aEndAfm = this.afmToValue(endAfm);

                /***** 绘制胎动线 ****/
                if (UserInfoManager.getAutoFhrLine(getContext())) {
                    // Reached only while the stored auto line setting is on; that setting is
                    // queried again for every segment.
                    canvas.drawLine(startX, aStartAfm, endX, aEndAfm, mAfmPaint);
                }
                /**** 绘制胎率线 ***/
                BigDecimal bd = new BigDecimal(startFhr - endFhr);
                bd = bd.abs();
                // A jump larger than breakValue (20) between neighbouring samples counts as a
                // break. Only the end point is drawn, so no steep connecting line appears.
                boolean isSmooth = bd.intValue() <= breakValue;
                // Heart-rate segments are drawn only when both ends lie within 50..210. Values
                // outside that band leave a gap, whatever fhrMax is.
                if ((startFhr >= 50 && startFhr <= 210) && (endFhr >= 50 && endFhr <= 210)) {
                    if (isSmooth) {
                        canvas.drawLine(startX, aStartFhr, endX, aEndFhr, mFhr1Paint);
                    } else {
                        // A lone point marks the break; a following smooth segment starts from
                        // this point.
                        canvas.drawPoint(endX, aEndFhr, mFhr1Paint);
                    }
                }
                /** 绘制宫缩线 **/
                canvas.drawLine(startX, aStartToco, endX, aEndToco, mTocoPaint);
                /***** 绘制胎率辅助 ***/
                if (datas[i].beatBd == 1) {
                    // Icons sit half a sample left of the end point at fixed heights: heart rate
                    // 190 for beatBd, 210 for beatZd and 180 for the reset flag.
                    canvas.drawBitmap(beatdbmp, endX - wide / 2, this.fhrToValue(190), null);
                }
                if (datas[i].beatZd == 1) {
                    canvas.drawBitmap(beatZdbmp, endX - wide / 2, this.fhrToValue(210), null);
                }
                // Bit 0x10 of status1 marks a contraction reset and places its icon above the
                // trace.
                if ((midWave & 0x10) != 0) {
                    canvas.drawBitmap(tocoResetBmp, endX - wide / 2, this.fhrToValue(180), null);
                }
            }
        }

    }

    private float fhrToValue(int fhr) {
        // Converts a heart rate to a y pixel, with fhrMax at fhrTop and values growing downward.
        // With a 760 px height on the 50..210 scale, fhrTop = 18 and fhrVer = 470 / 160 = 2.9375,
        // so 130 maps to 18 + 2.9375 * 80 = 253.
        float value = fhrTop + fhrVer * (fhrMax - fhr);
        return value;
    }

    //胎动
    private float afmToValue(int afm) {
        // The movement trace reuses the heart-rate scale and is lifted by a fixed pixel offset.
        // That offset depends on the same index that picks the heart-rate range.
        return this.fhrToValue(afm) - (UserInfoManager.getJMIndex(Application.mContext) == 0 ? 171 : 108);
    }

    private float tocoToValue(int toco) {
        // Converts a contraction value to a y pixel, with 100 at tocoTop and 0 at tocoBottom. With
        // a 760 px height, tocoVer = 213 / 100 = 2.13, so 50 maps to 530 + 106.5 = 636.5.
        float value = tocoTop + tocoVer * (100 - toco);
        return value;
    }

    /**
     * One finger scrolls and two fingers zoom in discrete steps, all handled here before any
     * onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking with getActionMasked() drops the pointer index bits, so the second finger
        // arrives as ACTION_POINTER_DOWN and not as a raw combined value.
        int action = event.getAction() & event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN://0
                // A new gesture clears the mode, including ZOOM_FINISH, and records the x that
                // scroll deltas start from.
                mode = NONE;
                last = (int) event.getX();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: //5
                oldDist = spacing(event);
                // Fingers closer than 10 px do not start a zoom, which also keeps oldDist away
                // from zero.
                if (oldDist > 10f) {
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://6
                // Lifting one of two fingers ends a zoom in progress. ZOOM_FINISH stays until the
                // next ACTION_DOWN, so a finished pinch never turns into a scroll.
                if (mode == ZOOM) {
                    mode = NONE;
                }
                break;
            case MotionEvent.ACTION_UP: //1
            case MotionEvent.ACTION_MOVE://2
                // 抬起时只处理滚动
                if (action == MotionEvent.ACTION_MOVE) {
                    // ACTION_UP skips this block and only applies a pending SCROLL at the release
                    // point.
                    if (mode == ZOOM) {
                        isToastMin = false;
                        isToastMax = false;
                        float newDist = spacing(event);
                        // Positive when the fingers spread apart, negative when they pinch
                        // together.
                        float scale = newDist - oldDist;
                        // A pinch must change the finger spacing by more than 33 px before one
                        // zoom step applies. oldDist then moves to the new spacing, so each
                        // further step needs another 33 px.
                        if (Math.abs(scale) > 33) {
                            oldDist = newDist;
                            if (scale < 0) {//缩小
                                // Zoom halves or doubles both the sample spacing and the step
                                // width. Each is clamped separately: stepWidth to screenWidth / 12
                                // .. screenWidth / 3, and wide to at most screenWidth / maxSize.
                                wide /= 2;
                                // Zooming out stops wide at a quarter of its default; 1458 / 360 /
                                // 4 gives 1.0125 px per sample.
                                float minWide = screenWidth * 1f / maxSize / 4f;
                                if (wide < minWide) {
                                    wide = minWide;
                                }
                                stepWidth /= 2;
                                // The lower bound is a quarter of the default stepWidth, and
                                // reaching it flags the min message.
                                float minStepWidth = screenWidth / 12f;
                                if (stepWidth < minStepWidth) {
                                    stepWidth = minStepWidth;
                                    isToastMin = true;
                                }
                            } else {//放大
                                // Zooming in doubles both values, capped at their speedPager-1
                                // defaults.
                                wide *= 2;
                                float maxWidth = screenWidth * 1f / maxSize;
                                if (wide > maxWidth) {
                                    wide = maxWidth;
                                }
                                stepWidth *= 2;
                                float maxStepWidth = screenWidth / 3f;
                                if (stepWidth > maxStepWidth) {
                                    stepWidth = maxStepWidth;
                                    isToastMax = true;
                                }
                            }
                            if (datas != null) {
                                // The scroll limit follows the new sample spacing, so scrolling
                                // still ends at the last sample.
                                lineWidth = (int) ((datas.length - 1) * wide);
                            }
                            // The factor reads X4 at the widest step (screenWidth / 3 * 12 /
                            // screenWidth) and X1 at the narrowest.
                            String msg = "X" + (int) (stepWidth * 12 / screenWidth);
                            // A clamp hit in this step replaces the factor with the max or min
                            // string.
                            if (isToastMax) {
                                msg = getResources().getString(R.string.max);
                            } else if (isToastMin) {
                                msg = getResources().getString(R.string.min);
                            }
                            // Only a Notifycrolled listener receives the factor, as a float from 1
                            // to 4.
                            if (mNotifyListener instanceof Notifycrolled) {
                                ((Notifycrolled) mNotifyListener).initHScaleText(stepWidth * 12 / screenWidth);
                            }
                            // A toast is shown for every zoom step, centred on screen.
                            Toast t = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                            // ZOOM_FINISH stops further zoom steps until the fingers are placed
                            // again. It is also not SCROLL, so the same gesture does not scroll.
                            mode = ZOOM_FINISH;
                            // Redraws with the new spacing; the scroll offset itself is left
                            // unchanged.
                            invalidate();
                        }
                    } else if (mode != ZOOM_FINISH) {
                        // Movement within 10 px of the last x is treated as no scroll, so a tap
                        // does not shift the chart.
                        if (Math.abs(event.getX() - last) > 10) {
                            mode = SCROLL;
                        } else {
                            mode = NONE;
                        }
                    }
                }
                if (mode == SCROLL) {
                    // The previous offset plus the finger delta gives the target, so moving the
                    // finger left raises the offset and shows later samples.
                    int before = getScrollX();
                    int current = (int) event.getX();
                    // last is updated on every move, so each event scrolls by the change since the
                    // previous event, not since touch down.
                    int offset = last - current;
                    last = current;
                    int to = before + offset;
                    // The target is clamped to 0..lineWidth, so the view cannot scroll past the
                    // first or last sample.
                    if (to < 0) {
                        to = 0;
                    }
                    if (to > lineWidth) {
                        to = lineWidth;
                    }
                    // A target of exactly 0 is not passed to setPostion.
                    if (to > 0) {
                        setPostion(to);
                    }
                }
                break;
        }
        // Every event is consumed, so child views and parents never receive touches on this view.
        return true;
    }

    /**
     * 移动
     *
     * @param to
     */
    public void setPostion(int to) {
        // Scrolls first, then syncs playback; setTime moves the view without seeking or notifying.
        scrollTo(to, 0);
        // Each sample spans 500 ms and wide pixels, so a scroll offset maps to playback time. For
        // example, to = 405 with wide = 4.05 gives 405 * 500 / 4.05 = 50000 ms.
        int time = (int) (to * 500 / wide);
        // The player is sought only while the time is within its duration. Otherwise, or when
        // there is no player, the listener receives the time instead.
        if (mediaPlayer != null && time <= mediaPlayer.getDuration()) {
            mediaPlayer.seekTo(time);
        } else {
            if (mNotifyListener != null) {
                mNotifyListener.notifyScrolled(time);
            }
        }
    }

    /**
     * Neither the player nor the listener hears about this move, so calling it from playback
     * progress does not seek back.
     */
    public void setTime(int time) {
        // This is the inverse of the mapping in setPostion: time * wide / 500 gives the scroll
        // offset in pixels.
        scrollTo((int) (time * wide / 500), 0);
    }

    /**
     * 滚到最后
     */
    public void scrollEnd() {
        // Places the last sample under the marker without seeking or notifying; the offset is as
        // of the last recomputing layout or zoom step.
        scrollTo(lineWidth, 0);
    }

    public void setMediaPlay(MediaPlayer mediaPlayer) {
        // Passing null sends scroll times to the listener again.
        this.mediaPlayer = mediaPlayer;
    }

    public void setNotifycrolledListener(notifyScrolledListener l) {
        // Replaces any earlier listener; a Notifycrolled also receives zoom factors.
        mNotifyListener = l;
    }

    // 触碰两点间距离
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // This is the distance between the first two pointers. It is called only while a second
        // pointer is down.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Requesting layout makes the view pass through onLayout and redraw with the info overlay on
     * or off.
     */
    public void switchDrawState(boolean d) {
        // Info mode adds the mother's details, the date, the logo, a caption and scale numbers
        // every tenth step.
        drawInfo = d;
        invalidate();
        requestLayout();
    }

    public void closeDrawInfo() {
        // Turns the overlay on without invalidating, so it appears at the next redraw.
        drawInfo = true;
    }

    public void isSetVerticalLine(boolean isline) {
        // Takes effect at the next redraw; no invalidate here.
        isVerticalLine = isline;
    }

    public void setSpeedPager(int s) {
        // The divisor reaches stepWidth and wide only when onLayout recomputes, which needs
        // changed bounds or a prior setDatas.
        speedPager = s;
        invalidate();
        requestLayout();
    }

    public interface notifyScrolledListener {
        /**
         * Receives scroll times in ms from setPostion when no player takes them.
         */
        void notifyScrolled(int time);
    }

    /**
     * A listener that is told the horizontal scale (X1 .. X4) after each zoom step instead of the
     * scroll times.
     */
    public interface Notifycrolled extends notifyScrolledListener {
        /**
         * The value is stepWidth * 12 / screenWidth, which runs from 1 to 4 at speedPager 1.
         */
        void initHScaleText(float text);

        @Override
        default void notifyScrolled(int time) {
        }
    }

    /** Sets how many time steps the grid and its minute labels cover. */
    public void setDrawMinute(int minutes) {
        // Grid columns past this step index are not drawn, however far the chart scrolls.
        drawMinute = minutes;
        invalidate();
        requestLayout();
    }
}
