/*
 * Hosts one MotherRecordFragment in the real_tab_content_yb container and reloads the mother's
 * profile whenever the screen resumes. On a first launch onCreate creates the fragment and adds it
 * right away. On re-creation the framework restores the fragment in the container, while the
 * motherRecordFragment field stays null. fetchUserInfo sends the app token to MineApiProvider. A
 * success reply is copied into UserInfoManager, LoginManager, Application and the static
 * mMotherInfo, and a failure shows the server message as a toast.
 */
package com.taltavel.app.vc.home;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.app.model.LoginManager;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.fhr.debuger.MotherRecordFragment;
import com.taltavel.model.MotherInfo;
import com.taltavel.model.MotherResponse;
import com.taltavel.net.MineApiProvider;

import rx.Observer;

public class AppMontherActivity extends BaseAct {
    Activity mContext;

    MotherRecordFragment motherRecordFragment;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    View  mParentView;
    /**
     * Static and shared across instances; it holds the gravidaVo from the last successful fetch.
     */
    public static MotherInfo mMotherInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView installs any content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_monther);
        mContext = this;
        mFragmentManager = getSupportFragmentManager();
        mParentView = findView(R.id.root_Layout_yb);
        ImmersionBar.with(this).statusBarColor(R.color.home_stBar).init();
        ActivityStack.getActivityStack().pushActivity(this);
        // Only a fresh launch adds the fragment. After re-creation the restored fragment is
        // already in the container, so no second copy is added.
        if (savedInstanceState == null) {
            initFragment();
            showFragement();
        }
    }

    /**
     * Needs an extras bundle on the launching intent. A non-null "token" is stored in
     * Application.mUserToken and saved through UserInfoManager for the activity MyActivityManager
     * reports as current.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras.getString("token") != null) {
            String token = extras.getString("token");
            Log.e("TAG", "initData: token received");
            Application.mUserToken = token;

            UserInfoManager.saveToken(MyActivityManager.getInstance().getCurrentActivity(), Application.mUserToken);

        }
    }

    /**
     * The generic type is inferred from the caller's assignment, and a mismatched view class fails
     * there with a ClassCastException.
     */
    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the profile each time the user returns here.
        fetchUserInfo();
    }
    private void fetchUserInfo() {
        MineApiProvider.getInstance().fetchMotherInfo(Application.userToken(), new Observer<MotherResponse>(){

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(MotherResponse motherResponse) {
                // On success one gravidaVo is stored in UserInfoManager, LoginManager, this class
                // and Application, so all four stay in step.
                if (motherResponse.isSuccess()) {
                    // 保存母亲信息
                    UserInfoManager.saveMotherInfo(AppMontherActivity.this,
                            motherResponse.data.gravidaVo);
                    // 存储
                    LoginManager.getInstance().motherInfo = motherResponse;
                    LoginManager.getInstance().mMotherInfo = motherResponse.data.gravidaVo;
                    mMotherInfo = motherResponse.data.gravidaVo;

                    Application.getInstance().mMotherInfo = motherResponse.data.gravidaVo;
                    Application.getInstance().mLoginUser = motherResponse.loginUser;
                    // When loginUser is null, mUserId keeps its earlier value, but mLoginUser has
                    // already been set to null.
                    if(motherResponse.loginUser != null){
                        Application.mUserId = motherResponse.loginUser.id;
                    }
                } else {
                    Toast.makeText(AppMontherActivity.this, motherResponse.msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initFragment() {
        // Created with a null argument bundle through the fragment's no-argument constructor.
        motherRecordFragment = (MotherRecordFragment) Fragment.instantiate(mContext, MotherRecordFragment.class.getName(), null);
    }

    /**
     * The transaction is committed even if state has already been saved, then run at once so the
     * fragment is attached by the end of onCreate.
     */
    private void showFragement() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        setCurrentFragment(motherRecordFragment, R.string.tv_check);
        mFragmentTransaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    /**
     * Only valid while mFragmentTransaction is open. The tag is the text of the given string
     * resource.
     */
    private void setCurrentFragment(Fragment fragment, int resId) {
        mFragmentTransaction.add(R.id.real_tab_content_yb, fragment, mContext.getString(resId));
    }
}
