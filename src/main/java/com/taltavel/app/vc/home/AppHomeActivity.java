/*
 * Shows a single YxzBlueListFragmet in the real_tab_content_yb container and refreshes the
 * signed-in mother's profile each time the screen resumes. On a fresh start onCreate creates the
 * fragment and adds it right away. On re-creation it takes back the fragment instance the
 * FragmentManager has restored. fetchUserInfo sends the app token to MineApiProvider. A successful
 * reply is copied into UserInfoManager, LoginManager, Application and the static mMotherInfo, and
 * a failed reply shows the server message as a toast.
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
import com.taltavel.model.MotherInfo;
import com.taltavel.model.MotherResponse;
import com.taltavel.net.MineApiProvider;

import rx.Observer;

public class AppHomeActivity extends BaseAct {
    Activity mContext;
    YxzBlueListFragmet yxzBlueListFragmet;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    View  mParentView;
    /**
     * Static, so it is shared by every instance and readable without one; it holds the result of
     * the last successful fetch, and each later success replaces it.
     */
    public static MotherInfo mMotherInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_home);
        mContext = this;
        mFragmentManager = getSupportFragmentManager();
        mParentView = findView(R.id.root_Layout_yb);
        ImmersionBar.with(this).statusBarColor(R.color.home_stBar).init();
        ActivityStack.getActivityStack().pushActivity(this);
        // A null bundle means a first launch, so the fragment is built and added here. Otherwise
        // the FragmentManager has already re-attached the earlier fragment, and adding another
        // would stack a duplicate in the same container.
        if (savedInstanceState == null) {
            initFragment();
            showFragement();
        } else {
            // On re-creation the restored instance is looked up by its container id, so the field
            // points at the fragment on screen.
            yxzBlueListFragmet = (YxzBlueListFragmet) mFragmentManager.findFragmentById(R.id.real_tab_content_yb);
        }
    }

    /**
     * Reads the "token" extra from the launching intent, which must carry an extras bundle. When
     * the token is present it goes into Application.mUserToken and is persisted against whichever
     * activity MyActivityManager reports as current.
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
     * The return type is inferred from the assignment target. A view of another class fails with a
     * ClassCastException at the caller, not here.
     */
    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, not only on create, so the profile is reloaded whenever
        // the user comes back to this screen.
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
                // A success reply writes the same gravidaVo into four holders, so code that reads
                // any of them sees the same mother record.
                if (motherResponse.isSuccess()) {
                    // 保存母亲信息
                    UserInfoManager.saveMotherInfo(AppHomeActivity.this,
                            motherResponse.data.gravidaVo);
                    // 存储
                    LoginManager.getInstance().motherInfo = motherResponse;
                    LoginManager.getInstance().mMotherInfo = motherResponse.data.gravidaVo;
                    mMotherInfo = motherResponse.data.gravidaVo;

                    Application.getInstance().mMotherInfo = motherResponse.data.gravidaVo;
                    Application.getInstance().mLoginUser = motherResponse.loginUser;
                    // loginUser can be null. In that case mUserId keeps its earlier value, while
                    // mLoginUser above is still overwritten with null.
                    if(motherResponse.loginUser != null){
                        Application.mUserId = motherResponse.loginUser.id;
                    }
                } else {
                    Toast.makeText(AppHomeActivity.this, motherResponse.msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initFragment() {
        // A null argument bundle means the fragment is built through its no-argument constructor,
        // with no arguments set.
        yxzBlueListFragmet = (YxzBlueListFragmet) Fragment.instantiate(mContext, YxzBlueListFragmet.class.getName(), null);
    }

    /**
     * Begins the transaction that setCurrentFragment adds to. commitAllowingStateLoss lets the
     * commit go through even after state has been saved, and executePendingTransactions attaches
     * the fragment before onCreate returns.
     */
    private void showFragement() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        setCurrentFragment(yxzBlueListFragmet, R.string.tv_check);
        mFragmentTransaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    /**
     * Must be called between beginTransaction and commit, because it adds to the shared
     * mFragmentTransaction. The fragment is tagged with the text of the given string resource.
     */
    private void setCurrentFragment(Fragment fragment, int resId) {
        mFragmentTransaction.add(R.id.real_tab_content_yb, fragment, mContext.getString(resId));
    }


}
