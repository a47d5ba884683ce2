/*
 * Writes text files to disk, reads JSON files back as checked strings or as Gson-mapped objects,
 * and uploads local files to Alibaba Cloud OSS. Ordinary failures are reported through result
 * objects or callbacks rather than thrown exceptions. The batch writer calls the single-file
 * writer once per task on the caller's thread, and the entity reader first calls the string reader
 * and then maps its text. OSS uploads need OSSConfig.init to have run first. The lazily built
 * client in sOssClient and the task list in sOssBatchUploadTasks are static state shared by single
 * uploads, batch uploads, cancel, wait and release, and the batch uploader merges many
 * asynchronous per-file callbacks into one final batch callback.
 */
package com.taltavel.common.other;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android 自定义文件读写 + JSON解析 + 阿里云OSS上传工具类
 * <p>
 * 【本地文件 + JSON】
 * 1. 单个/批量自定义文件写入（内容、路径、文件名完全自定义）
 * 2. JSON文件解析：转字符串、转Java实体类（GSON）
 * 3. 标准化返回结果，异常容错
 * <p>
 * 【阿里云OSS】
 * 1. 仅初始化时传入密钥配置，后续方法无需再传密钥
 * 2. 支持：单文件/批量上传、上传进度回调、返回OSS路径/成功失败数、取消上传
 */
public class FileJsonOSSUtils {

    /**
     * Upload size limit in bytes: 100 * 1024 * 1024 = 104,857,600, shown as 100.00MB in the
     * rejection message. The int product fits in an int before it is widened to long.
     */
    private static final long MAX_UPLOAD_FILE_SIZE = 100 * 1024 * 1024;
    private static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .setLenient()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    /**
     * Built on first use by getOssClient and reused by every later upload. releaseOssClient sets
     * it back to null, so the next upload builds a new client.
     */
    private static OSS sOssClient;
    /**
     * Every task returned by asyncPutObject is appended here, from both single and batch uploads.
     * Entries are not removed when they finish; only cancelOssUploadTask and releaseOssClient
     * empty the list, and cancel and wait act on whatever it holds at the time of the call.
     */
    private static final List<OSSAsyncTask> sOssBatchUploadTasks = new ArrayList<>();
    private static final String TAG = "FileJsonOSSUtils";


    /**
     * Falls back to a placeholder for null, so result objects and log lines always get a name.
     */
    private static String getFileName(File file) {
        return file == null ? "未知文件" : file.getName();
    }

    /**
     * Returns true when the file has no parent (a bare relative name), when the parent already
     * exists, or when mkdirs creates it together with any missing ancestors. It returns false only
     * for null or when mkdirs fails. Example: for /data/x/y/a.txt with only /data present, mkdirs
     * creates x and y.
     */
    private static boolean createParentDir(File file) {
        if (file == null) return false;
        File parentDir = file.getParentFile();
        return parentDir == null || parentDir.exists() || parentDir.mkdirs();
    }

    /**
     * Normalises a directory prefix so a file name can be appended directly. Null or blank becomes
     * an empty string, so the name is used alone, and a missing trailing slash is added. Example:
     * "logs" becomes "logs/", "logs/" stays as it is, and "  " becomes "". A non-blank value is
     * not trimmed.
     */
    private static String optimizeDirPath(String dirPath) {
        if (dirPath == null || dirPath.trim().isEmpty()) return "";
        return dirPath.endsWith("/") ? dirPath : dirPath + "/";
    }

