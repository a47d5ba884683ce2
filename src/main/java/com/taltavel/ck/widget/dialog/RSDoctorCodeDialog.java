/*
 * Bottom dialog showing a QR code. The close icon dismisses it, and the bind row first exports the
 * QR image and then dismisses.
 */
package com.taltavel.ck.widget.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.elnovo.yixiaozu.R;
import com.elnovo.yixiaozu.ShareUtils;
import com.taltavel.checkutils.SimpleUtils;
import com.taltavel.ck.base.dialog.RSBaseBottomDialogFragment;

public class RSDoctorCodeDialog extends RSBaseBottomDialogFragment {
    @Override
    public int getLayoutId() {
        return R.layout.rs_doctor_dialog;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });

        view.findViewById(R.id.ll_bind).setOnClickListener(v -> {
            saveImage();
            dismiss();
        });
    }

    @Override
    public void initData() {

    }

    public void saveImage() {
        // Reads the QR view through getView(), so this only works while the fragment's view
        // exists, as it does during the click.
        View view = getView().findViewById(R.id.iv_qr_code);
        Bitmap b = SimpleUtils.getCacheBitmapFromView(view);
        // On the path where both ShareUtils checks pass, the bitmap goes to
        // ShareUtils.sendImageToWeiXinOs11. Otherwise it is saved to the gallery with a timestamp
        // filename, and a toast reports whether the save worked.
        if (ShareUtils.checkAndroidNotBelowN() && !ShareUtils.checkToastWeixinApp(getContext(), false)) {
            ShareUtils.sendImageToWeiXinOs11(getContext(), b, 0);
        } else {
            boolean ishas = SimpleUtils.saveImageToGallery(getContext(), b, System.currentTimeMillis() + ".jpg");
            if (ishas) {
                Toast.makeText(getContext(), "已保存至系统相册", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
