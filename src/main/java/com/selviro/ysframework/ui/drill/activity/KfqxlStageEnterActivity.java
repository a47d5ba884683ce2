/*
 * Presents the rehabilitation-training stages as swipeable pages, one KfqxlStageEnterFragment per
 * stage, with an indicator bound to the pager. The stage bean arrives through start as the "data"
 * extra. initData reads it, fetches drill counts, builds four to six pages from the project code,
 * and opens the pager on the furthest stage whose previous stage reached its threshold. onRestart
 * refreshes the existing pages' counts in place, or repeats initData if the pager was never built.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hjq.base.FragmentPagerAdapter;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.http.kfq.KfqHttpUtils;
import com.selviro.ysframework.http.kfq.api.KfqReadStageApi;
import com.selviro.ysframework.ui.drill.fragment.KfqxlStageEnterFragment;
import com.selviro.ysframework.widget.IndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 康复期训练
 */
public final class KfqxlStageEnterActivity extends AppActivity {

    List<Fragment> mFragments;

    ViewPager mViewPager;
    IndicatorView mIndicatorView;

    FragmentPagerAdapter mPagerAdapter;

    /**
     * Filled in initData from the intent extra and read once the drill counts arrive.
     */
    public KfqReadStageApi.Bean mStageParam;

    public static void start(Context context, KfqReadStageApi.Bean param) {
        Intent intent = new Intent(context, KfqxlStageEnterActivity.class);
        intent.putExtra("data", param);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kfqxl_stage_enter_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mIndicatorView = findViewById(R.id.indicator_view);
    }

    @Override
    protected void initData() {
        setTitle(R.string.stage_drill_mode);
        // Relies on start having stored the bean under the same "data" key.
        mStageParam = (KfqReadStageApi.Bean) getSerializable("data");

        KfqHttpUtils.readDrillCount(this, param -> {
            mFragments = new ArrayList<>();

            List<String> pageStrings = new ArrayList<>();
            int finishIndex = 0;
            // The default of 4 pages stays for any project code other than B5 or B6.
            int count = 4;
            switch (mStageParam.getProjectcode()) {
                case "B4":
                    count = 4;
                    break;
                case "B5":
                    count = 5;
                    break;
                case "B6":
                    count = 6;
                    break;
            }

            for (int i = 0; i < count; i++) {
                // Page i is stage i+1. targetTimes is that stage's own count, and preTrainingTimes
                // is the previous stage's count, which is 0 for the first stage.
                int targetTimes = i == 0 ? param.getBp1cnt() : (i == 1 ? param.getBp2cnt() : (i == 2 ? param.getBp3cnt() : (i == 3 ? param.getBp4cnt() : (i == 4 ? param.getBp5cnt() : param.getBp6cnt()))));
                int preTrainingTimes = i == 0 ? 0 : (i == 1 ? param.getBp1cnt() : (i == 2 ? param.getBp2cnt() : (i == 3 ? param.getBp3cnt() : (i == 4 ? param.getBp4cnt() : param.getBp5cnt()))));

                mFragments.add(KfqxlStageEnterFragment.newInstance(i + 1, targetTimes, preTrainingTimes));
                pageStrings.add(String.valueOf(i + 1));

                // The threshold is 0 for page 1, 7 for pages 2 to 5 and 10 for page 6, so page 1
                // always passes. For example, with bp1cnt 7 and bp2cnt 3, page 2 passes (7 ≥ 7)
                // and page 3 fails (3 < 7), so the pager opens on page 2.
                if (preTrainingTimes >= (i == 0 ? 0 : (i <= 4 ? 7 : 10))) {
                    finishIndex = i;
                }
            }

            mPagerAdapter = new FragmentPagerAdapter(this);
            for (int i = 0; i < mFragments.size(); i++) {
                mPagerAdapter.addFragment(mFragments.get(i));
            }

            mViewPager.setAdapter(mPagerAdapter);
            mIndicatorView.setViewPager(mViewPager);

            mViewPager.setCurrentItem(finishIndex);
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The adapter is still null if the first count request never completed, so the whole setup
        // is run again.
        if (mPagerAdapter == null) {
            initData();
        } else {
            // Uses the same index-to-stage mapping as initData. The cast holds because initData
            // adds only KfqxlStageEnterFragment pages.
            KfqHttpUtils.readDrillCount(this, param -> {
                for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                    int targetTimes = i == 0 ? param.getBp1cnt() : (i == 1 ? param.getBp2cnt() : (i == 2 ? param.getBp3cnt() : (i == 3 ? param.getBp4cnt() : (i == 4 ? param.getBp5cnt() : param.getBp6cnt()))));
                    int preTrainingTimes = i == 0 ? 0 : (i == 1 ? param.getBp1cnt() : (i == 2 ? param.getBp2cnt() : (i == 3 ? param.getBp3cnt() : (i == 4 ? param.getBp4cnt() : param.getBp5cnt()))));

                    KfqxlStageEnterFragment fragment = (KfqxlStageEnterFragment) mPagerAdapter.getItem(i);
                    fragment.updateDrillCount(targetTimes, preTrainingTimes);
                }
            });
        }
    }

}
