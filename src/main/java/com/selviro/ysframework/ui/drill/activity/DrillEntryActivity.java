/*
 * Shows the drill entry screen: a ViewPager of entry pages with a sliding tab strip and a
 * drop-down tab list. initView wires both adapters to the pager; initData reads the "type" extra,
 * sets the title, then either builds tabs from the connected device's function table (type
 * "11111") or loads a project list from the server. Both paths add a page and a tab entry for each
 * item, so the two adapters share positions, and both end in showUI. For type "2201" one extra
 * tab, with no page, is appended; it opens a custom screen, and reloads the list when that screen
 * returns OK.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.http.api.DeviceFunctionApi;
import com.selviro.ysframework.http.api.LoadDrillProjectListApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.CommandUtils;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.event.MessageEvent;
import com.selviro.ysframework.ui.common.dialog.MessageDialog;
import com.selviro.ysframework.ui.drill.adapter.DrillTabAdapter;
import com.selviro.ysframework.ui.drill.adapter.TabPagerAdapter;
import com.selviro.ysframework.ui.drill.base.BaseNormalDrillEnterFragment;
import com.selviro.ysframework.ui.drill.fragment.JdcfxlEnterFragment;
import com.selviro.ysframework.ui.drill.fragment.JdpdjpgEnterFragment;
import com.selviro.ysframework.ui.drill.fragment.JdswfkxlEnterFragment;
import com.selviro.ysframework.ui.drill.fragment.KfqxlEnterFragment;
import com.selviro.ysframework.ui.drill.fragment.PnxlEnterFragment;
import com.selviro.ysframework.ui.drill.fragment.RecoveryDrillEnterFragment;
import com.selviro.ysframework.ui.drill.fragment.YlpdjpgEnterFragment;
import com.selviro.ysframework.ui.drill.fragment.YlswfkxlEnterFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 康复训练入口
 */
public class DrillEntryActivity extends AppActivity implements ViewPager.OnPageChangeListener {

    /**
     * Stores the drill type under the "type" extra, which initData reads back to choose between
     * the two loading paths.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context,DrillEntryActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    private SlidingTabLayout mTabLayout;
    private TabPagerAdapter mPagerAdapter;
    private RecyclerView mTabRecyclerView;
    private DrillTabAdapter mDrillTabAdapter;
    private View mMaskView;
    private ViewPager mViewPager;
    private ImageView mIvMore;
    /**
     * Page index to show once data has loaded; it is reset to 0 before a reload because the page
     * list is rebuilt from scratch.
     */
    private int mCurrentItem = 0;
    /** 训练方式 */
    private String mDrillType;

    @Override
    protected int getLayoutId() {
        return R.layout.drill_enter_activity;
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mTabRecyclerView = findViewById(R.id.recycler_view);
        mMaskView = findViewById(R.id.view_mask);
        mIvMore = findViewById(R.id.iv_more);
        mViewPager = findViewById(R.id.view_pager);

        // The listener is removed again in onDestroy.
        mViewPager.addOnPageChangeListener(this);

        mDrillTabAdapter = new DrillTabAdapter(getContext());
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        // Tab-list clicks have two meanings. With a custom tab present, the position equal to
        // getCount() - 1 opens RecoveryCustomActivity instead of a page. For example, 3 projects
        // plus the custom entry gives count 4, so position 3 opens the custom screen. Any other
        // position moves the pager only if that entry is enabled; otherwise a not-supported tip is
        // shown.
        mDrillTabAdapter.setOnItemClickListener((recyclerView1, itemView, position) -> {
            if (isShowCustom() && position == mDrillTabAdapter.getCount() - 1) {
                RecoveryCustomActivity.start(this, "2201", 20, (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // 重新加载
                        LogUtils.e("重新加载数据");
                        mCurrentItem = 0;
                        loadRecoveryDrillProjectList();
                    }
                });
            } else {
                if (mDrillTabAdapter.getData().get(position).isEnable) {
                    mViewPager.setCurrentItem(position);
                } else {
                    DialogUtils.showTip(ActivityUtils.getTopActivity(), com.selviro.ysframework.R.string.device_no_support_function);
                }
            }
        });

        setOnClickListener(mIvMore, mMaskView);

        // The pager needs its adapter before setViewPager, because SlidingTabLayout rejects a
        // ViewPager without an adapter.
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setViewPager(mViewPager);

