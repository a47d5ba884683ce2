/*
 * Holds one banner image cell. The constructor casts the root view to ImageView.
 */
package com.taltavel.ck.ui.drill.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class RSImageHolder  extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public RSImageHolder(View view) {
        super(view);
        this.imageView = (ImageView) view;
    }
}
