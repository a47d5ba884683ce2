/*
 * Builds a row of equal-width text tabs from a ViewPager's adapter and keeps their selected state
 * in step with the current page. setViewPager moves the page listener to the new pager, rebuilds
 * all tabs and marks the current one. onPageSelected then sets selected on exactly the tab whose
 * index matches, so the colour and background selectors show it. A tap on a tab calls
 * setCurrentItem with its index.
 */
package com.selviro.ysframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selviro.ysframework.R;

/**
 *    desc   : 页面指示器：one tab per page of a ViewPager, named by the page title or its number;
 *             the current page is marked and a tap on a tab turns to its page.
 */
public final class IndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set before.
     */
    public void setViewPager(@NonNull ViewPager viewPager) {
        // Unregisters from any earlier pager so it can no longer change this row's selection.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter yields no tabs; the tab set is fixed at this call, so a later
        // adapter change needs another setViewPager.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            // A missing or empty title falls back to the 1-based position, so page 0 reads "1".
            tab.setText(title == null || title.length() == 0 ? String.valueOf(i + 1) : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.ysf_home_nav_text));
            tab.setBackgroundResource(R.drawable.ysf_check_selector);
            final int index = i;
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(index));
            // Width 0 with weight 1 splits the row equally among the tabs; the margins are 4 raw
            // pixels, not dp.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 4, 4, 4);
            addView(tab, params);
        }
        // Marks the starting tab by hand, since the listener is not told about the page already
        // showing.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
