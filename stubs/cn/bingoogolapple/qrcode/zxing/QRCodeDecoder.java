/*
 * Stand-in for BGAQRCode, which no registry serves: reads a code from a picture with the ZXing
 * core library (com.google.zxing:core).
 */
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QRCodeDecoder {

    /** Pictures are read at most this many pixels on a side; plenty for a code. */
    private static final int MAX_SIDE = 1024;

    static final Map<DecodeHintType, Object> ALL_HINTS = hints(null);

    private QRCodeDecoder() {
    }

    /** The text of the code in the picture file, or null when there is none (or no picture). */
    public static String syncDecodeQRCode(String picturePath) {
        return syncDecodeQRCode(picturePath, ALL_HINTS);
    }

    static String syncDecodeQRCode(String picturePath, Map<DecodeHintType, Object> hints) {
        Bitmap bitmap = decodeAbleBitmap(picturePath);
        if (bitmap == null) {
            return null;
        }
        try {
            return syncDecodeQRCode(bitmap, hints);
        } finally {
            bitmap.recycle();
        }
    }

    public static String syncDecodeQRCode(Bitmap bitmap) {
        return syncDecodeQRCode(bitmap, ALL_HINTS);
    }

    static String syncDecodeQRCode(Bitmap bitmap, Map<DecodeHintType, Object> hints) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception first) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (Exception second) {
                return null;
            } finally {
                reader.reset();
            }
        }
        return result == null ? null : result.getText();
    }

    private static Bitmap decodeAbleBitmap(String picturePath) {
        if (picturePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(picturePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(picturePath, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** Decoding hints for these formats (null: every format the reader knows). */
    static Map<DecodeHintType, Object> hints(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, new ArrayList<>(formats));
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        return hints;
    }
}
