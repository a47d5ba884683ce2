/*
 * Binds each DoctorModel to a list row. It loads the header image from a fixed base URL followed
 * by doctorHeader, and fills the name field and a "department|level" line.
 */
package com.taltavel.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.model.DoctorModel;
import com.taltavel.widget.ImageLoaderManager;
import com.taltavel.util.AppUtils;

import java.util.ArrayList;

public class DoctorAdapter extends BaseQuickAdapter<DoctorModel, BaseViewHolder> {

    public DoctorAdapter(int layoutID, ArrayList<DoctorModel> datas) {
        super(layoutID, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoctorModel item) {
        // AppUtils.dip2px turns 25dp into pixels for the last argument, so the value scales with
        // screen density.
        ImageLoaderManager.INSTANCE.loadImage(getContext(), (ImageView) holder.getView(R.id.iv_header),"https://media.example/"+item.doctorHeader,0, AppUtils.dip2px(getContext(),25.0F));
        ((TextView)holder.getView(io.dcloud.base.R.id.tv_name)).setText(item.doctorName);
        ((TextView)holder.getView(R.id.tv_depart)).setText(item.departName+"|"+item.doctorLevelName);

    }
}
