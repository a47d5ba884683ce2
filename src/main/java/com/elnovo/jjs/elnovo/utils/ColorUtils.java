package com.elnovo.jjs.elnovo.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

public class ColorUtils {

    // 常用颜色常量
    public static final int TRANSPARENT = Color.TRANSPARENT;
    public static final int BLACK = Color.BLACK;
    public static final int WHITE = Color.WHITE;
    public static final int RED = Color.RED;
    public static final int GREEN = Color.GREEN;
    public static final int BLUE = Color.BLUE;
    public static final int YELLOW = Color.YELLOW;
    public static final int CYAN = Color.CYAN;
    public static final int MAGENTA = Color.MAGENTA;
    public static final int GRAY = Color.GRAY;
    public static final int DARK_GRAY = Color.DKGRAY;
    public static final int LIGHT_GRAY = Color.LTGRAY;

    // 私有构造函数，防止实例化
    private ColorUtils() {}

    // ==================== 基础颜色转换 ====================

    /**
     * 将字符串颜色转换为int颜色值
     * @param colorString 颜色字符串，如"#FF0000"、"#FFFF0000"
     * @return 颜色int值
     */
    public static int parseColor(String colorString) {
        // Invalid or unknown color strings fall back to TRANSPARENT, so a failed parse cannot be
        // told apart from a real transparent color.
        try {
            return Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            return TRANSPARENT;
        }
    }

