/*
 * Lists the signed-in user's remote monitoring records in a paged, pull-to-refresh RecyclerView,
 * under a header driven by the mother's rental and entitlement info and an ad banner. Row buttons
 * lead to AI analysis (type 1) or expert reading (type 2). askType checks the record's hasAiScore
 * or hasAsk state and may first submit a request through doAskApply. queryRecordForId then fetches
 * the record detail, and downloadFileAndSkip fetches its two data files into
 * FileUtils.Download_Path before opening a detail screen. The list, its page counter and the
 * static mMotherInfo are shared by these callbacks, and row positions index directly into
 * mRecordList; onResume reloads the mother info and the first page each time the screen comes
 * back.
 */
package com.taltavel.app.vc.record;

import android.Manifest;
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
import com.elnovo.jjs.elnovo.utils.DskSPUtils;
import com.elnovo.jjs.elnovo.utils.LogUtils;
import com.elnovo.jjs.elnovo.utils.YUmengConifg;
import com.elnovo.jjs.elnovo.utils.YxzAppManager;
import com.elnovo.jjs.elnovo.utils.YxzRouterManager;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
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
 * Uses showProgressHUD, dismissProgressHUD and setUpNavigationBar from BaseAct. Every
 * MineApiProvider call here goes through an rx Observer whose onNext does the work, and most
 * onError handlers are empty, so those failures leave the screen unchanged.
 */
public class MainRecordActivity extends BaseAct {
        RelativeLayout coordinatorLayout;
    Activity mContext;
    private RecyclerView        mRecyclerView;
    private RefreshLayout        swipeRefreshLayout;
    private   YxzRemoteRecordAdapter mRecordAdapter = null;
    /**
     * Backing list handed to the adapter by reference, so it is changed in place with clear,
     * addAll and remove rather than replaced. Adapter positions from row callbacks are indexes
     * into it.
     */
    private ArrayList<RemoteRecord> mRecordList        = new ArrayList<>();
    /**
     * One-based page of the last list request. Refresh sets it to 1 and load-more increments it
     * before initData, and the callbacks read it again to choose between clearing the list and
     * appending.
     */
    private int                     page               = 1;
    /**
     * Static, so a value fetched by one instance is what refreshData shows when a new instance is
     * created. It stays null until fetchUserInfo succeeds, and goBuy and refreshData treat null as
     * having no rental.
     */
    public static MotherInfo        mMotherInfo;
    /**
     * Holds whether the last fetchCanScan response succeeded; written only by reqestCheck.
     */
    boolean isCheck =false;
    private Banner banner;
    /**
     * Replaced wholesale by the banner response rather than filled in place, so useBanner wraps
     * the new list in a new adapter each time.
     */
    private ArrayList<YxzBannerModel> bannerItems = new ArrayList<>();

    /**
     * Builds a fastjson message with type backToUni and a fixed uniPath, then passes it to
     * GlobalMessageModule.openNativePage under the key back; it has the same shape as the backUni
     * payload but a constant path.
     */
    private void sendTestMessage(){
        JSONObject object = new JSONObject();
        object.put("content","来自Android原生的消息");
        object.put("type","backToUni");
        object.put("timestamp",System.currentTimeMillis());
        object.put("uniPath","/usercenter/pages/aboutHome");
        GlobalMessageModule.getInstance().openNativePage("back",object);
    }

