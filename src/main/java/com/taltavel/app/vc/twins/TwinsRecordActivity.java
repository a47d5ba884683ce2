/*
 * Shows a list of remote fetal-heart monitoring records for twins together with the mother's
 * rental and entitlement counts and a banner, all loaded through MineApiProvider with the user
 * token. onCreate builds the views and draws the last known static mMotherInfo. onResume fetches
 * fresh mother info and page 1 of the records each time the screen returns. Tapping a record's AI
 * or doctor button goes through a permission check and askType, may submit a request with
 * doAskApply, then fetches the record detail. downloadFileAndSkip then downloads the heart-rate
 * and audio files into FileUtils.Download_Path before opening a detail, score or analysis screen.
 * Row positions index mRecordList and are carried across async callbacks, so reloading the list
 * changes what a stored position refers to.
 */
package com.taltavel.app.vc.twins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.jjs.elnovo.utils.LogUtils;
import com.elnovo.jjs.elnovo.utils.YUmengConifg;
import com.elnovo.jjs.elnovo.utils.YxzAppManager;
import com.elnovo.jjs.elnovo.utils.YxzRouterManager;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.taltavel.app.adapter.YSwipeToDeleteCallback;
import com.taltavel.app.adapter.YxzBannerImageAdapter;
import com.taltavel.app.model.LoginManager;
import com.taltavel.app.model.YxzBannerData;
import com.taltavel.app.model.YxzBannerModel;
import com.taltavel.app.utils.PermissionUtils;
import com.taltavel.app.utils.span.SpanUtils;
import com.taltavel.app.vc.analysis.DskAnalysisActivity;
import com.taltavel.app.vc.detail.DoctorDetailActivity;
import com.taltavel.app.vc.record.YxzRemoteRecordAdapter;
import com.taltavel.app.vc.record.YxzRentActivity;
import com.taltavel.app.widet.Dialog.YTextBottomDialog;
import com.taltavel.app.widet.Dialog.YxzContentDialog;
import com.taltavel.app.widet.Dialog.YxzFhrDialog;
import com.taltavel.chankang.mmk.YCKMainActivity;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.DownloadUtil;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.fhr.checkAndPlay.LocalRecordListAct;
import com.taltavel.fhr.debuger.BuyServiceAct;
import com.taltavel.fhr.debuger.ManUploaderAct;
import com.taltavel.fhr.fhrPlay.ScoreDetailAct;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.MotherInfo;
import com.taltavel.model.MotherResponse;
import com.taltavel.model.RecordDetailResponse;
import com.taltavel.model.RemoteRecord;
import com.taltavel.model.RemoteRecordResponse;
import com.taltavel.model.UploadData;
import com.taltavel.net.AppConfig;
import com.taltavel.net.MineApiProvider;
import com.taltavel.widget.TipDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import rx.Observer;

/**
 * Screen for the twins record list; BaseAct supplies the progress HUD
 * (showProgressHUD/dismissProgressHUD) and the title-bar setup used below.
 */
public class TwinsRecordActivity extends BaseAct {

    /**
     * Set to this activity in onCreate and used as the context for toasts and permission-settings
     * jumps inside async callbacks.
     */
    Activity mContext;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until the first data arrives; initAdapter creates it once and then only notifies
     * changes.
     */
    private YxzRemoteRecordAdapter mRecordAdapter = null;
    private RefreshLayout swipeRefreshLayout;
    /**
     * Backing list handed to the adapter, so changes here plus a notify call are what the rows
     * show; page 1 results replace it and later pages append.
     */
    private ArrayList<RemoteRecord> mRecordList = new ArrayList<>();
    /**
     * One-based page number for fetchRecordList; pull-to-refresh and onResume reset it to 1,
     * load-more increments it before fetching.
     */
    private int page = 1;
    boolean isCheck = false;
    /**
     * Static, so it outlives this activity instance and is read in onCreate before fetchUserInfo
     * replaces it; null makes goBuy and refreshData treat the user as having no rental.
     */
    public static MotherInfo mMotherInfo;
    YxzBannerImageAdapter bannerAdapter;
    private Banner banner;
    /**
     * Replaced as a whole by the server list in reqesutBanner, not appended to.
     */
    private ArrayList<YxzBannerModel> bannerItems = new ArrayList<>();
    RelativeLayout coordinatorLayout;
    YTextBottomDialog textBottomDialog;
    /**
     * Set once the records passed in the "uploadData" extra have been shown, so later initData
     * calls go to the server instead of re-adding them.
     */
    private boolean isLoad = false;

