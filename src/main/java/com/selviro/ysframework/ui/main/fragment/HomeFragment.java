/*
 * Drives the home tab by keeping a device status line, three training labels and a battery icon in
 * step with Bluetooth state that arrives through EventBus. On first data load it rescans for the
 * last saved device MAC, but only once Bluetooth is confirmed open. MessageEvents refresh the
 * labels or the battery icon on the main thread, and every event is then handed to the scan dialog
 * while it is showing. Clicks open training, plan, consumable and setting screens. A stored device
 * type of "J" greys the training labels and blocks every training entry.
 */
package com.selviro.ysframework.ui.main.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.tencent.mmkv.MMKV;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.TitleBarFragment;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.http.api.DeviceFunctionApi;
import com.selviro.ysframework.http.api.SaveDeviceConnectApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.other.AppSPUtils;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.event.MessageEvent;
import com.selviro.ysframework.ui.common.dialog.ScanDeviceListDialog;
import com.selviro.ysframework.ui.drill.activity.DrillEntryActivity;
import com.selviro.ysframework.ui.drill.activity.MyPlanActivity;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.me.activity.ConsumableManageActivity;
import com.selviro.ysframework.ui.me.activity.SettingActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HomeFragment extends TitleBarFragment<HomeActivity> {

    /**
     * Filled in initView; updateDeviceInfo and updateDeviceBattery write to these views, so they
     * must not run before initView.
     */
    TextView tv_device_status;
    TextView tv_xbkf;
    TextView tv_fbkf;
    TextView tv_pdjkf;
    ImageView iv_device_battery;
    /**
     * Null until the connect entry is first used; onMessageEvent reads it to forward events to the
     * open dialog.
     */
    ScanDeviceListDialog.Builder mScanDeviceListDialog;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void initView() {
        tv_device_status = findViewById(R.id.tv_device_status);
        tv_xbkf = findViewById(R.id.tv_xbkf);
        tv_fbkf = findViewById(R.id.tv_fbkf);
        tv_pdjkf = findViewById(R.id.tv_pdjkf);
        iv_device_battery = findViewById(R.id.iv_device_battery);
        // The label inside layout_pdjxl is not cached like the others; updateDeviceInfo looks
        // tv_pdjxl up each time it recolours it.
        setOnClickListener(R.id.layout_xbkf, R.id.layout_fbkf,
                R.id.layout_pdjkf, R.id.layout_pdjxl,
                R.id.layout_my_plan, R.id.layout_connect_device,
                R.id.tv_consumable_manage, R.id.tv_setting);
    }

    @Override
    protected void initData() {
        // No scan starts unless a MAC was saved; any connection result comes back later as a
        // MessageEvent.
        autoScanConnectDevice();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts whatever the base fragment decides, so this tab always takes the opposite status
        // bar setting.
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    protected boolean isUseEventBus() {
        // Must stay true, or onMessageEvent is never registered and the device views stop
        // updating.
        return true;
    }

    /**
     * 自动扫描连接
     */
    private void autoScanConnectDevice() {
        String lastConnectDeviceMac = AppSPUtils.readLastConnectDeviceMac();
        // A null or empty MAC skips both the Bluetooth check and the scan.
        if (TextUtils.isEmpty(lastConnectDeviceMac)) return;
        // The scan runs only if the callback reports Bluetooth open; otherwise nothing is retried
        // here.
        MyUtils.startCheckBle((AppActivity) getActivity(), isOpen -> {
            if (isOpen) {
                BleUtils.getInstance().startScan(lastConnectDeviceMac);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Types 1003, 1005, 1014 and 1015 all redraw the whole device view; only 1003 also
        // schedules the connection record save 3000 ms later.
        switch (event.type) {
            case 1003:
            case 1005:
            case 1014:
            case 1015: {
                updateDeviceInfo();
                if (event.type == 1003) {
                    postDelayed(this::saveDeviceConnectRecord, 3000);
                }
                break;
            }
            case 1012: {
                // For type 1012, data must hold an Integer battery level, because the cast unboxes
                // it directly.
                int battery = (int) event.data;
                updateDeviceBattery(battery);
                break;
            }
        }
        // Every event type is forwarded here, including ones the switch ignores, but only while
        // the dialog is showing.
        if (mScanDeviceListDialog != null && mScanDeviceListDialog.isShowing()) {
            mScanDeviceListDialog.onMessageEvent(event);
        }
    }

    /**
     * 更新设备电量
     */
    private void updateDeviceBattery(int battery) {
        DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
        // Shows the plain Bluetooth icon for a negative level, no connection, no device info, or a
        // device whose function reports no battery; updateDeviceInfo passes -1 to force this case.
        if (battery < 0 || !BleUtils.getInstance().isConnected() || (deviceInfo == null || !deviceInfo.getFunction().isBatter())) {
            iv_device_battery.setImageResource(R.mipmap.ic_home_ble);
            return;
        }
        // Levels 0 to 3 each get their own icon, and any higher value, for example 7, falls to the
        // level 4 icon.
        switch (battery) {
            case 0:
                iv_device_battery.setImageResource(R.mipmap.ic_ble_battery_0);
                break;
            case 1:
                iv_device_battery.setImageResource(R.mipmap.ic_ble_battery_1);
                break;
            case 2:
                iv_device_battery.setImageResource(R.mipmap.ic_ble_battery_2);
                break;
            case 3:
                iv_device_battery.setImageResource(R.mipmap.ic_ble_battery_3);
                break;
            default:
                iv_device_battery.setImageResource(R.mipmap.ic_ble_battery_4);
        }
        // The flag is cleared before the tip opens, so a DeviceInfo shows the low battery tip
        // once; later readings of 0 only change the icon.
        if (battery == 0 && deviceInfo.isFirstAlarmBatteryLow()) {
            deviceInfo.setFirstAlarmBatteryLow(false);
            DialogUtils.showTip(getContext(), R.string.notice, R.string.battery_low, null);
        }
    }

    /**
     * 更新设备信息
     */
    private void updateDeviceInfo() {
        DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
        // With no device or no connection, all labels get the common text colour, the status shows
        // the not connected text, and the battery icon resets.
        if (deviceInfo == null || !deviceInfo.isConnect) {
            int colorDarkBg = ContextCompat.getColor(getContext(), R.color.common_text_color);
            tv_device_status.setText(R.string.no_connect_device);
            ((TextView) findViewById(R.id.tv_pdjxl)).setTextColor(colorDarkBg);
            tv_xbkf.setTextColor(colorDarkBg);
            tv_fbkf.setTextColor(colorDarkBg);
            tv_pdjkf.setTextColor(colorDarkBg);
            updateDeviceBattery(-1);
            return;
        }
        DeviceFunctionApi.TbideviceParam function = deviceInfo.getFunction();
        tv_device_status.setText(deviceInfo.getName());
        // Each label gets the normal or the disabled colour depending on whether the device
        // function supports its group.
        tv_xbkf.setTextColor(ColorUtils.getColor(function.isSupport(function.statusXbkfAll) ? R.color.common_text_color : R.color.text_disable_color));
        tv_fbkf.setTextColor(ColorUtils.getColor(function.isSupport(function.statusFbkfAll) ? R.color.common_text_color : R.color.text_disable_color));
        tv_pdjkf.setTextColor(ColorUtils.getColor(function.isSupport(function.statusPdjkfAll) ? R.color.common_text_color : R.color.text_disable_color));
        String deviceType = MMKV.defaultMMKV().decodeString("deviceType");
        // Runs after the support colours, so for type "J" it overrides them and also greys
        // tv_pdjxl.
        if ("J".equals(deviceType)) {
            int colorDisable = ContextCompat.getColor(getContext(), R.color.text_disable_color);
            ((TextView) findViewById(R.id.tv_pdjxl)).setTextColor(colorDisable);
            tv_xbkf.setTextColor(colorDisable);
            tv_fbkf.setTextColor(colorDisable);
            tv_pdjkf.setTextColor(colorDisable);
        }
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // Each entry passes its fixed code to startDrillEntryActivity, where "11111" is handled
        // apart from the others.
        if (view.getId() == R.id.layout_xbkf) {
            startDrillEntryActivity("2001");
        } else if (view.getId() == R.id.layout_fbkf) {
            startDrillEntryActivity("2101");
        } else if (view.getId() == R.id.layout_pdjkf) {
            startDrillEntryActivity("2201");
        } else if (view.getId() == R.id.layout_pdjxl) {
            startDrillEntryActivity("11111");
        } else if (view.getId() == R.id.layout_my_plan) {
            startActivity(MyPlanActivity.class);
        } else if (view.getId() == R.id.layout_connect_device) {
            showScanDeviceListDialog();
        } else if (view.getId() == R.id.tv_consumable_manage) {
            // The consumable screen opens only when MyUtils.checkConnect returns true.
            if (MyUtils.checkConnect(getContext())) {
                startActivity(ConsumableManageActivity.class);
            }
        } else if (view.getId() == R.id.tv_setting) {
            startActivity(SettingActivity.class);
        }
    }

    /**
     * 跳转至钻取界面
     */
    private void startDrillEntryActivity(String functionCode) {
        String deviceType = MMKV.defaultMMKV().decodeString("deviceType");
        // Type "J" stops every entry, "11111" included, before any connection check runs.
        if ("J".equals(deviceType)) {
            DialogUtils.showTip(ActivityUtils.getTopActivity(), R.string.device_no_support_function);
            return;
        }
        // "11111" opens without calling checkConnectFunction; every other code needs that check to
        // return true.
        if ("11111".equals(functionCode) || MyUtils.checkConnectFunction(functionCode)) {
            DrillEntryActivity.start(getContext(), functionCode);
        }
    }

    /**
     * 显示扫描到的设备列表
     */
    private void showScanDeviceListDialog() {
        // Stops a running scan, such as one started by autoScanConnectDevice, before the dialog is
        // opened.
        if (BleUtils.getInstance().isScanIng()) {
            BleUtils.getInstance().stopScan();
        }
        MyUtils.startCheckBle((AppActivity) getActivity(), isOpen -> {
            if (isOpen) {
                // A new builder replaces the field on each open, so only the latest dialog
                // receives forwarded events.
                mScanDeviceListDialog = new ScanDeviceListDialog.Builder(getAttachActivity());
                mScanDeviceListDialog.show();
            }
        });
    }

    /**
     * 保存用户连接设备信息
     */
    private void saveDeviceConnectRecord() {
        // The request is tied to this fragment through post(this), and its success callback does
        // nothing with the result.
        EasyHttp.post(this)
                .api(new SaveDeviceConnectApi())
                .request(new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {

                    }
                });
    }
}
