/*
 * Serves pages straight from the given list, which is kept by reference, so the page count and
 * content follow that list.
 */
package com.taltavel.model;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of fragment pages.
 */
public class VpAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> mFragments;

    public VpAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        // With this behavior only the visible page is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
