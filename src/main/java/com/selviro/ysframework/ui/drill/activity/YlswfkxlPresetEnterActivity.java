/*
 * Builds a paged preset-drill screen with one page per drill project returned for a fixed project
 * code. It then fetches per-project record counts to update each page and to choose which page to
 * open. initData loads the project list, creates a YlswfkxlPresetEnterFragment for each project
 * and links the ViewPager to the indicator. Only then does it call loadCountData, which iterates
 * the pager adapter. mNoCompleteStageIndex holds the page picked from the counts and is exposed
 * through getNoCompleteStageIndex. Bus events can reload the counts and are forwarded to the
 * visible page.
 */
package com.selviro.ysframework.ui.drill.activity;

import androidx.viewpager.widget.ViewPager;

import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.http.api.LoadDrillProjectListApi;
import com.selviro.ysframework.http.api.LoadRecordListCountApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.event.MessageEvent;
import com.selviro.ysframework.ui.drill.base.BaseDrillEnterFragment;
import com.selviro.ysframework.ui.drill.fragment.YlswfkxlPresetEnterFragment;
import com.selviro.ysframework.widget.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class YlswfkxlPresetEnterActivity extends AppActivity {

    ViewPager mViewPager;
    IndicatorView mIndicatorView;

    FragmentPagerAdapter mPagerAdapter;

    /**
     * 999 marks that no page has been picked yet. It is never reset, so a later reload keeps the
     * earlier value unless a new count response changes it.
     */
    int mNoCompleteStageIndex = 999;

    @Override
    protected int getLayoutId() {
        return R.layout.ylswfkxl_preset_enter_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mIndicatorView = findViewById(R.id.indicator_view);
    }

    @Override
    protected void initData() {
        setTitle(R.string.preset_drill_mode);
        EasyHttp.post(this)
                .api(new LoadDrillProjectListApi("3101", "", ""))
                .request(new HttpCallback<HttpData<List<LoadDrillProjectListApi.Bean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<LoadDrillProjectListApi.Bean>> result) {

                        mPagerAdapter = new FragmentPagerAdapter<>(YlswfkxlPresetEnterActivity.this);
                        // Page i receives index i and is titled with the project description, so
                        // page order follows the order of the response.
                        for (int i = 0; i < result.getData().size(); i++) {
                            LoadDrillProjectListApi.Bean projectBean = result.getData().get(i);
                            YlswfkxlPresetEnterFragment fragment = YlswfkxlPresetEnterFragment.newInstance(i);
                            fragment.setProject(projectBean);
                            mPagerAdapter.addFragment(fragment, projectBean.tbaprojectDesc);
                        }
                        mViewPager.setAdapter(mPagerAdapter);
                        mIndicatorView.setViewPager(mViewPager);

                        // Counts are requested only after the adapter exists, because
                        // loadCountData reads mPagerAdapter. true lets it move to the picked page.
                        loadCountData(true);
                    }

                });
    }

    private void loadCountData(boolean isSelectCurrentStage) {
        UserInfoBean userInfo = LoginUtils.readUserInfo();
        // Counts are requested for the same single project code that was used to load the pages.
        List<Integer> codeList = new ArrayList<>();
        codeList.add(Integer.valueOf("3101"));

        EasyHttp.post(this)
                .api(new LoadRecordListCountApi(userInfo.getUseraccode(), userInfo.getDocmentidx(), codeList))
                .request(new HttpCallback<HttpData<List<LoadRecordListCountApi.Bean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<LoadRecordListCountApi.Bean>> result) {
                        if (result.getData() != null) {
                            for (int i = 0; i < result.getData().size(); i++) {
                                // Finds the page whose drill project code equals the record's code
                                // as a string, and stops at the first match. Records that match no
                                // page are ignored.
                                for (int j = 0; j < mPagerAdapter.getCount(); j++) {
                                    if (String.valueOf(result.getData().get(i).twlprojectProjectcode).equals(((YlswfkxlPresetEnterFragment) mPagerAdapter.getItem(j)).getDrillProjectCode())) {
                                        if (((YlswfkxlPresetEnterFragment) mPagerAdapter.getItem(j)).updateCountData(result.getData().get(i))) {
                                            // When updateCountData returns true for page j, the
                                            // next page is picked, capped at the last page. With 4
                                            // pages, a match on page 1 picks 2 and a match on page
                                            // 3 picks 3.
                                            mNoCompleteStageIndex = j + 1;
                                            if (mNoCompleteStageIndex >= mPagerAdapter.getCount()) {
                                                mNoCompleteStageIndex = mPagerAdapter.getCount() - 1;
                                            }
                                        }
                                        break;
                                    }
                                }

                                // Checked once per record, so the page can move partway through
                                // the list. The 999 sentinel fails this range check and leaves the
                                // page unchanged.
                                if (isSelectCurrentStage && mNoCompleteStageIndex >= 0 && mNoCompleteStageIndex <= mPagerAdapter.getCount() - 1) {
                                    mViewPager.setCurrentItem(mNoCompleteStageIndex);
                                }

                                // Fallback while no page has been picked: the record count becomes
                                // the index, but only when there are no more records than pages.
                                // With 2 records and 4 pages, the first pass sets 2 and the second
                                // pass shows page 2. With a single record, the index is set but no
                                // page is shown in this call.
                                if (mNoCompleteStageIndex == 999
                                        && !result.getData().isEmpty()
                                        && result.getData().size() <= mPagerAdapter.getCount()) {
                                    mNoCompleteStageIndex = result.getData().size();
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Returns 999 until a count response has set a page index.
     */
    public int getNoCompleteStageIndex() {
        return mNoCompleteStageIndex;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread because it reads the ViewPager and the visible fragment, and it
     * can start a request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Until the pages exist, events are ignored. Event type 2005 reloads counts without moving
        // the current page. Every event, this one included, is then passed on to the visible page.
        if (mPagerAdapter == null || mPagerAdapter.getCount() == 0) {
            return;
        }
        if (event.type == 2005) {

            loadCountData(false);

        }

        ((BaseDrillEnterFragment) mPagerAdapter.getItem(mViewPager.getCurrentItem())).onMessageEvent(event);
    }
}
