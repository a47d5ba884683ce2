/*
 * Stand-in for Toaster (com.hjq.toast), which no registry serves: the look of the toasts: a view
 * holding a TextView with the id android.R.id.message, and where it shows.
 */
package com.hjq.toast.config;

import android.content.Context;
import android.view.View;

public interface IToastStyle {

    View createView(Context context);

    int getGravity();

    int getYOffset();
}
