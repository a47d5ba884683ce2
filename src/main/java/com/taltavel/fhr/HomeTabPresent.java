/*
 * Drives a TabHost whose visible content is a fragment in realtabcontent rather than the tab's own
 * view. Each tab's id is its localized title string, and the same string tags its fragment in the
 * FragmentManager. onTabChanged can therefore find already added fragments by tag, hide them all,
 * then show the chosen one or add its prebuilt instance under that tag, all in one transaction.
 * Tab indicators are inflated layouts whose text color and icon are swapped on every change.
 */
package com.taltavel.fhr;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnovo.yixiaozu.R;
import com.taltavel.fhr.checkAndPlay.BlueListFragment;
import com.taltavel.fhr.checkAndPlay.RecordFragment;
import com.taltavel.fhr.debuger.MotherRecordFragment;
import com.taltavel.model.MotherInfo;

public class HomeTabPresent implements TabHost.OnTabChangeListener {
    Activity mContext;
    TabHost mTabHost;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    BlueListFragment mBlueListFragment;
    BlueListFragment mCacheBlueListFragment;
    /**
     * The cache fields hold what the FragmentManager currently has under each tag and are
     * refreshed at the start of every tab change; null means that tab's fragment was never added.
     */
    RecordFragment mCacheRecordFragment;
    MotherRecordFragment mMotherRecordFragment;
    MotherRecordFragment mCacheMotherRecordFragment;

    RecordFragment mRecordFragment;
    private View checkView;
    private View recordView;
    private View developView;
    /**
     * Static so the activity's fetch callback can store the latest profile for the record tab to
     * use.
     */
    public static MotherInfo mMotherInfo;
    View mParentView;
    TextView checkTv;
    TextView recordTv;
    TextView developTv;
    ImageView checkIv;
    ImageView recordIv;
    ImageView developIv;
    int currentStr = R.string.tv_check;

    public HomeTabPresent(Activity context, View parentView, TabHost tabhost, FragmentManager fragmentManager) {
        mContext = context;
        mTabHost = tabhost;
        mFragmentManager = fragmentManager;
        mParentView = parentView;
        initFragment();
        initTab();
    }

    private void initFragment() {
        // These instances are added only the first time their tab is chosen; until then they are
        // not attached to any activity.
        mBlueListFragment = (BlueListFragment) Fragment.instantiate(mContext, BlueListFragment.class.getName(), null);
        mRecordFragment = (RecordFragment) Fragment.instantiate(mContext, RecordFragment.class.getName(), null);
        mMotherRecordFragment = (MotherRecordFragment) Fragment.instantiate(mContext, MotherRecordFragment.class.getName(), null);


    }

    private void initTab() {
        mTabHost.setup();
        mTabHost.setBackgroundResource(R.drawable.tojoy_tab_bg);
        // Set before any tab is added, so the first selection already goes through onTabChanged
        // and attaches its fragment.
        mTabHost.setOnTabChangedListener(this);

        // Relies on the layout's view order: the TabHost's first child is a FrameLayout whose
        // third child is the TabWidget, and reordering that layout breaks these casts.
        FrameLayout fl = (FrameLayout) mTabHost.getChildAt(0);
        TabWidget tw = (TabWidget) fl.getChildAt(2);
        checkView = LayoutInflater.from(mContext).inflate(R.layout.tab_check_layout, tw, false);
        recordView = LayoutInflater.from(mContext).inflate(R.layout.tab_record_layout, tw, false);
        developView = LayoutInflater.from(mContext).inflate(R.layout.tab_develop_layout, tw, false);
        checkTv = (TextView) checkView.findViewById(R.id.check_title);
        recordTv = (TextView) recordView.findViewById(R.id.record_title);
        developTv = (TextView) developView.findViewById(R.id.develop_title);
        checkIv = (ImageView) checkView.findViewById(R.id.check_img);
        recordIv = (ImageView) recordView.findViewById(R.id.record_img);
        developIv = (ImageView) developView.findViewById(R.id.develop_img);
        // Two tabs are added, at indices 0 and 1, and their ids are the strings for tv_check and
        // tv_record.
        addTab(tw, R.string.tv_check, checkView);
        addTab(tw, R.string.tv_record, recordView);
        mTabHost.setCurrentTab(0);
    }

