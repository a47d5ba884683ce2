/*
 * Sets up the process once in onCreate and then serves as a shared holder that other code reaches
 * through static members. It holds the context, the session token and user id, the mother's info
 * and user loaded from the server, and the lazily opened greenDAO session. onCreate must run
 * first: it fills instance and mContext, which userToken, initUserInfo's answer and the lifecycle
 * tracking all rely on. The registered lifecycle callbacks keep MyActivityManager's current
 * activity and ActivityStack up to date as activities come and go.
 */
package com.elnovo.jjs.elnovo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.utils.FileUtilWithQ;
import com.elnovo.jjs.elnovo.utils.UserInfoSpUtils;
import com.taltavel.app.model.LoginManager;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.ck.utils.other.RSSpUtils;
import com.taltavel.greendao.DaoMaster;
import com.taltavel.greendao.DaoSession;
import com.taltavel.greendao.MyOpenHelper;
import com.taltavel.model.MotherInfo;
import com.taltavel.model.MotherResponse;
import com.taltavel.model.RemoteRecord;
import com.taltavel.model.UserInfo;
import com.taltavel.net.MineApiProvider;

import rx.Observer;

/**
 * The app's Application (named in the manifest): keeps the logged-in user's token and info for the
 * screens, the greenDAO session of the local records, and the current activity.
 */
public class Application extends android.app.Application {

    /**
     * File name of the greenDAO database; a different name means a different database file.
     */
    private static final String DB_NAME = "taltavel-db";

    /**
     * Set in onCreate, so it is null before that runs.
     */
    private static Application instance;
    public static Context mContext;
    /** Set by the routes from the host's token, read by every server call. */
    public static String mUserToken;
    /**
     * Taken from the login user of the last successful initUserInfo answer, and left as it was
     * when that answer carries no user.
     */
    public static String mUserId;

    public MotherInfo mMotherInfo;
    public UserInfo mLoginUser;
    /** The record the detail and report screens show. */
    public RemoteRecord mRemoteRecord;

    /**
     * Opened by getDaoSession on first use and then kept for the life of the process.
     */
    private DaoSession mDaoSession;

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    public static Context appContext() {
        return mContext;
    }

    /**
     * The token of this session; before a route has set one, the token saved by the last route.
     */
    public static String userToken() {
        // An empty token is looked up again on every call, so a token saved later is still picked
        // up; a token that is found is cached in mUserToken.
        if (TextUtils.isEmpty(mUserToken) && mContext != null) {
            mUserToken = UserInfoManager.getToken(mContext);
        }
        return mUserToken;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // mContext is set before the initializers below, which receive it directly or through
        // this.
        mContext = getApplicationContext();
        FileUtilWithQ.init(this);
        MineApiProvider.initialize(mContext);
        UserInfoSpUtils.getInstance().initUserInfoSpUtils(this);
        RSSpUtils.getInstance().initUserInfoSpUtils(this);
        // Both created and resumed activities become current, so returning to an activity makes it
        // current again; only created ones are pushed on ActivityStack.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MyActivityManager.getInstance().setCurrentActivity(activity);
                ActivityStack.getActivityStack().pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MyActivityManager.getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * The session over the local records database, opened on first use.
     */
    public synchronized DaoSession getDaoSession() {
        // synchronized, so two threads calling at the same moment open one helper and one session,
        // not two.
        if (mDaoSession == null) {
            MyOpenHelper helper = new MyOpenHelper(this, DB_NAME, null);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return mDaoSession;
    }

    /**
     * Reloads the mother's info and the logged-in user from the server (after a purchase, or when a
     * screen comes back), as the routes store them.
     */
    public static void initUserInfo() {
        // Only a successful answer is applied. An error changes nothing and shows nothing, and a
        // non-success answer keeps the old values and shows its message.
        MineApiProvider.getInstance().fetchMotherInfo(userToken(), new Observer<MotherResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MotherResponse response) {
                if (response.isSuccess()) {
                    UserInfoManager.saveMotherInfo(mContext, response.data.gravidaVo);
                    LoginManager.getInstance().motherInfo = response;
                    LoginManager.getInstance().mMotherInfo = response.data.gravidaVo;
                    // instance must already be set, which means onCreate has run, before this
                    // answer arrives.
                    instance.mMotherInfo = response.data.gravidaVo;
                    instance.mLoginUser = response.loginUser;
                    if (response.loginUser != null) {
                        mUserId = response.loginUser.id;
                    }
                } else {
                    Toast.makeText(mContext, response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
