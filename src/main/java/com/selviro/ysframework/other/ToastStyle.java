/*
 * Builds the toast look for the toast library: one centred TextView with padding, sitting on a
 * rounded GradientDrawable. getGravity and getYOffset place the toast exactly in the middle of the
 * screen.
 */
package com.selviro.ysframework.other;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hjq.toast.config.IToastStyle;

/**
 * Toast 样式：white text on a dark rounded box, in the middle of the screen.
 */
public final class ToastStyle implements IToastStyle {

    @Override
    public View createView(Context context) {
        TextView textView = new TextView(context);
        // The view carries the platform message id, so code that looks up android.R.id.message
        // finds this view.
        textView.setId(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xEEFFFFFF);
        // The size is in sp, so the text follows the user's font-scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int horizontal = dp(context, 24);
        int vertical = dp(context, 16);
        // The padding is 24 dp at the sides and 16 dp at the top and bottom, which is 48 px and 32
        // px at density 2.
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB3000000);
        background.setCornerRadius(dp(context, 10));
        textView.setBackground(background);
        return textView;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels and truncates the result, as in TitleBarStyle.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
