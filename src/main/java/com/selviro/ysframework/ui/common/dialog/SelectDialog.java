/*
 * Shows a list of choices with check boxes and returns the checked ones on confirm. The builder
 * owns a SelectAdapter that is also its own item-click listener. Taps add or remove entries in one
 * map keyed by position, with the item as value, and the check boxes are drawn from that map. A
 * maximum count, set directly or through setSingleSelect, caps the map's size, and confirm passes
 * the map to OnListener.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 *    desc   : 单选或多选对话框：a list of choices with check marks; confirm hands back the checked
 *             positions and their items.
 */
public final class SelectDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        /**
         * Raw type, so items of any type can be passed back; the listener's T has to match the
         * items given to setList.
         */
        @SuppressWarnings("rawtypes")
        private OnListener mListener;

        private final SelectAdapter mAdapter;

        public Builder(Context context) {
            super(context);

            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            mAdapter = new SelectAdapter(getContext());
            recyclerView.setAdapter(mAdapter);
            setCustomView(recyclerView);
        }

        public Builder setList(int... ids) {
            // Each id is resolved to its string here, in argument order.
            List<String> data = new ArrayList<>(ids.length);
            for (int id : ids) {
                data.add(getString(id));
            }
            return setList(data);
        }

        public Builder setList(String... data) {
            return setList(Arrays.asList(data));
        }

        @SuppressWarnings("all")
        public Builder setList(List data) {
            mAdapter.setData(data);
            return this;
        }

        /**
         * 设置默认选中的位置
         */
        public Builder setSelect(int... positions) {
            // The adapter reads items through getItem here, so the list must be set before this is
            // called.
            mAdapter.setSelect(positions);
            return this;
        }

        /**
         * 设置最大选择数量
         */
        public Builder setMaxSelect(int count) {
            mAdapter.setMaxSelect(count);
            return this;
        }

        /**
         * 设置单选模式
         */
        public Builder setSingleSelect() {
            mAdapter.setSingleSelect();
            return this;
        }

        @SuppressWarnings("rawtypes")
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        @SuppressWarnings("all")
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // This is the adapter's own map, returned as is, and read before dismissing.
                HashMap<Integer, Object> data = mAdapter.getSelectSet();
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onSelected(getDialog(), data);
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());
            }
        }
    }

    private static final class SelectAdapter extends AppAdapter<Object>
            implements BaseAdapter.OnItemClickListener {

        /** 最大选择数量 */
        private int mMaxSelect = Integer.MAX_VALUE;

        /** 选择对象集合 */
        private final HashMap<Integer, Object> mHashMap = new HashMap<>();

        private SelectAdapter(Context context) {
            super(context);
            // The adapter handles its own row taps, so the builder never sees them.
            setOnItemClickListener(this);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private void setSelect(int... positions) {
            for (int position : positions) {
                // A repeated position just overwrites its entry. Nothing is cleared, and the
                // maximum count is not checked here.
                mHashMap.put(position, getItem(position));
            }
            notifyDataSetChanged();
        }

        private void setMaxSelect(int count) {
            mMaxSelect = count;
        }

        private void setSingleSelect() {
            setMaxSelect(1);
        }

        private boolean isSingleSelect() {
            // Single choice means exactly a limit of one, so setMaxSelect(1) has the same effect
            // as setSingleSelect.
            return mMaxSelect == 1;
        }

        private HashMap<Integer, Object> getSelectSet() {
            return mHashMap;
        }

        /**
         * {@link BaseAdapter.OnItemClickListener}
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            if (mHashMap.containsKey(position)) {
                // In single choice a tap on the checked row keeps it checked.
                if (!isSingleSelect()) {
                    mHashMap.remove(position);
                    notifyItemChanged(position);
                }
            } else {
                // In single choice the old pick is dropped first. For example, with {2} checked,
                // tapping 5 clears the map, redraws every row, then adds 5, since size 0 is below
                // 1.
                if (mMaxSelect == 1) {
                    mHashMap.clear();
                    notifyDataSetChanged();
                }

                // With a larger limit, a new tap is refused once the map is full. For example,
                // with limit 2 and {0, 3} checked, tapping 4 finds size 2 not below 2, so the hint
                // naming the limit is shown instead.
                if (mHashMap.size() < mMaxSelect) {
                    mHashMap.put(position, getItem(position));
                    notifyItemChanged(position);
                } else {
                    ToastUtils.show(getContext().getString(R.string.select_max_hint, mMaxSelect));
                }
            }
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final TextView mTextView;
            private final CheckBox mCheckBox;

            ViewHolder() {
                super(R.layout.select_item);
                mTextView = findViewById(R.id.tv_select_text);
                mCheckBox = findViewById(R.id.cb_select_check);
            }

            @Override
            public void onBindView(int position) {
                // Items may be any object; the row shows its toString.
                mTextView.setText(getItem(position).toString());
                // Check state comes only from the map, so every change to the map needs a notify
                // for the box to update.
                mCheckBox.setChecked(mHashMap.containsKey(position));
            }
        }
    }

    /**
     * The map's values are the items read at the moment each position was checked.
     */
    public interface OnListener<T> {

        /**
         * 选择回调
         *
         * @param data 选择的位置和数据
         */
        void onSelected(BaseDialog dialog, HashMap<Integer, T> data);

        /**
         * 取消回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
