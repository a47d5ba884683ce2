/*
 * Shows a plain list of strings and reports the index of the tapped row. The builder creates a
 * RecyclerView in code and installs it as the custom view. Its adapter's row click dismisses the
 * dialog and notifies OnListener. setData fills the adapter and sizes the list, and cancel only
 * dismisses, with no callback.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppAdapter;

import java.util.List;

/**
 *    desc   : 单项选择对话框：tapping a row picks it and closes the dialog at once.
 */
public final class Select1Dialog {

    /**
     * The number of rows shown before the list starts to scroll.
     */
    private static final int MAX_ROWS = 6;

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        private OnListener mListener;

        private final ItemAdapter mAdapter;
        private final RecyclerView mRecyclerView;

        public Builder(Context context) {
            super(context);
            // Only cancel is offered; a row tap is the confirmation.
            setConfirm(null);

            mRecyclerView = new RecyclerView(context);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mAdapter = new ItemAdapter(context);
            mAdapter.setOnItemClickListener((view, itemView, position) -> {
                // Dismissal comes before the listener check, so a tap closes the dialog even when
                // no listener is set.
                autoDismiss();
                if (mListener != null) {
                    mListener.onSelected(getDialog(), position);
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            setCustomView(mRecyclerView);
        }

        /**
         * Long lists scroll inside a box of six rows so the dialog stays on the screen.
         */
        public Builder setData(List<String> data) {
            mAdapter.setData(data);
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            // Each row is counted as 48dp. For example, 10 items give a fixed box of 6 × 48 =
            // 288dp, while 6 or fewer items wrap their content.
            params.height = data.size() > MAX_ROWS ? SizeUtils.dp2px(48) * MAX_ROWS : ViewGroup.LayoutParams.WRAP_CONTENT;
            mRecyclerView.setLayoutParams(params);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Cancel dismisses the dialog, but OnListener has no cancel callback, so no one is
            // told.
            if (view.getId() == R.id.tv_ui_cancel) {
                autoDismiss();
            }
        }
    }

    private static final class ItemAdapter extends AppAdapter<String> {

        private ItemAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final TextView mTextView;

            ViewHolder() {
                super(R.layout.select_item);
                mTextView = findViewById(R.id.tv_select_text);
                // The shared row layout carries a check box; this list hides it because a tap is
                // itself the choice.
                findViewById(R.id.cb_select_check).setVisibility(View.GONE);
            }

            @Override
            public void onBindView(int position) {
                mTextView.setText(getItem(position));
            }
        }
    }

    /**
     * position is the row index in the list passed to setData.
     */
    public interface OnListener {

        /**
         * 选中回调
         */
        void onSelected(BaseDialog dialog, int position);
    }
}
