/*
 * Runs the device search screen. On each resume it clears earlier results, takes the user through
 * location, storage and camera permissions, gets the Bluetooth adapter, and then searches either
 * by BLE scan or by classic discovery, depending on a stored Bluetooth type. Both search paths and
 * the broadcast receiver filter found devices by name prefix and append to three parallel lists:
 * devices, names, and a "true"/"false" BLE flag. These lists back the RecyclerView, so index i
 * means the same device in each. A Timer tick posted to a main-thread handler counts seconds and
 * swaps the hint text, stopping after 20 ticks with nothing found or on the first tick that sees a
 * device. Tapping a row stops the search and opens MonitorActivity with the device and a "ble" or
 * "spp" type, while menu controls open records, settings, a web page and customer service.
 */
package com.taltavel.app.vc.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import com.elnovo.jjs.elnovo.utils.YxzRouterManager;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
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

//新模式该页面为搜索蓝牙页面

public class YBlueListActivity extends BaseAct {
    // 蓝牙选择的处理逻辑
    public static boolean YxzBlue = true;
    /**
     * Message code for handler; its branch runs the same wait-then-startDiscovery loop as
     * FIND_SPP_DEVICE and also logs an interrupted wait to the server.
     */
    private static final int FIND_BLE_Handler = 1000;
    /**
     * Message code that startScanSPP sends to handler to begin classic discovery.
     */
    private static final int FIND_SPP_DEVICE = 20;
    /**
     * Static copy of the mother's profile, set by fetchUserInfo on a successful reply and null
     * until then.
     */
    public static MotherInfo mMotherInfo;

    /**
     * Current tick thread, replaced by searchStartBleTime and cleared by searchBleStop, so at most
     * one search timer runs at a time.
     */
    private STimeThread timeThread;
    private BlueAdapter mAdapter;
    private RippleLayout mRippleLayout; // 扩散水波动画类
    private View searchView;
    private View heartView;
    private ImageView arrowImg;
    private View recordView;
    /**
     * When true, the rl_menu panel is hidden and the header shrinks to its small height; the arrow
     * button flips it.
     */
    private boolean isOpenMenu;
    /**
     * Gate for jumpInfoHeart: the web page opens only while this is true.
     */
    private boolean isLookHeart;
    /**
     * Hint that updateList shows whenever the list changes.
     */
    private String selectTip = "请查看设备上的序列号(SN)进行选择";
    private Boolean isSearching = false;
    private TextView mTipView;
    private TextView mTipDescText;
    private RecyclerView mRecyclerView;
    /**
     * Backs the adapter and stays index-aligned with mDeviceNames and isBleList; startBle reads
     * all three at the tapped position.
     */
    private ArrayList<BluetoothDevice> mDevices = new ArrayList<>(); // 蓝牙设备集合
    /**
     * Names captured at discovery time; they also serve as the duplicate check, so two devices
     * with the same name show as one row, and as the fallback name when the device reports none at
     * tap time.
     */
    private ArrayList<String> mDeviceNames = new ArrayList<>();
    private BluetoothAdapter mBluetoothAdapter = null; // 蓝牙适配器对象
    private boolean searchingFlagBLE = false; // 是否正在搜索设备
    private boolean searchingFlagSPP = false; // 是否正在搜索设备
    /**
     * Message code for a timer tick, not a duration; the tick period is set in STimeThread.
     */
    public final int SEARCHTIME = 10000;
    /**
     * Ticks counted since the timer started; searchBleStop resets it to 0.
     */
    private int searchTime = 0;
    /**
     * Fetched in initBluetooth and again when Bluetooth turns on; scanLeDevice only checks it for
     * null before calling the adapter's legacy LE scan.
     */
    private BluetoothLeScanner mBluetoothLeScanner = null;
    /**
     * Flag string of the most recently tapped row, read only in startBle.
     */
    private String isble = null;
    /**
     * "true" when a BLE scan record contained the marker hex, else "false"; classic discovery
     * results are always "false".
     */
    private ArrayList<String> isBleList = new ArrayList<>();
    Activity mContext;
    /**
     * Bluetooth type from UserInfoManager: 1 selects the BLE scan, and any other value selects
     * classic discovery. startSearch reads it again, so the value stored at search time is the one
     * that counts.
     */
    private int isSpp = UserInfoManager.getBlueType(Application.appContext());

