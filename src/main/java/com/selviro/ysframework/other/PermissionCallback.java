/*
 * Shared denial handling for permission requests; subclasses still supply what happens when
 * permissions are granted.
 */
package com.selviro.ysframework.other;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;

import java.util.List;

/**
 * 权限申请回调：a denial is told to the user; one denied for good opens the app's permission
 * settings.
 */
public abstract class PermissionCallback implements OnPermissionCallback {

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // never means denied for good: the user is told, then sent from the top activity to the
        // settings page for these permissions. With no top activity only the message shows.
        if (never) {
            ToastUtils.show(R.string.common_permission_fail_2);
            Activity activity = ActivityUtils.getTopActivity();
            if (activity != null) {
                XXPermissions.startPermissionActivity(activity, permissions);
            }
            return;
        }
        ToastUtils.show(R.string.common_permission_fail_1);
    }
}
