/*
 * Stand-in for BGAQRCode, which no registry serves: the scanning view that decodes with ZXing
 * (see QRCodeView for what the camera does here).
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Arrays;
import java.util.Map;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    private Map<DecodeHintType, Object> mHints = QRCodeDecoder.ALL_HINTS;

    public ZXingView(Context context) {
        super(context);
    }

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The kinds of code to look for; CUSTOM takes the given hints as they are. */
    public void setType(BarcodeType type, Map<DecodeHintType, Object> hints) {
        if (type == BarcodeType.CUSTOM && hints != null) {
            mHints = hints;
        } else if (type == BarcodeType.TWO_DIMENSION) {
            mHints = QRCodeDecoder.hints(Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.AZTEC, BarcodeFormat.PDF_417));
        } else {
            mHints = QRCodeDecoder.ALL_HINTS;
        }
    }

    @Override
    protected String processPicture(String picturePath) {
        return QRCodeDecoder.syncDecodeQRCode(picturePath, mHints);
    }
}
