/*
 * Base Fragment offering a one-time lazy data load, the same title-bar setup and progress dialog
 * as the activity base, and a Handler shared by all instances. onViewCreated calls initUI.
 * initData runs through lazyLoad, either from onActivityCreated when the fragment is already
 * visible, or later from setUserVisibleHint.
 */
package com.taltavel.doppler.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnovo.yixiaozu.R;
import com.taltavel.util.AppUtils;
import com.taltavel.widget.ProgressHUD;

public class BaseFragment extends Fragment {

	protected View mView;
	/**
	 * True between onResume and onPause.
	 */
	protected boolean isVisible;
	protected boolean isCreateView = false;
	/**
	 * Static, so every fragment posts to the same Handler, bound to the thread that first loads
	 * this class.
	 */
	private final static Handler handler = new Handler();
	protected RelativeLayout mNormalTitleLayout;
	protected ImageView mLeftArrow;
	protected TextView mTitle;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();
	}
	
	/**
	 * 初始化
	 */
	protected void initData() {
	}
	
	/**
	 * 初始化UI和事件
	 */
	protected void initUI() {

	}
	
	protected void lazyLoad() {
		initData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs lazyLoad only when isCreateView is true and clears the flag, so one setting yields
		// one load; this class never sets it to true, so a subclass must.
		if (isVisibleToUser && isCreateView) {
			isCreateView = false;
			lazyLoad();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers the case where the fragment is already visible when its activity is created.
		if (this.getUserVisibleHint()) {
			lazyLoad();
		}
	}
	
	/**
	 * Unlike the activity version, this one gives the back arrow no click handler.
	 */
	protected void setUpNavigationBar(View v) {
		mNormalTitleLayout = (RelativeLayout) v.findViewById(R.id.rtl_normal_title);
		mLeftArrow = (ImageView) v.findViewById(R.id.iv_basetitle_leftimg);
		mTitle = (TextView) v.findViewById(R.id.tv_basetitle_cetener);
		int statusBarHeight = AppUtils.getStatusBarHeight(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(getContext(), 48));
		params.setMargins(0, statusBarHeight, 0, 0);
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
	
	protected ProgressHUD mProgressHUD;
	
	public void showProgressHUD(final Context ctx, final String text) {
    	// Skipped once detached; the dialog is shown on the given context.
    	if (this.isDetached())
    		return;
        mProgressHUD = ProgressHUD.show(ctx, text, true, null);
    }
    
    public void dismissProgressHUD() {
    	try {
    		if(mProgressHUD != null) {
    			mProgressHUD.dismiss();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
