/*
 * Binds shop items to list rows. Each row shows the name and group price, a struck-through market
 * price only when it is higher than the group price, and a check icon that follows isSelected.
 */
package com.taltavel.model;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class ShopAdapter extends BaseQuickAdapter<ShopItem, BaseViewHolder> {

    /**
     * Refers only to the price view of the row bound last; each convert call overwrites it.
     */
    private TextView tvLineTV;

    public ShopAdapter(int layoutResId, ArrayList<ShopItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShopItem item) {
        holder.<TextView>getView(R.id.shopName).setText(item.normName);
        holder.<TextView>getView(R.id.shopPrice).setText(item.groupBuyPrice);
        tvLineTV = holder.<TextView>getView(R.id.tv_line);
        // Hidden first because a recycled row may still show the struck-through price of an
        // earlier item.
        tvLineTV.setVisibility(View.GONE);
        if (item.marketPrice != null){
            // Both prices are parsed as floats. For example, market "99" against group "79" shows
            // "￥99", while equal prices keep the view hidden. Text that is not numeric throws
            // NumberFormatException.
            if(Float.parseFloat(item.marketPrice) > Float.parseFloat(item.groupBuyPrice)){
                tvLineTV.setVisibility(View.VISIBLE);
                // setFlags replaces every paint flag with the strike-through flag alone.
                tvLineTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvLineTV.setText("￥" + item.marketPrice);
            }
        }

        if (item.isSelected) {
            holder.<ImageView>getView(R.id.iv_check).setBackgroundResource(R.drawable.icon_check_c_y);
        } else {
            holder.<ImageView>getView(R.id.iv_check).setBackgroundResource(R.drawable.icon_check_n_y);
        }
    }
}
