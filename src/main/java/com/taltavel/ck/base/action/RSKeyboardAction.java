/*
 * Default helpers that show, hide or toggle the soft keyboard through the InputMethodManager
 * looked up from the given view's context. Each method does nothing when the view or that service
 * is null.
 */
package com.taltavel.ck.base.action;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public interface RSKeyboardAction {

    /**
     * 显示键盘
     *
     * @param view 一个视图
     */
    default void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_FORCED requests the keyboard even without an explicit user request; the
                // view generally needs input focus for showSoftInput to take effect.
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * 隐藏键盘
     *
     * @param view 一个视图
     */
    default void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The window token comes from the view, so the view must be attached to a window
                // for the hide request to reach it.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 切换软键盘的显示与隐藏
     */
    default void toggleSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInput flips the keyboard's current visibility; the view is used only
                // to reach a context, not as a target.
                imm.toggleSoftInput(0, 0);
            }
        }
    }
}
