/*
 * Lets a user pair one JSON recording file with one audio file and save them as a new CheckRecord.
 * Each picker button opens FileListAct for a result, with request 1000 for JSON and 1001 for
 * audio. onActivityResult stores the returned name, and for JSON also the time and computed
 * duration, then recolors the import button. The import button acts only once both names are
 * non-empty; it then inserts the record, shows a toast and closes.
 */
package com.taltavel.doppler.debuger;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.doppler.base.BaseAct;
import com.taltavel.greendao.CheckRecord;
import com.taltavel.greendao.RecordDBManager;
import com.taltavel.model.LKWaveModel;
import com.taltavel.util.DateTimeUtil;
import com.taltavel.util.FileUtils;

import java.io.File;

public class ManUploaderAct extends BaseAct {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manuploader_layout);
        ImmersionBar.with(this).statusBarColor(R.color.tab_select_color).init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));
        initUI();
        initData();
    }

    private void initUI(){
        findViewById(R.id.rlv_json).setOnClickListener(v->{
            Intent  intent = new Intent(this,FileListAct.class);
            intent.putExtra("isJson",true);
            startActivityForResult(intent,1000);
        });

        findViewById(R.id.rlv_mp3).setOnClickListener(v->{
            Intent  intent = new Intent(this,FileListAct.class);
            intent.putExtra("isJson",false);
            startActivityForResult(intent,1001);
        });

        findViewById(R.id.doView).setOnClickListener(v->{
            boolean validFile = (fhrJSON.length() > 0 && mp3Str.length() > 0);
            if (validFile){
                doUpload();
            }
            else {
                return;
            }
        });
    }

    /**
     * Empty strings mean nothing has been picked yet; the length checks in the click handler and
     * in refrehButton rely on these starting empty rather than null.
     */
    String fhrJSON = "";
    String mp3Str = "";
    Long begindate = 0L;
    int duration = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checking resultCode first keeps data from being read when the picker was left without a
        // choice.
        if (requestCode == 1000 && resultCode == RESULT_OK){
            fhrJSON = data.getStringExtra("fileName");
            begindate = data.getLongExtra("createTime",0L);
            ((TextView)findViewById(R.id.fhrFile)).setText(fhrJSON);
            refreshDuration(fhrJSON);
            refrehButton();
        }

        if (requestCode == 1001 && resultCode == RESULT_OK){
            mp3Str = data.getStringExtra("fileName");
            ((TextView)findViewById(R.id.mp3File)).setText(mp3Str);
            refrehButton();
        }
    }

    private void refreshDuration(String fileName){
        File fileName_ = new File(FileUtils.Record_Path,fileName);
        LKWaveModel waveModel = FileUtils.jsonFile2Object(fileName_.getAbsolutePath(),LKWaveModel.class);
        // Duration is the number of entries in the model's data list divided by 40 with integer
        // division, so 4839 entries give 120.
        duration = waveModel.data.size() / 40;
        ((TextView)findViewById(R.id.duration)).setText(DateTimeUtil.getTime(duration));
    }

    private void refrehButton(){
        boolean validFile = (fhrJSON.length() > 0 && mp3Str.length() > 0);
        findViewById(R.id.doView).setBackgroundResource(validFile ? R.drawable.bg_bluethooth : R.drawable.bg_blueth_dis);
    }

    private void doUpload(){
        CheckRecord record = new CheckRecord();
        // The id and createTime both come from the JSON file's time. Only bare file names are
        // stored, which is what FileListAct's suffix match later finds.
        record.id = String.valueOf(begindate);
        record.checkDuration = String.valueOf(duration);
        record.fhrPath = fhrJSON;
        record.audioPath = mp3Str;
        record.createTime = begindate+"";
        record.deviceName = "deviceName";
        RecordDBManager.insertARecord(record);
        Toast.makeText(this,"导入成功",Toast.LENGTH_SHORT).show();
        finish();
    }

    private void initData() {

    }
}
