/*
 * Binds locally stored check records to list rows. Each row shows the record's date, a line built
 * from getHourStr followed by the HH:mm:ss time, the check duration, and pregnancy-week text
 * computed from the saved birth info. A date header is shown on the first row and on any row whose
 * calendar day differs from the row above it, so consecutive records from one day appear grouped.
 */
package com.taltavel.doppler.record;

import android.view.View;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.greendao.CheckRecord;
import com.taltavel.util.DateTimeUtil;
import com.taltavel.util.UserInfoManager;

import java.util.ArrayList;

public class LocalRecordAdapter extends BaseQuickAdapter<CheckRecord, BaseViewHolder> {

    public LocalRecordAdapter(int layoutResId, ArrayList<CheckRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckRecord item) {
        TextView tv_date = helper.getView(R.id.tv_date);
        tv_date.setText(DateTimeUtil.getFormatCurrentTime(item.createTime, "yyyy.MM.dd"));
        String weekStr = DateTimeUtil.getHourStr(item.createTime);
        String timeStr = DateTimeUtil.getFormatCurrentTime(item.createTime, "HH:mm:ss");
        weekStr += " " + timeStr;
        TextView timeHH = helper.getView(R.id.timeHH);
        timeHH.setText(weekStr);
        TextView checkTime = helper.getView(R.id.checkTime);
        // checkDuration is stored as text and must parse as an int, otherwise Integer.parseInt
        // throws while the row is being bound.
        checkTime.setText("时长：" + DateTimeUtil.getTime(Integer.parseInt(item.checkDuration)));
        TextView birthDate = helper.getView(R.id.birthDate);
        String response = UserInfoManager.getBirthInfo(getContext());
        String birthday = DateTimeUtil.getBirthDay(response, Long.parseLong(item.createTime));
        birthDate.setText("孕周：" + birthday);
        // The header's visibility is set in every branch because row views are recycled. For
        // example, if rows 3 and 4 format to the same yyyy.MM.dd string, row 4 hides its header
        // even when its recycled view last showed one.
        if (getItemPosition(item) == 0) {
            helper.setVisible(R.id.rlv_record_title, true);
        } else {
            CheckRecord superItem = getItem(getItemPosition(item) - 1);
            String timeStr1 = DateTimeUtil.getFormatCurrentTime(item.createTime, "yyyy.MM.dd");
            String timeStr2 = DateTimeUtil.getFormatCurrentTime(superItem.createTime, "yyyy.MM.dd");
            if (timeStr1.equals(timeStr2)) {
                helper.getView(R.id.rlv_record_title).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.rlv_record_title).setVisibility(View.VISIBLE);
            }
        }
    }
}
