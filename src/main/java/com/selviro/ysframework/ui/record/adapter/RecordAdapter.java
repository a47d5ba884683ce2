/*
 * Binds each record-count item into the record_item layout's SettingBar, with the project
 * description on the left and the formatted project count on the right.
 */
package com.selviro.ysframework.ui.record.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.widget.layout.SettingBar;
import com.selviro.ysframework.R;
import com.selviro.ysframework.http.api.LoadRecordListCountApi;

public final class RecordAdapter extends BaseQuickAdapter<LoadRecordListCountApi.Bean,
        BaseViewHolder> {

    public RecordAdapter() {
        super(R.layout.record_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, LoadRecordListCountApi.Bean item) {
        SettingBar sbItem = holder.getView(R.id.sb_item);
        sbItem.setLeftText(item.tbaprojectdesc);
        // twlprojectCount is filled into the record_count_d format string.
        sbItem.setRightText(StringUtils.getString(R.string.record_count_d, item.twlprojectCount));
    }
}
