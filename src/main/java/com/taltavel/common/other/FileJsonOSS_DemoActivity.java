/*
 * Shows how FileJsonOSSUtils is used from an Activity whose public methods take a View. Each of
 * these demos runs one feature. JSON made by Gson from UserEntity objects is written to files in a
 * fixed local directory, read back as a string or an entity, then uploaded asynchronously to the
 * OSS directory, one file or a batch at a time. onCreate sets up the OSS configuration once
 * through a builder, and the cancel demo and onDestroy both release the OSS client through static
 * calls. The read and upload demos look for files with the same names the write demos create, so
 * the write demos must run first.
 */
package com.taltavel.common.other;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * FileJsonOSSUtils 工具类完整 Demo
 * 功能覆盖：本地文件写入 + JSON 读取 + OSS 单条/批量异步上传 + 资源释放
 */
public class FileJsonOSS_DemoActivity extends AppCompatActivity {

  // ===================== 1. OSS 配置常量（请替换为真实值）=====================
  private static final String OSS_ENDPOINT = "https://oss-cn-beijing.aliyuncs.com";
  private static final String OSS_BUCKET_NAME = "your-bucket-name";
  private static final String OSS_ACCESS_KEY_ID = "your-sts-access-key-id";
  private static final String OSS_ACCESS_KEY_SECRET = "your-sts-access-key-secret";
  private static final String OSS_SECURITY_TOKEN = "your-sts-security-token";

  // ===================== 2. 本地文件配置 =====================
  private static final String TEST_DIR_PATH = "/sdcard/Download/FileJsonOSS_Test/";
  /**
   * Both upload demos pass this as ossDirPath. It ends in a slash, like TEST_DIR_PATH, because
   * file names are joined to these prefixes by plain concatenation.
   */
  private static final String TEST_OSS_DIR_PATH = "android/test/batch/";
  private static final String TAG = "FileJsonOSS_Demo";

  // ===================== 3. 工具类依赖 =====================
  private final Gson mGson = new Gson();

