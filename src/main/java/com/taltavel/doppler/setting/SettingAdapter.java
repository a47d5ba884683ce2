/*
 * Shows settings as expandable groups in a RecyclerView, one row per SettingModel, with a title,
 * either an arrow or a switch, and up to four selectable sub-options. Each bind reads the model at
 * its position, sets visibility from hasOpen, isSwitch and the size of subModels, and attaches
 * fresh click handlers. Row clicks go to the item listener, sub-option clicks go to the child
 * listener with the slot index, and switch toggles go to the switch callback. setManulSwitch opens
 * a 500 ms window in which switch changes are not forwarded.
 */
package com.taltavel.doppler.setting;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;

/**
 * Every row uses the same layout and holder type, so getContentViewType, getResourceId and
 * onCreateItemHolderViewHolder ignore their arguments.
 */
public class SettingAdapter extends BaseAdapter<SettingModel> {

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemSwitchChangeCallback mOnItemSwitchChangeCallback;

    /**
     * While true, the switch listener returns before calling the switch callback; only
     * setManulSwitch sets it and its delayed task clears it.
     */
    boolean isManulSwitch = false;

    public SettingAdapter(Context context, ArrayList<SettingModel> datas) {
        super(context, datas);
    }

    @Override
    protected int getContentViewType(int position) {
        // Returning a constant 0 keeps a single view type, so any holder can be recycled for any
        // row.
        return 0;
    }

