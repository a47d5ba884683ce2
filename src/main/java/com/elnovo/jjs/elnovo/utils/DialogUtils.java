/*
 * Keeps a dialog's navigation bar hidden. The window starts non-focusable and gets focus back once
 * the dialog is shown, and the immersive hide flags are applied again whenever system UI
 * visibility changes.
 */
package com.elnovo.jjs.elnovo.utils;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtils {

    /**
     * Sets the dialog's OnShowListener, replacing any listener set on it before.
     */
    public static void hideBottomNav(final Dialog dialog) {
        final Window window = dialog.getWindow();
        if (window != null && window.getDecorView() != null) {
            // 1. 先让 Dialog 本身不可获得焦点
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // 2. 显示后恢复焦点
            dialog.setOnShowListener(dialogInterface -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            });
            // 3. 初次隐藏
            hideBottomNavInner(dialog);
            // 4. 监听系统 Bar 重新显示，再隐藏
            window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                // Runs again each time the system bars come back, so the bar is hidden again.
                hideBottomNavInner(dialog);
            });
        }
    }

    private static void hideBottomNavInner(Dialog dialog) {
        // getWindow() is not null-checked here; the only caller checks it first.
        View decorView = dialog.getWindow().getDecorView();
        // ORs the flags onto the current visibility so other system UI flags are kept.
        decorView.setSystemUiVisibility(
                decorView.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

}
