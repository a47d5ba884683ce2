/*
 * Shows the stored check records in a list and opens a chosen record for playback. Records come
 * from RecordDBManager, are reversed, and are bound to a LocalRecordAdapter. Item clicks use the
 * clicked position to index mRecordList and build the PlayActivity intent. initData repeats the
 * query and rebuilds the adapter on every onResume, so the list matches the database again after
 * returning from the manual uploader or the player.
 */
package com.taltavel.fhr.checkAndPlay;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.fhr.debuger.ManUploaderAct;
import com.taltavel.fhr.fhrPlay.PlayActivity;
import com.taltavel.greendao.CheckRecord;
import com.taltavel.greendao.RecordDBManager;
import com.taltavel.model.LocalRecordAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class LocalRecordListAct extends BaseAct {

    private RecyclerView mRecyclerView;
    private LocalRecordAdapter mRecordAdapter = null;
    /**
     * Each query replaces this list rather than changing it. skipToLocal reads the list assigned
     * last, which is the same list given to the current adapter.
     */
    private ArrayList<CheckRecord> mRecordList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_recordlist);
        ImmersionBar.with(this).statusBarColor(R.color.tab_select_color).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));
        initUI();
        initData();
    }

    /**
     * This also runs right after onCreate, so on first launch the list is queried and bound three
     * times.
     */
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initUI() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recordList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecordList = RecordDBManager.queryAllRecord();
        // The list is reversed in place, so click positions refer to the reversed order.
        Collections.reverse(mRecordList);
        mRecordAdapter = new LocalRecordAdapter(R.layout.item_local_record, mRecordList);
        mRecordAdapter.setOnItemClickListener((adapter, view, position) -> skipToLocal(position));
        mRecyclerView.setAdapter(mRecordAdapter);
        findViewById(R.id.tv_insert).setOnClickListener(view -> {
            Intent intent = new Intent(LocalRecordListAct.this, ManUploaderAct.class);
            startActivity(intent);
        });
    }

    private void initData() {
        RecordDBManager.uploadFileList();
        mRecordList = RecordDBManager.queryAllRecord();
        Collections.reverse(mRecordList);
        // The query still runs before initUI has found the RecyclerView, but binding waits until
        // it has.
        if (null != mRecyclerView) {
            mRecordAdapter = new LocalRecordAdapter(R.layout.item_local_record, mRecordList);
            mRecordAdapter.setOnItemClickListener((adapter, view, position) -> skipToLocal(position));
            mRecyclerView.setAdapter(mRecordAdapter);
        }
    }

    /**
     * Position 0 is the last record returned by queryAllRecord, because the list was reversed.
     */
    private void skipToLocal(int position) {
        Intent intent = new Intent(LocalRecordListAct.this, PlayActivity.class);
        intent.putExtra("recordPath", FileUtils.Record_Path);
        intent.putExtra("audioPath", mRecordList.get(position).audioPath);
        intent.putExtra("fhrPath", mRecordList.get(position).fhrPath);
        intent.putExtra("recordId", mRecordList.get(position).id);
        intent.putExtra("deviceModel", mRecordList.get(position).deviceName);
        intent.putExtra("checkDuration", mRecordList.get(position).checkDuration);
        intent.putExtra("createTime", mRecordList.get(position).createTime);
        // createTime is stored as text and parsed to a long, so a non-numeric value throws
        // NumberFormatException.
        intent.putExtra("titleStr", DateTimeUtil.getBirthDay(UserInfoManager.getBirthInfo(LocalRecordListAct.this), Long.parseLong(mRecordList.get(position).createTime)));
        startActivity(intent);
    }
}
