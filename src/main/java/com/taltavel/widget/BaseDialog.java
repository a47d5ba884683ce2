/*
 * A thin AppCompatDialog that the builder creates with its own theme, plus the style ids the
 * builder puts into the window's animations.
 */
package com.taltavel.widget;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import com.elnovo.yixiaozu.R;

/**
 * The dialog that BaseDialogFragment.Builder builds and shows.
 */
public class BaseDialog extends AppCompatDialog {

    /**
     * Passes the theme straight to AppCompatDialog; the builder passes public_BaseDialogStyle.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Window animations of the dialogs.
     */
    public static final class AnimStyle {
        /** Scale in and out. */
        public static final int DEFAULT = R.style.DialogScaleAnim;
        /** Fade and zoom, as the iOS alerts do. */
        public static final int IOS = R.style.DialogIOSAnim;
    }
}
