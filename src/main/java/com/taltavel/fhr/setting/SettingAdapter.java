/*
 * Binds each SettingModel to one settings row with a title, either an arrow or a switch, and up to
 * four sub-option slots showing check icons. The row layout is expanded when hasOpen is true. Taps
 * are forwarded to three callbacks: a whole-row click, a sub-option click (row plus slot index),
 * and a switch change. A shared isManulSwitch flag mutes the switch callback for a short window
 * after setManulSwitch is called.
 */
package com.taltavel.fhr.setting;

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

public class SettingAdapter extends BaseAdapter<SettingModel> {

    /**
     * Caches the views of item_setting_model; the four sub-option slots are fixed views, so at
     * most four sub-options per row can be shown.
     */
    public class SettingHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView arrowImg ;
        LinearLayout subLayout;
        RelativeLayout sub1Layout, sub2Layout, sub3Layout,sub4Layout;
        TextView sub1Text, sub2Text, sub3Text, sub4Text;
        ImageView sub1Iv, sub2Iv, sub3Iv, sub4Iv;
        SwitchButton switchButton;

        public SettingHeaderViewHolder(View view, Context context) {
            super(view);
            title = view.findViewById(R.id.title);
            arrowImg = view.findViewById(R.id.iv_arrow);
            // Mixing view and itemView is harmless because super(view) stores the same view as
            // itemView.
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

    public SettingAdapter(Context context, ArrayList<SettingModel> data){
        super(context, data);
    }

    @Override
    protected int getResourceId(int viewType) {
        return R.layout.item_setting_model;
    }

    @Override
    protected int getContentViewType(int position) {
        // Every position returns type 0, so all rows share the single layout and holder type.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolderViewHolder(View itemView, int viewType) {
        return new SettingHeaderViewHolder(itemView, mContext);
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        // The lambdas below capture this bind-time position, not the holder's current adapter
        // position.
        SettingModel model = mDatas.get(position);
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });

        SettingHeaderViewHolder vh = (SettingHeaderViewHolder)holder;
        vh.title.setText(model.title);

        // Item rows always show the left arrow; other rows flip to the downward arrow while
        // expanded.
        if (model.isItem) {
            vh.arrowImg.setBackgroundResource(R.drawable.icon_arrow_left);
        } else {
            vh.arrowImg.setBackgroundResource( model.hasOpen ? R.drawable.icon_arrow_bottom :R.drawable.icon_arrow_left);
        }

        // hasOpen serves two roles: it expands the sub-option list and, for switch rows, sets the
        // switch's checked state.
        vh.subLayout.setVisibility(model.hasOpen ? View.VISIBLE :View.GONE);
        // setting switch button show
        vh.switchButton.setVisibility(model.isSwitch ? View.VISIBLE : View.GONE);
        if (model.isSwitch){
            vh.switchButton.setChecked(model.hasOpen);
        }
        // Switch rows hide the arrow, so each row shows either the arrow or the switch, never
        // both.
        vh.arrowImg.setVisibility(model.isSwitch ? View.GONE : View.VISIBLE);
        // Slot k is shown when there are more than k sub-options; for example, with two
        // sub-options sub1 and sub2 are visible while sub3 and sub4 are gone, and entries beyond
        // the fourth are never shown.
        vh.sub1Layout.setVisibility(model.subModels.size() > 0 ? View.VISIBLE : View.GONE);
        vh.sub2Layout.setVisibility(model.subModels.size() > 1 ? View.VISIBLE : View.GONE);
        vh.sub3Layout.setVisibility(model.subModels.size() > 2 ? View.VISIBLE : View.GONE);
        vh.sub4Layout.setVisibility(model.subModels.size() > 3 ? View.VISIBLE : View.GONE);
        // Each slot's text and icon are set only when that slot is visible, so a hidden slot may
        // keep stale content from a recycled row.
        if (model.subModels.size() > 0) {
            vh.sub1Text.setText(model.subModels.get(0).title);
            vh.sub1Iv.setBackgroundResource(model.subModels.get(0).hasSelected ?  R.drawable.icon_check_c_y : R.drawable.icon_check_n_y);
        }
        if (model.subModels.size() > 1) {
            vh.sub2Text.setText(model.subModels.get(1).title);
            vh.sub2Iv.setBackgroundResource(model.subModels.get(1).hasSelected ?  R.drawable.icon_check_c_y : R.drawable.icon_check_n_y);
        }
        if (model.subModels.size() > 2) {
            vh.sub3Text.setText(model.subModels.get(2).title);
            vh.sub3Iv.setBackgroundResource(model.subModels.get(2).hasSelected ?  R.drawable.icon_check_c_y : R.drawable.icon_check_n_y);
        }
        if (model.subModels.size() > 3) {
            vh.sub4Text.setText(model.subModels.get(3).title);
            vh.sub4Iv.setBackgroundResource(model.subModels.get(3).hasSelected ?  R.drawable.icon_check_c_y : R.drawable.icon_check_n_y);
        }

        // Each slot reports the row position together with its fixed slot index, 0 through 3,
        // which matches its index in subModels.
        vh.sub1Layout.setOnClickListener(v -> {
            mOnItemChildClickListener.onItemClick(position,0);
        });
        vh.sub2Layout.setOnClickListener(v -> {
            mOnItemChildClickListener.onItemClick(position,1);
        });
        vh.sub3Layout.setOnClickListener(v -> {
            mOnItemChildClickListener.onItemClick(position,2);
        });
        vh.sub4Layout.setOnClickListener(v -> {
            mOnItemChildClickListener.onItemClick(position,3);
        });

        // The listener is replaced on every bind, so a recycled holder reports the position it was
        // most recently bound to.
        vh.switchButton.setOnCheckedChangeListener((view, isChecked) -> {
            // While the flag is set, switch changes on every row are ignored instead of being
            // reported.
            if (isManulSwitch == true)return;
            mOnItemSwitchChangeCallback.onItemSwitch(position, isChecked);
        });

    }

    private OnItemClickListener mOnItemClickListener;
    public void setItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private OnItemChildClickListener mOnItemChildClickListener;
    public void setItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    /**
     * pos1 is the row position; pos2 is the sub-option slot index.
     */
    public interface  OnItemChildClickListener {
        void onItemClick(int pos1, int pos2);
    }

    private OnItemSwitchChangeCallback mOnItemSwitchChangeCallback;
    public interface OnItemSwitchChangeCallback {
        void onItemSwitch(int position, boolean isChecked);
    }

    public void setOnItemSwitchChangeCallback(OnItemSwitchChangeCallback callback){
        mOnItemSwitchChangeCallback = callback;
    }

    /**
     * One flag is shared by all rows; it is not tracked per position.
     */
    boolean isManulSwitch = false;
    /**
     * The no-argument Handler posts to the calling thread's Looper, so this method must run on a
     * thread that has one, such as the main thread. The flag clears 500 ms after the call.
     */
    public void setManulSwitch() {
        isManulSwitch = true;
        new Handler().postDelayed(() -> {
            isManulSwitch = false;
        }, 500);
    }
}
