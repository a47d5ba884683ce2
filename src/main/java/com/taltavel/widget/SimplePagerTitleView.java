/*
 * A single-line, centered tab title for a pager indicator that changes color, text size and
 * boldness when its tab is selected or deselected, and reports where its text sits so an indicator
 * can be drawn around it. The setters only store values, which take effect at the next onSelected
 * or onDeselected call. The four content-bound methods work from the current paint and text,
 * centered in the view's own width and height.
 */
package com.taltavel.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.taltavel.checkutils.AppUtils;

/**
 * 最简单的标题
 */
public class SimplePagerTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {

    protected int mSelectedColor;
    protected int mNormalColor;
    protected boolean mIsBold = false;
    protected boolean mNormalIsBold = false;
    /**
     * -1 marks "no size set": onSelected and onDeselected then leave the current text size alone,
     * and setTextSize(float) takes sp units.
     */
    private float mNormalTextSize = -1;
    private float mSelectedTextSize = -1;


    public SimplePagerTitleView(Context context) {
        super(context, null);
        init(context);
    }


    private void init(Context context) {

        // Text is centered with 10 dp of horizontal padding, kept to one line and cut with an
        // ellipsis at the end.
        setGravity(Gravity.CENTER);
        int padding = AppUtils.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }


    @Override
    public void onSelected(int index, int totalCount) {
        if (mSelectedTextSize != -1) {
            setTextSize(mSelectedTextSize);
        }
        setTextColor(mSelectedColor);
        // Bold is applied only when mIsBold is set; otherwise the typeface is left unchanged here
        // and is reset only by onDeselected.
        if (mIsBold)
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        if (mNormalTextSize != -1) {
            setTextSize(mNormalTextSize);
        }
        // The typeface is always reset, so a title made bold while selected turns normal again
        // unless setNormalTestStyle was called.
        setTypeface(Typeface.defaultFromStyle(mNormalIsBold ? Typeface.BOLD : Typeface.NORMAL));
    }

    /**
     * Left empty, so nothing is blended while the pager scrolls; the look changes only on select
     * and deselect.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }


    /**
     * 获得内容左边的坐标
     */
    @Override
    public int getContentLeft() {
        // For multi-line text, the line with the most characters is measured, which need not be
        // the widest in pixels. Example: left 100, view width 200, text width 60 gives 100 + 100 -
        // 30 = 170.
        String x = "";
        Rect rect = new Rect();
        if (getText().toString().contains("\n")) {
            for (String s : getText().toString().split("\\n")) {
                if (s.length() > x.length()) {
                    x = s;
                }
            }
        } else {
            x = getText().toString();
        }

        getPaint().getTextBounds(x, 0, x.length(), rect);
        int width = rect.width();
        return getLeft() + getWidth() / 2 - width / 2;
    }

    /**
     * 获取内容的Top
     */
    @Override
    public int getContentTop() {
        // Height comes from font metrics (top to bottom), not from the actual glyphs. Example:
        // view height 48, metrics height 20 gives 24 - 10 = 14.
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float height = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - height / 2);
    }

    /**
     * 获取Content Right
     */
    @Override
    public int getContentRight() {

        // Same line choice as getContentLeft; with left 100, width 200 and text width 60 the
        // result is 100 + 100 + 30 = 230.
        String x = "";
        Rect rect = new Rect();
        if (getText().toString().contains("\n")) {

            for (String s : getText().toString().split("\\n")) {
                if (s.length() > x.length()) {
                    x = s;
                }
            }

        } else {
            x = getText().toString();
        }

        getPaint().getTextBounds(x, 0, x.length(), rect);
        int width = rect.width();
        return getLeft() + getWidth() / 2 + width / 2;
    }

    /**
     * 获取Content Bottom
     */
    @Override
    public int getContentBottom() {
        // With view height 48 and metrics height 20 the result is 24 + 10 = 34, the mirror of
        // getContentTop.
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float height = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + height / 2);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    /**
     * Only sets the flag; the bold face is applied at the next onSelected.
     */
    public void setSelectedTextStyle() {
        mIsBold = true;
    }

    /**
     * Only sets the flag; the bold face is applied at the next onDeselected.
     */
    public void setNormalTestStyle() {
        mNormalIsBold = true;
    }

    public void setNormalTextSize(float textSize) {
        this.mNormalTextSize = textSize;
    }

    public void setSelectedTextSize(float textSize) {
        this.mSelectedTextSize = textSize;
    }
}
