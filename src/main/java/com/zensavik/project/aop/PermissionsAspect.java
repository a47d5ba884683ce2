/*
 * Intercepts methods annotated with Permissions, finds an Activity to request from, and runs the
 * method only after all listed permissions are granted. The Activity is the first Activity
 * argument or, if that is missing or no longer alive, the top Activity from the activity manager.
 * If neither is alive, the request is logged and dropped.
 */
package com.zensavik.project.aop;

import android.app.Activity;

import com.zensavik.project.manager.ActivityManager;
import com.zensavik.project.other.PermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import timber.log.Timber;

/**
 * @descri 申请权限 切面
 */
@Aspect
public class PermissionsAspect {

    @Pointcut("execution(@com.zensavik.project.aop.Permissions * *(..))")
    public void method() {}

    @Around("method() && @annotation(permissions)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Permissions permissions) {
        Activity activity = null;
        // 从方法参数中查找 Activity
        for (Object object : joinPoint.getArgs()) {
            if (object instanceof Activity) {
                activity = (Activity) object;
                break;
            }
        }
        // A finishing or destroyed argument is treated like a missing one and falls back to the
        // top Activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            // 获取栈顶的 Activity
            activity = ActivityManager.getInstance().getTopActivity();
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Timber.e("The activity has been destroyed and permission requests cannot be made");
            return;
        }
        requestPermissions(joinPoint, activity, permissions.value());
    }

    /**
     * 申请危险权限
     */
    private void requestPermissions(ProceedingJoinPoint joinPoint, Activity activity, String[] permissions) {
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // If only some permissions are granted, the method never runs. proceed is
                        // called inside the callback, so the intercepted call has already returned
                        // before the method body executes.
                        if (all) {
                            try {
                                // 执行原方法
                                joinPoint.proceed();
                            } catch (Throwable throwable) {
                                // Throwables from the method are reported to crash reporting
                                // instead of propagating out of the callback.
                                CrashReport.postCatchedException(throwable);
                            }
                        }
                    }
                });
    }
}
