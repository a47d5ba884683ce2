/*
 * Encodes a bitmap as PNG bytes in memory, optionally recycling it afterwards.
 */
package com.taltavel.app.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap encoding for the WeChat share requests.
 */
public class WUtil {

    /**
     * The bitmap as PNG bytes; with needRecycle the bitmap is recycled afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress, which needs the pixels. The bitmap cannot be
        // drawn after this.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
