/*
 * Works like RSFlexItemAdapter, but inflates the rs_last_item_flex layout. A tap calls the
 * listener before setSelectedPosition. getSelectedItem reads drillName at selectedPosition.
 */
package com.taltavel.ck.ui.drill.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.taltavel.ck.model.RSTagItem;

import java.util.ArrayList;
import java.util.List;

public class RSFlexLastItemAdapter extends RecyclerView.Adapter<RSFlexLastItemAdapter.ViewHolder> {
    private List<RSTagItem> itemList = new ArrayList<>();
    /**
     * Starts at 0, so getSelectedItem returns the first item's drillName once data exists.
     */
    private int selectedPosition = 0;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(RSTagItem item, int position);
    }

    public void setData(List<RSTagItem> data) {
        itemList.clear();
        if (data != null) itemList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Rebinds the old and new rows. If the same row is tapped again, it is rebound twice.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns null for an empty list or an out-of-range position.
     */
    public String getSelectedItem() {
        if (selectedPosition >= 0 && selectedPosition < itemList.size()) {
            return itemList.get(selectedPosition).drillName;
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rs_last_item_flex, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RSTagItem item = itemList.get(position);
        holder.tvItem.setText(item.title);
        // The visual selection follows item.isSelect. selectedPosition does not change what is
        // drawn.
        holder.itemView.setSelected(item.isSelect);
        // The listener sees the old selectedPosition, because the update happens after it returns.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, position);
            }
            setSelectedPosition(position);
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvItem;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItem = itemView.findViewById(R.id.tv_item);
        }
    }
}
