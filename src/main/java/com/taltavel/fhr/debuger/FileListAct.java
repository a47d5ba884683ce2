/*
 * Lists files from a local folder, keeping only JSON files or only audio files according to the
 * isJson extra, in the reverse of the order FileUtils returns the names. initData scans
 * FileUtils.Record_Path and initDataLuck scans FileUtils.Audio_Path in the same way. Both refill
 * mFileList in place and let initAdapter show it. Tapping a row returns the file's name, time and
 * isLuck to the caller as RESULT_OK and closes the screen.
 */
package com.taltavel.fhr.debuger;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.fhr.base.BaseAct;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAct extends BaseAct {
    private RecyclerView mRecyclerView;
    private DebugFileAdapter mRecordAdapter = null;
    /**
     * Never reassigned, because the adapter keeps this same list; scans clear and refill it in
     * place, and notifyDataSetChanged then shows the result.
     */
    private ArrayList<DebugFile> mFileList = new ArrayList<>();
    /**
     * Read from the isJson extra on each scan; true keeps only JSON files and false keeps only
     * audio files.
     */
    private boolean isJSON = false;
    /**
     * Sent back to the caller with the chosen file; onCreate sets it to false before the
     * record-folder scan.
     */
    private boolean isLuck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filelist_layout);
        ImmersionBar.with(this)
                .statusBarColor(R.color.tab_select_color)
                .init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));

        initUI();
        isLuck = false;
        initData();
    }

    private void initUI() {
        mRecyclerView = (RecyclerView)findViewById(R.id.recordList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initData() {
        // Clearing first keeps a repeat scan from appending a second copy of every file to the
        // list the adapter shows.
        mFileList.clear();
        isJSON = getIntent().getBooleanExtra("isJson", false);
        //获取本地包含的文件
        List<String> fileNameList = FileUtils.getFilesAllName(FileUtils.Record_Path);
        // An empty folder returns before initAdapter, so no adapter is attached and the list stays
        // blank.
        if (fileNameList.size() == 0) {
            return;
        }
        // Walks the names from last to first, so names returned as a, b, c are listed as c, b, a.
        for (int i = fileNameList.size() - 1; i >= 0; i--) {
            try {
                File file = new File(FileUtils.Record_Path + fileNameList.get(i));
                boolean isSomeFile;
                if (isJSON) {
                    isSomeFile = FileUtils.isJsonFile(fileNameList.get(i));
                } else {
                    isSomeFile = FileUtils.isAudioFIle(fileNameList.get(i));
                }
                if (file.exists() && isSomeFile) {
                if (!hasInserted(fileNameList.get(i))) {
                    DebugFile temp = new DebugFile();
                    temp.fileName =  fileNameList.get(i);
                    temp.hasSelected = false;
                    // lastModified gives milliseconds since the epoch, or 0 when the file cannot
                    // be read; the adapter formats this value as the creation time.
                    temp.createTime = file.lastModified();
                    mFileList.add(temp);
                }
                }
            } catch (Exception e) {
                // A failure on one name is logged, and the loop moves on to the next name.
                Log.i("error:", "" + e);
            }
        }
        initAdapter();
    }

    /**
     * Same scan as initData but over FileUtils.Audio_Path; it does not change isLuck itself.
     */
    private void initDataLuck() {
        mFileList.clear();
        isJSON = getIntent().getBooleanExtra("isJson", false);
        //获取本地包含的文件
        List<String> fileNameList = FileUtils.getFilesAllName(FileUtils.Audio_Path);
        if (fileNameList.size() == 0) {
            return;
        }
        for (int i = fileNameList.size() - 1; i >= 0; i--) {
            try {
                File file = new File(FileUtils.Audio_Path + fileNameList.get(i));
                boolean isSomeFile;
                if (isJSON) {
                    isSomeFile = FileUtils.isJsonFile(fileNameList.get(i));
                } else {
                    isSomeFile = FileUtils.isAudioFIle(fileNameList.get(i));
                }
                if (file.exists() && isSomeFile) {
                    if (!hasInserted(fileNameList.get(i))) {
                        DebugFile temp = new DebugFile();
                        temp.fileName =  fileNameList.get(i);
                        temp.hasSelected = false;
                        temp.createTime = file.lastModified();
                        mFileList.add(temp);
                    }
                }
            } catch (Exception e) {
                Log.i("error:", "" + e);
            }
        }
        initAdapter();
    }

    /**
     * Creates the adapter once over mFileList and only notifies it of changes on later scans.
     */
    private void initAdapter() {
        if (mRecordAdapter == null) {
            mRecordAdapter = new DebugFileAdapter(R.layout.item_debug_record, mFileList);
            mRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
                Intent intent = new Intent();
                // The result carries the row's file name, its last-modified time and isLuck; the
                // caller reads them from the returned Intent.
                intent.putExtra("fileName", mFileList.get(position).fileName);
                intent.putExtra("createTime", mFileList.get(position).createTime);
                intent.putExtra("isLuck", isLuck);

                // The result is set before finish so that it reaches the calling activity.
                FileListAct.this.setResult(RESULT_OK, intent);
                FileListAct.this.finish();
            });
            mRecyclerView.setAdapter(mRecordAdapter);
        } else {
            mRecordAdapter.notifyDataSetChanged();
        }
    }

    //不做去重检查，始终返回false
    private boolean hasInserted(String localName) {
        return false;
    }
}
