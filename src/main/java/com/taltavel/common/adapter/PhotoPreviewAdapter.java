/*
 * Supplies a RecyclerView with one preview item per Photo. Glide loads each photo's URI into the
 * item's image and shows a default drawable while loading or when loading fails. The adapter never
 * edits the list, and a null list becomes an empty one, which gives zero items.
 */
package com.taltavel.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.bumptech.glide.Glide;
import com.taltavel.common.model.Photo;

import java.util.ArrayList;

public class PhotoPreviewAdapter extends RecyclerView.Adapter<PhotoPreviewAdapter.PreviewViewHolder> {
    private Context context;
    private ArrayList<Photo> photos;

    public PhotoPreviewAdapter(Context context, ArrayList<Photo> photos) {
        this.context = context;
        // Keeps the caller's list itself, so outside changes only show after the caller notifies
        // the adapter.
        this.photos = photos != null ? photos : new ArrayList<>();
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_preview, parent, false);
        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        // The position is always below getItemCount, so it indexes straight into photos.
        Photo photo = photos.get(position);

        // 使用Glide加载图片
        Glide.with(context)
                .load(photo.getUri())
                .placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image)
                .into(holder.ivPhoto);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Looks up the image view once per holder, so binds do not repeat findViewById.
     */
    static class PreviewViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;

        PreviewViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
        }
    }
}
