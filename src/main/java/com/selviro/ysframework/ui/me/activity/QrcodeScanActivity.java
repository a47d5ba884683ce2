/*
 * Reads a QR code either from the live camera or from an image the user picks, and returns the
 * decoded text to the caller as a RESULT_OK intent under the "data" extra. launch makes sure the
 * camera permission is held before starting the screen for a result. Both sources report through
 * the ZXingView delegate callback onScanQRCodeSuccess. isSelected marks a decode that came from a
 * picked image, so that only an empty image result shows a "not found" tip. Preview follows
 * onStart and onStop, and the scan view is released in onDestroy.
 */
package com.selviro.ysframework.ui.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.blankj.utilcode.util.LogUtils;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.ui.common.activity.ImageSelectActivity;

import java.io.File;
import java.util.List;

/**
 * 扫描二维码
 */
public class QrcodeScanActivity extends AppActivity implements QRCodeView.Delegate {

    private ImageView mScanFlashlight;

    private ZXingView mScanView;

    /**
     * Set just before a picked image is decoded and cleared when that decode comes back empty; a
     * successful decode finishes the activity, so it needs no reset then.
     */
    private boolean isSelected = false;

    /**
     * With permission already granted it starts the scanner directly. Otherwise it first shows a
     * confirm dialog, then the system request. The scanner opens only if the grant succeeds; a
     * denial leaves the caller with no result and no further message.
     */
    public static void launch(Activity activity, int requestCode) {

        if (!XXPermissions.isGranted(activity, Permission.CAMERA)) {
            // 是否已经授权
            DialogUtils.showConfirm(activity, "扫码需要获取相机权限", dialog -> {
                // 申请相机权限
                XXPermissions.with(activity)
                        .permission(Permission.CAMERA)
                        .request((permissions, all) -> {
                            // all is true only when every requested permission was granted, and
                            // CAMERA is the only one requested.
                            if (all) {
                                activity.startActivityForResult(new Intent(activity, QrcodeScanActivity.class), requestCode);
                            }
                        }) ;
            });
            return;
        }

        activity.startActivityForResult(new Intent(activity, QrcodeScanActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_scan;
    }

    @Override
    protected void initView() {
        //获取控件
        mScanView = findViewById(R.id.zxingview);
        mScanFlashlight = findViewById(R.id.scan_flashlight);

        //设置扫描样式
        mScanView.changeToScanQRCodeStyle();
        //指定要扫码编码格式
        mScanView.setType(BarcodeType.TWO_DIMENSION, null);
    }

    @Override
    protected void initData() {
        mScanView.setDelegate(this);

        //开启关闭闪光灯
        mScanFlashlight.setOnClickListener(v -> {
            // The icon's selected state doubles as the flashlight state, so it must flip together
            // with each open or close call or the two will drift apart.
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
        mScanView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        // Recognition is restarted on every onStart, so scanning resumes after returning from the
        // image picker or from the background.
        mScanView.startSpotAndShowRect();
    }

    @Override
    public void onRightClick(View view) {
        //打开选取图片
        ImageSelectActivity.start(this, 1, new ImageSelectActivity.OnPhotoSelectListener() {
            @Override
            public void onSelected(List<String> data) {
                // The picker is opened with a limit of 1, so only the first path is read; the
                // existence check gives a toast instead of a failed decode.
                File file = new File(data.get(0));
                if (!file.exists()) {
                    toast("图片不存在");
                    return;
                }
                // Must be set before decodeQRCode, because the result arrives in the shared
                // onScanQRCodeSuccess callback, which uses this flag to tell an image result from
                // a camera result.
                isSelected = true;
                mScanView.decodeQRCode(file.getAbsolutePath());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onStop() {
        mScanView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mScanView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    //扫码结果返回
    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtils.d("扫码", "扫描结果：" + result);

        // An empty result only shows the tip when it came from a picked image; in both cases
        // recognition is restarted so the camera keeps scanning.
        if (TextUtils.isEmpty(result)) {
            if (isSelected) {
                isSelected = false;
                DialogUtils.showTip(mContext, R.string.qrcode_not_found);
            }
            mScanView.startSpotAndShowRect(); // 显示扫描框，并开始识别
            return;
        }

        // Any non-empty text ends the screen: short vibration, result intent, finish.
        vibrate();
        setResult(RESULT_OK, new Intent().putExtra("data", result));
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态
        String tipText = mScanView.getScanBoxView().getTipText();
        // The hint is appended at most once and removed by cutting the tip at its first
        // occurrence. For example, a tip "X" becomes "X" plus the hint while dark and goes back to
        // "X" once bright.
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mScanView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mScanView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The failure is only logged, and the screen stays open without a message.
        LogUtils.e("扫码", "打开相机出错");
    }

    /*手机震动*/
    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        // The argument is a duration in milliseconds.
        vibrator.vibrate(200);
    }
}
