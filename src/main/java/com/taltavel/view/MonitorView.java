/*
 * Draws a scrolling chart of monitor samples: fhr, toco and afm traces over a grid, with
 * per-sample markers. Callers share a LinkedList of Listener.TimeData through setDataList and push
 * samples with addBeat. Once maxSize samples are held, addBeat drops the oldest and advances the
 * two scroll counters that onDraw uses to shift the minute labels and vertical grid. onLayout
 * derives the pixel scales, so it must run before a useful draw. addAutoBeat, addSelfBeat and
 * addTocoReset set bits on the most recently added sample, which onDraw turns into markers; they
 * are meant to follow addBeat, because addBeat zeroes the status fields.
 */
package com.taltavel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;
import com.taltavel.util.UserInfoManager;

import java.math.BigDecimal;
import java.util.LinkedList;

public class MonitorView extends View {
    private int screenHeight, screenWidth;
    private Paint mBoldPaint, mThinPaint, mFhr1Paint,timePaint,mAfmPaint,mTocoPaint;
    /**
     * Owned by the caller; addBeat and onDraw both lock on this view while touching it.
     */
    private LinkedList<Listener.TimeData> dataList;
    /**
     * Largest fhr change between neighbouring samples that is still joined by a line; a larger
     * jump draws only a point.
     */
    final private int breakValue=30;
    private int wNum = 9;
    /**
     * Width of one grid cell; each cell holds 40 samples (see onLayout).
     */
    private int oneWidth = DensityUtil.dip2px(54.0F);
    /**
     * The fhr scale is fixed at construction: index 0 gives 50..210, any other index gives
     * 30..240.
     */
    final private int fhrMax = UserInfoManager.getJMIndex(Application.mContext)==0?210:240;
    final private int fhrMin = UserInfoManager.getJMIndex(Application.mContext)==0?50:30;
    final private int tocoMax = 100;
    final private int tocoMin = 0;
    private int dataListRemoveCount = 0 ;//移除的点数
    private int mSteps = 0 ;//已滚动的步数

    /**
     * Latest sample passed to addBeat; the marker methods modify this object.
     */
    private Listener.TimeData currData;
    private Context context;
    private Bitmap beatZdbmp,tocoResetBmp;
    private Paint areaPaint;
    private int  widthPixels;
    private float fhrVer,tocoVer,fhrTop,fhrBottom,tocoTop,tocoBottom;
    /**
     * Horizontal pixels per sample; 2 until onLayout computes it.
     */
    private float wide = 2f;
    /**
     * Sample capacity before the oldest is dropped; 360 is 40 samples times the default 9 cells.
     */
    private int maxSize = 360;

    public MonitorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public MonitorView(Context context) {
        this(context, null, 0);
        this.context = context;
        init();
    }

