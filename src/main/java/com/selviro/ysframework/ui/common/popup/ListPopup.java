/*
 * Builds a PopupWindow that shows a list under an anchor view, with rows rendered by a private
 * adapter and a tap reported to a generic listener. The builder owns one RecyclerView and adapter
 * across shows and remembers only the newest window. Setting the list, size and listener must come
 * before showAsDropDown, where the height is measured.
 */
package com.selviro.ysframework.ui.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : 列表弹窗：a drop-down list under a view; tapping a row picks it and closes the popup.
 */
public final class ListPopup {

    public static final class Builder {

        private final Context mContext;
        private final ListAdapter mAdapter;
        private final RecyclerView mRecyclerView;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        @SuppressWarnings("rawtypes")
        private OnListener mListener;
        /**
         * Replaced on each showAsDropDown; a row tap closes and reports only the newest window.
         */
        private PopupWindow mPopupWindow;

        public Builder(Context context) {
            mContext = context;
            // Inflated with no parent, so the layout root must be a RecyclerView and its size
            // comes from the PopupWindow.
            mRecyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.list_popup, null);
            mAdapter = new ListAdapter(context);
            // Adapter row clicks are reduced to a position and handled by onItemClick.
            mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onItemClick(position));
            mRecyclerView.setAdapter(mAdapter);
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        /**
         * A list shorter than this height keeps its own height.
         */
        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setList(String... data) {
            return setList(Arrays.asList(data));
        }

        @SuppressWarnings("all")
        public Builder setList(List data) {
            // Copies the data into a new list, so later changes to the caller's list or to the
            // Arrays.asList view do not reach the adapter.
            mAdapter.setData(new ArrayList<Object>(data));
            return this;
        }

        @SuppressWarnings("rawtypes")
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public PopupWindow showAsDropDown(View anchor) {
            // Height rule: a positive height is a cap. Example: setHeight(600) with a list that
            // measures 240 gives a 240-tall popup. WRAP_CONTENT and MATCH_PARENT are negative, so
            // they skip measuring and pass straight through.
            int height = mHeight;
            if (height > 0) {
                // The list is measured at the final width, which is mWidth when positive and
                // otherwise the anchor's width, so the row wrapping matches what is shown.
                mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(mWidth > 0 ? mWidth : anchor.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = Math.min(height, mRecyclerView.getMeasuredHeight());
            }
            // Focusable is true, so the popup takes key events and the back key closes it.
            mPopupWindow = new PopupWindow(mRecyclerView, mWidth, height, true);
            // A transparent background is set so outside touches can dismiss the popup.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.showAsDropDown(anchor);
            return mPopupWindow;
        }

        @SuppressWarnings("unchecked")
        private void onItemClick(int position) {
            // The window is dismissed before the listener runs, so the listener receives a window
            // that is already closed.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            if (mListener != null) {
                // The item is handed on unchecked as the listener's T; a listener typed
                // differently from the list data gets a ClassCastException.
                mListener.onSelected(mPopupWindow, position, mAdapter.getItem(position));
            }
        }

        public Context getContext() {
            return mContext;
        }
    }

    private static final class ListAdapter extends AppAdapter<Object> {

        private ListAdapter(Context context) {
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
                super(R.layout.list_popup_item);
                mTextView = findViewById(R.id.tv_popup_text);
            }

            @Override
            public void onBindView(int position) {
                // Each row shows its item's toString().
                mTextView.setText(getItem(position).toString());
            }
        }
    }

    /**
     * T is expected to be the element type given to setList.
     */
    public interface OnListener<T> {

        /**
         * 选择条目时回调
         */
        void onSelected(PopupWindow popupWindow, int position, T item);
    }
}
