/*
 * Hosts the tabbed home screen. onCreate builds the layout and hands its TabHost and fragment
 * manager to HomeTabPresent, which owns tab switching. Each resume refetches the mother's profile
 * with the user token. The result goes to local storage, HomeTabPresent's static copy and the
 * Application singleton, and then refreshes the record fragments on screen.
 */
package com.taltavel.fhr;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.model.MotherResponse;
import com.taltavel.net.MineApiProvider;

import rx.Observer;

public class HomeTabAct extends BaseAct {
    HomeTabPresent mHomeTabPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Created after setContentView because the presenter looks up the root layout and tabhost
        // in the inflated views; building it already selects the first tab.
        mHomeTabPresent = new HomeTabPresent(this, findView(R.id.rootLayout), (TabHost) findView(R.id.tabhost), getSupportFragmentManager());
        ImmersionBar.with(this)
                .statusBarColor(R.color.tab_select_color)
                .init();

        ActivityStack.getActivityStack().pushActivity(this);

    }

    /**
     * Unchecked cast: the caller's target type decides the view type, and a mismatch surfaces as a
     * ClassCastException at the assignment.
     */
    protected <T extends View> T findView(int id) {
        return (T) this.findViewById(id);
    }


    @Override

    protected void onResume() {

        super.onResume();
        // Runs on every resume, not only the first, so returning to the screen pulls fresh profile
        // data.
        fetchUserInfo();

    }


    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {
        MineApiProvider.getInstance().fetchMotherInfo(Application.userToken(), new Observer<MotherResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(MotherResponse response) {
                if (response.isSuccess()) {
                    UserInfoManager.saveMotherInfo(HomeTabAct.this, response.data.gravidaVo);
                    // This static copy is what the record tab passes to refreshData on later tab
                    // switches.
                    HomeTabPresent.mMotherInfo = response.data.gravidaVo;
                    Application.getInstance().mMotherInfo = response.data.gravidaVo;
                    Application.getInstance().mLoginUser = response.loginUser;
                    if (response.loginUser != null) {
                        Application.mUserId = response.loginUser.id;
                    }
                    // The fragments refreshed are the ones on screen, which a tab switch finds by
                    // tag (after a recreation they are not the presenter's new instances); one
                    // never added has no view to refresh.
                    (mHomeTabPresent.mCacheRecordFragment != null ? mHomeTabPresent.mCacheRecordFragment : mHomeTabPresent.mRecordFragment).refreshData(response.data.gravidaVo);
                    if (mHomeTabPresent.mCacheMotherRecordFragment != null) {
                        mHomeTabPresent.mCacheMotherRecordFragment.refreshData(response.data.gravidaVo);
                    }
                } else {
                    Toast.makeText(HomeTabAct.this, response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
