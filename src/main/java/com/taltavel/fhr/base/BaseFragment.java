/*
 * Base fragment providing lazy data loading through lazyLoad, which calls initData, plus the same
 * title bar and progress dialog helpers as the base activity. initUI runs once the view exists.
 * lazyLoad runs in onActivityCreated when the fragment is user-visible, or later when a visibility
 * hint turns true while isCreateView is set.
 */
package com.taltavel.fhr.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.widget.ProgressHUD;

public class BaseFragment extends Fragment {

    protected RelativeLayout mNormalTitleLayout;
    protected ImageView mLeftArrow;
    protected TextView mTitle;
    protected View mView;
    protected ProgressHUD mProgressHUD;
    /**
     * True between onResume and onPause, that is, while the fragment is resumed.
     */
    protected boolean isVisible;

    /**
     * One Handler shared by every BaseFragment, created when the class is first loaded.
     */
    private static final Handler handler = new Handler();
    protected boolean isCreateView = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once onCreateView has returned a view, so subclasses can look up views inside it.
        initUI();
    }

     protected void initUI() {

    }

    protected void initData() {

    }

    protected void lazyLoad() {
        initData();
    }

    /**
     * 可见性变化时，若已标记则加载一次数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isCreateView) {
            // The flag is cleared before loading, so repeated visibility changes trigger at most
            // one load until it is set again.
            isCreateView = false;
            lazyLoad();

            return;
        }
    }

    /**
     * 加载fragment时被回调的方法
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The visibility hint defaults to true, so a fragment never given a hint loads here once
        // per activity creation.
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    /**
     * 设置导航条
     */
    protected void setUpNavigationBar(View view) {

        mNormalTitleLayout = (RelativeLayout) view.findViewById(R.id.rtl_normal_title);
        mLeftArrow = (ImageView) view.findViewById(R.id.iv_basetitle_leftimg);
        mTitle = (TextView) view.findViewById(R.id.tv_basetitle_cetener);

        int statusBarHeight = AppUtils.getStatusBarHeight(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(getContext(), 48));
        params.setMargins(0,statusBarHeight,0,0);
        mNormalTitleLayout.setLayoutParams(params);

    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }


    protected final Handler getHandler() {
        return handler;
    }

    /**
     * 显示进度条
     */
    public void showProgressHUD(Context context, String message) {
        // Skipped once the fragment is detached; the dialog uses the passed context, not the
        // fragment's own.
        if (isDetached()) {
            return;
        }
        mProgressHUD = ProgressHUD.show(context, message, true, null);
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgressHUD() {
        try {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }
}
