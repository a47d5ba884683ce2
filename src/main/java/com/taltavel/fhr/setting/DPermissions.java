/*
 * Shows whether each runtime permission group (Bluetooth, camera, location, storage, phone,
 * package install, audio) is granted, and lets the user grant it. onCreate calls initUI to bind
 * the status labels and row click listeners, then initData to query every group into a boolean
 * flag; refreshData then writes each label from its flag. The flags are the shared state: a tap on
 * an ungranted row requests that group through XXPermissions, and a tap on a granted row opens the
 * app's permission settings instead. Request callbacks and the return from the settings screen
 * both call initData again, so the labels follow the current grants.
 */
package com.taltavel.fhr.setting;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elnovo.jjs.elnovo.utils.LogUtils;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.taltavel.fhr.base.BaseAct;

import java.util.List;

public class DPermissions extends BaseAct {


    /**
     * Status label for the Bluetooth row; the six labels below follow the same pattern, and each
     * is written only by refreshData.
     */
    public  TextView permissionTextView;
    TextView cameraNameTextView;
    TextView locationNameTextView;
    TextView storageNameTextView;
    TextView installedNameTextView;
    TextView telephoneNameTextView;
    TextView audioNameTextView;



    /**
     * Grant flags start false and are set only by initData; each row's click listener reads its
     * flag to choose between opening settings (true) and requesting the group (false).
     */
    boolean isBluetooth = false;
    //权限相关
    String [] permissionBluetooth = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT};



    boolean isCamera = false;
    String [] permissionCamera = {Manifest.permission.CAMERA};

    boolean isLocation = false;
    String [] location = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };

    boolean isTelephone = false;
    /**
     * All seven phone permissions are requested on tap, but initData sets isTelephone from
     * READ_PHONE_STATE alone.
     */
    String[] telephone = new String[]{
            Manifest.permission.READ_PHONE_STATE,          //接电话
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
    };

    boolean isStorage = false;
    String [] storage = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Replaces storage on SDK 31 and above, both when checking the grant and when requesting it.
     */
    String [] android11 = {Manifest.permission.MANAGE_EXTERNAL_STORAGE};


    boolean isInstalled = false;
    String [] installed = {  Manifest.permission.REQUEST_INSTALL_PACKAGES};

    boolean isaudio = false;
    String [] audio = { Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_dsk_permissions);
        ImmersionBar.with(this).statusBarColor(R.color.autoScore_bar).init();
        View view = findViewById(R.id.rlv_titleC);
        setUpNavigationBar(view);
        // initUI must run before initData, because refreshData writes to the labels that initUI
        // binds; reversing the order would dereference null fields.
        initUI();
        initData();
    }

    public void initUI(){

        // Bluetooth scan, advertise and connect permissions exist only from API 31, so the row is
        // hidden below that and isBluetooth stays false.
        if (Build.VERSION.SDK_INT >= 31){
            findViewById(R.id.ll_bluetooth).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_bluetooth).setVisibility(View.GONE);
        }

        permissionTextView = findViewById(R.id.tv_bluetooth_status);
        cameraNameTextView = findViewById(R.id.tv_camera_status);
        locationNameTextView = findViewById(R.id.tv_location_status);
        storageNameTextView = findViewById(R.id.tv_storage_status);
        installedNameTextView = findViewById(R.id.tv_install_status);
        telephoneNameTextView = findViewById(R.id.tv_phone_status);
        audioNameTextView = findViewById(R.id.tv_audio_status);

        findViewById(R.id.ll_bluetooth).setOnClickListener((View) ->{
            if (isBluetooth){
                openAppSetting();
            }else{
                openPermission(permissionBluetooth);
            }

        });
        findViewById(R.id.ll_camera).setOnClickListener((View) ->{

            if (isCamera){
                openAppSetting();
            }else{
                openPermission(permissionCamera);
            }

        });
        findViewById(R.id.ll_location).setOnClickListener((View) ->{

            if (isLocation){
                openAppSetting();
            }else{
                openPermission(location);
            }

        });
        // On SDK 31 and above, the storage row requests all-files access; below that it requests
        // legacy read and write.
        findViewById(R.id.ll_storage).setOnClickListener((View) ->{
            if (isStorage){
                openAppSetting();
            }else{
                if (Build.VERSION.SDK_INT >= 31){
                    //Android 12 及以上申请所有文件访问权限
                    openPermission(android11);
                }else{
                    openPermission(storage);
                }
            }

        });
        findViewById(R.id.ll_telephone).setOnClickListener((View) ->{
            if (isTelephone){
                openAppSetting();
            }else{
                openPermission(telephone);
            }

        });
        findViewById(R.id.ll_install).setOnClickListener((View) ->{
            if (isInstalled){
                openAppSetting();
            }else{
                openPermission(installed);
            }
        });

        findViewById(R.id.ll_audio).setOnClickListener((View) ->{
            if (isaudio){
                openAppSetting();
            }else{
                openPermission(audio);
            }
        });
    }

    /**
     * Re-reads every grant from the system rather than trusting earlier flags, so it is safe to
     * call after any request or settings visit.
     */
    public void initData(){
        LogUtils.i("权限检测");

        if (Build.VERSION.SDK_INT >= 31){
            // XXPermissions.isGranted with several permissions returns true only when all of them
            // are granted, so one denied Bluetooth permission leaves the row at "not enabled".
            isBluetooth = XXPermissions.isGranted(this, permissionBluetooth);
            LogUtils.e("isBluetooth:" + isBluetooth);
            findViewById(R.id.ll_bluetooth).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_bluetooth).setVisibility(View.GONE);
        }
        isCamera = XXPermissions.isGranted(this, permissionCamera);

        // Because location includes ACCESS_BACKGROUND_LOCATION, this flag stays false until
        // background access is also allowed, even when fine and coarse location are granted.
        isLocation = XXPermissions.isGranted(this, location);
        if (Build.VERSION.SDK_INT >= 31){
            isStorage = XXPermissions.isGranted(this, android11);
        }else{
            isStorage = XXPermissions.isGranted(this, storage);
        }

        isTelephone = XXPermissions.isGranted(this, Manifest.permission.READ_PHONE_STATE);
        isInstalled = XXPermissions.isGranted(this, installed);
        isaudio = XXPermissions.isGranted(this, audio);

        LogUtils.i("蓝牙权限：" + isBluetooth + "\n" +
                "相机权限：" + isCamera + "\n" +
                "位置权限：" + isLocation + "\n" +
                "存储权限：" + isStorage + "\n" +
                "电话权限：" + isTelephone + "\n" +
                "安装权限：" + isInstalled);

        // Runs last so the labels reflect the flags just computed.
        refreshData();
    }

    /**
     * Opens the app's permission page without naming specific permissions; on return,
     * onActivityResult calls initData.
     */
    public void openAppSetting(){
        XXPermissions.startPermissionActivity(this);
    }
    /**
     * Requests the given group. Each callback path either calls initData or opens the settings
     * screen, whose return also refreshes.
     */
    public void openPermission( String[] perlists){

        XXPermissions.with(this)
                .permission(perlists)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // On a partial grant, permissions holds the granted entries. The method
                        // returns before initData, so the labels change only after a later
                        // initData call.
                        if (!all) {
                            LogUtils.i("获取部分权限成功，但部分权限未正常授予");

                            XXPermissions.startPermissionActivity(DPermissions.this, permissions);
                            return;
                        }

                        LogUtils.i("权限获取成功");
                        initData();
                        Toast.makeText(DPermissions.this, "权限获取成功", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // When never is true, the settings page opens, and execution still falls
                        // through to the checks and refresh below.
                        if (never) {
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(DPermissions.this, permissions);
                        }

                        // If the user grants fine and coarse location but declines background
                        // access, permissions is [ACCESS_BACKGROUND_LOCATION]. The toast then asks
                        // the user to choose "always allow".
                        if(permissions.size()==1 && Permission.ACCESS_BACKGROUND_LOCATION.equals(permissions.get(0))){
                            Toast.makeText(DPermissions.this,"没有授予后台定位权限，请您选择\"始终允许\"",Toast.LENGTH_SHORT).show();
                        }

                        // Refreshes after any denial so a partly granted group still shows its
                        // true state.
                        initData();
                    }
                });
    }

    /**
     * Maps each flag to "已开启" (enabled) or "未开启" (not enabled); a true flag means every permission
     * initData checked for that row is granted.
     */
    public void refreshData(){
        if (isBluetooth){
            permissionTextView.setText("已开启");
        }else{
            permissionTextView.setText("未开启");
        }

        if (isCamera){
            cameraNameTextView.setText("已开启");
        }else{
            cameraNameTextView.setText("未开启");
        }
        if (isLocation){
            locationNameTextView.setText("已开启");
        }else{
            locationNameTextView.setText("未开启");
        }
        if (isStorage){
            storageNameTextView.setText("已开启");
        }else{
            storageNameTextView.setText("未开启");
        }

        if (isTelephone){
            telephoneNameTextView.setText("已开启");
        }else{
            telephoneNameTextView.setText("未开启");
        }
        if (isInstalled){
            installedNameTextView.setText("已开启");
        }else{
            installedNameTextView.setText("未开启");
        }
        if (isaudio){
            audioNameTextView.setText("已开启");
        }else{
            audioNameTextView.setText("未开启");
        }
    }


    /**
     * Combines Bluetooth, camera, location, legacy storage and READ_PHONE_STATE into one request.
     * The View parameter matches the signature a layout onClick attribute expects.
     */
    public void authPermission(View view) {
        XXPermissions.with(this)
                .permission(permissionBluetooth)
                .permission(permissionCamera)
                .permission(location)
                .permission(storage)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            LogUtils.i("获取部分权限成功，但部分权限未正常授予");
                            XXPermissions.startPermissionActivity(DPermissions.this, permissions);
                            return;
                        }
                        LogUtils.i("权限获取成功");
                        initData();
                        Toast.makeText(DPermissions.this, "权限获取成功", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Unlike openPermission, a denial here always opens the settings page for
                        // the denied list, whether or not the denial is permanent.
                        LogUtils.i("权限获取成功");
                        initData();
                        XXPermissions.startPermissionActivity(DPermissions.this, permissions);

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int reslutCode, @Nullable Intent data){

        super.onActivityResult(requestCode, reslutCode, data);
        super.onActivityResult(requestCode, reslutCode, data);
        switch (requestCode) {
            // Grants are re-read after returning with request code 1025, so changes made on the
            // settings page show up in the labels.
            case 1025: // 这个值跟上面请求权限跳转返回的值一致
                LogUtils.i("检测到你刚刚从权限设置界面返回回来");

                initData();
                break;

        }

    }

    public void onClick(View v) {
    }


    /**
     * Only writes the text to the log; no Toast is displayed.
     */
    public void toast(CharSequence charSequence){
        LogUtils.i(""+charSequence);
    }
}
