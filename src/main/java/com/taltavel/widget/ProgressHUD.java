/*
 * A themed Dialog built by the static show method, which sets the layout, the message, cancel
 * handling and a light centred dim before showing it. The spinner's frame animation starts once
 * the window receives a focus change.
 */
package com.taltavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;

/**
 * The turning wait mark (with an optional message) shown while a screen waits for the server.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // A frame animation started before its window is attached does not run, so it is started
        // from this focus callback, which fires on both gain and loss.
        ImageView imageView = findViewById(R.id.spinnerImageView);
        Drawable background = imageView.getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
    }

    public void setMessage(CharSequence message) {
        TextView text = findViewById(R.id.message);
        // An empty or null message hides the text view, so the spinner shows alone.
        if (!TextUtils.isEmpty(message)) {
            text.setVisibility(View.VISIBLE);
            text.setText(message);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        // The content has to be set before setMessage, which looks up the message view inside it.
        dialog.setContentView(R.layout.widgt_progress_hud);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Dims what lies behind the spinner to 20 percent.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }
}
