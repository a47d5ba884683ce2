/*
 * Feeds a carousel with image cells, one per path string. onCreateHolder makes a full-size,
 * centre-cropped ImageView for each cell. onBindView prefixes the path with a fixed host and loads
 * it with Glide, showing a placeholder until the image arrives.
 */
package com.taltavel.ck.ui.drill.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnovo.yixiaozu.R;
import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class RSBannerAdapter extends BannerAdapter<String, RSImageHolder> {
    private Context mContext;

    public RSBannerAdapter(List<String> mDatas) {
        super(mDatas);
    }

    public RSBannerAdapter(List<String> mDatas, Context context) {
        super(mDatas);
        mContext = context;
    }

    //更新数据
    public void updateData(List<String> data) {
        // Replaces the contents in place, then redraws every page. Passing null would throw after
        // the old items are already cleared.
        mDatas.clear();
        mDatas.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public RSImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The banner_image layout root must be an ImageView, or this cast fails.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return new RSImageHolder(imageView);
    }

    @Override
    public void onBindView(RSImageHolder holder, String data, int position, int size) {
        // data 为图片的相对路径
        String url = "https://cdn.example" + data;

        // Glide.with(holder.itemView) ties the request to that view's lifecycle.
        Glide.with(holder.itemView)
                .load(url)
                .placeholder(R.drawable.icon_place_holder_y)
                .into(holder.imageView);
    }
}
