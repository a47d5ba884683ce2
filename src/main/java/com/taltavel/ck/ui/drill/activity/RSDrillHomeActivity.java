/*
 * Shows the training home screen: a user card, counts of records and schemes, the last assessment
 * grade, today's plan list and the Bluetooth device state. Data loads in two chained requests: the
 * mother/user profile is fetched first, and on success the home-page data is fetched and drawn by
 * reloadUI. Device state comes from inherited Bluetooth callbacks and message events, which update
 * the status and battery icons and forward events to an open device-scan dialog. Clicks on the
 * tiles and counters open scanning, records, schemes or a drill type.
 */
package com.taltavel.ck.ui.drill.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.utils.LogUtils;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.app.base.YxzWebViewActivity;
import com.taltavel.app.model.LoginManager;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.ck.app.RSAppActivity;
import com.taltavel.ck.http.api.RSApiHome;
import com.taltavel.ck.http.api.RSApiHomeResponse;
import com.taltavel.ck.ui.common.activity.RSSettingActivity;
import com.taltavel.ck.ui.consumable.RSQrcodeScanActivity;
import com.taltavel.ck.ui.drill.adapter.RSTodayPlanAdapter;
import com.taltavel.ck.ui.record.activity.RSRecordActivity;
import com.taltavel.ck.utils.RSSoundUtils.RSSoundUtils;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.MYTools;
import com.taltavel.ck.utils.other.MyGuide;
import com.taltavel.ck.utils.other.RSBleUtils;
import com.taltavel.ck.utils.other.RSDeviceInfo;
import com.taltavel.ck.utils.other.RSEmgReportTools;
import com.taltavel.ck.utils.other.RSSpUtils;
import com.taltavel.ck.widget.DskFloatButton;
import com.taltavel.ck.widget.dialog.RSDoctorCodeDialog;
import com.taltavel.ck.widget.dialog.RSScanDeviceDialog;
import com.taltavel.model.MotherResponse;
import com.taltavel.net.MineApiProvider;
import com.taltavel.widget.ImageLoaderManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import rx.Observer;

public class RSDrillHomeActivity extends RSAppActivity implements RSScanDeviceDialog.OnDeviceSelectedListener {
    private RefreshLayout swipeRefreshLayout;
    private ImageView iv_avator;
    private TextView tv_name;
    private TextView tv_today_plan;
    private TextView tv_record;
    private TextView tv_scheme;
    private TextView tv_clockIn;
    private LinearLayout scan_view, ll_bluetooth, start_event;
    private LinearLayout rs_ll_fzjkf, rs_ll_pdjkf, rs_ll_pdjxl;
    private ImageView iv_battery, iv_ble_icon;
    private RelativeLayout rl_drill;
    /**
     * Device list dialog while it is showing; null otherwise. It is replaced on each new search
     * and cleared once a connection event arrives.
     */
    public RSScanDeviceDialog scanDeviceListDialog;
    private LinearLayout ll_empty;

    private DskFloatButton materialButton;
    /**
     * Home-page data from the last successful load; null until then, which the drill-entry click
     * handles by falling back to the doctor-code dialog.
     */
    public RSApiHome mRSApiHome;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rsdrill_entry;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRetry() {

    }

