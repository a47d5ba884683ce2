/*
 * Builds rectangular background drawables for a stepper-style control: a plain filled shape, a
 * button background whose fill changes when pressed or disabled, and an input-field background
 * whose fill changes when focused or disabled. Each state gets its own GradientDrawable with the
 * same border and corner settings. The state variants are combined in a StateListDrawable. dpToPx
 * converts dp values to whole pixels.
 */
package com.taltavel.ck.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class CKStepperDrawableHelper {
    
    /**
     * 创建统一的背景Drawable
     * @param backgroundColor 背景颜色
     * @param borderColor 边框颜色
     * @param borderWidth 边框宽度
     * @param cornerRadius 圆角半径
     * @return 背景Drawable
     */
    public static Drawable createBackgroundDrawable(int backgroundColor, int borderColor, float borderWidth, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColor);
        
        // 设置边框
        if (borderWidth > 0) {
            // The width is truncated to whole pixels, so 1.5f draws a 1 px border. Any width
            // between 0 and 1, such as 0.5f, passes the check yet yields a 0 px stroke.
            drawable.setStroke((int) borderWidth, borderColor);
        }
        
        // 设置圆角
        if (cornerRadius > 0) {
            // A radius of zero or below leaves square corners.
            drawable.setCornerRadius(cornerRadius);
        }
        
        return drawable;
    }
    
    /**
     * 创建按钮的状态Drawable
     * @param enabledColor 启用状态颜色
     * @param pressedColor 按下状态颜色
     * @param disabledColor 禁用状态颜色
     * @param borderColor 边框颜色
     * @param borderWidth 边框宽度
     * @param cornerRadius 圆角半径
     * @return 状态Drawable
     */
    public static Drawable createButtonStateDrawable(int enabledColor, int pressedColor, int disabledColor, 
                                               int borderColor, float borderWidth, float cornerRadius) {
        // StateListDrawable picks the first entry whose state set matches, so the entries below
        // are added from most to least specific.
        StateListDrawable stateListDrawable = new StateListDrawable();
        
        // 禁用状态
        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setShape(GradientDrawable.RECTANGLE);
        disabledDrawable.setColor(disabledColor);
        if (borderWidth > 0) {
            disabledDrawable.setStroke((int) borderWidth, borderColor);
        }
        if (cornerRadius > 0) {
            disabledDrawable.setCornerRadius(cornerRadius);
        }
        // The minus sign makes this entry match when the view is not enabled. Because it comes
        // first, it wins over pressed, so a disabled button shows disabledColor even while
        // touched.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        
        // 按下状态
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setColor(pressedColor);
        if (borderWidth > 0) {
            pressedDrawable.setStroke((int) borderWidth, borderColor);
        }
        if (cornerRadius > 0) {
            pressedDrawable.setCornerRadius(cornerRadius);
        }
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        
        // 默认状态
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setColor(enabledColor);
        if (borderWidth > 0) {
            normalDrawable.setStroke((int) borderWidth, borderColor);
        }
        if (cornerRadius > 0) {
            normalDrawable.setCornerRadius(cornerRadius);
        }
        // An empty state set matches every state, so this fallback must be added last. Added
        // earlier, it would hide the pressed and disabled entries.
        stateListDrawable.addState(new int[]{}, normalDrawable);
        
        return stateListDrawable;
    }
    
    /**
     * 创建输入框的状态Drawable
     * @param enabledColor 启用状态颜色
     * @param focusedColor 聚焦状态颜色
     * @param disabledColor 禁用状态颜色
     * @param borderColor 边框颜色
     * @param borderWidth 边框宽度
     * @param cornerRadius 圆角半径
     * @return 状态Drawable
     */
    public static Drawable createEditTextStateDrawable(int enabledColor, int focusedColor, int disabledColor,
                                                 int borderColor, float borderWidth, float cornerRadius) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        
        // 禁用状态
        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setShape(GradientDrawable.RECTANGLE);
        disabledDrawable.setColor(disabledColor);
        if (borderWidth > 0) {
            disabledDrawable.setStroke((int) borderWidth, borderColor);
        }
        if (cornerRadius > 0) {
            disabledDrawable.setCornerRadius(cornerRadius);
        }
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        
        // 聚焦状态
        GradientDrawable focusedDrawable = new GradientDrawable();
        focusedDrawable.setShape(GradientDrawable.RECTANGLE);
        focusedDrawable.setColor(focusedColor);
        if (borderWidth > 0) {
            focusedDrawable.setStroke((int) borderWidth, borderColor);
        }
        if (cornerRadius > 0) {
            focusedDrawable.setCornerRadius(cornerRadius);
        }
        // Focus is checked after the disabled entry, so a focused but disabled field still shows
        // disabledColor.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
        
        // 默认状态
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setColor(enabledColor);
        if (borderWidth > 0) {
            normalDrawable.setStroke((int) borderWidth, borderColor);
        }
        if (cornerRadius > 0) {
            normalDrawable.setCornerRadius(cornerRadius);
        }
        // This catch-all covers an enabled field without focus, and it has to stay last.
        stateListDrawable.addState(new int[]{}, normalDrawable);
        
        return stateListDrawable;
    }
    
    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        // Multiplies by the screen density and rounds to the nearest pixel, e.g. 10 dp at density
        // 2.75 gives 27.5, returned as 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
