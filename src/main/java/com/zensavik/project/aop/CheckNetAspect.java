/*
 * Wraps each method annotated with CheckNet so that it runs only when the active network reports
 * it is connected; otherwise a short toast is shown and the method body is skipped.
 */
package com.zensavik.project.aop;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zensavik.project.R;
import com.zensavik.project.manager.ActivityManager;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * @descri 检查联网 切面
 */
@Aspect
public class CheckNetAspect {

    @Pointcut("execution(@com.zensavik.project.aop.CheckNet * *(..))")
    public void method() {}

    @Around("method() && @annotation(checkNet)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, CheckNet checkNet) throws Throwable {
        Application application = ActivityManager.getInstance().getApplication();
        // If the application or the connectivity service is unavailable, the check is skipped and
        // the method still runs.
        if (application != null) {
            ConnectivityManager manager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                // No active network counts as offline.
                if (info == null || !info.isConnected()) {
                    Toast.makeText(application, R.string.common_network_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // 执行原方法
        joinPoint.proceed();
    }
}
