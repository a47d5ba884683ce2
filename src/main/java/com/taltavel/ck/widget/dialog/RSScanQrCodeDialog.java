/*
 * Bottom dialog for a QR-code binding step with three outcomes, cancel, complete and again, each
 * reported to an optional listener.
 */
package com.taltavel.ck.widget.dialog;

import android.view.View;

import com.elnovo.yixiaozu.R;
import com.taltavel.ck.base.dialog.RSBaseBottomDialogFragment;

public class RSScanQrCodeDialog extends RSBaseBottomDialogFragment {

    public interface OnScanQrCodeDialogListener {
        void onComplete();
        void onCancel();
        void onAgain();
    }

    public OnScanQrCodeDialogListener mOnScanQrCodeDialogListener;
    public void setOnScanQrCodeDialogListener(OnScanQrCodeDialogListener mOnScanQrCodeDialogListener) {
        this.mOnScanQrCodeDialogListener = mOnScanQrCodeDialogListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.rs_qrcode_dialog;
    }

    @Override
    public void initView(View view) {
        // Here onCancel is called before dismiss, whereas the other two buttons dismiss first and
        // then call back.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if(mOnScanQrCodeDialogListener != null) {
                mOnScanQrCodeDialogListener.onCancel();
            }
            dismiss();
        });

        view.findViewById(R.id.ll_bind).setOnClickListener(v -> {
            dismiss();
            if(mOnScanQrCodeDialogListener != null) {
                mOnScanQrCodeDialogListener.onComplete();
            }
        });

        view.findViewById(R.id.ll_refresh).setOnClickListener(v -> {
            dismiss();
            if(mOnScanQrCodeDialogListener != null) {
                mOnScanQrCodeDialogListener.onAgain();
            }
        });
    }

    @Override
    public void initData() {

    }

}