        mDrillTabAdapter.setViewPager(mViewPager);
        mTabRecyclerView.setAdapter(mDrillTabAdapter);
    }

    @Override
    protected void initData() {

        // The type decides the title, the loading path, the mode command sent to the device and
        // the guide key.
        mDrillType = getString("type");
        setTitle(MyUtils.getDrillTypeName(mDrillType));

        if ("11111".equals(mDrillType)) {
            // 盆底肌训练
            loadPdjxlProjectList();
        } else {
            // 康复训练
            loadRecoveryDrillProjectList();
        }

        // Sent on both paths. On the server path the response arrives later, so this command goes
        // out before the tabs exist.
        CommandUtils.sendSwitchMode(mDrillType);
    }


    /**
     * Forwards each event to the page at the current tab index. The cast assumes every page added
     * to the pager is a BaseNormalDrillEnterFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        ((BaseNormalDrillEnterFragment)mPagerAdapter.getItem(mTabLayout.getCurrentTab())).onMessageEvent(messageEvent);
    }

    /**
     * 加载盆底肌训练，根据功能表加载列表
     */
    private void loadPdjxlProjectList() {
        // With no device info, a default TbideviceParam is used, so the isShow checks below run on
        // its default field values.
        DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
        List<DrillTabAdapter.Bean> dataList = new ArrayList<>();
        DeviceFunctionApi.TbideviceParam function = null;
        if (deviceInfo == null) {
            function = new DeviceFunctionApi.TbideviceParam();
        } else {
            function = deviceInfo.getFunction();
        }

        // Each block follows the same rule: isShow decides whether the page and tab exist at all,
        // and isSupport decides whether the tab is enabled. The page and the tab entry are added
        // together, so their positions stay aligned. The last block builds its tab entry without a
        // support flag.
        if (function.isShow(function.statusYlpgAll)) {
            mPagerAdapter.addBean(StringUtils.getString(R.string.pdjxl_ylpdjpg), YlpdjpgEnterFragment.newInstance());
            dataList.add(new DrillTabAdapter.Bean(StringUtils.getString(R.string.pdjxl_ylpdjpg), function.isSupport(function.statusYlpgAll)));
        }
        if (function.isShow(function.statusYlswfkAll)) {
            mPagerAdapter.addBean(StringUtils.getString(R.string.pdjxl_ylswfkxl), YlswfkxlEnterFragment.newInstance());
            dataList.add(new DrillTabAdapter.Bean(StringUtils.getString(R.string.pdjxl_ylswfkxl), function.isSupport(function.statusYlswfkAll)));
        }
        if (function.isShow(function.statusJdpgAll)) {
            mPagerAdapter.addBean(StringUtils.getString(R.string.pdjxl_jdpdjpg), JdpdjpgEnterFragment.newInstance());
            dataList.add(new DrillTabAdapter.Bean(StringUtils.getString(R.string.pdjxl_jdpdjpg), function.isSupport(function.statusJdpgAll)));
        }
        if (function.isShow(function.statusJdswfkAll)) {
            mPagerAdapter.addBean(StringUtils.getString(R.string.pdjxl_jdswfkxl), JdswfkxlEnterFragment.newInstance());
            dataList.add(new DrillTabAdapter.Bean(StringUtils.getString(R.string.pdjxl_jdswfkxl), function.isSupport(function.statusJdswfkAll)));
        }
        if (function.isShow(function.statusJdcfAll)) {
            mPagerAdapter.addBean(StringUtils.getString(R.string.pdjxl_jdcfxl), JdcfxlEnterFragment.newInstance());
            dataList.add(new DrillTabAdapter.Bean(StringUtils.getString(R.string.pdjxl_jdcfxl), function.isSupport(function.statusJdcfAll)));
        }
        if (function.isShow(function.statusJdknAll)) {
            mPagerAdapter.addBean(StringUtils.getString(R.string.pdjxl_pnxl), PnxlEnterFragment.newInstance());
            dataList.add(new DrillTabAdapter.Bean(StringUtils.getString(R.string.pdjxl_pnxl), function.isSupport(function.statusJdknAll)));
        }
        if (function.isShow(function.statusKfqxlAll)) {
            mPagerAdapter.addBean(StringUtils.getString(R.string.pdjxl_kfqxl), KfqxlEnterFragment.newInstance());
            dataList.add(new DrillTabAdapter.Bean(StringUtils.getString(R.string.pdjxl_kfqxl)));
        }


        // When the device function table shows no page, the user sees a tip and the screen closes
        // when the tip is confirmed. Returning here keeps empty adapters from being bound.
        if (mPagerAdapter.getBeanList().isEmpty()) {
            DialogUtils.showTip(ActivityUtils.getTopActivity(), com.selviro.ysframework.R.string.device_no_support_function, new MessageDialog.OnListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    finish();
                }
            });
            return;
        }
        // Both adapters are notified so the tab strip rebuilds its titles from the pager's new
        // page list.
        mPagerAdapter.notifyDataSetChanged();
        mTabLayout.notifyDataSetChanged();
        mDrillTabAdapter.setData(dataList);
        showUI();
    }

    /**
     * 加载康复训练项目
     */
    private void loadRecoveryDrillProjectList() {
        EasyHttp.post(this)
                .api(new LoadDrillProjectListApi(mDrillType, "", ""))
                .request(new HttpCallback<HttpData<List<LoadDrillProjectListApi.Bean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<LoadDrillProjectListApi.Bean>> result) {
                        List<LoadDrillProjectListApi.Bean> dataList = new ArrayList<>();
                        // Clears earlier pages so that a reload after the custom screen does not
                        // append duplicates.
                        mPagerAdapter.removeBeanAll();
                        List<DrillTabAdapter.Bean> tbaa = new ArrayList<>();
                        for(int i = 0; i < result.getData().size(); i++){
                            LoadDrillProjectListApi.Bean bean = result.getData().get(i);
                            // A custom project other than the first one takes its tbaprojectParam
                            // from the first project in the response. For example, if item 2 is
                            // custom, it gets item 0's params.
                            if (i != 0 && bean.isCustom()) {
                                bean.tbaprojectParam = result.getData().get(0).tbaprojectParam;
                            }
                            RecoveryDrillEnterFragment recoveryDrillEnterFragment = RecoveryDrillEnterFragment.newInstance(true);
                            recoveryDrillEnterFragment.setDrillType(mDrillType);
                            recoveryDrillEnterFragment.setProject(bean);
                            tbaa.add(new DrillTabAdapter.Bean(bean.tbaprojectDesc));
                            mPagerAdapter.addBean(bean.tbaprojectDesc, recoveryDrillEnterFragment);
                            dataList.add(bean);
                        }
                        // The custom entry is added to the tab list only, after all project tabs,
                        // which is why the click handler treats the last position specially.
                        if (isShowCustom()) {
                            tbaa.add(new DrillTabAdapter.Bean(StringUtils.getString(R.string.add_custom)));
                        }
                        mDrillTabAdapter.setData(tbaa);
                        mPagerAdapter.notifyDataSetChanged();
                        mTabLayout.notifyDataSetChanged();
                        showUI();
                    }
                });
    }

    /**
     * 展现界面
     */
    private void showUI() {
        // setCurrentItem does not report onPageSelected when the pager is already on that item. In
        // that case switchDrillType is called directly; otherwise the page change reaches it
        // through onPageSelected.
        if (mCurrentItem == mViewPager.getCurrentItem()) {
            switchDrillType(mCurrentItem);
        } else {
            mViewPager.setCurrentItem(mCurrentItem);
        }

        showGuideView();
    }

    @Override
    public void onClick(View v) {
        if (v == mIvMore || v == mMaskView) {
            // The icon's rotation doubles as the open/closed state of the tab list: 0 means closed
            // and 90 means open. A click on either the icon or the mask toggles it, so tapping the
            // mask while the list is open closes it.
            mIvMore.setRotation(mIvMore.getRotation() == 0 ? 90 : 0);
            showTabLayoutList(mIvMore.getRotation() == 90);
        }
    }

    /**
     * 切换训练
     */
    private void switchDrillType(int position) {
        // Does nothing while the pager has no pages. Otherwise it refreshes the tab list, whose
        // adapter was given the ViewPager in initView.
        if (mPagerAdapter.getCount() <= 0) return;

        mDrillTabAdapter.notifyDataSetChanged();
    }

    /**
     * 展示 TabLayout 列表
     */
    private void showTabLayoutList(boolean isShow) {
        // The mask and the list are always shown or hidden together.
        mMaskView.setVisibility(isShow?View.VISIBLE:View.GONE);
        mTabRecyclerView.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * 展示引导页
     */
    private void showGuideView() {
        // Posted to the icon so the guide runs after the icon is laid out, since the guide is
        // anchored to it. The guide key depends on the drill type; types not listed pass an empty
        // key.
        mIvMore.post(() -> {
            MyUtils.showGuideView(this, "2001".equals(mDrillType)
                            ? "guide_drill_enter_xbkf" :"2101".equals(mDrillType)
                            ? "guide_drill_enter_fbkf":"2201".equals(mDrillType)
                            ? "guide_drill_enter_pdjkf":"11111".equals(mDrillType)
                            ? "guide_drill_enter_pdjxl":"", mIvMore, R.string.guide_click_show_all_drill, false,
                    false, 0, 0, 0, 50, null);
        });
    }

    /**
     * Only type "2201" gets the custom tab and the special last-position click handling.
     */
    private boolean isShowCustom(){
        return "2201".equals(mDrillType);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both a swipe and showUI's setCurrentItem reach switchDrillType through here.
        switchDrillType(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        mViewPager.removeOnPageChangeListener(this);
    }

    @Override
    protected boolean isUseEventBus() {
        // Returning true opts this screen into the event bus, which is how onMessageEvent receives
        // its events.
        return true;
    }
}
