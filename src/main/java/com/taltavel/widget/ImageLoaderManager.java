package com.taltavel.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * A single enum constant serves as the shared image loader. Glide loads the URL into the view,
 * showing the placeholder until the image arrives.
 */
public enum ImageLoaderManager {
    INSTANCE;


    /**
     * 根据地址设置图片
     */
    public void loadImage(Context context, ImageView view, String url, int placeholderId,int radius) {
        // Each load uses high priority and GlideRoundTransform with the given radius.
        // Glide.with(context) ties the request to that context's lifecycle.
        RequestOptions requestOptions = new RequestOptions().placeholder(placeholderId).priority(Priority.HIGH).dontAnimate().transform(new GlideRoundTransform(context, radius));
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);
    }
}
