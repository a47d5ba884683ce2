/*
 * A single check for whether typed text consists of digits only.
 */
package com.taltavel.app.utils;

/**
 * Checks of numbers typed by the user.
 */
public class NumberUtils {

    /** True when the text is made of digits only. */
    public static boolean isNumber(String text) {
        // matches must cover the whole text, so empty text, signs and decimal points all give
        // false.
        return text != null && text.matches("\\d+");
    }
}
