/*
 * Scans a QR code with the camera or decodes one from a picked photo, then sends the decoded text,
 * the user token and the device model held by RSBleUtils to bindConsumer. launch makes sure camera
 * permission is granted, asking first, and only then starts this screen for a result. The camera
 * runs from onStart to onStop. Each camera hit vibrates, stores the text in mScanResult and opens
 * a dialog whose confirm action binds it. A photo picked from the gallery activity is decoded on a
 * worker thread and bound straight away. A failed bind restarts scanning, and a successful one
 * finishes the activity.
 */
package com.taltavel.ck.ui.consumable;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.utils.LogUtils;
import com.elnovo.yixiaozu.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.taltavel.ck.app.RSAppActivity;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.RSBleUtils;
import com.taltavel.ck.utils.other.RSDialogUtils;
import com.taltavel.ck.widget.dialog.RSScanQrCodeDialog;
import com.taltavel.common.model.Photo;
import com.taltavel.common.ui.XMImagePickActivity;
import com.taltavel.model.BaseResponse;
import com.taltavel.net.MineApiProvider;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Implementing QRCodeView.Delegate lets the scan view deliver results, brightness changes and
 * camera errors to this activity once initData registers it.
 */
public class RSQrcodeScanActivity extends RSAppActivity implements QRCodeView.Delegate {

    private ZXingView mScanView;
    private ImageView mScanFlashlight;
    /**
     * Set by both the camera path and the photo path before bindResult reads it, so bindResult
     * always sends the most recently decoded text.
     */
    private String mScanResult;

    private static final int REQUEST_CODE_SINGLE = 1001;

    /**
     * If permission is missing, the confirm dialog's callback takes over and this method returns
     * without starting anything. The caller's requestCode is passed through unchanged, so the
     * caller's own onActivityResult gets the result.
     */
    public static void launch(Activity activity, int requestCode) {
        String[] permissions = {Manifest.permission.CAMERA};
        if (!XXPermissions.isGranted(activity, permissions)) {
            RSDialogUtils.showConfirm(activity, "扫码需要获取相机权限", (dialog) -> requestPermissions(activity, requestCode));
            return;
        } else {
            activity.startActivityForResult(new Intent(activity, RSQrcodeScanActivity.class), requestCode);
        }
    }

    /**
     * The screen starts only when every requested permission is granted. On a permanent denial the
     * denied list goes to startPermissionActivity, and an ordinary denial does nothing.
     */
    private static void requestPermissions(Activity activity, int requestCode) {
        String[] permissions = {Manifest.permission.CAMERA};
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean all) {
                        if (all) {
                            Intent intent = new Intent(activity, RSQrcodeScanActivity.class);
                            activity.startActivityForResult(intent, requestCode);
                        }
                    }