    private void sendTestMessage() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", "来自Android原生的消息");
        jsonObject.put("type", "backToUni");
        jsonObject.put("timestamp", System.currentTimeMillis());
        jsonObject.put("uniPath", "/usercenter/pages/aboutHome");
        GlobalMessageModule.getInstance().openNativePage("back", jsonObject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twins_record);
        coordinatorLayout = findViewById(R.id.home_rl);
        // Status bar colour is set before the title bar is wired so both match the page
        // background.
        ImmersionBar.with(this).statusBarColor(R.color.color_f5f5f5).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));
        mContext = this;
        initUI();
        FileUtils.makeRootDirectory(FileUtils.Download_Path);
        // Registers this screen on the shared ActivityStack used by the app's navigation helpers.
        ActivityStack.getActivityStack().pushActivity(this);
        // The banner view must be found before reqesutBanner runs, because its callback calls
        // useBanner, which uses this field.
        banner = findViewById(R.id.banner);
        // Draws the header from the cached static mother info right away; onResume then fetches
        // fresh data and redraws it.
        refreshData(mMotherInfo);
        reqesutBanner();
    }

    /**
     * Called from the banner request callback; builds a new adapter over bannerItems when the list
     * is non-empty.
     */
    public void useBanner() {
        if (bannerItems.size() > 0) {
            findViewById(R.id.rl_banner).setVisibility(View.VISIBLE);
            bannerAdapter = new YxzBannerImageAdapter(bannerItems);
            banner.setAdapter(bannerAdapter);
        } else {
            findViewById(R.id.rl_banner).setVisibility(View.GONE);
        }

        findViewById(R.id.rl_banner).setVisibility(View.GONE);
        // Clicks deliver the item's data object; only YxzBannerModel items are passed on to
        // backUni, other types are ignored.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                Log.e("Log", "position:" + position);
                if (data instanceof YxzBannerModel) {
                    YxzBannerModel bannerModel = (YxzBannerModel) data;
                    backUni(bannerModel);
                }
            }
        });
    }

    private void backUni(YxzBannerModel bannerModel) {
        String adUrl = bannerModel.adUrl;
        //判断如果以 dsk:// 开头则用uni框架打开
        if (adUrl !=null && adUrl.length() > 0 && adUrl.startsWith("dsk://")){
            String uniPath = adUrl.substring("dsk://".length());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", "来自Android原生的消息");
            jsonObject.put("type", "backToUni");
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("uniPath", uniPath);
            GlobalMessageModule.getInstance().openNativePage("back", jsonObject);
        }
    }

    /**
     * Records the rental analytics event, then routes to the uni-app category page via
     * YxzRouterManager.
     */
    private void jumpUniApp() {
        YxzAppManager.onUmengUtil(getApplicationContext(), YUmengConifg.Event_fhr_buy, "续租");
        YxzRouterManager.getInstance().backUni("dsk:///bd/pages/category/category");
    }

    private void initUI() {
        findViewById(R.id.lv_equity_view).setOnClickListener(v -> jumpUniApp());
        findViewById(R.id.lv_view_buy).setOnClickListener(v -> goBuy(1));
        findViewById(R.id.lv_view_doctor).setOnClickListener(v -> goBuy(2));
        ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText("监护记录");
        mRecyclerView = (RecyclerView) findViewById(R.id.recordList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.main_refresh);
        // Resetting page to 1 makes the fetch callback clear mRecordList before adding, so a
        // refresh replaces the list instead of growing it.
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            initData();
        });

        // page is incremented before the request, so the callback appends the next page and closes
        // the load-more indicator instead of the refresh one.
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            initData();
        });

        // Long-pressing the local view opens the locally stored records list; returning false
        // reports the long click as not consumed.
        findViewById(R.id.lv_local_view).setOnLongClickListener(v -> {
            jumpLocalAct();
            return false;
        });

        findViewById(R.id.record_msg_tip).setOnLongClickListener(v -> {
            jumpLocalAct();
            return false;
        });

        // The consult entry is hidden, but its click handler is still attached in case the view is
        // shown again.
        findViewById(R.id.customer_rl).setVisibility(View.GONE);
        findViewById(R.id.customer_rl).setOnClickListener(v -> lookCustomer());

        //mmk
        if (AppConfig.isShowMMkDebug || AppConfig.isHasSkip) {
            findViewById(R.id.mmk_layout).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.mmk_layout).setOnClickListener(v -> openMMK());
        findViewById(R.id.ll_refresh).setVisibility(View.GONE);
        findViewById(R.id.ll_refresh).setOnClickListener(v -> clearLocalCache());
    }

    /**
     * Deletes the whole download directory, so any later record opening downloads its heart-rate
     * and audio files again.
     */
    public void clearLocalCache() {
        //清空本地音频文件
        FileUtils.deleteDirectory(FileUtils.Download_Path);
    }

    /**
     * isHasSkip wins over isShowMMkDebug: it opens a fixed record id through the score path (type
     * 2); otherwise, with the debug flag set, it starts YCKMainActivity from the current activity.
     */
    private void openMMK() {
        if (AppConfig.isHasSkip) {
            queryRecordForId("545673", 2);
        } else if (AppConfig.isShowMMkDebug) {
            Activity contexts = MyActivityManager.getInstance().getCurrentActivity();
            Intent intent = new Intent(contexts, YCKMainActivity.class);
            startActivity(intent);
        }
    }

    /***
     * 跳转到分析页面
     */

    private void analysisInfo(RemoteRecord record, String newName, String audioFileName) {
        // Passes the download directory plus the two bare file names, the record ids, createTime
        // formatted as yyyy-MM-dd HH:mm:ss, and the duration as a string.
        MyActivityManager.getInstance().getCurrentActivity();
        dismissProgressHUD();
        Intent intent = new Intent(this, DskAnalysisActivity.class);
        intent.putExtra("recordPath", FileUtils.Download_Path);
        intent.putExtra("audioPath", audioFileName);
        intent.putExtra("fhrPath", newName);
        intent.putExtra("recordMId", record.mid);
        intent.putExtra("id", record.id);
        intent.putExtra("checkTime", DateTimeUtil.getFormatCurrentTime(String.valueOf(record.createTime), "yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("tmLong", "" + record.timeLong);
        startActivity(intent);
    }

    private void enableSwipeToDeleteAndUndo() {
        YSwipeToDeleteCallback swipeToDeleteCallback = new YSwipeToDeleteCallback(this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                int position = viewHolder.getAdapterPosition();
                delFhr(position);
            }
        };

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(mRecyclerView);

    }

    /**
     * Public entry that goes through the same confirmation dialog as a long press.
     */
    public void removeItem(int position) {
        delFhr(position);
    }

    private void lookCustomer() {
        YxzAppManager.onUmengUtil(this, YUmengConifg.Event_fhr_doctor, "胎监记录咨询专家");
        YxzRouterManager.getInstance().jumpDoctorList();
    }

    private void jumpLocalAct() {
        Intent intent = new Intent(this, LocalRecordListAct.class);
        startActivity(intent);
    }

    private void jumpUpload() {
        Intent intent = new Intent(this, ManUploaderAct.class);
        startActivity(intent);
    }

    /**
     * Two checks show the same rental prompt: no mother info at all, or no orderId or usableDay
     * parsed as zero or less (e.g. "0"). Only a user with an order and days left reaches the type
     * switch.
     */
    private void goBuy(int type) {
        if (mMotherInfo == null) {
            YxzContentDialog dialog = new YxzContentDialog(this, v -> {
                jumpUniApp();
            });
            dialog.setContent("您当前还没有租赁设备,去租赁解锁更多权益").show(80);
            return;
        }
        if (mMotherInfo.orderId == null || Integer.parseInt(mMotherInfo.usableDay) <= 0) {
            YxzContentDialog dialog = new YxzContentDialog(this, v -> {
                jumpUniApp();
            });
            dialog.setContent("您当前还没有租赁设备,去租赁解锁更多权益").show(80);
            return;
        }
        // type 1 opens the rental-renewal screen, type 2 logs the analytics event and opens the
        // expert-interpretation purchase screen, and any other value goes to the uni-app category
        // page.
        if (type == 1) {
            Intent intent = new Intent(this, YxzRentActivity.class);
            startActivity(intent);
        } else if (type == 2) {
            YxzAppManager.onUmengUtil(getApplicationContext(), YUmengConifg.Event_fhr_buy, "购买专家解读");
            Intent intent = new Intent(this, BuyServiceAct.class);
            startActivity(intent);
        } else {
            jumpUniApp();
        }
    }

    /**
     * The first call creates the adapter, wires the row listeners and attaches it; later calls
     * only redraw all rows. A new empty view is inflated on every call.
     */
    private void initAdapter() {
        if (mRecordAdapter == null) {
            mRecordAdapter = new YxzRemoteRecordAdapter(R.layout.item_remote_list, mRecordList);
            mRecordAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // Child clicks are dispatched by view id: both AI buttons start the AI path, the
                // remark button opens the remark editor and the doctor button starts the expert
                // path.
                if (view.getId() == R.id.lv_toco_view) {
                    // no action on tap
                } else if (view.getId() == R.id.lv_top_btn_bg) {
                    openAi(position);
                } else if (view.getId() == R.id.rv_ai_btn) {
                    openAi(position);
                } else if (view.getId() == R.id.rl_remark_btn) {
                    alertText(position);
                } else if (view.getId() == R.id.rl_doctor_btn) {
                    openRecord(position);
                }
            });

            mRecordAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only a long press on lv_toco_view asks to delete the record; returning false
                    // leaves the event not consumed.
                    if (view.getId() == R.id.lv_toco_view) {
                        Log.e("Long_lick", "onItemChildLongClick: ");
                        delFhr(position);
                    }
                    return false;
                }
            });

            mRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
                Log.e("TAG", "initAdapter: ");
            });

            mRecyclerView.setAdapter(mRecordAdapter);
        } else {
            mRecordAdapter.notifyDataSetChanged();
        }

        mRecordAdapter.setEmptyView(getView());
    }

    /**
     * The record is captured when the dialog opens, so its id is sent even if the list changes
     * while the dialog is up; position is still used for the local removal.
     */
    private void delFhr(int position) {
        final RemoteRecord mRecord = mRecordList.get(position);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("您确定删除这条胎心监护数据吗？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                reqeustDelFhr(mRecord.id, position);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling redraws the row, which puts a row that was swiped or otherwise
                // changed back into place.
                mRecordAdapter.notifyItemChanged(position);
            }
        });
        dialog.create().show();
    }

    /**
     * Deletes on the server first and changes the local list only when the response reports
     * success.
     */
    private void reqeustDelFhr(String id, int position) {
        MineApiProvider.getInstance().delFhr(Application.userToken(), id, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    // The list may have been reloaded or shortened while the request was in
                    // flight, so the row is removed only if position is still inside it.
                    if (position < mRecordList.size()){
                        mRecordList.remove(position);
                        mRecordAdapter.notifyItemRemoved(position);
                    }

                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, baseResponse.msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Inflated without a parent; the adapter attaches it as the empty view.
     */
    private View getView(){
        return getLayoutInflater().inflate(R.layout.empty_record_view, null);
    }

    private void alertText(int position) {
        // The dialog's upload callback hands the typed text to updateItem for this row.
        textBottomDialog = new YTextBottomDialog(this, new YTextBottomDialog.YTextListener() {
            @Override
            public void onClickUpload(YTextBottomDialog dialogs, String content) {
                updateItem(position, content);
            }
        });

        textBottomDialog.show();
    }

    /**
     * The remark is written into the local record before the server answers; a failed upload
     * leaves the new text in memory until the next reload.
     */
    private void updateItem(int position, String content) {
        RemoteRecord remoteRecord = mRecordList.get(position);
        remoteRecord.remarks = content;
        String id = remoteRecord.id;
        requestUploadRemark(position, id, content);
    }

    /**
     * On success only the row is redrawn to show the remark; errors and failures are silent.
     */
    private void requestUploadRemark(int position, String id, String content) {
        MineApiProvider.getInstance().uploadRemark(Application.userToken(), id, content, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    mRecordAdapter.notifyItemChanged(position);
                }

            }
        });
    }

    /**
     * The first call on an intent carrying "uploadData" shows the "submitted" dialog, parses the
     * JSON with Gson into UploadData and appends its twins list without any network call. Because
     * isLoad is then true, the next onResume fetches page 1, which clears the list and replaces
     * those records with the server's.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("uploadData")!=null && !isLoad){
            AlertDialog alertDialog = getAlertDialog();
            alertDialog.show();
            isLoad = true;
            String data = intent.getStringExtra("uploadData");
            Gson gson = new Gson();
            UploadData uploadData =  gson.fromJson(data, UploadData.class);
            ArrayList<RemoteRecord> list = uploadData.getTwins();
            mRecordList.addAll(list);
            initAdapter();
            return;
        }
        // Paged fetch of the user's records; the page value is read again in the callback, so it
        // must not change between request and response.
        MineApiProvider.getInstance().fetchRecordList(Application.userToken(), page, new Observer<RemoteRecordResponse>() {
            @Override
            public void onCompleted() {
                // The HUD is dismissed only on completion; onError leaves it and the refresh
                // indicators as they are.
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RemoteRecordResponse result) {
                // Closes whichever indicator started this fetch: refresh for page 1, load-more for
                // later pages.
                if (page == 1) {
                    swipeRefreshLayout.finishRefresh();
                } else {
                    swipeRefreshLayout.finishLoadMore();
                }
                if (result.isSuccess()) {
                    // Page 1 replaces the list; any later page, e.g. page 3, is appended after the
                    // rows already loaded.
                    if (page == 1) {
                        mRecordList.clear();
                    }
                    mRecordList.addAll(result.data.list);
                } else {
                    Toast.makeText(TwinsRecordActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                }

                // Called on failure too, so the adapter exists and the empty view is shown.
                initAdapter();
            }
        });
    }

    /**
     * Informational dialog telling the user the twin data was submitted and AI scoring or expert
     * interpretation can be started; its button only closes it.
     */
    private AlertDialog getAlertDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("双胎数据已经提交成功,可发起AI评分及专家解读!");
        dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        return dialog.create();
    }

    /**
     * Runs after onCreate and on every return, so entitlement counts and record states changed on
     * other screens are reloaded from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchUserInfo();
        page =1;
        initData();
    }

    /**
     * Storage permissions are checked first through PermissionUtils; on API 30 (R) and above,
     * AppConfig.skipPermissions picks methodAndroid, otherwise methodAndroidQ, and below 30
     * methodAndroid is used.
     */
    private void authPermission(final int position, final int type) {
        if (PermissionUtils.lacksPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
            actionMethod(position, type);
            return;
        }
        //Android 11
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (AppConfig.skipPermissions) {
                methodAndroid(position, type);
            } else {
                methodAndroidQ(position, type);
            }
        } else {
            methodAndroid(position, type);
        }
    }

    /**
     * Requests storage and camera through XXPermissions; a partial grant shows a toast and opens
     * the settings page, and only a full grant continues to actionMethod.
     */
    private void methodAndroidQ(final int position, final int hasType) {
        XXPermissions.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .permission("android.permission.CAMERA")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            Toast.makeText(mContext, "获取部分权限成功，请手动授予权限", Toast.LENGTH_LONG).show();
                            XXPermissions.startPermissionActivity(mContext, permissions);
                            return;
                        }
                        actionMethod(position, hasType);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Toast.makeText(mContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                        }
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });

    }

    /**
     * Same request and result handling as methodAndroidQ, used below API 30 or when
     * AppConfig.skipPermissions is set.
     */
    private void methodAndroid(final int position, final int hasType) {
        XXPermissions.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .permission("android.permission.CAMERA")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            Toast.makeText(mContext, "获取部分权限成功，请手动授予权限", Toast.LENGTH_LONG).show();
                            XXPermissions.startPermissionActivity(mContext, permissions);
                            return;
                        }
                        actionMethod(position, hasType);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Toast.makeText(mContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                        }
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    /**
     * type 1 and 2 go to askType with the same type; any other value goes to openAiAlert, which
     * also runs askType with type 1.
     */
    private void actionMethod(int position, int type) {
        if (type == 1) {
            askType(position, 1);
            return;
        }
        if (type == 2) {
            askType(position, 2);
        } else {
            openAiAlert(position);
        }
    }

    /***
     * 打开AI分析
     */
    private void openAi(int position) {
        // The AI path always uses type 1 for the permission flow.
        authPermission(position, 1);
    }

    private void openAiAlert(int position) {
        askType(position, 1);
    }

    /***
     * 打开医生回复
     */
    private void openRecord(int position) {
        // The doctor path skips the permission check and goes straight to askType with type 2.
        askType(position, 2);
    }

    /**
     * type 1: hasAiScore of 1 or 3 fetches the detail directly; any other value first submits an
     * AI request with empty feelings. type 2: hasAsk 1 fetches the detail with type 2, hasAsk 3
     * fetches it with type 1 (DoctorDetailActivity), anything else goes to the duration check.
     */
    private void askType(int position, int type) {
        RemoteRecord record = mRecordList.get(position);
        if (type == 1) {
            if (record.hasAiScore != 1 && record.hasAiScore != 3) {
                doAskApply(position, type, "", "");
            } else {
                queryRecord(position, type);
            }
            return;
        }
        if (type == 2) {
            if (record.hasAsk == 1) {
                queryRecord(position, type);
            } else if (record.hasAsk == 3) {
                queryRecord(position, 1);
            } else {
                openDoctorAlert(position, type);
            }
        }
    }

    /**
     * The 1200 threshold matches the 20-minute limit in the message, so timeLong is compared in
     * seconds: 1199.5 shows the notice, 1200 moves on to the entitlement check.
     */
    private void openDoctorAlert(int position, int type) {
        float str = mRecordList.get(position).timeLong;
        if (str < 1200) {
            YxzContentDialog contentDialog = new YxzContentDialog(this, v -> {

            });
            contentDialog.setContent("本次监护时长不足20分钟，不能发起专家解读，建议重新监护。").show(80);
        } else {
            authDoctorRecord(position);
        }
    }

    /**
     * Reads the shared LoginManager copy, not the static field. A null mother or null usableCount
     * counts as 0. A positive count or -1 goes to feedBack, while 0 and other negatives such as -2
     * show the buy prompt.
     */
    private void authDoctorRecord(int position) {
        MotherInfo mother = LoginManager.getInstance().mMotherInfo;
        int usableCount = 0;
        if (mother != null && mother.usableCount != null) {
            usableCount = Integer.parseInt(mother.usableCount);
        }
        if (usableCount > 0) {
            feedBack(position, 2);
        } else if (usableCount == -1) {
            feedBack(position, 2);
        } else {
            showBuyAlert();
        }
    }

    /**
     * Shown over whichever activity MyActivityManager reports as current; confirming goes to
     * goBuy(2), cancelling does nothing.
     */
    public void showBuyAlert() {
        Activity contexts = MyActivityManager.getInstance().getCurrentActivity();
        TipDialog dialog = new TipDialog(contexts, v -> {
            goBuy(2);
        }, v -> {
        });

        dialog.setSureBtnText("去购买").setCancelBtnText("取消").setContent(
                "当前专家解读剩余次数为0，需购买专家解读权益后才能发起。").show(80);
    }

    /**
     * "-1" keeps the plain confirmation text, a positive count switches to the text saying one use
     * will be consumed, and 0 opens the buy prompt and stops. The count is parsed before the "-1"
     * check, so usableCount must be numeric.
     */
    public void feedBack(int pos, int hasAskType) {
        String usableCount = LoginManager.getInstance().mMotherInfo.usableCount;
        int leastCount = Integer.parseInt(usableCount);
        boolean isUnlimited = "-1".equals(LoginManager.getInstance().mMotherInfo.usableCount);
        String preStr = "是否确认提交本次专家解读";
        if (isUnlimited) {

        } else if (leastCount > 0) {
            preStr = "本次提交将消耗 1次 专家解读次数，是否继续提交？";
        } else if (leastCount == 0) {
            showBuyAlert();
            return;
        }
        // The " 1次 " substring is coloured with the theme colour by SpanUtils in whichever prompt
        // text was chosen.
        ArrayList<String> strings = new ArrayList<>();
        strings.add(" 1次 ");
        SpannableString title = SpanUtils.matcherSearchTitle(ContextCompat.getColor(this, R.color.text_theme_color), preStr, strings);

        // The dialog collects the fetal movement (fm) and contraction (uc) feelings and passes
        // them to doAskApply; cancel does nothing.
        YxzFhrDialog yxzFhrDialog = new YxzFhrDialog(this, new YxzFhrDialog.YxzFhrDialogListener() {
            @Override
            public void onClickUpload(YxzFhrDialog dialogs, String fm, String uc) {
                LogUtils.i("onClickUpload" + fm + "宫缩" + uc);
                doAskApply(pos, hasAskType, fm, uc);
            }

            @Override
            public void onClickCancel(YxzFhrDialog dialog) {

            }
        });
        yxzFhrDialog.setTitleString(title).show(330);

    }

    /**
     * Maps the caller's type to the two request flags: 1 sends hasAsk "2" with hasAiScore "1", 2
     * sends "1" with "2", 3 sends "1" with "1", and any other value sends "2" with "2". enquire is
     * always sent empty.
     */
    private void doAskApply(int pos, int hasAskType, String fm, String uc) {
        String enquire = "";
        String askType = "2";
        String hasAiScore = "2";
        if (hasAskType == 1) {
            hasAiScore = "1";
            askType = "2";
        } else if (hasAskType == 2) {
            askType = "1";
            hasAiScore = "2";
        } else {
            if (hasAskType == 3) {
                askType = "1";
                hasAiScore = "1";
            } else {
                askType = "2";
                hasAiScore = "2";
            }
        }

        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("id", mRecordList.get(pos).id);
            object.put("enquire", enquire);
            object.put("hasAsk", askType);
            object.put("hasAiScore", hasAiScore);
            object.put("fmFeel", fm);
            object.put("ucFeel", uc);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The HUD stays up until the request completes or fails; on success the detail fetch
        // follows.
        showProgressHUD(this, "");
        MineApiProvider.getInstance().doAskMoreBody(Application.userToken(), object, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    jumpDoAskInfo(pos, hasAskType);
                } else {
                    Toast.makeText(TwinsRecordActivity.this, baseResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * After a successful request the same position and type are used to fetch the updated record,
     * so the row must still be at that position.
     */
    private void jumpDoAskInfo(int pos, int hasAskType) {
        queryRecord(pos, hasAskType);
    }

    /**
     * Looks up the record id at the current position, then delegates to the id-based fetch.
     */
    private void queryRecord(int position, int askType) {
        RemoteRecord record = mRecordList.get(position);
        queryRecordForId(record.id, askType);
    }

    /**
     * Fetches the record detail with the flag false; success passes it on with the same type,
     * failure shows the server message, and errors are silent.
     */
    private void queryRecordForId(String id, int type) {
        MineApiProvider.getInstance().fetchRecordInfo(Application.userToken(), id,
                false, new Observer<RecordDetailResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RecordDetailResponse recordInfo) {
                        if (recordInfo.isSuccess()) {
                            //"1的跳转到医生界面,2的跳转到评分界面"
                            downloadFileAndSkip(recordInfo.data, type);
                        } else {
                            Toast.makeText(TwinsRecordActivity.this, recordInfo.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows the HUD, then makes sure both the heart-rate and audio files are in the download
     * directory before opening the next screen. type 1 opens DoctorDetailActivity, type 2 marks
     * replyVersion "200" and opens doSkip, and any other value also goes to doSkip.
     */
    private void downloadFileAndSkip(RemoteRecord record, int type) {
        showProgressHUD(this, "数据加载中...");
        // Only when audioPath is relative are both paths turned into absolute URLs, with one
        // leading slash removed, e.g. "/fhr/a.dat" becomes the base URL plus "fhr/a.dat".
        if (!record.audioPath.startsWith("http")) {
            if (record.audioPath.startsWith("/")) {
                record.audioPath = "https://md.app.example/" + record.audioPath.substring(1);
            } else {
                record.audioPath = "https://md.app.example/" + record.audioPath;
            }
            if (record.fhrPath.startsWith("/")) {
                record.fhrPath = "https://md.app.example/" + record.fhrPath.substring(1);
            } else {
                record.fhrPath = "https://md.app.example/" + record.fhrPath;
            }
        }
        // Splitting on "?" drops any query string before the file name is taken, e.g.
        // "…/a.dat?t=1" is looked up as "…/a.dat".
        String fhrFileName = FileUtils.getFileNameFromPath(record.fhrPath.split("\\?")[0]);
        String audioFileName = FileUtils.getFileNameFromPath(record.audioPath.split("\\?")[0]);

        String filePath = FileUtils.Download_Path;
        new File(filePath);
        final File newName = new File(filePath, fhrFileName);
        final File audioFileNameTemp = new File(filePath, audioFileName);
        // Files are cached by name, so when both already exist the downloads are skipped and the
        // upload log notes it.
        if (FileUtils.isLocalFile(newName) && FileUtils.isLocalFile(audioFileNameTemp)) {
            uploadLog("本地已经下载过文件");
            dismissProgressHUD();
            //"1的跳转到医生界面,2的跳转到评分界面"
            if (type == 1) {
                doAISkip(record, fhrFileName, audioFileName);
            } else if (type == 2) {
                record.replyVersion = "200";
                doSkip(record, fhrFileName, audioFileName);
            } else {
                doSkip(record, fhrFileName, audioFileName);
            }
        } else {
            // The audio download starts only after the heart-rate file succeeds; a failure of
            // either logs the record id, dismisses the HUD and opens nothing.
            DownloadUtil.get().download(record.fhrPath, FileUtils.Download_Path, fhrFileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    DownloadUtil.get().download(record.audioPath, FileUtils.Download_Path, audioFileName, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(final File file2) {
                            uploadLog("胎心音下载成功");
                            dismissProgressHUD();
                            if (type == 1) {
                                doAISkip(record, fhrFileName, audioFileName);
                            } else if (type == 2) {
                                // Marking replyVersion "200" is what lets doSkip choose the
                                // analysis screen for type 2.
                                record.replyVersion = "200";
                                doSkip(record, fhrFileName, audioFileName);
                            } else {
                                doSkip(record, fhrFileName, audioFileName);
                            }
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            uploadLog("胎心音下载失败:" + record.id);
                            dismissProgressHUD();
                        }
                    });
                }

                @Override
                public void onDownloading(int progress) {
                    Log.d("DownloadUtil", "" + progress);
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    uploadLog("胎心文件下载失败:" + record.id);
                    dismissProgressHUD();
                }
            });
        }

    }

    /**
     * Opens the doctor detail screen with the download directory, the two file names, the record
     * id and the duration as a string.
     */
    private void doAISkip(RemoteRecord record, String newName, String audioFileName) {
        dismissProgressHUD();
        Intent intent = new Intent(this, DoctorDetailActivity.class);
        intent.putExtra("recordPath", FileUtils.Download_Path);
        intent.putExtra("audioPath", audioFileName);
        intent.putExtra("fhrPath", newName);
        intent.putExtra("id", record.id);
        intent.putExtra("tmLong", "" + record.timeLong);
        startActivity(intent);
    }

    /**
     * A replyVersion of "200" with AppConfig.isFhrVersion set opens the analysis screen; every
     * other case opens ScoreDetailAct with the same file names plus mid and the formatted check
     * time.
     */
    private void doSkip(RemoteRecord record, String newName, String audioFileName) {
        dismissProgressHUD();
        if (record.replyVersion != null && record.replyVersion.equals("200")) {
            if (AppConfig.isFhrVersion) {
                analysisInfo(record, newName, audioFileName);
                return;
            }
        }

        Intent intent = new Intent(this, ScoreDetailAct.class);
        intent.putExtra("recordPath", FileUtils.Download_Path);
        intent.putExtra("audioPath", audioFileName);
        intent.putExtra("fhrPath", newName);
        intent.putExtra("recordMId", record.mid);
        intent.putExtra("id", record.id);
        intent.putExtra("checkTime", DateTimeUtil.getFormatCurrentTime(String.valueOf(record.createTime), "yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("tmLong", "" + record.timeLong);
        startActivity(intent);
    }

    /**
     * On success the mother info is stored in UserInfoManager, LoginManager, Application and the
     * static field, so every holder sees the same object.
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
            public void onNext(MotherResponse motherInfo) {
                if (motherInfo.isSuccess()) {
                    UserInfoManager.saveMotherInfo(TwinsRecordActivity.this, motherInfo.data.gravidaVo);
                    LoginManager.getInstance().motherInfo = motherInfo;
                    mMotherInfo = motherInfo.data.gravidaVo;
                    LoginManager.getInstance().mMotherInfo = mMotherInfo;
                    Application.getInstance().mMotherInfo = motherInfo.data.gravidaVo;
                    Application.getInstance().mLoginUser = motherInfo.loginUser;
                    // The user id is updated only when the response carries a loginUser.
                    if (motherInfo.loginUser!=null){
                        Application.mUserId = motherInfo.loginUser.id;
                    }
                } else {
                    Toast.makeText(TwinsRecordActivity.this, motherInfo.msg, Toast.LENGTH_SHORT).show();
                }
                // Runs on failure too, redrawing the header from whatever mMotherInfo was already
                // held.
                refreshData(mMotherInfo);
            }
        });
    }

    private void reqestCheck() {
        MineApiProvider.getInstance().fetchCanScan(Application.userToken(), new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                isCheck = baseResponse.isSuccess();
                refreshData(mMotherInfo);
            }
        });
    }

    /**
     * null mother info shows the rental prompt, hides the mother panel and returns before any
     * counts are set. With no orderId the prompt still shows and the panel is hidden, but the
     * counts below are filled in.
     */
    public void refreshData(MotherInfo motherInfo) {
        if (motherInfo == null) {
            findViewById(R.id.lv_equity_view_no).setVisibility(View.VISIBLE);
            findViewById(R.id.lv_equity_top).setVisibility(View.VISIBLE);
            findViewById(R.id.lv_mather_info).setVisibility(View.GONE);
            return;
        } else if (motherInfo.orderId == null) {
            findViewById(R.id.lv_equity_view_no).setVisibility(View.VISIBLE);
            findViewById(R.id.lv_equity_top).setVisibility(View.VISIBLE);
            findViewById(R.id.lv_mather_info).setVisibility(View.GONE);
        } else {
            // usableDay of zero or less, e.g. "0", keeps the prompt and greys out the buy button;
            // a positive value hides the prompt and restores the normal button.
            if (Integer.parseInt(motherInfo.usableDay) <= 0) {
                findViewById(R.id.lv_equity_view_no).setVisibility(View.VISIBLE);
                findViewById(R.id.lv_equity_top).setVisibility(View.VISIBLE);
                findViewById(R.id.lv_view_buy).setBackgroundResource(R.drawable.bg_equity_btn_disable);
            } else {
                findViewById(R.id.lv_view_buy).setBackgroundResource(R.drawable.bg_equity_btn);
                findViewById(R.id.lv_equity_view_no).setVisibility(View.GONE);
                findViewById(R.id.lv_equity_top).setVisibility(View.GONE);
            }
            findViewById(R.id.lv_mather_info).setVisibility(View.VISIBLE);
        }
        String resultStr;
        // "-1" is shown as "unlimited"; any other count is shown as received, e.g. "3". The AI
        // total always shows "unlimited".
        if ("-1".equals(motherInfo.usableCount)) {
            resultStr = "不限";
        } else {
            resultStr = motherInfo.usableCount + "";
        }
        ((TextView) findViewById(R.id.tv_total_day)).setText(motherInfo.usableDay);
        ((TextView) findViewById(R.id.tv_total_ai)).setText("不限");
        ((TextView) findViewById(R.id.tv_total_cout)).setText(resultStr);
    }

    /**
     * Requests ads for the FHR_LIST_TOP placement; success replaces bannerItems, and useBanner
     * runs either way so the banner area reflects the current list.
     */
    private void reqesutBanner() {
        MineApiProvider.getInstance().getAdList(Application.userToken(), "FHR_LIST_TOP", new Observer<YxzBannerData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(YxzBannerData baseResponse) {
                if (baseResponse.isSuccess()) {
                    bannerItems = baseResponse.data;
                }
                useBanner();
            }
        });
    }

    /**
     * Sends a plain text message to the server log endpoint; the outcome, success or error, is
     * ignored.
     */
    private void uploadLog(String context){
        MineApiProvider.getInstance().upLoadLog(context, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse result) {
            }
        });


    }


}
