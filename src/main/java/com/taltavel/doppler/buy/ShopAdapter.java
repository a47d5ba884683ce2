/*
 * Binds each ShopItem to a row that shows its name and price, with a check icon that follows
 * isSelected. BuyServiceAct flips those flags and calls notifyDataSetChanged to redraw the rows.
 */
package com.taltavel.doppler.buy;

import android.widget.ImageView;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class ShopAdapter extends BaseQuickAdapter<ShopItem, BaseViewHolder> {
    public ShopAdapter(int layoutResId, ArrayList<ShopItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopItem item) {
        ((TextView)helper.getView(R.id.shopName)).setText(item.normName);
        ((TextView)helper.getView(R.id.shopPrice)).setText(item.groupBuyPrice);

        // Both branches set the icon, because a recycled row view would otherwise keep the check
        // state of the item it showed before.
        if (item.isSelected) {
            ((ImageView)helper.getView(R.id.iv_check)).setBackgroundResource(R.drawable.icon_check_c);
        } else {
            ((ImageView)helper.getView(R.id.iv_check)).setBackgroundResource(R.drawable.icon_check_n);
        }
    }
}
