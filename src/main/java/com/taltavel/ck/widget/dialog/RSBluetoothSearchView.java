/*
 * Shows a Bluetooth device search panel: a ripple animation while scanning, a horizontal snapping
 * list of found devices, and an empty-state message if nothing arrives within the timeout.
 * startSearch starts the animation, shows any already connected device, starts the RSBleUtils scan
 * and posts a timeout check. addDevice moves the view from the waiting state to the device list.
 * reset and stopSearch undo this, and the retry button chains reset then startSearch. Connection
 * actions on each row go to RSBleUtils, and cancel or disconnect is reported through
 * OnDeviceViewListener.
 */
package com.taltavel.ck.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltavel.ck.utils.other.RSBleUtils;
import com.taltavel.ck.utils.other.RSDeviceInfo;

import java.util.ArrayList;

/**
 * @description 蓝牙搜索视图
 */
public class RSBluetoothSearchView extends FrameLayout {
    /**
     * Milliseconds between startSearch and the run of checkSearchTimeout.
     */
    private static final long SEARCH_TIMEOUT = 10000; // 搜索超时时间，10秒

    private RSWaterView waterView;
    private TextView statusText;
    private RecyclerView deviceListContainer;
    private LinearLayout emptyStateContainer;
    private TextView emptyStateText;
    private LinearLayout ll_btn_action;
    private LinearLayout ll_show_desc;

    private View contentView;
    private OnDeviceViewListener mOnDeviceViewListener;
    private RSDeviceAdapter deviceAdapter;
    /**
     * The same list object backs the adapter, so any change to it needs a notifyDataSetChanged.
     * RSScanDeviceDialog clears it directly from outside.
     */
    public ArrayList<RSDeviceInfo> deviceDatas = new ArrayList<>();
    private long searchStartTime;
    // 同一个实例用于投递和移除超时检查
    private final Runnable searchTimeoutRunnable = this::checkSearchTimeout;

    public RSBluetoothSearchView(Context context) {
        super(context);
        init();
    }