    private void addTab(TabWidget tw, int strId, View view) {
        TabHost.TabSpec checkTab = mTabHost.newTabSpec(mContext.getString(strId));
        checkTab.setIndicator(view);
        // The tab's own content is an empty placeholder; what the user sees is the fragment that
        // onTabChanged places in realtabcontent.
        checkTab.setContent(tag -> new View(mContext));
        mTabHost.addTab(checkTab);
    }

    @Override
    public void onTabChanged(String tabId) {
        // One transaction per change carries both the hides and the show or add, so the switch
        // applies as a single step.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        getCacheFragement();
        if (isEquStr(tabId, R.string.tv_check)) {
            currentStr = R.string.tv_check;
            setCurrentFragment(mCacheBlueListFragment, mBlueListFragment, R.string.tv_check);
            checkTv.setTextColor(mContext.getResources().getColor(R.color.tab_select_color));
            recordTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal_color));
            developTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal_color));
            checkIv.setBackgroundResource(R.drawable.add_check_s);
            recordIv.setBackgroundResource(R.drawable.check_his_n);
            developIv.setBackgroundResource(R.drawable.add_baby_n);
        } else if (isEquStr(tabId, R.string.tv_record)) {
            currentStr = R.string.tv_record;
            // The refreshData call below targets the fragment found by tag when one exists,
            // otherwise the instance just queued for adding, and passes the static mMotherInfo.
            setCurrentFragment(mCacheRecordFragment, mRecordFragment, R.string.tv_record);
            checkTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal_color));
            developTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal_color));
            recordTv.setTextColor(mContext.getResources().getColor(R.color.tab_select_color));
            checkIv.setBackgroundResource(R.drawable.add_check_n);
            recordIv.setBackgroundResource(R.drawable.check_his_s);
            developIv.setBackgroundResource(R.drawable.add_baby_n);
            (mCacheRecordFragment != null ? mCacheRecordFragment : mRecordFragment).refreshData(mMotherInfo);
        } else {
            currentStr = R.string.tv_develop;
            setCurrentFragment(mCacheMotherRecordFragment, mMotherRecordFragment, R.string.tv_develop);
            checkTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal_color));
            recordTv.setTextColor(mContext.getResources().getColor(R.color.tab_normal_color));
            developTv.setTextColor(mContext.getResources().getColor(R.color.tab_select_color));
            checkIv.setBackgroundResource(R.drawable.add_check_n);
            recordIv.setBackgroundResource(R.drawable.check_his_n);
            developIv.setBackgroundResource(R.drawable.add_baby_s);
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved.
        // The cost is that this switch is lost if the activity is then restored.
        // executePendingTransactions applies the switch at once rather than on a later pass.
        mFragmentTransaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    /**
     * 获取缓存的fragment
     */
    private void getCacheFragement() {
        // Looked up fresh each time because, after a recreation, the manager holds restored
        // fragments rather than this presenter's new instances.
        mCacheBlueListFragment = (BlueListFragment) getCacheFragment(R.string.tv_check);

        mCacheRecordFragment = (RecordFragment) getCacheFragment(R.string.tv_record);
        mCacheMotherRecordFragment = (MotherRecordFragment) getCacheFragment(R.string.tv_develop);

        // Every tagged fragment is hidden, including the one about to be shown; the show queued
        // later in the same transaction reverses that for the chosen tab.
        hideFragment(mCacheBlueListFragment);
        hideFragment(mCacheRecordFragment);
        hideFragment(mCacheMotherRecordFragment);
    }

    private Fragment getCacheFragment(int tabId) {
        return mFragmentManager.findFragmentByTag(mContext.getString(tabId));
    }

    private void hideFragment(Fragment fragment) {
        if (fragment != null) {
            mFragmentTransaction.hide(fragment);
        }
    }

    /**
     * 是否字符串相等
     */
    private boolean isEquStr(String tabId, int strId) {
        return TextUtils.equals(tabId, mContext.getString(strId));
    }

    /**
     * f is the fragment found by tag and f1 the prebuilt one; with nothing under the tag, f1 is
     * added with the tab's string as its tag, which is what later lookups find.
     */
    private void setCurrentFragment(Fragment f, Fragment f1, int strId) {
        if (f == null) {
            mFragmentTransaction.add(R.id.realtabcontent, f1, mContext.getString(strId));
        } else {
            mFragmentTransaction.show(f);
        }
    }
}
