/*
 * Shows a list of symptom names, each row numbered from one by the item's position in the
 * adapter's data.
 */
package com.taltavel.ck.ui.record.adpater;

import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class RSSymptomDetailsAdapter extends BaseQuickAdapter<String, BaseViewHolder>{
    BaseViewHolder mBaseViewHolder;
    public TextView tvName;
    public TextView tvNum;
    public RSSymptomDetailsAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        tvName = baseViewHolder.getView(R.id.tv_symptom_name);
        tvNum = baseViewHolder.getView(R.id.ll_tv_num);
        tvName.setText(s);
        // getItemPosition is zero-based, so the first symptom in the list shows 1 and the third
        // shows 3.
        tvNum.setText(String.valueOf(getItemPosition(s)+1));
    }
}
