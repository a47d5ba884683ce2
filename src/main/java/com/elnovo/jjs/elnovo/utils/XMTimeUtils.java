/*
 * Formats a millisecond duration as zero-padded clock text.
 */
package com.elnovo.jjs.elnovo.utils;

import java.util.Locale;

/**
 * Time texts for the drill screens.
 */
public class XMTimeUtils {

    /**
     * A duration as "mm:ss", or "HH:mm:ss" when it reaches an hour or when showHours is set.
     * For example 65 000 ms gives "01:05".
     */
    public static String formatDuration(long durationMillis, boolean showHours) {
        // Truncated to whole seconds and clamped at zero. For example, 1 999 ms counts as 1 s and
        // -5 000 ms shows 00:00; 3 725 000 ms splits into 1 h, 2 min and 5 s, giving 01:02:05.
        long totalSeconds = Math.max(0, durationMillis / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (showHours || hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
