/*
 * A banner adapter that loads each model's picture into the holder's ImageView with Glide. The
 * address is built from mediaData and passed through AppConfig.hostUrl before loading.
 */
package com.taltavel.app.adapter;

import com.bumptech.glide.Glide;
import com.elnovo.yixiaozu.R;
import com.taltavel.app.model.YxzBannerModel;
import com.taltavel.net.AppConfig;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * The ad banner of the record screens: one picture per ad; mediaData is the picture's path on the
 * media host.
 */
public class YxzBannerImageAdapter extends BannerImageAdapter<YxzBannerModel> {

    private static final String MEDIA_HOST = "https://media.example/";

    public YxzBannerImageAdapter(List<YxzBannerModel> items) {
        super(items);
    }

    @Override
    public void onBindView(BannerImageHolder holder, YxzBannerModel data, int position, int size) {
        // A null mediaData becomes empty, which yields just the media host address.
        String path = data.mediaData == null ? "" : data.mediaData;
        // A path starting with http is used as given. Any other path is appended to MEDIA_HOST
        // with one leading slash removed, so /img/a.png becomes the host followed by img/a.png.
        String url = path.startsWith("http") ? path : MEDIA_HOST + (path.startsWith("/") ? path.substring(1) : path);
        // Glide.with on the item view ties the load to that view's lifecycle. The placeholder
        // shows until the picture arrives.
        Glide.with(holder.itemView)
                .load(AppConfig.hostUrl(url))
                .placeholder(R.drawable.icon_place_holder_y)
                .into(holder.imageView);
    }
}
