/*
 * Base FragmentActivity that gives subclasses a title bar placed below the status bar, whose back
 * arrow finishes the activity. It also holds one progress dialog that subclasses show and dismiss
 * around long work.
 */
package com.taltavel.doppler.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elnovo.yixiaozu.R;
import com.taltavel.util.AppUtils;
import com.taltavel.widget.ProgressHUD;

public class BaseAct extends FragmentActivity {
	protected RelativeLayout mNormalTitleLayout;
	protected ImageView mLeftArrow;
	protected TextView mTitle;

	/**
	 * Call with the inflated layout that holds the title views; the bar gets a fixed 48 dp height
	 * and a top margin equal to the status bar height.
	 */
	protected void setUpNavigationBar(View v) {
		mNormalTitleLayout = (RelativeLayout) v.findViewById(R.id.rtl_normal_title);
		mLeftArrow = (ImageView) v.findViewById(R.id.iv_basetitle_leftimg);
		mTitle = (TextView) v.findViewById(R.id.tv_basetitle_cetener);
		int statusBarHeight = AppUtils.getStatusBarHeight(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(this, 48));
		params.setMargins(0, statusBarHeight, 0, 0);
		mNormalTitleLayout.setLayoutParams(params);
		mLeftArrow.setOnClickListener(view -> finish());
	}
	
	protected ProgressHUD mProgressHUD;
	
	/**
	 * Skipped while finishing; each call replaces mProgressHUD, so only the newest dialog can be
	 * dismissed by dismissProgressHUD.
	 */
	public void showProgressHUD(final Context ctx, final String text) {
    	if (this.isFinishing())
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
