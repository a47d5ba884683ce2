/*
 * Static helpers for the soft keyboard. showKeyboard focuses an EditText and requests the keyboard
 * from the view's queue; hideSoftInput closes the keyboard for whichever view of the activity
 * holds focus.
 */
package com.taltavel.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard for the input dialogs.
 */
public class KeyBoardUtils {

    /**
     * Focuses the edit text and asks for the keyboard once the view is laid out.
     */
    public static void showKeyboard(Context context, EditText editText) {
        // A null context or field makes the call do nothing.
        if (context == null || editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // showSoftInput acts only on a focused view that is attached to a window, so the request
        // waits on the view's message queue.
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Closes the keyboard of the activity's focused view.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's token still names the activity's window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
