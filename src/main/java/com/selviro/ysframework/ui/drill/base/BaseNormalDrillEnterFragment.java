/*
 * Entry screen for a single training project. It gets a drill type and project code, inflates a
 * subclass layout into a container, and loads the project over HTTP. The project's slideshow
 * images are then shown in a ViewPager2 with a circle indicator. The loaded project is kept in
 * mPdjxlProject, and a pending auto-start request is consumed once that load returns data. Type
 * and code go into the saved state, and event 2005 calls loadRecoveryTreatment, which is empty
 * here.
 */
package com.selviro.ysframework.ui.drill.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.http.api.LoadDrillProjectApi;
import com.selviro.ysframework.http.api.LoadDrillProjectListApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.event.MessageEvent;
import com.selviro.ysframework.ui.drill.activity.DrillEntryActivity;
import com.selviro.ysframework.ui.drill.adapter.DrillEnterImageAdapter;

import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

public abstract class BaseNormalDrillEnterFragment extends BaseDrillEnterFragment<DrillEntryActivity> {

    protected String mDrillType;
    protected String mProjectCode;

    /**
     * 是否自动开始训练
     */
    protected boolean mIsAutoStartDrill;

    private ViewPager2 mViewPager;
    private CircleIndicator3 mIndicatorView;
    protected LoadDrillProjectListApi.Bean mPdjxlProject;
    private DrillEnterImageAdapter mAdapter;
    private FrameLayout mLayoutContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.drill_enter_fragment;
    }

    @Override
    protected void initView() {
        // Values already set are kept. Only when either one is empty are both read via getString
        // with the keys "type" and "code", the same keys onSaveInstanceState writes.
        if (TextUtils.isEmpty(mDrillType) || TextUtils.isEmpty(mProjectCode)) {
            mDrillType = getString("type");
            mProjectCode = getString("code");
        }
        mViewPager = findViewById(R.id.view_pager);
        mIndicatorView = findViewById(R.id.indicator_dot);
        mLayoutContainer = findViewById(R.id.layout_container);
        // The adapter is created here but attached to the pager only in showImages, so the pager
        // stays empty until a project loads.
        mAdapter = new DrillEnterImageAdapter(getContext());
        // The subclass layout is inflated without a parent and then added to the container.
        mLayoutContainer.addView(View.inflate(getContext(), getChildLayoutId(), null));
    }

    protected abstract int getChildLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", mDrillType);
        outState.putString("code", mProjectCode);
    }

    /**
     * MyUtils.str2List turns the images string into the list. Attaching the adapter and indicator
     * on each call rebinds the indicator to the new page count.
     */
    protected void showImages(String imagesStr) {
        mAdapter.setData(MyUtils.str2List(imagesStr));
        mViewPager.setAdapter(mAdapter);
        mIndicatorView.setViewPager(mViewPager);
    }

    protected void loadRecoveryTreatment() {
    }

    protected void loadDrillProject() {
        // mProjectCode must be a decimal number, because Long.parseLong throws
        // NumberFormatException otherwise.
        EasyHttp.post(this).api(new LoadDrillProjectApi("", Long.parseLong(mProjectCode))).request(new HttpCallback<HttpData<List<LoadDrillProjectApi.Bean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<LoadDrillProjectApi.Bean>> data) {

                // Only the first bean is used. A null or empty result leaves the previous project
                // and images in place and keeps mIsAutoStartDrill set.
                if (data.getData() != null && !data.getData().isEmpty()) {
                    mPdjxlProject = data.getData().get(0);
                    showImages(mPdjxlProject.getProjectParam().slideshow);
                    if (mIsAutoStartDrill) {
                        // The flag is cleared before startDrill, so a later reload does not start
                        // the drill again.
                        mIsAutoStartDrill = false;
                        startDrill();
                    }
                }

            }
        });
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // The base class handles 1010 first, and then 2005 calls loadRecoveryTreatment.
        switch (event.type) {
            case 2005:
                loadRecoveryTreatment();
                break;
        }
    }


}
