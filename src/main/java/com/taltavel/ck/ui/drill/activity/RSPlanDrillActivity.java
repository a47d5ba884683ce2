/*
 * Shows a paged list of training schemes and opens a scheme's detail screen when a row is tapped.
 * initData loads page 1 through loadData. Pull-to-refresh resets page to 1, and load-more
 * increments it; both then call loadData. A successful response goes to reloadData, which clears
 * the list only for page 1, appends the rows, and on first use builds the adapter over the same
 * mSchemeList instance. The page field is shared by the listeners, loadData and reloadData, so it
 * has to hold the page that was just requested when the response arrives.
 */
package com.taltavel.ck.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.ck.app.RSAppActivity;
import com.taltavel.ck.http.api.RSApiSchemeList;
import com.taltavel.ck.http.api.RSApiSchemeListResponse;
import com.taltavel.ck.ui.drill.adapter.RSSchemeAdapter;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.net.MineApiProvider;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class RSPlanDrillActivity  extends RSAppActivity {
    private RecyclerView mRecyclerView;
    private RSSchemeAdapter schemeAdapter;
    /**
     * Backing list for the adapter. It is never replaced, only cleared and refilled, so
     * notifyDataSetChanged on the adapter shows every change.
     */
    private ArrayList<RSApiSchemeList> mSchemeList = new ArrayList<>();
    private RefreshLayout swipeRefreshLayout;
    /**
     * One-based page number sent with each request. It is only stepped back on an error, so a page
     * that succeeds with zero rows still counts as loaded.
     */
    private int page = 1;

    /**
     * The string travels as the "type" intent extra. Nothing in this class reads it.
     */
    public static void start(Context context, String str) {
        Intent intent = new Intent(context, RSPlanDrillActivity.class);
        intent.putExtra("type", str);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rs_plan_drill_activity;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.rs_view_bg).init();
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));
        // The back button in the title bar just closes the screen.
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(v -> finish());
        findViewById(R.id.tv_setting).setOnClickListener(v -> {
            Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
        });
        startInitView();
    }

    private void startInitView(){
        swipeRefreshLayout = findViewById(R.id.main_refresh);
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            // The refresh indicator is closed before the request starts, so it does not wait for
            // the network.
            swipeRefreshLayout.finishRefresh();
            loadData();
        });
        // Load-more bumps page before loading. If the request fails, page is stepped back, so the
        // next load-more asks for the same page again.
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page = page + 1;
            swipeRefreshLayout.finishLoadMore();
            loadData();
        });

        mRecyclerView = findViewById(R.id.rv_train);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        loadData();
    }

    /**
     * Fetches the current page. Errors step a bumped page back and unsuccessful responses are
     * ignored, so the list keeps its old content.
     */
    private void loadData(){
        // The request carries the current user token and page. Results come back through the
        // Observer callbacks below.
        MineApiProvider.getInstance().getSchemeList(Application.userToken(), page, new Observer<RSApiSchemeListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed page 1 stays at 1, because page never goes below 1.
                if (page > 1) {
                    page = page - 1;
                }

            }

            @Override
            public void onNext(RSApiSchemeListResponse response) {
                if (response.isSuccess()) {
                    reloadData(response.data.list);
                }
            }
        });
    }

    private void reloadData(List<RSApiSchemeList> list){
        // Example: page 1 returns 10 rows, so the list is cleared and holds 10. Load-more on page
        // 2 returns 0 rows, so nothing is appended and the list stays at 10. page stays 2, so the
        // next load-more asks for page 3.
        if (page ==1 ){
            mSchemeList.clear();
        }
        if (mSchemeList != null && list.size() > 0)
            mSchemeList.addAll(list);

        // The adapter is created lazily on the first successful response. Until then the
        // RecyclerView has no adapter and shows nothing.
        if (schemeAdapter == null) {
            schemeAdapter = new RSSchemeAdapter(R.layout.rs_item_scheme, mSchemeList);
            mRecyclerView.setAdapter(schemeAdapter);

            schemeAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // The row is read from mSchemeList, which is the adapter's own list, so the
                    // position matches what is displayed.
                    RSApiSchemeList info = mSchemeList.get(position);
                    RSPlanInfoDrillActivity.start(RSPlanDrillActivity.this, info.schemeId);
                }
            });
        } else {
            schemeAdapter.notifyDataSetChanged();
        }

        // The empty layout is set again after every reload. It is shown when the list holds no
        // rows.
        schemeAdapter.setEmptyView(R.layout.rs_emg_record_view);
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent message) {

    }
}
