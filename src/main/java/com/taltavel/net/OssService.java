/*
 * Uploads files and strings as objects to one fixed OSS bucket through a process-wide singleton.
 * initOSSToken fetches temporary STS credentials and, on success, doInit builds the client in
 * mOss. Both upload methods call mOss directly, so a successful initOSSToken must come before any
 * upload. Uploads run asynchronously, and each reports its result through the OSSCallback passed
 * in.
 */
package com.taltavel.net;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elnovo.jjs.elnovo.Application;
import com.taltavel.net.MineApiProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;

import rx.Observer;

public class OssService {

    private static final String ENDPOINT = "oss-cn-beijing.aliyuncs.com";
    private static final String BUCKET = "rentmall";

    /**
     * Stays null until the first successful initOSSToken and is replaced by a new client on each
     * later refresh.
     */
    public OSS mOss;

    /**
     * The nested Holder class is initialized on the first call, which creates the single instance
     * at that point.
     */
    public static OssService getInstance() {
        return OssService.Holder.INSTANCE;
    }

    /**
     * Fetches temporary STS credentials and rebuilds the client from them. When the request
     * errors, the callback's onFail is called.
     */
    public void initOSSToken(OSSCallback uploadCallback) {
        // On success the client is rebuilt before onSuccess is called, so the callback can upload
        // at once.
        MineApiProvider.getInstance().refreshStsInfo(new Observer<StsModelResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                uploadCallback.onFail("更新OSS失败");
            }

            @Override
            public void onNext(StsModelResponse stsModelResponse) {

                if (stsModelResponse.isSuccess()) {
                    doInit(stsModelResponse.data);
                    uploadCallback.onSuccess();
                } else {
                    uploadCallback.onFail("更新OSS失败");
                    // The toast appears only when the server response reports failure, not when
                    // the request itself errors through onError.
                    Toast.makeText(Application.getInstance(), "更新OSS失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doInit(StsModel stsModel) {
        // The client authenticates with the key id, secret and security token from the STS
        // response.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(stsModel.accessKeyId, stsModel.accessKeySecret, stsModel.securityToken);
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(30 * 1000); // 连接超时
        clientConfiguration.setSocketTimeout(15 * 1000); // socket超时
        clientConfiguration.setMaxConcurrentRequest(5); // 最大并发请求数
        clientConfiguration.setMaxErrorRetry(2); // 失败后最大重试次数
        // Timeouts are in milliseconds, 30 s to connect and 15 s on the socket, with at most 5
        // concurrent requests and 2 retries.
        mOss = new OSSClient(Application.getInstance(), AppConfig.endpoint(ENDPOINT), credentialProvider, clientConfiguration);
        OSSLog.enableLog();
    }

    public void uploadFile(String objectKey, String localPath, OSSCallback uploadCallback) {
        // The start time feeds the elapsed-time log written in onSuccess.
        long upload_start = System.currentTimeMillis();

        // Both early returns only log, so uploadCallback gets no result for an empty key or a
        // missing local file.
        if (objectKey.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return;
        }

        File file = new File(localPath);
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", localPath);
            return;
        }

        PutObjectRequest put = new PutObjectRequest(BUCKET, objectKey, localPath);
        put.setProgressCallback((request, currentSize, totalSize) -> Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize) );

        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The elapsed time is logged in seconds: for example, 2500 ms becomes 2.5.
                OSSLog.logDebug("upload cost: " + (System.currentTimeMillis() - upload_start) / 1000f);

                uploadCallback.onSuccess();
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String errorMessage = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    errorMessage = clientException.toString();
                }
                // When both exceptions are present, the service message replaces the client
                // message because it is assigned second. When neither is present, onFail receives
                // an empty string.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                    errorMessage = serviceException.toString();
                }

                uploadCallback.onFail(errorMessage);
            }
        });
    }


    /**
     * Uploads text (UTF-8) as the object under objectKey; the callback reports as uploadFile's does.
     */
    public void uploadStrToFile(String objectKey, String content, OSSCallback uploadCallback) {
        // The string is encoded as UTF-8 and uploaded from memory, with no empty-key check.
        PutObjectRequest put = new PutObjectRequest(BUCKET, objectKey, content.getBytes(StandardCharsets.UTF_8));
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                uploadCallback.onSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Same precedence as uploadFile: the service exception first, then the client
                // exception, else an empty string.
                uploadCallback.onFail(serviceException != null ? serviceException.toString()
                        : clientException != null ? clientException.toString() : "");
            }
        });
    }

    /**
     * The address an uploaded object is read back from.
     */
    public static String fileUrl(String objectKey) {
        // Joins the scheme, bucket and endpoint host with a dot, and appends the key as is after a
        // slash.
        return "https://" + BUCKET + "." + ENDPOINT + "/" + objectKey;
    }

    public interface OSSCallback {
        void onSuccess();
        void onFail(String msg);
    }

    private static class Holder {
        public static OssService INSTANCE = new OssService();
    }
}