    public MonitorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        init();
    }

    private void init() {
        float lineHight = context.getResources().getDimension(R.dimen.line_hight);
        mBoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoldPaint.setColor(context.getResources().getColor(R.color.lightgray));
        mBoldPaint.setStrokeWidth(2f);

        mThinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThinPaint.setColor(context.getResources().getColor(io.dcloud.base.R.color.black));
        mThinPaint.setStrokeWidth(.1f);


        mFhr1Paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mFhr1Paint.setColor(context.getResources().getColor(io.dcloud.base.R.color.black));
        mFhr1Paint.setStrokeWidth(lineHight);

        mAfmPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mAfmPaint.setColor(context.getResources().getColor(R.color.tab_select_s_color));
        mAfmPaint.setStrokeWidth(lineHight);

        mTocoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mTocoPaint.setColor(context.getResources().getColor(R.color.green));
        mTocoPaint.setStrokeWidth(lineHight);

        beatZdbmp = BitmapFactory.decodeResource(getResources(), R.drawable.beat_zd);

        tocoResetBmp = BitmapFactory.decodeResource(getResources(), R.drawable.toco_reset_mark);

        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setColor(context.getResources().getColor(R.color.mistyrose));


        widthPixels=getResources().getDisplayMetrics().widthPixels;
        timePaint = new Paint();
        // Picks a smaller label size for displays narrower than 800 pixels.
        if (widthPixels<800){
            timePaint.setTextSize(18f);
        }else {
            timePaint.setTextSize(28f);
        }
        timePaint.setColor(Color.BLACK);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setStrokeWidth(2f);
    }

    public void setDataList(LinkedList<Listener.TimeData> mDataList) {
        dataList = mDataList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes as given, whatever the measure mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scales are only recomputed when the bounds change.
        if (changed) {
            screenHeight = b - t;
            screenWidth = r - l;
            // Example: a width of 1000 px with 162 px cells gives 6 whole cells (240 samples). The
            // 28 px remainder adds floor(28/162*40)=6 samples, so maxSize is 246 and wide is
            // 1000/246, about 4.07 px.
            wNum = screenWidth / oneWidth;
            maxSize=40*wNum;
            float right = (screenWidth % oneWidth) * 1f / oneWidth * 40;
            maxSize+=(int)Math.floor(right);
            wide=screenWidth * 1f/maxSize;
            // From here on screenWidth is nine cells wide and is used only as the length of
            // horizontal grid lines.
            screenWidth = oneWidth * 9;
            // These are integer divisions over a 760-unit design height; at 760 px the fhr band
            // spans 18 to 488.
            fhrTop = screenHeight * 18 / 760;
            fhrBottom = screenHeight * 488 / 760;
            // Pixels per fhr unit; at 760 px with a 50..210 range this is 470/160 = 2.9375.
            fhrVer = (fhrBottom - fhrTop) / (fhrMax-fhrMin) ;
            tocoTop = screenHeight * 530 / 760;
            tocoBottom = screenHeight * 743 / 760;
            // The toco band always covers 0..100, so one unit is 1/100 of the band height (2.13 px
            // at 760 px).
            tocoVer = (tocoBottom - tocoTop) / 100f ;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Shades the band between fhr 160 and 110.
        canvas.drawRect(0,fhrToValue(160),screenWidth,fhrToValue(110),areaPaint);

       // Scroll distance in pixels; minute labels fall every three cells (120 samples).
       int offset= (int)(mSteps*wide);

        int num = offset / (oneWidth*3);
        int field = oneWidth * 3+1;
        for (int i = num + 1; i < num + 10; i++) {
            // Labels from num+1 to num+9 are drawn, each shifted left by the scroll offset, midway
            // between toco 98 and fhr 46.
            canvas.drawText(i+"min", i * field-offset, (tocoToValue(98)+fhrToValue(46)) / 2f, timePaint);
        }

        // Vertical grid lines shift left by the removed samples. The shift is taken modulo three
        // cells so the grid wraps back instead of drifting off screen.
        int start =(int)(dataListRemoveCount*wide) % (oneWidth*3);


        // 24 vertical lines cover the screen even after a shift of up to three cells.
        for (int i = 0; i < 24; i++) {
            canvas.drawLine(i * oneWidth-start, fhrToValue(210), i * oneWidth-start, fhrToValue(50), mBoldPaint);
            canvas.drawLine(i * oneWidth-start, tocoToValue(tocoMax), i * oneWidth-start, tocoToValue(tocoMin), mBoldPaint);
        }
        // Extra horizontal lines appear only in the 30..240 range.
        if (fhrMax==240){
            canvas.drawLine(0, fhrToValue(30), screenWidth, fhrToValue(30), mThinPaint);
            canvas.drawLine(0, fhrToValue(30+10), screenWidth, fhrToValue(30+10), mThinPaint);
        }
        canvas.drawLine(0, fhrToValue(50), screenWidth, fhrToValue(50), mThinPaint);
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
        if (fhrMax==240){
            canvas.drawLine(0, fhrToValue(220), screenWidth, fhrToValue(220), mThinPaint);
            canvas.drawLine(0, fhrToValue(220+10), screenWidth, fhrToValue(220+10), mThinPaint);
            canvas.drawLine(0, fhrToValue(220+20), screenWidth, fhrToValue(220+20), mThinPaint);
        }



        canvas.drawLine(0, tocoToValue(tocoMin), screenWidth,tocoToValue(tocoMin), mBoldPaint);
        canvas.drawLine(0, tocoToValue(10), screenWidth, tocoToValue(10), mThinPaint);
        canvas.drawLine(0, tocoToValue(20), screenWidth, tocoToValue(20), mBoldPaint);
        canvas.drawLine(0, tocoToValue(30), screenWidth, tocoToValue(30), mThinPaint);
        canvas.drawLine(0, tocoToValue(40), screenWidth, tocoToValue(40), mBoldPaint);
        canvas.drawLine(0, tocoToValue(50), screenWidth, tocoToValue(50), mThinPaint);
        canvas.drawLine(0, tocoToValue(60), screenWidth, tocoToValue(60), mBoldPaint);
        canvas.drawLine(0, tocoToValue(70), screenWidth, tocoToValue(70), mThinPaint);
        canvas.drawLine(0, tocoToValue(80), screenWidth, tocoToValue(80), mBoldPaint);
        canvas.drawLine(0, tocoToValue(90), screenWidth, tocoToValue(90), mThinPaint);
        canvas.drawLine(0, tocoToValue(tocoMax), screenWidth, tocoToValue(tocoMax), mBoldPaint);
        if (fhrMax==210){
            // Labels sit 3 fhr units below their gridline value so the text lines up with that
            // line.
            canvas.drawText("60", oneWidth/2f, fhrToValue(57), timePaint);
            canvas.drawText("90", oneWidth/2f, fhrToValue(87), timePaint);
            canvas.drawText("120", oneWidth/2f, fhrToValue(117), timePaint);
            canvas.drawText("150", oneWidth/2f, fhrToValue(147), timePaint);
            canvas.drawText("180", oneWidth/2f, fhrToValue(177), timePaint);
            canvas.drawText("210", oneWidth/2f, fhrToValue(207), timePaint);
        }else {
            canvas.drawText("30", oneWidth/2f, fhrToValue(27), timePaint);
            canvas.drawText("60", oneWidth/2f, fhrToValue(57), timePaint);
            canvas.drawText("90", oneWidth/2f, fhrToValue(87), timePaint);
            canvas.drawText("120", oneWidth/2f, fhrToValue(117), timePaint);
            canvas.drawText("150", oneWidth/2f, fhrToValue(147), timePaint);
            canvas.drawText("180", oneWidth/2f, fhrToValue(177), timePaint);
            canvas.drawText("210", oneWidth/2f, fhrToValue(207), timePaint);
            canvas.drawText("240", oneWidth/2f, fhrToValue(237), timePaint);
        }

        // Toco labels are offset 4 units for the same reason.
        canvas.drawText("0", oneWidth/2f, tocoToValue(tocoMin-4), timePaint);
        canvas.drawText("20", oneWidth/2f, tocoToValue(tocoMin+16), timePaint);
        canvas.drawText("40", oneWidth/2f, tocoToValue(tocoMin+36), timePaint);
        canvas.drawText("60", oneWidth/2f, tocoToValue(tocoMin+56), timePaint);
        canvas.drawText("80", oneWidth/2f, tocoToValue(tocoMin+76), timePaint);
        canvas.drawText("100", oneWidth/2f, tocoToValue(tocoMin+96), timePaint);



        // Holds the same lock as addBeat, so the list is not changed while it is traversed.
        synchronized (this) {
        for (int i = 1; i < dataList.size(); i++) {
            int fhr1 = dataList.get(i - 1).heartRate, fhr2 = dataList.get(i).heartRate;
            int toco1 = dataList.get(i - 1).tocoWave, toco2 = dataList.get(i).tocoWave;
            int afm1=dataList.get(i - 1).afmWave,afm2=dataList.get(i).afmWave;
            int status1=dataList.get(i).status1;

            // Sample index times wide gives x, so the oldest held sample is always at the left
            // edge.
            float x1 = (i - 1) * wide, x2 = i * wide;
            float y1 = fhrToValue(fhr1), y2 = fhrToValue(fhr2);
            float y3 = tocoToValue(toco1), y4 = tocoToValue(toco2);
            // afm uses the fhr scale raised by a fixed pixel amount (see afmToValue).
            float y5 = afmToValue(afm1), y6 =  afmToValue(afm2);

            if (UserInfoManager.getAutoFhrLine(getContext())) {
                canvas.drawLine(x1, y5, x2, y6, mAfmPaint);
            }

            // Example: fhr values 140 then 175 differ by 35, which is over 30, so only the point
            // at x2 is drawn.
            BigDecimal decimalValue2 = new BigDecimal(fhr1 - fhr2).abs();
            boolean flag=decimalValue2.intValue() <=breakValue;
            // Segments are drawn only when both values lie in 50..210, even when the scale reaches
            // 30..240.
            if (fhr1 >= 50 && fhr1 <= 210 && fhr2 >= 50 && fhr2 <= 210) {
                if (flag){
                    canvas.drawLine(x1, y1, x2, y2, mFhr1Paint);
                }else {
                    canvas.drawPoint(x2,y2,mFhr1Paint);
                }

            }
            if (UserInfoManager.getFocoLine(getContext())) {
                canvas.drawLine(x1, y3, x2, y4, mTocoPaint);
            }

            // Bit 2 is set by addAutoBeat, bit 3 by addSelfBeat and bit 4 by addTocoReset.
            boolean a = (dataList.get(i).status1 & (1 << 2)) == 0 ? false : true;
            if (a) {//1代表自动计点
                canvas.drawRect(x2-wide/2, fhrToValue(200), x2+wide/2, fhrToValue(190), mAfmPaint);
            }

            boolean b = (dataList.get(i).status1 & (1 << 3)) == 0 ? false : true;
            if (b) {//1代表自主计点
                canvas.drawBitmap(beatZdbmp,x2-wide/2, fhrToValue(210), null);
            }

            if ((status1&(1<<4))!=0){
                canvas.drawBitmap(tocoResetBmp, x2-wide/2, fhrToValue(180), null);
            }
        }
        }
    }

    /**
     * Maps fhrMax to fhrTop and fhrMin to fhrBottom; for example, 160 on the 210 scale at 760 px
     * gives 18+2.9375*50 = 164.875.
     */
    private float fhrToValue(int hr) {
        return fhrTop + fhrVer * (fhrMax - hr);
    }
    /**
     * The lift is 171 px for index 0 and 108 px otherwise, whatever the view height.
     */
    private float afmToValue(int hr){return fhrTop + fhrVer * (fhrMax - hr)-(UserInfoManager.getJMIndex(Application.mContext)==0?171:108);};
    /**
     * Maps 100 to tocoTop and 0 to tocoBottom.
     */
    private float tocoToValue(int toco) {
        return tocoTop + tocoVer * (100 - toco);
    }

    /**
     * Can be called from a non-UI thread, since it redraws through postInvalidate.
     */
    public void addBeat(Listener.TimeData newData) {
        synchronized (this) {
            currData = newData;
            try {
                if (dataList != null && dataList.size() != 0) {
                    // The capacity check is skipped while the list is empty. Both counters advance
                    // once per dropped sample, so the grid and labels scroll in step with the
                    // data.
                    if (dataList.size() >= maxSize) {
                        dataList.pollFirst();
                        dataListRemoveCount++;
                        mSteps ++;
                    }
                }
                if (newData != null) {
                    dataList.add(newData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            postInvalidate();
            if (newData != null) {
                // Clears any flags the incoming sample carried, so markers come only from the
                // add*Beat/addTocoReset calls made after this point.
                newData.status1=0;newData.status2=0;
            }

        }
    }

    /**
     * Does nothing before the first addBeat with a non-null sample.
     */
    public void addAutoBeat(){
        if (currData!=null){
            currData.beatZd = 1;//计点
            currData.status1 |= 1 << 2;//状态1从低位数第三位为1
        }
    }

    public void addSelfBeat(){
        if (currData!=null){
            currData.beatZd = 1;//计点
            currData.status1 |= 1 << 3;//状态1从低位数第四位为1
        }
    }

    public void addTocoReset(){//宫压复位标记
        if (currData!=null){
            currData.status1 |= 1 << 4;
        }
    }

    /**
     * Empties the shared list and resets both scroll counters, so labels and grid return to their
     * starting positions.
     */
    public void clear() {
        dataList.clear();
        invalidate();
        dataListRemoveCount = 0;
        mSteps = 0;
    }


}
