/*
 * Binds each doctor reply to a row showing its creation time as yyyy-MM-dd HH:mm:ss and its remark
 * text; createTm is turned into a string before formatting, and the adapter has no click handling
 * of its own.
 */
package com.taltavel.doppler.record;

import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.model.RecordScore;
import com.taltavel.util.DateTimeUtil;

import java.util.ArrayList;

public class ReplyAdapter extends BaseQuickAdapter<RecordScore, BaseViewHolder> {

    public ReplyAdapter(int layoutResId, ArrayList<RecordScore> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordScore item) {
        TextView tv_date = helper.getView(R.id.timeTv);
        tv_date.setText(DateTimeUtil.getFormatCurrentTime(String.valueOf(item.createTm), "yyyy-MM-dd HH:mm:ss"));
        TextView checkTime = helper.getView(R.id.replycontent);
        checkTime.setText(item.remark);
    }
}