    /**
     * Order matters here. The banner view is looked up before reqesutBanner so its callback can
     * use it, and the header is first drawn from whatever static mMotherInfo already holds. The
     * record list itself is loaded by onResume, which runs right after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_record);
        coordinatorLayout = (RelativeLayout)findViewById(R.id.home_rl);
        ImmersionBar.with(this).statusBarColor(R.color.color_f5f5f5).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));
        mContext = this;
        initUI();
        // Creates the download directory that downloadFileAndSkip uses as a cache for record
        // files.
        FileUtils.makeRootDirectory(FileUtils.Download_Path);
        ActivityStack.getActivityStack().pushActivity(this);
        banner = (Banner)findViewById(R.id.banner);
        refreshData(mMotherInfo);
        reqesutBanner();
    }
    YxzBannerImageAdapter bannerAdapter;
    /**
     * Shows the banner container only when the last response gave at least one item, wrapping the
     * items in a new YxzBannerImageAdapter; with zero items the container is hidden. The click
     * listener is set in both cases and forwards only YxzBannerModel items to backUni.
     */
    public  void  useBanner(){
        if(bannerItems.size()>0){
            findViewById(R.id.rl_banner).setVisibility(View.VISIBLE);
            bannerAdapter  = new YxzBannerImageAdapter(bannerItems);
            banner.setAdapter(bannerAdapter);
        }else {
            findViewById(R.id.rl_banner).setVisibility(View.GONE);

        }

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                Log.e("Log", "position:" + position);
                if(data instanceof YxzBannerModel){
                    YxzBannerModel yxzBannerModel = (YxzBannerModel)data;
                    backUni(yxzBannerModel);
                }

            }
        });

    }

    private void backUni(YxzBannerModel item){
        String adUrl  = item.adUrl;
        if(adUrl!=null && adUrl.length()>0  && adUrl.startsWith("dsk://")){
            String  paht = adUrl.substring("dsk://".length());
            JSONObject object = new JSONObject();
            object.put("content","来自Android原生的消息");
            object.put("type","backToUni");
            object.put("timestamp",System.currentTimeMillis());
            object.put("uniPath",paht);
            GlobalMessageModule.getInstance().openNativePage("back",object);
        }
    }

    /**
     * Records a buy event through the analytics helper, then routes to a fixed dsk category path
     * through YxzRouterManager. It is reached from the equity view and from the rental prompts in
     * goBuy.
     */
    private void jumpUniApp(){
        YxzAppManager.onUmengUtil(getApplicationContext(),YUmengConifg.Event_fhr_buy,"续租");
        YxzRouterManager.getInstance().backUni("dsk:///bd/pages/category/category");
    }

    /**
     * Wires the header buttons, the list and the refresh layout. goBuy receives 1 for the rent
     * button and 2 for the expert-reading button.
     */
    private void initUI() {
        findViewById(R.id.lv_equity_view).setOnClickListener(view -> jumpUniApp());

        findViewById(R.id.lv_view_buy).setOnClickListener(view -> {
            goBuy(1);
        });
        findViewById(R.id.lv_view_doctor).setOnClickListener(view -> {
            goBuy(2);
        });

        ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText("胎监记录");
        mRecyclerView = (RecyclerView) findViewById(R.id.recordList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.main_refresh);

        // Pull-to-refresh restarts at page 1, which makes initData clear the list before adding.
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            initData();
        });
        // Load-more bumps the page first, so initData requests the next page and its results are
        // appended.
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            initData();
        });
        // Long pressing either this view or the message tip opens the local record list; returning
        // false leaves the press unconsumed.
        findViewById(R.id.lv_local_view).setOnLongClickListener(view -> {
            jumpLocalAct();
            return false;
        });

        findViewById(R.id.record_msg_tip).setOnLongClickListener(view -> {
            jumpLocalAct();
            return false;
        });
        findViewById(R.id.customer_rl).setOnClickListener(view -> {
            lookCustomer();
        });
        // The debug entry is shown only when one of the two AppConfig flags is set. Its click
        // handler is attached either way, so it can only be reached through that visibility.
        if (AppConfig.isShowMMkDebug||AppConfig.isHasSkip){
            findViewById(R.id.mmk_layout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.mmk_layout).setOnClickListener(view -> {
            openMMK();
        });
        // The cache-clear button is hidden, although its handler is still set.
        findViewById(R.id.ll_refresh).setVisibility(View.GONE);
        findViewById(R.id.ll_refresh).setOnClickListener(view -> {
            clearLocalCache();
        });
    }

    /**
     * With the download directory gone, the next downloadFileAndSkip finds neither file locally
     * and fetches both again.
     */
    public void clearLocalCache() {
        FileUtils.deleteDirectory(FileUtils.Download_Path);
    }

    /**
     * isHasSkip takes priority: it loads a fixed record id as type 2, which ends in doSkip with
     * replyVersion forced to 200. Only when that flag is off does isShowMMkDebug open
     * YCKMainActivity, started from the activity MyActivityManager reports as current.
     */
    private void openMMK() {
        if (AppConfig.isHasSkip){
            queryRecordForId("545673",2);
        }else if (AppConfig.isShowMMkDebug) {
            MyActivityManager manager = MyActivityManager.getInstance();
            Activity currentActivity = manager.getCurrentActivity();
            startActivity(new Intent(currentActivity, YCKMainActivity.class));
        }
    }

    /**
     * Opens DskAnalysisActivity with the download directory and both cached file names. fileName
     * is the file taken from fhrPath and audioFileName the one from audioPath, matching how doSkip
     * passes them. createTime is turned into a string and formatted as yyyy-MM-dd HH:mm:ss, and
     * timeLong is sent as text.
     */
    private void analysisInfo(RemoteRecord item, String fileName, String audioFileName) {
        MyActivityManager manager = MyActivityManager.getInstance();
        Activity currentActivity = manager.getCurrentActivity();
        dismissProgressHUD();
        Intent intent = new Intent(this, DskAnalysisActivity.class);

        intent.putExtra("recordPath", FileUtils.Download_Path);
        intent.putExtra("audioPath", audioFileName);
        intent.putExtra("fhrPath", fileName);
        intent.putExtra("recordMId", item.mid);
        intent.putExtra("id", item.id);
        intent.putExtra("checkTime", DateTimeUtil.getFormatCurrentTime(
                String.valueOf(item.createTime), "yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("tmLong", item.timeLong + "");//时长
        startActivity(intent);
    }

    /**
     * Attaches a swipe callback to the list. A swipe asks for confirmation through delFhr for the
     * swiped adapter position instead of removing the row at once.
     */
    private void enableSwipeToDeleteAndUndo() {
        YSwipeToDeleteCallback swipeToDeleteCallback = new YSwipeToDeleteCallback(this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                int        position        = viewHolder.getAdapterPosition();
                //从自己的数据列表中移除该条目
                delFhr(position);
            }
        };

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Goes through delFhr, so a removal needs both the user's confirmation and a successful server
     * delete.
     */
    public void removeItem(int position) {

        delFhr(position);

    }

    /**
     * Logs the consult event before opening the doctor list through the router.
     */
    private void lookCustomer() {
        YxzAppManager.onUmengUtil(this, YUmengConifg.Event_fhr_doctor,"胎监记录咨询专家");
        YxzRouterManager.getInstance().jumpDoctorList();
    }

    private void jumpLocalAct() {
        startActivity(new Intent(this, LocalRecordListAct.class));
    }

    private void jumpUpload() {
        startActivity(new Intent(this, ManUploaderAct.class));
    }

    /**
     * @param type 1 租赁页面 2 购买专家解读
     */
    private void goBuy(int type) {
        // A null mother info means no user data has loaded yet, so the rental prompt is shown and
        // nothing else happens.
        if (mMotherInfo == null) {
            new YxzContentDialog(this, view -> {
                jumpUniApp();
            }).setContent("您当前还没有租赁设备,去租赁解锁更多权益")
                    .show(80);
            return;
        }
        // Only parsed when orderId is set; usableDay is parsed as an int, so a null or non-numeric
        // value throws NumberFormatException here. An order with zero or fewer usable days gets
        // the same rental prompt as having no order.
        if (mMotherInfo.orderId == null || (Integer.parseInt(mMotherInfo.usableDay) <= 0)) {
            new YxzContentDialog(this, view -> {
                jumpUniApp();
            }).setContent("您当前还没有租赁设备,去租赁解锁更多权益")
                    .show(80);
        } else {
            // Any type other than 1 or 2 falls back to jumpUniApp.
            if (type == 1) {
                startActivity(new Intent(this, YxzRentActivity.class));
            } else if (type == 2) {
                YxzAppManager.onUmengUtil(getApplicationContext(),YUmengConifg.Event_fhr_buy,"购买专家解读");
                startActivity(new Intent(this, BuyServiceAct.class));
            } else{
                jumpUniApp();
            }
        }
    }

    /**
     * Builds the adapter on the first response and afterwards only notifies it, since the adapter
     * already holds mRecordList by reference.
     */
    private void initAdapter() {
        if (mRecordAdapter == null) {
            mRecordAdapter = new YxzRemoteRecordAdapter(R.layout.item_remote_list, mRecordList);
            mRecordAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // Taps on lv_toco_view are ignored here, because that view deletes on long press.
                if (view.getId() == R.id.lv_toco_view) {
                    // handled by the long click listener
                } else if (view.getId() == R.id.lv_top_btn_bg) {
                    // Both AI buttons go through openAi, which checks permissions before askType.
                    // The doctor button goes to openRecord, which goes straight to askType.
                    openAi(position);
                } else if (view.getId() == R.id.rv_ai_btn) {
                    openAi(position);
                } else if (view.getId() == R.id.rl_remark_btn) {
                    //添加备注信息
                    alertText(position);
                } else if (view.getId() == R.id.rl_doctor_btn) {
                    openRecord(position);
                }
            });
            mRecordAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view,final int position) {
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
        // A fresh empty view is inflated on every call and handed to the adapter to show when
        // mRecordList has no rows.
        mRecordAdapter.setEmptyView(getView());
        
        // Waits 300 ms so the first row can be laid out. Without the delay,
        // findViewHolderForAdapterPosition(0) in showGuideInSpecificItem may return null and no
        // guide is shown.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuideInSpecificItem();
            }
        }, 300);
    }

    /**
     * 删除
     * @param position
     */
    private void delFhr(int position) {
        // The record is captured now, so the id sent is the one the user confirmed. The position
        // is kept for removing the row after the server replies.
        RemoteRecord mRecord = mRecordList.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("您确定删除这条胎心监护数据吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqeustDelFhr(mRecord.id,position);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling redraws the row, which brings back a row that was swiped out by the
                // ItemTouchHelper.
                mRecordAdapter.notifyItemChanged(position);

            }
        });
        builder.create().show();

    }

    private void reqeustDelFhr(String id,int position) {

        // Deletes on the server first. The row is removed locally only on a successful response,
        // and network errors are silently ignored.
        MineApiProvider.getInstance().delFhr(Application.userToken(), id, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {

                    // Guards against an index past the end, for example when a refresh shrank the
                    // list while the dialog or request was pending.
                    if (position<mRecordList.size() ){
                        mRecordList.remove(position);
                        mRecordAdapter.notifyItemRemoved(position);
                    }
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, response.msg, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Inflated without a parent; the adapter takes it as its empty view.
     */
    private View getView() {
        View emptyView = getLayoutInflater().inflate(R.layout.empty_record_view, null);
        return emptyView;
    }

    /**
     * Replaced by a new dialog on each alertText call.
     */
    YTextBottomDialog textBottomDialog;

    /**
     * 上传描述
     *
     * @param position
     */
    private void alertText(final int position) {
        // The dialog's upload callback hands the typed text to updateItem for the row that was
        // tapped.
        textBottomDialog = new YTextBottomDialog(this, new YTextBottomDialog.YTextListener() {
            @Override
            public void onClickUpload(YTextBottomDialog dialog, String text) {
                updateItem(position, text);
            }
        });
        textBottomDialog.show();
    }

    /**
     * The remark is written into the local record before the request is sent, so the record keeps
     * the new text even if the upload fails. The row is redrawn only after a successful upload.
     */
    private void updateItem(int position, String text) {
        RemoteRecord item = mRecordList.get(position);

        item.remarks = text;
        requestUploadRemark(position, item.id, text);

    }

    /**
     * Sends the remark for the record id. On success the row at position is redrawn from the
     * updated model; failures are ignored.
     */
    private void requestUploadRemark(int position, String recordId, String remark) {

        MineApiProvider.getInstance().uploadRemark(Application.userToken(), recordId, remark, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    mRecordAdapter.notifyItemChanged(position);
                }
            }
        });

    }


    /**
     * Loads the page held in page. The callbacks read page again when they run, so the indicator
     * they finish matches the request that was started.
     */
    private void initData() {
        MineApiProvider.getInstance().fetchRecordList(Application.userToken(), page, new Observer<RemoteRecordResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                if (page == 1) {
                    swipeRefreshLayout.finishRefresh();
                } else {
                    swipeRefreshLayout.finishLoadMore();
                }
                Toast.makeText(MainRecordActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(RemoteRecordResponse remoteRecordResponse) {
                // Ends whichever indicator started this load: refresh for page 1, load-more for
                // later pages.
                if (page == 1) {
                    swipeRefreshLayout.finishRefresh();
                } else {
                    swipeRefreshLayout.finishLoadMore();
                }
                if (remoteRecordResponse.isSuccess()) {
                    // Page 1 replaces the list, while later pages append. For example, after a
                    // refresh and one load-more the list holds page 1 followed by page 2.
                    if (page == 1) {
                        mRecordList.clear();
                    }
                    mRecordList.addAll(remoteRecordResponse.data.list);
                } else {
                    Toast.makeText(MainRecordActivity.this, remoteRecordResponse.msg, Toast.LENGTH_SHORT).show();
                }
                // Runs for both successful and failed responses, so the adapter is created even
                // when the first page returns an error; onError never reaches this.
                initAdapter();
            }
        });
    }


    /**
     * Runs after onCreate and whenever the user returns from a detail, purchase or rental screen.
     * It refreshes the entitlements and reloads the list from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchUserInfo();
        page = 1;
        initData();
    }

    /**
     * type is passed through unchanged to actionMethod. When PermissionUtils.lacksPermissions
     * reports true for the storage pair, the action runs without a request. Otherwise
     * XXPermissions handles the request: on Android 11 (API 30) and above through methodAndroidQ,
     * unless AppConfig.skipPermissions selects methodAndroid.
     */
    private void authPermission(int position, int type) {
        if (PermissionUtils.lacksPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            actionMethod(position, type);
            return;
        }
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
     * 适配 android 11
     *
     * @param position
     * @param type
     */
    private void methodAndroidQ(int position, int type) {
        // Requests the storage and camera permissions together, and the row action runs only when
        // all of them are granted. A partial grant or a denial shows a toast, opens the app's
        // permission settings page and drops the action.
        XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            Toast.makeText(mContext, "获取部分权限成功，请手动授予权限", Toast.LENGTH_LONG).show();
                            XXPermissions.startPermissionActivity(mContext, permissions);
                            return;
                        }
                        actionMethod(position, type);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Toast.makeText(mContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        } else {
                            Toast.makeText(mContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                        }
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    /**
     * Requests the same three permissions and handles the outcome the same way as methodAndroidQ.
     */
    private void methodAndroid(int position, int type) {
        XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            Toast.makeText(mContext, "获取部分权限成功，请手动授予权限", Toast.LENGTH_LONG).show();
                            XXPermissions.startPermissionActivity(mContext, permissions);
                            return;
                        }
                        actionMethod(position, type);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Toast.makeText(mContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        } else {
                            Toast.makeText(mContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                        }
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    /**
     * Maps the permission-checked type: 1 and 2 go to askType with the same type, and any other
     * value goes to openAiAlert, which also means askType with type 1.
     */
    private void actionMethod(int position, int type) {
        //1ai 分析 2专家
        if (type == 1) {
            askType(position,1);
        } else if (type == 2) {
            askType(position,2);
        } else {
            openAiAlert(position);
        }
    }

    /**
     * 判断是ai是否 可以监护
     *
     * @param position
     */
    private void openAi(int position) {
        // Always uses type 1, so an AI tap ends in askType(position, 1) after the permission step.
        authPermission(position, 1);
    }

    /**
     * 进入ai分析页面
     *
     * @param position
     */
    private void openAiAlert(int position) {
        askType(position,1);
    }

    /**
     * Expert reading skips the permission step and goes straight to askType with type 2.
     */
    private void openRecord(int position) {
        askType(position,2);
    }

    /**
     * For AI (type 1), a hasAiScore of 1 or 3 opens the existing result; any other value first
     * submits an AI request through doAskApply with empty feelings. For expert reading (type 2),
     * hasAsk 1 opens the result as type 2 and hasAsk 3 opens it as type 1, landing on
     * DoctorDetailActivity. Any other hasAsk value starts the request flow in openDoctorAlert.
     * Other types do nothing.
     */
    private void askType(int position, int type) {
        RemoteRecord item = mRecordList.get(position);
        if (type == 1){
            if (item.hasAiScore==1|| item.hasAiScore==3){
                queryRecord(position,1);
            }else {
                doAskApply(position,type,"","");
            }
        }else if (type == 2){
            if(item.hasAsk ==1){
                queryRecord(position,2);
            }else if (item.hasAsk ==3){
                queryRecord(position,1);
            }else {
                openDoctorAlert(position,type);
            }
        }

    }



    /**
     * A record shorter than 1200 gets an informational dialog whose button does nothing; the
     * message states a 20-minute limit, so timeLong is in seconds. A record of 1199 is blocked,
     * while 1200 continues to authDoctorRecord.
     */
    private void openDoctorAlert(int position, int type) {
        RemoteRecord item = mRecordList.get(position);
        if (item.timeLong <1200){
            new YxzContentDialog(this, view -> {

            }).setContent("本次监护时长不足20分钟，不能发起专家解读，建议重新监护。")
                    .show(80);

            return;
        }
        authDoctorRecord(position);
    }

    /**
     * 权限认证
     * @param position
     */
    private void authDoctorRecord(int position) {
        // Reads the remaining expert-reading count from LoginManager rather than the static field,
        // and a missing mother info or count counts as 0. A positive count, or -1, which
        // refreshData shows as unlimited, leads to feedBack. Zero or any other negative value
        // shows the buy prompt, and a non-numeric count throws NumberFormatException.
        int userCount = 0;
        MotherInfo mUserInfo = LoginManager.getInstance().mMotherInfo;
        if (mUserInfo != null && mUserInfo.usableCount!=null) {
            userCount = Integer.parseInt(mUserInfo.usableCount);
        }
        if (userCount > 0) {
           feedBack(position,2);
        } else if(userCount==-1){
            feedBack(position,2);
        } else {
            showBuyAlert();
        }
    }

    /**
     * Built on the activity MyActivityManager reports as current. The buy button calls goBuy(2),
     * which checks the rental again before opening BuyServiceAct, and cancel does nothing.
     */
    public void showBuyAlert(){
        TipDialog buyDialog = new TipDialog(MyActivityManager.getInstance().getCurrentActivity(), (View.OnClickListener) view -> {
            goBuy(2);
        }, (View.OnClickListener) view -> {

        });
        buyDialog.setSureBtnText("去购买");
        buyDialog.setCancelBtnText("取消");

        buyDialog.setContent("当前专家解读剩余次数为0，需购买专家解读权益后才能发起。");
        buyDialog.show(80);
    }
    /**
     * Expects LoginManager's mother info and usableCount to be non-null, which authDoctorRecord
     * ensures on its path. -1 keeps the plain confirmation, a positive count warns that one use
     * will be consumed, and 0 falls back to the buy prompt. Any other negative count keeps the
     * plain text.
     */
    public  void feedBack(int position,int type){
        int userCount =  Integer.parseInt( LoginManager.getInstance().mMotherInfo.usableCount);
        String uh = "是否确认提交本次专家解读";
        if ("-1".equals(LoginManager.getInstance().mMotherInfo.usableCount)){
            uh = "是否确认提交本次专家解读";
        }else {
            if (userCount >0){
                uh = "本次提交将消耗 1次 专家解读次数，是否继续提交？";
            }else if (userCount==0){
                showBuyAlert();
                return;
            }
        }

        // Marks the one-use phrase for highlighting in the theme color through SpanUtils.
        ArrayList<String> directText = new ArrayList<>();
        directText.add(" 1次 ");
        SpannableString spanUtils = SpanUtils.matcherSearchTitle(ContextCompat.getColor(this, R.color.text_theme_color), uh, directText);

        // Confirming passes the dialog's fmFeel and ucFeel values to doAskApply; cancelling does
        // nothing.
        new YxzFhrDialog(this, new YxzFhrDialog.YxzFhrDialogListener() {
            @Override
            public void onClickUpload(YxzFhrDialog dialog,String fmFeel,String ucFeel) {
                LogUtils.i("onClickUpload"+fmFeel +"宫缩"+ucFeel);
                doAskApply(position, type,fmFeel,ucFeel);
            }
            @Override
            public void onClickCancel(YxzFhrDialog dialog) {

            }
        })
                .setTitleString(spanUtils)
                .show(330);
    }

    /**
     * Translates type into the two request flags. Type 1 sends hasAsk 2 and hasAiScore 1, type 2
     * sends hasAsk 1 and hasAiScore 2, type 3 sends 1 and 1, and anything else sends 2 and 2. The
     * id is read from mRecordList at call time, so position must still point at the intended row.
     */
    private void doAskApply(int position, int type,String fmFeel,String ucFeel) {
        String hasAsk = "2";
        String hasAiScore = "2";
        if (type == 1) { //分析
            hasAsk = "2";
            hasAiScore = "1";
        } else if (type == 2) { //提交
            hasAsk = "1";
            hasAiScore = "2";
        } else if (type == 3) {
            hasAsk = "1";
            hasAiScore = "1";
        }
        org.json.JSONObject mapObject  = new org.json.JSONObject();
        try {
            mapObject.put("id",mRecordList.get(position).id);
            mapObject.put("enquire","");
            mapObject.put("hasAsk",hasAsk);
            mapObject.put("hasAiScore",hasAiScore);
            mapObject.put("fmFeel",fmFeel);
            mapObject.put("ucFeel",ucFeel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The HUD is cleared in onCompleted or onError. On success the record is reopened through
        // jumpDoAskInfo with the same type; otherwise the server message is shown.
        showProgressHUD(this, "");
        MineApiProvider.getInstance().doAskMoreBody(Application.userToken(), mapObject, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                Toast.makeText(MainRecordActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    jumpDoAskInfo(position, type);
                } else {
                    Toast.makeText(MainRecordActivity.this, baseResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reopens the record with the type of the request just submitted.
     */
    private void jumpDoAskInfo(int position, int type) {
        queryRecord(position, type);
    }

    /**
     * Resolves the row to its record id; queryRecordForId does the rest.
     */
    private void queryRecord(int position, int type) {
        RemoteRecord remoteRecord = mRecordList.get(position);
        queryRecordForId(remoteRecord.id, type);

    }
    /**
     * Fetches the full record detail for an id, with false as the flag argument, and on success
     * hands it to downloadFileAndSkip. Network errors are ignored.
     */
    private void queryRecordForId(String id, int type) {
        MineApiProvider.getInstance().fetchRecordInfo(Application.userToken(), id, false, new Observer<RecordDetailResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RecordDetailResponse response) {
                if (response.isSuccess()) {
                    downloadFileAndSkip(response.data, type);
                } else {

                    Toast.makeText(MainRecordActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Needs non-null audioPath and fhrPath. Paths are made absolute only when audioPath lacks an
     * http prefix; both paths then get a fixed base URL with one leading slash removed. For
     * example, /rec/a.wav becomes the base URL followed by rec/a.wav.
     */
    private void downloadFileAndSkip(RemoteRecord item, int type) {
        showProgressHUD(this, "数据加载中...");
        if (!item.audioPath.startsWith("http")){
            if (item.audioPath.startsWith("/")){
                item.audioPath = "https://files.example/"+item.audioPath.substring(1);
            }else {
                item.audioPath = "https://files.example/"+item.audioPath;
            }

            if (item.fhrPath.startsWith("/")){
                item.fhrPath = "https://files.example/"+item.fhrPath.substring(1);
            }else {
                item.fhrPath = "https://files.example/"+item.fhrPath;
            }
        }




        // Local names come from the paths with any query string cut off, so a path ending in
        // a.dat?sig=1 is stored as a.dat. The same names serve as cache keys inside Download_Path.
        String fileName      = FileUtils.getFileNameFromPath(item.audioPath.split("\\?")[0]);
        String fhrAudioName = FileUtils.getFileNameFromPath(item.fhrPath.split("\\?")[0]);
        String filePath     = FileUtils.Download_Path;
        File fileDir       = new File(filePath);
        //fhr文件
        File fhrPathFile = new File(filePath, fhrAudioName);
        //胎心文件
        File fhrCountFile = new File(filePath, fileName);
        // When both files already exist locally, nothing is downloaded and the next screen opens
        // at once.
        if (FileUtils.isLocalFile(fhrPathFile) && FileUtils.isLocalFile(fhrCountFile)) {
            uploadLog("本地已经下载过文件");
            dismissProgressHUD();
            if (type == 1) {
                doAISkip(item, fhrAudioName, fileName);
            } else if (type == 2) {
                // Expert-reading requests force replyVersion to 200, which makes doSkip choose
                // DskAnalysisActivity when AppConfig.isFhrVersion is set.
                item.replyVersion = "200";
                doSkip(item, fhrAudioName, fileName);
            } else {
                doSkip(item, fhrAudioName, fileName);
            }
        } else {
            // Downloads run one after the other: the fhrPath file first, then the audioPath file
            // from its success callback. A failure in either logs the record id, hides the HUD and
            // opens nothing.
            DownloadUtil.get().download(item.fhrPath, FileUtils.Download_Path, fhrAudioName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    DownloadUtil.get().download(item.audioPath, FileUtils.Download_Path, fileName, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            uploadLog("胎心音下载成功");
                            dismissProgressHUD();
                            if (type == 1) {
                                doAISkip(item, fhrAudioName, fileName);
                            } else if (type == 2) {
                                item.replyVersion = "200";
                                doSkip(item, fhrAudioName, fileName);
                            } else {
                                doSkip(item, fhrAudioName, fileName);
                            }

                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            uploadLog("胎心音下载失败:" + item.id);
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
                    uploadLog("胎心文件下载失败:" + item.id);
                    dismissProgressHUD();
                }
            });
        }
    }

    /**
     * Opens DoctorDetailActivity with the download directory, both file names, the record id and
     * timeLong as text. Unlike doSkip, it passes no check time or mid.
     */
    private void doAISkip(RemoteRecord date, String fhrAudioName, String fileName) {
        dismissProgressHUD();
        Intent intent = new Intent(this, DoctorDetailActivity.class);
        intent.putExtra("recordPath", FileUtils.Download_Path);
        intent.putExtra("audioPath", fileName);
        intent.putExtra("fhrPath", fhrAudioName);
        intent.putExtra("id", date.id);
        intent.putExtra("tmLong", date.timeLong + "");//时长
        startActivity(intent);
    }

    /**
     * replyVersion 200 with AppConfig.isFhrVersion set goes to analysisInfo. Any other case,
     * including a null replyVersion, opens ScoreDetailAct with the same extras.
     */
    private void doSkip(RemoteRecord date, String fhrAudioName, String fileName) {
        dismissProgressHUD();

        if (date.replyVersion != null && date.replyVersion.equals("200")&& AppConfig.isFhrVersion) {
            analysisInfo(date,fhrAudioName,fileName);
            return;
        }

        Intent intent = new Intent(this, ScoreDetailAct.class);
        intent.putExtra("recordPath", FileUtils.Download_Path);
        intent.putExtra("audioPath", fileName);
        intent.putExtra("fhrPath", fhrAudioName);
        intent.putExtra("recordMId", date.mid);
        intent.putExtra("id", date.id);
        intent.putExtra("checkTime", DateTimeUtil.getFormatCurrentTime(
                String.valueOf(date.createTime), "yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("tmLong", date.timeLong + "");//时长
        startActivity(intent);
    }

    /**
     * On success the mother info is written to UserInfoManager, both LoginManager fields,
     * Application and the static field, so later checks such as authDoctorRecord read the new
     * counts. loginUser is copied as well, and its id is copied only when it is non-null.
     */
    private void fetchUserInfo(){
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
                    //保存宝妈信息
                    UserInfoManager.saveMotherInfo(MainRecordActivity.this, motherResponse.data.gravidaVo);
                    LoginManager.getInstance().motherInfo = motherResponse;
                    mMotherInfo = motherResponse.data.gravidaVo;
                    LoginManager.getInstance().mMotherInfo = mMotherInfo;
                    Application.getInstance().mMotherInfo = motherResponse.data.gravidaVo;
                    Application.getInstance().mLoginUser = motherResponse.loginUser;
                    if (motherResponse.loginUser!=null) {
                        Application.mUserId = motherResponse.loginUser.id;
                    }
                } else {
                    Toast.makeText(MainRecordActivity.this, motherResponse.msg, Toast.LENGTH_SHORT).show();
                }
                // Redraws the header even on a failed response, using the previous mother info.
                refreshData(mMotherInfo);
            }
        });
    }

    /**
     * Stores the success flag of fetchCanScan in isCheck and redraws the header; errors are
     * ignored.
     */
    private void reqestCheck() {
        MineApiProvider.getInstance().fetchCanScan(Application.userToken(), new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse response) {
                isCheck = response.isSuccess();
                refreshData(mMotherInfo);
            }
        });
    }

    /**
     * Drives the header from the rental state. Null info shows the no-rental views and returns
     * before any text is set, while a null orderId shows the same views but still fills the texts.
     * With an order, usableDay is parsed as an int: 0 or less shows the no-rental views with a
     * disabled buy background, and a positive value hides them and enables the button.
     */
    public void refreshData(MotherInfo motherInfo) {
        if (motherInfo == null) {
            findViewById(R.id.lv_equity_view_no).setVisibility(View.VISIBLE);
            findViewById(R.id.lv_equity_top).setVisibility(View.VISIBLE);
            findViewById(R.id.lv_mather_info).setVisibility(View.GONE);
            return;
        } else {
            if (motherInfo.orderId == null) {
                findViewById(R.id.lv_equity_view_no).setVisibility(View.VISIBLE);
                findViewById(R.id.lv_equity_top).setVisibility(View.VISIBLE);
                findViewById(R.id.lv_mather_info).setVisibility(View.GONE);
            } else {

                if (Integer.parseInt(motherInfo.usableDay) <= 0 ) {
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
        }

        // -1 is shown as the unlimited text and any other value as the raw count string; the AI
        // total is always shown as unlimited.
        String cout  = motherInfo.usableCount;
        if ("-1".equals(motherInfo.usableCount)){
            cout = "不限";
        }else {
            cout = motherInfo.usableCount+"";
        }
        ((TextView) findViewById(R.id.tv_total_day)).setText(motherInfo.usableDay);
        ((TextView) findViewById(R.id.tv_total_ai)).setText("不限");
        ((TextView) findViewById(R.id.tv_total_cout)).setText(cout);

    }

    /**
     * Requests ads for the FHR_LIST_TOP slot. useBanner runs on every response, so an unsuccessful
     * one shows or hides the banner based on the previous items, while a network error never calls
     * it.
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
            public void onNext(YxzBannerData yxzBannerData) {
                if(yxzBannerData.isSuccess()){
                    bannerItems = yxzBannerData.data;
                }
                useBanner();
            }
        });

    }

    /**
     * Sends a diagnostic string to the server and ignores the outcome, so logging never affects
     * navigation.
     */
    private void uploadLog(String str) {
        MineApiProvider.getInstance().upLoadLog(str, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse done) {

            }
        });
    }

    /**
     * 显示指定项的引导
     */
    private void showGuideInSpecificItem() {
        // Needs at least one record and a laid-out first row. If the holder for position 0 is
        // still null, the guide is skipped for this load and tried again on the next initAdapter.
        // The doctor guide starts from the AI guide's completion callback, so the two appear in
        // sequence, each under its own preference key.
        if (mRecordList.size() == 0) return;
        
        // 确保列表已加载完成
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder != null) {
            // 获取第一个item的视图
            View itemView = viewHolder.itemView;
            
            // 获取AI按钮位置
            View aiButton = itemView.findViewById(R.id.rv_ai_btn);
            
            // 获取专家解读按钮位置
            View doctorButton = itemView.findViewById(R.id.rl_doctor_btn);
            
            // 显示AI分析引导
            DskSPUtils.showGuideView(this, "is_show_guide_fhr_ai", aiButton, 
                    R.string.guide_fhr_ai, R.string.guide_fhr_ai_sub, 
                    true, false, 0, 10, 0, 500, () -> {
                        // AI分析引导结束后，显示专家解读引导
                        DskSPUtils.showGuideView(this, "is_show_guide_fhr_doctor", doctorButton, 
                                R.string.guide_fhr_doctor, R.string.guide_fhr_doctor_sub, 
                                true, false, 0, 0, 0, 500, () -> {
                                    // 两个引导都完成后的回调
                                });
                    });
        }
    }
}
