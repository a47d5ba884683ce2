/*
 * Binds server-side submitted records to rows showing the creation time, the duration and the
 * server-supplied gestational-age text, with a fixed "详情" label on the action view.
 */
package com.taltavel.doppler.record;

import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.model.RemoteRecord;
import com.taltavel.util.DateTimeUtil;

import java.util.ArrayList;

public class RemoteRecordAdapter extends BaseQuickAdapter<RemoteRecord, BaseViewHolder> {

    public RemoteRecordAdapter(int layoutResId, ArrayList<RemoteRecord> data) {
        super(layoutResId, data);
        // Registers the doAsk view for child clicks, so the list activity's
        // OnItemChildClickListener receives taps on it.
        addChildClickViewIds(R.id.doAsk);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemoteRecord item) {
        TextView tv_date = helper.getView(R.id.tv_date);
        tv_date.setText(DateTimeUtil.getFormatCurrentTime
                (String.valueOf(item.createTime), "yyyy-MM-dd HH:mm:ss"));
        TextView checkTime = helper.getView(R.id.checkTime);
        // timeLong is turned into text and parsed as an int, so its text form must be a plain
        // integer.
        checkTime.setText("时长：" + DateTimeUtil.getTime(Integer.parseInt(String.valueOf(item.timeLong))));
        TextView birthDate = helper.getView(R.id.birthDate);
        birthDate.setText("孕周"+item.gestAgeText);
        TextView askBtnTv = helper.getView(R.id.askTitle);
        askBtnTv.setText("详情");
    }
}
