/*
 * Shows a text cut to a few lines with a tappable "展开" suffix, or shows it whole with "收起".
 * setOriginalText stores the text, resets to the collapsed state and asks buildText what to show.
 * buildText measures with StaticLayout at layoutWidth and trims the text until the ellipsis and
 * suffix fit. The suffix carries a ClickableSpan whose click calls toggle, which flips mExpanded,
 * rebuilds the text and, when enabled, animates the height from the old size to the new one. The
 * TextView's own line limit stays unlimited, so only buildText decides what is hidden.
 */
package com.taltavel.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first lines with "展开" and the whole text with "收起"; tapping the
 * suffix switches between the two.
 */
public class YExpandTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "... ";
    private static final String OPEN_SUFFIX = "展开";
    private static final String CLOSE_SUFFIX = "收起";

    /**
     * The text as given; buildText always starts from this, not from what is shown.
     */
    private CharSequence mOriginalText = "";
    private int mMaxLines;
    private boolean mMaxLinesSet;
    /**
     * Set through initWidth; when above zero it wins over the view's own width in layoutWidth.
     */
    private int mInitWidth;
    private boolean mHasAnimation;
    private boolean mCloseInNewLine;
    private int mOpenSuffixColor = Color.BLUE;
    private int mCloseSuffixColor = Color.BLUE;
    private boolean mExpanded;

    public YExpandTextView(Context context) {
        this(context, null);
    }

    public YExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A setMaxLines call made during the super constructor keeps its value, because neither
        // field has an initializer to reset it; otherwise the collapsed text shows two lines.
        if (!mMaxLinesSet) {
            mMaxLines = 2;
        }
        // Without a link movement method the ClickableSpan on the suffix would not receive taps;
        // the transparent highlight hides the tap colour on it.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /** The width the text is laid out in (px), before the view has its own. */
    public void initWidth(int width) {
        mInitWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        mMaxLinesSet = true;
        // The limit is only recorded here: the TextView itself is left unlimited, because
        // buildText already cuts the text and a real limit would clip the expanded text.
        super.setMaxLines(Integer.MAX_VALUE);
    }

    public void setHasAnimation(boolean hasAnimation) {
        mHasAnimation = hasAnimation;
    }

    /** Puts "收起" on a line of its own under the whole text. */
    public void setCloseInNewLine(boolean closeInNewLine) {
        mCloseInNewLine = closeInNewLine;
    }

    public void setOpenSuffixColor(int color) {
        mOpenSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        mCloseSuffixColor = color;
    }

    public void setOriginalText(CharSequence text) {
        mOriginalText = text == null ? "" : text;
        mExpanded = false;
        // The text is built at once, so a text set before the view has a width, and without
        // initWidth, stays uncut (see buildText).
        setText(buildText());
    }

    private int layoutWidth() {
        // Before the first layout getWidth() is 0, so without initWidth the result is 0 and
        // buildText shows the text as it is.
        int width = mInitWidth > 0 ? mInitWidth : getWidth();
        return Math.max(0, width - getPaddingLeft() - getPaddingRight());
    }

    private StaticLayout layoutOf(CharSequence text) {
        TextPaint paint = getPaint();
        // The width is kept at least 1 px for StaticLayout; line spacing and font padding follow
        // the view, so measured lines match the shown ones.
        return new StaticLayout(text, paint, Math.max(1, layoutWidth()), Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private CharSequence buildText() {
        StaticLayout full = layoutOf(mOriginalText);
        // Short text, or no width to measure in, is shown as it is with no suffix.
        if (layoutWidth() == 0 || full.getLineCount() <= mMaxLines) {
            return mOriginalText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (mExpanded) {
            builder.append(mOriginalText);
            // "收起" goes on its own line only when asked; otherwise it follows the last character.
            if (mCloseInNewLine) {
                builder.append("\n");
            }
            appendSuffix(builder, CLOSE_SUFFIX, mCloseSuffixColor);
            return builder;
        }
        // Cut the text so the last shown line still holds the ellipsis and "展开".
        int end = full.getLineEnd(mMaxLines - 1);
        CharSequence cut = mOriginalText.subSequence(0, end);
        // Trims one character at a time until the measured text plus ellipsis and suffix fits
        // mMaxLines. Example: with mMaxLines 2 the first two lines end at 40; if "... 展开" pushes
        // onto a third line, 39, 38 and so on are tried. At 0 only the ellipsis and suffix remain.
        // The measure uses a plain string, but the builder keeps cut's spans.
        while (end > 0 && layoutOf(cut + ELLIPSIS + OPEN_SUFFIX).getLineCount() > mMaxLines) {
            end--;
            cut = mOriginalText.subSequence(0, end);
        }
        builder.append(cut).append(ELLIPSIS);
        appendSuffix(builder, OPEN_SUFFIX, mOpenSuffixColor);
        return builder;
    }

    private void appendSuffix(SpannableStringBuilder builder, String suffix, int color) {
        // start is taken before appending, so the span covers exactly the suffix.
        int start = builder.length();
        builder.append(suffix);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toggle();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Colours only the suffix and drops the default link underline.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void toggle() {
        // The height is read before setText changes the content, so the animation starts from the
        // old size.
        int startHeight = getHeight();
        mExpanded = !mExpanded;
        setText(buildText());
        // No animation when it is off or when the view has not been laid out yet (height 0);
        // setText alone resizes the view.
        if (!mHasAnimation || startHeight == 0) {
            return;
        }
        // The target height is the measured text plus the vertical padding.
        int endHeight = layoutOf(getText()).getHeight() + getPaddingTop() + getPaddingBottom();
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Each frame pins the height to the animated value.
            params.height = (int) animation.getAnimatedValue();
            setLayoutParams(params);
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                // Goes back to wrap_content at the end, so later text changes resize the view
                // again.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }
        });
        animator.start();
    }
}
