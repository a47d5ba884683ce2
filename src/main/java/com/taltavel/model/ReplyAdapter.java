/*
 * Binds RecordScore replies to list rows, showing each reply's time as yyyy-MM-dd HH:mm:ss next to
 * its remark text.
 */
package com.taltavel.model;

import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.checkutils.DateTimeUtil;

import java.util.ArrayList;

public class ReplyAdapter extends BaseQuickAdapter<RecordScore, BaseViewHolder> {

    public ReplyAdapter(int layoutResId, ArrayList<RecordScore> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecordScore item) {
        // createTm is converted to decimal text because the shared date helper takes a String, as
        // in RemoteRecordAdapter.
        holder.<TextView>getView(R.id.timeTv).setText(DateTimeUtil.getFormatCurrentTime(String.valueOf(item.createTm), "yyyy-MM-dd HH:mm:ss"));
        holder.<TextView>getView(R.id.replycontent).setText(item.remark);
    }
}
