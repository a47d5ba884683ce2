/*
 * Shows two ReportView panels that receive the same time data at different offsets, plus a page
 * counter label. Both panels are inflated and looked up in every constructor, so setDatas works
 * any time after construction. oneScreenWidth is the screen width less 40 dp, and oneWidth is 54
 * dp converted to pixels.
 */
package com.taltavel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.fhr.view.ReportView;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;

public class YReportPageView extends RelativeLayout {


	private ReportView mPlaydemoView2;
	private ReportView mPlaydemoView3;

	
	public int oneWidth = DensityUtil.dip2px(54.0F);
	public int oneScreenWidth = 0;
	
	public String beginData;
	
	public YReportPageView(Context context) {
		super(context);
		initView(context);
	}

	public YReportPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public YReportPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		oneScreenWidth = AppUtils.getWidth(context) - AppUtils.dip2px(context, 40.0F);
		LayoutInflater.from(context).inflate(R.layout.view_report, this);
		
		mPlaydemoView2 = (ReportView) findViewById(R.id.playdemoView2);
		mPlaydemoView3 = (ReportView) findViewById(R.id.playdemoView3);

	}
	
	public void setDatas(final Listener.TimeData[] T, final int Page2,final int pageNum,String date){
		mPlaydemoView2.setDatas(T);
		mPlaydemoView3.setDatas(T);
		

		// Page p places the panels at screen segments 2p+1 and 2p+2, after three oneWidth units.
		// Page 0 uses segments 1 and 2, and page 1 uses segments 3 and 4.
		mPlaydemoView2.setPostion(oneWidth*3+oneScreenWidth*(Page2*2+1) - 30);//补齐30的宽度
		mPlaydemoView3.setPostion(oneWidth*3+oneScreenWidth*(Page2*2+2) - 30);//补齐30的宽度
		((TextView) findViewById(R.id.tv_page2Size)).setText("第"+(Page2 + 2) +"张"+ " 共"+ (pageNum +1) + "张" );
		
	}

	/**
	 * Places the panels and sets the label the same way as the overload that takes a date.
	 */
	public void setDatas(final Listener.TimeData[] T, final int Page1,final int pageNum){
		
		mPlaydemoView2.setDatas(T);
		mPlaydemoView3.setDatas(T);
		

		// The label counts from p + 2 out of pageNum + 1, so page 0 reads as the second sheet.
		mPlaydemoView2.setPostion(oneWidth*3+oneScreenWidth*(Page1*2 + 1) - 30);//补齐30的宽度
		mPlaydemoView3.setPostion(oneWidth*3+oneScreenWidth*(Page1*2 + 2) - 30);//补齐30的宽度
		((TextView) findViewById(R.id.tv_page2Size)).setText("第"+(Page1 + 2) +"张"+ " 共"+ (pageNum +1) + "张" );
		
	}

	
}
