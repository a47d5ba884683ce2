/*
 * An item decoration that adds mSpace around grid cells. Every item gets left and bottom space,
 * items in the first row also get top space, and items whose position ends a row get right space.
 * It needs a GridLayoutManager and assumes each item takes one span, because row and column come
 * from the adapter position alone.
 */
package com.selviro.ysframework.other;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    /** 间隔大小 */
    private final int mSpace;

    /**
     * @param space          item 间隔
     */
    public GridSpaceDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,              @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int itemPosition = parent.getChildAdapterPosition(view);

        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any other layout manager makes this cast throw ClassCastException.
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        final int spanCount = gridLayoutManager.getSpanCount();

        // Example with spanCount 3: positions 2, 5 and 8 end their rows and get right space.
        if ((itemPosition + 1) % spanCount == 0) {
            outRect.right = mSpace;
        }

        // With spanCount 3, positions 0–2 form the first row and get top space.
        if(itemPosition < spanCount){
           outRect.top = mSpace;
        }

        // Each item sets bottom and left, so space between rows and between columns comes from
        // these two sides.
        outRect.bottom = mSpace;
        outRect.left = mSpace;


    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }

}
