/*
 * Lists the records the user has submitted to the server, page by page, and opens the score detail
 * screen for a record after downloading its files. Pull-to-refresh resets page to 1 and load-more
 * increments it; initData then fetches that page and either appends it or, on page 1, replaces the
 * list. Tapping a row's action view asks for storage permissions, fetches the record detail, and
 * downloads the fhr file and then the audio file into the download directory. ScoreDetailAct
 * starts only after both downloads succeed, and one progress HUD spans the whole chain until
 * whichever step ends it.
 */
package com.taltavel.doppler.record;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.doppler.base.BaseAct;
import com.taltavel.doppler.score.ScoreDetailAct;
import com.taltavel.model.RecordDetailResponse;
import com.taltavel.model.RemoteRecord;
import com.taltavel.model.RemoteRecordResponse;
import com.taltavel.net.MineApiProvider;
import com.taltavel.util.ActivityStack;
import com.taltavel.util.DateTimeUtil;
import com.taltavel.util.DownloadUtil;
import com.taltavel.util.FileUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;

import rx.Observer;

public class RemoteRecordListAct extends BaseAct {
        private RecyclerView mRecyclerView;

        private RemoteRecordAdapter mRecordAdapter = null;

        /**
         * Shared with the adapter: initData mutates this list in place and never reassigns it,
         * which is what lets initAdapter just notify.
         */
        private ArrayList<RemoteRecord> mRecordList = new ArrayList<>();

