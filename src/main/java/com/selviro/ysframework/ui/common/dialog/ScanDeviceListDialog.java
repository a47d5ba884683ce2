/*
 * Lists nearby devices found by the BleUtils singleton and connects the one the user taps. Each
 * time the dialog is shown it clears the list and starts a scan. The owner forwards BleUtils
 * events to onMessageEvent, which appends found devices, switches the progress and status views
 * and refreshes row states. Each row reads its connected or connecting label from BleUtils when it
 * is bound, so a full refresh is all a state change needs. A finished connection dismisses the
 * dialog, and dismissing stops any scan still running.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppAdapter;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.event.MessageEvent;

import java.util.ArrayList;

/**
 *    desc   : 扫描设备列表：scans when shown, lists every device BleUtils finds and connects the
 *             tapped one. The events of BleUtils reach it through {@link Builder#onMessageEvent}.
 */
public final class ScanDeviceListDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseDialog.OnShowListener, BaseDialog.OnDismissListener {

        private final ProgressBar mProgressView;
        private final TextView mStatusView;
        private final TextView mRescanView;
        private final TextView mCloseView;
        /**
         * Its list is the one startScan clears and onMessageEvent appends to; position i in it is
         * row i on screen.
         */
        private final DeviceAdapter mAdapter;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.scan_device_list_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);

            mProgressView = findViewById(R.id.pb_scan_progress);
            mStatusView = findViewById(R.id.tv_scan_status);
            mRescanView = findViewById(R.id.tv_scan_rescan);
            mCloseView = findViewById(R.id.tv_scan_close);
            RecyclerView recyclerView = findViewById(R.id.rv_scan_list);

            mAdapter = new DeviceAdapter(activity);
            // Starts with an empty mutable list, so getData().clear() and add() work before the
            // first scan.
            mAdapter.setData(new ArrayList<>());
            // The item at the tapped position is passed to connect.
            mAdapter.setOnItemClickListener((view, itemView, position) -> connect(mAdapter.getItem(position)));
            recyclerView.setAdapter(mAdapter);

            setOnClickListener(mRescanView, mCloseView);
            addOnShowListener(this);
            addOnDismissListener(this);
        }

        /**
         * {@link BaseDialog.OnShowListener}: every showing starts a fresh scan
         */
        @Override
        public void onShow(BaseDialog dialog) {
            startScan();
        }

        /**
         * {@link BaseDialog.OnDismissListener}: a scan still running is stopped with the dialog
         */
        @Override
        public void onDismiss(BaseDialog dialog) {
            // Guarded so that stopScan is called only while a scan is running.
            if (BleUtils.getInstance().isScanIng()) {
                BleUtils.getInstance().stopScan();
            }
        }

        private void startScan() {
            // Clearing first keeps devices from an earlier scan out of the new list.
            mAdapter.getData().clear();
            // The device already connected stays on top of the list.
            DeviceInfo connected = BleUtils.getInstance().getDeviceInfo();
            if (connected != null && BleUtils.getInstance().isConnected()) {
                mAdapter.getData().add(connected);
            }
            // Redraws the emptied list before any scan results arrive.
            mAdapter.notifyDataSetChanged();
            BleUtils.getInstance().startScan();
        }

        private void connect(DeviceInfo device) {
            // Tapping the device that is already connected just closes the dialog.
            if (BleUtils.getInstance().isConnected(device.getMac())) {
                dismiss();
                return;
            }
            // While any connection is in progress, further taps are ignored, so only one connect
            // runs at a time.
            if (BleUtils.getInstance().isConnecting()) {
                return;
            }
            BleUtils.getInstance().connect(device.getMac());
        }

        /**
         * The BleUtils events: 1006 scan started, 1007 device found, 1008 scan finished,
         * 1001 connecting, 1003 connected, 1004 connecting failed, 1005 disconnected.
         */
        public void onMessageEvent(MessageEvent event) {
            switch (event.type) {
                case 1006:
                    mProgressView.setVisibility(View.VISIBLE);
                    mStatusView.setVisibility(View.VISIBLE);
                    mStatusView.setText(R.string.scan_device_scanning);
                    break;
                case 1007: {
                    // event.data is cast without a check, so data of another type would throw
                    // ClassCastException.
                    DeviceInfo device = (DeviceInfo) event.data;
                    // Duplicates are matched by MAC. The connected device added by startScan is
                    // therefore not listed twice, and a device reported again leaves the list
                    // unchanged. The return also skips the status update.
                    for (DeviceInfo info : mAdapter.getData()) {
                        if (info.getMac().equals(device.getMac())) {
                            return;
                        }
                    }
                    mAdapter.getData().add(device);
                    // Only the new last row is inserted: with 3 rows, the add makes the count 4
                    // and position 3 is announced.
                    mAdapter.notifyItemInserted(mAdapter.getCount() - 1);
                    // Hides the "scanning" status once the first device appears.
                    mStatusView.setVisibility(View.GONE);
                    break;
                }
                case 1008:
                    // INVISIBLE keeps the bar's space, so the views around it don't shift.
                    mProgressView.setVisibility(View.INVISIBLE);
                    // The "none" message appears only when the scan found nothing and no connected
                    // device was placed in the list.
                    if (mAdapter.getCount() == 0) {
                        mStatusView.setVisibility(View.VISIBLE);
                        mStatusView.setText(R.string.scan_device_none);
                    }
                    break;
                case 1001:
                case 1005:
                    // A full refresh lets every row read its state from BleUtils again.
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1004:
                    mAdapter.notifyDataSetChanged();
                    ToastUtils.show(R.string.scan_device_connect_fail);
                    break;
                case 1003:
                    mAdapter.notifyDataSetChanged();
                    // A successful connection closes the dialog; onDismiss then stops any scan
                    // still running.
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view == mRescanView) {
                // A running scan is stopped before startScan begins the next one.
                if (BleUtils.getInstance().isScanIng()) {
                    BleUtils.getInstance().stopScan();
                }
                startScan();
            } else if (view == mCloseView) {
                dismiss();
            }
        }
    }

    private static final class DeviceAdapter extends AppAdapter<DeviceInfo> {

        private DeviceAdapter(Activity activity) {
            super(activity);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final TextView mNameView;
            private final TextView mMacView;
            private final TextView mStateView;

            ViewHolder() {
                super(R.layout.scan_device_item);
                mNameView = findViewById(R.id.tv_device_name);
                mMacView = findViewById(R.id.tv_device_mac);
                mStateView = findViewById(R.id.tv_device_state);
            }

            @Override
            public void onBindView(int position) {
                DeviceInfo device = getItem(position);
                mNameView.setText(device.getName());
                mMacView.setText(device.getMac());
                // Connected takes precedence over connecting. Rows in neither state get empty
                // text, which also clears a label left behind by a recycled holder.
                if (BleUtils.getInstance().isConnected(device.getMac())) {
                    mStateView.setText(R.string.device_connected);
                } else if (BleUtils.getInstance().isConnecting(device.getMac())) {
                    mStateView.setText(R.string.scan_device_connecting);
                } else {
                    mStateView.setText("");
                }
            }
        }
    }
}
