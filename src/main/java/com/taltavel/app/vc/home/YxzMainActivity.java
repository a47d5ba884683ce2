/*
 * Runs the home screen that finds nearby fetal-heart monitors over Bluetooth and hands the chosen
 * one to MonitorActivity. On each resume it refreshes the token and profile, stops any running
 * scan, and goes through permissions, then a server check (fetchCanScan), then scanning. The
 * stored blue type in isSpp picks the mode: value 1 runs an LE scan, and any other value runs
 * classic discovery through the registered receiver, but only while YxzBlue is true. Devices found
 * are appended to three lists read by index, and a one-second tick chain updates the tip text
 * until a device appears or 20 ticks pass.
 */
package com.taltavel.app.vc.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.jjs.elnovo.utils.LogUtils;
import com.elnovo.jjs.elnovo.utils.YUmengConifg;
import com.elnovo.jjs.elnovo.utils.YxzAppManager;
import com.elnovo.jjs.elnovo.utils.YxzRouterManager;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.taltavel.app.base.YxzWebViewActivity;
import com.taltavel.app.model.LoginManager;
import com.taltavel.app.utils.PermissionUtils;
import com.taltavel.app.vc.record.MainRecordActivity;
import com.taltavel.app.widet.Dialog.YPermissionBottomDialog;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.fhr.fhrCheck.MonitorActivity;
import com.taltavel.fhr.setting.SettingAct;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.BlueAdapter;
import com.taltavel.model.MotherInfo;
import com.taltavel.model.MotherResponse;
import com.taltavel.net.AppConfig;
import com.taltavel.net.MineApiProvider;
import com.taltavel.widget.RippleLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;

public class YxzMainActivity extends BaseAct {

    /**
     * Message codes for the handler below; both codes run the same wait-then-discover routine on a
     * background thread.
     */
    private static final int FIND_SPP_DEVICE = 20;
    private static final int FIND_BLE_Handler = 1000;
    /**
     * Final, so it is created in the constructor; it receives SEARCHTIME messages from MyTimerTask
     * and calls refreshViewTimer on the thread that built the activity.
     */
    private final Handler searchHandler ;
    /**
     * Static switch that, while true, lets classic (SPP) discovery run and the ACTION_FOUND
     * receiver be registered and unregistered.
     */
    public static boolean YxzBlue = true;
    /**
     * Static copy of the profile, filled by fetchUserInfo and readable by other classes without an
     * instance of this activity.
     */
    public static MotherInfo mMotherInfo;
    private BlueAdapter mAdapter;
    private STimeThread timeThread;
    Activity mContext;
    private String selectTip = "请查看设备上的序列号(SN)进行选择";
    private Boolean isSearching = false;
    /**
     * mDevices, mDeviceNames and isBleList are appended together in every discovery callback, so
     * index i of each refers to the same device; startBle reads all three by the clicked index.
     */
    private ArrayList<BluetoothDevice> mDevices = new ArrayList<>();
    private ArrayList<String> mDeviceNames = new ArrayList<>();
    private BluetoothAdapter mBluetoothAdapter = null;


