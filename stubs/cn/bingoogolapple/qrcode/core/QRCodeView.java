/*
 * Stand-in for BGAQRCode, which no registry serves: the scanning view. The camera is a device, so
 * this stand-in has none: startCamera() opens no preview and no frames come to be recognised; it
 * reports onScanQRCodeOpenCameraError where a real camera would fail to open (no camera on the
 * device, or no camera permission). Decoding a picture (decodeQRCode) is real.
 */
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        /** The text found, or null when a picture held no code. */
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected final ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mCameraOpen;
    private boolean mSpotting;
    private boolean mFlashlight;
    private volatile boolean mDestroyed;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Square box for QR codes; the box of this stand-in is always square. */
    public void changeToScanQRCodeStyle() {
        mScanBoxView.setShowBox(true);
    }

    /** Opens the back camera's preview; fails as a real camera would when there is none or no permission. */
    public void startCamera() {
        if (mCameraOpen) {
            return;
        }
        Context context = getContext();
        boolean hasCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        boolean allowed = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!hasCamera || !allowed) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        mCameraOpen = true;
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        closeFlashlight();
        mCameraOpen = false;
    }

    /** Shows the box and starts recognising the preview's frames (none come without a camera). */
    public void startSpotAndShowRect() {
        mScanBoxView.setShowBox(true);
        mSpotting = mCameraOpen;
    }

    public void stopSpotAndHiddenRect() {
        mSpotting = false;
        mScanBoxView.setShowBox(false);
    }

    public boolean isSpotting() {
        return mSpotting;
    }

    /**
     * Only sets a flag, and only while the camera counts as open; unlike the library, which turns
     * on the camera's flash, no light is switched on.
     */
    public void openFlashlight() {
        mFlashlight = mCameraOpen;
    }

    public void closeFlashlight() {
        mFlashlight = false;
    }

    public boolean isFlashlightOn() {
        return mFlashlight;
    }

    public void onDestroy() {
        stopCamera();
        mDestroyed = true;
        mDelegate = null;
    }

    /** Reads a code from a picture file off the main thread; the delegate gets the text, or null. */
    public void decodeQRCode(final String picturePath) {
        new Thread(() -> {
            final String result = processPicture(picturePath);
            mHandler.post(() -> {
                if (!mDestroyed && mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            });
        }, "QRCodeView-decode").start();
    }

    /** The text of the code in the picture, or null. */
    protected abstract String processPicture(String picturePath);
}
