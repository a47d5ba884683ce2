/*
 * Binds each DoctorModel to a list row: the header image is loaded from a fixed base address
 * followed by doctorHeader, and two TextViews show the name and the department with its level.
 */
package com.taltavel.widget;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.model.DoctorModel;

import java.util.ArrayList;

public class DoctorAdapter extends BaseQuickAdapter<DoctorModel, BaseViewHolder>{

    public DoctorAdapter(int layoutResId, ArrayList<DoctorModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DoctorModel item) {
        // The last argument is 25 dp converted to pixels for the current screen density.
        ImageLoaderManager.INSTANCE.loadImage(getContext(), (ImageView) helper.getView(R.id.iv_header), "https://md.example/" + item.doctorHeader, 0, AppUtils.dip2px(getContext(), 25.0F));
        ((TextView)helper.getView(R.id.tv_name)).setText(item.doctorName);
        ((TextView)helper.getView(R.id.tv_depart)).setText(item.departName + "|" + item.doctorLevelName);
    }
}
