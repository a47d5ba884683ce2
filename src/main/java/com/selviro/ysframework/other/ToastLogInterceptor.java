/*
 * Logs each toast's text with the file and line of the code that raised it when AppConfig logging
 * is on. It always returns false, so the toast is still shown.
 */
package com.selviro.ysframework.other;

import com.hjq.toast.ToastUtils;
import com.hjq.toast.config.IToastInterceptor;
import com.selviro.ysframework.action.ToastAction;

import timber.log.Timber;

public final class ToastLogInterceptor implements IToastInterceptor {

    @Override
    public boolean intercept(CharSequence text) {
        // 如果开启了日志
        if (AppConfig.isLogEnable()) {
            // 获取线程堆栈
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            if (stackTraceElements.length <= 2) {
                return false;
            }

            // 查找调用 Toast 的代码行数
            int i = 2;
            // Skips frames without line info and frames from the toast library or ToastAction, so
            // the first remaining frame is the code that raised the toast.
            while (i < stackTraceElements.length) {
                int lineNumber = stackTraceElements[i].getLineNumber();
                String className = stackTraceElements[i].getClassName();
                if (lineNumber > 0 && !className.startsWith(ToastUtils.class.getName()) && !className.startsWith(ToastAction.class.getName())) {
                    // 打印 Toast 日志
                    Timber.tag("ToastUtils");
                    Timber.i("(" + stackTraceElements[i].getFileName() + ":" + lineNumber + ") " + text.toString());
                    return false;
                }
                i++;
            }
        }
        return false;
    }
}