    @Override
    protected int getResourceId(int contentViewType) {
        return R.layout.item_setting_model;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolderViewHolder(View contentView, int viewType) {
        return new SettingHeaderViewHolder(contentView, mContext);
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {

        SettingModel model = mDatas.get(position);
        // Handlers are replaced on every bind, so each one reports the position captured here
        // rather than the position the holder first showed.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(position);
        });

        SettingHeaderViewHolder settingHeaderViewHolder = (SettingHeaderViewHolder) holder;
        settingHeaderViewHolder.title.setText(model.title);
        // The arrow points down while the group is open and left while it is closed.
        settingHeaderViewHolder.arrowImg.setBackgroundResource(model.hasOpen ? R.drawable.icon_arrow_bottom : R.drawable.icon_arrow_left);
        settingHeaderViewHolder.subLayout.setVisibility(model.hasOpen ? View.VISIBLE : View.GONE);
        // For switch rows hasOpen does double duty: it checks the switch and also expands the
        // sub-option area.
        settingHeaderViewHolder.switchButton.setVisibility(model.isSwitch ? View.VISIBLE : View.GONE);
        if (model.isSwitch){
            settingHeaderViewHolder.switchButton.setChecked(model.hasOpen);
        }
        settingHeaderViewHolder.arrowImg.setVisibility(model.isSwitch ? View.GONE : View.VISIBLE);
        // Slots are shown by count: with two sub-models, slots 1 and 2 are visible and slots 3 and
        // 4 are gone; a fifth or later sub-model is never shown.
        settingHeaderViewHolder.sub1Layout.setVisibility(model.subModels.size() > 0 ? View.VISIBLE : View.GONE);
        settingHeaderViewHolder.sub2Layout.setVisibility(model.subModels.size() > 1 ? View.VISIBLE : View.GONE);
        settingHeaderViewHolder.sub3Layout.setVisibility(model.subModels.size() > 2 ? View.VISIBLE : View.GONE);
        settingHeaderViewHolder.sub4Layout.setVisibility(model.subModels.size() > 3 ? View.VISIBLE : View.GONE);
        if (model.subModels.size() > 0) {
            settingHeaderViewHolder.sub1Text.setText(model.subModels.get(0).title);
            settingHeaderViewHolder.sub1Iv.setBackgroundResource(model.subModels.get(0).hasSelected ? R.drawable.icon_selected : R.drawable.icon_normal);
        }
        if (model.subModels.size() > 1) {
            settingHeaderViewHolder.sub2Text.setText(model.subModels.get(1).title);
            settingHeaderViewHolder.sub2Iv.setBackgroundResource(model.subModels.get(1).hasSelected ? R.drawable.icon_selected : R.drawable.icon_normal);
        }
        if (model.subModels.size() > 2) {
            settingHeaderViewHolder.sub3Text.setText(model.subModels.get(2).title);
            settingHeaderViewHolder.sub3Iv.setBackgroundResource(model.subModels.get(2).hasSelected ? R.drawable.icon_selected : R.drawable.icon_normal);
        }
        if (model.subModels.size() > 3) {
            settingHeaderViewHolder.sub4Text.setText(model.subModels.get(3).title);
            settingHeaderViewHolder.sub4Iv.setBackgroundResource(model.subModels.get(3).hasSelected ? R.drawable.icon_selected : R.drawable.icon_normal);
        }

        // The index passed is the slot number 0 to 3, matching the subModels index. This listener
        // is called without a null check, so it must be set before a sub-option can be clicked.
        settingHeaderViewHolder.sub1Layout.setOnClickListener((View view) -> {
            mOnItemChildClickListener.onItemClick(position, 0);
        });

        settingHeaderViewHolder.sub2Layout.setOnClickListener((View view) -> {
            mOnItemChildClickListener.onItemClick(position, 1);
        });

        settingHeaderViewHolder.sub3Layout.setOnClickListener((View view) -> {
            mOnItemChildClickListener.onItemClick(position, 2);
        });

        settingHeaderViewHolder.sub4Layout.setOnClickListener((View view) -> {
            mOnItemChildClickListener.onItemClick(position, 3);
        });

        // Also called without a null check, so setOnItemSwitchChangeCallback must run before a
        // switch can be toggled.
        settingHeaderViewHolder.switchButton.setOnCheckedChangeListener((button, isChecked) -> {
            if (isManulSwitch)
                return;
            mOnItemSwitchChangeCallback.onItemSwitch(position, isChecked);
        });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public void setItemChildClickListener(OnItemChildClickListener itemClickListener) {
        mOnItemChildClickListener = itemClickListener;
    }

    public void setOnItemSwitchChangeCallback(OnItemSwitchChangeCallback itemSwitchChangeCallback) {
        mOnItemSwitchChangeCallback = itemSwitchChangeCallback;
    }

    /**
     * Call this just before a switch change that should not reach the callback. The Handler binds
     * to the calling thread's Looper, so the calling thread must have one. A second call within
     * the window does not extend it: the first delayed task still clears the flag 500 ms after the
     * first call.
     */
    public void setManulSwitch() {
        isManulSwitch = true;
        new Handler().postDelayed(() -> {
            isManulSwitch = false;
        }, 500);
    }

    /**
     * Caches the row's child views once per holder, so that binding only sets text, images and
     * visibility.
     */
    public class SettingHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView arrowImg;
        LinearLayout subLayout;
        RelativeLayout sub1Layout, sub2Layout, sub3Layout, sub4Layout;
        TextView sub1Text, sub2Text, sub3Text, sub4Text;
        ImageView sub1Iv, sub2Iv, sub3Iv, sub4Iv;
        SwitchButton switchButton;

        public SettingHeaderViewHolder(View itemView, Context context) {
            super(itemView);
            title = itemView.findViewById(androidx.media.R.id.title);
            arrowImg = itemView.findViewById(R.id.iv_arrow);
            subLayout = itemView.findViewById(R.id.llv_subsetting);
            sub1Layout = itemView.findViewById(R.id.sub1);
            sub2Layout = itemView.findViewById(R.id.sub2);
            sub3Layout = itemView.findViewById(R.id.sub3);
            sub4Layout = itemView.findViewById(R.id.sub4);
            sub1Text = itemView.findViewById(R.id.sub1_title);
            sub2Text = itemView.findViewById(R.id.sub2_title);
            sub3Text = itemView.findViewById(R.id.sub3_title);
            sub4Text = itemView.findViewById(R.id.sub4_title);
            sub1Iv = itemView.findViewById(R.id.selected1);
            sub2Iv = itemView.findViewById(R.id.selected2);
            sub3Iv = itemView.findViewById(R.id.selected3);
            sub4Iv = itemView.findViewById(R.id.selected4);
            switchButton = itemView.findViewById(R.id.bt_switch);
        }
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Receives the row position and the sub-option slot, 0 to 3.
     */
    public interface OnItemChildClickListener {
        void onItemClick(int position, int index);
    }

    /**
     * Receives the row position and the switch's new checked state.
     */
    public interface OnItemSwitchChangeCallback {
        void onItemSwitch(int position, boolean isChecked);
    }
}
