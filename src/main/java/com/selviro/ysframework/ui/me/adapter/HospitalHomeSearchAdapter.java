/*
 * Shows hospital search results. Each row loads the hospital image with Glide, shows the
 * hospital's description and location, and labels its button from the record's state. Views are
 * looked up once in the holder constructor and refilled on every bind.
 */
package com.selviro.ysframework.ui.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.hjq.shape.view.ShapeButton;
import com.hjq.shape.view.ShapeImageView;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppAdapter;
import com.selviro.ysframework.http.api.LoadHospitalListApi;

/**
 * 搜索医院adapter
 */
public final class HospitalHomeSearchAdapter extends AppAdapter<LoadHospitalListApi.RecordBean> {

    public HospitalHomeSearchAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private ShapeImageView mIvImage;
        private TextView mTvName;
        private TextView mTvLocation;
        private ShapeButton mBtnBinding;

        private ViewHolder() {
            super(R.layout.hospital_home_item);
            mIvImage = findViewById(R.id.iv_image);
            mTvName = findViewById(R.id.tv_name);
            mTvLocation = findViewById(R.id.tv_location);
            mBtnBinding = findViewById(R.id.btn_binding);
        }

        @Override
        public void onBindView(int position) {
            LoadHospitalListApi.RecordBean item = getItem(position);

            // The launcher icon is shown while the image loads and stays in place if the load
            // fails.
            Glide.with(getContext())
                    .load(item.getTachospitaParam().imagename)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(mIvImage);

            mTvName.setText(item.tachospitalDesc);
            mTvLocation.setText(item.tachospitalLocation);
            // State 0 shows the one-key binding label and any other value shows the unbind label.
            // Both branches set the text, so a recycled row never keeps the previous record's
            // label.
            mBtnBinding.setText(item.tachospitalState == 0 ? R.string.onkey_binding : R.string.unbinding_consumable);
        }
    }
}
