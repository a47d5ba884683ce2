/*
 * Shows a header with the current pregnancy week, expected weight and length, above a swipeable
 * pager of seven DevelopFragment tip pages with a scrolling title bar. initUI only finds views;
 * the pager content is built later in lazyLoad. Titles come first there, since both the navigator
 * count and the number of fragments come from mTitleDataList. refreshData fills the header and
 * asks every page to refresh its tip, so it must run after lazyLoad has created the pages.
 */
package com.taltavel.doppler.develop;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.elnovo.yixiaozu.R;
import com.taltavel.doppler.base.BaseFragment;
import com.taltavel.model.MotherInfo;
import com.taltavel.util.AppUtils;
import com.taltavel.util.BirthTipUtils;
import com.taltavel.util.DateTimeUtil;
import com.taltavel.util.UserInfoManager;
import com.taltavel.widget.CommonNavigator;
import com.taltavel.widget.CommonNavigatorAdapter;
import com.taltavel.widget.IPagerIndicator;
import com.taltavel.widget.IPagerTitleView;
import com.taltavel.widget.LinePagerIndicator;
import com.taltavel.widget.MagicIndicator;
import com.taltavel.widget.SimplePagerTitleView;
import com.taltavel.widget.ViewPagerHelper;
import com.scwang.wave.MultiWaveHeader;

import java.util.ArrayList;

public class MotherRecordFragment extends BaseFragment {

    private ViewPager mViewPager;
    private MagicIndicator mMagicIndicator;
    private MultiWaveHeader mMultiWaveHeader;
    private VpAdapter mVpAdapter;
    private ArrayList<String> mTitleDataList = new ArrayList<>();
    /**
     * One fragment per title, in the same order, so the page at position i shows tip category i.
     */
    private ArrayList<DevelopFragment> mFragmentList = new ArrayList<DevelopFragment>();
    private CommonNavigator mCommonNavigator;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_mother_record, container, false);
        }
        return mView;
    }
    @Override
    protected void initUI() {
        setUpNavigationBar(mView);
        mViewPager = mView.findViewById(R.id.treasureChestVP);
        mMagicIndicator = mView.findViewById(R.id.tcMagicIndicator);
        mMultiWaveHeader = mView.findViewById(R.id.waveHeader);
        mMultiWaveHeader.setGradientAngle(360);
        super.initUI();

    }
    @Override
    protected void lazyLoad() {
        // initFragments needs the titles for its count, and initMagicIndicator needs both the
        // navigator and the adapter, so this order is required.
        initTitles();
        initNavigator();
        initFragments();
        initMagicIndicator();
    }

    /**
     * The order of these titles is also the category index passed to each DevelopFragment, so
     * reordering them changes which tips each tab shows.
     */
    private void initTitles() {
        mTitleDataList.add("胎儿发育");
        mTitleDataList.add("妈妈变化");
        mTitleDataList.add("准爸妈必读");
        mTitleDataList.add("产检提示");
        mTitleDataList.add("营养提示");
        mTitleDataList.add("孕期保健");
        mTitleDataList.add("胎教小课堂");
    }

    private void initNavigator() {
        mCommonNavigator = new CommonNavigator(getContext());
        mCommonNavigator.setAdjustMode(false);
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each title is a fresh view; tapping it moves the pager to that title's position.
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(getContext());
                simplePagerTitleView.setText(mTitleDataList.get(position));
                simplePagerTitleView.setTextSize(Dimension.SP,15);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF3eb9b2"));
                simplePagerTitleView.setSelectedTextStyle();
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF000000"));
                simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(position));
                return simplePagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                // The indicator line is 4 dp tall and 16 dp wide, converted to pixels for the
                // current screen.
                linePagerIndicator.setLineHeight(AppUtils.dip2px(getContext(), 4));
                linePagerIndicator.setLineWidth(AppUtils.dip2px(getContext(), 16));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setRoundRadius(5);
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.tab_select_color));
                return  linePagerIndicator;
            }
        };
        mCommonNavigator.setAdapter(commonNavigatorAdapter);
    }

    private void initFragments() {
        // DevelopFragment(i) stores i in its arguments, so the page keeps its category if the
        // system recreates it.
        for(int i = 0 ; i < mTitleDataList.size(); i++ ){
            DevelopFragment fragment = new DevelopFragment(i);
            mFragmentList.add(fragment);
        }
        // The child fragment manager ties the pages' lifetime to this fragment rather than to the
        // activity.
        mVpAdapter = new VpAdapter(getChildFragmentManager(),mFragmentList);
    }

    private void initMagicIndicator() {
        // With seven pages, a limit of 6 keeps every other page alive from any position, so none
        // is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(6);
        mViewPager.setAdapter(mVpAdapter);
        mMagicIndicator.setNavigator(mCommonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    public void refreshData(MotherInfo info){
        // This is the same week each DevelopFragment computes for itself; here it is used to look
        // up weight and length.
        int week = DateTimeUtil.getBirthWeek(UserInfoManager.getBirthInfo(getContext()));
        TextView titleView = mView.findViewById(R.id.tv_basetitle_cetener);
        titleView.setText(UserInfoManager.getBirthWeek(getContext()));

        TextView weightView = mView.findViewById(R.id.tv_weight);
        weightView.setText("体重："+BirthTipUtils.getWeightStr(week));

        TextView heightView = mView.findViewById(R.id.tv_height);
        heightView.setText("身长："+BirthTipUtils.getHeightStr(week));
        // Every page is refreshed, not just the visible one, and refreshContent reads that page's
        // mView.
        for (DevelopFragment fragment : mFragmentList){
            fragment.refreshContent();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
