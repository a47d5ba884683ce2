/*
 * Hosts two ReportView panels from an inflated layout and shows one report page. Both panels get
 * the same sample array but are scrolled to consecutive screen-wide windows, and a text view shows
 * the page number.
 */
package com.taltavel.fhr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener.TimeData;

/**
 * 点击报告页面
 */
public class ReportPageView extends RelativeLayout {

    private ReportView mPlaydemoView2, mPlaydemoView3;
    //移动时，每隔X轴的步长
    public int oneWidth= DensityUtil.dip2px(54);
    //每一屏的宽度
    public   int oneScreenWidth=0;

    public ReportPageView(Context context) {
        super(context);
        initView(context);
    }

    public ReportPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReportPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Screen width minus 40 dp is taken as one panel's visible width, which is the step
        // between the windows assigned in setDatas.
        oneScreenWidth=AppUtils.getWidth(context)-AppUtils.dip2px(context,40);
        LayoutInflater.from(context).inflate(R.layout.view_page_report, this);
        mPlaydemoView2 = (ReportView) findViewById(R.id.playdemoView2);
        mPlaydemoView3 = (ReportView) findViewById(R.id.playdemoView3);
    }

    public void setDatas(TimeData[] datas, int index,int allPageNum) {
        mPlaydemoView2.setDatas(datas);
        mPlaydemoView3.setDatas(datas);
        // Page index n places the panels at windows 2n+1 and 2n+2. For index 0 they start one and
        // two screen widths past a three-cell lead-in, less 30 px.
        mPlaydemoView2.setPostion(oneWidth*3+oneScreenWidth*(index*2+1)-30);
        mPlaydemoView3.setPostion(oneWidth*3+oneScreenWidth*(index*2+2)-30);
        ((TextView)findViewById(R.id.tv_page2Size)).setText("第"+(index+2)+"张 共"+(allPageNum+1)+"张");
    }
}
