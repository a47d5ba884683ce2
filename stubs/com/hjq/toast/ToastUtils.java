/*
 * Stand-in for Toaster (com.hjq.toast), which no registry serves: shows a real android Toast with
 * the text (from any thread) in the style given at init, unless the interceptor stops it.
 */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.config.IToastInterceptor;
import com.hjq.toast.config.IToastStyle;

public final class ToastUtils {

    private static Application sApplication;
    private static IToastStyle sStyle;
    private static IToastInterceptor sInterceptor;
    private static boolean sDebugMode;
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void init(Application application, IToastStyle style) {
        sApplication = application;
        sStyle = style;
    }

    /** In debug mode a toast shown before init is an error; otherwise it is dropped. */
    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void setInterceptor(IToastInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static void show(int id) {
        if (sApplication == null) {
            show((CharSequence) null);
            return;
        }
        show(sApplication.getText(id));
    }

    public static void show(CharSequence text) {
        if (sApplication == null) {
            if (sDebugMode) {
                throw new IllegalStateException("ToastUtils.init has not been called");
            }
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (sInterceptor != null && sInterceptor.intercept(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showNow(text));
        }
    }

    private static void showNow(CharSequence text) {
        // the last toast gives way to the new one
        if (sToast != null) {
            sToast.cancel();
        }
        Toast toast = Toast.makeText(sApplication, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (sStyle != null) {
            View view = sStyle.createView(sApplication);
            TextView message = view.findViewById(android.R.id.message);
            if (message != null) {
                message.setText(text);
                toast.setView(view);
            }
            // The x offset is always 0 here, where Toaster takes it from the style's getXOffset.
            toast.setGravity(sStyle.getGravity(), 0, sStyle.getYOffset());
        }
        toast.show();
        sToast = toast;
    }
}