    /**
     * Looks up the extension of the name in Android's MimeTypeMap and falls back to
     * application/octet-stream when there is no extension or the table does not know it. Example:
     * a name with no dot gets application/octet-stream.
     */
    private static String getMimeType(String fileName) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        return mimeTypeMap.getMimeTypeFromExtension(extension) != null
                ? mimeTypeMap.getMimeTypeFromExtension(extension)
                : "application/octet-stream";
    }

    /************************** 自定义文件读写 **************************/
    /**
     * 单个文件写入结果
     */
    public static class FileWriteResult {
        /**
         * 文件名称
         */
        private String fileName;
        /**
         * 文件写入是否成功
         */
        private boolean isSuccess;
        /**
         * 失败原因信息
         */
        private String errorMsg;
        /**
         * 文件保存路径
         */
        private String savePath;
        /**
         * 文件大小
         */
        private long fileSize;

        @NonNull
        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        @Nullable
        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        /**
         * Set only after a completed write; stays null on every failure path.
         */
        @Nullable
        public String getSavePath() {
            return savePath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        /**
         * Byte length read from disk after flushing, so a multi-byte UTF-8 character counts as
         * more than one; stays 0 on failure.
         */
        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }
    }

    /**
     * 单个自定义文件写入（自定义全路径）
     * 自动创建父目录、覆盖写入、UTF-8编码、容错处理
     *
     * @param fileContent    文件内容
     * @param targetFilePath 文件全路径（含文件名+后缀，示例：/xxx/xxx/app/test/a.txt）
     * @return FileWriteResult 标准化写入结果
     */
    @NonNull
    public static FileWriteResult writeSingleFile(@Nullable String fileContent,
                                                  @NonNull String targetFilePath) {
        // The name is set first so that every return path carries it. The content and directory
        // checks may then return early, and only a completed write fills savePath and fileSize.
        FileWriteResult result = new FileWriteResult();
        // A null path throws NullPointerException to the caller instead of producing a failed
        // result; every other problem is reported in the result.
        File targetFile = new File(Objects.requireNonNull(targetFilePath, "目标文件路径不能为空"));
        result.setFileName(getFileName(targetFile));

        // 前置非空校验
        if (fileContent == null || fileContent.trim().isEmpty()) {
            // Content that is null, empty or only whitespace is rejected before the file is
            // touched, so an existing file at the path stays unchanged. A whitespace-only file
            // can't be written through this method.
            result.setSuccess(false);
            result.setErrorMsg("文件内容不能为空");
            return result;
        }

        // 自动创建父目录
        if (!createParentDir(targetFile)) {
            result.setSuccess(false);
            result.setErrorMsg("无法创建文件所在父目录");
            return result;
        }

        // Declared outside try so that finally can close it. It stays null if opening the stream
        // throws, for example when the path names a directory.
        BufferedWriter writer = null;
        try {
            // FileOutputStream without an append flag truncates an existing file, so the file ends
            // up holding exactly fileContent, encoded as UTF-8 by the OutputStreamWriter.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetFile), StandardCharsets.UTF_8));
            writer.write(fileContent);
            // Flushing before length() is read matters: characters still held in the buffer would
            // make the recorded size too small. Example: "你好" is 6 bytes in UTF-8, so fileSize
            // becomes 6.
            writer.flush();

            // 写入成功，填充结果
            result.setSuccess(true);
            result.setSavePath(targetFile.getAbsolutePath());
            result.setFileSize(targetFile.length());
        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorMsg(e.getMessage() != null ? e.getMessage() : "未知文件写入异常");
            Log.e(TAG, String.format("写入自定义文件[%s]失败", getFileName(targetFile)), e);
        } finally {
            // 手动安全关闭写入流
            if (writer != null) {
                try {
                    // A close failure is only logged; the success flag set earlier is kept.
                    writer.close();
                } catch (Exception e) {
                    Log.e(TAG, "关闭文件写入流失败", e);
                }
            }
        }
        return result;
    }

    /**
     * 单个自定义文件写入（目录+文件名分离式）
     *
     * @param fileContent    文件内容
     * @param targetDirPath  目标目录（全绝对路径，无需传文件名）
     * @param customFileName 自定义文件名（必须含后缀，如：test.txt/test.json）
     * @return FileWriteResult 标准化写入结果
     */
    @NonNull
    public static FileWriteResult writeSingleFile(@Nullable String fileContent,
                                                  @NonNull String targetDirPath,
                                                  @NonNull String customFileName) {
        // A null or blank directory becomes empty, so the file name alone is passed on and
        // resolved against the process working directory. Example: ("/data/app/test", "a.txt")
        // gives "/data/app/test/a.txt".
        targetDirPath = optimizeDirPath(targetDirPath);
        // The file-name null check runs after the directory is normalised. A null name throws
        // NullPointerException, which writeBatchFile catches for each task.
        return writeSingleFile(fileContent, targetDirPath + Objects.requireNonNull(customFileName, "自定义文件名不能为空"));
    }

    /**
     * 批量写入任务模型
     * 封装单个文件的写入所需参数
     */
    public static class BatchFileWriteTask {
        /**
         * 文件内容
         */
        @Nullable
        private String fileContent;
        /**
         * 目标目录
         */
        @Nullable
        private String targetDirPath;
        /**
         * 自定义文件名 含后缀
         */
        @NonNull
        private String customFileName;

        /**
         * Values are stored without checks. A null directory is allowed and later becomes an empty
         * prefix; a null name only fails when the task is run.
         */
        public BatchFileWriteTask(@Nullable String fileContent, @Nullable String targetDirPath,
                                  @NonNull String customFileName) {
            this.fileContent = fileContent;
            this.targetDirPath = targetDirPath;
            this.customFileName = customFileName;
        }

        @Nullable
        public String getFileContent() {
            return fileContent;
        }

        @Nullable
        public String getTargetDirPath() {
            return targetDirPath;
        }

        @NonNull
        public String getCustomFileName() {
            return customFileName;
        }
    }

    /**
     * 批量任务完成回调
     * 所有任务完成后触发，一次性返回所有结果
     */
    public interface BatchCompletedCallback<T> {

        /**
         * 批量任务回调
         *
         * @param totalCount   总任务数
         * @param successCount 成功数量
         * @param failureCount 失败数量
         * @param results      结果
         */
        void onBatchCompleted(int totalCount, int successCount, int failureCount, List<T> results);
    }

    /**
     * 批量自定义文件写入
     * 同步遍历任务列表，逐个调用单个写入方法，单个任务异常不影响其他任务
     *
     * @param batchTaskList     批量写入任务列表
     * @param batchCallback     批量完成回调
     */
    public static void writeBatchFile(@NonNull List<BatchFileWriteTask> batchTaskList,
                                      @NonNull BatchCompletedCallback<FileWriteResult> batchCallback) {
        // Results are added in task order, one per task, so index i of the list describes task i.
        final List<FileWriteResult> fileResultList = new ArrayList<>();
        // The callback is checked before the task list, so a call with both null reports the
        // callback.
        batchCallback = Objects.requireNonNull(batchCallback, "批量完成回调不能为空");
        final List<BatchFileWriteTask> safeTaskList = Objects.requireNonNull(batchTaskList, "批量写入任务列表不能为空");
        final int totalCount = safeTaskList.size();

        // 空列表兜底，静默回调
        if (totalCount == 0) {
            // An empty list still produces exactly one callback, with zero counts and an empty
            // list, before returning.
            batchCallback.onBatchCompleted(0, 0, 0, fileResultList);
            return;
        }

        int successCount = 0;

        // 遍历任务，逐个调用单个写入方法
        for (BatchFileWriteTask task : safeTaskList) {
            FileWriteResult singleResult;
            // Runs on the caller's thread: each task finishes before the next starts, and the
            // batch callback below fires once after the loop, before this method returns.
            try {
                // 目录+自定义文件名写入（文件内容，目录, 自定义文件名）
                singleResult = writeSingleFile(
                        task.getFileContent(),
                        task.getTargetDirPath(),
                        task.getCustomFileName()
                );
            } catch (Exception e) {
                // 单个任务异常兜底，不影响其他文件写入
                singleResult = new FileWriteResult();
                // Exceptions thrown by writeSingleFile, such as one from a null file name, become
                // a failed result here so that later tasks still run.
                singleResult.setFileName(task.getCustomFileName());
                singleResult.setSuccess(false);
                singleResult.setErrorMsg("单条任务执行异常：" + e.getMessage());
                Log.e(TAG, String.format("批量写入文件[%s]异常", task.getCustomFileName()), e);
            }

            // 统计成功数
            if (singleResult.isSuccess()) {
                successCount++;
            }
            // 加入结果列表，顺序和任务列表一致
            fileResultList.add(singleResult);
        }

        // 失败数 = 总数 - 成功数
        int failureCount = totalCount - successCount;
        // Every task yields exactly one result, so failureCount covers both reported failures and
        // caught exceptions. Example: 3 tasks where the second has empty content give (3, 2, 1,
        // [ok, failed, ok]).
        batchCallback.onBatchCompleted(totalCount, successCount, failureCount, fileResultList);
    }

    /************************** 自定义JSON文件读取解析 **************************/
    /**
     * JSON读取+解析标准化结果（通用泛型）
     */
    public static class JsonReadResult<T> {
        /**
         * 文件名称
         */
        private String fileName;
        /**
         * 文件读取是否成功
         */
        private boolean isSuccess;
        /**
         * 失败原因信息
         */
        private String errorMsg;
        /**
         * JSON文件原始字符串内容
         */
        private String jsonContent;
        /**
         * JSON解析后的Java实体类（泛型，读取失败为null）
         */
        private T dataEntity;

        public JsonReadResult() {
        }

        @NonNull
        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        @Nullable
        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        @Nullable
        public String getJsonContent() {
            return jsonContent;
        }

        public void setJsonContent(String jsonContent) {
            this.jsonContent = jsonContent;
        }

        @Nullable
        public T getDataEntity() {
            // Null for readJsonFileToString results and whenever reading or mapping fails.
            return dataEntity;
        }

        public void setDataEntity(T dataEntity) {
            this.dataEntity = dataEntity;
        }
    }

    /**
     * 读取自定义JSON文件，转为字符串（通用基础方法）
     * UTF-8编码、文件校验、JSON格式校验、容错机制
     *
     * @param jsonFilePath JSON文件全路径（必须以.json结尾）
     * @return JsonReadResult 含原始JSON字符串，未解析成实体类
     */
    @NonNull
    public static JsonReadResult<Void> readJsonFileToString(@NonNull String jsonFilePath) {
        // The generic type is Void, so dataEntity is never set here; callers use jsonContent.
        JsonReadResult<Void> result = new JsonReadResult<>();
        // A null path throws NullPointerException; other problems are returned as failed results.
        File jsonFile = new File(Objects.requireNonNull(jsonFilePath, "JSON文件路径不能为空"));
        result.setFileName(getFileName(jsonFile));

        // 核心校验：文件存在 + 可读 + 文件后缀为json
        if (!jsonFile.exists() || !jsonFile.canRead()) {
            // Existence and readability are checked before the extension, so a missing file with a
            // wrong extension reports the missing-file message.
            result.setSuccess(false);
            result.setErrorMsg("JSON文件不存在或无法读取");
            return result;
        }
        // A case-sensitive suffix test on the path as given: config.json passes, while config.JSON
        // and config.json.bak are rejected.
        if (!jsonFilePath.endsWith(".json")) {
            result.setSuccess(false);
            result.setErrorMsg("目标文件不是JSON文件（需以.json结尾）");
            return result;
        }

        BufferedReader reader = null;
        StringBuilder jsonBuilder = new StringBuilder();
        try {
            // Reads as UTF-8 whatever the device's default charset is.
            reader = new BufferedReader(new FileReader(jsonFile, StandardCharsets.UTF_8));
            String line;
            // readLine drops line terminators, so the lines are joined with no separator and the
            // stored content has no line breaks.
            while ((line = reader.readLine()) != null) {
                jsonBuilder.append(line);
            }

            // Because the text is trimmed first, a file holding only spaces or blank lines counts
            // as empty rather than as invalid JSON.
            String jsonContent = jsonBuilder.toString().trim();
            if (jsonContent.isEmpty()) {
                result.setSuccess(false);
                result.setErrorMsg("JSON文件内容为空");
                // This early return still passes through finally, so the reader is closed.
                return result;
            }

            // 校验内容是否为合法的JSON对象
            new JSONObject(jsonContent);
            // Reaching this line means the JSONObject constructor accepted the text, which
            // requires a top-level object. {"a":1} passes, while a top-level array such as [1,2]
            // throws JSONException and is reported as illegal format. The parsed object is
            // discarded and only the trimmed text is kept.
            result.setSuccess(true);
            result.setJsonContent(jsonContent);
        } catch (JSONException e) {
            result.setSuccess(false);
            result.setErrorMsg("JSON格式非法，无法解析");
            Log.e(TAG, String.format("解析JSON文件[%s]失败", getFileName(jsonFile)), e);
        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorMsg(e.getMessage() != null ? e.getMessage() : "未知文件读取异常");
            Log.e(TAG, String.format("读取JSON文件[%s]失败", getFileName(jsonFile)), e);
        } finally {
            // 手动安全关闭读取流
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e(TAG, "关闭文件读取流失败", e);
                }
            }
        }
        return result;
    }

    /**
     * 读取自定义JSON文件，自动转为Java实体类（核心方法）
     * 文件校验、JSON格式校验、实体类容错转换
     * 注意：GSON仅处理带 @Expose 注解的字段
     *
     * @param jsonFilePath JSON文件全路径（必须以.json结尾，如：/xxx/test/config.json）
     * @param entityClass  目标Java实体类 .class（如：User.class）
     * @return JsonReadResult 标准化解析结果（含原始字符串 + 实体类）
     */
    @NonNull
    public static <T> JsonReadResult<T> readJsonFileToEntity(@NonNull String jsonFilePath,
                                                             @NonNull Class<T> entityClass) {
        // Reads through readJsonFileToString first, so the same existence, extension, emptiness
        // and top-level-object rules apply before Gson runs.
        JsonReadResult<T> result = new JsonReadResult<>();
        File jsonFile = new File(Objects.requireNonNull(jsonFilePath, "JSON文件路径不能为空"));
        // The name is set here as well, so a failed result from the string read still carries it.
        result.setFileName(getFileName(jsonFile));
        // 第一步：先读取文件为原始JSON字符串
        JsonReadResult<Void> readStringResult = readJsonFileToString(jsonFilePath);
        // The string reader's message is copied; jsonContent stays null on this path.
        if (!readStringResult.isSuccess()) {
            result.setSuccess(false);
            result.setErrorMsg(readStringResult.getErrorMsg());
            return result;
        }

        // 第二步：GSON转换为目标实体类
        try {
            // The entityClass null check sits inside try, so a null class becomes a failed result
            // with the conversion message rather than an exception to the caller. Any Gson error,
            // such as a type mismatch on an @Expose field, is reported the same way.
            T entity = GSON.fromJson(
                    readStringResult.getJsonContent(),
                    Objects.requireNonNull(entityClass, "目标实体类不能为空")
            );
            // On success both the raw text and the mapped entity are returned. For a class with no
            // @Expose fields, mapping still succeeds, but none of its fields are filled from the
            // JSON.
            result.setSuccess(true);
            result.setJsonContent(readStringResult.getJsonContent());
            result.setDataEntity(entity);
        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorMsg("JSON转换为Java实体失败（请确保实体类包含无参构造）");
            Log.e(TAG, String.format("转换JSON文件[%s]为实体失败", getFileName(jsonFile)), e);
        }
        return result;
    }

    /************************** 阿里云OSS上传工具 **************************/
    // ===================== OSS 基础配置 =====================
    public static class OSSConfig {
        private String endpoint;
        private String bucketName;
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        /**
         * Process-wide instance, set once by init and read by getOssClient and
         * asyncUploadFileToOSS.
         */
        private static OSSConfig sInstance;

        /**
         * Copies the builder's values; both init and build create instances this way.
         */
        private OSSConfig(@NonNull Builder builder) {
            this.endpoint = builder.endpoint;
            this.bucketName = builder.bucketName;
            this.accessKeyId = builder.accessKeyId;
            this.accessKeySecret = builder.accessKeySecret;
            this.securityToken = builder.securityToken;
        }

        /**
         * 初始化OSS配置（全局仅初始化一次，推荐在Application中调用）
         */
        public static void init(@NonNull Builder builder) {
            // Only the first call takes effect, and later calls with different values are ignored
            // without notice, so the endpoint, bucket and credentials can't be replaced through
            // this class. init takes the Builder itself. An OSSConfig returned by build() is a
            // separate object that is not stored here.
            if (sInstance == null) {
                sInstance = new OSSConfig(builder);
            }
        }

        /**
         * 获取全局OSS配置（初始化后才能调用）
         */
        @NonNull
        public static OSSConfig getInstance() {
            // Throws IllegalStateException until init has run. asyncUploadFileToOSS calls this
            // outside its try block, so the exception reaches the upload caller.
            if (sInstance == null) {
                throw new IllegalStateException("OSSConfig 未初始化，请先在 Application 中调用 OSSConfig.init(Builder)");
            }
            return sInstance;
        }

        /**
         * 配置建造器
         */
        public static class Builder {
            private String endpoint;
            private String bucketName;
            private String accessKeyId;
            private String accessKeySecret;
            private String securityToken;

            public Builder endpoint(@NonNull String endpoint) {
                this.endpoint = endpoint;
                return this;
            }

            public Builder bucketName(@NonNull String bucketName) {
                this.bucketName = bucketName;
                return this;
            }

            public Builder accessKeyId(@NonNull String accessKeyId) {
                this.accessKeyId = accessKeyId;
                return this;
            }

            public Builder accessKeySecret(@NonNull String accessKeySecret) {
                this.accessKeySecret = accessKeySecret;
                return this;
            }

            /**
             * Marked nullable in the signature, but build() below rejects a null token.
             */
            public Builder securityToken(@Nullable String securityToken) {
                this.securityToken = securityToken;
                return this;
            }

            /**
             * 构建配置对象
             *
             * @return 构建后的OSSConfig实例
             * @throws NullPointerException 任一配置项为空时
             */
            @NonNull
            public OSSConfig build() {
                // The values are checked in this order, and the first null throws
                // NullPointerException with its message. No emptiness or format check is done, so
                // empty strings pass.
                Objects.requireNonNull(endpoint, "OSS endpoint 不能为空（参考官方地域节点列表）");
                Objects.requireNonNull(bucketName, "OSS bucketName 不能为空（你的 Bucket 名称）");
                Objects.requireNonNull(accessKeyId, "OSS accessKeyId 不能为空（你的 AccessKey ID）");
                Objects.requireNonNull(accessKeySecret, "OSS accessKeySecret 不能为空（你的 AccessKey Secret）");
                Objects.requireNonNull(securityToken, "OSS securityToken 不能为空");
                return new OSSConfig(this);
            }
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }

    // ===================== 回调接口定义 =====================
    /**
     * 单个文件上传进度回调
     */
    public interface UploadProgressCallback {
        /**
         * 上传进度回调
         * 触发时机：文件上传过程中
         *
         * @param currentSize 已上传大小（字节）
         * @param totalSize   总大小（字节）
         */
        void onUploadProgress(long currentSize, long totalSize);
    }

    /**
     * 单个文件上传完成回调
     */
    public interface UploadCompletedCallback {
        /**
         * 上传成功回调
         * 触发时机：文件上传成功
         *
         * @param fileName  文件名
         * @param ossPath   OSS文件路径
         * @param etag      文件校验码（OSS返回）
         * @param requestId 请求ID（OSS返回）
         */
        void onUploadSuccess(@NonNull String fileName, @NonNull String ossPath, @NonNull String etag, @NonNull String requestId);

        /**
         * 上传失败回调
         * 触发时机：文件上传失败
         *
         * @param fileName  文件名
         * @param errorMsg  失败原因
         * @param errorCode 失败编码
         */
        void onUploadFailure(@NonNull String fileName, @NonNull String errorMsg, @NonNull String errorCode);
    }

    /**
     * 批量文件上传进度回调
     */
    public interface BatchUploadProgressCallback {

        /**
         * 单个文件上传进度回调
         *
         * @param taskIndex       当前文件上传任务索引（从0开始）
         * @param currentFileName 当前文件名
         * @param currentSize     当前文件已上传大小
         * @param currentTotalSize   当前文件总大小
         */
        void onSingleUploadProgress(int taskIndex, @NonNull String currentFileName,
                                    long currentSize, long currentTotalSize);

        /**
         * 批量文件总进度回调
         *
         * @param completedCount 已完成上传文件总数
         * @param totalCount     待上传文件总数
         * @param completedSize  已完成上传总大小
         * @param totalSize      待上传文件总大小
         */
        void onBatchUploadProgress(int completedCount, int totalCount,
                                   long completedSize, long totalSize);
    }

    // ===================== OSS 实体类 =====================
    /**
     * 单个文件OSS上传结果
     */
    public static class OSSUploadResult {
        private String fileName;
        /**
         * The object key, made from the directory prefix and the custom file name. The batch
         * uploader sets it before the upload starts, so failed results carry it too.
         */
        private String ossFilePath;
        private String errorMsg;
        private String errorCode;
        /**
         * Filled only by a successful upload in the batch uploader.
         */
        private String etag;
        private String requestId;
        /**
         * Size of the local file in bytes, read before the upload; stays 0 if the file was
         * missing.
         */
        private long fileSize;
        private boolean isSuccess;

        @NonNull
        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        @NonNull
        public String getOssFilePath() {
            return ossFilePath;
        }

        public void setOssFilePath(String ossFilePath) {
            this.ossFilePath = ossFilePath;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        @Nullable
        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        @Nullable
        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        @Nullable
        public String getEtag() {
            return etag;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }
    }

    /**
     * 批量OSS上传任务模型
     * 封装单个文件的上传所需参数
     */
    public static class BatchOSSUploadTask {
        /**
         * 本地文件路径
         */
        private String localFilePath;
        /**
         * OSS 上传目录路径
         */
        private String ossDirPath;
        /**
         * OSS 自定义文件名
         */
        private String ossCustomFileName;

        /**
         * Values are stored without checks. A null or blank directory makes the file name alone
         * the object key.
         */
        public BatchOSSUploadTask(@NonNull String localFilePath,
                                  @NonNull String ossDirPath,
                                  @NonNull String ossCustomFileName) {
            this.localFilePath = localFilePath;
            this.ossDirPath = ossDirPath;
            this.ossCustomFileName = ossCustomFileName;
        }

        @NonNull
        public String getLocalFilePath() {
            return localFilePath;
        }

        public String getOssDirPath() {
            return ossDirPath;
        }

        public String getOssCustomFileName() {
            return ossCustomFileName;
        }
    }

    // ===================== OSS 核心功能实现 =====================
    /**
     * 获取OSS客户端（全局单例，无需重复创建）
     *
     * @param context 上下文（推荐 Application Context）
     * @return 阿里云OSS客户端实例
     * @throws NullPointerException 当context为空时（由Objects.requireNonNull抛出）
     */
    @NonNull
    private static OSS getOssClient(Context context) {
        // Built only on the first call; later calls return the cached client and ignore the
        // context, so a null context only throws when no client exists yet. The endpoint and
        // credentials are read from OSSConfig at this moment.
        if (sOssClient == null) {
            OSSConfig ossConfig = OSSConfig.getInstance();
            // The application context is what reaches OSSClient, so an Activity passed in is not
            // handed to the long-lived client.
            Context safeContext = Objects.requireNonNull(context, "Context 不能为空（推荐使用 Application Context）");
            // Wraps the configured key id, secret and security token as STS credentials for every
            // request made by this client.
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                    ossConfig.getAccessKeyId(),
                    ossConfig.getAccessKeySecret(),
                    ossConfig.getSecurityToken()
            );
            ClientConfiguration config = new ClientConfiguration();
            config.setConnectionTimeout(15 * 1000); // 连接超时：15 秒
            config.setSocketTimeout(15 * 1000);     // socket 传输超时：15 秒
            // The SDK retries a failed request up to two more times, and each attempt is bounded
            // by the 15-second connection and socket timeouts set above.
            config.setMaxErrorRetry(2);
            sOssClient = new OSSClient(safeContext.getApplicationContext(), ossConfig.getEndpoint(),
                    credentialProvider, config);
        }
        return sOssClient;
    }

    /**
     * 单个文件上传到OSS（自定义文件名 + 进度回调 + 成功失败回调）
     * 上传任务会缓存到任务列表，可通过 cancelOssUploadTask() 取消
     * 全程使用初始化的全局配置，无需传AccessKey
     *
     * @param context            上下文（Application Context）
     * @param localFilePath      本地文件路径
     * @param ossDirPath         OSS存储目录路径
     * @param ossCustomFileName  OSS自定义文件名（必须含后缀，如：test.jpg/test.txt）
     * @param progressCallback   上传进度回调
     * @param completedCallback  上传完成回调（含成功/失败，成功回传OSS路径+etag）
     */
    public static void asyncUploadFileToOSS(Context context,
                                            @NonNull String localFilePath,
                                            @NonNull String ossDirPath, // 任意OSS路径
                                            @NonNull String ossCustomFileName, // 任意文件名
                                            @Nullable UploadProgressCallback progressCallback, // 可为空
                                            @NonNull UploadCompletedCallback completedCallback) { // 不允许为空
        // ========== 前置非空 & 文件校验 ==========
        File localFile = new File(Objects.requireNonNull(localFilePath, "本地文件路径不能为空"));
        // These checks run on the caller's thread before anything is queued. Null arguments and
        // the OSSConfig lookup below throw to the caller, while file problems and later errors are
        // reported through completedCallback.
        Objects.requireNonNull(ossCustomFileName, "OSS 自定义文件名不能为空");
        Objects.requireNonNull(completedCallback, "上传完成回调不能为空");

        // 规范目录路径（补全结尾的 /）
        ossDirPath = optimizeDirPath(ossDirPath);
        // Throws IllegalStateException if OSSConfig.init has not run; this call is outside the try
        // block.
        OSSConfig ossConfig = OSSConfig.getInstance();
        // The local checks call onUploadFailure on the caller's thread before this method returns,
        // with code LOCAL_FILE_ERROR or FILE_TOO_LARGE; no task is queued for them.
        if (!localFile.exists() || !localFile.canRead()) {
            completedCallback.onUploadFailure(ossCustomFileName, "本地文件不存在或无法读取", "LOCAL_FILE_ERROR");
            return;
        }
        // 拦截大文件
        if (localFile.length() > MAX_UPLOAD_FILE_SIZE) {
            // Example: a 157,286,400-byte file gives 150.00MB as the current size and 100.00MB as
            // the maximum. A file of exactly 104,857,600 bytes is still accepted, because the test
            // is strictly greater than.
            String limitMsg = String.format("文件过大，超出最大上传限制（当前：%.2fMB，最大：%.2fMB）",
                    localFile.length() / 1024.0 / 1024.0,
                    MAX_UPLOAD_FILE_SIZE / 1024.0 / 1024.0);
            completedCallback.onUploadFailure(ossCustomFileName, limitMsg, "FILE_TOO_LARGE");
            return;
        }

        // Errors while building the client or the request, including a null context when no client
        // exists yet, land in the catch below as INIT_ERROR.
        try {
            OSS ossClient = getOssClient(context);
            // The key is the normalised directory plus the custom name: ("images", "a.jpg") gives
            // images/a.jpg, and a null or blank directory gives a.jpg.
            String ossFilePath = ossDirPath + ossCustomFileName;
            // 普通上传，无分片处理
            PutObjectRequest putObjectRequest = new PutObjectRequest(ossConfig.getBucketName(), ossFilePath, localFilePath);

            // 按文件名设置MIME类型
            ObjectMetadata metadata = new ObjectMetadata();
            // The content type comes from the OSS file name, not the local file, so a local
            // photo.tmp uploaded as photo.jpg gets the type the table gives for jpg.
            metadata.setContentType(getMimeType(ossCustomFileName));
            // Stored with the object, so clients that honour Cache-Control may cache downloads for
            // up to 3600 seconds.
            metadata.setCacheControl("max-age=3600");
            putObjectRequest.setMetadata(metadata);

            // 进度回调
            if (progressCallback != null) {
                // Registered only when a listener was given, so a null progressCallback means no
                // progress events. The anonymous class captures progressCallback, which is never
                // reassigned in this method.
                putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                        // Passes the SDK's figures straight through: bytes sent so far and the
                        // total for this request.
                        progressCallback.onUploadProgress(currentSize, totalSize);
                    }
                });
            }

            // asyncPutObject returns at once. onSuccess or onFailure below runs later, on a thread
            // chosen by the SDK, which need not be the caller's.
            OSSAsyncTask<PutObjectResult> task = ossClient.asyncPutObject(putObjectRequest,
                    new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            Log.d("PutObject", "UploadSuccess");
                            // The name and key passed back are the values computed before the
                            // upload, not values read from the response; only etag and request id
                            // come from the PutObjectResult.
                            completedCallback.onUploadSuccess(ossCustomFileName,
                                    ossFilePath,
                                    result.getETag(),
                                    result.getRequestId());
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            StringBuilder errorSb = new StringBuilder();
                            // Both exceptions may be present. Their texts are joined with " | ",
                            // and the service error code replaces CLIENT_EXCEPTION because it is
                            // assigned later. If neither is set, the message is empty and the code
                            // stays UNKNOWN_ERROR.
                            String errorCode = "UNKNOWN_ERROR";
                            if (clientException != null) {
                                errorSb.append("本地异常：").append(clientException.getMessage());
                                // 本地异常如网络异常等
                                clientException.printStackTrace();
                                errorCode = "CLIENT_EXCEPTION";
                            }
                            if (serviceException != null) {
                                errorSb.append(errorSb.length() > 0 ? " | " : "")
                                        .append("服务异常：").append(serviceException.getRawMessage());
                                // 服务异常
                                Log.e("ErrorCode", String.valueOf(serviceException.getErrorCode()));
                                Log.e("RequestId", String.valueOf(serviceException.getRequestId()));
                                // A service exception without its own code falls back to
                                // SERVICE_EXCEPTION.
                                errorCode = serviceException.getErrorCode() != null ? serviceException.getErrorCode() : "SERVICE_EXCEPTION";
                            }
                            completedCallback.onUploadFailure(ossCustomFileName, errorSb.toString(), errorCode);
                        }
                    });

            // 单独上传与批量上传的任务都加入任务列表，供取消/等待使用
            sOssBatchUploadTasks.add(task);

        } catch (Exception e) {
            // Reached when setup throws before a task exists, so nothing is added to the task list
            // and the failure is reported once with code INIT_ERROR.
            completedCallback.onUploadFailure(ossCustomFileName,
                    "上传初始化失败：" + e.getMessage(), "INIT_ERROR");
            Log.e(TAG, String.format("异步上传文件[%s]初始化失败", ossCustomFileName), e);
        }
    }

    /**
     * 批量文件上传OSS：底层逐个调用异步单文件上传，支持进度回调、异常捕获
     *
     * @param context               上下文
     * @param batchOSSUploadTasks   批量OSS上传任务列表
     * @param batchProgressCallback 批量上传进度回调，支持单个文件进度和整体上传进度
     * @param batchCompletedCallback   批量OSS文件上传完成回调
     */
    public static void asyncUploadBatchFileToOSS(Context context,
                                                 @NonNull List<BatchOSSUploadTask> batchOSSUploadTasks,
                                                 @Nullable BatchUploadProgressCallback batchProgressCallback,
                                                 @NonNull BatchCompletedCallback<OSSUploadResult> batchCompletedCallback) {
        // ========== 模块1：前置空值校验 + 空列表快速返回 ==========
        Objects.requireNonNull(batchCompletedCallback, "批量完成回调不能为空");
        // The completion callback is checked first; a null list then throws NullPointerException.
        List<BatchOSSUploadTask> taskList = Objects.requireNonNull(batchOSSUploadTasks, "批量上传任务列表不能为空");
        int totalCount = taskList.size();
        // An empty list reports (0, 0, 0, empty list) at once, and no upload is started.
        if (totalCount == 0) {
            // 空列表直接静默回调
            batchCompletedCallback.onBatchCompleted(0, 0, 0, new ArrayList<OSSUploadResult>());
            return;
        }

        // ========== 模块2：全局结果容器 保证结果顺序与上传任务顺序一致 ==========
        final List<OSSUploadResult> resultList = new ArrayList<>(totalCount);
        // The counters are atomic because per-file callbacks may arrive on SDK threads.
        // completedCount decides which callback sends the batch result.
        final AtomicInteger successCount = new AtomicInteger(0); // 原子变量，回调在多个线程中计数
        final AtomicInteger completedCount = new AtomicInteger(0);
        // A one-element array, so that the lambdas and anonymous classes below can update the
        // running byte total. It grows only on success, so bytes of failed files are never added.
        // The overall total below sums the sizes of local files that exist and counts missing ones
        // as 0. Example: files of 10, 20 and 30 bytes give 60.
        long[] completedSizes = {0L}; // 已上传大小
        // 单个上传文件大小之和
        final long totalTotalSize = taskList.stream()
                .map(task -> new File(task.getLocalFilePath()))
                .mapToLong(f -> f.exists() ? f.length() : 0)
                .sum();

        // ========== 模块3：为每个上传任务预先占位，保证结果列表与任务列表顺序一致 ==========
        for (int i = 0; i < totalCount; i++) {
            // Slots are filled before any upload starts. Each callback writes into the slot for
            // its own index, so the list order matches the task order however the uploads finish.
            resultList.add(new OSSUploadResult());
        }

        // ========== 模块4：逐个文件异步上传 ==========
        for (int i = 0; i < totalCount; i++) {
            final int index = i; // final索引供回调使用
            final BatchOSSUploadTask task = taskList.get(index);
            // Each callback captures this slot object and fills it in place; the batch callback
            // receives these same objects.
            final OSSUploadResult singleResult = resultList.get(index);

            String localFilePath = task.getLocalFilePath();
            String ossCustomFileName = task.getOssCustomFileName();
            // 初始化文件基础信息
            singleResult.setFileName(ossCustomFileName);
            // The key is recorded up front with the same normalisation that asyncUploadFileToOSS
            // applies, so a failed result still shows where the file would have gone.
            singleResult.setOssFilePath(optimizeDirPath(task.getOssDirPath()) + ossCustomFileName);
            File file = new File(localFilePath);
            // A missing file keeps fileSize 0; the single upload then reports it as
            // LOCAL_FILE_ERROR.
            if (file.exists()) {
                singleResult.setFileSize(file.length());
            }

            // The raw directory is passed on. asyncUploadFileToOSS normalises it again, which
            // gives the same key as the one recorded above.
            String ossDirPath = task.getOssDirPath();
            // 单个文件进度回调（同步更新总进度）
            UploadProgressCallback singleProgressCallback = null;
            if (batchProgressCallback != null) {
                // The second argument is the SDK's total for this file. The overall figure adds
                // this file's current bytes to the bytes of files that have already succeeded.
                // Example: with files of 10, 20 and 30 bytes and the 10-byte one done, 5 bytes
                // into the 20-byte file reports (1, 3, 15, 60).
                singleProgressCallback = (currentSize, fileSize) -> {
                    // 回调当前单文件进度
                    batchProgressCallback.onSingleUploadProgress(index, ossCustomFileName, currentSize, fileSize);
                    // 回调批量总进度
                    batchProgressCallback.onBatchUploadProgress(
                            completedCount.get(),
                            totalCount,
                            completedSizes[0] + currentSize, // 已完成大小+当前文件进度
                            totalTotalSize
                    );
                };
            }

            // 单个文件上传完成回调：全部完成后触发批量回调
            UploadCompletedCallback singleCompletedCallback = new UploadCompletedCallback() {
                @Override
                public void onUploadSuccess(@NonNull String fileName,
                                            @NonNull String ossFilePath,
                                            @NonNull String etag, @NonNull String requestId) {
                    // 赋值单个结果
                    singleResult.setSuccess(true);
                    // The fileName and ossFilePath arguments are not used, because this slot
                    // already holds them.
                    singleResult.setEtag(etag);
                    singleResult.setRequestId(requestId);
                    // 成功数+1
                    successCount.incrementAndGet();
                    // 累加已完成的文件大小
                    completedSizes[0] += singleResult.getFileSize();
                    // 已完成数+1
                    int currentCompleted = completedCount.incrementAndGet();

                    // The success count and byte total are updated before completedCount, so the
                    // batch progress sent here already includes this file. Example: after the
                    // 10-byte file succeeds, the event is (1, 3, 10, 60).
                    if (batchProgressCallback != null) {
                        batchProgressCallback.onBatchUploadProgress(
                                currentCompleted,
                                totalCount,
                                completedSizes[0],
                                totalTotalSize);
                    }

                    // 仅最后一个完成时触发批量回调
                    if (currentCompleted == totalCount) {
                        // Only the callback whose increment reaches totalCount sends the batch
                        // result, so it is sent once, and failures are counted as totalCount minus
                        // successes. Example: 3 tasks with one failure end with (3, 2, 1,
                        // results).
                        batchCompletedCallback.onBatchCompleted(totalCount, successCount.get(),
                                totalCount - successCount.get(), resultList);
                    }
                }

                @Override
                public void onUploadFailure(@NonNull String fileName,
                                            @NonNull String errorMsg,
                                            @NonNull String errorCode) {
                    // A failure records its message and code but adds no bytes, so the failed
                    // file's size is left out of every completed size reported from now on.
                    singleResult.setSuccess(false);
                    singleResult.setErrorMsg(errorMsg);
                    singleResult.setErrorCode(errorCode);
                    // 已完成数+1
                    int currentCompleted = completedCount.incrementAndGet();

                    if (batchProgressCallback != null) {
                        batchProgressCallback.onBatchUploadProgress(
                                currentCompleted,
                                totalCount,
                                completedSizes[0],
                                totalTotalSize);
                    }

                    // 仅最后一个完成时触发批量回调
                    if (currentCompleted == totalCount) {
                        // When the failure came from a local check in asyncUploadFileToOSS, this
                        // runs on the caller's thread during the loop. If every task fails that
                        // way, the batch result is sent before asyncUploadBatchFileToOSS returns.
                        batchCompletedCallback.onBatchCompleted(totalCount, successCount.get(),
                                totalCount - successCount.get(), resultList);
                    }
                }
            };

            // 复用单文件上传方法，异常在单文件方法中统一处理
            asyncUploadFileToOSS(context, localFilePath, ossDirPath, ossCustomFileName,
                    singleProgressCallback, singleCompletedCallback);
        }
    }


    /**
     * 取消OSS上传任务
     * 用于Fragment/Service等生命周期结束时
     */
    public static void cancelOssUploadTask() {
        // Cancels only the tasks still running and then empties the list, so a later
        // waitOssUploadTaskFinished has nothing to wait for; the client itself is kept.
        if (!sOssBatchUploadTasks.isEmpty()) {
            for (OSSAsyncTask task : sOssBatchUploadTasks) {
                // Finished tasks are skipped here and dropped by the clear below along with the
                // rest.
                if (task != null && !task.isCompleted()) {
                    // 取消正在进行的上传任务
                    task.cancel();
                }
            }
            sOssBatchUploadTasks.clear();
        }
        // Logged whether or not any task existed.
        Log.d(TAG, "OSS 上传任务已取消");
    }

    /**
     * 等待OSS上传任务完成，适用于需要在任务完成后执行某些操作的场景
     * 用法：FileJsonOSSUtils.waitOssUploadTaskFinished();
     * 会阻塞当前线程，不要在主线程调用
     */
    public static void waitOssUploadTaskFinished() {
        // Waits for each tracked task in list order, one after another, so the call returns only
        // once all of them have finished. The list is not cleared, so finished tasks stay tracked
        // until cancel or release.
        if (!sOssBatchUploadTasks.isEmpty()) {
            for (OSSAsyncTask task : sOssBatchUploadTasks) {
                if (task != null) {
                    // 阻塞当前线程，直到上传任务完成
                    task.waitUntilFinished();
                }
            }
        }
        // Logged even when the list was empty.
        Log.d(TAG, "OSS 上传任务已完成");
    }

    /**
     * 释放OSS客户端资源
     */
    public static void releaseOssClient() {
        // Only drops the client reference and the tracked tasks. Running uploads are not cancelled
        // here, and after the clear they can't be reached through cancelOssUploadTask or
        // waitOssUploadTaskFinished. The next upload builds a new client from OSSConfig, which
        // holds the same values because init accepts only its first call.
        if (sOssClient != null) {
            try {
                Log.d(TAG, "OSS 客户端资源释放成功");
            } catch (Exception e) {
                Log.e(TAG, "释放 OSS 客户端资源失败", e);
            } finally {
                // 置空引用，释放OSS客户端
                sOssClient = null;
                sOssBatchUploadTasks.clear();
            }
        }
    }
}
