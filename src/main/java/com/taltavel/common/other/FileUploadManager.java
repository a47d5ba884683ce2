/*
 * Writes JSON content to local files and uploads those files to an OSS bucket, reporting every
 * step through callbacks posted to the main thread. A single process-wide instance holds the OSS
 * client, a main-thread Handler and a three-thread pool. initOSSToken fetches STS credentials and
 * passes them to initOSS, which replaces the shared client; the upload entry points refuse to
 * start while that client is null. Local writes run one file after another on the pool, while
 * uploads are issued together through the SDK's asynchronous put and counted in an OperateResult
 * guarded by its own monitor. The combined methods chain a write batch into an upload batch,
 * scaling write progress to 0–0.5 and upload progress to 0.5–1, and stop before uploading if any
 * write failed.
 */
package com.taltavel.common.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elnovo.jjs.elnovo.Application;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.taltavel.net.MineApiProvider;
import com.taltavel.net.StsModelResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import rx.Observer;

/**
 * One shared instance serves all callers, so mOssClient is process-wide: initOSS replaces it and
 * releaseOssClient sets it to null, and every later upload uses whatever client is current at that
 * moment.
 */
public class FileUploadManager {

    private static final String TAG = "FileUploadManager";
    /**
     * A single Gson is shared by all write tasks; batchWriteLocalObjects calls it from pool
     * threads, and it only serializes objects here.
     */
    private static final Gson GSON = new Gson();

    // 单例：单进程单OSS配置 单例是全局唯一实例，天然适合单进程内任意页面复用
    private static volatile FileUploadManager instance;

    private final Context mContext;
    /**
     * Stays null until initOSS receives four non-blank values. checkBatchUploadParams rejects any
     * upload while it is null, so initOSS or initOSSToken must have succeeded before any upload
     * method is called.
     */
    private OSSClient mOssClient;
    /**
     * Bound to the main looper. Every callback to the caller passes through postMainThreadCallback
     * and this Handler, so callback code runs on the main thread in the order it was posted.
     */
    private final Handler mMainHandler;
    // 手动创建的线程池（非OSS提供，需手动shutdown）
    private final ExecutorService mFileExecutor;

    /**
     * 1. OSS更新逻辑放到这里，只有OSS是初始化成功的 才给外部使用
     */
    public void initOSSToken( final FileOSSCallback uploadCallback) {
        // The observer's methods are called directly, not through mMainHandler, so uploadCallback
        // runs on whatever thread the provider delivers results on.
        MineApiProvider.getInstance().refreshStsInfo(new Observer<StsModelResponse>() {
            @Override
            public void onError(Throwable e) {
                // 回调OSS更新失败
                uploadCallback.onFail( "更新OSS失败");
            }

            @Override
            public void onNext(StsModelResponse response) {
                // Only a successful response rebuilds the client. initOSS discards the previous
                // client before it creates the new one, so uploads started later use the fresh
                // credentials.
                if (response.isSuccess()) {
                    // 重新初始化oss
                    String stsAccessKeyId = response.data.accessKeyId;
                    String stsAccessKeySecret = response.data.accessKeySecret;
                    String stsSecurityToken = response.data.securityToken;
                    // The endpoint is a fixed value, not read from the response; only the key id,
                    // secret and token come from the STS data.
                    String stsEndpoint = "oss-cn-beijing.aliyuncs.com";
                    initOSS(stsAccessKeyId, stsAccessKeySecret, stsSecurityToken, stsEndpoint);
                    // 回调执行OSS成功任务
                    uploadCallback.onSuccess();
                } else {
                    // A response that is not successful reports through both the callback and a
                    // short Toast shown with the application instance. onError does not show a
                    // Toast.
                    uploadCallback.onFail( "更新OSS失败");
                    Toast.makeText(Application.getInstance(), "更新OSS失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {}
        });
    }

    /**
     * OSS初始化结果回调
     */
    public interface FileOSSCallback {
        void onSuccess();

        void onFail(String message);
    }

    public interface FileOperateCallback {
        /**
         * progress is a fraction from 0 to 1 built by calculateProgress. The combined methods
         * rescale it into one half of that range per stage.
         */
        void onProgress(String message, float progress);

        /**
         * ossPath is passed as an empty string by the write-only batches; only upload results
         * carry a real object key.
         */
        void onSingleSuccess(String localPath, String ossPath);

        void onSingleFailed(String localPath, String ossPath, String reason);

        /**
         * Every call site wraps a thrown JSONException in a RuntimeException, and that exception
         * is raised on the main thread inside the posted task.
         */
        void onCompleted(int total, int success, int fail, List<String> successPaths, List<String> failPaths, List<String> failReasons) throws JSONException;

        /**
         * Used for parameter-check failures and, in the combined methods, for stopping between
         * stages. A batch that fails here never reaches onCompleted.
         */
        void onFailed(String message);
    }

    // ------------------------------ 构造方法 ------------------------------
    private FileUploadManager(Context context) {
        // 使用ApplicationContext而非当前Activity上下文，防止内存泄漏
        this.mContext = context.getApplicationContext();
        // Handler on the main looper, created once with the singleton and used by every posted
        // callback.
        this.mMainHandler = new Handler(Looper.getMainLooper());
        // Fixed pool of three threads, used only by the two write batches. Each batch runs as one
        // task, so up to three batches can write at the same time, while the files inside one
        // batch are written in order.
        this.mFileExecutor = Executors.newFixedThreadPool(3);
    }

    /**
     * Double-checked locking on the volatile field creates the instance at most once. The context
     * is used only on the first call; later calls ignore their argument and return the same
     * instance.
     */
    public static FileUploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FileUploadManager.class) {
                if (instance == null) {
                    instance = new FileUploadManager(context);
                }
            }
        }
        return instance;
    }

