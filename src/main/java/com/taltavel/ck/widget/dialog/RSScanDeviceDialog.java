/*
 * Bottom-anchored DialogFragment that hosts RSBluetoothSearchView. It clears old results when its
 * view is created and starts the search once the view is ready. Found devices arrive through
 * onMessageEvent, and the search is stopped when the view is destroyed. Closing comes from the
 * close icon, from the search view's cancel row, or from disconnecting a device.
 */
package com.taltavel.ck.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.elnovo.yixiaozu.R;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.RSDeviceInfo;

public class RSScanDeviceDialog extends DialogFragment {
    /**
     * Both flags are only read in onViewCreated and onStart, so the setters take effect only if
     * called before the dialog is shown.
     */
    private boolean canceledOnTouchOutside = true;
    private boolean showCloseButton = true;

    private OnDeviceSelectedListener listener;

    private RSBluetoothSearchView searchView;

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(String deviceName, String deviceAddress);
        void onCancel();
        void onRetry();
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bluetooth_search, container, false);
        searchView = view.findViewById(R.id.bluetooth_search_view);
        // The device list lives in the search view, not in this dialog, so it is emptied here so
        // that results do not carry over.
        searchView.deviceDatas.clear();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only onCancel acts, by dismissing. The search view calls it from its cancel row and
        // after a disconnect.
        searchView.setOnDeviceViewListener(new RSBluetoothSearchView.OnDeviceViewListener() {
            @Override
            public void onDeviceViewSelected(String deviceName, String deviceAddress) {
            }

            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onRetry() {
            }
        });

        // 设置初始图标
        searchView.setSearchIcon(getResources().getDrawable(R.drawable.icon_refresh_ble));

        // 查找并设置关闭按钮
        View closeButton = view.findViewById(R.id.iv_close);
        // The close icon is optional in the layout. When present it stops the search before
        // dismissing.
        if (closeButton != null) {
            closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
            closeButton.setOnClickListener(v -> {
                searchView.stopSearch();
                dismiss();
            });
        }

        // 开始搜索
        searchView.startSearch();
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // 设置背景为透明
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // 设置宽度为屏幕宽度
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // 设置位置在底部
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // This is applied here rather than at creation, so the value set before showing is the
            // one used.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchView != null) {
            // Stopping here ends the scan, the animation and the pending timeout check together
            // with the view.
            searchView.stopSearch();
        }
    }

    public void onMessageEvent(RSMessageEvent event) {
        switch (event.type) {
            // Events of this type carry an RSDeviceInfo in data. addDevice ignores repeats of a
            // MAC already listed.
            case 71007:
                RSDeviceInfo device = (RSDeviceInfo) event.data;
                searchView.addDevice(device);
                break;
        }
    }
}
