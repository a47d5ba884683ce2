/*
 * Lets the user pick an FHR JSON recording and an audio file from the record directory, uploads
 * both, and can then submit a check record to the server. Each picker returns through
 * onActivityResult, which stores the file name in fhrJSON or mp3Str; the JSON pick also fills
 * begindate and duration. Once both names are set, either action button builds a CheckRecord,
 * saves it locally and starts a chained upload: FHR file, then audio file, then uploadServiceData
 * only when isUpload is true. A successful submission may lead on to doAskApply, which closes the
 * screen on success; upload failures show a toast.
 */
package com.taltavel.fhr.debuger;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.greendao.CheckRecord;
import com.taltavel.greendao.RecordDBManager;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.LKWaveModel;
import com.taltavel.model.UpImageOccResponse;
import com.taltavel.model.UploadModel;
import com.taltavel.net.MineApiProvider;
import com.taltavel.net.OssService;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class ManUploaderAct extends BaseAct {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manuploader_layout);
        ImmersionBar.with(this)
                .statusBarColor(R.color.tab_select_color)
                .init();
        setUpNavigationBar(findViewById(R.id.rlv_titleC));
        initUI();
        initData();
    }

    private void initUI() {
        // Request code 1000 marks the FHR JSON pick and 1001 the audio pick, and onActivityResult
        // uses these codes to tell the two results apart; only this picker sends isJson as true.
        findViewById(R.id.rlv_json).setOnClickListener(view -> {
            Intent intent = new Intent(this,FileListAct.class);
            intent.putExtra("isJson",true);
            startActivityForResult(intent,1000);
        });

        findViewById(R.id.rlv_mp3).setOnClickListener(view -> {
            Intent intent = new Intent(this,FileListAct.class);
            intent.putExtra("isJson",false);
            startActivityForResult(intent,1001);
        });

        // Both buttons start the same upload. doView sets isUpload to true, so the chain ends by
        // submitting the record; doViewUpload sets it to false, so the chain stops once both files
        // are uploaded. A click does nothing until both file names are non-empty.
        findViewById(R.id.doView).setOnClickListener(view -> {
            if (fhrJSON.length() > 0 && mp3Str.length() > 0){
                isUpload = true;
                doUpload();
            }
        });

        findViewById(R.id.doViewUpload).setOnClickListener(view -> {
            if (fhrJSON.length() > 0 && mp3Str.length() > 0){
                isUpload = false;
                doUpload();
            }
        });
    }

    /**
     * An empty string means no file has been chosen yet; refrehButton and the click handlers test
     * the length, not null.
     */
    String fhrJSON = "";
    String mp3Str = "";
    /**
     * Creation time passed back by the JSON picker, or 0 if that extra is absent; doUpload uses it
     * as both the record id prefix and createTime.
     */
    Long begindate = 0L;
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used, so a cancelled picker keeps the previous selection.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK){
            fhrJSON = data.getStringExtra("fileName");
            begindate = data.getLongExtra("createTime",0L);
            ((TextView)findViewById(R.id.fhrFile)).setText(fhrJSON);
            // The duration is recomputed from the newly chosen JSON before the button state is
            // refreshed.
            refreshDuration(fhrJSON);
            refrehButton();
        }
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK){
            mp3Str = data.getStringExtra("fileName");
            ((TextView)findViewById(R.id.mp3File)).setText(mp3Str);
            refrehButton();
        }
    }

    /**
     * Recording length in whole seconds, set by refreshDuration; it stays 0 until an FHR file is
     * picked.
     */
    int duration = 0;
    private void refreshDuration(String fileName) {
        File file = new File(FileUtils.Record_Path,fileName);
        String fhrPath = file.getAbsolutePath();
        // Parses the chosen JSON into an LKWaveModel, then divides its sample count by 40 with
        // integer division. For example, 2430 samples give 60 seconds and the fraction is dropped.
        LKWaveModel fhrModel = FileUtils.jsonFile2Object(fhrPath, LKWaveModel.class);
        // 40 samples per second
        duration = fhrModel.data.size() / 40;
        ((TextView)findViewById(R.id.duration)).setText(DateTimeUtil.getTime(duration));
    }

    /**
     * Only switches the two buttons' backgrounds between the enabled and disabled drawables; the
     * click handlers repeat the both-files-set check themselves.
     */
    private void refrehButton(){
        boolean isEnable = fhrJSON.length() > 0 && mp3Str.length() > 0;
        findViewById(R.id.doView).setBackgroundResource(isEnable ? R.drawable.bg_bluethooth:R.drawable.bg_blueth_dis);
        findViewById(R.id.doViewUpload).setBackgroundResource(isEnable ? R.drawable.bg_bluethooth:R.drawable.bg_blueth_dis);
    }

    /**
     * Read in the audio upload callback of doUploadFileWithMethod to choose between submitting the
     * record and just reporting success.
     */
    public boolean isUpload = true;
    private void doUpload() {
        Date currentDate = new Date();
        CheckRecord checkRecord =  new CheckRecord();
        // The id joins begindate with the seconds field of the current Date. For example,
        // begindate 5000 at second 7 gives "5000_7".
        checkRecord.id = begindate + "_" +  String.valueOf(currentDate.getSeconds());//创建时，生成的日标记信息
        checkRecord.checkDuration = String.valueOf(duration);//检查时长
        checkRecord.fhrPath = fhrJSON;//FHR文件名字
        checkRecord.audioPath =mp3Str;//音频文件名字
        checkRecord.createTime = "" + begindate;//创建日
        checkRecord.deviceName = "deviceName";//蓝牙设备类型
        // The record is inserted before any network call, whether or not the uploads succeed
        // later.
        RecordDBManager.insertARecord(checkRecord);
        doUploadFileWithMethod("",checkRecord);
    }

    /**
     * Uploads through OSS: a token is fetched first and uploadFile runs only on success. A failed
     * token fetch closes the progress HUD and shows a toast.
     */
    private void doUpload(String question, CheckRecord csp) {
        showProgressHUD(this, "数据处理中...");

        OssService.getInstance().initOSSToken(new OssService.OSSCallback() {

            @Override
            public void onSuccess() {
                uploadFile(question, csp);
            }

            @Override
            public void onFail(String msg) {
                dismissProgressHUD();
                Toast.makeText(ManUploaderAct.this, "OSS初始化失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The key has the form prod/taltavel/<category>/<userId>/<year>/<getMonth()+1>/<objectName>.
     */
    public String createObjectKey(String category, String objectName) {
        String dateDir = DateTimeUtil.getYear(System.currentTimeMillis()) + "/" + (DateTimeUtil.getMonth(System.currentTimeMillis())+1) + "/";
        return "prod/taltavel/" + category + "/" + Application.mUserId + "/" + dateDir + objectName;
    }


    /**
     * The FHR file is uploaded first, and the audio upload starts only from its onNext. The two
     * paths returned by the server are what get submitted. An error on either upload shows a
     * toast.
     */
    private void doUploadFileWithMethod(String question, CheckRecord csp) {
        String objectName = "w_" + System.currentTimeMillis();
        // The remote directories are per user and end in "temp". The local paths are built by
        // putting FileUtils.Record_Path in front of the stored file names.
        String audioFilePath = "taltavel/audio/" + Application.mUserId + "/temp";
        String fhrFilePath = "taltavel/fhr/" + Application.mUserId + "/temp";
        String fAudioPath = FileUtils.Record_Path + csp.audioPath;
        String fFHRPath =  FileUtils.Record_Path + csp.fhrPath;
        MineApiProvider.getInstance().upload(Application.userToken(), fFHRPath,  fhrFilePath, new Observer<UpImageOccResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("数据导入失败");
            }

            @Override
            public void onNext(UpImageOccResponse upImageOccResponse) {
                // Any code other than 100000 ends the flow with a toast.
                if (!upImageOccResponse.code.equals("100000")) {
                    showToast("数据导入失败");
                    return;
                }

                Log.w("TAG", upImageOccResponse.data);
                String ossFhr = upImageOccResponse.data;
                MineApiProvider.getInstance().upload(Application.userToken(), fAudioPath, audioFilePath, new Observer<UpImageOccResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("数据导入失败");
                    }

                    @Override
                    public void onNext(UpImageOccResponse upImageOccResponse) {
                        // The audio response is checked with isSuccess(), while the FHR step
                        // compares the code string directly.
                        if (!upImageOccResponse.isSuccess()) {
                            showToast("数据导入失败");
                            return;
                        }

                        Log.w("TAG", upImageOccResponse.data);
                        String ossAudio = upImageOccResponse.data;
                        // When isUpload is false, the flow stops here with a success toast, and
                        // uploadServiceData is not called.
                        if (isUpload){
                            try {
                                // ossAudio and ossFhr are passed audio first, then FHR, to match
                                // the uploadServiceData parameters; any exception it throws is
                                // caught here with no further action.
                                uploadServiceData(question,ossAudio, ossFhr, csp);
                            } catch (Exception e) {

                            }
                        } else {
                            showToast("数据导入成功,可联系顾问老师");
                        }
                    }
                });
            }
        });
    }

    private void uploadFile(String question, CheckRecord csp) {
        // One timestamp names both OSS objects, so the two keys share a stem and differ only in
        // extension, e.g. w_123.json and w_123.mp3.
        String objectName = "w_" + System.currentTimeMillis();
        String audioFilePath = "taltavel/audio/" + Application.mUserId + "/" + objectName + ".mp3";
        String fhrFilePath = "taltavel/fhr/" + Application.mUserId + "/" + objectName + ".json";
        String fAudioPath = FileUtils.Record_Path + csp.audioPath;
        String fFHRPath =  FileUtils.Record_Path + csp.fhrPath;
        OssService.getInstance().uploadFile(fhrFilePath, fFHRPath, new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
                // The audio upload starts only after the FHR upload succeeds; either failure
                // closes the HUD and shows the OSS message.
                OssService.getInstance().uploadFile(audioFilePath, fAudioPath, new OssService.OSSCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // Here the submitted paths are the keys chosen locally, not values
                            // returned by a server.
                            uploadServiceData(question, audioFilePath, fhrFilePath, csp);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissProgressHUD();
                        showToast(msg);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                dismissProgressHUD();
                showToast(msg);
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 上传文件
     *
     * @param csp
     */
    private void uploadServiceData(String questionStr, String audioPath, String fhrPath, CheckRecord csp) throws JSONException {

        JSONObject jsonBody = new JSONObject();

        jsonBody.put("enquire", questionStr);
        try {
            // The start time is createTime minus the duration in milliseconds. For example,
            // createTime 90000 and checkDuration 60 give 30000. If either string fails to parse as
            // a long, the raw createTime string is sent instead.
            jsonBody.put("beginDate", Long.valueOf(csp.createTime) - Long.valueOf(csp.checkDuration) * 1000);
        }catch (Exception e){
            jsonBody.put("beginDate", csp.createTime);//创建日
        }
        jsonBody.put("timeLong", csp.checkDuration);//检查时长
        // A leading slash is added to both remote paths before sending.
        jsonBody.put("fhrpath", "/" + fhrPath);//FHR文件名字
        jsonBody.put("audioPath", "/" + audioPath);//音频文件路径
        jsonBody.put("phoneModel", Build.MODEL);//手机型号
        jsonBody.put("deviceModel", csp.deviceName);//蓝牙设备类型
        jsonBody.put("hasAsk", UserInfoManager.getCanAutoAsk(this) ? "1":"2");//是否有反馈的请求：1 有， 2没有
        jsonBody.put("hasAiScore", "1");
        MineApiProvider.getInstance().uploadFhrFile(Application.userToken(), jsonBody, new Observer<UploadModel>() {
            @Override
            public void onCompleted() {
                // The progress HUD is closed when the request completes, whatever onNext decided.
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                showToast("数据上传失败");
            }

            @Override
            public void onNext(UploadModel serverMessageResponse) {

                // A successful response that carries data goes on to doAskApply with the returned
                // id; without data, the flow ends with a toast and the screen stays open. A
                // failure shows the server message, or a default text when msg is null.
                if (serverMessageResponse.isSuccess()) {
                    if (serverMessageResponse.data != null) {
                        doAskApply(serverMessageResponse.data.id);
                    } else {
                        showToast("数据导入成功,可联系顾问老师");
                    }

                } else {
                    String msg;
                    if (serverMessageResponse.msg != null){
                        msg = serverMessageResponse.msg;
                    } else {
                        msg = "数据上传失败";
                    }
                    Toast.makeText(ManUploaderAct.this, msg, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    private void doAskApply(String id) {
        // Sends a follow-up request for the uploaded record id; only a successful reply closes the
        // activity. The HUD is closed in onCompleted, and an error produces no message.
        MineApiProvider.getInstance().doAskMore(Application.userToken(), id, "", "2", "1", new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    Toast.makeText(ManUploaderAct.this, "发起成功，请耐心等待解读结果", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ManUploaderAct.this, baseResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void uploadFileToServiceStatus(CheckRecord csp) {
        Toast.makeText(ManUploaderAct.this, "导入成功", Toast.LENGTH_SHORT).show();

        finish();
    }

    private void initData() {
    }
}
