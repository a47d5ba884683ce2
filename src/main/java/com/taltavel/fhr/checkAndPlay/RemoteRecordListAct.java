/*
 * Shows the user's uploaded check records as a paged list and opens a chosen record for playback.
 * initData fetches the page held in the page field, the refresh and load-more listeners reset or
 * advance that field, and results collect in mRecordList, which the adapter reads directly.
 * Tapping an item's child view starts a permission request, then queryRecord fetches the record
 * detail. downloadFileAndSkip then downloads the fhr file and the audio file into
 * FileUtils.Download_Path, and doSkip opens ScoreDetailAct with their names. One progress HUD goes
 * up at the permission step and stays up until the step that ends the chain.
 */
package com.taltavel.fhr.checkAndPlay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.DownloadUtil;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.fhr.fhrPlay.ScoreDetailAct;
import com.taltavel.model.RecordDetailResponse;
import com.taltavel.model.RemoteRecord;
import com.taltavel.model.RemoteRecordAdapter;
import com.taltavel.model.RemoteRecordResponse;
import com.taltavel.net.MineApiProvider;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class RemoteRecordListAct extends BaseAct{
    private RefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private RemoteRecordAdapter mRecordAdapter = null;
    /**
     * Backing list shared with the adapter; initData changes it in place, so the adapter sees new
     * rows without being rebuilt.
     */
    private ArrayList<RemoteRecord> mRecordList = new ArrayList<>();

    /**
     * One-based page number sent to fetchRecordList; refresh resets it to 1 and load-more
     * increments it, and page 1 is what makes onNext replace the list rather than append to it.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_recordlist);
        ImmersionBar.with(this).statusBarColor(R.color.tab_select_color).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));

        initUI();
        initData();

        // Creates the download directory that downloadFileAndSkip later writes both files into.
        FileUtils.makeRootDirectory(FileUtils.Download_Path);
        ActivityStack.getActivityStack().pushActivity(this);
    }

    private void initUI(){
        TextView textView=findViewById(R.id.tv_basetitle_cetener);
        textView.setText("提交记录");

        mRecyclerView=findViewById(R.id.recordList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置固定大小
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout=findViewById(R.id.main_refresh);
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page=1;
            initData();
        });
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            initData();
                });

    }

    private void initAdapter(){
        // The adapter is created on the first load only; later loads just notify it, because it
        // holds the same mRecordList instance.
        if (mRecordAdapter==null){
            mRecordAdapter=new RemoteRecordAdapter(R.layout.item_remote_record,mRecordList);
            // Item child clicks start the open-record chain; the plain item click listener is set
            // but does nothing.
            mRecordAdapter.setOnItemChildClickListener((adapter, view, position) ->checkPermissionAlert(position));

            mRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
            });
            mRecyclerView.setAdapter(mRecordAdapter);
        }else{
            mRecordAdapter.notifyDataSetChanged();
        }
    }

    private void checkPermissionAlert(int position){
        // From Android 10 (API 29) the storage permission requested is MANAGE_EXTERNAL_STORAGE,
        // and below it WRITE_EXTERNAL_STORAGE; location and camera are requested in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            XXPermissions.with(this)
                    .permission(Permission.ACCESS_COARSE_LOCATION)
                    .permission(Permission.ACCESS_FINE_LOCATION)
                    .permission(Permission.CAMERA)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Only a full grant shows the HUD and continues to queryRecord; a
                            // partial grant or a denial opens the permission settings page for the
                            // listed permissions instead.
                            if (all) {
                                showProgressHUD(RemoteRecordListAct.this,"");
                                queryRecord(position);
                            } else {
                                XXPermissions.startPermissionActivity(RemoteRecordListAct.this, permissions);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            XXPermissions.startPermissionActivity(RemoteRecordListAct.this, permissions);
                        }
                    });
        }else{
            XXPermissions.with(this)
                    .permission(Permission.ACCESS_COARSE_LOCATION)
                    .permission(Permission.ACCESS_FINE_LOCATION)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Permission.CAMERA)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                showProgressHUD(RemoteRecordListAct.this,"");
                                queryRecord(position);
                            } else {
                                XXPermissions.startPermissionActivity(RemoteRecordListAct.this, permissions);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            XXPermissions.startPermissionActivity(RemoteRecordListAct.this, permissions);
                        }
                    });
        }
    }

    private void initData(){
        showProgressHUD(this,"");
        MineApiProvider.getInstance().fetchRecordList(Application.userToken(), page, new Observer<RemoteRecordResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                // The indicator to stop is chosen by page: page 1 means a first load or a refresh,
                // and a higher page means load-more. String.valueOf turns a null error message
                // into the text "null" for the toast.
                if (page==1){
                    swipeRefreshLayout.finishRefresh();
                }else{
                    swipeRefreshLayout.finishLoadMore();
                }
                Toast.makeText(RemoteRecordListAct.this,String.valueOf(e.getMessage()),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(RemoteRecordResponse response) {
                if (page==1){
                    swipeRefreshLayout.finishRefresh();
                }else{
                    swipeRefreshLayout.finishLoadMore();
                }
                // On success page 1 clears the list first, so a refresh replaces it, while later
                // pages append; for example, 10 rows plus a page-2 response of 10 rows gives 20.
                // On failure the list is left unchanged.
                if (response.isSuccess()){
                    if (page==1){
                        mRecordList.clear();
                    }
                    mRecordList.addAll(response.data.list);
                }else{
                    Toast.makeText(RemoteRecordListAct.this,response.msg,Toast.LENGTH_SHORT).show();
                }

                // Runs on both outcomes, so the first response attaches the adapter even when it
                // is a failure.
                initAdapter();
            }
        });
    }

    private void queryRecord( int position){
        // position comes from the adapter, so it indexes mRecordList directly. onCompleted stays
        // empty because the HUD must stay up through the downloads that follow a success.
        MineApiProvider.getInstance().fetchRecordInfo(Application.userToken(), mRecordList.get(position).id, false, new Observer<RecordDetailResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
            }

            @Override
            public void onNext(RecordDetailResponse response) {
                if (response.isSuccess()){
                    downloadFileAndSkip(response.data);
                }else{
                    dismissProgressHUD();
                    Toast.makeText(RemoteRecordListAct.this,response.msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void downloadFileAndSkip(RemoteRecord remoteRecord){
        // Only audioPath is tested: when it lacks an http prefix, both paths are made absolute
        // against a fixed base URL. One leading slash is dropped first, so "/rec/a.wav" and
        // "rec/a.wav" give the same result.
        if (!remoteRecord.audioPath.startsWith("http")){
            if (remoteRecord.audioPath.startsWith("/")){
                remoteRecord.audioPath="https://files.example/"+remoteRecord.audioPath.substring(1);
            }else{
                remoteRecord.audioPath="https://files.example/"+remoteRecord.audioPath;
            }

            if (remoteRecord.fhrPath.startsWith("/")){
                remoteRecord.fhrPath="https://files.example/"+remoteRecord.fhrPath.substring(1);
            }else{
                remoteRecord.fhrPath="https://files.example/"+remoteRecord.fhrPath;
            }
        }
        // Any query string is cut off at the first "?" before the name is taken, so
        // "rec/a.wav?t=1" yields its name from "rec/a.wav"; these names are also used as the local
        // file names.
        String audioFileName=FileUtils.getFileNameFromPath(remoteRecord.audioPath.split("\\?")[0]);
        String fhrFileName=FileUtils.getFileNameFromPath(remoteRecord.fhrPath.split("\\?")[0]);
        // The fhr file is downloaded first, and the audio download starts only from its success
        // callback, so doSkip runs only once both files have arrived. A failure at either step
        // closes the HUD without a message.
        DownloadUtil.get().download(remoteRecord.fhrPath, FileUtils.Download_Path, fhrFileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                DownloadUtil.get().download(remoteRecord.audioPath, FileUtils.Download_Path, audioFileName, new DownloadUtil.OnDownloadListener() {

                    @Override
                    public void onDownloading(int progress) {

                    }

                    @Override
                    public void onDownloadSuccess(File file) {
                        doSkip(remoteRecord,fhrFileName,audioFileName);
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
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
                dismissProgressHUD();
            }
        });
    }

    private void doSkip(RemoteRecord remoteRecord,String fhrFileName,String audioFileName){
        dismissProgressHUD();
        Intent intent=new Intent(this,ScoreDetailAct.class);
        // The directory and both file names are passed as separate extras rather than as full
        // paths.
        intent.putExtra("recordPath",FileUtils.Download_Path);
        intent.putExtra("audioPath",audioFileName);
        intent.putExtra("fhrPath",fhrFileName);
        intent.putExtra("recordMId" ,remoteRecord.mid);
        intent.putExtra("id" ,remoteRecord.id);
        // createTime is turned into a string before it is formatted with the pattern. timeLong is
        // narrowed to int, which drops any fraction.
        intent.putExtra("checkTime",DateTimeUtil.getFormatCurrentTime(String.valueOf(remoteRecord.createTime),"yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("tmLong", (int)remoteRecord.timeLong);

        startActivity(intent);
    }
}
