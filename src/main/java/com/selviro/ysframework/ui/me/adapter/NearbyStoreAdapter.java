/*
 * Lists nearby stores. Each row loads the organization image with Glide and shows the
 * organization's description and address. The holder finds its views once in the constructor, and
 * onBindView only refills them for the record at the given position.
 */
package com.selviro.ysframework.ui.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppAdapter;
import com.selviro.ysframework.http.api.LoadNearbyStoreListApi;

/**
 * 附近门店 Adapter
 */
public final class NearbyStoreAdapter extends AppAdapter<LoadNearbyStoreListApi.RecordBean> {

    public NearbyStoreAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final ImageView mIvImage;
        private final TextView mTvName;
        private final TextView mTvLocation;

        private ViewHolder() {
            super(R.layout.nearby_store_item);
            mIvImage = findViewById(R.id.iv_image);
            mTvName = findViewById(R.id.tv_name);
            // The view with id tv_distance_location receives the address, not a distance.
            mTvLocation = findViewById(R.id.tv_distance_location);
        }

        @Override
        public void onBindView(int position) {
            LoadNearbyStoreListApi.RecordBean item = getItem(position);
            // The placeholder and error image are both the launcher icon, so a row with a missing
            // or failed image still shows an icon.
            Glide.with(getContext())
                    .load(item.tacorganizationImagename)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(mIvImage);
            mTvName.setText(item.tacorganizationDesc);
            mTvLocation.setText(item.tacorganizationAddress);
        }
    }
}
