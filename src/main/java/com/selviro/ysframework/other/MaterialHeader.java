/*
 * A pull-to-refresh header holding one indeterminate ProgressBar, centred and 30 dp square, with
 * half that size as padding above and below. The refresh layout calls onStartAnimator to show the
 * spinner and onFinish to hide it; setColorSchemeColors tints it.
 */
package com.selviro.ysframework.other;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * 下拉刷新头部：a spinning circle in the scheme colour, shown while the list refreshes.
 */
public final class MaterialHeader extends SimpleComponent implements RefreshHeader {

    private final ProgressBar mProgressView;

    public MaterialHeader(Context context) {
        super(context, null, 0);
        setGravity(Gravity.CENTER);
        // 30 dp in pixels for this screen; the padding is half of that, so the header is about 60
        // dp tall.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        int padding = size / 2;
        setPadding(0, padding, 0, padding);
        mProgressView = new ProgressBar(context);
        mProgressView.setIndeterminate(true);
        addView(mProgressView, new RelativeLayout.LayoutParams(size, size));
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        // Only the first colour is used; an empty call leaves the tint unchanged.
        if (colors.length > 0) {
            mProgressView.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
        return this;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgressView.setVisibility(VISIBLE);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgressView.setVisibility(INVISIBLE);
        // 0 asks the refresh layout for no extra delay before it closes the header.
        return 0;
    }
}
