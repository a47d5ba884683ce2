/*
 * Base activity that gives subclasses a title bar pushed below the status bar, with a back arrow
 * that finishes the activity, plus a progress dialog they can show and dismiss.
 */
package com.taltavel.fhr.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.widget.ProgressHUD;

public class BaseAct extends FragmentActivity {

    protected RelativeLayout mNormalTitleLayout;
    protected ImageView mLeftArrow;
    protected TextView mTitle;
    protected ProgressHUD mProgressHUD;

    /**
     * 设置导航条
     */
    protected void setUpNavigationBar(View view) {

        mNormalTitleLayout = (RelativeLayout) view.findViewById(R.id.rtl_normal_title);
        mLeftArrow = (ImageView) view.findViewById(R.id.iv_basetitle_leftimg);
        mTitle = (TextView) view.findViewById(R.id.tv_basetitle_cetener);

        int statusBarHeight = AppUtils.getStatusBarHeight(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(this, 48));
        // The bar has a fixed 48dp height and a top margin equal to the status bar height, so it
        // starts just below the status bar when content is drawn under it.
        params.setMargins(0,statusBarHeight,0,0);
        mNormalTitleLayout.setLayoutParams(params);

        mLeftArrow.setOnClickListener(v -> finish());
    }

    /**
     * 显示进度条
     */
    public void showProgressHUD(Context context, String message) {
        // Skipped while finishing, since a dialog started now would belong to a window about to go
        // away.
        if (isFinishing()) {
            return;
        }
        mProgressHUD = ProgressHUD.show(context, message, true, null);
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgressHUD() {
        // Only the latest dialog is tracked, and errors from dismissing it are printed and
        // swallowed, so callers never see them.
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
