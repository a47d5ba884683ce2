/*
 * Serves an ordered list of title and fragment pairs to a ViewPager through
 * FragmentStatePagerAdapter, where only the current page reaches the resumed state.
 */
package com.selviro.ysframework.ui.drill.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the drill entry: one fragment per tab with its title. The list can be rebuilt
 * (removeBeanAll, addBean, notifyDataSetChanged), so every page is made again after a change.
 */
public final class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Bean> mBeanList = new ArrayList<>();

    public TabPagerAdapter(FragmentManager manager) {
        // With this behavior, pages other than the shown one stay at most STARTED, so their
        // onResume marks a page becoming visible.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addBean(String title, Fragment fragment) {
        mBeanList.add(new Bean(title, fragment));
    }

    public void removeBeanAll() {
        mBeanList.clear();
    }

    /**
     * Returns the live list, so edits through it change the pages and need notifyDataSetChanged
     * like addBean and removeBeanAll.
     */
    public List<Bean> getBeanList() {
        return mBeanList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance on every call, and the position must be inside the list.
        return mBeanList.get(position).fragment;
    }

    @Override
    public int getCount() {
        return mBeanList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mBeanList.get(position).title;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A rebuilt list holds new fragments, so old pages are never kept in place.
        return POSITION_NONE;
    }

    public static final class Bean {

        public final String title;
        public final Fragment fragment;

        public Bean(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }
}
