/*
 * A Dialog whose dismiss hides the soft keyboard for the focused view before running the normal
 * dismiss.
 */
package com.taltavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The input dialog's window: closes the soft keyboard before it goes away, so the keyboard does
 * not stay over the screen below.
 */
public class SoftInputDialog extends Dialog {

    public SoftInputDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        // Hiding has to come before super.dismiss, while the focused view still has its window
        // token; with nothing focused, only the dismiss runs.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }
}
