/*
 * Shows a header with the pregnancy week, estimated fetal weight and length, above a swipeable set
 * of seven content tabs. The layout is inflated once and kept in mView. initUI looks up the pager,
 * indicator and wave header. lazyLoad then builds the titles, navigator, pages and pager binding
 * in that order, since each later step reads what the earlier ones created. refreshData updates
 * the header texts from stored birth info and asks every DevelopFragment page to refresh its
 * content.
 */
package com.taltavel.fhr.debuger;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.checkutils.BirthTipUtils;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseFragment;
import com.taltavel.model.MotherInfo;
import com.taltavel.model.VpAdapter;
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

public class MotherRecordFragment extends BaseFragment{

    private ViewPager mViewPager;
    private MagicIndicator mMagicIndicator;
    private CommonNavigator mCommonNavigator;
    /**
     * Tab titles. Their count drives both the navigator's getCount and the number of
     * DevelopFragment pages, so the two stay in step.
     */
    private ArrayList<String> mTitleDataList = new ArrayList<>();
    /**
     * One page per title, each created with its title's index.
     */
    private ArrayList<DevelopFragment> mFragmentList = new ArrayList<>();
    private VpAdapter mVpAdapter;

    private MultiWaveHeader mMultiWaveHeader;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inflated view if the fragment's view is created again, so initUI and
        // refreshData always search the same view tree.
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_mother_record,container,false);
        }

        return mView;
    }
    @Override
    protected void initUI() {

        setUpNavigationBar(mView );
        mViewPager = mView.findViewById(R.id.treasureChestVP);
        mMagicIndicator = mView.findViewById(R.id.tcMagicIndicator);

        mMultiWaveHeader = mView.findViewById(R.id.waveHeader);
        mMultiWaveHeader.setGradientAngle(360);

        super.initUI();
    }

    @Override
    protected void lazyLoad() {
        // Order matters: the titles must exist before the navigator and pages are built, and
        // initMagicIndicator needs the navigator and adapter made by the two calls before it.
        initTitles();
        initNavigator();
        initFragments();
        initMagicIndicator();
    }


    private void initTitles() {
        mTitleDataList.add("胎儿发育");
        mTitleDataList.add("妈妈变化");
        mTitleDataList.add("准爸妈必读");
        mTitleDataList.add("产检提示");
        mTitleDataList.add("营养提示");
        mTitleDataList.add("孕期保健");
        mTitleDataList.add("胎教小课堂");

    }

    private void initNavigator(){
        mCommonNavigator = new CommonNavigator(getContext());
        mCommonNavigator.setAdjustMode(false);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {

            // Read by the navigator to know how many title views to request.
            public int getCount() {
                return mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(getContext());
                simplePagerTitleView.setText(mTitleDataList.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF3eb9b2"));
                simplePagerTitleView.setSelectedTextStyle();
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF000000"));
                // Tapping a title moves the pager to the page at that title's index.
                simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The line size is converted from dp to pixels: 4 dp high and 16 dp wide.
                indicator.setLineHeight(AppUtils.dip2px(getContext(),4));
                indicator.setLineWidth(AppUtils.dip2px(getContext(),16));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setRoundRadius(5);
                //线条颜色
                indicator.setColors(ContextCompat.getColor(context, R.color.tab_select_color));
                return indicator;
            }
        });
    }

    private void initFragments(){
        for (int i = 0; i < mTitleDataList.size(); i++) {
            // The index i ties each page to the title at the same position.
            mFragmentList.add(new DevelopFragment(i));
        }
        mVpAdapter = new VpAdapter(getChildFragmentManager(),mFragmentList);
    }

    private void initMagicIndicator(){
        // With seven pages, a limit of 6 keeps every page alive from any position. For example,
        // from page 0 the farthest page, page 6, is still within range.
        mViewPager.setOffscreenPageLimit(6);
        mViewPager.setAdapter(mVpAdapter);
        mMagicIndicator.setNavigator(mCommonNavigator);
        ViewPagerHelper.bind(mMagicIndicator,mViewPager);
    }

    public void refreshData(MotherInfo data){
        // The week worked out from the stored birth info picks the weight and length strings shown
        // in the header.
        int week = DateTimeUtil.getBirthWeek(UserInfoManager.getBirthInfo(getContext()));
        ((TextView)mView.findViewById(R.id.tv_basetitle_cetener)).setText(UserInfoManager.getBirthWeek(getContext()));
        ((TextView)mView.findViewById(R.id.tv_weight)).setText("体重：" + BirthTipUtils.getWeightStr(week));
        ((TextView)mView.findViewById(R.id.tv_height)).setText("身长：" + BirthTipUtils.getHeightStr(week));

        // Each page refreshes itself; the list is filled only after lazyLoad has run.
        for (DevelopFragment i:mFragmentList){
            i.refreshContent();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
