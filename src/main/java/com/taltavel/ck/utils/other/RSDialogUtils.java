/*
 * Static helpers that build and show an RSMessageDialog through its Builder. The overloads differ
 * only in which texts are given and whether those texts are Strings or string resource ids.
 */
package com.taltavel.ck.utils.other;

import android.content.Context;

import androidx.annotation.StringRes;

import com.taltavel.ck.ui.common.dialog.RSMessageDialog;

public class RSDialogUtils {

    /**
     * Uses a fixed title literal and makes the dialog non-cancelable.
     */
    public static void showConfirm(Context context, String content, com.taltavel.ck.ui.common.dialog.RSMessageDialog.OnListener listener) {
        new com.taltavel.ck.ui.common.dialog.RSMessageDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(content)
                .setListener(listener)
                .setCancelable(false)
                .show();
    }

    /**
     * This is the only overload that does not call setCancelable(false), so cancelability is
     * whatever the builder uses by default.
     */
    public static void showConfirm(Context context, String title, String content, String confirm, String cancel, com.taltavel.ck.ui.common.dialog.RSMessageDialog.OnListener listener) {
        new com.taltavel.ck.ui.common.dialog.RSMessageDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setConfirm(confirm)
                .setCancel(cancel)
                .setListener(listener)
                .show();
    }


    /**
     * An int argument selects this overload over the String one, so pass R.string ids here. No
     * title is set.
     */
    public static void showConfirm(Context context, @StringRes int content, com.taltavel.ck.ui.common.dialog.RSMessageDialog.OnListener listener) {
        new com.taltavel.ck.ui.common.dialog.RSMessageDialog.Builder(context)
                .setMessage(content)
                .setListener(listener)
                .setCancelable(false)
                .show();
    }

    /**
     * Mixes a resource id for the message with a plain String confirm label.
     */
    public static void showConfirm(Context context, @StringRes int content, String confirm, com.taltavel.ck.ui.common.dialog.RSMessageDialog.OnListener listener) {
        new com.taltavel.ck.ui.common.dialog.RSMessageDialog.Builder(context)
                .setMessage(content)
                .setConfirm(confirm)
                .setListener(listener)
                .setCancelable(false)
                .show();
    }

    /**
     * Sets the title and message from resources and leaves the button labels at the builder's own.
     */
    public static void showConfirm(Context context, @StringRes int title, @StringRes int content, com.taltavel.ck.ui.common.dialog.RSMessageDialog.OnListener listener) {
        new com.taltavel.ck.ui.common.dialog.RSMessageDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setListener(listener)
                .show();
    }


    /**
     * All four texts are resource ids, and the dialog is not cancelable.
     */
    public static void showConfirm(Context context, @StringRes int title, @StringRes int content, @StringRes int confirm, @StringRes int cancel, com.taltavel.ck.ui.common.dialog.RSMessageDialog.OnListener listener) {
        new com.taltavel.ck.ui.common.dialog.RSMessageDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setConfirm(confirm)
                .setCancel(cancel)
                .setListener(listener)
                .setCancelable(false)
                .show();
    }

}
