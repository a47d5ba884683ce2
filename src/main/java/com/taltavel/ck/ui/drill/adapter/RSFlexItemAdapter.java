/*
 * Shows tag items as tappable text chips for a flexible list. setData replaces all items, and
 * onBindViewHolder binds each item's title and selected state. A tap first calls the outside
 * listener, then updates selectedPosition. selectedPosition is what getSelectedItem uses to return
 * the chosen item's drillName.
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

public class RSFlexItemAdapter extends RecyclerView.Adapter<RSFlexItemAdapter.ViewHolder> {
    private List<RSTagItem> itemList = new ArrayList<>();
    /**
     * Starts at 0, so once data is present getSelectedItem returns the first item's drillName even
     * before any tap.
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
     * Rebinds both the old and the new row. If they are the same, that row is rebound twice.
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

    public String getSelectedItem() {
        if (selectedPosition >= 0 && selectedPosition < itemList.size()) {
            // Returns drillName, not the title shown on the chip. It returns null when the list is
            // empty or the position is out of range.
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
                .inflate(R.layout.rs_item_flex, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RSTagItem item = itemList.get(position);
        holder.tvItem.setText(item.title);
        // The highlight comes from each item's isSelect flag, not from selectedPosition.
        // setSelectedPosition only triggers a rebind.
        holder.itemView.setSelected(item.isSelect);
        // The position is captured at bind time. The listener runs before selectedPosition
        // changes, so getSelectedPosition inside the callback still returns the previous value.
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
