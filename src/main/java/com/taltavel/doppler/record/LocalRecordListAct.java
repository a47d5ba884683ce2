/*
 * Shows every locally stored check record in the reverse of the order the database query returns,
 * and opens a playback screen for the tapped record. initUI loads the list once, and initData
 * loads it again; initData also runs on every onResume, so records added through the manual-upload
 * screen (reached from the insert button) appear when the user comes back. Each reload builds a
 * new adapter over the freshly queried list. This keeps mRecordList and the adapter's data as the
 * same list, so click positions index it directly.
 */
package com.taltavel.doppler.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.doppler.PlayActivity;
import com.taltavel.doppler.base.BaseAct;
import com.taltavel.doppler.debuger.ManUploaderAct;
import com.taltavel.greendao.CheckRecord;
import com.taltavel.greendao.RecordDBManager;
import com.taltavel.util.DateTimeUtil;
import com.taltavel.util.FileUtils;
import com.taltavel.util.UserInfoManager;

import java.util.ArrayList;
import java.util.Collections;

public class LocalRecordListAct extends BaseAct {

    private RecyclerView mRecyclerView;

    private LocalRecordAdapter mRecordAdapter = null;

    private ArrayList<CheckRecord> mRecordList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, so it comes
        // before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_recordlist);
        ImmersionBar.with(this).statusBarColor(R.color.tab_select_color).init();
        View titlec = findViewById(R.id.rlv_titleC);
        setUpNavigationBar(titlec);
        initUI();
        initData();
    }

    @Override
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
        Collections.reverse(mRecordList);
        mRecordAdapter = new LocalRecordAdapter(R.layout.item_local_record, mRecordList);
        mRecordAdapter.setOnItemClickListener((adapter, view, position) -> skipToLocal(position));
        mRecyclerView.setAdapter(mRecordAdapter);

        View insertView = findViewById(R.id.tv_insert);
        insertView.setOnClickListener(v -> {
            Intent intent = new Intent(this, ManUploaderAct.class);
            startActivity(intent);
        });
    }

    private void initData() {
        RecordDBManager.uploadFileList();
        mRecordList = RecordDBManager.queryAllRecord();
        Collections.reverse(mRecordList);
        // This step is skipped while the view is not yet set up. Otherwise the adapter is replaced
        // rather than notified, because mRecordList now points to a new list object that the old
        // adapter does not hold.
        if (null != mRecyclerView) {
            mRecordAdapter = new LocalRecordAdapter(R.layout.item_local_record, mRecordList);
            mRecordAdapter.setOnItemClickListener((adapter, view, position) -> skipToLocal(position));
            mRecyclerView.setAdapter(mRecordAdapter);
        }
    }

    private void skipToLocal(int position) {
        Intent intent = new Intent(this, PlayActivity.class);
        intent.putExtra("recordPath", FileUtils.Record_Path);
        intent.putExtra("audioPath", mRecordList.get(position).audioPath);
        intent.putExtra("fhrPath", mRecordList.get(position).fhrPath);
        intent.putExtra("recordId",mRecordList.get(position).id);
        intent.putExtra("deviceModel",mRecordList.get(position).deviceName);
        intent.putExtra("checkDuration",mRecordList.get(position).checkDuration);
        intent.putExtra("createTime", mRecordList.get(position).createTime);

        // createTime must parse as a long. The title text is the pregnancy-week value, computed
        // the same way as in the row binding.
        String birthStr = DateTimeUtil.getBirthDay(UserInfoManager.getBirthInfo(this),
                Long.parseLong(mRecordList.get(position).createTime));
        intent.putExtra("titleStr",birthStr);
        startActivity(intent);
    }
}