    // 等待蓝牙开启（最多约10秒）后开始经典蓝牙搜索
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Discovery is started from a worker thread because the wait loop sleeps; sleeping on
            // the main looper would freeze the UI for up to 10 s.
            if (msg.what == FIND_SPP_DEVICE) {
                if (mBluetoothAdapter != null) {
                    new Thread(() -> {
                        int count = 0;
                        try {
                            // Polls once a second for at most 10 rounds. If the adapter comes on
                            // after 3 s, count reaches 3 and discovery starts; if it never comes
                            // on, the loop ends at count 10 and startDiscovery is still called.
                            while (!mBluetoothAdapter.isEnabled() && count < 10) {
                                count++;
                                Thread.sleep(1000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Reached even when the wait ended with the adapter still off or was
                        // interrupted; startDiscovery then returns false and no devices are found.
                        mBluetoothAdapter.startDiscovery();
                    }).start();
                }
            } else if (msg.what == FIND_BLE_Handler && mBluetoothAdapter != null) {
                new Thread(() -> {
                    int count = 0;
                    try {
                        while (!mBluetoothAdapter.isEnabled() && count < 10) {
                            count++;
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupted wait is also reported to the server before discovery is
                        // attempted.
                        uploadLog("蓝牙适配器异常");
                    }
                    mBluetoothAdapter.startDiscovery();
                }).start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before setContentView, or Android throws
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_list);
        mContext = this;
        ImmersionBar.with(this).statusBarColor(R.color.home_stBar).init();
        ActivityStack.getActivityStack().pushActivity(this);
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));
        // initUI registers the Bluetooth receiver once here and onDestroy undoes it; the search
        // itself starts from onResume.
        initUI();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initUI() {
        // The receiver is registered only under the same YxzBlue value that stopAllBlue checks
        // when unregistering; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (YxzBlue) {
            regesiterBroadcastReceiver();
        }

        mTipDescText = findViewById(R.id.tv_tip_desc);
        mRippleLayout = findViewById(R.id.rp_layout);
        mTipView = findViewById(R.id.tv_tip);
        // Long press runs the permission flow with older false, which skips the server check in
        // initBluetooth and searches at once; returning false leaves the event unconsumed.
        mTipView.setOnLongClickListener(v -> {
            openBT(false);
            return false;
        });
        // Tapping the Bluetooth icon runs the same flow as onResume, including the server check.
        findViewById(R.id.bluethood).setOnClickListener(v -> {
            openBT(true);
        });
        heartView = findViewById(R.id.rlv_checktip);
        heartView.setOnClickListener(v -> jumpBeatWeb());
        mRecyclerView = findViewById(R.id.deviceList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new BlueAdapter(R.layout.item_blue_device, mDevices);
        mRecyclerView.setAdapter(mAdapter);
        findViewById(R.id.tv_setting).setOnClickListener(v -> {
            startActivity(new Intent(YBlueListActivity.this, SettingAct.class));
        });
        // A tap can arrive after a new search emptied the list, so out-of-range positions are
        // ignored.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

            if (position >= mDevices.size()) {
                return;
            }

            startBle(position);
        });
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(v -> finish());
        searchView = findViewById(R.id.blue_view);
        recordView = findViewById(R.id.btn_record_list);
        recordView.setOnClickListener(v -> jumpRecodVC());
        arrowImg = findViewById(R.id.icon_arrow_img);
        // Each tap flips isOpenMenu: true hides rl_menu and shows the open icon, false shows it
        // with the close icon; updateFrameView then resizes the header to match.
        findViewById(R.id.icon_arrow_rl).setOnClickListener(v -> {
            isOpenMenu = !isOpenMenu;
            if (isOpenMenu) {
                arrowImg.setBackground(getResources().getDrawable(R.drawable.icon_ble_open));
                findViewById(R.id.rl_menu).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_menu).setVisibility(View.VISIBLE);
                arrowImg.setBackground(getResources().getDrawable(R.drawable.icon_ble_close));
            }
            updateFrameView();
        });
        findViewById(R.id.ll_menu_history).setOnClickListener(v -> jumpRecodVC());
        // The flag is set first because jumpInfoHeart opens nothing while it is false.
        findViewById(R.id.ll_menu_heart).setOnClickListener(v -> {
            isLookHeart = true;
            jumpInfoHeart();
        });
        findViewById(R.id.ll_menu_customer).setOnClickListener(v -> lookCustomer());
    }

    /**
     * Both searches stop first so no further results are appended to the lists while this method
     * reads and clears them.
     */
    private void startBle(int position) {
        stopScanBLE();
        if (YxzBlue) {
            stopScanSPP();
        }
        BluetoothDevice device = mDevices.get(position);
        isble = isBleList.get(position);
        // Opens as "ble" only when the scan record matched and the stored type is 1; every other
        // case, including every classic discovery result, opens as "spp".
        if (isble != null && isble.equals("true") && isSpp == 1) {
            Intent intent = new Intent(YBlueListActivity.this, MonitorActivity.class);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            intent.putExtra("device_type", "ble");
            String deviceName = device.getName();
            // Falls back to the name captured at discovery when the device reports none.
            intent.putExtra("device_name", deviceName == null ? mDeviceNames.get(position) : deviceName);
            startActivity(intent);
        } else {
            Intent intent = new Intent(YBlueListActivity.this, MonitorActivity.class);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            intent.putExtra("device_type", "spp");
            String deviceName = device.getName();
            intent.putExtra("device_name", deviceName == null ? mDeviceNames.get(position) : deviceName);
            startActivity(intent);
        }

        mTipView.setText("请点击图标，开始搜索蓝牙设备");

        // Empties the visible list; when the user returns, onResume clears all three lists again
        // and starts a new search.
        mDevices.clear();
        mDeviceNames.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void updateFrameView() {
        View view = findViewById(R.id.rl_top_menu);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Header height passed to dip2px: 60 while isOpenMenu is true, 166 otherwise.
        if (isOpenMenu) {
            layoutParams.height = AppUtils.dip2px(Objects.requireNonNull(this), 60);
        } else {
            layoutParams.height = AppUtils.dip2px(Objects.requireNonNull(this), 166);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Appends one device built from a fixed address to all three lists together, flags it "true"
     * and refreshes the list, so it appears without any scan.
     */
    private void addTestDevice() {
        mDeviceNames.add("eFM602021080218");
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = btAdapter.getRemoteDevice("00:13:04:B6:C5:4B");
        mDevices.add(device);
        isBleList.add(String.valueOf(true));
        mAdapter.notifyDataSetChanged();
    }

    private void lookCustomer() {
        YxzRouterManager.getInstance().jumpCustomer();
    }

    private void jumpBeatWeb() {
        // Slide distance: 103 passed through dip2px, then 88 subtracted.
        float x = (float) AppUtils.dip2px(this, 103);
        // When the flag is already set, it is cleared and a zero-length move from 0 to 0 plays for
        // 500 ms; the end callback's jumpInfoHeart then sees the flag false and opens nothing.
        if (isLookHeart) {
            isLookHeart = false;
            ObjectAnimator anim = ObjectAnimator.ofFloat(heartView, "translationX", 0, 0);
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    jumpInfoHeart();
                }
            });
            anim.start();
        } else {
            // Otherwise the flag is set, the view slides right by x - 88 over 500 ms, and the web
            // page opens when the animation ends.
            isLookHeart = true;
            ObjectAnimator anim = ObjectAnimator.ofFloat(heartView, "translationX", 0, x - 88);
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    jumpInfoHeart();
                }
            });
            anim.start();
        }
    }

    /**
     * Opens YxzWebViewActivity only while isLookHeart is set; every caller sets or clears the flag
     * before this runs.
     */
    public void jumpInfoHeart() {
        if (!isLookHeart) {
            return;
        }
        startActivity(new Intent(this, YxzWebViewActivity.class));
    }

    private void jumpRecodVC() {
        startActivity(new Intent(this, MainRecordActivity.class));
    }

    /**
     * alertPermission's direct path and the dialog button both come through here to start the
     * system request.
     */
    private void checkPermissionAlert(boolean older) {
        authPermission(older);
    }

    private void authPermission(boolean older) {
        // From API 30, storage is requested as MANAGE_EXTERNAL_STORAGE; below it, as
        // WRITE_EXTERNAL_STORAGE. Both branches also request location, camera and install-packages
        // permissions.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            XXPermissions.with(this)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    .permission(Manifest.permission.CAMERA)
                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant is treated like a denial unless location and camera,
                            // which the scan needs, are granted.
                            if (!all && !hasScanPermissions()) {
                                alertPermission(older, true);
                                return;
                            }
                            // older decides whether initBluetooth asks the server before
                            // searching.
                            initBluetooth(older);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A denial that leaves location and camera granted shows nothing here.
                            if (hasScanPermissions()) {
                                return;
                            }
                            // needOpen true makes the dialog button open app settings and skips
                            // alertPermission's direct re-request, so a denial does not loop
                            // straight back into another request.
                            alertPermission(older, true);
                        }
                    });
        } else {
            // Same callbacks as the API 30 branch; only the storage permission differs.
            XXPermissions.with(this)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.CAMERA)
                    .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all && !hasScanPermissions()) {
                                alertPermission(older, true);
                                return;
                            }
                            initBluetooth(older);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (hasScanPermissions()) {
                                return;
                            }
                            alertPermission(older, true);
                        }
                    });
        }
    }

    /**
     * The three permissions the search treats as required; storage and install permissions are not
     * part of this check.
     */
    private boolean hasScanPermissions() {
        return !PermissionUtils.lacksPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA});
    }

    /**
     * Chooses between requesting permissions at once, showing a dialog whose button starts the
     * request, and showing a dialog whose button opens app settings.
     */
    private void alertPermission(boolean older, boolean needOpen) {
        boolean lacksP1 = PermissionUtils.lacksPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        boolean lacksP2;
        // On API 30 and above storage always counts as missing, and the isExternalStorageManager
        // result is discarded.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            lacksP2 = true;
            Environment.isExternalStorageManager();
        } else {
            lacksP2 = PermissionUtils.lacksPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        boolean lacksP3 = PermissionUtils.lacksPermission(this, Manifest.permission.CAMERA);
        // The first check (needOpen false) requests directly only when all three groups are
        // missing. On API 30 and above lacksP2 is always true, so there the condition reduces to
        // lacking both location and camera.
        if (!needOpen && lacksP1 && lacksP2 && lacksP3) {
            checkPermissionAlert(older);
            return;
        }
        // type picks the dialog's close image: 1 whenever a required group is missing, else 0. For
        // example, on API 33 with location granted and camera denied, lacksP3 is true, so needOpen
        // becomes true, type is 1, and the button opens app settings; with everything granted,
        // needOpen stays false and the button starts the request.
        int type = 0;
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            if (lacksP1 || lacksP3) {
                needOpen = true;
                type = 1;
            }
        } else {
            if (lacksP1 || lacksP2 || lacksP3) {
                needOpen = true;
                type = 1;
            }
        }
        // Each dialog slot gets the second bitmap of its pair when that group is missing and the
        // first one otherwise; the location pair fills the first two slots.
        Bitmap locY = BitmapFactory.decodeResource(getResources(), R.drawable.icon_loc_y);
        Bitmap locHY = BitmapFactory.decodeResource(getResources(), R.drawable.icon_loc_h_y);
        Bitmap picY = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pic_y);
        Bitmap picHY = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pic_h_y);
        Bitmap caemraY = BitmapFactory.decodeResource(getResources(), R.drawable.icon_camera_y);
        Bitmap cameraHY = BitmapFactory.decodeResource(getResources(), R.drawable.icon_camera_h_y);

        // needOpen is reassigned above and so cannot be captured by the lambda; this effectively
        // final copy is captured instead.
        boolean needOpen1 = needOpen;
        YPermissionBottomDialog mDialog = new YPermissionBottomDialog(this, v -> {
            if (needOpen1) {
                PermissionUtils.jumpAppDetailSettingIntent(this);
                return;
            }
            checkPermissionAlert(older);
        })
                .setCloseImage(type)
                .setContent(
                        lacksP1 ? locHY : locY,
                        lacksP1 ? locHY : locY,
                        lacksP2 ? picHY : picY,
                        lacksP3 ? cameraHY : caemraY
                );
        mDialog.show();
    }

    /**
     * Gets the adapter, asks to enable Bluetooth if needed, then starts the search directly or
     * after the server check.
     */
    private void initBluetooth(boolean older) {
        BluetoothManager bluetoothManager =
                (BluetoothManager) Objects.requireNonNull(this).getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the manager returns none; null from both means
        // the phone has no usable Bluetooth.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Ensures Bluetooth is available on the device and it is enabled. If not,
        // displays a dialog requesting user permission to enable Bluetooth.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "您的手机不支持蓝牙，或者蓝牙模块功能损坏", Toast.LENGTH_LONG).show();
            return;
        }

        // The enable prompt is launched without waiting for the answer, so the code below runs
        // while Bluetooth may still be off.
        if (!mBluetoothAdapter.isEnabled()) { // 打开蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Objects.requireNonNull(this).startActivity(enableBtIntent);
        }
        // While the adapter is off this scanner is null and scanLeDevice does nothing; the
        // receiver fetches it again on STATE_ON and restarts the LE scan if searchingFlagBLE is
        // set.
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        // true (onResume and the icon tap) asks the server whether scanning is allowed; false
        // (long press on the tip) searches at once.
        if (older) {
            fetchCanScan();
            return;
        }
        scnStartSearch();
    }

    /**
     * Asks the server, with the user token, whether a search may start; success starts it, and any
     * other reply is logged and shown in a dialog. onError is empty, so a network failure neither
     * searches nor tells the user.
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
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    scnStartSearch();
                    return;
                }
                uploadLog(baseResponse.msg);
                alertMsg(baseResponse.msg);
            }
        });
    }

    private void alertMsg(String msg) {
        AlertDialog yxzdialog = new AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage(msg)
                .setPositiveButton("知道了", null)
                .show();
    }

    private void openBT(boolean needScan) {
        permissonApp(needScan);
    }


    /**
     * Location services must be on for the search; when they are off, only a toast is shown and
     * the flow stops. needScan goes on as older, and needOpen starts false, so this first pass may
     * request permissions directly.
     */
    private void permissonApp(boolean needScan) {
        if (PermissionUtils.isLocServiceEnable(this)) {
            alertPermission(needScan, false);
        } else {
            Toast.makeText(this, "请开启您手机的定位和网络", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the ripple, then toggles the search; the stop methods end the ripple.
     */
    private void scnStartSearch() {
        mRippleLayout.startRippleAnimation();
        startSearch();
    }

    private void startSearch() {
        // Scales the Bluetooth icon from 0.9 to 1.0 on both axes over 1000 ms as tap feedback.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleXIndicationAnimator = ObjectAnimator.ofFloat(findViewById(R.id.bluethood), "scaleX", 0.9f, 1.0f);
        ObjectAnimator scaleYIndicationAnimator = ObjectAnimator.ofFloat(findViewById(R.id.bluethood), "scaleY", 0.9f, 1.0f);
        scaleXIndicationAnimator.setDuration(1000);
        scaleYIndicationAnimator.setDuration(1000);
        set.play(scaleXIndicationAnimator).with(scaleYIndicationAnimator);
        set.start();
        // The type is read again so that a change made in settings applies to this search.
        isSpp = UserInfoManager.getBlueType(Application.appContext());
        // Each branch toggles: a search of that kind that is already running is stopped instead of
        // restarted.
        if (isSpp == 1) {
            if (searchingFlagBLE) {
                stopScanBLE();
            } else {
                startScanBLE();
            }
        }
        // Classic discovery runs only when YxzBlue is set and the type is not 1, so the two kinds
        // of search never start from the same call; the timer below starts in every case.
        if (YxzBlue && isSpp != 1) {
            if (searchingFlagSPP) {
                stopScanSPP();
            } else {
                startScanSPP();
            }
        }
        // 开始搜索计时器
        searchStartBleTime();
    }

    /**
     * The flag is set before scanning so the receiver can restart the scan if Bluetooth turns on
     * mid-search; the lists are cleared so each search starts empty.
     */
    public void startScanBLE() {
        searchingFlagBLE = true;
        clearBlueList();
        scanLeDevice(true);
        isSearching = true;
    }

    /**
     * Stopping also ends the ripple, as stopScanSPP does.
     */
    public void stopScanBLE() {
        scanLeDevice(false);
        searchingFlagBLE = false;
        isSearching = false;
        mRippleLayout.stopRippleAnimation();
    }

    /**
     * Callback for the newer BluetoothLeScanner API: single and batch results both go through
     * onBleScanResult, and a failure is logged and toasted with its error code.
     */
    private ScanCallback mNewScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            onBleScanResult(result.getDevice(), result.getScanRecord());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (ScanResult result : results) {
                onBleScanResult(result.getDevice(), result.getScanRecord());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            uploadLog("搜索蓝牙异常" + errorCode);
            Toast.makeText(YBlueListActivity.this, "搜索蓝牙异常" + errorCode, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Uses the adapter's legacy startLeScan and stopLeScan with mLeScanCallback; the scanner field
     * is only checked for null. Any exception is swallowed without a log entry.
     */
    private void scanLeDevice(final boolean enable) {
        try {
            if (enable) {
                if (mBluetoothLeScanner != null) {
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                    uploadLog("2:开始蓝牙扫描");
                }
            } else {
                if (mBluetoothLeScanner != null) {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    uploadLog("2:结束蓝牙扫描");
                }
            }
        } catch (Exception ignored) {

        }
    }


    // 蓝牙设备搜索的回调
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            onLeResult(device, scanRecord);
        }
    };

    /**
     * Filters one legacy scan hit and, if it qualifies, appends it to all three lists and
     * refreshes the list.
     */
    private void onLeResult(BluetoothDevice result, byte[] scanRecord) {
        String deviceName = result.getName();
        String deviceAddress = result.getAddress();
        // Skips nameless devices and any name or device already listed, so repeated advertisements
        // add only one row per name.
        if (deviceName == null || deviceName.length() == 0 || deviceAddress == null || mDeviceNames.contains(deviceName) || mDevices.contains(result)) {
            return;
        }
        //ffa8111021  查看是否为BLE模式
        uploadLog("搜索Ble到新设备:" + deviceName + "设备id:" + result);
        // Only names with these three prefixes are listed; other devices are logged and dropped.
        if (deviceName.startsWith("eFM") || deviceName.startsWith("LCeFM") || deviceName.startsWith("OCTBABY")) {
            mDeviceNames.add(deviceName);
            mDevices.add(result);
            String str = "";
            // Each byte becomes hex without zero padding; for example, bytes 0x0F and 0xA8 give
            // "fa8". The marker is searched for in this unpadded form.
            for (int i = 0; i < scanRecord.length; i++) {
                str += Integer.toHexString(scanRecord[i] & 0xff);
            }
            // The result lands in isBleList at the same index as the device, which keeps the three
            // lists aligned.
            boolean isBle = str.contains("ffa8111021");
            isBleList.add(String.valueOf(isBle));
            updateViewFrame();
            updateList();
        }
    }

    /**
     * Same filtering and list updates as onLeResult, with the raw bytes taken from a ScanRecord.
     */
    private void onBleScanResult(BluetoothDevice result, ScanRecord scanRecord) {
        String deviceName = result.getName();
        String deviceAddress = result.getAddress();
        if (deviceName == null || deviceName.length() == 0 || deviceAddress == null || mDeviceNames.contains(deviceName) || mDevices.contains(result)) {
            return;
        }
        //ffa8111021  查看是否为BLE模式
        uploadLog("在onBleScanResult搜索新设备:" + deviceName + "设备id:" + result);
        if (deviceName.startsWith("eFM") || deviceName.startsWith("LCeFM") || deviceName.startsWith("OCTBABY")) {
            mDeviceNames.add(deviceName);
            mDevices.add(result);
            String str = "";
            // Same unpadded hex conversion as onLeResult.
            for (int i = 0; i < scanRecord.getBytes().length; i++) {
                str += Integer.toHexString(scanRecord.getBytes()[i] & 0xff);
            }
            boolean isBle = str.contains("ffa8111021");
            isBleList.add(String.valueOf(isBle));
            updateViewFrame();
            updateList();
        }
    }

    /**
     * Logs the name and address of every bonded device and whether it is connected, read through
     * the hidden isConnected method by reflection; reflection failures are printed and the loop
     * moves on to the next device.
     */
    private void showBondedDevice(BluetoothAdapter adapter) {
        Set<BluetoothDevice> bondeddeviceset = adapter.getBondedDevices();
        for (BluetoothDevice conndevice : bondeddeviceset) {
            Log.d("Jason", "Name:" + conndevice.getName() + "   Mac:" + conndevice.getAddress());
            try {
                Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                isConnectedMethod.setAccessible(true);
                boolean isConnected = (boolean) isConnectedMethod.invoke(conndevice, (Object[]) null);
                Log.d("Jason", "isConnected：" + isConnected);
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
     * Refreshes the rows and shows the selection hint; the tip fades in over 1000 ms only when it
     * is fully transparent.
     */
    private void updateList() {
        mAdapter.notifyDataSetChanged();
        mTipView.setText(selectTip);
        if (mTipView.getAlpha() == 0) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mTipView, "alpha", 0, 1);
            anim.setDuration(1000);
            anim.start();
        }
    }

    /**
     * Empties all three parallel lists together so their indexes stay matched.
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

    /**
     * Stops both searches, clears the lists, unregisters the receiver and cancels the tick timer
     * so no tick reaches the handler after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAllBlue(true, true);
        searchBleStop();
    }

    /**
     * needScan stops both searches and clears the lists; needBroadcast unregisters the receiver.
     * Only onDestroy passes true for needBroadcast, because initUI registers the receiver once per
     * activity.
     */
    private void stopAllBlue(boolean needScan, boolean needBroadcast) {
        if (needScan) {
            stopScanBLE();
            if (YxzBlue) {
                stopScanSPP();
            }
            clearBlueList();
        }
        if (YxzBlue && needBroadcast) {
            unregisterBroadcastReceiver();
        }
    }

    /**
     * Sends a message to the server log endpoint; replies and errors are ignored, so logging never
     * changes the search.
     */
    private void uploadLog(final String logMsg) {
        MineApiProvider.getInstance().upLoadLog(logMsg , new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {

            }
        });

    }

    /**
     * Called once from initUI; covers device found, bond state, scan mode and adapter state
     * broadcasts.
     */
    public void regesiterBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, filter);
    }

    public void unregisterBroadcastReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * Handles classic discovery results and restarts the LE scan when the adapter comes on.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Types 1 and 3 are DEVICE_TYPE_CLASSIC and DEVICE_TYPE_DUAL, so LE-only devices
                // found by discovery are not added here.
                if (device.getType() == 1 || device.getType() == 3) {
                    final String name = device.getName();
                    String address = device.getAddress();
                    // Classic discovery results are added only when isSpp != 1, which is the
                    // same mode in which discovery is started.
                    if (isSpp != 1 && name != null && name.length() != 0
                            && address != null && !mDeviceNames.contains(name) && !mDevices.contains(device)) {
                        uploadLog("搜索到SPP设备:" + name + "设备id:" + device);
                        if (name.startsWith("eFM") || name.startsWith("LCeFM") || name.startsWith("OCTBABY")) {
                            mDeviceNames.add(name);
                            mDevices.add(device);
                            // Classic results are always flagged "false", so startBle opens them
                            // as "spp".
                            isBleList.add(String.valueOf(false));
                            updateViewFrame();
                            updateList();
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON
                    && mBluetoothAdapter != null) {
                // The scanner taken in initBluetooth may be null if Bluetooth was off, so it is
                // fetched again once the adapter reports STATE_ON, and the LE scan resumes if one
                // was requested.
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (searchingFlagBLE) {
                    scanLeDevice(true);
                }
            }
        }
    };

    /**
     * Clears the lists, then hands discovery to handler, which starts it on a worker thread after
     * waiting for the adapter.
     */
    public void startScanSPP() {
        clearBlueList();
        handler.sendEmptyMessage(FIND_SPP_DEVICE);
        searchingFlagSPP = true;
        isSearching = true;
    }

    /**
     * Cancels discovery only while it is running; also stops the ripple and clears the search
     * flags.
     */
    public void stopScanSPP() {
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
        }
        isSearching = false;
        mRippleLayout.stopRippleAnimation();
        searchingFlagSPP = false;
    }

    /**
     * 搜索设备计时20s
     */
    private void searchStartBleTime() {
        // Any earlier timer is stopped first so two timers never tick together and the count
        // starts again at 0.
        searchBleStop();
        timeThread = new STimeThread();
        timeThread.start();
    }

    private void searchBleStop() {
        if (timeThread != null) {
            timeThread.stopSelf();
            timeThread = null;
        }
        searchTime = 0;
    }

    /**
     * The thread only schedules the Timer and then ends. The Timer's own thread fires a tick every
     * 1000 ms, starting at once, and posts it to searchHandler so the counting runs on the main
     * thread.
     */
    private class STimeThread extends Thread {
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                searchHandler.sendEmptyMessage(SEARCHTIME);
            }
        };

        @Override
        public void run() {
            if (timer != null && timerTask != null) {
                timer.schedule(timerTask, 0, 1000);
            }
        }

        public void stopSelf() {
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            // Drops ticks already queued so none is counted after a stop.
            searchHandler.removeMessages(SEARCHTIME);
        }
    }

    /**
     * Counts ticks and updates the hint texts, ending the timer once a device is listed or 20
     * ticks pass with none.
     */
    @SuppressLint("HandlerLeak")
    private final Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCHTIME:
                    // With no devices, ticks 1 to 19 show the searching texts, and tick 20
                    // switches to the not-found texts and stops the timer. If a device is already
                    // listed at tick 3, that tick shows the selection texts and stops the timer.
                    searchTime++;
                    mTipView.setText("请打开手机蓝牙并将医贝诺靠近手机");
                    mTipDescText.setText("搜索蓝牙设备中");
                    if (searchTime >= 20 && mDevices.size() == 0) {
                        mTipView.setText("未找到相关设备");
                        mTipDescText.setText("请核对设备号并保持设备开机状态");
                        searchBleStop();
                    } else {
                        if (mDevices.size() > 0) {
                            mTipView.setText("请查看设备上的序列号(SN)进行选择");
                            mTipDescText.setText("设备使用中时，尽量不要使用音频类软件");
                            searchBleStop();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each return to the screen refreshes the profile and starts a fresh, server-checked search.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchUserInfo();
        // Stops the searches and clears the lists but keeps the receiver registered; openBT(true)
        // then runs the permission and Bluetooth flow again.
        stopAllBlue(true, false);
        openBT(true);
    }

    private void updateViewFrame(){
    }


    /**
     * On success the profile is written to UserInfoManager, LoginManager, this class's static
     * field and Application, and the user id is set only when loginUser is non-null. A failed
     * reply shows its message, and onError is silent.
     */
    private void fetchUserInfo() {
        MineApiProvider.getInstance().fetchMotherInfo(Application.userToken(), new Observer<MotherResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MotherResponse motherResponse) {
                if (motherResponse.isSuccess()) {
                    UserInfoManager.saveMotherInfo(YBlueListActivity.this,motherResponse.data.gravidaVo);
                    LoginManager.getInstance().motherInfo = motherResponse;
                    LoginManager.getInstance().mMotherInfo = motherResponse.data.gravidaVo;
                    mMotherInfo = motherResponse.data.gravidaVo;
                    Application.getInstance().mMotherInfo = motherResponse.data.gravidaVo;
                    Application.getInstance().mLoginUser = motherResponse.loginUser;
                    if (motherResponse.loginUser != null) {
                        Application.mUserId = motherResponse.loginUser.id;
                    }
                } else {
                    Toast.makeText(YBlueListActivity.this, motherResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