    /**
     * 将字符串颜色转换为int颜色值，解析失败返回默认值
     * @param colorString 颜色字符串
     * @param defaultColor 默认颜色
     * @return 颜色int值
     */
    public static int parseColor(String colorString, int defaultColor) {
        try {
            return Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * 创建RGB颜色
     * @param red 红色分量 (0-255)
     * @param green 绿色分量 (0-255)
     * @param blue 蓝色分量 (0-255)
     * @return 颜色int值
     */
    public static int rgb(int red, int green, int blue) {
        return Color.rgb(red, green, blue);
    }

    /**
     * 创建ARGB颜色
     * @param alpha 透明度分量 (0-255)
     * @param red 红色分量 (0-255)
     * @param green 绿色分量 (0-255)
     * @param blue 蓝色分量 (0-255)
     * @return 颜色int值
     */
    public static int argb(int alpha, int red, int green, int blue) {
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 根据HSV创建颜色
     * @param hue 色相 (0.0-360.0)
     * @param saturation 饱和度 (0.0-1.0)
     * @param value 明度 (0.0-1.0)
     * @return 颜色int值
     */
    public static int hsv(float hue, float saturation, float value) {
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    // ==================== 颜色分量获取 ====================

    /**
     * 获取颜色的透明度分量
     * @param color 颜色值
     * @return 透明度 (0-255)
     */
    public static int alpha(int color) {
        return Color.alpha(color);
    }

    /**
     * 获取颜色的红色分量
     * @param color 颜色值
     * @return 红色分量 (0-255)
     */
    public static int red(int color) {
        return Color.red(color);
    }

    /**
     * 获取颜色的绿色分量
     * @param color 颜色值
     * @return 绿色分量 (0-255)
     */
    public static int green(int color) {
        return Color.green(color);
    }

    /**
     * 获取颜色的蓝色分量
     * @param color 颜色值
     * @return 蓝色分量 (0-255)
     */
    public static int blue(int color) {
        return Color.blue(color);
    }

    // ==================== 颜色格式转换 ====================

    /**
     * 将int颜色值转换为十六进制字符串
     * @param color 颜色值
     * @param includeAlpha 是否包含透明度
     * @return 十六进制字符串，如"#FF0000"或"#FFFF0000"
     */
    public static String toHexString(int color, boolean includeAlpha) {
        if (includeAlpha) {
            // This prints all 32 bits, e.g. 0xFFFF0000 gives "#FFFF0000".
            return String.format("#%08X", color);
        } else {
            // The alpha byte is masked off first; otherwise a negative ARGB int would print eight
            // digits. 0xFFFF0000 gives "#FF0000".
            return String.format("#%06X", color & 0x00FFFFFF);
        }
    }

    /**
     * 将int颜色值转换为十六进制字符串（包含透明度）
     * @param color 颜色值
     * @return 十六进制字符串，如"#FFFF0000"
     */
    public static String toHexString(int color) {
        return toHexString(color, true);
    }

    /**
     * 将int颜色值转换为RGB字符串
     * @param color 颜色值
     * @return RGB字符串，如"rgb(255, 0, 0)"
     */
    public static String toRgbString(int color) {
        return String.format("rgb(%d, %d, %d)",
                red(color), green(color), blue(color));
    }

    /**
     * 将int颜色值转换为RGBA字符串
     * @param color 颜色值
     * @return RGBA字符串，如"rgba(255, 0, 0, 1.00)"
     */
    public static String toRgbaString(int color) {
        // Alpha is scaled to 0..1 with two decimals, e.g. 255 gives 1.00 and 128 gives 0.50.
        return String.format(java.util.Locale.US, "rgba(%d, %d, %d, %.2f)",
                red(color), green(color), blue(color), alpha(color) / 255f);
    }

    // ==================== 颜色调整 ====================

    /**
     * 设置颜色的透明度
     * @param color 原始颜色
     * @param alpha 新的透明度 (0-255)
     * @return 新颜色
     */
    public static int setAlpha(int color, int alpha) {
        // alpha must be 0-255. Larger values spill past bit 31 and are lost, and negative values
        // corrupt the color bits.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * 设置颜色的透明度（0.0-1.0格式）
     * @param color 原始颜色
     * @param alpha 新的透明度 (0.0-1.0)
     * @return 新颜色
     */
    public static int setAlpha(int color, float alpha) {
        // For example, 0.5f * 255 = 127.5, which rounds to 128. Inputs outside 0.0-1.0 break the
        // 0-255 rule of setAlpha.
        return setAlpha(color, Math.round(alpha * 255));
    }

    /**
     * 移除颜色的透明度（设为不透明）
     * @param color 原始颜色
     * @return 新颜色
     */
    public static int removeAlpha(int color) {
        return setAlpha(color, 255);
    }

    /**
     * 调整颜色的明度
     * @param color 原始颜色
     * @param factor 明度因子 (0.0-2.0，1.0为原始明度)
     * @return 新颜色
     */
    public static int adjustBrightness(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The value is capped at 1.0, so factors above 1 cannot brighten a color past full value.
        // The original alpha is kept.
        hsv[2] = Math.min(1.0f, hsv[2] * factor);
        return Color.HSVToColor(alpha(color), hsv);
    }

    /**
     * 调整颜色的饱和度
     * @param color 原始颜色
     * @param factor 饱和度因子 (0.0-2.0，1.0为原始饱和度)
     * @return 新颜色
     */
    public static int adjustSaturation(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Saturation is capped at 1.0 in the same way, and alpha is preserved.
        hsv[1] = Math.min(1.0f, hsv[1] * factor);
        return Color.HSVToColor(alpha(color), hsv);
    }

    /**
     * 反转颜色
     * @param color 原始颜色
     * @return 反转后的颜色
     */
    public static int invert(int color) {
        // Alpha is kept as it is; only RGB is flipped, e.g. red 255 becomes 0.
        return argb(alpha(color), 255 - red(color), 255 - green(color), 255 - blue(color));
    }

    // ==================== 颜色混合 ====================

    /**
     * 混合两种颜色
     * @param color1 第一种颜色
     * @param color2 第二种颜色
     * @param ratio 混合比例 (0.0-1.0，0.0为完全color1，1.0为完全color2)
     * @return 混合后的颜色
     */
    public static int blend(int color1, int color2, float ratio) {
        // Each channel is interpolated separately, alpha included. Black and white at ratio 0.5
        // give round(127.5) = 128 per channel. Ratios outside 0-1 can push channels outside 0-255.
        float inverseRatio = 1 - ratio;
        int a = Math.round(alpha(color1) * inverseRatio + alpha(color2) * ratio);
        int r = Math.round(red(color1) * inverseRatio + red(color2) * ratio);
        int g = Math.round(green(color1) * inverseRatio + green(color2) * ratio);
        int b = Math.round(blue(color1) * inverseRatio + blue(color2) * ratio);
        return argb(a, r, g, b);
    }

    // ==================== 颜色分析 ====================

    /**
     * 判断颜色是否为深色
     * @param color 颜色值
     * @return 是否为深色
     */
    public static boolean isDark(int color) {
        // The cut is at a relative luminance of 0.5, so mid-grays near that point switch between
        // dark and light.
        return calculateLuminance(color) < 0.5;
    }

    /**
     * 判断颜色是否为浅色
     * @param color 颜色值
     * @return 是否为浅色
     */
    public static boolean isLight(int color) {
        return !isDark(color);
    }

    /**
     * 获取颜色的亮度值
     * @param color 颜色值
     * @return 亮度值 (0.0-1.0)
     */
    public static double calculateLuminance(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color);
    }

    /**
     * 计算两种颜色的对比度
     * @param color1 第一种颜色
     * @param color2 第二种颜色
     * @return 对比度
     */
    public static double calculateContrast(int color1, int color2) {
        return androidx.core.graphics.ColorUtils.calculateContrast(color1, color2);
    }

    // ==================== 资源颜色获取 ====================

    /**
     * 从资源ID获取颜色
     * @param context 上下文
     * @param colorResId 颜色资源ID
     * @return 颜色int值
     */
    public static int getColor(Context context, int colorResId) {
        if (context == null) {
            // A null context or a missing resource yields TRANSPARENT, which is indistinguishable
            // from a transparent color resource.
            return TRANSPARENT;
        }
        try {
            return ContextCompat.getColor(context, colorResId);
        } catch (Exception e) {
            return TRANSPARENT;
        }
    }

    /**
     * 从资源ID获取颜色，获取失败返回默认值
     * @param context 上下文
     * @param colorResId 颜色资源ID
     * @param defaultColor 默认颜色
     * @return 颜色int值
     */
    public static int getColor(Context context, int colorResId, int defaultColor) {
        if (context == null) {
            return defaultColor;
        }
        try {
            return ContextCompat.getColor(context, colorResId);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * 从资源获取颜色并设置透明度
     * @param context 上下文
     * @param colorResId 颜色资源ID
     * @param alpha 透明度 (0.0-1.0)
     * @return 颜色int值
     */
    public static int getColorWithAlpha(Context context, int colorResId, float alpha) {
        int color = getColor(context, colorResId);
        return setAlpha(color, alpha);
    }

    /**
     * 从资源获取颜色并调整明度
     * @param context 上下文
     * @param colorResId 颜色资源ID
     * @param factor 明度因子
     * @return 颜色int值
     */
    public static int getColorWithBrightness(Context context, int colorResId, float factor) {
        int color = getColor(context, colorResId);
        return adjustBrightness(color, factor);
    }

    /**
     * 从资源获取颜色并调整饱和度
     * @param context 上下文
     * @param colorResId 颜色资源ID
     * @param factor 饱和度因子
     * @return 颜色int值
     */
    public static int getColorWithSaturation(Context context, int colorResId, float factor) {
        int color = getColor(context, colorResId);
        return adjustSaturation(color, factor);
    }

    /**
     * 获取基于背景的对比色文字颜色
     * @param backgroundColor 背景颜色
     * @return 文字颜色（黑色或白色）
     */
    public static int getContrastTextColor(int backgroundColor) {
        return isDark(backgroundColor) ? WHITE : BLACK;
    }

    /**
     * 获取基于背景的对比色文字颜色
     * @param backgroundColorResId 背景颜色资源ID
     * @param context 上下文
     * @return 文字颜色（黑色或白色）
     */
    public static int getContrastTextColor(Context context, int backgroundColorResId) {
        int backgroundColor = getColor(context, backgroundColorResId);
        return getContrastTextColor(backgroundColor);
    }

    /**
     * 混合两个资源中的颜色
     * @param context 上下文
     * @param colorResId1 第一个颜色资源ID
     * @param colorResId2 第二个颜色资源ID
     * @param ratio 混合比例
     * @return 混合后的颜色int值
     */
    public static int blendColors(Context context, int colorResId1, int colorResId2, float ratio) {
        int color1 = getColor(context, colorResId1);
        int color2 = getColor(context, colorResId2);
        return blend(color1, color2, ratio);
    }

    /**
     * 从资源中获取多个颜色
     * @param context 上下文
     * @param colorResIds 颜色资源ID数组
     * @return 颜色int数组
     */
    public static int[] getColors(Context context, int... colorResIds) {
        if (context == null || colorResIds == null) {
            // Null input gives an empty array rather than null.
            return new int[0];
        }

        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getColor(context, colorResIds[i]);
        }
        return colors;
    }

    /**
     * 检查颜色资源是否存在
     * @param context 上下文
     * @param colorResId 颜色资源ID
     * @return 颜色资源是否存在
     */
    public static boolean isColorResourceExists(Context context, int colorResId) {
        if (context == null) {
            return false;
        }
        try {
            ContextCompat.getColor(context, colorResId);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ==================== 随机颜色 ====================

    /**
     * 生成随机颜色
     * @return 随机颜色的int值
     */
    public static int randomColor() {
        // Math.random() is below 1, so (int)(x * 256) is always 0-255 inclusive.
        return rgb(
                (int) (Math.random() * 256),
                (int) (Math.random() * 256),
                (int) (Math.random() * 256)
        );
    }

    /**
     * 生成随机颜色（带透明度）
     * @param alpha 透明度 (0-255)
     * @return 随机颜色的int值
     */
    public static int randomColor(int alpha) {
        return argb(
                alpha,
                (int) (Math.random() * 256),
                (int) (Math.random() * 256),
                (int) (Math.random() * 256)
        );
    }

    // ==================== 颜色渐变 ====================

    /**
     * 创建颜色渐变数组
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     * @param steps 渐变步数
     * @return 渐变颜色数组
     */
    public static int[] createGradient(int startColor, int endColor, int steps) {
        // steps <= 0 gives an empty array. steps == 1 returns only the start, which also avoids a
        // division by zero at steps - 1.
        if (steps <= 0) {
            return new int[0];
        }
        if (steps == 1) {
            return new int[]{startColor};
        }

        int[] gradient = new int[steps];
        for (int i = 0; i < steps; i++) {
            // The first and last entries are exactly startColor and endColor. For steps = 3 the
            // ratios are 0, 0.5 and 1.
            float ratio = (float) i / (steps - 1);
            gradient[i] = blend(startColor, endColor, ratio);
        }
        return gradient;
    }

    /**
     * 从资源ID创建颜色渐变
     * @param context 上下文
     * @param startColorResId 起始颜色资源ID
     * @param endColorResId 结束颜色资源ID
     * @param steps 渐变步数
     * @return 渐变颜色数组
     */
    public static int[] createGradientFromResources(Context context, int startColorResId, int endColorResId, int steps) {
        int startColor = getColor(context, startColorResId);
        int endColor = getColor(context, endColorResId);
        return createGradient(startColor, endColor, steps);
    }
}
