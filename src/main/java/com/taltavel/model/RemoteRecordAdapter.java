/*
 * Binds records from the server to list rows showing creation time, duration, gestational week
 * text and a fixed "详情" label. It registers doAsk as a child click view, so the list's child-click
 * listener fires when that view is tapped in any row.
 */
package com.taltavel.model;

import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.checkutils.DateTimeUtil;

import java.util.ArrayList;

public class RemoteRecordAdapter extends BaseQuickAdapter<RemoteRecord, BaseViewHolder> {


	public RemoteRecordAdapter(int recordLayout, ArrayList<RemoteRecord> checkRecords) {
		super(recordLayout, checkRecords);
		addChildClickViewIds(R.id.doAsk);
	}

	@Override
	protected void convert(BaseViewHolder helper, RemoteRecord item) {
		// createTime is converted to its decimal text because the date helper takes a String.
		helper.<TextView>getView(R.id.tv_date).setText(DateTimeUtil.getFormatCurrentTime(String.valueOf(item.createTime), "yyyy-MM-dd HH:mm:ss"));
		// timeLong goes through its decimal text into Integer.parseInt, so a value above
		// Integer.MAX_VALUE throws NumberFormatException while the row is bound.
		helper.<TextView>getView(R.id.checkTime).setText("时长：" + DateTimeUtil.getTime(Integer.parseInt(String.valueOf(item.timeLong))));
		helper.<TextView>getView(R.id.birthDate).setText("孕周" + item.gestAgeText);
		helper.<TextView>getView(R.id.askTitle).setText("详情");
	}

}
