/*
 * Gives the title-bar library its look. The background is a ColorDrawable of common_primary_color,
 * the title and child views use common_text_color, and the bar is 48 dp high. The back button is
 * the nested BackArrow, which strokes a chevron in code instead of loading an image resource.
 * Every call builds new objects from the context it is given, so the colours and sizes follow that
 * context's resources.
 */
package com.selviro.ysframework.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.hjq.bar.ITitleBarStyle;
import com.selviro.ysframework.R;

/**
 * 标题栏样式：white bar, dark title, a back arrow on the left.
 */
public final class TitleBarStyle implements ITitleBarStyle {

    @Override
    public Drawable getTitleBarBackground(Context context) {
        return new ColorDrawable(ContextCompat.getColor(context, R.color.common_primary_color));
    }

    @Override
    public Drawable getBackButtonDrawable(Context context) {
        // The arrow is 20 dp square and takes the same colour as the title text.
        return new BackArrow(ContextCompat.getColor(context, R.color.common_text_color), dp(context, 20));
    }

    @Override
    public int getTitleColor(Context context) {
        return ContextCompat.getColor(context, R.color.common_text_color);
    }

    @Override
    public int getChildColor(Context context) {
        return ContextCompat.getColor(context, R.color.common_text_color);
    }

    @Override
    public int getTitleBarHeight(Context context) {
        return dp(context, 48);
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels and truncates the result. For example, 20 dp at density 1.5 is 30
        // px, and 48 dp at density 2.75 is 132 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** A "<" drawn with two strokes. */
    private static final class BackArrow extends Drawable {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * mSize is used as both the intrinsic width and the intrinsic height, so the drawable asks
         * for a square.
         */
        private final int mSize;

        BackArrow(int color, int size) {
            mSize = size;
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke is one tenth of the size. A 60 px arrow gets a 6 px line, and the ends
            // are rounded.
            mPaint.setStrokeWidth(size / 10f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            // Only the bounds width is read, so the chevron always fills a square of that width
            // even if the bounds are taller.
            float s = getBounds().width();
            Path path = new Path();
            // The points are fractions of the side. With s = 60 the path runs from (39, 9) to the
            // tip at (18, 30) and back out to (39, 51).
            path.moveTo(s * 0.65f, s * 0.15f);
            path.lineTo(s * 0.3f, s * 0.5f);
            path.lineTo(s * 0.65f, s * 0.85f);
            // The path starts at the origin, so the canvas is moved to the bounds corner. save and
            // restore keep that move from affecting what is drawn after this.
            canvas.save();
            canvas.translate(getBounds().left, getBounds().top);
            canvas.drawPath(path, mPaint);
            canvas.restore();
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the colour filter are stored on the paint, so they apply from the next
            // draw onward.
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The strokes cover only part of the bounds, so the drawable reports itself as
            // translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
