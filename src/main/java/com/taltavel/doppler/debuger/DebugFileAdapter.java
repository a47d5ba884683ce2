/*
 * Binds each DebugFile to one row of the given layout: the file name goes into the timeHH view,
 * and createTime, formatted as year-month-day hour:minute after a fixed label, goes into
 * checkTime.
 */
package com.taltavel.doppler.debuger;

import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.util.DateTimeUtil;

import java.util.ArrayList;

public class DebugFileAdapter extends BaseQuickAdapter<DebugFile, BaseViewHolder> {
    public DebugFileAdapter(int layoutResId, ArrayList<DebugFile> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DebugFile item) {
        TextView timeHH = ((TextView) helper.getView(R.id.timeHH));
        timeHH.setText(item.fileName);
        TextView checkTime = ((TextView) helper.getView(R.id.checkTime));
        // createTime is a millisecond timestamp, so it is joined to an empty string to turn it
        // into text first.
        checkTime.setText("创建时间:"+ DateTimeUtil.getFormatCurrentTime(""+item.createTime,"yyyy-MM-dd HH:mm"));

    }
}
