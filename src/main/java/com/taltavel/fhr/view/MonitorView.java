/*
 * Draws a scrolling fetal-monitor chart: a heart-rate grid on top and a contraction grid below,
 * with time labels, axis ticks and the recorded traces. Samples arrive through addBeat, which
 * appends them to a list shared with the caller. Once the list holds maxSize samples, addBeat
 * drops the oldest and advances the counters that onDraw turns into the grid and label scroll
 * offset. onLayout derives the pixels-per-sample step and the vertical scales from the view size
 * and paper speed, so drawing coordinates are only meaningful after a layout pass. Marker calls
 * flag the sample most recently passed to addBeat.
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
import com.taltavel.util.Listener.TimeData;

import java.math.BigDecimal;
import java.util.LinkedList;

public class MonitorView extends View {
	private int breakValue=20;// 断点差值，相邻两点胎心差超过此值时连接线断开
	/**
	 * The JM index picks the scale: 0 gives 50–210 bpm, any other value 30–240. onDraw compares
	 * fhrMax with 210 or 240 to choose which grid lines and labels to draw.
	 */
	private int fhrMax = UserInfoManager.getJMIndex(Application.mContext)==0?210:240;// FHR 上限
	private int fhrMin = UserInfoManager.getJMIndex(Application.mContext)==0?50:30;// FHR 下限

	private int tocoMax = 100;// 宫缩上限
	private int tocoMin = 0;// 宫缩下限

	/**
	 * Both count samples dropped from the front of the list, and each is multiplied by wide to
	 * give a pixel scroll offset: dataListRemoveCount shifts the grid and mSteps shifts the time
	 * labels. Only dataListRemoveCount is reset, inside onDraw.
	 */
	private int dataListRemoveCount=0,mSteps=0;
	/**
	 * oneWidth is the pixel width of one big grid cell; wNum is recomputed in onLayout as the
	 * number of whole cells that fit across the view.
	 */
	private int wNum = 9,oneWidth= DensityUtil.dip2px(54);

	/**
	 * Horizontal pixels per sample, set in onLayout; sample i is drawn at x = i * wide.
	 */
	private float wide=2;
	/**
	 * maxSize is the number of samples kept before addBeat starts dropping the oldest; 360 applies
	 * only until the first onLayout.
	 */
	private int widthPixels,maxSize=6*60,screenWidth,screenHeight;
	private float tocoVer,fhrVer;// fhr和toco纵向每一个单位大小
	private float fhrTop, fhrBottom, tocoTop, tocoBottom;
	private float ovalR=3;
	private LinkedList<TimeData> dataList;
	private Paint mBoldPaint,mXPaint,mThinPaint,mFhr1Paint,mFhr2Paint,mAfmPaint,mTocoPaint;
	private Bitmap beatdbmp,beatZdbmp,tocoResetBmp;
	/**
	 * Multiplier on maxSize: a larger value packs more samples into the same width and also scales
	 * the minute labels.
	 */
	private int speedPager= UserInfoManager.getSpeedPagerValue(Application.mContext);
	/**
	 * Speed used by the last layout calculation; a mismatch with speedPager forces onLayout to
	 * recompute.
	 */
	private int layoutSpeed;
	private Paint areaPaint,timePaint;
	Paint mpaintline,yLine;
	/**
	 * The sample most recently passed to addBeat; the marker methods set flag bits on this same
	 * object, which is also held in dataList.
	 */
	private TimeData currData;
	private Context context;
	private boolean isTwins=false;
	/**
	 * Reads dimensions, colours and bitmaps through context, so context must be assigned before
	 * this runs.
	 */
	private void init() {
		float bold_line_size=context.getResources().getDimension(R.dimen.line_hight);
		float thin_line_size=context.getResources().getDimension(R.dimen.line_m_hight);
		float line_b_hight=context.getResources().getDimension(R.dimen.line_b_hight);
		mBoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBoldPaint.setColor(context.getResources().getColor(R.color.bold_line));
		mBoldPaint.setStrokeWidth(line_b_hight);
		mXPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mXPaint.setStyle(Paint.Style.FILL);
		mXPaint.setColor(context.getResources().getColor(R.color.vv_line));
		mXPaint.setStrokeWidth(thin_line_size);
		mThinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThinPaint.setStyle(Paint.Style.FILL);
		mThinPaint.setColor(context.getResources().getColor(R.color.thin_line));
		mThinPaint.setStrokeWidth(thin_line_size);
		mFhr1Paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mFhr1Paint.setColor(context.getResources().getColor(R.color.Fhr_line));
		mFhr1Paint.setStrokeWidth(bold_line_size);
		mFhr2Paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mFhr2Paint.setColor(context.getResources().getColor(R.color.Fhr2_line));
		mFhr2Paint.setStrokeWidth(bold_line_size);
		mAfmPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mAfmPaint.setColor(context.getResources().getColor(R.color.tab_select_s_color));
		mAfmPaint.setStrokeWidth(bold_line_size);
		mTocoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mTocoPaint.setColor(context.getResources().getColor(R.color.toco_line));
		mTocoPaint.setStrokeWidth(bold_line_size);
		beatdbmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_zidong);
		beatZdbmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_shoudong);
		tocoResetBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_gongsuo);
		areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		areaPaint.setColor(context.getResources().getColor(R.color.area_Paint));
		widthPixels=getResources().getDisplayMetrics().widthPixels;
		timePaint = new Paint();
		// Label text size is chosen from the raw display width in pixels: 18 below 800 px,
		// otherwise 24.
		if(widthPixels<800){
			timePaint.setTextSize(18);
		}else{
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
		yLine= new Paint(Paint.ANTI_ALIAS_FLAG);
		yLine.setColor(context.getResources().getColor(R.color.y_line_Paint));
		yLine.setStrokeWidth(1);
	}
	/**
	 * The list is kept by reference and is not copied. It must be set before the view draws or
	 * receives addBeat, because onDraw and addBeat call methods on it without a null check.
	 */
	public void setDataList(LinkedList<TimeData> dataList) {
		this.dataList = dataList;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The spec sizes are used as given, whatever the measure mode.
		int   widthsize   =   MeasureSpec.getSize(widthMeasureSpec);
		int   heightsize   =   MeasureSpec.getSize(heightMeasureSpec);
		Log.e("TAG", "onMeasure: "+widthsize+":"+heightsize );
		setMeasuredDimension(widthsize,heightsize);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputes on a real size change, or after setSpeedPager changed the speed, even if the
		// bounds stayed the same.
		if (changed || layoutSpeed != speedPager) {
			layoutSpeed=speedPager;
			screenHeight=bottom-top;
			screenWidth = (right-left);
			wNum=screenWidth/oneWidth;
			// Forty samples per whole cell, plus a proportional share for the leftover width.
			// Example: width 1000, oneWidth 150 gives 6 cells = 240, leftover 100 adds
			// floor(100/150*40) = 26, so maxSize is 266 at speed 1 and 532 at speed 2.
			maxSize=wNum*40;
			int realWNum=screenWidth%oneWidth;
			int defRealWNum=(int)Math.floor(realWNum*1.0f/oneWidth*40);
			maxSize=maxSize+defRealWNum;
			maxSize=maxSize*speedPager;
			// With the example above at speed 1, wide = 1000/266 ≈ 3.76 px per sample.
			wide=screenWidth*1.0f/maxSize;
			// After wide is derived, screenWidth is replaced by nine cells; this width is used for
			// the band and for every horizontal grid line.
			screenWidth=oneWidth*9;
			// Vertical bands are scaled from a 760-unit design height using integer division. For
			// a 760 px view: heart-rate area 18–488, contraction area 530–743.
			fhrTop = 18 * screenHeight / 760;
			fhrBottom = 488 * screenHeight / 760;
			// Pixels per bpm. At 760 px with the 50–210 range: 470/160 = 2.9375.
			fhrVer = (fhrBottom - fhrTop) / (fhrMax - fhrMin);
			tocoTop = 530 * screenHeight / 760;
			tocoBottom = 743 * screenHeight / 760;
			tocoVer = (tocoBottom - tocoTop) / (tocoMax - tocoMin);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//绘制上方绘壁区域
		canvas.drawRect(0, fhrToValue(160), screenWidth, fhrToValue(110), areaPaint);

		// 时间刻度
		int xStartL=(int) ((mSteps * wide));
		// One minute label is placed every three big cells (plus 1 px). The first label index
		// follows from how far the labels have scrolled, and nine labels are drawn from there.
		int xMin_L=xStartL/(oneWidth * 3);
		int xMax_L=xMin_L+10;
		int num=(oneWidth * 3)+1;
		for(int i=xMin_L+1;i<xMax_L;i++) {
			float va=(num*i)-xStartL;
			// A label that would start left of the view is pinned at x = 0.
			if(va<=0)va=0;
			canvas.drawText(speedPager*i+"min", va , (fhrToValue(40)+tocoToValue(95))/2-10, timePaint);
		}
		// xS is the grid's scroll offset in pixels; xMin is how many three-cell blocks it spans
		// and is the first column index the loop draws.
		int xS=(int) ((dataListRemoveCount*wide));
		int xMin=xS/(oneWidth * 3);
		int xMax=xMin+24;
		// When the offset spans one to ten three-cell blocks, the counter restarts at 0. This
		// frame still uses the xS computed above; the reset only takes effect on the next draw.
		if(xMin==1||xMin==2||xMin==3||xMin==4||xMin==5||xMin==6||xMin==7||xMin==8||xMin==9||xMin==10){
			dataListRemoveCount=0;
		}
		//点与点之间X的步长
		for (int i = xMin; i < xMax; i++) {
			//点与点之间大砖块的竖线
			float x = oneWidth*i-xS;
			//大砖块中间的竖线
			float x2= oneWidth*i+oneWidth/2-xS;
			// Each column gets a bold line at the cell edge and a thin line at its middle, across
			// both charts; 24 columns are drawn starting from xMin.
			if(fhrMax==240){
				canvas.drawLine(x, fhrToValue(240), x, fhrToValue(30), mBoldPaint);
				canvas.drawLine(x2, fhrToValue(240), x2, fhrToValue(30), mXPaint);
			}else{
				canvas.drawLine(x, fhrToValue(210), x, fhrToValue(50), mBoldPaint);
				canvas.drawLine(x2, fhrToValue(210), x2, fhrToValue(50), mXPaint);
			}
			canvas.drawLine(x, tocoToValue(100), x, tocoToValue(0), mBoldPaint);
			canvas.drawLine(x2, tocoToValue(100), x2, tocoToValue(0), mXPaint);
		}
		//点与点之间Y轴的步长
		if(fhrMax==240){
			// Heart-rate rows: bold every 30 bpm, thin every 10 bpm. The rows for 30, 40 and
			// 220–240 exist only on the wide scale.
			canvas.drawLine(0, fhrToValue(30), screenWidth, fhrToValue(30), mBoldPaint);
			canvas.drawLine(0, fhrToValue(40), screenWidth, fhrToValue(40), mThinPaint);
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
		if(fhrMax==240) {
			canvas.drawLine(0, fhrToValue(220), screenWidth, fhrToValue(220), mThinPaint);
			canvas.drawLine(0, fhrToValue(230), screenWidth, fhrToValue(230), mThinPaint);
			canvas.drawLine(0, fhrToValue(240), screenWidth, fhrToValue(240), mBoldPaint);
		}
		// Contraction rows alternate bold and thin, so bold lines fall every 20 units.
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
		// 左边Y轴线
		if(fhrMax == 210) {
			canvas.drawLine(oneWidth, tocoToValue(0),oneWidth+xS, tocoToValue(100)+tocoToValue(210), yLine);
		}else{
			canvas.drawLine(oneWidth, tocoToValue(0),oneWidth+xS, tocoToValue(100)+tocoToValue(240), yLine);
		}
		// Y轴左边对应的胎心Number
		if(fhrMax == 210) {
			// Tick dots sit on the cell edge at x = oneWidth, and each label is drawn 3 bpm lower
			// so its baseline falls just under its dot.
			canvas.drawCircle(oneWidth, fhrToValue(60), ovalR, mpaintline);
			canvas.drawCircle(oneWidth, fhrToValue(90), ovalR, mpaintline);
			canvas.drawCircle(oneWidth, fhrToValue(120), ovalR, mpaintline);
			canvas.drawCircle(oneWidth, fhrToValue(150), ovalR, mpaintline);
			canvas.drawCircle(oneWidth, fhrToValue(180), ovalR, mpaintline);
			canvas.drawCircle(oneWidth, fhrToValue(210), ovalR, mpaintline);
			canvas.drawText("60", oneWidth/2.0f, fhrToValue(57), timePaint);
			canvas.drawText("90", oneWidth/2.0f, fhrToValue(87), timePaint);
			canvas.drawText("120", oneWidth/2.0f, fhrToValue(117), timePaint);
			canvas.drawText("150", oneWidth/2.0f, fhrToValue(147), timePaint);
			canvas.drawText("180", oneWidth/2.0f, fhrToValue(177), timePaint);
			canvas.drawText("210", oneWidth/2.0f, fhrToValue(207), timePaint);
		}else{
			canvas.drawCircle(oneWidth, fhrToValue(30), ovalR, mpaintline);
			canvas.drawCircle(oneWidth, fhrToValue(60), ovalR, mpaintline);
			canvas.drawCircle(oneWidth, fhrToValue(90), ovalR, mpaintline);
			canvas.drawCircle(oneWidth, fhrToValue(120), ovalR, mpaintline);
			canvas.drawCircle(oneWidth, fhrToValue(150), ovalR, mpaintline);
			canvas.drawCircle(oneWidth, fhrToValue(180), ovalR, mpaintline);
			canvas.drawCircle(oneWidth, fhrToValue(210), ovalR, mpaintline);
			canvas.drawCircle(oneWidth, fhrToValue(240), ovalR, mpaintline);
			canvas.drawText("30", oneWidth/2.0f, fhrToValue(27), timePaint);
			canvas.drawText("60", oneWidth/2.0f, fhrToValue(57), timePaint);
			canvas.drawText("90", oneWidth/2.0f, fhrToValue(87), timePaint);
			canvas.drawText("120", oneWidth/2.0f, fhrToValue(117), timePaint);
			canvas.drawText("150", oneWidth/2.0f, fhrToValue(147), timePaint);
			canvas.drawText("180", oneWidth/2.0f, fhrToValue(177), timePaint);
			canvas.drawText("210", oneWidth/2.0f, fhrToValue(207), timePaint);
			canvas.drawText("240", oneWidth/2.0f, fhrToValue(237), timePaint);
		}
		canvas.drawCircle(oneWidth, tocoToValue(0), ovalR, mpaintline);
		canvas.drawCircle(oneWidth, tocoToValue(20), ovalR, mpaintline);
		canvas.drawCircle(oneWidth, tocoToValue(40), ovalR, mpaintline);
		canvas.drawCircle(oneWidth, tocoToValue(60), ovalR, mpaintline);
		canvas.drawCircle(oneWidth, tocoToValue(80), ovalR, mpaintline);
		canvas.drawCircle(oneWidth, tocoToValue(100), ovalR, mpaintline);
		// The 0 label uses a 4-unit offset, while the other contraction labels use 4 too; every
		// label sits just below its tick.
		canvas.drawText("0", oneWidth/2.0f, tocoToValue(-4), timePaint);
		canvas.drawText("20", oneWidth/2.0f, tocoToValue(16), timePaint);
		canvas.drawText("40", oneWidth/2.0f, tocoToValue(36), timePaint);
		canvas.drawText("60", oneWidth/2.0f, tocoToValue(56), timePaint);
		canvas.drawText("80", oneWidth/2.0f, tocoToValue(76), timePaint);
		canvas.drawText("100", oneWidth/2.0f, tocoToValue(96), timePaint);
		// Locks on the view, as addBeat does, so the list is not changed by addBeat while it is
		// being walked.
		synchronized (this) {
		for (int i = 1; i < dataList.size(); i++) {
			int fhr = dataList.get(i-1).heartRate;
			int fhr2 = dataList.get(i).heartRate;
			int fhr3 = dataList.get(i-1).heartRate2;
			int fhr4 = dataList.get(i).heartRate2;

			int toco = dataList.get(i-1).tocoWave;
			int toco2 = dataList.get(i).tocoWave;
			int afm = dataList.get(i - 1).afmWave;
			int afm2 = dataList.get(i).afmWave;
			int defaultstatus = dataList.get(i).status1;

			// X comes only from the list index, so after the oldest sample is dropped, every point
			// shifts left by one step on the next draw.
			float xStart = i-1;
			float xStop = i;
			float yFhr = fhrToValue(fhr);
			float yFhr2 = fhrToValue(fhr2);
			float yFhr_2 = fhrToValue(fhr3);
			float yFhr_4 = fhrToValue(fhr4);
			float yToco = tocoToValue(toco);
			float yToco2 = tocoToValue(toco2);
			float yAfm = afmToValue(afm);
			float yAfm2 = afmToValue(afm2);
			// The setting is read again for every pair, so toggling it affects the next frame.
			if (UserInfoManager.getAutoFhrLine(getContext())){
				canvas.drawLine(xStart * wide, yAfm, xStop * wide, yAfm2, mAfmPaint);
			}
			// Absolute difference between neighbouring heart rates. Example: 140 then 165 gives
			// 25, which exceeds breakValue 20, so only the new point is drawn.
			BigDecimal bigDecimal = new BigDecimal(fhr - fhr2);
			int mStatusBreak1 =  (bigDecimal).abs().intValue();
			boolean mf1= mStatusBreak1 <= breakValue ;// 差值不大时连线，否则只画点
			// Pairs with either value outside 50–210 are skipped entirely, including on the 30–240
			// scale.
			if (fhr >= 50 && fhr <= 210 && fhr2 >= 50 && fhr2 <= 210  )
				if (mf1) {
					canvas.drawLine(xStart * wide, yFhr, xStop * wide, yFhr2, mFhr1Paint);
				}else{
					canvas.drawPoint(xStop * wide, yFhr2, mFhr1Paint);
				}

			// The second heart-rate trace follows the same break and range rules, but only when
			// twins mode is on.
			if (isTwins){
				bigDecimal = new BigDecimal(fhr3 - fhr4);
				int mStatusBreak2 =  (bigDecimal).abs().intValue();
				boolean mf2= mStatusBreak2 <= breakValue ;// 差值不大时连线，否则只画点
				if (fhr3 >= 50 && fhr3 <= 210 && fhr4 >= 50 && fhr4 <= 210  )
					if (mf2) {
						canvas.drawLine(xStart * wide, yFhr_2, xStop * wide, yFhr_4, mFhr2Paint);
					}else{
						canvas.drawPoint(xStop * wide, yFhr_4, mFhr2Paint);
					}
			}
			if (UserInfoManager.getFocoLine(getContext()))
				canvas.drawLine(xStart * wide, yToco, xStop * wide, yToco2,mTocoPaint);

			// status1 bits select markers: 4 draws the automatic-movement icon at 190 bpm height,
			// 8 the manual icon at 210, and 16 the contraction-reset icon at 180.
			if ((dataList.get(i).status1 & 4) != 0) {
				// The icon's left edge is placed half a step before the sample.
				float x  = xStop * wide - wide/2;
				canvas.drawBitmap(beatdbmp,x,fhrToValue(190),null);//绘制自动/手动 胎动标示
			}
			if ((dataList.get(i).status1 & 8) != 0) {
				float x  = xStop * wide - wide/2;
				canvas.drawBitmap(beatZdbmp,x,fhrToValue(210),null);//绘制自动/手动 胎动标示
			}
			if ((defaultstatus & 16) != 0) {
				float x  = xStop * wide - wide/2;
				canvas.drawBitmap(tocoResetBmp,x,fhrToValue(180),null);//绘制宫缩置零标示
			}
		}
		}

	}


	public void setTwins(boolean twins) {
		isTwins = twins;
	}

	private float fhrToValue(int fhr) {
		// Higher values map to smaller y. With fhrMax 210, 210 bpm maps to fhrTop and 50 bpm maps
		// to fhrBottom.
		return fhrTop + fhrVer * (fhrMax - fhr);
	}
	private float afmToValue(int afm) {
		// Uses the heart-rate mapping, then lifts the AFM trace by 171 px on the 210 scale and by
		// 108 px otherwise.
		return fhrTop + fhrVer * (fhrMax - afm)-(UserInfoManager.getJMIndex(Application.mContext)==0?171:108);
	}
	private float tocoToValue(int toco) {
		// At a 760 px height, tocoVer is 213/100 = 2.13, so a value of 50 maps to 530 + 106.5 =
		// 636.5.
		return this.tocoTop + this.tocoVer * (this.tocoMax - toco);
	}



	// 有数据更新时调用此函数
	public void addBeat(TimeData addBeat) {
		synchronized(this) {
			this.currData=addBeat;
			try {
				// When the window is full, the oldest sample is removed and both scroll counters
				// advance, which shifts the grid, labels and traces left.
				if (dataList.size() != 0 && dataList.size() >= maxSize) {
					dataList.pollFirst();
					dataListRemoveCount++;
					mSteps++;
				}
				// A null sample is not stored. It still becomes currData, so later marker calls
				// are ignored.
				if (addBeat != null)
					dataList.add(addBeat);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// postInvalidate lets this be called from a non-UI thread.
			postInvalidate();
			if (currData != null) {
				// Flags on an incoming sample are cleared here, so markers must be set after
				// addBeat for the sample they apply to.
				currData.status1=0;
				currData.status2=0;
			}
		}
	}
	/**
	 * 自动胎动
	 */
	public void addAutoBeat() {
		// Marks the latest sample; onDraw reads bit 4 to draw the icon. Nothing happens before the
		// first addBeat.
		if (currData != null){
			currData.beatZd = 1;
			currData.status1 |= 4;
		}
	}
	/**
	 * 手动胎动
	 */
	public void addSelfBeat() {
		if (currData != null){
			currData.beatBd = 1;
			currData.status1 |= 8;
		}
	}

	public void addTocoReset(){
		if (currData != null){
			// Bit 16 makes onDraw draw the contraction-reset icon at this sample.
			currData.status1 |= 16;
		}
	}

	/**
	 * 清空当前图表数据
	 */
	public void clear() {
		// invalidate is used here rather than postInvalidate, so clear belongs on the UI thread.
		// The scroll counters restart along with the data.
		dataList.clear();
		invalidate();
		dataListRemoveCount=0;
		mSteps=0;
	}
	public void setSpeedPager(int speedPager){
		this.speedPager=speedPager;
		invalidate();
		// The new speed changes maxSize and wide when onLayout next runs.
		requestLayout();
	}

	public MonitorView(Context context) {
		// Delegates to the three-argument constructor, which stores context and runs init.
		this(context, null, 0);
		this.context=context;
		init();
	}

	public MonitorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context=context;
		init();
	}

	public MonitorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// context must be assigned before init, which reads resources through it.
		this.context=context;
		init();
	}
}