    // ------------------------------ 1. OSS初始化方法 ------------------------------
    public void initOSS(String stsAccessKeyId, String stsAccessKeySecret,
                               String stsSecurityToken, String stsEndpoint) {
        // Any null or whitespace-only argument makes this return before releaseOssClient, so the
        // existing client, if there is one, stays in use.
        if (isEmpty(stsAccessKeyId) || isEmpty(stsAccessKeySecret)
                || isEmpty(stsSecurityToken) || isEmpty(stsEndpoint)) {
            Log.e(TAG, "OSS初始化失败：参数不能为空");
            return;
        }

        // 释放原有OSSClient（避免重复创建）
        releaseOssClient();

        // The SDK takes the temporary key pair and security token as static credentials, so the
        // client must be rebuilt through initOSS to pick up new ones.
        OSSStsTokenCredentialProvider ossCredentialProvider =
                new OSSStsTokenCredentialProvider(stsAccessKeyId, stsAccessKeySecret, stsSecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        // Connection and socket timeouts are 60 × 1000 = 60000 ms. At most 5 requests run at once
        // inside the SDK, and each failed request is retried up to 3 times.
        conf.setConnectionTimeout(60 * 1000);
        conf.setSocketTimeout(60 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(3);

        // The application context is passed in, so the client does not keep an Activity alive.
        mOssClient = new OSSClient(mContext, stsEndpoint, ossCredentialProvider, conf);
        Log.d(TAG, "OSS客户端初始化成功（Android SDK 2.9.13，无shutdown方法）");
    }

    // 能力1： 写入本地JSON文件：批量写入
    public void batchWriteLocalFiles(String[] jsonStrings, String[] localPaths, boolean isOverwrite,
                                     FileOperateCallback callback) {
        // 1. 参数校验
        String paramCheck = checkBatchWriteParams(jsonStrings, localPaths);
        // Validation runs on the caller's thread, but the failure is posted, so onFailed arrives
        // after this method has already returned.
        if (!isEmpty(paramCheck)) {
            postMainThreadCallback(callback, cb -> cb.onFailed(paramCheck));
            return;
        }

        // 2. 异步写入
        mFileExecutor.execute(() -> {
            // Runs on a pool thread. operateResult is used only by this task until the final
            // posted callback reads it, so no lock is needed here.
            int totalCount = jsonStrings.length;
            OperateResult operateResult = new OperateResult(totalCount);

            postMainThreadCallback(callback, cb -> cb.onProgress("开始批量写入本地文件", 0f));

            // 3. 遍历列表
            for (int i = 0; i < totalCount; i++) {
                String jsonStr = jsonStrings[i];
                String localPath = localPaths[i];
                // A failed write gives only a generic reason; the specific cause goes to the log
                // inside writeSingleLocalFile.
                boolean isWriteSuccess = writeSingleLocalFile(localPath, jsonStr, isOverwrite);
                String failReason = isWriteSuccess ? "" : "本地文件写入失败";
                updateOperateResult(operateResult, isWriteSuccess, localPath, failReason);

                // 进度
                int currentProcess = i + 1;
                // Progress is the number of items finished over the total; for 3 files the values
                // are 1/3, 2/3 and 1.0.
                float progress = calculateProgress(currentProcess, totalCount);
                final boolean finalIsSuccess = isWriteSuccess;
                final String finalFailReason = failReason;
                // Each item posts one task that sends progress and then either success or failure.
                // Because the Handler runs tasks in the order they were posted, these arrive
                // before the onCompleted posted after the loop.
                postMainThreadCallback(callback, cb -> {
                    cb.onProgress("正在写入：" + new File(localPath).getName(), progress);
                    if (finalIsSuccess) { cb.onSingleSuccess(localPath, ""); }
                    else { cb.onSingleFailed(localPath, "", finalFailReason); }
                });
            }

            // 4. 回调
            postMainThreadCallback(callback, cb -> {
                // 回调总结果
                try {
                    // The lists passed here are the result object's own lists, not copies.
                    cb.onCompleted(operateResult.total, operateResult.success, operateResult.fail,
                            operateResult.successPaths, operateResult.failPaths, operateResult.failReasons);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            });
        });
    }
    // 能力2： 写入本地JSON文件：对象 批量写入
    public void batchWriteLocalObjects(Object[] javaObjects, String[] localPaths, boolean isOverwrite,
            FileOperateCallback callback) {
        // 1. 参数校验
        String paramCheck = checkBatchObjectWriteParams(javaObjects, localPaths);
        if (!isEmpty(paramCheck)) {
            postMainThreadCallback(callback, cb -> cb.onFailed(paramCheck));
            return;
        }

        // 2. 异步序列化对象并写入
        mFileExecutor.execute(() -> {
            // Mirrors batchWriteLocalFiles, except that each object is first turned into JSON. The
            // parameter check has already ruled out null elements.
            int totalCount = javaObjects.length;
            OperateResult operateResult = new OperateResult(totalCount);
            postMainThreadCallback(callback, cb -> cb.onProgress("开始批量转换对象并写入本地", 0f));

            // 遍历对象数组：序列化 + 写入
            for (int i = 0; i < totalCount; i++) {
                boolean isWriteSuccess = false;
                String failReason = "";
                Object currentObj = javaObjects[i];
                String localPath = localPaths[i];

                try {
                    // 对象序列化为JSON，结果为空则跳过
                    String jsonStr = GSON.toJson(currentObj);
                    // An empty JSON string skips the rest of the loop body, so this item gets no
                    // result entry and no progress or per-item callback.
                    if (isEmpty(jsonStr)) {
                        continue;
                    }
                    // 写入单个本地文件
                    isWriteSuccess = writeSingleLocalFile(localPath, jsonStr, isOverwrite);
                    failReason = isWriteSuccess ? "" : "本地文件写入失败";
                } catch (JsonSyntaxException e) {
                    // A serialization or unexpected error leaves isWriteSuccess false, so the item
                    // is recorded as failed with the message as its reason and the loop goes on to
                    // the next object.
                    failReason = "对象序列化失败：" + e.getMessage();
                    Log.e(TAG, "序列化失败：" + currentObj.getClass().getSimpleName(), e);
                } catch (Exception e) {
                    failReason = "未知错误：" + e.getMessage();
                    Log.e(TAG, "写入失败：" + localPath, e);
                }
                // 记录结果
                updateOperateResult(operateResult, isWriteSuccess, localPath, failReason);

                // 进度回调
                int currentProcess = i + 1;
                float progress = calculateProgress(currentProcess, totalCount);
                final boolean finalIsSuccess = isWriteSuccess;
                final String finalFailReason = failReason;
                postMainThreadCallback(callback, cb -> {
                    cb.onProgress("正在处理：" + new File(localPath).getName(), progress);
                    if (finalIsSuccess) {
                        cb.onSingleSuccess(localPath, "");
                    } else {
                        cb.onSingleFailed(localPath, "", finalFailReason);
                    }
                });
            }

            // 3. 回调批量总结果
            postMainThreadCallback(callback, cb -> {
                try {
                    cb.onCompleted(operateResult.total, operateResult.success, operateResult.fail,
                            operateResult.successPaths, operateResult.failPaths, operateResult.failReasons);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            });
        });
    }
    // 能力3： 批量上传本地文件到OSS
    public void batchUploadToOss(String[] localFilePaths, String[] ossFilePaths,
                                 String bucketName, String failBackupDirPath, FileOperateCallback callback) {
        // 1. 参数校验
        String paramCheck = checkBatchUploadParams(localFilePaths, ossFilePaths, bucketName, failBackupDirPath);
        if (!isEmpty(paramCheck)) {
            postMainThreadCallback(callback, cb -> cb.onFailed(paramCheck));
            return;
        }

        // Runs on the caller's thread. Each upload is started in this loop without waiting, and
        // results arrive later through SDK callbacks, so the tally and counter below are shared
        // between threads.
        int totalCount = localFilePaths.length;
        // 统计结果与已完成计数，用于回调总任务数和已完成任务数
        OperateResult operateResult = new OperateResult(totalCount);
        // A one-element array lets the anonymous callbacks increment the counter. Every increment
        // happens inside synchronized(operateResult).
        int[] completedCount = {0}; // 已完成数量

        // 2. 异步上传
        postMainThreadCallback(callback, cb -> cb.onProgress("开始批量上传到OSS", 0f));
        for (int i = 0; i < totalCount; i++) {
            String localPath = localFilePaths[i];
            String ossPath = ossFilePaths[i];

            // 本地文件校验
            File localFile = new File(localPath);
            // A missing or non-regular file counts as done at once without any request. It is
            // recorded as failed, so the batch can still reach its total and finish.
            if (!localFile.exists() || !localFile.isFile()) {
                String failReason = "本地文件不存在：" + localPath;
                final int missingDoneCount;
                // The count is read inside the lock, so each finished item gets its own value;
                // checkUploadCompleted relies on exactly one item seeing the total.
                synchronized (operateResult) {
                    updateOperateResult(operateResult, false, localPath + " -> " + ossPath, failReason);
                    completedCount[0]++;
                    missingDoneCount = completedCount[0];
                }
                postMainThreadCallback(callback, cb -> {
                    // The posted task reads completedCount[0] when it runs on the main thread, not
                    // the value taken inside the lock.
                    float progress = calculateProgress(completedCount[0], totalCount);
                    cb.onProgress("上传失败：" + localFile.getName(), progress);
                    cb.onSingleFailed(localPath, ossPath, failReason);
                });
                // Only the item whose increment reaches totalCount posts onCompleted. With 3 items
                // the counts are 1, 2 and 3, and only the item that reads 3 finishes the batch.
                checkUploadCompleted(missingDoneCount, totalCount, operateResult, callback);
                continue;
            }
            // 创建上传请求
            PutObjectRequest putRequest = new PutObjectRequest(bucketName, ossPath, localPath);
            // Results come back through SDK callbacks rather than on the main thread, which is why
            // the tally is locked and caller callbacks are posted to mMainHandler.
            mOssClient.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // On success the tally is updated under the lock. The posted task then copies
                    // the file into failBackupDirPath on the main thread, ignores whether the copy
                    // worked, and reports progress and the single success.
                    String singleResult = localPath + " -> " + ossPath;
                    final int doneCount;
                    synchronized (operateResult) {
                        completedCount[0]++;
                        updateOperateResult(operateResult, true, singleResult, "");
                        doneCount = completedCount[0];
                    }
                    // 切换到主线程回调
                    postMainThreadCallback(callback, cb -> {
                        // 上传成功 → 备份文件
                        copyFileToFailBackupDir(localPath, failBackupDirPath, localFile.getName());
                        float progress = calculateProgress(completedCount[0], totalCount);
                        cb.onProgress("上传成功：" + localFile.getName(), progress);
                        cb.onSingleSuccess(localPath, ossPath);
                    });
                    checkUploadCompleted(doneCount, totalCount, operateResult, callback);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientE, ServiceException serviceE) {
                    // The reason stored in operateResult is recorded before the backup suffix is
                    // added, so failReasons holds the bare error while onSingleFailed receives the
                    // text with the suffix.
                    String failReason = buildUploadErrorMsg(clientE, serviceE);
                    String singleResult = localPath + " -> " + ossPath;
                    final int doneCount;
                    synchronized (operateResult) {
                        completedCount[0]++;
                        updateOperateResult(operateResult, false, singleResult, failReason);
                        doneCount = completedCount[0];
                    }
                    // 上传失败 → 备份文件
                    boolean isBackupSuccess = copyFileToFailBackupDir(localPath, failBackupDirPath, localFile.getName());
                    // The copy runs on the SDK callback thread before anything is posted; its
                    // result only changes the suffix added to the message and reason.
                    String backupResult = isBackupSuccess ? "（失败文件已备份）" : "（失败文件备份失败）";
                    failReason += backupResult;
                    String finalFailReason = failReason;
                    postMainThreadCallback(callback, cb -> {
                        float progress = calculateProgress(completedCount[0], totalCount);
                        cb.onProgress("上传失败：" + localFile.getName() + backupResult, progress);
                        cb.onSingleFailed(localPath, ossPath, finalFailReason);
                    });
                    checkUploadCompleted(doneCount, totalCount, operateResult, callback);
                }
            });
        }
    }

    //  批量方法
    // 1. 收集Java对象集合（Object[]） → [写入任务第1步]
    // 2. 收集对应的本地存储路径 → [写入任务第2步]
    // 3. 初始化OSS客户端（FileUploadManager.getInstance(context).initOSS(...)，若未初始化） → [初始化OSS客户端]
    // 4. 收集完整性校验（对象集合非空 + 路径数组非空 + 数组长度匹配 + 对象非空校验）
    //    1. 写入校验：对象数组非空、本地路径非空、对象与路径一一对应
    //    2. 上传校验：OSS路径非空、数组长度匹配、bucket非空、备份目录非空
    // 5. 调用新批量方法，并处理结果
    //    1. 同步调用：写入在子线程，上传是异步，无需额外开启子线程
    //    [对象→写入→上传]
    public void batchUploadObjects(Object[] javaObjects, String[] localPaths, String[] ossFilePaths,
                               String bucketName, String failBackupDirPath, boolean isOverwrite, FileOperateCallback callback) {
        // 1. 参数校验
        String paramCheck = checkBatchObjectUploadParams(javaObjects, localPaths, ossFilePaths, bucketName, failBackupDirPath);
        // Checks every argument before any file is written. The inner batch methods check their
        // own arguments again when they run.
        if (!isEmpty(paramCheck)) {
            postMainThreadCallback(callback, cb -> cb.onFailed(paramCheck));
            return;
        }
        // 2. 第一步：批量写入Java对象到本地JSON文件
        batchWriteLocalObjects(javaObjects, localPaths, isOverwrite, new FileOperateCallback() {
            // The inner callbacks already run on the main thread; posting again adds one more
            // Handler step before the caller sees them. Write progress is halved, so 0.5 becomes
            // 0.25.
            @Override
            public void onProgress(String message, float progress) {
                // 写入阶段进度（0~50%）
                postMainThreadCallback(callback, cb -> cb.onProgress("【对象写入阶段】" + message, progress / 2));
            }
            @Override
            public void onSingleSuccess(String localPath, String ossPath) {
                // 单个写入成功 → 透传回调（ossPath无意义，传空）
                postMainThreadCallback(callback, cb -> cb.onSingleSuccess(localPath, ""));
            }
            @Override
            public void onSingleFailed(String localPath, String ossPath, String reason) {
                // 单个写入失败 → 透传回调（ossPath无意义，传空）
                postMainThreadCallback(callback, cb -> cb.onSingleFailed(localPath, "", reason));
            }

            @Override
            public void onFailed(String message) {
                postMainThreadCallback(callback, cb -> cb.onFailed("【对象处理阶段失败】" + message));
            }

            @Override
            public void onCompleted(int total, int success, int fail, List<String> successPaths, List<String> failPaths, List<String> failReasons) {
                // A single failed write stops the chain. The caller then gets onFailed with the
                // number of failures and never gets onCompleted; files that were written stay on
                // disk.
                if (fail > 0) {
                    // 写入有失败 → 终止后续上传，回调失败
                    postMainThreadCallback(callback, cb -> cb.onFailed("【对象写入阶段失败】共" + fail + "个文件，终止上传"));
                    return;
                }

                // 3. 第二步：批量上传本地JSON文件到OSS
                postMainThreadCallback(callback, cb -> cb.onProgress("【对象写入完成】开始上传OSS", 0.5f));
                // The upload starts from the main thread inside the write stage's onCompleted. The
                // client is checked again at this point, so releasing it after the first check
                // makes this stage fail through onFailed.
                batchUploadToOss(localPaths, ossFilePaths, bucketName, failBackupDirPath, new FileOperateCallback() {
                    // Upload progress is mapped into the upper half: 1/3 becomes 1/6 + 0.5 ≈
                    // 0.667, and 1.0 becomes 1.0.
                    @Override
                    public void onProgress(String message, float progress) {
                        // 上传阶段进度（50%~100%）
                        postMainThreadCallback(callback, cb -> cb.onProgress("【上传阶段】" + message, progress / 2 + 0.5f));
                    }
                    @Override
                    public void onSingleSuccess(String localPath, String ossPath) {
                        // 单个上传成功 → 透传回调（携带OSS路径）
                        postMainThreadCallback(callback, cb -> cb.onSingleSuccess(localPath, ossPath));
                    }
                    @Override
                    public void onSingleFailed(String localPath, String ossPath, String reason) {
                        // 单个上传失败 → 透传回调（携带OSS路径）
                        postMainThreadCallback(callback, cb -> cb.onSingleFailed(localPath, ossPath, reason));
                    }
                    @Override
                    public void onFailed(String message) {
                        postMainThreadCallback(callback, cb -> cb.onFailed("【对象上传阶段失败】" + message));
                    }
                    @Override
                    public void onCompleted(int total, int success, int fail, List<String> successPaths, List<String> failPaths, List<String> failReasons) {
                        // 批量上传最终回调 → 透传回调
                        postMainThreadCallback(callback, cb -> {
                            try {
                                cb.onCompleted(total, success, fail, successPaths, failPaths, failReasons);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        });
                    }
                });
            }
        });
    }

    //  对应批量方法
    // 1. 收集多个待存储的JSON字符串数组 → [同批量一步，严格对应]
    // 2. 收集多个对应的本地存储路径数组 → [同批量二步，严格对应]
    // 3. 收集多个对应的OSS远程存储路径数组 → [同批量三步，严格对应]
    // 4. 初始化OSS客户端（FileUploadManager.getInstance(context).initOSS(...)，若未初始化） → [初始化OSS客户端]
    // 5. 收集完整性校验（数组非空、索引1:1匹配、bucket非空、备份目录非空）
    //    1、同步写入任务校验：JSON数组非空、路径数组非空、JSON与本地路径一一对应
    //    2、批量上传校验（对应批量方法）：OSS路径数组非空、长度匹配、bucket非空、备份目录非空
    // 6. 调用字符串批量方法，并处理结果
    //    1. 同步调用：写入在子线程，上传是异步，无需额外开启子线程
    //    [字符串数组]
    public void writeLocalAndUploadOss(String[] jsonStrings,
                                          String[] localPaths,
                                          String[] ossFilePaths,
                                          String bucketName,
                                          String failBackupDirPath,
                                          boolean isOverwrite,
                                          FileOperateCallback callback) {
        // 1. 参数校验
        String paramCheck = checkWriteAndUploadParams(jsonStrings, localPaths, ossFilePaths, bucketName, failBackupDirPath);
        // Same two-stage chain as batchUploadObjects, but it starts from ready JSON strings, so no
        // serialization can fail.
        if (!isEmpty(paramCheck)) {
            postMainThreadCallback(callback, cb -> cb.onFailed(paramCheck));
            return;
        }
        // 2. 第一步：批量写本地json
        batchWriteLocalFiles(jsonStrings, localPaths, isOverwrite, new FileOperateCallback() {
            @Override
            public void onProgress(String message, float progress) {
                // Write progress fills 0 to 0.5 of the combined range.
                postMainThreadCallback(callback, cb -> cb.onProgress("【写入阶段】" + message,progress / 2));
            }

            @Override
            public void onSingleSuccess(String localPath, String ossPath) {
                postMainThreadCallback(callback, cb -> cb.onSingleSuccess(localPath, ""));
            }

            @Override
            public void onSingleFailed(String localPath, String ossPath, String reason) {
                postMainThreadCallback(callback, cb -> cb.onSingleFailed(localPath, "", reason));
            }

            @Override
            public void onFailed(String message) {
                postMainThreadCallback(callback, cb -> cb.onFailed("【写入阶段失败】" + message));
            }

            @Override
            public void onCompleted(int total, int success, int fail, List<String> successPaths, List<String> failPaths, List<String> failReasons) {
                // Any failed write ends the operation with onFailed instead of starting the
                // upload.
                if (fail > 0) {
                    // 写入有失败，放弃上传
                    postMainThreadCallback(callback,cb -> cb.onFailed("【写入阶段失败】共" + fail + "个文件，终止上传"));
                    return;
                }

                // 3. 第二步：批量上传本地json文件到oss
                postMainThreadCallback(callback,cb -> cb.onProgress("【写入完成】开始上传OSS", 0.5f));
                batchUploadToOss(localPaths, ossFilePaths, bucketName, failBackupDirPath, new FileOperateCallback() {
                    @Override
                    public void onProgress(String message, float progress) {
                        // Upload progress is shifted into 0.5 to 1.0; 0.5 + 1/2 = 1.0 when the
                        // last upload finishes.
                        postMainThreadCallback(callback, cb -> cb.onProgress("【上传阶段】" + message,0.5f + progress / 2));
                    }

                    @Override
                    public void onSingleSuccess(String localPath, String ossPath) {
                        postMainThreadCallback(callback, cb -> cb.onSingleSuccess(localPath, ossPath));
                    }

                    @Override
                    public void onSingleFailed(String localPath, String ossPath, String reason) {
                        postMainThreadCallback(callback, cb -> cb.onSingleFailed(localPath, ossPath, reason));
                    }

                    @Override
                    public void onFailed(String message) {
                        postMainThreadCallback(callback, cb -> cb.onFailed("【上传阶段失败】" + message));
                    }

                    @Override
                    public void onCompleted(int total, int success, int fail, List<String> successPaths, List<String> failPaths, List<String> failReasons) {
                        // 结束，回调批量上传总结果
                        postMainThreadCallback(callback, cb -> {
                            try {
                                cb.onCompleted(total, success, fail, successPaths, failPaths, failReasons);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        });
                    }
                });
            }
        });

    }

    // ------------------------------ 5. 清理方法 ------------------------------
    /**
     * 释放所有资源（包含：自定义文件操作线程池、OSSClient实例）
     */
    public void releaseAllResources() {
        // This is the only method that locks this object. mFileExecutor is final and never
        // recreated, and a shut-down ExecutorService rejects new tasks, so the write methods of
        // this singleton cannot run tasks after this call.
        synchronized (this) {
            // 释放OSSClient
            releaseOssClient();
            // 关闭自定义文件操作线程池
            if (mFileExecutor != null && !mFileExecutor.isShutdown()) {
                mFileExecutor.shutdown();
                Log.d(TAG, "自定义文件操作线程池已平缓关闭（无OSS shutdown方法）");
            }
        }
    }

    /**
     * Only drops the reference. Uploads then fail their parameter check until initOSS builds a new
     * client.
     */
    private void releaseOssClient() {
        if (mOssClient != null) {
            // OSSClient无需主动关闭连接，仅置空引用让GC回收
            mOssClient = null;
            Log.d(TAG, "OSSClient已置空（Android SDK 无shutdown方法，依赖GC释放）");
        }
    }
    // ------------------------------ 通用工具方法（核心封装） ------------------------------
    /**
     * 1. 复制本地文件到失败备份目录
     */
    private boolean copyFileToFailBackupDir(String sourcePath, String backupDirPath, String backupFileName) {
        // Returns false at the first step that fails: missing source, directory that cannot be
        // created, old backup that cannot be deleted, or an I/O error.
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            Log.e(TAG, "失败文件备份失败：源文件不存在 " + sourcePath);
            return false;
        }
        File backupDir = new File(backupDirPath);
        if (!backupDir.exists()) {
            if (!backupDir.mkdirs()) {
                Log.e(TAG, "失败文件备份失败：无法创建备份目录 " + backupDirPath);
                return false;
            }
        }
        // The backup uses only the file name, so two sources with the same name in different
        // directories end up at the same backup path, and the later copy replaces the earlier one.
        File backupFile = new File(backupDir, backupFileName);
        if (backupFile.exists()) {
            boolean isDeleteSuccess = backupFile.delete();
            if (!isDeleteSuccess) {
                Log.w(TAG, "失败文件备份警告：目标文件已存在，无法删除 " + backupFile.getAbsolutePath());
                return false;
            }
        }


        try (InputStream inputStream = new FileInputStream(sourceFile);
             OutputStream outputStream = new FileOutputStream(backupFile)) {
            // Copies in 4096-byte chunks. read returns -1 at end of file, which ends the loop;
            // try-with-resources closes both streams on every path.
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            Log.d(TAG, "失败文件备份成功：" + sourcePath + " → " + backupFile.getAbsolutePath());
            return true;
        } catch (IOException e) {
            Log.e(TAG, "失败文件备份失败：IO异常 " + sourcePath, e);
            return false;
        }
    }

    /**
     * Creates missing parent directories first. A bare file name has no parent, so that step is
     * skipped and the path is resolved against the process working directory.
     */
    private boolean writeSingleLocalFile(String localPath, String jsonStr, boolean isOverwrite) {
        File file = new File(localPath);
        // 创建父目录
        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                Log.e(TAG, "写入失败：无法创建父目录 " + parentDir.getAbsolutePath());
                return false;
            }
        }
        // 检查覆盖
        if (file.exists() && !isOverwrite) {
            Log.e(TAG, "写入失败：文件已存在且不允许覆盖 " + localPath);
            return false;
        }
        // 写入JSON内容（UTF-8编码）
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Written as UTF-8 in one call, so the file holds exactly the bytes of jsonStr.
            fos.write(jsonStr.getBytes(StandardCharsets.UTF_8));
            fos.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "写入失败：文件IO异常 " + localPath, e);
            return false;
        }
    }

    // ------------------------------ 统一参数校验 ------------------------------
    private String checkBatchWriteParams(String[] jsonStrings, String[] localPaths) {
        // Returns an empty string when the input is valid and otherwise the message for the first
        // rule that fails; callers test the result with isEmpty.
        if (jsonStrings == null || jsonStrings.length == 0) { return "JSON字符串数组不能为空"; }
        if (localPaths == null || localPaths.length == 0) { return "本地文件路径数组不能为空"; }
        if (jsonStrings.length != localPaths.length) { return "JSON数组与本地路径数组长度不一致"; }
        return "";
    }

    private String checkBatchObjectWriteParams(Object[] javaObjects, String[] localPaths) {
        // 1. 基础非空校验
        if (javaObjects == null || javaObjects.length == 0) { return "Java对象数组不能为空"; }
        if (localPaths == null || localPaths.length == 0) { return "本地文件路径数组不能为空"; }
        // 2. 长度一致性校验（核心：对象与路径一一对应）
        if (javaObjects.length != localPaths.length) { return "对象数组与本地路径数组长度不一致"; }
        // 3. 对象有效性校验（避免空对象序列化失败）
        for (Object obj : javaObjects) {
            // Rejects null elements before any work starts, so a null object fails the whole batch
            // and no file is written.
            if (obj == null) { return "对象数组中包含空对象，无法序列化"; }
        }
        return "";
    }

    /**
     * Besides checking the arguments, this requires an initialized client at the time of the call.
     */
    private String checkBatchUploadParams(String[] localPths, String[] ossPaths, String bucketName, String failBackupDirPath) {
        if (localPths == null || localPths.length == 0) { return "本地文件路径数组不能为空"; }
        if (ossPaths == null || ossPaths.length == 0) { return "OSS存储路径数组不能为空"; }
        if (localPths.length != ossPaths.length) { return "本地路径数组与OSS路径数组长度不一致"; }
        if (isEmpty(bucketName)) { return "OSS Bucket名称不能为空"; }
        if (isEmpty(failBackupDirPath)) { return "上传失败文件备份目录不能为空"; }
        if (mOssClient == null) { return "OSS客户端未初始化，请先调用initOSS()"; }
        return "";
    }

    // 2. 对象写入+上传的参数校验（前置（写入对象）+ 后置（上传OSS））
    private String checkBatchObjectUploadParams(
            Object[] javaObjects, String[] localPaths, String[] ossFilePaths,
            String bucketName, String failBackupDirPath) {

        // 步骤1：对象写入前置校验（复用对象写入的校验逻辑
        String objectWriteCheck = checkBatchObjectWriteParams(javaObjects, localPaths);
        // The object check has already made localPaths the same length as javaObjects, so the
        // length check below makes all three arrays equal in length.
        if (!isEmpty(objectWriteCheck)) { return objectWriteCheck; }

        // 步骤2：OSS上传后置校验（复用批量上传的校验逻辑
        if (ossFilePaths == null || ossFilePaths.length == 0) { return "OSS存储路径数组不能为空"; }
        if (javaObjects.length != ossFilePaths.length) { return "对象数组与OSS路径数组长度不一致"; }
        return checkBatchUploadParams(localPaths, ossFilePaths, bucketName, failBackupDirPath);
    }

    private String checkWriteAndUploadParams(
            String[] jsonStrings, String[] localPaths, String[] ossFilePaths,
                String bucketName, String failBackupDirPath) {
        // JSON/本地路径数组同批量写入校验，OSS路径数组与bucket同上传校验
        String jsonWriteCheck = checkBatchWriteParams(jsonStrings, localPaths);
        if (!isEmpty(jsonWriteCheck)) { return jsonWriteCheck; }
        if (ossFilePaths == null || ossFilePaths.length == 0) { return "OSS存储路径数组不能为空"; }
        // Same pattern as checkBatchObjectUploadParams: JSON strings, local paths and object keys
        // must all have the same length.
        if (jsonStrings.length != ossFilePaths.length) { return "JSON数组与OSS路径数组长度不一致"; }
        return checkBatchUploadParams(localPaths, ossFilePaths, bucketName, failBackupDirPath);
    }

    // ------------------------------ 通用辅助方法 ------------------------------
    private boolean isEmpty(String str) {
        // A whitespace-only string counts as empty; "  " gives true.
        return str == null || str.trim().isEmpty();
    }

    /**
     * A null callback silently drops the event. Otherwise the action runs later on the main
     * thread, never inside this call.
     */
    private <T> void postMainThreadCallback(T callback, CallbackAction<T> action) {
        if (callback == null) { return; }
        mMainHandler.post(() -> action.execute(callback));
    }

    /**
     * Lets postMainThreadCallback take a lambda that receives the callback object.
     */
    private interface CallbackAction<T> {
        void execute(T callback);
    }

    private float calculateProgress(int current, int total) {
        // A total of zero or less gives 0 instead of dividing by zero; 2 of 4 gives 0.5.
        return total <= 0 ? 0f : (float) current / total;
    }

    /**
     * Has no locking of its own. Upload callers hold the operateResult monitor, and each write
     * batch uses its own result object on a single thread.
     */
    private void updateOperateResult(OperateResult operateResult, boolean isSuccess, String pathInfo, String reason) {
        if (isSuccess) {
            operateResult.success++;
            operateResult.successPaths.add(pathInfo); // 成功：直接加路径信息即可
        } else {
            // Upload failures pass "local -> key" and only the part before the first " -> " is
            // kept; write failures pass a plain path, which comes back unchanged unless it
            // contains that separator.
            operateResult.fail++;
            // 失败时只加「本地文件路径」（拆分后取第一个）
            String localPath = pathInfo.split(" -> ")[0]; // 拆分「本地 -> OSS」，取本地路径
            operateResult.failPaths.add(localPath); // 仅存储失败的本地路径
            operateResult.failReasons.add(reason); // 失败原因单独存储，不复用路径字段
        }
    }

    private void checkUploadCompleted(int completedCount, int totalCount, OperateResult operateResult, FileOperateCallback callback) {
        // Counts come from separate locked increments, so exactly one caller sees the total, and
        // onCompleted is posted only once per batch.
        if (completedCount >= totalCount) {
            postMainThreadCallback(callback, cb -> {
                try {
                    cb.onCompleted(operateResult.total, operateResult.success, operateResult.fail,
                            operateResult.successPaths, operateResult.failPaths, operateResult.failReasons);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    /**
     * Joins the client and service parts with " | "; the service part adds the raw message and
     * error code. With neither exception, a fixed fallback text is returned.
     */
    private String buildUploadErrorMsg(ClientException clientE, ServiceException serviceE) {
        StringBuilder msg = new StringBuilder();
        if (clientE != null) { msg.append("客户端异常：").append(clientE.getMessage()); }
        if (serviceE != null) {
            msg.append(msg.length() > 0 ? " | " : "").append("服务端异常：").append(serviceE.getRawMessage())
               .append(" | ErrorCode：").append(serviceE.getErrorCode());
        }
        return msg.length() > 0 ? msg.toString() : "未知上传失败原因";
    }

    // ------------------------------ 内部统计类 ------------------------------
    private static class OperateResult {
        /**
         * Set once from the array length; it is not raised as items finish.
         */
        int total;
        int success;
        int fail;
        List<String> successPaths; // 成功的路径信息
        List<String> failPaths;    // 仅存储「失败的本地路径」
        /**
         * Grows in step with failPaths: each failure adds one path and one reason, so the same
         * index refers to the same item.
         */
        List<String> failReasons; // 失败原因单独存储（与failPaths一一对应）

        OperateResult(int total) {
            this.total = total;
            this.success = 0;
            this.fail = 0;
            this.successPaths = new ArrayList<>();
            this.failPaths = new ArrayList<>();  // 失败本地路径列表
            this.failReasons = new ArrayList<>(); // 失败原因列表
        }
    }
}
