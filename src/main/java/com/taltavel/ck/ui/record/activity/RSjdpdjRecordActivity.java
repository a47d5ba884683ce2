/*
 * Lists training records ten at a time, with pull-to-refresh and load-more. Both gestures set page
 * and call loadData, which requests records of type "5000" and passes each page to reloadData.
 * reloadData replaces the list for page 1 and appends for later pages. initAdapter builds the
 * adapter once and afterwards only notifies it. Tapping a row opens its report only when the
 * record's state is "BIDRSTFN".
 */
package com.taltavel.ck.ui.record.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.ck.http.api.RSApiTrainModel;
import com.taltavel.ck.http.api.RSApiTrainRecordResponse;
import com.taltavel.ck.ui.record.adpater.RSEmgItemAdapter;
import com.taltavel.ck.ui.record.base.RSBaseRecrodActivity;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.widget.CKToast;
import com.taltavel.net.MineApiProvider;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observer;

/**
 * 训练记录列表
 *
 */
public class RSjdpdjRecordActivity extends RSBaseRecrodActivity {
    /**
     * Page numbers are 1-based. Rollbacks only happen when the page is above 1, so page never
     * drops below 1.
     */
    private int page = 1;
    /**
     * This list is handed to the adapter when it is created, and later changes are shown through
     * notifyDataSetChanged.
     */
    private ArrayList<RSApiTrainModel> mRecordList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    public RSEmgItemAdapter mAdapter;
    private RefreshLayout swipeRefreshLayout;

    public static void start(Context context, String type) {
        Intent starter = new Intent(context, RSjdpdjRecordActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rs_jdpdj_record_activity;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.rs_view_bg).init();
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(v -> finish());
        findViewById(R.id.tv_setting).setOnClickListener(v -> {
            Toast.makeText(this ,"设置",Toast.LENGTH_SHORT).show();});

        mRecyclerView = (RecyclerView)findViewById(R.id.recordList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = (RefreshLayout)findViewById(R.id.main_refresh);
        swipeRefreshLayout.setOnRefreshListener(refreshlayout -> {
            // Going back to page 1 makes reloadData clear the list before it adds the fresh
            // results.
            page = 1;
            swipeRefreshLayout.finishRefresh();
            loadData();
        });
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The page is bumped before loading. A failed or empty page is rolled back in loadData,
            // so the next pull asks for it again.
            page += 1;
            swipeRefreshLayout.finishLoadMore();
            loadData();
        });
    }

    @Override
    protected void initData() {
        loadData();
    }

    /**
     * Builds the page query (pageNum, pageSize 10, empty txDate, projectMergeType "5000"). When a
     * later page fails, page is rolled back: if page 3 fails, page returns to 2, and the next
     * load-more asks for 3 again.
     */
    private void loadData() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("pageNum", page);
            obj.put("pageSize",10);
            obj.put("txDate","");
            obj.put("projectMergeType","5000");
            MineApiProvider.getInstance().getPractiseRecord(Application.userToken(), obj, new Observer<RSApiTrainRecordResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (page > 1) {
                        page -= 1;
                    }
                }

                @Override
                public void onNext(RSApiTrainRecordResponse trainRecordResponse) {
                    if (trainRecordResponse.isSuccess()) {
                        List<RSApiTrainModel> list = trainRecordResponse.data.list;
                        reloadData(list);
                        // An empty later page has already been passed to reloadData, which leaves
                        // the list as it was; the rollback lets the next pull ask for that page
                        // again.
                        if (page > 1 && list.size() == 0) {
                            page -= 1;
                        }
                    } else if (page > 1) {
                        page -= 1;
                    }
                }
            });
        } catch (Exception e) {
            // Problems building the query or making the call are only logged; the list and page
            // stay as they were.
            e.printStackTrace();
        }
    }

    private void reloadData(List<RSApiTrainModel> list) {
        // The first page replaces the list, while every later page is appended after the rows
        // already shown.
        if (page == 1){
            mRecordList.clear();
        }
        if (mRecordList != null && list.size() > 0) {
            mRecordList.addAll(list);
        }

        initAdapter();
    }

    private void initAdapter() {
        // The adapter and click listener are created only on the first load; later loads only
        // refresh the adapter.
        if(mAdapter == null){
            mAdapter = new RSEmgItemAdapter(R.layout.rs_emg_item, mRecordList);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // Position indexes mRecordList directly, so it depends on the adapter showing
                    // that same list without a header row.
                    RSApiTrainModel model = mRecordList.get(position);
                    if(model.state.equals("BIDRSTFN")){
                        RSJdpdjpgReportActivity.start(RSjdpdjRecordActivity.this, model.practiseRecordId);
                    }else{
                        CKToast.showWithText(RSjdpdjRecordActivity.this, "无法查看详情");
                    }
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }

        //判断空数据时，显示的内容
        mAdapter.setEmptyView(R.layout.rs_emg_record_view);
    }

    private View getView(){
        View view = getLayoutInflater().inflate(R.layout.rs_emg_record_view,null);
        return view;
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent event) {
    }
}
