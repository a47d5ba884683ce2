/*
 * Main screen that hosts four tab fragments in a ViewPager kept in step with four tab views, and
 * that can be reopened on a chosen tab through start. Page order in the adapter and order of
 * mTabViews must match, because both are indexed by position. After opening it checks quietly for
 * a newer app version, then loads system messages, stores the unread ones for the me tab and pops
 * up the first. Opening that message asks the server for its page and removes it from the unread
 * list.
 */
package com.selviro.ysframework.ui.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hjq.base.FragmentPagerAdapter;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.AppFragment;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.http.api.LoadSystemMessageListApi;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.ui.common.activity.BrowserActivity;
import com.selviro.ysframework.ui.common.dialog.SystemMsgDialog;
import com.selviro.ysframework.ui.main.fragment.HomeFragment;
import com.selviro.ysframework.ui.main.fragment.MeFragment;
import com.selviro.ysframework.ui.main.fragment.MmkFragment;
import com.selviro.ysframework.ui.main.fragment.RecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 首页界面：the four tabs home, records, knowledge and me. It checks for a new app
 *             version and loads the unread system messages that the me tab marks; the first
 *             one pops up.
 */
public final class HomeActivity extends AppActivity implements ViewPager.OnPageChangeListener {

    /**
     * The extra holds a Fragment class and is read back in switchFragment.
     */
    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";

    private ViewPager mViewPager;
    private TextView[] mTabViews;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    /**
     * With no tab given, the home tab is shown.
     */
    public static void start(Context context) {
        start(context, HomeFragment.class);
    }

    /**
     * Opens the home screen on the tab of the given fragment; a home screen already open is
     * brought back with the screens above it closed.
     */
    public static void start(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        // With CLEAR_TOP and SINGLE_TOP, an open home screen receives onNewIntent instead of a new
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_home_pager);
        mTabViews = new TextView[]{findViewById(R.id.tv_home_nav_index), findViewById(R.id.tv_home_nav_record),
                findViewById(R.id.tv_home_nav_knowledge), findViewById(R.id.tv_home_nav_me)};
        setOnClickListener(mTabViews);

        // The add order fixes the page indexes 0 to 3, which must line up with mTabViews above.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment.newInstance());
        mPagerAdapter.addFragment(RecordFragment.newInstance());
        mPagerAdapter.addFragment(MmkFragment.newInstance());
        mPagerAdapter.addFragment(MeFragment.newInstance());
        // All four tabs stay alive, so a tab keeps its state while another is shown.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData() {
        // The requested tab is selected before the update check and the message load.
        switchFragment(getIntent());
        // 检查新版本, quietly: only a newer version shows its dialog
        MyUtils.checkAppVersionUpdate(this, true);
        loadUnreadSystemMessage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest request.
        setIntent(intent);
        switchFragment(intent);
    }

    private void switchFragment(Intent intent) {
        // A missing extra or a class with no matching page leaves index 0. The match is by exact
        // class, so a subclass does not match.
        Object fragmentClass = intent.getSerializableExtra(INTENT_KEY_IN_FRAGMENT_CLASS);
        int index = 0;
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            if (mPagerAdapter.getItem(i).getClass() == fragmentClass) {
                index = i;
                break;
            }
        }
        mViewPager.setCurrentItem(index, false);
        // Called directly because the page change listener may not fire when the page does not
        // change, for example index 0 on first start.
        onPageSelected(index);
    }

    /**
     * The unread messages go to MMkSdkManager.sysMsgUnreadList, which the me tab shows as a dot.
     */
    private void loadUnreadSystemMessage() {
        LoadSystemMessageListApi.load(0, 0L, new LoadSystemMessageListApi.OnLoadCallback() {
            @Override
            public void onSucceed(List<LoadSystemMessageListApi.Bean> data) {
                List<LoadSystemMessageListApi.Bean> unReadList = new ArrayList<>();
                if (data != null) {
                    for (LoadSystemMessageListApi.Bean bean : data) {
                        // Only state 1 counts as read.
                        if (bean.systemmessagestate != 1) {
                            unReadList.add(bean);
                        }
                    }
                }
                // The list is set even when empty, so unread marks from an earlier load are
                // cleared.
                MMkSdkManager.sysMsgUnreadList.setValue(unReadList);
                // Only the first unread message pops up; the others stay in the list.
                if (!unReadList.isEmpty()) {
                    showSystemMessage(unReadList.get(0));
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * An unread message pops up in SystemMsgDialog; looking at it opens its page and marks it read,
     * as the message list does.
     */
    private void showSystemMessage(LoadSystemMessageListApi.Bean message) {
        // The dialog calls this listener with itself, and the second load is made with the
        // message's code.
        new SystemMsgDialog.Builder(this)
                .setData(message)
                .setListener(dialog -> LoadSystemMessageListApi.load(1, message.totsystemmessageCode,
                        new LoadSystemMessageListApi.OnLoadCallback() {
                            @Override
                            public void onSucceed(List<LoadSystemMessageListApi.Bean> data) {
                                // An empty result opens nothing and leaves the message unread.
                                if (data.isEmpty()) {
                                    return;
                                }
                                BrowserActivity.start(HomeActivity.this, data.get(0).totsystemmessageUrl);
                                // The held list is copied instead of edited in place, and a null
                                // value starts from an empty list.
                                List<LoadSystemMessageListApi.Bean> unReadList = new ArrayList<>();
                                if (MMkSdkManager.sysMsgUnreadList.getValue() != null) {
                                    unReadList.addAll(MMkSdkManager.sysMsgUnreadList.getValue());
                                }
                                // Removal uses equals; message is the very object taken from this
                                // list in loadUnreadSystemMessage, so it is found.
                                unReadList.remove(message);
                                MMkSdkManager.sysMsgUnreadList.setValue(unReadList);
                            }

                            @Override
                            public void onFail(String msg) {
                                // Shows the failure text from the load and leaves the unread list
                                // unchanged.
                                toast(msg);
                            }
                        }))
                .show();
    }

    @Override
    public void onClick(View view) {
        // Tab taps only move the pager; onPageSelected then updates the tab highlight.
        for (int i = 0; i < mTabViews.length; i++) {
            if (view == mTabViews[i]) {
                mViewPager.setCurrentItem(i, false);
                return;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one tab is marked selected, the one at the shown position.
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected boolean isStatusBarEnabled() {
        // The tabs set the status bar themselves.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the base teardown.
        mViewPager.removeOnPageChangeListener(this);
        super.onDestroy();
    }
}
