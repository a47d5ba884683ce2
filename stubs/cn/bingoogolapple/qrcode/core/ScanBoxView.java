/*
 * Stand-in for BGAQRCode, which no registry serves: the scan box drawn over the preview (a square
 * with corner marks, the area around it dimmed) with a tip text under it.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public class ScanBoxView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBox = new Rect();
    private String mTipText = "将二维码放入框内，即可自动扫描";
    private boolean mShowBox = true;

    public ScanBoxView(Context context) {
        super(context);
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText;
        invalidate();
    }

    void setShowBox(boolean show) {
        mShowBox = show;
        invalidate();
    }

    /** The box: a centred square of 60% of the narrower side. */
    public Rect getBox() {
        // Unlike the library's scan box, whose size and top offset come from its qrcv_ layout
        // attributes, this one takes no size settings: the box is worked out again from the
        // current view size on every call.
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        mBox.set(left, top, left + side, top + side);
        return mBox;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowBox || getWidth() == 0) {
            return;
        }
        Rect box = getBox();
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x33000000);
        canvas.drawRect(0, 0, getWidth(), box.top, mPaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, mPaint);
        canvas.drawRect(box.right, box.top, getWidth(), box.bottom, mPaint);
        canvas.drawRect(0, box.bottom, getWidth(), getHeight(), mPaint);

        float corner = 20 * density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(Color.WHITE);
        canvas.drawLine(box.left, box.top, box.left + corner, box.top, mPaint);
        canvas.drawLine(box.left, box.top, box.left, box.top + corner, mPaint);
        canvas.drawLine(box.right, box.top, box.right - corner, box.top, mPaint);
        canvas.drawLine(box.right, box.top, box.right, box.top + corner, mPaint);
        canvas.drawLine(box.left, box.bottom, box.left + corner, box.bottom, mPaint);
        canvas.drawLine(box.left, box.bottom, box.left, box.bottom - corner, mPaint);
        canvas.drawLine(box.right, box.bottom, box.right - corner, box.bottom, mPaint);
        canvas.drawLine(box.right, box.bottom, box.right, box.bottom - corner, mPaint);

        if (mTipText != null && !mTipText.isEmpty()) {
            mTipPaint.setColor(Color.WHITE);
            mTipPaint.setTextSize(14 * density);
            StaticLayout layout = StaticLayout.Builder.obtain(mTipText, 0, mTipText.length(), mTipPaint, getWidth())
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(0, box.bottom + 12 * density);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
