/*
 * Renders one later page of the report: two ReportView strips over the same time data, each
 * scrolled to its own screen-width offset, plus a page label. Each constructor inflates the
 * layout, and setDatas has to follow, since only it sets the data, offsets and label.
 */
package com.taltavel.doppler.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.taltavel.util.AppUtils;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;
import com.taltavel.view.ReportView;

public class ReportPageView extends RelativeLayout {


    private ReportView mPlaydemoView2;
    private ReportView mPlaydemoView3;
    /**
     * Same 54 dp unit as ReportAct; the base offset depends on it.
     */
    public int oneWidth = DensityUtil.dip2px( (float) 54);
    public int oneScreenWidth = 0;
    public ReportPageView(Context context) {
        super(context);
        initView(context);
    }

    public ReportPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReportPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }



    private void initView(Context context) {

        // Same formula as ReportAct, so the offsets below match the first page's screens.
        oneScreenWidth = AppUtils.getWidth(context) - AppUtils.dip2px(context ,(float)40);

        LayoutInflater.from(context).inflate(R.layout.view_page_report, this);
        mPlaydemoView2 = (ReportView) findViewById(R.id.playdemoView2);
        mPlaydemoView3 = (ReportView) findViewById(R.id.playdemoView3);
    }

    public void setDatas(Listener.TimeData[] datas,int index,int size){
        mPlaydemoView2.setDatas(datas);
        mPlaydemoView3.setDatas(datas);
        // Example: index 0 shows screens 1 and 2 and index 1 shows screens 3 and 4, each on the
        // same 3*oneWidth - 30 base as the first page.
        mPlaydemoView2.setPostion((index * 2 + 1)* oneScreenWidth + oneWidth*3 - 30);
        // The label counts from 2 because the activity's own strip is page 1, and size + 1
        // includes that page in the total.
        mPlaydemoView3.setPostion((index * 2 + 1 + 1)* oneScreenWidth + oneWidth*3 - 30);

        ((TextView)findViewById(R.id.tv_page2Size)).setText("第"+(index+2)+"张 共"+ (size +1) +"张");
    }
}
