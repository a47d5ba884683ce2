/*
 * Generic RecyclerView adapter that routes the adapter hooks to abstract methods. The view type of
 * a position picks a layout resource, the inflated view is wrapped by the subclass holder, and
 * binding receives the view type again. The item count follows the shared list, which is held as
 * passed.
 */
package com.taltavel.fhr.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list of rows: a subclass names the layout of each view type and
 * binds its own holders.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    /**
     * Null counts as empty in getItemCount.
     */
    protected ArrayList<T> mDatas;

    public BaseAdapter(Context context, ArrayList<T> data) {
        mContext = context;
        mDatas = data;
    }

    protected abstract int getResourceId(int viewType);

    protected abstract int getContentViewType(int position);

    protected abstract RecyclerView.ViewHolder onCreateItemHolderViewHolder(View itemView, int viewType);

    protected abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position, int viewType);

    @Override
    public int getItemViewType(int position) {
        return getContentViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the view itself while the parent still supplies
        // the layout params.
        View itemView = LayoutInflater.from(mContext).inflate(getResourceId(viewType), parent, false);
        return onCreateItemHolderViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputes the view type, so a subclass that overrides getItemViewType changes what
        // binding receives.
        onBindContentViewHolder(holder, position, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
