/*
 * Binds DebugFile items to rows in the file list. Each row shows the file name in one TextView and
 * createTime in another, formatted as yyyy-MM-dd HH:mm behind a 创建时间 prefix.
 */
package com.taltavel.fhr.debuger;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.checkutils.DateTimeUtil;

import java.util.ArrayList;

public class DebugFileAdapter extends BaseQuickAdapter<DebugFile, BaseViewHolder> {
    public DebugFileAdapter(int layoutResId, @Nullable ArrayList<DebugFile> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DebugFile item) {
        TextView timeTV = (TextView) helper.getView(R.id.timeHH);
        String text =  item.fileName;
        timeTV.setText(text);

        TextView checkTV = (TextView) helper.getView(R.id.checkTime);
        // createTime is turned into a string first because DateTimeUtil takes the time as text.
        String duration = DateTimeUtil.getFormatCurrentTime(item.createTime + "",
                "yyyy-MM-dd HH:mm");
        checkTV.setText("创建时间:" + duration);
    }
}
