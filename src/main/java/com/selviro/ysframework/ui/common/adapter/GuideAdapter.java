/*
 * Supplies the first-start guide pages. Each data item is the string resource id of a page's text,
 * and each page's picture is the IMAGES entry at the same position.
 */
package com.selviro.ysframework.ui.common.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppAdapter;

import java.util.Arrays;

/**
 *    desc   : 引导页适配器：the pages of the first-start guide, a picture and a line each
 */
public final class GuideAdapter extends AppAdapter<Integer> {

    /**
     * Must match the strings in the constructor in length and order. A position past the end of
     * this array would throw.
     */
    private static final int[] IMAGES = {R.drawable.ysf_guide_1, R.drawable.ysf_guide_2, R.drawable.ysf_guide_3};

    public GuideAdapter(Context context) {
        super(context);
        // Three string ids, paired by index with the three pictures above.
        setData(Arrays.asList(R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mImageView;
        private final TextView mTextView;

        private ViewHolder() {
            super(R.layout.guide_item);
            mImageView = findViewById(R.id.iv_guide_image);
            mTextView = findViewById(R.id.tv_guide_text);
        }

        @Override
        public void onBindView(int position) {
            mImageView.setImageResource(IMAGES[position]);
            // getItem returns an Integer, which unboxes into setText(int), so the text is loaded
            // from the string resource.
            mTextView.setText(getItem(position));
        }
    }
}
