/*
 * Builds a SpannableString with a foreground colour span over every occurrence of each keyword.
 */
package com.taltavel.app.utils.span;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.List;

/**
 * Coloured key words in a text.
 */
public class SpanUtils {

    /**
     * The text with every place where one of the key words stands drawn in the colour.
     */
    public static SpannableString matcherSearchTitle(int color, String text, List<String> keywords) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        // A null text gives an empty result, and null keywords give the plain text.
        if (text == null || keywords == null) {
            return s;
        }
        for (String keyword : keywords) {
            // Empty keywords are skipped: indexOf would find them at every position, and the
            // search below would never advance.
            if (keyword == null || keyword.isEmpty()) {
                continue;
            }
            int start = text.indexOf(keyword);
            // The search resumes after each match, so overlapping occurrences of one keyword are
            // not coloured twice. For example, aa in aaa colours only the first two letters.
            // Different keywords can still overlap.
            while (start >= 0) {
                // Each match needs its own span object, because setting the same span again would
                // move it instead of adding a second one.
                s.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(keyword, start + keyword.length());
            }
        }
        return s;
    }
}