        protected void onCreate(Bundle savedInstanceState) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_remote_recordlist);
            ImmersionBar.with(this).statusBarColor(R.color.tab_select_color).init();
            View titlec = findViewById(R.id.rlv_titleC);
            setUpNavigationBar(titlec);
            initUI();
            initData();
            // Copies the bundled localAudio assets into the record directory each time the screen
            // is created.
            FileUtils.copyFilesFassets(this, "localAudio", FileUtils.getRecordDir().getAbsolutePath());
            //判断文件目录存在吗
            FileUtils.makeRootDirectory(FileUtils.Download_Path);
            ActivityStack.getActivityStack().pushActivity(this);
        }

        /**
         * Current server page, starting at 1. It is changed before initData runs and is read
         * inside the callbacks to choose between refresh and load-more handling.
         */
        private int page = 1;
        private RefreshLayout swipeRefreshLayout;//刷新控件

        private void initUI() {
            TextView titleBar = (TextView) findViewById(R.id.tv_basetitle_cetener);
            titleBar.setText("提交记录");
            mRecyclerView = (RecyclerView) findViewById(R.id.recordList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            swipeRefreshLayout = (RefreshLayout) findViewById(R.id.main_refresh);
            OnRefreshListener onRefreshListener = new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    page = 1;
                    initData();
                }
            };
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
            OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // Advanced before the request so that initData fetches the next page, e.g.
                    // page 2 after the first screen of results.
                    page ++;
                    initData();
                }
            };
            swipeRefreshLayout.setOnLoadMoreListener(onLoadMoreListener);
        }

        private void initAdapter() {
            // The adapter is created once around mRecordList itself. Later loads mutate that same
            // list in place, so notifying the existing adapter is enough.
            if (null == mRecordAdapter) {
                mRecordAdapter = new RemoteRecordAdapter(R.layout.item_remote_record, mRecordList);
                mRecordAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Storage permissions are requested on every tap. The HUD appears only
                        // after they are granted, and a denial does nothing, leaving no HUD to
                        // dismiss.
                        AndPermission.with(RemoteRecordListAct.this)
                                .runtime()
                                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .onGranted(permissions -> {
                                    showProgressHUD(RemoteRecordListAct.this, "");
                                    queryRecord(position);
                                })
                                .onDenied(permissions -> {

                                })
                                .start();
                    }
                });
                // Plain row taps are registered but do nothing; only the child view opens a
                // record.
                mRecordAdapter.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    }
                });
                mRecyclerView.setAdapter(mRecordAdapter);
            } else {
                mRecordAdapter.notifyDataSetChanged();
            }
        }

        /**
         * The HUD is dismissed in onCompleted or onError; onError also stops the refresh or
         * load-more animation and steps a failed load-more page back.
         */
        private void initData() {
            showProgressHUD(this, "");
            // The observer reads page when its callbacks run, so it relies on page not changing
            // while this request is in flight.
            MineApiProvider.getInstance().fetchRecordList(Application.mUserToken, page, new Observer<RemoteRecordResponse>() {
                @Override
                public void onCompleted() {
                    dismissProgressHUD();
                }

                @Override
                public void onError(Throwable e) {
                    dismissProgressHUD();
                    if (page == 1){
                        swipeRefreshLayout.finishRefresh(false);
                    }else{
                        swipeRefreshLayout.finishLoadMore(false);
                        page--;
                    }
                    Toast.makeText(RemoteRecordListAct.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(RemoteRecordResponse apiResponse) {
                    // The refresh or load-more animation is ended as soon as any response arrives,
                    // before the success flag is checked.
                    if (page == 1){
                        swipeRefreshLayout.finishRefresh(); //传入false表示刷新失败
                    }else{
                        swipeRefreshLayout.finishLoadMore();
                    }

                    if (apiResponse.isSuccess()) {
                        // Only a first-page result replaces the list; later pages append, e.g.
                        // page 2 adds its items after those of page 1.
                        if (page == 1){
                            mRecordList.clear();
                        }
                        mRecordList.addAll(apiResponse.data.list);
                    } else {
                        Toast.makeText(RemoteRecordListAct.this, apiResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                    // The adapter is created or notified even on an unsuccessful response, so the
                    // first response that arrives attaches it to the RecyclerView.
                    initAdapter();
                }
            });
        }

        /**
         * Fetches the detail of the record at the given position by its id. onCompleted does not
         * dismiss the HUD, because on success the HUD must stay up through the downloads that
         * follow.
         */
        private void queryRecord(int position) {
            MineApiProvider.getInstance().fetchRecordInfo(Application.mUserToken,
                    mRecordList.get(position).id, false, new Observer<RecordDetailResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressHUD();
                        }

                        @Override
                        public void onNext(RecordDetailResponse rsp) {
                            if (rsp.isSuccess()) {
                                downloadFileAndSkip(rsp.data);
                            } else {
                                // An unsuccessful response ends the chain here, so the HUD is
                                // dismissed and the server message is shown.
                                dismissProgressHUD();
                                Toast.makeText(RemoteRecordListAct.this, rsp.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        private void downloadFileAndSkip(RemoteRecord item) {
            // Relative paths get a fixed base URL prefixed. Only audioPath is checked, yet both
            // paths are rewritten, and the change is made on the passed item itself.
            if (!item.audioPath.startsWith("http")) {
                item.audioPath = "https://media.example/" + item.audioPath;
                item.fhrPath = "https://media.example/" + item.fhrPath;
            }

            String audioPathStr = item.audioPath;
            // Only the part before the first '?' goes to getFileNameFromPath, e.g. "a/b.wav?t=1"
            // is passed as "a/b.wav".
            String audioFilePath = FileUtils.getFileNameFromPath(audioPathStr.split("\\?")[0]);
            String httpStr = item.fhrPath;
            String fhrFilePath = FileUtils.getFileNameFromPath(httpStr.split("\\?")[0]);
            // Downloads run one after the other, fhr file first; the audio download starts only
            // from the fhr success callback. Either failure just dismisses the HUD, with no
            // message.
            DownloadUtil.get().download(item.fhrPath, FileUtils.Download_Path, fhrFilePath, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file1) {
                    DownloadUtil.get().download(item.audioPath, FileUtils.Download_Path, audioFilePath, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file2) {
                            doSkip(item, fhrFilePath, audioFilePath);
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            dismissProgressHUD();
                        }
                    });
                }

                @Override
                public void onDownloading(int progress) {
                    Log.d("DownloadUtil",""+progress);
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    dismissProgressHUD();
                }
            });
        }

        private void doSkip(RemoteRecord item, String fhrFilePath, String audioFilePath) {
            dismissProgressHUD();
            // The detail screen receives the download directory and bare file names rather than
            // full paths. It also gets the record's mid and id, its formatted creation time, and
            // its duration narrowed to int.
            Intent intent = new Intent(this, ScoreDetailAct.class);
            intent.putExtra("recordPath", FileUtils.Download_Path);
            intent.putExtra("audioPath", audioFilePath);
            intent.putExtra("fhrPath", fhrFilePath);
            intent.putExtra("recordMId", item.mid);
            intent.putExtra("id", item.id);
            String checkTime = DateTimeUtil.getFormatCurrentTime(String.valueOf(item.createTime), "yyyy-MM-dd HH:mm:ss");
            intent.putExtra("checkTime", checkTime);
            intent.putExtra("tmLong", (int) item.timeLong);
            startActivity(intent);
        }
}
