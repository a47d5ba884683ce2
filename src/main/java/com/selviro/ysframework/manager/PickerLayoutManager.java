/*
 * Lays rows out vertically and measures the list as exactly three rows tall, padding it top and
 * bottom by one row height so the first and last rows can reach the middle. A LinearSnapHelper,
 * attached when the list is attached, settles scrolling on the row nearest the centre, and
 * getPickedPosition reads that row back.
 */
package com.selviro.ysframework.manager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 选择器布局管理器：a vertical wheel of three rows; the list snaps so that one row sits in the
 * middle, and that row is the picked one. The list's top and bottom are padded by a row, so
 * scrolling to a position puts it in the middle.
 */
public final class PickerLayoutManager extends LinearLayoutManager {

    /**
     * The number of rows shown at once; (3 - 1) / 2 gives one row of padding on each side.
     */
    private static final int MAX_ITEM = 3;

    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private RecyclerView mRecyclerView;

    private PickerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        // Rows inside the padding are still drawn, so the rows above and below the middle stay
        // visible.
        view.setClipToPadding(false);
        mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Cleared so that onMeasure stops changing the padding of a detached list.
        mRecyclerView = null;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Turned off so that onMeasure below decides the size.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getMinimumWidth());
        int height = chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getMinimumHeight());
        if (state.getItemCount() != 0) {
            // Every row is taken to be as tall as row 0, which is measured and then recycled.
            View itemView = recycler.getViewForPosition(0);
            measureChildWithMargins(itemView, widthSpec, heightSpec);
            int itemHeight = itemView.getMeasuredHeight();
            int padding = itemHeight * ((MAX_ITEM - 1) / 2);
            // Setting the padding only when it differs avoids a new layout pass on every measure;
            // left and right padding become 0.
            if (mRecyclerView != null && mRecyclerView.getPaddingTop() != padding) {
                mRecyclerView.setPadding(0, padding, 0, padding);
            }
            // With rows present the height ignores heightSpec: a 40 px row gives 40 px of padding
            // and a 120 px list. With no rows the height comes from the spec and the vertical
            // padding.
            height = itemHeight * MAX_ITEM;
            recycler.recycleView(itemView);
        }
        setMeasuredDimension(width, height);
    }

    /** The position of the row in the middle. */
    public int getPickedPosition() {
        View view = mSnapHelper.findSnapView(this);
        // Also 0 when no row is snapped, e.g. for an empty list.
        return view == null ? 0 : getPosition(view);
    }

    public static final class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public PickerLayoutManager build() {
            return new PickerLayoutManager(mContext);
        }
    }
}