    public RSBluetoothSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RSBluetoothSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_bluetooth_search, this, true);

        // 获取水波纹视图
        waterView = contentView.findViewById(R.id.water_view);
        waterView.setRippleColor(Color.parseColor("#33D7C2"));
        waterView.setMaxMultiple(2.0f);
        waterView.setFrequency(1.0f);

        waterView.generateRippleViews();

        // 设置重试按钮点击事件
        waterView.setOnRetryClickListener(() -> {
            // reset runs stopSearch first, which removes the pending timeout check, so a retry
            // starts one fresh 10-second window instead of leaving two checks queued.
            reset(); // 重置视图状态
            startSearch(); // 重新开始搜索
        });

        statusText = contentView.findViewById(R.id.status_text);
        deviceListContainer = contentView.findViewById(R.id.device_list_container);
        // The adapter is given deviceDatas itself rather than a copy, which is why addDevice and
        // reset mutate that list and then notify.
        deviceAdapter = new RSDeviceAdapter(R.layout.item_bluetooth_device, deviceDatas);
        deviceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_connect) {
                Button btnView = view.findViewById(R.id.btn_connect);
                RSDeviceInfo deviceInfo = deviceAdapter.getItem(position);
                // connectView acts first. The state is then read again so the label shows the
                // call's immediate effect, and the button stays disabled while this MAC is
                // connecting.
                connectView(deviceInfo);
                boolean isConnected = RSBleUtils.getInstance().isConnected(deviceInfo.getMac());
                boolean isConnecting = RSBleUtils.getInstance().isConnecting(deviceInfo.getMac());
                if (isConnected) {
                    btnView.setText("断开连接");
                } else if (isConnecting) {
                    btnView.setText("连接中...");
                } else {
                    btnView.setText("连接设备");
                }
                btnView.setEnabled(!isConnecting);
            }
        });
        deviceListContainer.setAdapter(deviceAdapter);
        // 设置水平滚动
        deviceListContainer.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // 启用滑动效果
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // Snaps the horizontal list so that one device card settles in place per swipe.
        snapHelper.attachToRecyclerView(deviceListContainer);

        emptyStateContainer = contentView.findViewById(R.id.empty_state_container);
        emptyStateText = contentView.findViewById(R.id.empty_state_text);

        ll_btn_action = contentView.findViewById(R.id.ll_btn_action);
        ll_btn_action.setOnClickListener(v -> {
            // The scan is stopped and onCancel reported only when a listener is set; without one
            // the click does nothing.
            if (mOnDeviceViewListener != null) {
                stopScan();
                mOnDeviceViewListener.onCancel();
            }
        });
        ll_show_desc = contentView.findViewById(R.id.ll_show_desc);
    }

    public interface OnDeviceViewListener {
        void onDeviceViewSelected(String deviceName, String deviceAddress);

        void onCancel();

        void onRetry();
    }

    public void setOnDeviceViewListener(OnDeviceViewListener listener) {
        this.mOnDeviceViewListener = listener;
    }

    public void startSearch() {
        searchStartTime = System.currentTimeMillis();
        waterView.startAnimation();
        // The list stays hidden behind the "searching" empty-state container until addDevice
        // receives a first device.
        deviceListContainer.setVisibility(GONE);
        emptyStateContainer.setVisibility(VISIBLE);
        // Runs before the scan starts, so an already connected device can appear at once.
        initData();
        clickStartScan();

        // 设置10秒后检查是否有设备
        postDelayed(searchTimeoutRunnable, SEARCH_TIMEOUT);
    }

    private void initData() {
        // The connected device goes through addDevice, so the MAC check there keeps it from being
        // listed twice when the scan reports it again.
        boolean isConnected = RSBleUtils.getInstance().isConnected();
        if (isConnected) {
            RSDeviceInfo mAutoConnectInfo = RSBleUtils.getInstance().getDeviceInfo();
            addDevice(mAutoConnectInfo);
        }
    }

    private void connectView(RSDeviceInfo device) {
        boolean isConnected = RSBleUtils.getInstance().isConnected(device.getMac());
        boolean isConnecting = RSBleUtils.getInstance().isConnecting(device.getMac());
        boolean isConnecting1 = RSBleUtils.getInstance().isConnecting();
        // There are three cases. Tapping a connected device disconnects it and reports onCancel.
        // Tapping the device now connecting does nothing. Any other tap connects.
        if (isConnected) { // 已连接 断开连接
            RSBleUtils.getInstance().disConnect();
            if(mOnDeviceViewListener != null) {
                mOnDeviceViewListener.onCancel();
            }
        } else if (isConnecting) { // 连接中

        } else { // 未连接 连接设备
            // While another connection is in progress, the tap calls disDevices rather than
            // connectStr for this device.
            if (isConnecting1) {
                RSBleUtils.getInstance().disDevices();
            } else {
                RSBleUtils.getInstance().connectStr(device.getMac());
            }
        }
    }

    private void clickStartScan() {
        startScan();
    }

    private void startScan() {
        RSBleUtils.getInstance().startScan();
    }

    private void stopScan() {
        RSBleUtils.getInstance().stopScan();
    }


    private void checkSearchTimeout() {
        // This is judged by the RecyclerView's child views, not by deviceDatas. Once addDevice has
        // shown a device, the error state and description stay hidden.
        if (deviceListContainer.getChildCount() == 0) {
            // 如果10秒后还是没有设备，显示未发现设备状态
            showEmptyState();
            ll_show_desc.setVisibility(VISIBLE);
        }
    }

    public void stopSearch() {
        stopScan();
        waterView.stopAnimation(); // 停止动画
        // Removing the same runnable instance keeps a stopped search from switching to the empty
        // state later.
        removeCallbacks(searchTimeoutRunnable);
    }

    public void addDevice(String deviceName, String deviceAddress) {
        addDevice(new RSDeviceInfo(deviceName, deviceAddress));
    }

    public void addDevice(RSDeviceInfo device) {
        // The switch to list mode happens on every call, including duplicates that are not added.
        waterView.showDeviceList();  // 调用 WaterView 的 showDeviceList 方法

        // 设置 deviceListContainer 和 emptyStateContainer 的可见性
        deviceListContainer.setVisibility(VISIBLE);
        emptyStateContainer.setVisibility(GONE);

        // Devices are deduplicated by MAC. For example, two reports with the same MAC leave one
        // entry, and a later report does not replace the first object.
        boolean ishas = false;
        for (RSDeviceInfo info : deviceDatas) {
            if (info.getMac().equals(device.getMac())) {
                ishas = true;
                break;
            }
        }
        if (!ishas) {
            deviceDatas.add(device);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    private void showEmptyState() {
        // 改变中心图片并显示空状态
        waterView.setCenterImage(getResources().getDrawable(R.drawable.icon_refresh_error));
        waterView.showEmptyState();
        deviceListContainer.setVisibility(GONE);
        emptyStateContainer.setVisibility(VISIBLE);
        emptyStateText.setText("未发现设备，请再次尝试");
    }

    public void setSearchIcon(Drawable icon) {
        waterView.setCenterImage(icon);
    }

    public void reset() {
        stopSearch();
        waterView.setCenterImage(getResources().getDrawable(R.drawable.icon_refresh_ble));
        // Clearing the shared list before notifying empties the adapter. A following startSearch
        // then starts from zero devices.
        deviceDatas.clear();
        deviceAdapter.notifyDataSetChanged();
        deviceListContainer.setVisibility(GONE);
        emptyStateContainer.setVisibility(VISIBLE);
        emptyStateText.setText("正在搜索附近的设备，请耐心等待...");
        ll_show_desc.setVisibility(GONE);
    }

    private class RSDeviceAdapter extends BaseQuickAdapter<RSDeviceInfo, BaseViewHolder> {

        /**
         * These fields are reassigned on every bind, so they only refer to the most recently bound
         * row.
         */
        TextView nameText;
        TextView idText;
        Button btnConnect;

        public RSDeviceAdapter(int layoutResId, ArrayList<RSDeviceInfo> data) {
            super(layoutResId, data);
            addChildClickViewIds(R.id.btn_connect);
        }

        @Override
        protected void convert(BaseViewHolder helper, RSDeviceInfo item) {

            nameText = helper.getView(R.id.tv_device_name);
            idText = helper.getView(R.id.tv_device_address);
            // Every row shows the same fixed name; only the address line depends on the item.
            nameText.setText("医贝诺 R7 ProMax");
            idText.setText("设备编号:" + item.getMac());

            btnConnect = helper.getView(R.id.btn_connect);
            // This is the same three-state label logic as the click handler, so rebinds and taps
            // show matching text.
            boolean isConnected = RSBleUtils.getInstance().isConnected(item.getMac());
            boolean isConnecting = RSBleUtils.getInstance().isConnecting(item.getMac());
            if (isConnected) {
                btnConnect.setText("断开连接");
            } else if (isConnecting) {
                btnConnect.setText("连接中...");
            } else {
                btnConnect.setText("连接设备");
            }
            btnConnect.setEnabled(!isConnecting);

        }

    }

}