                    @Override
                    public void onDenied(List<String> list, boolean never) {
                        if (never) {
                            XXPermissions.startPermissionActivity(activity, list);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rs_qrcode_scan_activity;
    }

    @Override
    protected void initView() {
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));
        findViewById(R.id.tv_setting).setOnClickListener(v -> onRightClick());
        mScanView = (ZXingView) findViewById(R.id.rs_zxingview);
        mScanFlashlight = (ImageView) findViewById(R.id.scan_flashlight);
        // 设置好扫描二维码的界面
        mScanView.changeToScanQRCodeStyle();
        // 条码类型：二维码
        mScanView.setType(BarcodeType.TWO_DIMENSION, null);

    }


    @Override
    protected void initData() {
        mScanView.setDelegate(this);

        // The icon's selected state follows the flashlight: unselected opens it and marks it
        // selected, selected closes it and clears the mark.
        mScanFlashlight.setOnClickListener(v -> {
            if (!mScanFlashlight.isSelected()) {
                mScanView.openFlashlight();
                mScanFlashlight.setSelected(true);
            } else {
                mScanView.closeFlashlight();
                mScanFlashlight.setSelected(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Preview starts first and recognition second. Because onStop stops the camera, coming
        // back from the photo picker or from the background restarts both here.
        mScanView.startCamera();
        mScanView.startSpotAndShowRect();
    }

    public void onRightClick() {
        XMImagePickActivity.startForSingleSelect(this, REQUEST_CODE_SINGLE);
    }

    @Override
    protected void onStop() {
        mScanView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scan view's resources before the activity itself is torn down.
        mScanView.onDestroy();
        super.onDestroy();
    }

    boolean isSelected = false;

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtils.e("onScanQRCodeSuccess:" + result);

        // An empty result is ignored apart from an optional toast, and recognition restarts so the
        // user can keep scanning.
        if (TextUtils.isEmpty(result)) {
            if (isSelected) {
                isSelected = false;
                Toast.makeText(RSQrcodeScanActivity.this, "扫描失败", Toast.LENGTH_SHORT).show();
            }
            mScanView.startSpotAndShowRect();
            return;
        }
        // Recognition is not restarted here. In this class only onStart and reloadScan restart it,
        // so scanning resumes after the dialog's again action or a failed bind.
        vibrate();
        mScanResult = result;
        showResultDialog(result);
    }

    private void showResultDialog(String result) {
        RSScanQrCodeDialog dialog = new RSScanQrCodeDialog();
        dialog.setOnScanQrCodeDialogListener(new RSScanQrCodeDialog.OnScanQrCodeDialogListener() {
            @Override
            public void onComplete() {
                bindResult();
            }

            @Override
            public void onAgain() {
                reloadScan();
            }

            @Override
            public void onCancel() {

            }
        });
        // The fragment manager shows the dialog under the tag "scan".
        dialog.show(getSupportFragmentManager(), "scan");
    }

    private void bindResult() {
        // The BLE helper's device model is sent as the third bindConsumer argument, next to the
        // token and mScanResult.
        String address = RSBleUtils.getInstance().mDeviceModel;
        // Completion does nothing. An error shows a message and restarts scanning.
        MineApiProvider.getInstance().bindConsumer(Application.userToken(), mScanResult, address, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(RSQrcodeScanActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                reloadScan();
            }

            @Override
            public void onNext(BaseResponse response) {
                // A success flag closes the screen after a toast. Otherwise the server's msg is
                // shown and scanning restarts.
                if (response.isSuccess()) {
                    Toast.makeText(RSQrcodeScanActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(RSQrcodeScanActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    reloadScan();
                }
            }
        });
    }

    private void reloadScan() {
        mScanView.startCamera();
        mScanView.startSpotAndShowRect();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The dark hint is appended only once. For example, a tip "A" becomes "A" plus the hint,
        // and going bright again cuts the text back to "A".
        String tipText = mScanView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mScanView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Everything from the hint's first occurrence onward is dropped, including any
                // text that was added after the hint.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mScanView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera failure is only logged, and the user sees nothing.
        LogUtils.e("打开相机失败");
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Buzzes for 200 milliseconds to confirm a camera hit.
        vibrator.vibrate(200);
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent baseMessageEvent) {

    }

    /**
     * Replaced as a whole by each accepted picker result, never appended to.
     */
    private ArrayList<Photo> selectedPhotos = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Any OK result with a non-empty "selected_photos" list
        // is decoded.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Photo> photos = data.getParcelableArrayListExtra("selected_photos");
            if (photos != null && !photos.isEmpty()) {
                // 保存选中的照片
                selectedPhotos = photos;
                displaySelectedPhotos();
            }
        }
    }

    private void displaySelectedPhotos() {
        // 解析二维码
        if (selectedPhotos.size() > 0) {
            // Only the first photo is decoded, even when several came back.
            parseQRCodes(selectedPhotos.get(0));
        }
    }

    private void parseQRCodes(Photo photo) {
        // 避免阻塞主线程
        new Thread(() -> {
            // 解析二维码
            String result = QRCodeDecoder.syncDecodeQRCode(photo.getPath());
            runOnUiThread(() -> {
                // A photo result is bound directly, with no vibration and no confirm dialog. A
                // null result only shows a toast, and camera scanning carries on through onStart.
                if (result != null) {
                    LogUtils.e("解析结果:" + result);
                    mScanResult = result;
                    bindResult();
                } else {
                    LogUtils.e("未检测到二维码");
                    Toast.makeText(this, "未检测到二维码", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

}
