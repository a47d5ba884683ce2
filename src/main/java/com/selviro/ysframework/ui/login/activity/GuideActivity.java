/*
 * Shows the guide pages from GuideAdapter in a ViewPager2, with a circle indicator bound to the
 * pager. A page-change callback, registered in initData and removed in onDestroy, swaps the
 * indicator for a pulsing complete button once scrolling settles on the last page, and hides the
 * button again when the user drags away from it. Tapping the button records that the first-start
 * guide is done and opens LoginActivity.
 */
package com.selviro.ysframework.ui.login.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.viewpager2.widget.ViewPager2;

import com.gyf.immersionbar.ImmersionBar;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.other.AppSPUtils;
import com.selviro.ysframework.ui.common.adapter.GuideAdapter;

import me.relex.circleindicator.CircleIndicator3;

/**
 *    引导界面
 */
public final class GuideActivity extends AppActivity {

    private ViewPager2 mViewPager;
    private CircleIndicator3 mIndicatorView;
    private View mCompleteView;

    private GuideAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.guide_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_guide_pager);
        mIndicatorView = findViewById(R.id.cv_guide_indicator);
        mCompleteView = findViewById(R.id.btn_guide_complete);

        setOnClickListener(mCompleteView);
    }

    @Override
    protected void initData() {
        mAdapter = new GuideAdapter(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.registerOnPageChangeCallback(mCallback);
        mIndicatorView.setViewPager(mViewPager);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == mCompleteView) {
            // Stores false for the first-start guide flag before leaving, then opens login and
            // finishes so back does not return to the guide.
            AppSPUtils.saveIsShowFirstStartGuide(false);
            startActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in initData.
        mViewPager.unregisterOnPageChangeCallback(mCallback);
    }

    private final ViewPager2.OnPageChangeCallback mCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Any nonzero scroll offset while the current item is the last page hides the button,
            // stops its pulse and shows the indicator again.
            if (mViewPager.getCurrentItem() == mAdapter.getCount() - 1 && positionOffsetPixels > 0) {
                mIndicatorView.setVisibility(View.VISIBLE);
                mCompleteView.setVisibility(View.INVISIBLE);
                mCompleteView.clearAnimation();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The swap happens only once scrolling comes to rest. For example, with 3 pages the
            // check is currentItem == 2.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                boolean isLastPager = mViewPager.getCurrentItem() == mAdapter.getCount() - 1;
                mIndicatorView.setVisibility(isLastPager ? View.INVISIBLE : View.VISIBLE);
                mCompleteView.setVisibility(isLastPager ? View.VISIBLE : View.INVISIBLE);

                if (isLastPager) {
                    // Scales between 1.0 and 1.1 around the view's center in 350 ms steps,
                    // reversing forever, until clearAnimation stops it.
                    ScaleAnimation animation = new ScaleAnimation(1.0f,  1.1f,  1.0f,  1.1f,
                            Animation.RELATIVE_TO_SELF,  0.5f,  Animation.RELATIVE_TO_SELF,  0.5f);
                    animation.setDuration(350);
                    animation.setRepeatMode(Animation.REVERSE);
                    animation.setRepeatCount(Animation.INFINITE);
                    mCompleteView.startAnimation(animation);
                }
            }
        }
    };

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig().navigationBarColor(R.color.white);
    }
}
