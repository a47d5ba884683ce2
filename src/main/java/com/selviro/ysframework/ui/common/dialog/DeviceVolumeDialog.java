/*
 * Shows a dialog with buttons that step a connected device's volume down or up over BLE, and shows
 * the current level as one of four icons. Clicking a step button only sends a command through the
 * BleUtils singleton. The icon and button states change only when the caller passes the device's
 * reported level to updateVolume. Confirm and cancel clicks close the dialog and are passed on to
 * an OnListener.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.graphics.drawable.VectorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppConstant;
import com.selviro.ysframework.other.BleUtils;

public final class DeviceVolumeDialog {

    public static final class Builder extends CommonDialog.Builder<Builder> {

        private OnListener mListener;

        private final ImageView iv_reduce;
        private final ImageView iv_increase;
        private final ImageView iv_volume;

        public Builder(Context context) {
            super(context);

            setCustomView(R.layout.device_volume_dialog);

            iv_reduce = findViewById(R.id.iv_reduce);
            iv_increase = findViewById(R.id.iv_increase);
            iv_volume = findViewById(R.id.iv_volume);

            // This sends the command and changes nothing on screen, so the dialog stays at the old
            // level until updateVolume is called.
            iv_reduce.setOnClickListener(v -> {
                BleUtils.getInstance().sendCommand(AppConstant.Command.VOLUME_REDUCE);
            });

            iv_increase.setOnClickListener(v -> {
                BleUtils.getInstance().sendCommand(AppConstant.Command.VOLUME_ADD);
            });
        }

        /**
         * Levels 0, 1 and 2 get their own icons, and any other value gets the level-3 icon. For
         * example, 3 shows the full icon, disables increase and leaves reduce enabled, and -1 also
         * shows the full icon but disables reduce.
         */
        public void updateVolume(int volume) {
            iv_volume.setImageResource(volume == 0 ? R.mipmap.ic_setting_device_volume_0 :
                    (volume == 1 ? R.mipmap.ic_setting_device_volume_1 :
                            (volume == 2 ? R.mipmap.ic_setting_device_volume_2 : R.mipmap.ic_setting_device_volume_3)));
            iv_reduce.setEnabled(volume > 0);
            iv_increase.setEnabled(volume < 3);

            ((VectorDrawable) iv_reduce.getDrawable()).setTint(ContextCompat.getColor(getContext(), iv_reduce.isEnabled() ? R.color.icon_svg_color : R.color.icon_svg_disenable_color));
            ((VectorDrawable) iv_increase.getDrawable()).setTint(ContextCompat.getColor(getContext(), iv_increase.isEnabled() ? R.color.icon_svg_color : R.color.icon_svg_disenable_color));
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // The parent class handles this click first. Here, confirm and cancel each close the
            // dialog before the listener is told.
            super.onClick(view);

            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        /**
         * The default does nothing, so a listener only has to handle confirm.
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
