/*
 * An ItemTouchHelper callback that allows only left swipes and no drag. While a row is swiped, it
 * paints a red rectangle with a centered white label in the space the row uncovers. Subclasses
 * supply onSwiped, which ItemTouchHelper calls once the swipe completes.
 */
package com.taltavel.app.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swiping a list row to the left offers its deletion: a red band with "删除" shows under the row.
 * What a swipe does is up to onSwiped.
 */
public abstract class YSwipeToDeleteCallback extends ItemTouchHelper.Callback {

    private final Paint mBackground = new Paint();
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YSwipeToDeleteCallback(Context context) {
        mBackground.setColor(Color.parseColor("#F14054"));
        mText.setColor(Color.WHITE);
        // Converts 16 sp to pixels with the scaled density, so the label follows the user's font
        // size setting.
        mText.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        mText.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // No drag directions and swipe only to the left.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Reordering is never accepted.
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        // dX is negative while the row moves left, and its size is the width uncovered on the
        // right.
        if (dX < 0) {
            c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), mBackground);
            // Centers the label horizontally in the uncovered band. Example: right edge 1000 and
            // dX -200 put it at 900.
            float x = itemView.getRight() + dX / 2;
            // Shifting the baseline by half of descent + ascent centers the text vertically on the
            // row's middle.
            float y = (itemView.getTop() + itemView.getBottom()) / 2f - (mText.descent() + mText.ascent()) / 2;
            c.drawText("删除", x, y, mText);
        }
        // The super call moves the row itself by dX, on top of the band drawn beneath it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
