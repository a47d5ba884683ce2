/*
 * Binds locally stored check records to list rows, showing each record's date, time of day, check
 * duration and gestational week. A date header is shown on the first row and then only where a
 * record's day differs from the day of the record just above it. For this reason each day gets
 * exactly one header only when the list is already ordered by time.
 */
package com.taltavel.model;

import android.view.View;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.greendao.CheckRecord;

import java.util.ArrayList;

public class LocalRecordAdapter extends BaseQuickAdapter<CheckRecord, BaseViewHolder> {
	public LocalRecordAdapter(int recordLayout, ArrayList<CheckRecord> checkRecords) {
		super(recordLayout, checkRecords);
	}

	@Override
	protected void convert(BaseViewHolder helper, CheckRecord item) {
		// createTime is passed as a string to the date helpers; below, checkDuration and
		// createTime are parsed as numbers, so text that is not numeric throws while the row is
		// bound.
		helper.<TextView>getView(R.id.tv_date).setText(DateTimeUtil.getFormatCurrentTime(item.createTime, "yyyy.MM.dd"));
		helper.<TextView>getView(R.id.timeHH).setText(DateTimeUtil.getHourStr(item.createTime) + " " + DateTimeUtil.getFormatCurrentTime(item.createTime, "HH:mm:ss"));
		//检测时长
		helper.<TextView>getView(R.id.checkTime).setText("时长：" + DateTimeUtil.getTime(Integer.parseInt(item.checkDuration)));
		//孕周
		String birthDay = DateTimeUtil.getBirthDay(UserInfoManager.getBirthInfo(getContext()), Long.parseLong(item.createTime));
		helper.<TextView>getView(R.id.birthDate).setText("孕周：" + birthDay);

		//按日期分组显示标题
		if (getItemPosition(item) == 0) {
			// The first row has no earlier record to compare with, so it always shows the header.
			helper.setVisible(R.id.rlv_record_title, true);
		} else {
			String currentM = DateTimeUtil.getFormatCurrentTime(item.createTime, "yyyy.MM.dd");
			CheckRecord last = getItem(getItemPosition(item) - 1);
			// If the row above formats to the same yyyy.MM.dd string, this row is in the same day
			// group and hides its header; a different string starts a new group.
			if (currentM.equals(DateTimeUtil.getFormatCurrentTime(last.createTime, "yyyy.MM.dd"))) {
				// Both branches set visibility explicitly because a recycled row view keeps the
				// header state of the record it last showed.
				helper.getView(R.id.rlv_record_title).setVisibility(View.GONE);
			} else {
				helper.getView(R.id.rlv_record_title).setVisibility(View.VISIBLE);
			}
		}
	}
}
