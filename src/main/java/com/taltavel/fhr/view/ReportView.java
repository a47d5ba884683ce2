/*
 * Draws a scrollable chart of heart-rate and toco samples on a Canvas. The chart has a heart-rate
 * band with a shaded zone, a toco band below it, axis values and minute labels, and the sample
 * traces from an array of Listener.TimeData. setDatas stores the samples and requests a layout.
 * onLayout turns the view height and the speedPager setting into pixel scales (fhrVer, tocoVer,
 * wide), and onDraw uses those scales through fhrToValue, tocoToValue and afmToValue. Scrolling is
 * driven only from outside: setPostion converts a pixel offset to milliseconds for a MediaPlayer
 * or a listener, setTime does the reverse, and touch input is swallowed.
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
import android.view.MotionEvent;
import android.view.View;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.taltavel.app.model.LoginManager;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;

import java.math.BigDecimal;

public class ReportView extends View {

	/**
	 * Divisor that onLayout uses to derive oneHeight from the view height.
	 */
	private final float hNum = 17F;
	/**
	 * Width of one screen in oneWidth columns; onLayout sets screenWidth to nine columns, not to
	 * the measured view width.
	 */
	private int wNum = 9;

	/**
	 * Column width of 54 dp in pixels. stepWidth is three of these columns, so one screen spans
	 * three steps.
	 */
	public int oneWidth = DensityUtil.dip2px(54);
	private static final int NONE = 0;
	private static final int ZOOM = 1; // 缩放
	private static final int ZOOM_FINISH = 2;
	private static final int SCROLL = 3; // 滑动
	private float oldDist = 1f;

	/** 当前的模式 **/
	private int mode = NONE;
	/**
	 * Largest heart-rate jump between neighbouring samples that is still joined by a line. For
	 * example, 140 to 165 differs by 25, so only a point is drawn at 165.
	 */
	private final int breakValue = 20;
	private Context context;

	private int widthPixels;

	/**
	 * Set by setDatas so onLayout recomputes the scales even when the bounds did not change.
	 */
	private boolean reloadData = false;

	private int screenWidth, screenHeight;

	private float oneHeight;
	private float stepWidth;

	/**
	 * Number of columns left empty before the first sample; both the trace x offset and stepWidth
	 * use it.
	 */
	private float START_X_NUM = 3;

	private Bitmap yxzLogoBmp;
	private Bitmap beatdbmp;
	private Bitmap beatZdbmp;
	private Bitmap tocoResetBmp;

	/**
	 * getJMIndex 0 selects a 50 to 210 heart-rate range and any other value selects 30 to 240. The
	 * grid, the labels and afmToValue all branch on fhrMax.
	 */
	private final int fhrMax = UserInfoManager.getJMIndex(Application.mContext) == 0 ? 210 : 240;
	private final int fhrMin = UserInfoManager.getJMIndex(Application.mContext) == 0 ? 50 : 30;

	private final int tocoMax = 100;
	private final int tocoMin = 0;
	/**
	 * Pixel top and bottom of each band, plus pixels per unit (fhrVer, tocoVer), all set in
	 * onLayout.
	 */
	private float fhrTop, fhrBottom, tocoTop, tocoBottom, fhrVer, tocoVer;

	private Paint drawInfoPaint;

	private Paint mBoldPaint, mXPaint, mFhr1Paint, mTocoPaint, mAfmPaint, mVerticalLine, mThinPaint, areaPaint;

	/**
	 * Pixels per sample, recomputed in onLayout as screenWidth / maxSize.
	 */
	private float wide = 2.0f;

	private Paint timePaint;

	private MediaPlayer mediaPlayer;

	private boolean isToastMax, isToastMin;

	int last;

	/**
	 * maxSize is the number of samples per screenWidth. lineWidth is the pixel offset of the last
	 * sample from the trace start.
	 */
	private int maxSize = 360, lineWidth;

	/**
	 * Holds a single all-zero sample, used when setDatas gets null. With one element the trace
	 * loop starts at 1 and draws nothing.
	 */
	Listener.TimeData demoData[] = null;

	private boolean drawInfo = false;

	private Listener.TimeData[] datas;

	/**
	 * Minutes per stepWidth column. Because maxSize = speedPager * 360 samples spans three
	 * columns, one minute is 120 samples, or 500 ms each, which matches the 500 used by setPostion
	 * and setTime.
	 */
	private int speedPager;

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
	 * Delegates to the three-argument constructor, which reads speedPager and builds the paints
	 * and bitmaps.
	 */
	public ReportView(Context context) {
		this(context, null, 0);
		this.context = context;
		initDemoData();
		init();
	}

	public ReportView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initDemoData();
		init();
	}

	public ReportView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// speedPager must be read here because onLayout derives maxSize from it.
		speedPager = UserInfoManager.getSpeedPagerValue(Application.mContext);
		this.context = context;
		initDemoData();
		init();
	}

	/**
	 * Reads the three stroke widths from dimension resources, creates every Paint and decodes the
	 * four marker and logo bitmaps that onDraw uses.
	 */
	private void init() {
		float VV_LINE = context.getResources().getDimension(R.dimen.line_hight);
		float THIN_LINE = context.getResources().getDimension(R.dimen.line_m_hight);
		float BOLD_LINE = context.getResources().getDimension(R.dimen.line_b_hight);

		mBoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBoldPaint.setColor(context.getResources().getColor(R.color.bold_line));
		mBoldPaint.setStrokeWidth(BOLD_LINE);

		mXPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mXPaint.setColor(context.getResources().getColor(R.color.vv_line));
		mXPaint.setStrokeWidth(THIN_LINE);

		mThinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThinPaint.setColor(context.getResources().getColor(R.color.thin_line));
		mThinPaint.setStrokeWidth(THIN_LINE);

		mFhr1Paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mFhr1Paint.setColor(context.getResources().getColor(R.color.Fhr_line));
		mFhr1Paint.setStrokeWidth(VV_LINE);

		mAfmPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mAfmPaint.setColor(context.getResources().getColor(R.color.tab_select_s_color));
		mAfmPaint.setStrokeWidth(VV_LINE);

		mTocoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mTocoPaint.setColor(context.getResources().getColor(R.color.toco_line));
		mTocoPaint.setStrokeWidth(VV_LINE);

		mVerticalLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		mVerticalLine.setColor(getContext().getResources().getColor(R.color.Vertical_Line));
		mVerticalLine.setStrokeWidth(VV_LINE);

		beatdbmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_draw_zidong);
		beatZdbmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_draw_shoudong);
		tocoResetBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_draw_gongsuo);
		yxzLogoBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ebn_logo_temp);

		areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		areaPaint.setColor(context.getResources().getColor(R.color.area_Paint));

		widthPixels = getResources().getDisplayMetrics().widthPixels;

		timePaint = new Paint();
		// Uses a smaller label font on displays narrower than 800 pixels.
		if (widthPixels < 800) {
			timePaint.setTextSize(18);
		} else {
			timePaint.setTextSize(28);
		}
		timePaint.setColor(context.getResources().getColor(R.color.text_line));
		timePaint.setTextAlign(Paint.Align.CENTER);
		timePaint.setStrokeWidth(2);

		drawInfoPaint = new Paint();
		drawInfoPaint.setTextSize(32);
		drawInfoPaint.setColor(Color.BLACK);
		drawInfoPaint.setTextAlign(Paint.Align.LEFT);
		drawInfoPaint.setStrokeWidth(5);
	}

	/**
	 * A null argument falls back to demoData. invalidate repaints, and requestLayout makes
	 * onLayout recompute wide and lineWidth for the new sample count.
	 */
	public void setDatas(Listener.TimeData[] tt) {
		reloadData = true;
		if (tt == null)
			datas = demoData;
		else
			datas = tt;
		this.invalidate();
		this.requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes as they are, whatever the measure mode.
		this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputes when the bounds change or when setDatas has flagged new data.
		if (changed || reloadData) {
			screenHeight = bottom - top;
			screenWidth = wNum * oneWidth;

			stepWidth = (oneWidth * START_X_NUM);
			// With speedPager 1, one 9-column screen holds 360 samples.
			maxSize = speedPager * 360;

			// The bands are fixed fractions of the height: heart rate from 18/760 to 488/760 and
			// toco from 530/760 to 743/760. At a height of 760 the range 50 to 210 gives fhrVer =
			// 470 / 160 = 2.9375 px per unit.
			fhrTop = screenHeight * 18 / 760;
			fhrBottom = screenHeight * 488 / 760;
			fhrVer = (fhrBottom - fhrTop) / (fhrMax - fhrMin);
			tocoTop = screenHeight * 530 / 760;
			tocoBottom = screenHeight * 743 / 760;
			// At a height of 760 this gives 213 / 100 = 2.13 px per toco unit.
			tocoVer = (tocoBottom - tocoTop) / 1.0f / (tocoMax - tocoMin);

			oneHeight = screenHeight / hNum;

			// For example, if oneWidth is 162 px, then screenWidth is 1458 and maxSize is 360, so
			// wide is 4.05 px per sample.
			wide = screenWidth * 1.0f / maxSize;

			// Excludes the START_X_NUM offset, so scrolling to lineWidth puts the last sample
			// three columns from the left edge.
			if (datas != null)
				lineWidth = (int) ((datas.length - 1) * wide);
		}
	}

	/**
	 * 屏幕显示的格点占50个 donot modify
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tempPaint.setColor(context.getResources().getColor(R.color.white));
		// The white background and the lines are 50 screens wide, so the whole scroll range is
		// painted.
		canvas.drawRect(0, fhrToValue(220), 50 * screenWidth, fhrToValue(-60), tempPaint);

		// Shaded band between the 110 and 160 heart-rate levels.
		canvas.drawRect(0, fhrToValue(160), 50 * screenWidth, fhrToValue(110), areaPaint);

		int scrollX = getScrollX();

		// Index of the stepWidth column at the left edge of the current scroll position.
		int start = (int) (scrollX / stepWidth);

		// Because screenWidth is nine columns and stepWidth is three, IntervalNum is 3 and Itemaa
		// is 1, so every column gets a minute label.
		int IntervalNum = (int) (screenWidth * 2 / stepWidth) / 2;

		int Itemaa = (int) (screenWidth / 3 / stepWidth);

		// Horizontal heart-rate lines every 10 units, alternating bold and thin; the 240 range
		// adds lines at 30, 40 and 220 to 240.
		if (fhrMax == 240) {
			canvas.drawLine(0, fhrToValue(30), 50 * screenWidth, fhrToValue(30), mBoldPaint);
			canvas.drawLine(0, fhrToValue(40), 50 * screenWidth, fhrToValue(40), mThinPaint);
		}
		canvas.drawLine(0, fhrToValue(50), 50 * screenWidth, fhrToValue(50), mBoldPaint);
		canvas.drawLine(0, fhrToValue(60), 50 * screenWidth, fhrToValue(60), mThinPaint);
		canvas.drawLine(0, fhrToValue(70), 50 * screenWidth, fhrToValue(70), mBoldPaint);
		canvas.drawLine(0, fhrToValue(80), 50 * screenWidth, fhrToValue(80), mThinPaint);
		canvas.drawLine(0, fhrToValue(90), 50 * screenWidth, fhrToValue(90), mBoldPaint);
		canvas.drawLine(0, fhrToValue(100), 50 * screenWidth, fhrToValue(100), mThinPaint);
		canvas.drawLine(0, fhrToValue(110), 50 * screenWidth, fhrToValue(110), mBoldPaint);
		canvas.drawLine(0, fhrToValue(120), 50 * screenWidth, fhrToValue(120), mThinPaint);
		canvas.drawLine(0, fhrToValue(130), 50 * screenWidth, fhrToValue(130), mBoldPaint);
		canvas.drawLine(0, fhrToValue(140), 50 * screenWidth, fhrToValue(140), mThinPaint);
		canvas.drawLine(0, fhrToValue(150), 50 * screenWidth, fhrToValue(150), mBoldPaint);
		canvas.drawLine(0, fhrToValue(160), 50 * screenWidth, fhrToValue(160), mThinPaint);
		canvas.drawLine(0, fhrToValue(170), 50 * screenWidth, fhrToValue(170), mBoldPaint);
		canvas.drawLine(0, fhrToValue(180), 50 * screenWidth, fhrToValue(180), mThinPaint);
		canvas.drawLine(0, fhrToValue(190), 50 * screenWidth, fhrToValue(190), mBoldPaint);
		canvas.drawLine(0, fhrToValue(200), 50 * screenWidth, fhrToValue(200), mThinPaint);
		canvas.drawLine(0, fhrToValue(210), 50 * screenWidth, fhrToValue(210), mBoldPaint);
		if (fhrMax == 240) {
			canvas.drawLine(0, fhrToValue(220), 50 * screenWidth, fhrToValue(220), mThinPaint);
			canvas.drawLine(0, fhrToValue(230), 50 * screenWidth, fhrToValue(230), mBoldPaint);
			canvas.drawLine(0, fhrToValue(240), 50 * screenWidth, fhrToValue(240), mThinPaint);
		}

		// toco
		canvas.drawLine(0, tocoToValue(0), 50 * screenWidth, tocoToValue(0), mBoldPaint);
		// Toco gridlines every 10 units from 0 to 100, all bold.
		canvas.drawLine(0, tocoToValue(10), 50 * screenWidth, tocoToValue(10), mBoldPaint);
		canvas.drawLine(0, tocoToValue(20), 50 * screenWidth, tocoToValue(20), mBoldPaint);
		canvas.drawLine(0, tocoToValue(30), 50 * screenWidth, tocoToValue(30), mBoldPaint);
		canvas.drawLine(0, tocoToValue(40), 50 * screenWidth, tocoToValue(40), mBoldPaint);
		canvas.drawLine(0, tocoToValue(50), 50 * screenWidth, tocoToValue(50), mBoldPaint);
		canvas.drawLine(0, tocoToValue(60), 50 * screenWidth, tocoToValue(60), mBoldPaint);
		canvas.drawLine(0, tocoToValue(70), 50 * screenWidth, tocoToValue(70), mBoldPaint);
		canvas.drawLine(0, tocoToValue(80), 50 * screenWidth, tocoToValue(80), mBoldPaint);
		canvas.drawLine(0, tocoToValue(90), 50 * screenWidth, tocoToValue(90), mBoldPaint);
		canvas.drawLine(0, tocoToValue(100), 50 * screenWidth, tocoToValue(100), mBoldPaint);
		
		// The overlay text and logo use scrollX as their x, so they stay fixed on screen while the
		// chart scrolls.
		if(drawInfo){
			//年龄
			if(LoginManager.getInstance().mMotherInfo != null){
				canvas.drawText("年龄：" + LoginManager.getInstance().mMotherInfo.age, oneWidth / 2 + scrollX, fhrToValue(100), drawInfoPaint);
				//孕周
				canvas.drawText("孕周：" + LoginManager.getInstance().mMotherInfo.gravidaWeek, oneWidth / 2 + scrollX, fhrToValue(70), drawInfoPaint);
			}
			//监护时间
			if(beginDate != null){
				// beginDate is set from outside; the date line is skipped while it is null.
				canvas.drawText("监护日期：" + DateTimeUtil.getFormatCurrentTime(beginDate, "yyyy-MM-dd HH:mm:ss"), oneWidth / 2 + scrollX, fhrToValue(50), drawInfoPaint);
			}
			
			//logo
			canvas.drawBitmap(yxzLogoBmp, oneWidth / 2 + scrollX, fhrToValue(30), null);
			canvas.drawText("康辰胎儿监护仪高危妊娠监护专家", scrollX + oneWidth / 2, tocoToValue(20), timePaint);		
		}
		

		// Starts three columns left of the visible column, clamped at 0, and draws up to column
		// 49.
		for (int i = (start - IntervalNum) < 0 ? 0 : (start - IntervalNum); i < 50; i++) {
			if (i % Itemaa == 0) {
				// Axis values go only on even columns. Each baseline sits 3 heart-rate units (4
				// toco units) below its gridline.
				if (i % 2 == 0) {
					if (fhrMax == 210) {
						canvas.drawText("60", i * stepWidth + screenWidth / 3f, fhrToValue(57), timePaint);
						canvas.drawText("90", i * stepWidth + screenWidth / 3f, fhrToValue(87), timePaint);
						canvas.drawText("120", i * stepWidth + screenWidth / 3f, fhrToValue(117), timePaint);
						canvas.drawText("150", i * stepWidth + screenWidth / 3f, fhrToValue(147), timePaint);
						canvas.drawText("180", i * stepWidth + screenWidth / 3f, fhrToValue(177), timePaint);
						canvas.drawText("210", i * stepWidth + screenWidth / 3f, fhrToValue(207), timePaint);
					} else {
						canvas.drawText("30", i * stepWidth + screenWidth / 3f, fhrToValue(27), timePaint);
						canvas.drawText("60", i * stepWidth + screenWidth / 3f, fhrToValue(57), timePaint);
						canvas.drawText("90", i * stepWidth + screenWidth / 3f, fhrToValue(87), timePaint);
						canvas.drawText("120", i * stepWidth + screenWidth / 3f, fhrToValue(117), timePaint);
						canvas.drawText("150", i * stepWidth + screenWidth / 3f, fhrToValue(147), timePaint);
						canvas.drawText("180", i * stepWidth + screenWidth / 3f, fhrToValue(177), timePaint);
						canvas.drawText("210", i * stepWidth + screenWidth / 3f, fhrToValue(207), timePaint);
						canvas.drawText("240", i * stepWidth + screenWidth / 3f, fhrToValue(237), timePaint);
					}

					canvas.drawText("0", i * stepWidth + screenWidth / 3f, tocoToValue(-4), timePaint);
					canvas.drawText("20", i * stepWidth + screenWidth / 3f, tocoToValue(16), timePaint);
					canvas.drawText("40", i * stepWidth + screenWidth / 3f, tocoToValue(36), timePaint);
					canvas.drawText("60", i * stepWidth + screenWidth / 3f, tocoToValue(56), timePaint);
					canvas.drawText("80", i * stepWidth + screenWidth / 3f, tocoToValue(76), timePaint);
					canvas.drawText("100", i * stepWidth + screenWidth / 3f, tocoToValue(96), timePaint);
				}
				// The label lies midway between toco 98 and heart rate 46, in the gap between the
				// bands. With speedPager 3, column 2 reads "6min".
				canvas.drawText(speedPager * i + "min", screenWidth / 3f + stepWidth * i, (tocoToValue(98) + fhrToValue(46)) / 2, timePaint);
			}

			// Splits each column into sixths. Odd sixths use the thin mXPaint, and even sixths
			// plus the column edge are bold.
			float x1 = (stepWidth * i + stepWidth / 6 * 1);
			float x2 = (stepWidth * i + stepWidth / 6 * 2);
			float x3 = (stepWidth / 6 * 3 + stepWidth * i);
			float x4 = (stepWidth / 6 * 4 + stepWidth * i);
			float x5 = (stepWidth / 6 * 5 + stepWidth * i);
			float x6 = (stepWidth + stepWidth * i);
			// Vertical heart-rate lines stop at 50 even in the 240 range.
			canvas.drawLine(x6, fhrToValue(fhrMax == 210 ? 210 : 240), x6, fhrToValue(50), mBoldPaint);
			canvas.drawLine(x1, fhrToValue(fhrMax == 210 ? 210 : 240), x1, fhrToValue(50), mXPaint);
			canvas.drawLine(x2, fhrToValue(fhrMax == 210 ? 210 : 240), x2, fhrToValue(50), mBoldPaint);
			canvas.drawLine(x3, fhrToValue(fhrMax == 210 ? 210 : 240), x3, fhrToValue(50), mXPaint);
			canvas.drawLine(x4, fhrToValue(fhrMax == 210 ? 210 : 240), x4, fhrToValue(50), mBoldPaint);
			canvas.drawLine(x5, fhrToValue(fhrMax == 210 ? 210 : 240), x5, fhrToValue(50), mXPaint);

			canvas.drawLine(x6, tocoToValue(100), x6, tocoToValue(0), mBoldPaint);
			canvas.drawLine(x1, tocoToValue(100), x1, tocoToValue(0), mXPaint);
			canvas.drawLine(x2, tocoToValue(100), x2, tocoToValue(0), mBoldPaint);
			canvas.drawLine(x3, tocoToValue(100), x3, tocoToValue(0), mXPaint);
			canvas.drawLine(x4, tocoToValue(100), x4, tocoToValue(0), mBoldPaint);
			canvas.drawLine(x5, tocoToValue(100), x5, tocoToValue(0), mXPaint);
		}

		if (null != datas) {
			int all = datas.length;

			// Each pass draws one segment, from sample i-1 to sample i.
			for (int i = 1; i < all; i++) {
				int fhr1v = datas[i - 1].heartRate;
				int fhr2v = datas[i].heartRate;
				int tocoa = datas[i - 1].tocoWave;
				int tocob = datas[i].tocoWave;

				int afma = datas[i - 1].afmWave;
				int afmb = datas[i].afmWave;

				int isReset = datas[i].status1;

				// Sample i sits at i * wide, shifted right by START_X_NUM columns.
				float x1 = (i - 1) * wide + oneWidth * START_X_NUM;
				float x2 = i * wide + oneWidth * START_X_NUM;

				float fhr1 = fhrToValue(fhr1v);
				float fhr2 = fhrToValue(fhr2v);
				float toco1 = tocoToValue(tocoa);
				float toco2 = tocoToValue(tocob);

				float afma1 = afmToValue(afma);
				float afmb1 = afmToValue(afmb);

				// The afm trace appears only when getAutoFhrLine is on.
				if (UserInfoManager.getAutoFhrLine(getContext())) {
					canvas.drawLine(x1, afma1, x2, afmb1, mAfmPaint);
				}

				boolean moderate = new BigDecimal(fhr1v - fhr2v).abs().intValue() <= breakValue ? true : false;

				// Heart-rate segments are drawn only when both ends lie within 50 to 210, even in
				// the 240 range.
				if (fhr1v >= 50 && fhr1v <= 210 && fhr2v >= 50 && fhr2v <= 210) {
					if (moderate) {
						canvas.drawLine(x1, fhr1, x2, fhr2, mFhr1Paint);
					} else {
						canvas.drawPoint(x2, fhr2, mFhr1Paint);
					}
				}

				// Toco values are drawn without a range check.
				canvas.drawLine(x1, toco1, x2, toco2, mTocoPaint);

				// Marker bitmaps are placed at the 190, 210 and 200 levels, starting half a sample
				// left of x2.
				if (datas[i].beatBd == 1)
					canvas.drawBitmap(beatdbmp, x2 - wide / 2, fhrToValue(190), null);
				if (datas[i].beatZd == 1)
					canvas.drawBitmap(beatZdbmp, x2 - wide / 2, fhrToValue(210), null);
				// The toco marker depends on bit 0x10 of status1.
				if ((isReset & 0x10) != 0)
					canvas.drawBitmap(tocoResetBmp, x2 - wide / 2, fhrToValue(200), null);
			}
		}
	}

	/**
	 * Larger values map to smaller y. At a height of 760 with the 50 to 210 range, 210 maps to 18
	 * and 50 maps to 488.
	 */
	private float fhrToValue(int in) {
		return fhrTop + fhrVer * (fhrMax - in);
	}

	private float afmToValue(int in) {
		// Uses the heart-rate scale, lifted by a fixed 171 or 108 pixels depending on the same
		// index as fhrMax.
		return fhrTop + fhrVer * (fhrMax - in) - (UserInfoManager.getJMIndex(Application.mContext) == 0 ? 171 : 108);
	}

	private float tocoToValue(int in) {
		// 100 maps to tocoTop and 0 maps to tocoBottom.
		return tocoTop + tocoVer * (tocoMax - in);
	}

	/**
	 * With wide 4.05, a position of 405 px is sample 100, so newPosition is 50000 ms. The
	 * MediaPlayer takes precedence over the listener, and only one of them is notified.
	 */
	public void setPostion(int position) {
		scrollTo(position, 0);
		int newPosition = (int) (500 * position / wide);
		if (mediaPlayer != null)
			mediaPlayer.seekTo(newPosition);
		else if (mNotifyListener != null)
			mNotifyListener.notifyScrolled(newPosition);

	}
	
	/**
	 * Read by onDraw for the date line when drawInfo is set.
	 */
	public String beginDate;
	

	/**
	 * Inverse of setPostion: 50000 ms at wide 4.05 scrolls to 405 px.
	 */
	public void setTime(int millis) {
		int dis = (int) (millis * wide / 500);
		scrollTo(dis, 0);
	}

	public void scrollEnd() {
		scrollTo(lineWidth, 0);
	}

	public void setMediaPlay(MediaPlayer mp) {
		mediaPlayer = mp;
	}

	private notifyScrolledListener mNotifyListener;

	public void setNotifycrolledListener(notifyScrolledListener listener) {
		mNotifyListener = listener;
	}

	/**
	 * Receives the millisecond position computed by setPostion when no MediaPlayer is set.
	 */
	public interface notifyScrolledListener {
		public abstract void notifyScrolled(int toPosition);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true without calling super consumes every touch without running onTouchEvent,
		// so the view scrolls only through its public methods.
		return true;
	}

	/**
	 * Distance between pointers 0 and 1; the event must carry at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Does not invalidate, so the change shows at the next draw.
	 */
	public void switchDrawState(boolean state) {
		drawInfo = state;
	}
	
	/**
	 * The minute labels read speedPager directly, while maxSize and wide change only when onLayout
	 * runs its recompute branch.
	 */
	public void setSpeedPager(int i) {
		this.speedPager = i;
		this.invalidate();
		this.requestLayout();
	}
	
}
