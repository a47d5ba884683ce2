/*
 * Shows the doctor replies attached to one submitted record, identified by the "mid" intent extra.
 * Every load fetches the full record detail and replaces the list with its recordScore entries, so
 * there is no paging. Pull-to-refresh reloads everything, and load-more only ends its own
 * animation. The adapter is created once over mRecordList and afterwards just notified, since the
 * list is refilled in place.
 */
package com.taltavel.doppler.record;

import android.os.Bundle;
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
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.doppler.base.BaseAct;
import com.taltavel.model.RecordDetailResponse;
import com.taltavel.model.RecordScore;
import com.taltavel.net.MineApiProvider;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import rx.Observer;

public class ReplyListAct extends BaseAct {
    private RecyclerView mRecyclerView;

    private ReplyAdapter mRecordAdapter = null;

    private ArrayList<RecordScore> mRecordList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Reuses the remote record list layout, which supplies the title bar, the refresh layout
        // and the recordList view; initUI then retitles it.
        setContentView(R.layout.activity_remote_recordlist);
        ImmersionBar.with(this).statusBarColor(R.color.tab_select_color).init();
        View titlec = findViewById(R.id.rlv_titleC);
        setUpNavigationBar(titlec);
        initUI();
        initData();
    }

    private RefreshLayout swipeRefreshLayout;//刷新控件

    private void initUI() {
        TextView titleBar = (TextView) findViewById(R.id.tv_basetitle_cetener);
        titleBar.setText("医生回复");
        mRecyclerView = (RecyclerView) findViewById(R.id.recordList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.main_refresh);
        OnRefreshListener onRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh simply repeats the detail request with the same mid.
                initData();
            }
        };
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // All replies arrive in one response, so load-more fetches nothing and simply
                // closes its animation after a 1000 ms delay.
                swipeRefreshLayout.finishLoadMore(1000);
            }
        };
        swipeRefreshLayout.setOnLoadMoreListener(onLoadMoreListener);
    }

    private void initAdapter() {
        // Runs only after a successful response, so the RecyclerView has no adapter until the
        // first success.
        if (null == mRecordAdapter) {
            mRecordAdapter = new ReplyAdapter(R.layout.item_reply, mRecordList);
            mRecyclerView.setAdapter(mRecordAdapter);
        } else {
            mRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the record detail by the "mid" extra; on success the list shows the record's doctor
     * replies.
     */
    private void initData() {
        showProgressHUD(this, "");
        String mid = getIntent().getStringExtra("mid");
        MineApiProvider.getInstance().fetchRecordInfo(Application.mUserToken,
                mid, false, new Observer<RecordDetailResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends the refresh as failed and closes any load-more animation, then
                        // hides the HUD and shows a load-failure toast.
                        swipeRefreshLayout.finishRefresh(false);
                        swipeRefreshLayout.finishLoadMore();
                        dismissProgressHUD();
                        Toast.makeText(ReplyListAct.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RecordDetailResponse rsp) {
                        if (rsp.isSuccess()) {
                            swipeRefreshLayout.finishRefresh(); //传入false表示刷新失败
                            swipeRefreshLayout.finishLoadMore();
                            dismissProgressHUD();
                            // Clearing before addAll replaces the previous replies instead of
                            // appending, e.g. a record with 2 replies still shows 2 after any
                            // number of refreshes.
                            mRecordList.clear();
                            mRecordList.addAll(rsp.data.recordScore);
                            initAdapter();
                        } else {
                            // An unsuccessful response only shows the server message; the current
                            // list is left as it was.
                            Toast.makeText(ReplyListAct.this, rsp.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
