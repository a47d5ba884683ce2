/*
 * Binds game record entries into item_my_record_bear rows: the record time formatted by
 * TimeUtils.millis2String, the duration by MyUtils.ms2TimeStr, and the score as text.
 */
package com.selviro.ysframework.ui.game.adapter;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selviro.ysframework.R;
import com.selviro.ysframework.http.api.LoadGameRecordApi;
import com.selviro.ysframework.other.MyUtils;

public class BearGameRecordAdapter extends BaseQuickAdapter<LoadGameRecordApi.Bean, BaseViewHolder> {

    public BearGameRecordAdapter() {
        super(R.layout.item_my_record_bear);
    }


    @Override
    protected void convert(BaseViewHolder helper, LoadGameRecordApi.Bean item) {
        // Time and duration both come from getScoreParam(); millis2String uses the library's
        // default date-time pattern.
        helper.setText(R.id.time, TimeUtils.millis2String(item.getScoreParam().docmentrecorddatetime))
                .setText(R.id.duration, MyUtils.ms2TimeStr(item.getScoreParam().docmentrecordlongtime))
                .setText(R.id.score,String.valueOf(item.getTbidocmentscoreValue()));
    }
}