    private boolean searchingFlagBLE = false;
    private boolean searchingFlagSPP = false;
    private BluetoothLeScanner mBluetoothLeScanner = null;
    /**
     * Holds the "true"/"false" string taken from isBleList for the clicked entry; startBle
     * compares it with equals("true").
     */
    private String isble = null;
    private ArrayList<String> isBleList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private RippleLayout mRippleLayout;
    private TextView mTipDescText;
    private TextView mTipView;
    /**
     * Read once when the field is set and read again at the start of each search, so a changed
     * blue type takes effect on the next scan.
     */
    private int isSpp =  UserInfoManager.getBlueType(Application.appContext());
    private View searchView;
    private ImageView arrowImg;
    private View recordView;
    private View heartView;
    /**
     * When true the rl_menu area is hidden and updateFrameView sets the top area to 60 dp; when
     * false the menu shows and the height is 166 dp.
     */
    private boolean isOpenMenu;
    /**
     * Decides whether jumpInfoHeart opens the web page; jumpBeatWeb flips it on each tap, and the
     * menu item sets it to true first.
     */
    private boolean isLookHeart;
    /**
     * Used in this class only as the message code that MyTimerTask sends to searchHandler.
     */
    public final int SEARCHTIME = 10*1000;
    /**
     * Count of one-second ticks in the current search; refreshViewTimer raises it and
     * searchBleStop sets it back to 0.
     */
    private  int searchTime = 0;
    /**
     * Not null only while a tick chain is running; stopSearchHandler sets it to null, which also
     * stops timeRunnable from posting itself again.
     */
    private Handler timeHandler;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the activity.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIND_SPP_DEVICE:
                    if (mBluetoothAdapter != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Polls up to 10 times, one second apart, because initBluetooth
                                // may have just asked the user to turn the adapter on; the most it
                                // waits is about 10 seconds.
                                int i = 0;
                                try {
                                    while (i < 10 && !mBluetoothAdapter.isEnabled()) {
                                        i = i + 1;
                                        Thread.sleep(1000);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Called even when the adapter is still off after the 10 tries, or
                                // when the sleep is interrupted; the results arrive as
                                // ACTION_FOUND broadcasts in receiver.
                                mBluetoothAdapter.startDiscovery();
                            }
                        }).start();
                    }
                    break;
                case FIND_BLE_Handler:
                    if (mBluetoothAdapter != null) {
                        new Thread(() -> {
                            try {
                                int i = 0;
                                while (i < 10 && !mBluetoothAdapter.isEnabled()) {
                                    i = i + 1;
                                    Thread.sleep(1000);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                uploadLog("蓝牙适配器异常");
                            }
                            mBluetoothAdapter.startDiscovery();
                        }).start();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ble 扫描结果回调 (LeScanCallback)
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // The rssi value is not used; the raw advertisement bytes go to onLeResult, which builds
        // the per-device BLE flag from them.
        @Override
        public void onLeScan(final BluetoothDevice device,
                                final int rssi,
                                final byte[] scanRecord) {
            onLeResult(device, scanRecord);
        }
    };

    /**
     * Ble 扫描结果回调
     */
    private ScanCallback mNewScanCallback = new ScanCallback() {
        // Passes the device and its parsed ScanRecord to onBleScanResult, which filters and
        // records it.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice bluetoothDevice = result.getDevice();
            onBleScanResult(bluetoothDevice, result.getScanRecord());
        }

        // A batch gets the same handling as single results, one onBleScanResult call per entry, in
        // list order.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (ScanResult result : results) {
                BluetoothDevice bluetoothDevice = result.getDevice();
                onBleScanResult(bluetoothDevice, result.getScanRecord());
            }
        }

        // Logs the error code and shows it in a long toast; the scan flags and the ripple are left
        // as they are.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            uploadLog("搜索蓝牙异常"+errorCode);
            Toast.makeText(YxzMainActivity.this, "搜索蓝牙异常"+errorCode, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * SPP 搜索广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Classic-discovery results reach this receiver; after the checks below, a matching device
        // is added to the three lists with its BLE flag set to false.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices that are neither classic nor dual-mode are dropped here, so LE-only
                // devices never enter the list through this path.
                if (device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC
                        && device.getType() != BluetoothDevice.DEVICE_TYPE_DUAL
                ) {
                    return;
                }
                String name = device.getName();
                String mac = device.getAddress();

                // In LE mode (isSpp == 1) classic results are ignored, so only one scan path fills
                // the list at a time.
                if (isSpp == 1) {
                    return;
                }
                if (name == null || name.length() == 0) {
                    return;
                }
                // Duplicates are checked by name and by device, so a second device that reports a
                // name already listed is also dropped.
                if (mac == null || mDeviceNames.contains(name) || mDevices.contains(device)) {
                    return;
                }
                if (isSearching) {
                    uploadLog("搜索到SPP设备:"+name+ "设备id:"+device);
                }
                // Only names that start with one of these three prefixes are listed; any other
                // named device is dropped without a trace, apart from the log line above.
                if (name.startsWith("eFM") || name.startsWith("LCeFM") || name.startsWith("OCTBABY")){
                    mDeviceNames.add(name);
                    mDevices.add(device);
                    // Classic entries are stored as "false", so startBle always sends them to
                    // MonitorActivity with device_type "spp".
                    isBleList.add(String.valueOf(false));
                    updateViewFrame();
                    updateList();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yxz_main);
        mContext = this;
        ImmersionBar.with(this).statusBarColor(R.color.home_stBar).init();
        // Registers this activity in the shared stack used elsewhere to track open screens.
        ActivityStack.getActivityStack().pushActivity(this);
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));        // 设置统一的标题
        initUI();
    }
    /**
     * Builds searchHandler here because the field is final and declared without an initializer.
     */
    public YxzMainActivity(){
        searchHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    LogUtils.i("handleMessage: 定时刷新");
                    switch (msg.what) {
                        // Every SEARCHTIME message, one per second from MyTimerTask, runs a single
                        // refreshViewTimer step.
                        case SEARCHTIME://超时处理
                            refreshViewTimer();
                            break;
                    }
                }
            };
    }
    private void initUI(){
        // Registration happens once per onCreate under YxzBlue, and stopAllBlue unregisters under
        // the same YxzBlue check only when its desc argument is true (onDestroy).
        if (YxzBlue){
            regesiterBroadcastReceiver();
        }
        mTipDescText = findViewById(R.id.tv_tip_desc);
        mRippleLayout = findViewById(R.id.rp_layout);
        mTipView = findViewById(R.id.tv_tip);
        // A long press passes scan = false, so initBluetooth skips the server check in
        // fetchCanScan and searches at once; returning false lets the click handling go on.
        mTipView.setOnLongClickListener(view -> {
            openBT(false);
            return false;
        });
        // A tap on the Bluetooth icon goes through the full path: permissions, then the server
        // check, then the search.
        findViewById(R.id.bluethood).setOnClickListener(view -> {
            openBT(true);
        });
        heartView = findViewById(R.id.rlv_checktip);
        heartView.setOnClickListener(view -> {
            jumpBeatWeb();
        });
        mRecyclerView = findViewById(R.id.deviceList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given mDevices itself, so changes to that list show up only after
        // notifyDataSetChanged is called.
        mAdapter = new BlueAdapter(R.layout.item_blue_device, mDevices);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.tv_setting).setOnClickListener(view -> {
            openFhrSetting();
        });
        mAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            // The list can be cleared between drawing and clicking (for example by startBle or
            // clearBlueList), so an index that is out of range is ignored.
            if(i >= mDevices.size()) {
                return;
            }
            startBle(i);
        });
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(view -> {
            activityPopRoot();
        });
        searchView = findViewById(R.id.blue_view);
        //历史记录
        recordView = findViewById(R.id.btn_record_list);
        recordView.setOnClickListener(view -> jumpRecodVC());
        //可展开箭头
        arrowImg = findViewById(R.id.icon_arrow_img);
        findViewById(R.id.icon_arrow_rl).setOnClickListener( v-> {
            // The old state decides the branch. Closed becomes open: the arrow switches and
            // rl_menu is hidden. Open becomes closed: rl_menu is shown again.
            boolean wasOpen = this.isOpenMenu;
            this.isOpenMenu = !wasOpen;
            //收起
            if (!wasOpen) {
                arrowImg.setBackground(getResources().getDrawable(R.drawable.icon_ble_open));
                findViewById(R.id.rl_menu).setVisibility(View.GONE);
            }else{
                findViewById(R.id.rl_menu).setVisibility(View.VISIBLE); //显示
                arrowImg.setBackground(getResources().getDrawable(R.drawable.icon_ble_close));
            }
            updateFrameView();
        });
        findViewById(R.id.ll_menu_history).setOnClickListener(v -> jumpRecodVC());

        //点击首页胎心选项
        findViewById(R.id.ll_menu_heart).setOnClickListener(v -> {
            isLookHeart = true;
            jumpInfoHeart();
        });
        findViewById(R.id.ll_menu_customer).setOnClickListener(v -> lookCustomer());
    }

    /**
     * Sends a null message through the router before finishing this activity.
     */
    private void activityPopRoot() {
        YxzRouterManager.getInstance().sendMessage(null);
        finish();
    }

    private void openFhrSetting() {
        // Stops the scan for the current mode and clears the lists, but keeps the receiver
        // registered, since desc is false; onResume starts a new search on return.
        stopAllBlue(true, false);
        clearBlueList();
        Intent intent = new Intent(this, SettingAct.class);
        startActivity(intent);
    }

    private void startBle(int i) {
        // Stops both scan paths and the tick chain before leaving, so discovery is not still
        // running while MonitorActivity connects.
        stopScanBLE();
        searchBleStop();
        if (YxzBlue){
            stopScanSPP();
        }
        BluetoothDevice device = mDevices.get(i);
        isble = isBleList.get(i);
        // Only an LE-mode entry whose advertisement flag is "true" is sent as "ble"; every other
        // entry, including LE entries without the flag, is sent as "spp".
        if (isble != null && isble.equals("true") && isSpp == 1) {
            Intent intent = new Intent(this, MonitorActivity.class);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            intent.putExtra("device_type", "ble");
            String name = device.getName();
            if (name == null){
                name = mDeviceNames.get(i);
            }
            intent.putExtra("device_name", name);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MonitorActivity.class);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            intent.putExtra("device_type", "spp");
            String name = device.getName();
            if (name == null){
                name = mDeviceNames.get(i);
            }
            intent.putExtra("device_name", name);
            startActivity(intent);
        }
        // Resets the tip and empties the device and name lists so a stale list is not shown on
        // return; onResume then clears all three lists again.
        mTipView.setText("请点击图标，开始搜索蓝牙设备");
        mDevices.clear();
        mDeviceNames.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新选择箭头之后蓝牙页面
     */
    private void updateFrameView() {
        // Example: with the menu open, the top area is set to dip2px(60); with it closed, to
        // dip2px(166).
        View root = findViewById(R.id.rl_top_menu);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        if(isOpenMenu){
            layoutParams.height = AppUtils.dip2px(Objects.requireNonNull(this),60);
        } else {
            layoutParams.height = AppUtils.dip2px(Objects.requireNonNull(this),166);
        }
        root.setLayoutParams(layoutParams);
    }

    /**
     * 测试
     */
    private void addTestDevice() {
        // Appends one fixed device with its BLE flag set to "true", adding to all three lists so
        // their indexes stay matched.
        String name = "eFM602021080218";
        String deviceAd = "00:13:04:B6:C5:4B";
        mDeviceNames.add(name);
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAd);
        mDevices.add(bluetoothDevice);
        isBleList.add(String.valueOf(true));
        mAdapter.notifyDataSetChanged();
    }

    //客服
    private void lookCustomer() {
        YxzRouterManager.getInstance().jumpCustomerQiyu("yizhu_home_lick");
    }

    /**
     * 查看如何监测胎心
     */
    private void jumpBeatWeb() {
        // Slide distance is this value minus 88; for example, if dip2px returns 206, the view
        // moves from 0 to 118 pixels.
        float musicWidth = AppUtils.dip2px(this,103);
        // Taps alternate. When the flag was true it is cleared and a 0-to-0 animation runs, so
        // jumpInfoHeart only records the event. When it was false it is set, the view slides, and
        // the page opens at the end of the animation.
        if (isLookHeart) {
            isLookHeart = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(heartView, "translationX",0, 0);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    jumpInfoHeart();
                }
            });
            animator.start();
        } else {
            isLookHeart = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(heartView, "translationX",0, musicWidth - 88);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    jumpInfoHeart();
                }
            });
            animator.start();
        }
    }

    public void jumpInfoHeart() {
        // The event is recorded on every call; the web page opens only while isLookHeart is true.
        YxzAppManager.onUmengUtil(this, YUmengConifg.Event_fhr_Ble_heart,"如何找胎心");
        if (isLookHeart) {
            startActivity(new Intent(this, YxzWebViewActivity.class));
        }
    }

    private void jumpRecodVC() {
        Intent intent = new Intent(this, MainRecordActivity.class);
        startActivity(intent);
    }

    /**
     * Only forwards to authPermission, which requests location and camera, plus storage below
     * Android R.
     */
    private void checkPermissionAlert(boolean scan) {
        authPermission(scan);
    }
    /**
     * 检查蓝牙权限 (Android 12+)
     */
    private void authBleScanAndroidS(boolean scan) {
        // On Android 12 and later, the Bluetooth runtime permissions are requested first; location
        // and camera are checked afterwards through alertPermission.
        XXPermissions.with(this)
                .permission(Permission.BLUETOOTH_SCAN)
                .permission(Permission.BLUETOOTH_CONNECT)
                .permission(Permission.BLUETOOTH_ADVERTISE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant sends the user to the app's permission page, and this
                        // flow stops; it starts again on the next resume or tap.
                        if (!all) {
                            XXPermissions.startPermissionActivity(mContext, permissions);
                            return;
                        }
                        if (permissionBottomDialog != null) {
                            permissionBottomDialog.dismiss();
                        }
                        // hasLoc is false, so if location and camera are both missing,
                        // alertPermission requests them once more instead of showing the sheet.
                        alertPermission(scan,false);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }
    /**
     * 检查定位权限
     */
    private void authPermission(boolean scan) {
        // The requested set depends on the SDK: Android R and later ask for location and camera,
        // and older versions also ask for external storage write.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (AppConfig.skipPermissions) {
                XXPermissions.with(this)
                        .permission(Permission.ACCESS_COARSE_LOCATION)
                        .permission(Permission.ACCESS_FINE_LOCATION)
                        .permission(Permission.CAMERA)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // A partial grant calls alertPermission with hasLoc = true, which
                                // shows the permission sheet instead of requesting again.
                                if (!all) {
                                    alertPermission(scan,true);
                                    return;
                                }
                                if (permissionBottomDialog != null) {
                                    permissionBottomDialog.dismiss();
                                }
                                authResult(scan);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                alertPermission(scan,true);
                            }
                        });
            } else {
                XXPermissions.with(this)
                        .permission(Permission.ACCESS_COARSE_LOCATION)
                        .permission(Permission.ACCESS_FINE_LOCATION)
                        .permission(Permission.CAMERA)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (!all) {
                                    alertPermission(scan,true);
                                    return;
                                }
                                if (permissionBottomDialog != null) {
                                    permissionBottomDialog.dismiss();
                                }
                                authResult(scan);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                alertPermission(scan,true);
                            }
                        });
            }
        }else {
            if (AppConfig.skipPermissions) {
                XXPermissions.with(this)
                        .permission(Permission.ACCESS_COARSE_LOCATION)
                        .permission(Permission.ACCESS_FINE_LOCATION)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.CAMERA)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (!all) {
                                    alertPermission(scan,true);
                                    return;
                                }
                                if (permissionBottomDialog != null) {
                                    permissionBottomDialog.dismiss();
                                }
                                authResult(scan);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                alertPermission(scan,true);
                            }
                        });
            } else {
                XXPermissions.with(this)
                        .permission(Permission.ACCESS_COARSE_LOCATION)
                        .permission(Permission.ACCESS_FINE_LOCATION)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.CAMERA)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (!all) {
                                    alertPermission(scan,true);
                                    return;
                                }
                                if (permissionBottomDialog != null) {
                                    permissionBottomDialog.dismiss();
                                }
                                authResult(scan);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                alertPermission(scan,true);
                            }
                        });
            }
        }
    }

    /**
     *
     * @param scan 是否先检查可否扫描
     */
    public void authResult(boolean scan) {
        initBluetooth(scan);
    }

    /**
     * 检测定位无效，弹出定位申请
     *
     */
    private void alertPermission(boolean scan,boolean hasLoc) {
        // True when either location permission is missing.
        boolean locLack = PermissionUtils.lacksPermissions(this, new String[]{
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"});

        boolean storageLack;
        // On Android R and later, storageLack is always true; that only picks the storage image
        // and feeds the repeat-request check, since storage does not block the search there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (!AppConfig.skipPermissions) {
                Environment.isExternalStorageManager();
            }
            storageLack = true;
        }else{
            storageLack = PermissionUtils.lacksPermissions(this, new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"});
        }
        boolean cameraLack = PermissionUtils.lacksPermission(this, Permission.CAMERA);

        //都有权限.
        if (!locLack && !cameraLack && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !storageLack)) {
            // Everything needed is present, so the flow goes on to set up Bluetooth with the same
            // scan choice.
            authResult(scan);
            return;
        }
        // Only the first check (hasLoc false) requests again when all are missing; after a denial
        // the sheet is shown instead.
        if (!hasLoc && locLack && storageLack && cameraLack) {
            // On Android R and later storageLack is always true, so this condition becomes: first
            // check, and both location and camera are missing.
            checkPermissionAlert(scan);
            return;
        }
        // At this point at least one required permission is missing, so in either SDK branch lack
        // is true and both close and skip are set; the sheet's button then opens the app settings
        // page.
        int close = 0;
        boolean skip = hasLoc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            boolean lack =  locLack || cameraLack;
            if (lack) {
                skip = true;
                close = 1;
            }
        }else {
            //弹出自定义提示框
            boolean lack = locLack || storageLack || cameraLack;
            if (lack) {
                skip = true;
                close = 1;
            }
        }
        //分开提示.
        Bitmap bitmapLoc = BitmapFactory.decodeResource(getResources(), R.drawable.icon_loc_y);
        // Each permission group has a normal and a highlighted bitmap; the highlighted one is used
        // for any group that is missing.
        Bitmap bitmapLocOpen = BitmapFactory.decodeResource(getResources(), R.drawable.icon_loc_h_y);
        Bitmap bitmapPicture = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pic_y);
        Bitmap bitmapPictureOpen = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pic_h_y);
        Bitmap bitmapCamera = BitmapFactory.decodeResource(getResources(), R.drawable.icon_camera_y);
        Bitmap bitmapCameraOpen = BitmapFactory.decodeResource(getResources(), R.drawable.icon_camera_h_y);
        // The old sheet is dismissed before the new one is built, so only one sheet is showing at
        // a time.
        if (permissionBottomDialog != null) {
            permissionBottomDialog.dismiss();
        }
        // A final copy of skip, so the click lambda below can use it.
        final boolean jumpSetting = skip;
        permissionBottomDialog = new YPermissionBottomDialog(this, view -> {
            if (jumpSetting) {
                PermissionUtils.jumpAppDetailSettingIntent(this);
            } else {
                checkPermissionAlert(scan);
            }
        }).setCloseImage(close).setContent(locLack ? bitmapLocOpen : bitmapLoc,locLack ? bitmapLocOpen : bitmapLoc,
                storageLack ? bitmapPictureOpen : bitmapPicture,cameraLack ? bitmapCameraOpen : bitmapCamera);
        permissionBottomDialog.show();

    }

    /**
     * 获取管理器,初始化蓝牙模块
     */
    private void initBluetooth(boolean scan) {
        // Initializes Bluetooth adapter.
        final BluetoothManager bluetoothManager = (BluetoothManager) Objects.requireNonNull(this).getSystemService(BLUETOOTH_SERVICE);
        // The adapter comes from BluetoothManager first, with the default adapter as a fallback;
        // if both are null the device has no usable Bluetooth and the flow stops with a toast.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        //手机不支持经典蓝牙
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "您的手机不支持蓝牙，或者蓝牙模块功能损坏", Toast.LENGTH_LONG).show();
            return;
        }
        // Asks the user to turn the adapter on but does not wait; the discovery thread in handler
        // polls for up to 10 seconds for it to come on.
        if (!mBluetoothAdapter.isEnabled()){
            //手动打开蓝牙
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Objects.requireNonNull(this).startActivity(intent);
        }

        /**蓝牙扫描  初始化Ble 相关 */
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        // scan = true checks with the server first; scan = false, from the long press, starts
        // searching right away.
        if (scan) {
            fetchCanScan();
        } else {
            scnStartSearch();
        }
    }

    /**
     * Asks the server whether scanning is allowed for the current token; network errors are
     * ignored, so nothing starts and no message is shown.
     */
    private void fetchCanScan() {
        MineApiProvider.getInstance().fetchCanScan(Application.userToken(), new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse resUrl) {
                if (resUrl.isSuccess()) {
                    // Both flags are cleared first because startSearch treats a set flag as a
                    // request to stop; clearing them makes this call start a scan.
                    searchingFlagSPP = false;
                    searchingFlagBLE = false;
                    scnStartSearch();
                } else {
                    // This code is treated as an expired token and triggers a login refresh; any
                    // other failure is logged and its message shown in a dialog.
                    if (resUrl.code.equals("100100")){ //token 过期
                        YxzRouterManager.refreshLoginStatus();
                    } else {
                        uploadLog(resUrl.msg);
                        alertMsg(resUrl.msg);
                    }
                }
            }
        });
    }

    private void alertMsg(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(msg)
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * Shared by every permission path, so a later result can dismiss a sheet that an earlier step
     * showed.
     */
    public YPermissionBottomDialog permissionBottomDialog;

    /**
     * 打开蓝牙
     */
    private void openBT(boolean scan) {
        // The scan argument is passed through unchanged; it only decides later whether
        // fetchCanScan runs before the search.
        permissonApp(scan);
    }

    /**
     * 检查并申请权限
     *
     * @param scan 是否扫描
     */
    private void permissonApp(boolean scan) {
        // Android 12 and later start with the Bluetooth permissions. Older versions first need
        // location services on and otherwise only show a toast and stop.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.S){ //大于31
            authBleScanAndroidS(scan);
        }else if(PermissionUtils.isLocServiceEnable(this)){
            alertPermission(scan,false);
        }else {
            Toast.makeText(this, "请开启您手机的定位或者网络", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 请求蓝牙匹配设置
     * 搜索蓝牙 定位
     */
    private void scnStartSearch() {
        // The ripple starts here; stopScanBLE and stopScanSPP stop it.
        mRippleLayout.startRippleAnimation();
        startSearch();
    }

    /**
     * 开始搜索蓝牙
     */
    private void startSearch() {
        // A 1-second pulse from 0.9 to 1.0 on both axes of the Bluetooth icon, run together.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ox = ObjectAnimator.ofFloat(findViewById(R.id.bluethood),"scaleX",0.9f, 1.0f);
        ObjectAnimator oy = ObjectAnimator.ofFloat(findViewById(R.id.bluethood),"scaleY",0.9f, 1.0f);
        ox.setDuration(1000);
        oy.setDuration(1000);
        animatorSet.play(ox).with(oy);
        animatorSet.start();
        // Re-reads the stored blue type so that the mode chosen elsewhere is used for this search.
        isSpp = UserInfoManager.getBlueType(Application.appContext());
        if (isSpp == 1){
            // Each mode works as a toggle: if its flag is already set, this call stops the scan
            // instead of starting another one.
            if (searchingFlagBLE) {
                stopScanBLE();
            } else {
                startScanBLE();
            }
        }
        if (YxzBlue&&isSpp != 1) {
            if (searchingFlagSPP) {
                stopScanSPP();
            } else {
                startScanSPP();
            }
        }
        //记录搜索耗时
        searchStartBleTime();
    }


    /**
     * Clears the lists before scanning so indexes begin at 0 for the new results; the flags are
     * set so that a second startSearch call stops this scan.
     */
    public void startScanBLE() {
        searchingFlagBLE = true;
        clearBlueList();
        scanLeDevice(true);
        isSearching = true;
    }

    /**
     * Also stops the ripple and clears isSearching, which is shared with the SPP path.
     */
    public void stopScanBLE() {
        scanLeDevice(false);
        searchingFlagBLE = false;
        isSearching = false;
        mRippleLayout.stopRippleAnimation();
    }


    /**
     * Ble 开启蓝牙扫描
     *
     * @param enable true 开始扫描
     */
    private void scanLeDevice(final boolean enable) {
        // Both SDK branches use the adapter's startLeScan/stopLeScan with mLeScanCallback. Any
        // exception, for example a missing permission, is caught and dropped, and the flags set by
        // the caller stay as they are.
        try {
            if (enable) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // getBluetoothLeScanner returns null while the adapter is off, so no LE scan
                    // starts or stops if Bluetooth was off when initBluetooth ran.
                    if (mBluetoothLeScanner != null) {
                        mBluetoothAdapter.startLeScan(mLeScanCallback);
                        uploadLog("开始胎心监护蓝牙扫描");
                    }
                } else {
                    if (mBluetoothLeScanner != null) {
                        mBluetoothAdapter.startLeScan(mLeScanCallback);
                        uploadLog("开始胎心监护蓝牙扫描");
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (mBluetoothLeScanner != null) {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        uploadLog("结束胎心监护蓝牙扫描");
                    }
                } else {
                    if (mBluetoothLeScanner != null) {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        uploadLog("结束胎心监护蓝牙扫描");
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Applies the same name, duplicate and prefix checks as the classic receiver, and stores a BLE
     * flag taken from the raw advertisement bytes.
     */
    private void onLeResult(BluetoothDevice bluetoothDevice, byte[] scanRecord) {
        String name = bluetoothDevice.getName();
        String mac = bluetoothDevice.getAddress();
        if (name == null || name.length() == 0) {
            return;
        }
        if (mac == null || mDeviceNames.contains(name) || mDevices.contains(bluetoothDevice)) {
            return;
        }
        if (name.startsWith("eFM") || name.startsWith("LCeFM") || name.startsWith("OCTBABY")) {
            // Log lines are sent only while a search is marked active.
            if (isSearching) {
                uploadLog("搜索Ble到新设备:"+name+ "设备id:"+bluetoothDevice);
            }
            mDeviceNames.add(name);
            mDevices.add(bluetoothDevice);
            String str_16 = "";
            // Each byte becomes lowercase hex with no leading zero, so bytes 0x01, 0x23 give
            // "123"; a byte below 0x10 adds one character, not two.
            for (int i = 0; i < scanRecord.length; i++) {
                int v = scanRecord[i] & 0xFF;
                String hv = Integer.toHexString(v);
                str_16 += hv;
            }
            // The flag is "true" only when the joined hex text contains this exact substring;
            // startBle reads it to choose between "ble" and "spp".
            boolean isHasSSH = str_16.contains("ffa8111021");
            isBleList.add(String.valueOf(isHasSSH));
            updateViewFrame();
            updateList();
        }
    }


    /**
     * Matches onLeResult, except that it reads the bytes from a ScanRecord and always sends the
     * log line.
     */
    private void onBleScanResult(BluetoothDevice bluetoothDevice, ScanRecord scanRecord) {
        String name = bluetoothDevice.getName();
        String mac = bluetoothDevice.getAddress();
        if (name == null || name.length() == 0) {
            return;
        }
        if (mac == null || mDeviceNames.contains(name) || mDevices.contains(bluetoothDevice)) {
            return;
        }
        if (name.startsWith("eFM") || name.startsWith("LCeFM") || name.startsWith("OCTBABY")) {
            // Logged on every new match, whether or not isSearching is set.
            uploadLog("在onBleScanResult搜索新设备:"+name+ "设备id:"+bluetoothDevice);
            mDeviceNames.add(name);
            mDevices.add(bluetoothDevice);
            String str_16 = "";
            for (int i = 0; i < scanRecord.getBytes().length; i++) {
                int v = scanRecord.getBytes()[i] & 0xFF;
                String hv = Integer.toHexString(v);
                str_16 += hv;
            }
            boolean isHasSSH = str_16.contains("ffa8111021");
            isBleList.add(String.valueOf(isHasSSH));

            updateViewFrame();
            updateList();
        }
    }

    /**
     * For each bonded device, logs the name, address and the result of the hidden isConnected
     * method, called by reflection; a reflection failure only prints a stack trace.
     */
    private void showBondedDevice(BluetoothAdapter mBluetoothAdapter) {
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : devices) {
            Log.d("Jason", "Name:" + device.getName() + "   Mac:" + device.getAddress());
            try {
                Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                isConnectedMethod.setAccessible(true);
                boolean success = (boolean) isConnectedMethod.invoke(device);
                Log.d("Jason", "isConnected：" + success);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the whole list and shows the selection tip; the fade-in runs only while the tip is
     * fully transparent, so repeated results do not restart it.
     */
    private void updateList() {
        mAdapter.notifyDataSetChanged();
        mTipView.setText(selectTip);
        if (mTipView.getAlpha() == 0) {
            ObjectAnimator mOA = ObjectAnimator.ofFloat(mTipView, "alpha", 0, 1).setDuration(1000);
            mOA.start();
        }
    }

    /**
     * Empties all three parallel lists together, which keeps their indexes matched for the next
     * scan.
     */
    private void clearBlueList() {
        if (mDevices != null || mDevices.size() > 0) {
            mDevices.clear();
        }
        if (mDeviceNames != null || mDeviceNames.size() > 0) {
            mDeviceNames.clear();
        }
        if (isBleList != null || isBleList.size() > 0) {
            isBleList.clear();
        }
    }


    @Override
    protected void onDestroy() {
        // Stops scanning, clears the lists, and unregisters the receiver (desc = true) when
        // YxzBlue is set.
        super.onDestroy();
        stopAllBlue(true, true);
    }

    @Override
    protected void onStop() {
        // Only the one-second tick chain stops here; the scans keep going until onResume,
        // startBle, openFhrSetting or onDestroy stops them.
        super.onStop();
        stopSearchHandler();
    }

    /**
     * clear stops the scan for the current mode and empties the lists; desc also unregisters the
     * receiver. Only onDestroy passes desc = true, which matches the single registration in
     * initUI.
     */
    private void stopAllBlue(boolean clear, boolean desc) {
        if (clear) {
            if (isSpp == 1) {
                stopScanBLE();
            }
            if (YxzBlue&&isSpp != 1) {
                stopScanSPP();
            }
            clearBlueList();
        }
        if (YxzBlue&&desc) {
            unregisterBroadcastReceiver();
        }
    }

    /**
     * Every diagnostic message in this class goes through this helper to the router's upload.
     */
    private void uploadLog(String msg) {
        YxzRouterManager.uploadLog(msg);
    }

    public void regesiterBroadcastReceiver() {

        // 设置广播信息过滤
        IntentFilter intentFilter = new IntentFilter();
        // Four actions are registered, but onReceive acts only on ACTION_FOUND; the others return
        // without effect.
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 注册广播
        this.registerReceiver(receiver, intentFilter);
    }

    public void unregisterBroadcastReceiver() {
        this.unregisterReceiver(receiver);
    }

    /**
     * The flags are set after the message is posted, but the discovery thread does not read them,
     * so this order has no effect on the scan.
     */
    public void startScanSPP() {
        clearBlueList();
        handler.sendEmptyMessage(FIND_SPP_DEVICE);
        searchingFlagSPP = true;
        isSearching = true;
    }

    public void stopScanSPP() {
        // cancelDiscovery is called only while discovery is running; the flags and the ripple are
        // reset in any case.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        isSearching = false;
        mRippleLayout.stopRippleAnimation();
        searchingFlagSPP = false;
    }
    //检测超时停止搜索BLE
    private void searchStartBleTime(){
        // Stops first, so restarting a search never leaves two tick chains posting timeRunnable.
        stopSearchHandler();
        startSearchHandler();

    }

    private void searchBleStop(){
        // Resets the tick count so the next search gets a full 20-tick window.
        searchTime = 0;
        stopSearchHandler();
    }
    /**
     * Runs one refreshViewTimer step, then posts itself again after 1000 ms only while timeHandler
     * is still set; if that step stopped the chain, it ends here.
     */
    private Runnable timeRunnable = new Runnable(){
        @Override
        public void run() {
            refreshViewTimer();
            if (timeHandler != null) {
                timeHandler.postDelayed(this, 1000);
            }
        }
    };


    private void startSearchHandler(){
        // A new Handler is made after each stop because stopSearchHandler sets the field to null;
        // the first tick comes after one second.
        if (timeHandler == null){
            timeHandler = new Handler();
        }
        LogUtils.i("创建定时器");
        timeHandler.postDelayed(timeRunnable, 1000);
    }
    private void stopSearchHandler(){
        // Removing the callback and setting the field to null together end the chain, even if
        // timeRunnable is running at that moment.
        if (timeHandler == null){
            return;
        }else{
            LogUtils.i("定时销毁蓝牙搜索");
            timeHandler.removeCallbacks(timeRunnable);
            timeHandler = null;
        }
    }
    /**
     * 定时刷新UI
     */
    private void refreshViewTimer(){
        // Example: with no devices, ticks 1 to 19 show the searching text, and tick 20 shows the
        // not-found text and stops. If any device is listed on a tick, the selection tip is shown
        // and the chain stops on that tick.
        ++searchTime;
        mTipView.setText("请打开手机蓝牙并将医贝诺靠近手机");
        mTipDescText.setText("搜索蓝牙设备中");
        if (searchTime >= 20){ //超时停止搜索，取消定时器
            if (mDevices.size() == 0){
                mTipView.setText("未找到相关设备");
                mTipDescText.setText("请核对设备号并保持设备开机状态");
                searchBleStop();
                return;
            }
        }
        if (mDevices.size() > 0){
            mTipView.setText("请查看设备上的序列号(SN)进行选择");
            mTipDescText.setText("设备使用中时，尽量不要使用音频类软件");
            searchBleStop();
        }
    }


    /**
     * A thread that, when run, schedules MyTimerTask every second on a java.util.Timer; stopSelf
     * cancels the task and the timer and removes any pending SEARCHTIME messages.
     */
    private class STimeThread extends Thread {
        Timer timer;
        MyTimerTask timerTask;

        public STimeThread() {
            LogUtils.i("创建定时器");
            timer = new Timer();
        }

        @Override
        public void run() {
            timerTask = new MyTimerTask();
            if(timer == null){
                YxzAppManager.uploadCrashReport("Timer销毁");
            }
            if(timer!= null && timerTask != null) {
                // The first run is immediate (delay 0), then one every 1000 ms, until stopSelf
                // cancels it.
                timer.schedule(timerTask, 0, 1000);// 立即执行task,之后每隔1秒执行
            }
        }

        //关闭倒计时线程
        public void stopSelf() {
            // Pending SEARCHTIME messages are removed first, so no refreshViewTimer step runs
            // after the timer is cancelled.
            searchHandler.removeMessages(SEARCHTIME);
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                LogUtils.i("定时销毁蓝牙搜索");
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
    }

    @Override
    protected void onResume() {
        // Each return to this screen refreshes the account, clears any earlier scan and list, and
        // starts the full permission, server check and search path again.
        super.onResume();
        fetchRefreshToken();
        stopAllBlue(true, false);
        openBT(true);
    }

    /**
     * fetchUserInfo runs only after the refresh call succeeds; a failure or an error leaves the
     * stored profile as it is.
     */
    private void fetchRefreshToken() {
        MineApiProvider.getInstance().fetchRefreshInfo(Application.userToken(), new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()){
                    fetchUserInfo();
                }
            }
        });
    }


    /**
     * 刷新个人信息
     */
    private void fetchUserInfo() {
        // On success the same gravidaVo object is written to UserInfoManager, LoginManager, the
        // static field and Application; on failure the server message is shown in a short toast.
        MineApiProvider.getInstance().fetchMotherInfo(Application.userToken(), new Observer<MotherResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MotherResponse motherInfo) {
                if (motherInfo.isSuccess()){
                    UserInfoManager.saveMotherInfo(YxzMainActivity.this,motherInfo.data.gravidaVo);
                    LoginManager.getInstance().motherInfo = motherInfo;
                    LoginManager.getInstance().mMotherInfo = motherInfo.data.gravidaVo;
                    mMotherInfo = motherInfo.data.gravidaVo;

                    Application.getInstance().mMotherInfo = motherInfo.data.gravidaVo;
                    Application.getInstance().mLoginUser = motherInfo.loginUser;
                    // The user id is updated only when the response includes a login user,
                    // otherwise the old value stays.
                    if(motherInfo.loginUser != null){
                        Application.mUserId = motherInfo.loginUser.id;
                    }

                }else{
                    Toast.makeText(YxzMainActivity.this, motherInfo.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs on the Timer thread, so it only sends a message; searchHandler runs refreshViewTimer on
     * its own thread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            searchHandler.sendEmptyMessage(SEARCHTIME);//计时超时.刷新UI
        }

    }
    private void updateViewFrame() {
    }

}
