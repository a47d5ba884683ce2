/*
 * Shows a list of image sources, one per row, each loaded with Glide and center-cropped into the
 * row's ImageView.
 */
package com.selviro.ysframework.ui.drill.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppAdapter;

public class DrillEnterImageAdapter extends AppAdapter<String> {

    public DrillEnterImageAdapter(Context context) {
        super(context);
    }

    @Override
    public DrillEnterImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DrillEnterImageAdapter.ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mImageView;

        private ViewHolder() {
            super(R.layout.drill_enter_image_item);
            // The layout's root view must be an ImageView, because the item view is cast to one
            // directly.
            mImageView = (ImageView) getItemView();
        }

        @Override
        public void onBindView(int position) {

            // The string item is the image source. Calling into on a recycled view replaces any
            // Glide request still pending from the row it showed before.
            Glide.with(getContext())
                    .load(getItem(position))
                    .transform(new MultiTransformation<>(new CenterCrop()))
                    .into(mImageView);
        }
    }
}
