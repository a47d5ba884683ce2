/*
 * Lists the expert replies for one record. initData reads the record id from the "mid" intent
 * extra and fetches the record detail, replacing mRecordList with its recordScore entries.
 * initAdapter then attaches or refreshes a ReplyAdapter bound to that list. Pull-to-refresh
 * repeats the fetch, and the list is not paged.
 */
package com.taltavel.fhr.checkAndPlay;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.model.RecordDetailResponse;
import com.taltavel.model.RecordScore;
import com.taltavel.model.ReplyAdapter;
import com.taltavel.net.MineApiProvider;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import rx.Observer;

public class ReplyListAct extends BaseAct {
    private RecyclerView mRecyclerView;
    private RefreshLayout swipeRefreshLayout;

    private ReplyAdapter mRecordAdapter = null;
    private ArrayList<RecordScore> mRecordList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Reuses the remote record list layout, so the title, list and refresh-layout ids looked
        // up below come from that layout.
        setContentView(R.layout.activity_remote_recordlist);
        ImmersionBar.with(this).statusBarColor(R.color.tab_select_color).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));

        initUI();
        initData();

    }

    private void initUI(){
        TextView textView=findViewById(R.id.tv_basetitle_cetener);
        textView.setText("专家回复");

        mRecyclerView=findViewById(R.id.recordList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置固定大小
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout=findViewById(R.id.main_refresh);
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            initData();
        });
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Load-more fetches nothing, because one detail response carries every reply; the
            // footer is simply closed after 1000 ms.
            swipeRefreshLayout.finishLoadMore(1000);
        });
    }

    /**
     * The adapter is bound to mRecordList, which takes the record's expert replies from the
     * response.
     */
    private void initData(){
        showProgressHUD(this,"");

        // Read again on every load, so a refresh queries the same record the activity was opened
        // for.
        String mid=getIntent().getStringExtra("mid");

        MineApiProvider.getInstance().fetchRecordInfo(Application.userToken(), mid, false, new Observer<RecordDetailResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Both indicators are finished whichever one is running, matching onNext.
                swipeRefreshLayout.finishRefresh();
                swipeRefreshLayout.finishLoadMore();
                dismissProgressHUD();
                Toast.makeText(ReplyListAct.this,String.valueOf(e.getMessage()),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(RecordDetailResponse response) {
                // Indicators and the HUD are closed whatever the response.
                swipeRefreshLayout.finishRefresh();
                swipeRefreshLayout.finishLoadMore();
                dismissProgressHUD();
                if (response.isSuccess()){
                    // A success replaces the whole list instead of appending, so repeated
                    // refreshes never duplicate replies; a failure keeps the previous list.
                    mRecordList.clear();
                    mRecordList.addAll(response.data.recordScore);
                    initAdapter();
                }else{
                    Toast.makeText(ReplyListAct.this,response.msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initAdapter(){
        // The adapter is created on the first successful response and is only notified after that,
        // since it keeps the same mRecordList reference.
        if (mRecordAdapter==null){
            mRecordAdapter=new ReplyAdapter(R.layout.item_reply,mRecordList);
            mRecyclerView.setAdapter(mRecordAdapter);
        }else{
            mRecordAdapter.notifyDataSetChanged();
        }
    }
}
