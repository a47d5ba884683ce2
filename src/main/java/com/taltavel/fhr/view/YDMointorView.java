/*
 * Draws a scrolling strip chart of heart-rate, toco and AFM samples over a fixed grid with axis
 * labels and minute marks. The host hands over a LinkedList through setDataList and feeds samples
 * with addBeat, which drops the oldest sample once the list reaches the capacity computed in
 * onLayout and counts each drop. onDraw turns those counts into horizontal shifts for the minute
 * labels and vertical grid lines, draws the fixed horizontal grid, then plots each pair of
 * neighbouring samples while holding the view's lock, which addBeat also holds. The marker methods
 * set bits on the most recently added sample, and onDraw draws those bits as icons. setDataList
 * must be called before the first draw, add or clear, and onLayout must have run so the scale
 * fields hold real values.
 */
package com.taltavel.fhr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;

import java.math.BigDecimal;
import java.util.LinkedList;

/**
 * Samples are spaced wide pixels apart, and each grid cell of oneWidth pixels holds 40 samples.
 */
public class YDMointorView extends View {
    /**
     * Number of whole grid cells across the view, recomputed in onLayout; the default 9 matches
     * the default maxSize of 40 * 9 = 360.
     */
    private int wNum = 9;
    private Paint mBoldPaint;
    private Paint mXPaint;
    private Paint mThinPaint;
    private Paint mTocoPaint;
    private Paint mFhr1Paint;
    private Paint mAfmPaint;
    private int screenHeight;
    private int screenWidth;
    /**
     * List owned by the caller; it is null until setDataList runs, and onDraw, addBeat and clear
     * all use it unchecked.
     */
    private LinkedList<Listener.TimeData> dataList;
    private Bitmap beatdbmp;
    private Bitmap beatZdbmp;
    private Bitmap tocoResetBmp;
    private Paint areaPaint;
    /**
     * Largest jump in bpm between neighbouring samples that is still joined by a line segment.
     */
    private final int breakValue = 20;
    /**
     * The scale is fixed when the view is built: index 0 gives 50 to 210 bpm, any other index
     * gives 30 to 240.
     */
    private final int fhrMax = UserInfoManager.getJMIndex(Application.mContext) == 0 ? 210 : 240;
    private final int fhrMin = UserInfoManager.getJMIndex(Application.mContext) == 0 ? 50 : 30;
    private final int tocoMax = 100;
    private final int tocoMin = 0;
    Paint mpaintline;
    private Paint timePaint;
    private int widthPixels;
    private float fhrTop;
    private float fhrVer;
    private float fhrBottom;
    private float tocoTop;
    private float tocoBottom;
    private float tocoVer;
    private Context context;
    Paint yLine;
    /**
     * Incremented once per evicted sample; onDraw resets it after each three-cell block, so it
     * only sets the grid offset within the current block.
     */
    private int dataListRemoveCount = 0;
    /**
     * Also counts evicted samples, but only clear resets it, so it drives the running minute
     * labels.
     */
    private int mSteps = 0;
    /**
     * Width of one grid cell: 54 dp converted to pixels.
     */
    private int oneWidth = DensityUtil.dip2px(54f);

    public YDMointorView(Context context) {
        this(context, null, 0);
        this.context = context;
        init();
    }

