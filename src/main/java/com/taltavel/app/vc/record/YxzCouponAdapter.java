/*
 * Binds coupon models to list rows: a checked or unchecked icon from isSelect, the amount, a
 * minimum-spend line and a validity date range. The four public view fields are overwritten on
 * every bind, so afterwards they refer to the views of the row bound last.
 */
package com.taltavel.app.vc.record;

import android.widget.ImageView;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.app.model.YxzCouponModel;
import com.taltavel.checkutils.DateTimeUtil;

import java.util.List;

public class YxzCouponAdapter extends BaseQuickAdapter<YxzCouponModel, BaseViewHolder> {

    public TextView moneyTv;
    public TextView totalTV;
    public TextView timeTV;
    public ImageView checkImage;
    public YxzCouponAdapter(int layoutResId) {
        super(layoutResId);
    }

    public YxzCouponAdapter(int layoutResId, List<YxzCouponModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, YxzCouponModel item) {
        moneyTv = holder.getView(R.id.tv_money_coupon);
        totalTV = holder.getView(R.id.tv_total_coupon);
        timeTV = holder.getView(R.id.tv_time_coupon);
        checkImage = holder.getView(R.id.iv_check_coupon);
        // Selection is shown by swapping the icon's background drawable, not by setting its image
        // source.
        if(item.isSelect){
            checkImage.setBackgroundResource(R.drawable.icon_check_c_y);
        }else{
            checkImage.setBackgroundResource(R.drawable.icon_check_n_y);
        }

        moneyTv.setText(String.valueOf(item.amount));
        // The text reads "usable on orders of at least N yuan"; for example, minPoint 100 gives
        // "满100元可用".
        totalTV.setText("满"+ String.valueOf(item.minPoint) +"元可用");
        String timeText =  DateTimeUtil.getSpecificTime(item.beginTime,"yyyy.MM.dd");
        // An end time of zero or less shows only the start date. Otherwise both dates appear in
        // yyyy.MM.dd form, joined by "至" ("to").
        if(item.endTime>0){
            timeText = timeText + "至" + DateTimeUtil.getSpecificTime(item.endTime,"yyyy.MM.dd");
        }
        timeTV.setText(timeText);

    }

}
