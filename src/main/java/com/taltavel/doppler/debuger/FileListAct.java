/*
 * Lists recording files under FileUtils.Record_Path that no stored CheckRecord refers to yet, and
 * returns the one the user taps to the caller. The intent extra isJson picks the kind: JSON files
 * are matched against each record's fhrPath, audio files against its audioPath. onCreate builds
 * the RecyclerView first, then initData fills mFileList and attaches the adapter. A tap sends back
 * fileName and createTime with RESULT_OK and closes the screen.
 */
package com.taltavel.doppler.debuger;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.doppler.base.BaseAct;
import com.taltavel.greendao.CheckRecord;
import com.taltavel.greendao.RecordDBManager;
import com.taltavel.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAct extends BaseAct {

    private RecyclerView mRecyclerView;
    private DebugFileAdapter mRecordAdapter = null;
    private ArrayList<DebugFile> mFileList = new ArrayList<>();

    /**
     * Set from the intent at the start of initData and read by hasInserted, so it must be assigned
     * before any filtering.
     */
    private boolean isJSON = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filelist_layout);
        ImmersionBar.with(this).statusBarColor(R.color.tab_select_color).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));
        initUI();
        initData();
    }

    private void initUI(){
        mRecyclerView = (RecyclerView)findViewById(R.id.recordList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);
    }

    private void initData() {
        isJSON = getIntent().getBooleanExtra("isJson",false);

        List<String> files = FileUtils.getFilesAllName(FileUtils.Record_Path);
        // With no files the method returns before initAdapter, so the RecyclerView gets no adapter
        // at all.
        if (files.size() == 0){
            return;
        }
        // Walks the names from last to first, so rows appear in the reverse of getFilesAllName's
        // order; names [a, b, c] give rows c, b, a.
        for (int i = files.size() -1; i >= 0; i--){
            try {
                File tempFi = new File((FileUtils.Record_Path + files.get(i)));
                boolean isTarget = (isJSON ? FileUtils.isJsonFile(files.get(i)):FileUtils.isAudioFIle(files.get(i)));
                if (tempFi.exists() && isTarget){
                    if (!hasInserted(files.get(i))){
                        DebugFile temp = new DebugFile();
                        temp.fileName = files.get(i);
                        temp.hasSelected = false;
                        temp.createTime = tempFi.lastModified();
                        mFileList.add(temp);
                    }
                }
            }
            catch (Exception e){
                Log.i("error:",""+e);
            }
        }
        initAdapter();
    }
    private void initAdapter() {
        // The adapter is built once around mFileList itself, so later changes to that list only
        // need notifyDataSetChanged.
        if (mRecordAdapter == null) {
            mRecordAdapter = new DebugFileAdapter(R.layout.item_debug_record, mFileList);
            mRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
                Intent intent_ = new Intent();
                intent_.putExtra("fileName",mFileList.get(position).fileName);
                // createTime is the file's lastModified value in milliseconds; the caller uses it
                // as the record's start time.
                intent_.putExtra("createTime", mFileList.get(position).createTime);
                setResult(RESULT_OK,intent_);
                finish();
            });
            mRecyclerView.setAdapter(mRecordAdapter);
        } else {
            mRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads every stored record on each call and compares by suffix, so a stored path such as
     * dir/a.json counts as holding a.json.
     */
    private boolean hasInserted(String fileName){
        boolean isExist = false;
        ArrayList<CheckRecord> dbList = RecordDBManager.queryAllRecord();
        for (int i = 0; i < dbList.size(); i++){
            if (isJSON && dbList.get(i).fhrPath.endsWith(fileName)){
                return true;
            }
            if (!isJSON && dbList.get(i).audioPath.endsWith(fileName)){
                return true;
            }
        }
        return isExist;
    }

}