    public YDMointorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        init();
    }

    /**
     * Every constructor reaches this one, which sets context before init because init reads
     * resources through it.
     */
    public YDMointorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private Listener.TimeData currData;
    /**
     * Pixels per sample; it keeps its default of 2 until onLayout sets it.
     */
    private float wide = 2;
    /**
     * Number of samples that fit across the view; addBeat starts dropping the oldest once the list
     * reaches this size.
     */
    private int maxSize = 360;
    private float ovalR=3;

    /**
     * Builds every paint and decodes the three marker bitmaps once, so onDraw creates no objects
     * for them.
     */
    private void init() {
        float lineRadius = context.getResources().getDimension(R.dimen.line_hight);
        float verRadius = context.getResources().getDimension(R.dimen.line_m_hight);
        float verBoldRadius = context.getResources().getDimension(R.dimen.line_b_hight);

        mBoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoldPaint.setColor(context.getResources().getColor(R.color.bold_line));
        mBoldPaint.setStrokeWidth(verBoldRadius);

        mXPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXPaint.setStyle(Paint.Style.FILL);
        mXPaint.setColor(context.getResources().getColor(R.color.vv_line));
        mXPaint.setStrokeWidth(verRadius);

        mThinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThinPaint.setStyle(Paint.Style.FILL);
        mThinPaint.setColor(context.getResources().getColor(R.color.thin_line));
        mThinPaint.setStrokeWidth(verRadius);

        mFhr1Paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mFhr1Paint.setColor(context.getResources().getColor(R.color.Fhr_line));
        mFhr1Paint.setStrokeWidth(lineRadius);

        mAfmPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mAfmPaint.setColor(context.getResources().getColor(R.color.tab_select_s_color));
        mAfmPaint.setStrokeWidth(lineRadius);

        mTocoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mTocoPaint.setColor(context.getResources().getColor(R.color.toco_line));
        mTocoPaint.setStrokeWidth(lineRadius);

        beatdbmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_zidong);
        beatZdbmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_shoudong);
        tocoResetBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_gongsuo);

        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setColor(context.getResources().getColor(R.color.area_Paint));

        // Label text is 18 px on displays narrower than 800 px and 24 px on wider ones.
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        timePaint = new Paint();
        if (widthPixels < 800) {
            timePaint.setTextSize(18);
        } else {
            timePaint.setTextSize(24);
        }
        timePaint.setColor(context.getResources().getColor(R.color.text_line));
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setStrokeWidth(2);

        mpaintline = new Paint();
        mpaintline.setColor(context.getResources().getColor(R.color.oval_line));
        mpaintline.setStrokeWidth(10);
        mpaintline.setAntiAlias(true);
        mpaintline.setStyle(Paint.Style.FILL);
        yLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        yLine.setColor(context.getResources().getColor(R.color.y_line_Paint));
        yLine.setStrokeWidth(1);
    }


    /**
     * The view keeps this reference and does not copy the list, so changes the caller makes show
     * up on the next redraw.
     */
    public void setDataList(LinkedList<Listener.TimeData> dataList) {
        this.dataList = dataList;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses both spec sizes as given and ignores the mode, so wrap_content fills whatever space
        // the parent allows.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.e("TAG", "onMeasure: " + widthSize + ":" + heightSize);
        setMeasuredDimension(widthSize, heightSize);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            screenHeight = bottom - top;
            screenWidth = right - left;

            // Example: a 1000 px width with oneWidth 108 gives wNum 9 (972 px) and a 28 px
            // remainder; floor(28 / 108 * 40) = 10, so maxSize = 370 and wide = 1000 / 370 ≈ 2.70.
            wNum = (screenWidth / oneWidth);
            maxSize = 40 * wNum;
            int mm = (int) Math.floor(screenWidth % oneWidth * 1.0f / oneWidth * 40 * 1.0f);

            maxSize += mm;
            wide = (float) screenWidth * 1.0f / maxSize;
            // After wide is computed from the real width, screenWidth is narrowed to exactly nine
            // cells, which caps the horizontal grid lines and the shaded band.
            screenWidth = oneWidth * 9;

            // The height is split in 760 units: heart rate from 18 to 488 and toco from 530 to
            // 743. The integer math truncates before the float is stored.
            fhrTop = screenHeight * 18 / 760;
            fhrBottom = screenHeight * 488 / 760;
            // Pixels per bpm; at a height of 760 with the 50 to 210 scale, (488 - 18) / 160 =
            // 2.9375.
            fhrVer = (fhrBottom - fhrTop) / (fhrMax - fhrMin);
            tocoTop = screenHeight * 530 / 760;
            tocoBottom = screenHeight * 743 / 760;
            tocoVer = (tocoBottom - tocoTop) / (tocoMax - tocoMin);
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shades the band between 110 and 160 bpm.
        canvas.drawRect(0, fhrToValue(160), screenWidth, fhrToValue(110), areaPaint);
        // Total scroll since the last clear; page counts the three-cell blocks already passed, so
        // the labels continue from page + 1.
        int oldAllWidth = (int) (mSteps * wide);
        int page = oldAllWidth / (oneWidth * 3);
        // The labels are three cells plus one pixel apart. Example: oneWidth 108, wide 2.7 and
        // mSteps 200 give oldAllWidth 540 and page 1, so "2min" is drawn at x = 650 - 540 = 110.
        int n = oneWidth * 3 + 1;
        for (int i = page + 1; i < page + 10; i++) {
            canvas.drawText(i  + "min", i * n - oldAllWidth, (tocoToValue(95) + fhrToValue(40)) / 2, timePaint);
        }
        // page2 is read before the reset below, so this frame still draws with the shift it has
        // built up. The next frame starts again from a shift near zero.
        int allWidth = (int) (dataListRemoveCount * wide);
        int page2 = allWidth / (oneWidth * 3);//page全部移动的距离额可以描述的页面
        if (page2 == 1 || page2 == 2 || page2 == 3 || page2 == 4 || page2 == 5 || page2 == 6 || page2 == 7 || page2 == 8 || page2 == 9 || page2 == 10) {
            dataListRemoveCount = 0;
        }
        // Draws 24 bold cell lines, each with a thin line half a cell to its right, shifted left
        // by allWidth across both bands.
        for (int i = page2; i < page2 + 24; i++) {
            float v = oneWidth * i - allWidth;
            float v3 = oneWidth * i + oneWidth / 2 - allWidth;
            if (fhrMax == 240) {
                canvas.drawLine(v, fhrToValue(240), v, fhrToValue(30), mBoldPaint);
                canvas.drawLine(v3, fhrToValue(240), v3, fhrToValue(30), mXPaint);
            } else {
                canvas.drawLine(v, fhrToValue(210), v, fhrToValue(50), mBoldPaint);
                canvas.drawLine(v3, fhrToValue(210), v3, fhrToValue(50), mXPaint);
            }
            canvas.drawLine(v, tocoToValue(100), v, tocoToValue(0), mBoldPaint);
            canvas.drawLine(v3, tocoToValue(100), v3, tocoToValue(0), mXPaint);
        }

//横向Y轴
        if (fhrMax == 240) {


            canvas.drawLine(0, fhrToValue(30), screenWidth, fhrToValue(30), mBoldPaint);
            canvas.drawLine(0, fhrToValue(40), screenWidth, fhrToValue(40), mThinPaint);
        }
        canvas.drawLine(0, fhrToValue(50), screenWidth, fhrToValue(50), mThinPaint);
        // Horizontal grid: bold every 30 bpm, thin at each other multiple of 10. The extra lines
        // for 30, 40, 220, 230 and 240 are drawn only on the 240 scale.
        canvas.drawLine(0, fhrToValue(60), screenWidth, fhrToValue(60), mBoldPaint);
        canvas.drawLine(0, fhrToValue(70), screenWidth, fhrToValue(70), mThinPaint);
        canvas.drawLine(0, fhrToValue(80), screenWidth, fhrToValue(80), mThinPaint);
        canvas.drawLine(0, fhrToValue(90), screenWidth, fhrToValue(90), mBoldPaint);
        canvas.drawLine(0, fhrToValue(100), screenWidth, fhrToValue(100), mThinPaint);
        canvas.drawLine(0, fhrToValue(110), screenWidth, fhrToValue(110), mThinPaint);
        canvas.drawLine(0, fhrToValue(120), screenWidth, fhrToValue(120), mBoldPaint);
        canvas.drawLine(0, fhrToValue(130), screenWidth, fhrToValue(130), mThinPaint);
        canvas.drawLine(0, fhrToValue(140), screenWidth, fhrToValue(140), mThinPaint);
        canvas.drawLine(0, fhrToValue(150), screenWidth, fhrToValue(150), mBoldPaint);
        canvas.drawLine(0, fhrToValue(160), screenWidth, fhrToValue(160), mThinPaint);
        canvas.drawLine(0, fhrToValue(170), screenWidth, fhrToValue(170), mThinPaint);
        canvas.drawLine(0, fhrToValue(180), screenWidth, fhrToValue(180), mBoldPaint);
        canvas.drawLine(0, fhrToValue(190), screenWidth, fhrToValue(190), mThinPaint);
        canvas.drawLine(0, fhrToValue(200), screenWidth, fhrToValue(200), mThinPaint);
        canvas.drawLine(0, fhrToValue(210), screenWidth, fhrToValue(210), mBoldPaint);
        if (fhrMax == 240) {
            canvas.drawLine(0, fhrToValue(220), screenWidth, fhrToValue(220), mThinPaint);
            canvas.drawLine(0, fhrToValue(230), screenWidth, fhrToValue(230), mThinPaint);
            canvas.drawLine(0, fhrToValue(240), screenWidth, fhrToValue(240), mBoldPaint);
        }


        // Toco grid from 0 to 100: bold every 20, thin at the odd tens.
        canvas.drawLine(0, tocoToValue(0), screenWidth, tocoToValue(0), mBoldPaint);
        canvas.drawLine(0, tocoToValue(10), screenWidth, tocoToValue(10), mThinPaint);
        canvas.drawLine(0, tocoToValue(20), screenWidth, tocoToValue(20), mBoldPaint);
        canvas.drawLine(0, tocoToValue(30), screenWidth, tocoToValue(30), mThinPaint);
        canvas.drawLine(0, tocoToValue(40), screenWidth, tocoToValue(40), mBoldPaint);
        canvas.drawLine(0, tocoToValue(50), screenWidth, tocoToValue(50), mThinPaint);
        canvas.drawLine(0, tocoToValue(60), screenWidth, tocoToValue(60), mBoldPaint);
        canvas.drawLine(0, tocoToValue(70), screenWidth, tocoToValue(70), mThinPaint);
        canvas.drawLine(0, tocoToValue(80), screenWidth, tocoToValue(80), mBoldPaint);
        canvas.drawLine(0, tocoToValue(90), screenWidth, tocoToValue(90), mThinPaint);
        canvas.drawLine(0, tocoToValue(100), screenWidth, tocoToValue(100), mBoldPaint);

        if (fhrMax == 210) {
            float v2 = allWidth;
            // When allWidth is 0 this is a vertical line at x = oneWidth; its lower end stays
            // fixed while the other end moves right as the shift grows.
            canvas.drawLine(oneWidth, tocoToValue(0), v2 + oneWidth, tocoToValue(100) + tocoToValue(210), yLine);

        } else {
            float v2 = allWidth;
            canvas.drawLine(oneWidth, tocoToValue(0), v2 + oneWidth, tocoToValue(100) + tocoToValue(240), yLine);
        }

        if (fhrMax == 210) {
            // A dot marks each bold value on the axis at x = oneWidth. The text is centred half a
            // cell to the left, with its baseline 3 bpm below the value.
            canvas.drawCircle(oneWidth, fhrToValue(60), ovalR, mpaintline);
            canvas.drawCircle(oneWidth, fhrToValue(90), ovalR, mpaintline);
            canvas.drawCircle(oneWidth, fhrToValue(120), ovalR, mpaintline);
            canvas.drawCircle(oneWidth, fhrToValue(150), ovalR, mpaintline);
            canvas.drawCircle(oneWidth, fhrToValue(180), ovalR, mpaintline);
            canvas.drawCircle(oneWidth, fhrToValue(210), ovalR, mpaintline);
            canvas.drawText("60", (float) oneWidth / 2, fhrToValue(57), timePaint);
            canvas.drawText("90", (float) oneWidth / 2, fhrToValue(87), timePaint);
            canvas.drawText("120", (float) oneWidth / 2, fhrToValue(117), timePaint);
            canvas.drawText("150", (float) oneWidth / 2, fhrToValue(147), timePaint);
            canvas.drawText("180", (float) oneWidth / 2, fhrToValue(177), timePaint);
            canvas.drawText("210", (float) oneWidth / 2, fhrToValue(207), timePaint);
        } else {
            canvas.drawCircle(oneWidth, fhrToValue(30), ovalR, mpaintline);
            canvas.drawCircle(oneWidth, fhrToValue(60), ovalR, mpaintline);
            canvas.drawCircle(oneWidth, fhrToValue(90), ovalR, mpaintline);
            canvas.drawCircle(oneWidth, fhrToValue(120), ovalR, mpaintline);
            canvas.drawCircle(oneWidth, fhrToValue(150), ovalR, mpaintline);
            canvas.drawCircle(oneWidth, fhrToValue(180), ovalR, mpaintline);
            canvas.drawCircle(oneWidth, fhrToValue(210), ovalR, mpaintline);
            canvas.drawCircle(oneWidth, fhrToValue(240), ovalR, mpaintline);
            canvas.drawText("30", (float) oneWidth / 2, fhrToValue(27), timePaint);
            canvas.drawText("60", (float) oneWidth / 2, fhrToValue(57), timePaint);
            canvas.drawText("90", (float) oneWidth / 2, fhrToValue(87), timePaint);
            canvas.drawText("120", (float) oneWidth / 2, fhrToValue(117), timePaint);
            canvas.drawText("150", (float) oneWidth / 2, fhrToValue(147), timePaint);
            canvas.drawText("180", (float) oneWidth / 2, fhrToValue(177), timePaint);
            canvas.drawText("210", (float) oneWidth / 2, fhrToValue(207), timePaint);
            canvas.drawText("240", (float) oneWidth / 2, fhrToValue(237), timePaint);
        }
        canvas.drawCircle(oneWidth, tocoToValue(0), ovalR, mpaintline);
        canvas.drawCircle(oneWidth, tocoToValue(20), ovalR, mpaintline);
        canvas.drawCircle(oneWidth, tocoToValue(40), ovalR, mpaintline);
        canvas.drawCircle(oneWidth, tocoToValue(60), ovalR, mpaintline);
        canvas.drawCircle(oneWidth, tocoToValue(80), ovalR, mpaintline);
        canvas.drawCircle(oneWidth, tocoToValue(100), ovalR, mpaintline);
        // Toco labels sit 4 units below their dots, so "0" is drawn just under the bottom line.
        canvas.drawText("0", (float) oneWidth / 2, tocoToValue(-4), timePaint);
        canvas.drawText("20", (float) oneWidth / 2, tocoToValue(16), timePaint);
        canvas.drawText("40", (float) oneWidth / 2, tocoToValue(36), timePaint);
        canvas.drawText("60", (float) oneWidth / 2, tocoToValue(56), timePaint);
        canvas.drawText("80", (float) oneWidth / 2, tocoToValue(76), timePaint);
        canvas.drawText("100", (float) oneWidth / 2, tocoToValue(96), timePaint);


        // Holds the same lock as addBeat, so the list cannot be changed while it is being plotted;
        // the view thread waits if addBeat is running.
        synchronized (this) {
        for (int i = 1; i < dataList.size(); i++) {
            int fhr1 = dataList.get(i - 1).heartRate;
            int fhr2 = dataList.get(i).heartRate;
            int toco1 = dataList.get(i - 1).tocoWave;
            int toco2 = dataList.get(i).tocoWave;
            int afm1 = dataList.get(i - 1).afmWave;
            int afm2 = dataList.get(i).afmWave;

            int status1 = dataList.get(i).status1;
            // x comes only from the list index, so the oldest kept sample is at x = 0 and the
            // newest is at about maxSize * wide, the right edge.
            float fromX = (i - 1) * wide;
            float toX = i * wide;
            float fhr1ToY = fhrToValue(fhr1);
            float fhr2ToY = fhrToValue(fhr2);
            float toco1ToY = tocoToValue(toco1);
            float toco2ToY = tocoToValue(toco2);

            float afm1ToY = afmToValue(afm1);
            float afm2ToY = afmToValue(afm2);


            // The AFM trace is drawn only when that user setting is on.
            if (UserInfoManager.getAutoFhrLine(getContext())) {
                canvas.drawLine(fromX, afm1ToY, toX, afm2ToY, mAfmPaint);
            }
            Boolean is1 = true;
            // The absolute difference decides the case: 140 to 155 (15) is joined by a segment,
            // while 140 to 165 (25) gets only a point at the new sample.
            if (new BigDecimal(fhr1 - fhr2).abs().intValue() <= breakValue) {
                is1 = true;
            } else {
                is1 = false;
            }
            // The bounds are 50 to 210 on both scales, and a pair is skipped entirely if either
            // sample falls outside them.
            if (fhr1 >= 50 && fhr1 <= 210 && fhr2 >= 50 && fhr2 <= 210) {
                if (is1) {
//                    两点之间画线段
                    canvas.drawLine(fromX, fhr1ToY, toX, fhr2ToY, mFhr1Paint);
                } else {
                    canvas.drawPoint(toX, fhr2ToY, mFhr1Paint);
                }
            }


            if (UserInfoManager.getFocoLine(getContext())) {
                canvas.drawLine(fromX, toco1ToY, toX, toco2ToY, mTocoPaint);
            }

            // Each marker bit puts its icon's left edge half a sample step before the sample: bit
            // 0x04 at 190 bpm, 0x08 at 210 and 0x10 at 180.
            if ((dataList.get(i).status1 & 0x04) != 0) {
                canvas.drawBitmap(beatdbmp, toX - wide / 2, fhrToValue(190), null);
            }
            if ((dataList.get(i).status1 & 0x08) != 0) {
                canvas.drawBitmap(beatZdbmp, toX - wide / 2, fhrToValue(210), null);
            }
            if ((status1 & 0x10) != 0) {
                canvas.drawBitmap(tocoResetBmp, toX - wide / 2, fhrToValue(180), null);
            }
        }
        }
    }


    /**
     * Maps bpm to y, with larger values higher up: fhrMax lands on fhrTop and fhrMin on fhrBottom.
     * Example: 120 at a height of 760 on the 210 scale gives 18 + 2.9375 * 90 ≈ 282.4.
     */
    private float fhrToValue(int i) {
        return fhrTop + fhrVer * (fhrMax - i);
    }

    private float afmToValue(int i) {
        // Uses the heart-rate mapping, then raises the trace by a fixed 171 or 108 pixels
        // depending on the same index that picks the scale.
        return fhrTop + fhrVer * (fhrMax - i) - (UserInfoManager.getJMIndex(Application.mContext) == 0 ? 171 : 108);
    }

    private float tocoToValue(int i) {
        // Maps toco 0 to 100 onto tocoBottom to tocoTop; values outside that range land outside
        // the band.
        return tocoTop + tocoVer * (tocoMax - i);
    }


    /**
     * currData is set even when d is null, and a null d leaves the marker methods with nothing to
     * change.
     */
    public void addBeat(Listener.TimeData d) {
        synchronized (this) {
            currData = d;
            try {
                // Eviction runs before the add, so a full list stays at maxSize. It also runs for
                // a null d, which shrinks the list by one.
                if (dataList.size() != 0 && dataList.size() >= maxSize) {
                    dataList.pollFirst();
                    dataListRemoveCount++;
                    mSteps++;
                }
                if (d != null) {
                    dataList.add(d);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // postInvalidate lets this run from a non-UI thread; drawing reads the same list
            // while holding this lock.
            this.postInvalidate();
            if (d != null) {
                // The new sample's status bits are cleared here, so only marker calls made after
                // this addBeat show up on it.
                d.status1 = 0;
                d.status2 = 0;
            }
        }
    }

    /**
     * Marks the latest sample with bit 0x04, which onDraw draws as the beatdbmp icon at 190 bpm;
     * nothing happens before the first non-null addBeat.
     */
    public void addAutoBeat() {
        if (currData != null) {
            currData.beatZd = 1;
            currData.status1 |= 0x04;
        }
    }


    /**
     * Marks the latest sample with bit 0x08, which onDraw draws as the beatZdbmp icon at 210 bpm.
     */
    public void addSelfBeat() {
        if (currData != null) {
            currData.beatBd = 1;
            currData.status1 |= 0x08;
        }
    }

    /**
     * Marks the latest sample with bit 0x10, which onDraw draws as the toco icon at 180 bpm.
     */
    public void addTocoReset() {
        if (currData != null) {
            currData.status1 |= 0x10;
        }
    }

    /**
     * Resetting both counters puts the grid back at zero shift and the minute labels back to
     * "1min" at x = n.
     */
    public void clear() {
        dataList.clear();
        // Uses invalidate rather than postInvalidate, so clear must run on the UI thread.
        invalidate();
        dataListRemoveCount = 0;
        mSteps = 0;

    }
}