  /**
   * The upload demos depend on this one-time configuration having succeeded; nothing in them
   * checks it again.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 初始化 OSS 配置
    initOSSConfig();
  }

  // ===================== 4. 初始化 OSS 配置 =====================
  private void initOSSConfig() {
    // Any exception from the builder chain or from init is caught here, so a bad configuration
    // only produces a log entry and a toast instead of stopping onCreate.
    try {
      FileJsonOSSUtils.OSSConfig.init(new FileJsonOSSUtils.OSSConfig.Builder()
        .endpoint(OSS_ENDPOINT)
        .bucketName(OSS_BUCKET_NAME)
        .accessKeyId(OSS_ACCESS_KEY_ID)
        .accessKeySecret(OSS_ACCESS_KEY_SECRET)
        .securityToken(OSS_SECURITY_TOKEN)
      );
      Log.d(TAG, "OSS 配置初始化成功");
      showToast("OSS 配置初始化成功");
    } catch (Exception e) {
      Log.e(TAG, "OSS 配置初始化失败", e);
      showToast("OSS 配置初始化失败：" + e.getMessage());
    }
  }

  // ===================== 5. Demo1：本地文件写入（单条/批量）=====================
  public void demoWriteSingleFile(View view) {
    // 1. 构造测试JSON数据
    UserEntity userEntity = new UserEntity("001", "张三", 25, "zhangsan@test.com");
    String jsonContent = mGson.toJson(userEntity); // 实体转JSON字符串

    // 2. 写入单条文件（方式1：完整文件路径）
    String fullFilePath = TEST_DIR_PATH + "single_user_001.json";
    // This call joins the directory and file name itself, while the next call passes them
    // separately to the other overload; both results go to logFileWriteResult, which shows a toast
    // for each.
    FileJsonOSSUtils.FileWriteResult writeResult = FileJsonOSSUtils.writeSingleFile(jsonContent, fullFilePath);
    logFileWriteResult("单条方法1", writeResult);

    // 3. 写入单条文件（方式2：分路径+文件名）
    FileJsonOSSUtils.FileWriteResult writeResult2 = FileJsonOSSUtils.writeSingleFile(
      jsonContent,
      TEST_DIR_PATH,
      "single_user_002.json"
    );
    logFileWriteResult("单条方法2", writeResult2);
  }

  public void demoWriteBatchFile(View view) {
    // 1. 构造批量写入任务列表
    List<FileJsonOSSUtils.BatchFileWriteTask> taskList = new ArrayList<>();
    // For i = 0, 1, 2 the ids are 003, 004, 005, the ages are 26, 27, 28, and the files are
    // batch_user_003.json to batch_user_005.json. The "00" prefix gives three-digit ids only while
    // i + 3 stays below 10.
    for (int i = 0; i < 3; i++) {
      UserEntity user = new UserEntity(
        "00" + (i + 3),
        "李四" + i,
        26 + i,
        "lisi" + i + "@test.com"
      );
      String json = mGson.toJson(user);
      String fileName = "batch_user_00" + (i + 3) + ".json";
      taskList.add(new FileJsonOSSUtils.BatchFileWriteTask(json, TEST_DIR_PATH, fileName));
    }

    // 2. 执行批量写入（带回调结果）
    FileJsonOSSUtils.writeBatchFile(taskList, new FileJsonOSSUtils.BatchCompletedCallback<FileJsonOSSUtils.FileWriteResult>() {
      // Logging works from any thread and showToast posts to the UI thread itself, so this
      // callback needs no runOnUiThread, unlike the upload callbacks below.
      @Override
      public void onBatchCompleted(int total, int success, int failure, List<FileJsonOSSUtils.FileWriteResult> resultList) {
        // 输出批量执行统计
        Log.d(TAG, "===== 批量文件写入完成 =====");
        Log.d(TAG, "总任务数：" + total + "，成功数：" + success + "，失败数：" + failure);

        // 逐条输出结果
        for (int i = 0; i < resultList.size(); i++) {
          logFileWriteResult("批量任务" + (i + 1), resultList.get(i));
        }
        showToast("批量文件写入完成：成功" + success + "条，失败" + failure + "条");
      }
    });
  }

  // ===================== 6. Demo2：本地 JSON 读取为字符串 & Java 实体 =====================
  public void demoReadJsonFile(View view) {
    // This reads the file made by demoWriteSingleFile; if that file was never written, the else
    // branches log getErrorMsg() instead of its content.
    String targetFilePath = TEST_DIR_PATH + "single_user_001.json";

    // 场景1：读取为原始JSON字符串
    FileJsonOSSUtils.JsonReadResult<Void> stringReadResult =
      FileJsonOSSUtils.readJsonFileToString(targetFilePath);
    Log.d(TAG, "===== 读取 JSON 为原始字符串 =====");
    if (stringReadResult.isSuccess()) {
      Log.d(TAG, "文件名：" + stringReadResult.getFileName());
      Log.d(TAG, "JSON 内容：" + stringReadResult.getJsonContent());
    } else {
      Log.e(TAG, "读取失败：" + stringReadResult.getErrorMsg());
    }

    // 场景2：读取为Java实体类
    FileJsonOSSUtils.JsonReadResult<UserEntity> entityReadResult =
      FileJsonOSSUtils.readJsonFileToEntity(targetFilePath, UserEntity.class);
    Log.d(TAG, "===== 读取 JSON 转换为 Java 实体 =====");
    if (entityReadResult.isSuccess()) {
      Log.d(TAG, "文件名：" + entityReadResult.getFileName());
      Log.d(TAG, "实体内容：" + entityReadResult.getDataEntity().toString());
    } else {
      Log.e(TAG, "转换失败：" + entityReadResult.getErrorMsg());
    }
  }

  // ===================== 7. Demo3：OSS 异步上传（单条）=====================
  public void demoAsyncUploadSingleFileToOSS(View view) {
    // 1. 准备上传参数
    String localFilePath = TEST_DIR_PATH + "single_user_001.json";
    String ossDirPath = TEST_OSS_DIR_PATH;
    String ossFileName = "single_upload_user_001.json";

    // 2. 进度回调（UI线程展示）
    FileJsonOSSUtils.UploadProgressCallback progressCallback = (uploadedSize, totalSize) -> {
      runOnUiThread(() -> {
        // Float percentage: 512 of 2048 bytes gives 25.00. The KB figures use integer division, so
        // 2048 bytes shows as 2KB and anything under 1024 shows as 0KB. A totalSize of 0 gives NaN
        // or Infinity rather than an exception.
        float progress = (float) uploadedSize / totalSize * 100;
        Log.d(TAG, "单条上传进度：" + String.format("%.2f", progress) + "%（" + uploadedSize/1024 + "KB/" + totalSize/1024 + "KB）");
      });
    };

    // 3. 结果回调（单条上传详细结果）
    FileJsonOSSUtils.UploadCompletedCallback singleCallback = new FileJsonOSSUtils.UploadCompletedCallback() {
      @Override
      public void onUploadSuccess(String fileName, String ossFilePath, String etag, String requestId) {
        // Both result callbacks move their work to the UI thread before logging and showing
        // toasts.
        runOnUiThread(() -> {
          Log.d(TAG, "===== 单条 OSS 上传成功 =====");
          Log.d(TAG, "文件名：" + fileName);
          Log.d(TAG, "OSS 路径：" + ossFilePath);
          Log.d(TAG, "ETag：" + etag);
          Log.d(TAG, "RequestId：" + requestId);
          showToast("单条 OSS 上传成功");
        });
      }

      @Override
      public void onUploadFailure(String fileName, String errorMsg, String errorCode) {
        runOnUiThread(() -> {
          Log.e(TAG, "===== 单条 OSS 上传失败 =====");
          Log.e(TAG, "文件名：" + fileName);
          Log.e(TAG, "错误信息：" + errorMsg);
          Log.e(TAG, "错误码：" + errorCode);
          showToast("单条 OSS 上传失败");
        });
      }
    };

    // 4. 执行上传
    FileJsonOSSUtils.asyncUploadFileToOSS(
      getApplicationContext(),
      localFilePath,
      ossDirPath,
      ossFileName,
      progressCallback,
      singleCallback
    );
  }

  // ===================== 8. Demo4：OSS 异步上传（批量）=====================
  public void demoAsyncUploadBatchFileToOSS(View view) {
    // 1. 构造批量 OSS 上传任务列表
    List<FileJsonOSSUtils.BatchOSSUploadTask> uploadTaskList = new ArrayList<>();
    // This repeats the id formula from demoWriteBatchFile, so each local path points to
    // batch_user_003.json to batch_user_005.json written there.
    for (int i = 0; i < 3; i++) {
      String userId = "00" + (i + 3);
      String localFilePath = TEST_DIR_PATH + "batch_user_" + userId + ".json";
      String ossDirPath = TEST_OSS_DIR_PATH;
      String ossFileName = "batch_upload_user_" + userId + ".json";
      uploadTaskList.add(new FileJsonOSSUtils.BatchOSSUploadTask(localFilePath, ossDirPath, ossFileName));
    }

    // 2. 批量进度回调（单条 + 整体）
    FileJsonOSSUtils.BatchUploadProgressCallback batchProgressCallback = new FileJsonOSSUtils.BatchUploadProgressCallback() {
      @Override
      public void onSingleUploadProgress(int taskIndex, String fileName, long uploadedSize, long totalSize) {
        runOnUiThread(() -> {
          // Same per-task percentage calculation as the single upload demo, here labelled with the
          // task's index.
          float progress = (float) uploadedSize / totalSize * 100;
          Log.d(TAG, "批量单条[" + taskIndex + "] " + fileName + "：" + String.format("%.2f", progress) + "%");
        });
      }

      @Override
      public void onBatchUploadProgress(int uploadedTaskCount, int totalTaskCount, long uploadedBatchSize, long totalBatchSize) {
        runOnUiThread(() -> {
          // Overall progress counts finished tasks, not bytes: 2 of 3 tasks gives 66.67. The byte
          // totals passed alongside are not used.
          float batchProgress = (float) uploadedTaskCount / totalTaskCount * 100;
          Log.d(TAG, "批量整体进度：" + String.format("%.2f", batchProgress) +
            "%（" + uploadedTaskCount + "/" + totalTaskCount + "）");
        });
      }
    };

    // 3. 批量结果回调（统计+每条结果）
    FileJsonOSSUtils.BatchCompletedCallback<FileJsonOSSUtils.OSSUploadResult> batchCompletedCallback =
      new FileJsonOSSUtils.BatchCompletedCallback<FileJsonOSSUtils.OSSUploadResult>() {
        @Override
        public void onBatchCompleted(int total, int success, int failure, List<FileJsonOSSUtils.OSSUploadResult> resultList) {
          runOnUiThread(() -> {
            Log.d(TAG, "===== 批量 OSS 上传完成 =====");
            Log.d(TAG, "总任务数：" + total + "，成功数：" + success + "，失败数：" + failure);

            // 逐条输出结果
            for (int i = 0; i < resultList.size(); i++) {
              // The index here starts at 0, while the batch write demo numbers its tasks from 1.
              FileJsonOSSUtils.OSSUploadResult uploadResult = resultList.get(i);
              if (uploadResult.isSuccess()) {
                Log.d(TAG, "批量任务[" + i + "] 成功：" + uploadResult.getFileName() +
                  "，OSS 路径：" + uploadResult.getOssFilePath());
              } else {
                Log.e(TAG, "批量任务[" + i + "] 失败：" + uploadResult.getFileName() +
                  "，错误：" + uploadResult.getErrorMsg());
              }
            }
            showToast("批量 OSS 上传完成：成功" + success + "条，失败" + failure + "条");
          });
        }
      };

    // 4. 执行批量上传
    FileJsonOSSUtils.asyncUploadBatchFileToOSS(
      getApplicationContext(),
      uploadTaskList,
      batchProgressCallback,
      batchCompletedCallback
    );
  }

  // ===================== 9. Demo5：取消上传 & 释放OSS资源 =====================
  public void demoCancelAndReleaseOSS(View view) {
    // 取消正在执行的OSS上传任务
    FileJsonOSSUtils.cancelOssUploadTask();
    // Upload tasks are cancelled before the client is released.
    Log.d(TAG, "OSS 上传任务已取消");

    // 释放OSS客户端资源
    FileJsonOSSUtils.releaseOssClient();
    Log.d(TAG, "OSS 客户端资源已释放");

    showToast("OSS 任务取消 + 资源释放完成");
  }

  // ===================== 10. 通用工具方法 =====================
  /**
   * 统一输出文件写入结果日志
   */
  private void logFileWriteResult(String taskName, FileJsonOSSUtils.FileWriteResult result) {
    // Each call shows its own toast, so the batch write demo shows one toast per task plus a
    // summary toast.
    Log.d(TAG, "===== " + taskName + " 文件写入结果 =====");
    if (result.isSuccess()) {
      Log.d(TAG, "文件名：" + result.getFileName());
      Log.d(TAG, "保存路径：" + result.getSavePath());
      Log.d(TAG, "文件大小：" + result.getFileSize()/1024 + " KB");
      showToast(taskName + " 文件写入成功");
    } else {
      Log.e(TAG, "任务名称：" + taskName);
      Log.e(TAG, "失败原因：" + result.getErrorMsg());
      showToast(taskName + " 文件写入失败");
    }
  }

  /**
   * UI线程显示Toast提示
   */
  private void showToast(String msg) {
    // Posting through runOnUiThread means this can be called from background callback threads,
    // since the toast is always created on the UI thread.
    runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
  }

  // ===================== 11. Activity销毁时释放OSS资源 =====================
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // This releases the client when the Activity is destroyed, whether or not
    // demoCancelAndReleaseOSS already did.
    FileJsonOSSUtils.releaseOssClient();
  }
}
