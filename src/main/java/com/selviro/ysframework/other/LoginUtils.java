/*
 * Handles signing in and out. After login, a user with a token becomes the token request parameter
 * and is stored, and the next screen is chosen by the gesture lock setting. Logout reverses this:
 * it disconnects the socket, removes the token parameter, clears stored data and goes back to the
 * login screen.
 */
package com.selviro.ysframework.other;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.hjq.http.EasyConfig;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.manager.ActivityManager;
import com.selviro.ysframework.ui.login.activity.GesturesLockActivity;
import com.selviro.ysframework.ui.login.activity.LoginActivity;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.main.fragment.HomeFragment;

public class LoginUtils {
    public static UserInfoBean readUserInfo() {
        return UserSPUtils.readUserInfo(true);
    }

    public static void saveUserInfo(UserInfoBean userInfoBean) {
        UserSPUtils.saveUserInfo(userInfoBean);
    }

    public static void loginSucceed(Activity activity, UserInfoBean userInfoBean) {
        // 保存用户信息
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getDocmenttoken())) {


            //用户登录成功
            EasyConfig.getInstance()
                    .addParam("token", userInfoBean.getDocmenttoken());

            // The socket flag is on when the user's settings enable it, or always in debug builds.
            MMkSdkManager.getInstance().mIsWebSocket = userInfoBean.getUserParamInfo().isWebSocket() || AppConfig.isDebug();


            // Saved before any next screen opens, so that screen can read the stored user.
            UserSPUtils.saveUserInfo(userInfoBean);
            // 跳转到首页
            // 是否已经设置手势锁
            if (UserSPUtils.readIsLock()) {
                // 如果已经设置手势密码则进行手势验证
                GesturesLockActivity.start(activity, !TextUtils.isEmpty(UserSPUtils.readLockPassword()));
            }else {
                HomeActivity.start(activity, HomeFragment.class);
            }
            // Finishes the login screen so back does not return to it.
            activity.finish();
        } else {
            // 重新登录
            LoginUtils.loginOut(R.string.login_no_token);
            // A null user or a missing token leads to a full logout with the no-token message.
            return;
        }
    }

    public static void loginOut() {
        // An empty message means the login screen gets no text.
        loginOut("");
    }

    public static void loginOut(@StringRes int messageId) {
        // Turns the resource id into text before the logout work.
        loginOut(StringUtils.getString(messageId));
    }

    /**
     * Logout disconnects the socket, drops the token from every later request, clears stored user
     * data, closes the open screens and opens the sign-in screen, which shows a non-empty message.
     */
    public static void loginOut(String msg) {

        // 清楚登录信息
        SocketUtils.getInstance().disconnect();

        // Later requests no longer carry the token.
        EasyConfig.getInstance()
                .removeParam("token");


        UserSPUtils.clear();

        // 回到登录界面
        ThreadUtils.runOnUiThread(() -> {
            // Runs on the UI thread so logout can be called from any thread. All open activities
            // are finished before the login screen starts.
            ActivityManager.getInstance().finishAllActivities();
            Intent intent = new Intent(Utils.getApp(), LoginActivity.class);
            intent.putExtra("data", msg);
            // NEW_TASK is needed because the activity is started from the application context, not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApp().startActivity(intent);
        });
    }

}