    private LinearLayout ll_plan_tip;
    private TextView tv_plan_tip;

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCallBack();
    }

    @Override
    protected void quit() {
        super.quit();
        // Disconnects only when the connection check passes, then closes the screen whether or not
        // a device was connected.
        if (MYTools.checkConnect(this, false)) {
            rsBlueUtils.disConnect();
        }
        this.finish();
    }

    @Override
    protected void initView() {
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));
        View backView = findViewById(R.id.iv_basetitle_leftimg);
        backView.setOnClickListener(arg0 -> {
            quit();
        });
        findViewById(R.id.tv_setting).setOnClickListener(view -> startActivity(new Intent(this, RSSettingActivity.class)));

        iv_avator = (ImageView) findViewById(R.id.user_avator);
        tv_name = (TextView) findViewById(R.id.user_name);
        scan_view = findViewById(R.id.scan_view);
        ll_bluetooth = findViewById(R.id.ll_bluetooth);
        iv_battery = (ImageView) findViewById(R.id.iv_battery);
        iv_ble_icon = (ImageView) findViewById(R.id.iv_ble_icon);
        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_scheme = (TextView) findViewById(R.id.tv_scheme);
        tv_clockIn = (TextView) findViewById(R.id.tv_pdjpg);
        rl_drill = (RelativeLayout) findViewById(R.id.drill_entry);
        tv_today_plan = (TextView) findViewById(R.id.tv_today_plan);
        ll_empty = findViewById(R.id.ll_empty);
        ll_plan_tip = findViewById(R.id.ll_plan_tip);
        tv_plan_tip = findViewById(R.id.tv_plan_tip);

        start_event = findViewById(R.id.start_event);
        rs_ll_fzjkf = findViewById(R.id.rs_ll_fzjkf);
        rs_ll_pdjkf = findViewById(R.id.rs_ll_pdjkf);
        rs_ll_pdjxl = findViewById(R.id.rs_ll_pdjxl);
        // One shared listener: every view registered here is dispatched by id in onClick.
        setOnClickListener(iv_avator, tv_name, scan_view, ll_bluetooth, tv_record, tv_scheme, tv_clockIn, rl_drill,
                ll_empty, ll_plan_tip, tv_plan_tip, start_event, rs_ll_fzjkf, rs_ll_pdjkf, rs_ll_pdjxl);

        initRecyclerView();

        materialButton = findViewById(R.id.material_management);
        materialButton.setTitle("使用说明");
        materialButton.setPosition(DskFloatButton.Position.LEFT);
        materialButton.setButtonColor(Color.WHITE);
        materialButton.setBorderColor(Color.parseColor("#F0F0F0"));
        materialButton.setTitleColor(Color.parseColor("#09CFB6"));
        materialButton.setIconColor(Color.parseColor("#09CFB6"));
        materialButton.setOnStateChangedListener(isExpanded -> {

        });

        materialButton.setOnClickListener(v -> {
            materialButton.isExpanded();
            jumpRInfo();
        });

        // Posted so it runs after layout, when the parent's height is known. The Y is half the
        // parent height plus px2sp(130); on a 1600 px tall parent it is 800 plus that converted
        // value, and X is pinned at 16 px.
        materialButton.post(() -> {
            float parentHeight = ((View) materialButton.getParent()).getHeight() / 2.0f;
            float buttonHeight = AppUtils.px2sp(this, 130);
            float newTranslationY = parentHeight + buttonHeight;

            materialButton.setX(16);
            materialButton.setY(newTranslationY);
        });

        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.main_refresh);
        // The spinner is closed at once rather than when the data arrives; initUserInfo then
        // reloads both the profile and the home page.
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            swipeRefreshLayout.finishRefresh();
            initUserInfo();
        });

        // Nothing is paged here, so a load-more gesture is closed straight away.
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> swipeRefreshLayout.finishLoadMore());
    }

    public void jumpRInfo() {
        Intent intent = new Intent(this, YxzWebViewActivity.class);
        intent.putExtra("webUrl", "https://docs.example/books/a/instructions.html");
        startActivity(intent);
    }

    private void bindCode() {
        // Binding by QR code needs a connected device; 17 is the request code handed to the scan
        // screen.
        if (rsBlueUtils.isConnected()) {
            RSQrcodeScanActivity.launch(this, 17);
        } else {
            Toast.makeText(this, "请连接蓝牙", Toast.LENGTH_SHORT).show();
        }
    }

    private void goRecord() {
        startActivity(new Intent(this, RSRecordActivity.class));
    }

    private void goScheme() {
        RSPlanDrillActivity.start(this, "");
    }

    private void goDrill(String type, String name) {
        RSDrillEntryActivity.start(this, type, name);

    }

    public void showDoctorCode() {
        RSDoctorCodeDialog dialog = new RSDoctorCodeDialog();
        dialog.showDialog(getSupportFragmentManager(), "Doctor");
    }

    @Override
    public void onClick(View v) {
        // The avatar is registered for clicks but does nothing. The first ll_bluetooth match wins,
        // so the second battery/icon branch only adds iv_ble_icon.
        if (v.getId() == R.id.user_avator) {

        } else if (v.getId() == R.id.scan_view) {
            bindCode();
        } else if (v.getId() == R.id.iv_battery || v.getId() == R.id.ll_bluetooth) {
            showScanDeviceListDialog();
        } else if (v.getId() == R.id.iv_ble_icon || v.getId() == R.id.ll_bluetooth) {
            showScanDeviceListDialog();
        } else if (v.getId() == R.id.tv_record) {
            goRecord();
        } else if (v.getId() == R.id.tv_scheme) {
            goScheme();
        } else if (v.getId() == R.id.drill_entry) {
            // The assessment is opened directly only for a loaded user with no schemes and no
            // recorded grade; every other case, including data not yet loaded, shows the
            // doctor-code dialog.
            if (mRSApiHome != null && mRSApiHome.schemeNum == 0 && TextUtils.isEmpty(mRSApiHome.lastAssessGrade)) {
                // Each drill is launched with a type code and its display title, which
                // RSDrillEntryActivity receives as given.
                goDrill("5000", "医贝诺肌电盆底肌评估");
            } else {
                showDoctorCode();
            }

        } else if (v.getId() == R.id.tv_pdjpg) {
            goDrill("5000", "医贝诺肌电盆底肌评估");
        } else if (v.getId() == R.id.start_event) {
            goDrill("5000", "医贝诺肌电盆底肌评估");
        } else if (v.getId() == R.id.rs_ll_fzjkf) {
            goDrill("1000", "腹直肌康复");
        } else if (v.getId() == R.id.rs_ll_pdjkf) {
            goDrill("2000", "盆底肌康复");
        } else if (v.getId() == R.id.rs_ll_pdjxl) {
            goDrill("3000", "盆底肌训练");
        }
    }

    private RecyclerView mRecyclerView;

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.rv_plan);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        // Order matters: the profile load must start before any UI needs LoginManager data, and
        // the guide is posted so the views it points at are laid out first.
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.rs_bar)
                .init();
        setActivityStack();
        initApp();

        initUserInfo();
        autoScanConnectDevice();

        post(() -> {
            showHomeGuide();
        });
    }

    public void initUserInfo() {
        // Request failures and completion are ignored; only a successful response stores the
        // profile and moves on to the home page.
        MineApiProvider.getInstance().fetchMotherInfo(Application.userToken(), new Observer<MotherResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MotherResponse mMotherInfo) {
                if (mMotherInfo.isSuccess()) {
                    // The same profile objects are written into both LoginManager and Application
                    // so either holder can be read later; reloadUI reads LoginManager's copies.
                    LoginManager.getInstance().motherInfo = mMotherInfo;
                    LoginManager.getInstance().mMotherInfo = mMotherInfo.data.gravidaVo;
                    Application.getInstance().mMotherInfo = mMotherInfo.data.gravidaVo;
                    Application.getInstance().mLoginUser = mMotherInfo.loginUser;
                    // The user id and login user are copied only when present, so a response
                    // without loginUser keeps the previously stored values.
                    if (mMotherInfo.loginUser != null) {
                        Application.mUserId = mMotherInfo.loginUser.id;
                        LoginManager.getInstance().mLoginUser = mMotherInfo.loginUser;
                    }
                    // Loading the home page only after the profile is stored keeps reloadUI from
                    // reading stale user fields.
                    loadMainPage();
                }
            }
        });
    }


    public void loadMainPage() {
        MineApiProvider.getInstance().getHomePage(Application.userToken(), new Observer<RSApiHomeResponse>() {
            @Override
            public void onError(Throwable e) {
                Toast.makeText(RSDrillHomeActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(RSApiHomeResponse mHome) {
                // On success the data replaces mRSApiHome before the UI is rebuilt; a server-side
                // failure shows its message and keeps the old data.
                if (mHome.isSuccess()) {
                    mRSApiHome = mHome.data;
                    reloadUI();
                } else {
                    Toast.makeText(RSDrillHomeActivity.this, mHome.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    private void autoScanConnectDevice() {
        // Runs only when a MAC was saved from an earlier connection; the scan for it starts only
        // if the Bluetooth check reports true.
        String mac = RSSpUtils.getInstance().readLastConnectDeviceMac();
        if (!TextUtils.isEmpty(mac)) {
            MYTools.startCheckBle(this, flag -> {
                if (flag) {
                    recordLog("开始自动搜索上次连接设备");
                    rsBlueUtils.startScan(mac);
                }
            });
        }
    }

    private void reloadUI() {
        // The entry section stays hidden until the first successful load reveals it.
        findViewById(R.id.drill_entry_view).setVisibility(View.VISIBLE);
        reloadHomePage();
        ImageView avator = (ImageView) findViewById(R.id.user_avator);

        // The avatar URL is the fixed media prefix plus the user's headPic path, loaded at 44 dp.
        String url = "https://media.example/" + LoginManager.getInstance().mLoginUser.headPic;
        ImageLoaderManager.INSTANCE.loadImage(this, avator, url, 0, AppUtils.dip2px(this, 44));

        tv_name.setText(LoginManager.getInstance().mMotherInfo.realName);
        tv_record.setText("" + mRSApiHome.recordNum);
        tv_scheme.setText("" + mRSApiHome.schemeNum);
        // With no grade the label shows a placeholder, but the colour lookup still receives the
        // grade concatenated as a string, so a null grade reaches it as "null".
        if (!TextUtils.isEmpty(mRSApiHome.lastAssessGrade)) {
            tv_clockIn.setText("" + mRSApiHome.lastAssessGrade);
        } else {
            tv_clockIn.setText("暂无");
        }
        tv_clockIn.setTextColor(Color.parseColor(RSEmgReportTools.colorForLevel("" + mRSApiHome.lastAssessGrade)));

        // Three states: no grade shows the drill entry and start button with a prompt to assess
        // first; a grade with zero schemes shows the entry with a prompt to contact a consultant;
        // a grade with schemes hides the entry.
        if (!TextUtils.isEmpty(mRSApiHome.lastAssessGrade)) {
            if (mRSApiHome.schemeNum == 0) {
                rl_drill.setVisibility(View.VISIBLE);
                tv_today_plan.setText("暂无方案，请联系顾问制定您的专属方案");
            } else {
                rl_drill.setVisibility(View.GONE);
            }

            start_event.setVisibility(View.GONE);
            tv_plan_tip.setText("今日无训练方案，您可以进行自主训练哦");
        } else {
            rl_drill.setVisibility(View.VISIBLE);
            start_event.setVisibility(View.VISIBLE);
            tv_plan_tip.setText("暂无目标，请先进行评估并制定您的专属方案");
            tv_today_plan.setText("完成盆底肌评估，可定制专属的训练方案");
        }
        // An empty today list swaps the list for the empty view and overrides any tip set above
        // with the self-training message.
        if (mRSApiHome.todayTargetList.size() > 0) {
            findViewById(R.id.ll_RecyclerView).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_start_empty).setVisibility(View.GONE);
        } else {
            tv_plan_tip.setText("今日无训练方案，您可以进行自主训练哦");
            findViewById(R.id.ll_RecyclerView).setVisibility(View.GONE);
            findViewById(R.id.ll_start_empty).setVisibility(View.VISIBLE);
        }
    }

    private void reloadHomePage() {
        // A fresh adapter is built on every reload, so the list always mirrors the latest
        // todayTargetList.
        RSTodayPlanAdapter adapter = new RSTodayPlanAdapter(R.layout.rs_tody_plan_item, mRSApiHome.todayTargetList);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The position is looked up in mRSApiHome at click time, which matches the list the
            // current adapter was built from.
            RSPlanInfoDrillActivity.start(this, mRSApiHome.todayTargetList.get(position).schemeId);
        });
        mRecyclerView.setAdapter(adapter);
    }

    public void showScanDeviceListDialog() {
        // A running scan is stopped first so the dialog's own search does not overlap it.
        if (rsBlueUtils.isScanIng()) {
            rsBlueUtils.stopScan();
        }
        MYTools.startCheckBle(this, new MYTools.OnCheckListener() {
            @Override
            public void onCheck(boolean flag) {
                if (flag) {
                    recordLog("开始蓝牙搜索");
                    showBluetoothSearchDialog();
                } else {
                    Toast.makeText(getContext(), "请先连接蓝牙设备", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showBluetoothSearchDialog() {
        // An older dialog is dismissed before the new one is created, so at most one is open.
        if (scanDeviceListDialog != null) {
            scanDeviceListDialog.dismiss();
            scanDeviceListDialog = null;
        }
        scanDeviceListDialog = new RSScanDeviceDialog();
        scanDeviceListDialog.setOnDeviceSelectedListener(this);

        scanDeviceListDialog.show(getSupportFragmentManager(), "bluetooth_search");
    }

    @Override
    public void onDeviceSelected(String deviceName, String deviceMac) {
        // 处理设备选择回调
        Toast.makeText(this, "选择设备：" + deviceName, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onRSMessageEvent(RSMessageEvent event) {
        // Event 71003 carries an RSDeviceInfo whose device is passed on; event 71005 redraws the
        // status with level -1 after 200 ms, which shows the disconnected icon.
        if (event.type == 71003) {
            RSDeviceInfo deviceInfo = (RSDeviceInfo) event.data;
            updateDisconnect(deviceInfo.bleDevice);
        }
        if (event.type == 71005){
            postDelayed(() -> updateDeviceBattery(-1), 200);
        }
        // Every event, handled above or not, is also forwarded to the device dialog while it is
        // attached.
        if (scanDeviceListDialog != null && scanDeviceListDialog.isAdded()) {
            scanDeviceListDialog.onMessageEvent(event);
        }
    }

    private void updateDisconnect(BluetoothDevice bleDevice) {
        // The message is logged 500 ms later; the dialog is closed at once and the serial number
        // is requested.
        String message = "连接成功:" + bleDevice.getName();
        message += " mac: " + bleDevice.getAddress();
        final String finalMessage = message;
        postDelayed(() -> {
            recordLog(finalMessage);
        }, 500);
        if (scanDeviceListDialog != null && scanDeviceListDialog.isAdded()) {
            scanDeviceListDialog.dismiss();
            scanDeviceListDialog = null;
        }
        getSerialNoValue();
    }

    @Override
    public void onScanDevice(BluetoothDevice bleDevice, int rssi) {
        super.onScanDevice(bleDevice, rssi);
        // The full line with signal strength goes to the debug log; the shorter line without rssi
        // goes to recordLog.
        String message = "onScanDevice:" + bleDevice.getName();
        message += " mac: " + bleDevice.getAddress();
        message += " 信号 " + rssi;
        LogUtils.e(message);
        final String finalMessage = "搜到设备:" + bleDevice.getName() + " mac: " + bleDevice.getAddress();
        recordLog(finalMessage);
    }

    @Override
    public void onConnectSuccess(BluetoothDevice bleDevice) {
        super.onConnectSuccess(bleDevice);

    }

    @Override
    public void onDisConnected(BluetoothDevice bleDevice, Integer tag) {
        super.onDisConnected(bleDevice, tag);
        // After a disconnect the sound plays and the status is redrawn with -1 after 500 ms,
        // hiding the battery icon.
        recordLog("CallBack断开链接:");
        RSSoundUtils.getInstance().play(R.raw.ble_disconnect);
        postDelayed(() -> updateDeviceBattery(-1), 500);
    }

    @Override
    public void onDataCallback(int type, Object value) {
        super.onDataCallback(type, value);
        LogUtils.e("onDataCallback:" + type + "  " + value);
        // Callback type 49 only plays the disconnect sound; type 48 carries the battery level as
        // an Integer, and other types are only logged.
        if (type == 49) {
            RSSoundUtils.getInstance().play(R.raw.ble_disconnect);
        } else {
            if (type == 48) {
                batteryLevel = (Integer) value;
                // The delayed call reads the batteryLevel field when it runs, so if two readings
                // arrive within 500 ms both redraws use the later one.
                postDelayed(() -> updateDeviceBattery(batteryLevel), 500);
            }
        }
    }

    /**
     * Set after the first low-battery dialog and never reset, so that dialog appears at most once
     * per screen instance.
     */
    private boolean isAlertBattery = false;
    AlertDialog dialog;

    private void showAlertDialog(int batteryStatus) {
        if (MYTools.checkConnect(this, false)) {
            // Levels 0 and 1 count as low. A level of -1 also passes this test, so only the
            // connection check above keeps disconnect redraws from raising the dialog.
            if (batteryStatus <= 1) {
                if (isAlertBattery) {
                    return;
                }
                // Any dialog still on screen is dismissed before the new one is built, so two
                // never stack.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("电池电量剩余不足");
                builder.setMessage("为避免训练中断，请及时充电");
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog = builder.create();
                dialog.show();
                isAlertBattery = true;
            }
        }
    }

    private void updateDeviceBattery(int batteryLevel) {
        showAlertDialog(batteryLevel);
        RSDeviceInfo deviceInfo = RSBleUtils.getInstance().getDeviceInfo();
        // A non-negative level with a live connection shows the connected icon; anything else
        // hides the battery and shows the failure icon.
        if (batteryLevel >= 0 && RSBleUtils.getInstance().isConnected()) {
            iv_ble_icon.setImageResource(R.drawable.rs_blue_connect);
            iv_battery.setVisibility(View.VISIBLE);
            // Levels map to images: 0 and 1 to their own, 2 to rs_battery_1_1, 3 to rs_battery_2,
            // and 4 or above to rs_battery_3.
            switch (batteryLevel) {
                case 0: {
                    iv_battery.setImageResource(R.drawable.rs_battery_0);
                    break;
                }
                case 1: {
                    iv_battery.setImageResource(R.drawable.rs_battery_1);
                    break;
                }
                case 2: {
                    iv_battery.setImageResource(R.drawable.rs_battery_1_1);
                    break;
                }
                case 3: {
                    iv_battery.setImageResource(R.drawable.rs_battery_2);
                    break;
                }
                default: {
                    iv_battery.setImageResource(R.drawable.rs_battery_3);
                    break;
                }
            }
            if (batteryLevel == 0) {
                // The device's one-shot flag is cleared on first use, so the low-battery toast
                // shows once per device info object rather than on every reading of 0.
                if (deviceInfo.isFirstAlarmBatteryLow()) {
                    deviceInfo.setFirstAlarmBatteryLow(false);
                    showMessage("设备电量过低");
                }
            }
        } else {
            iv_battery.setVisibility(View.GONE);
            iv_ble_icon.setImageResource(R.drawable.rs_blue_fail);
        }
    }

    /**
     * The given text is shown to the user as a short toast.
     */
    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void showHomeGuide() {
        // The binding guide is shown only from the Bluetooth guide's completion callback, so the
        // two appear one after the other; each has its own key.
        MyGuide.showGuideView(RSDrillHomeActivity.this, "KEY_GUIDE_HOME_BLE", ll_bluetooth, R.string.rs_guide_home_ble, true, true, 0, 10, 10, 0, () -> {
            MyGuide.showGuideView(RSDrillHomeActivity.this, "KEY_GUIDE_HOME_CODE", scan_view, R.string.rs_guide_home_bind, true, true, 0, 10, 10, 0, () -> {
            });
        });
    }
}
