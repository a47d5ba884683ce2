/*
 * Downloads a URL into a file asynchronously with the OkHttpClient shared from RetrofitSingleton,
 * and reports progress, completion and errors through OnDownloadListener. get() lazily creates one
 * instance and returns it afterwards. The response body is streamed to disk in 2048-byte chunks,
 * with onDownloading called after each chunk, then onDownloadSuccess, or onDownloadFailed on
 * error.
 */
package com.taltavel.checkutils;

import com.taltavel.net.RetrofitSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        // Reuses the shared client, so downloads use its configuration and connection pool.
        okHttpClient = RetrofitSingleton.okHttpClient;
    }

    /**
     * @param url          下载地址
     * @param destFileDir  下载保存放的路径
     * @param destFileName 保存文件的名称
     */
    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once. The listener methods run on OkHttp's worker thread, not on the
        // calling thread.
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File dir = new File(destFileDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, destFileName);
                try {
                    is = response.body().byteStream();
                    // A non-2xx status throws before the file is opened, so error bodies are not
                    // written. The body stream is still closed in finally.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Float math keeps a fraction before scaling; 1024 of 4096 bytes gives
                        // 0.25*100 = 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    // Flushing before onDownloadSuccess makes sure the written bytes have left the
                    // stream's buffer.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Any exception ends up here, including one thrown by a listener callback.
                    listener.onDownloadFailed(e);
                } finally {
                    // Each close has its own try, so a failure closing the input still lets the
                    // output close.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
