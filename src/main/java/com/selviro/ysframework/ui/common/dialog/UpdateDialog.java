/*
 * Builds an app-update dialog that shows a version title and log, downloads a file with OkHttp off
 * the main thread, and then either installs it as an apk or, in DFU mode, closes itself and passes
 * the firmware file to the listener. The update button drives a small state machine over
 * mDownloading and mDownloadComplete. Every network callback comes back through post, so the views
 * and those flags change only in posted runnables and click handlers. While a download runs the
 * dialog cannot be closed, and a failure allows closing again unless the update is forced.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *    desc   : 升级对话框：shows the new version and its log, downloads the file and then installs
 *             the app, or in DFU mode hands the firmware file to the listener.
 */
public final class UpdateDialog {

    /**
     * Both callbacks run where clicks and posted runnables run: start is called before the request
     * is queued, and complete is called once the whole file has been written and its streams
     * closed.
     */
    public interface OnUpdateDownloadListener {

        /** 下载开始 */
        void onDownloadStart();

        /** 下载完成 */
        void onDownloadComplete(File file);
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mNameView;
        private final TextView mContentView;
        private final ProgressBar mProgressView;
        private final TextView mUpdateView;
        private final TextView mCloseView;

        /** Apk 文件 or firmware zip */
        private File mDownloadFile;
        /** 下载地址 */
        private String mDownloadUrl;
        /** 版本名 */
        private String mVersionName = "";
        /** 当前是否强制更新 */
        private boolean mForceUpdate;
        /** DFU mode: the file is firmware for the device, not an apk */
        private boolean mDfuMode;
        /** 当前是否下载中 */
        private boolean mDownloading;
        /** 当前是否下载完毕 */
        private boolean mDownloadComplete;

        /**
         * Optional; every call on it is guarded by a null check, so a dialog without a listener
         * still downloads and installs.
         */
        private OnUpdateDownloadListener mListener;

        /**
         * Only the update and close views are registered for clicks, so onClick below only ever
         * sees these two.
         */
        public Builder(Context context) {
            super(context);

            setContentView(R.layout.update_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);

            mNameView = findViewById(R.id.tv_update_name);
            mContentView = findViewById(R.id.tv_update_content);
            mProgressView = findViewById(R.id.pb_update_progress);
            mUpdateView = findViewById(R.id.tv_update_update);
            mCloseView = findViewById(R.id.tv_update_close);
            setOnClickListener(mUpdateView, mCloseView);
        }

        /**
         * 设置版本名
         */
        public Builder setVersionName(CharSequence name) {
            // A null name becomes an empty string. The title then ends in a space and the file
            // name in downloadFile becomes app_.apk; a name of 2.1.0 gives app_2.1.0.apk.
            mVersionName = name == null ? "" : name.toString();
            mNameView.setText(getString(R.string.update_title) + " " + mVersionName);
            return this;
        }

        /**
         * 设置更新日志
         */
        public Builder setUpdateLog(CharSequence text) {
            mContentView.setText(text);
            // Only null hides the log; an empty string keeps the view visible but blank.
            mContentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            return this;
        }

        /**
         * 设置强制更新: the dialog can then only be left through the update
         */
        public Builder setForceUpdate(boolean force) {
            mForceUpdate = force;
            // Forced mode hides the close view and blocks back and outside taps; onDownloadFail
            // reads mForceUpdate so a failure does not bring closing back.
            mCloseView.setVisibility(force ? View.GONE : View.VISIBLE);
            setCancelable(!force);
            return this;
        }

        /**
         * Read when a download starts, where it picks the file prefix and extension, and again in
         * onDownloadEnd; it must be set before the update button is tapped.
         */
        public Builder setDfuMode(boolean dfuMode) {
            mDfuMode = dfuMode;
            return this;
        }

        /**
         * 设置下载 url
         */
        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        public Builder setOnUpdateDownloadListener(OnUpdateDownloadListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The first tap on update starts a download, taps during a download are ignored, and after
         * completion a tap reinstalls the file or downloads it again if it is gone.
         */
        @SingleClick
        @Override
        public void onClick(View view) {
            if (view == mCloseView) {
                dismiss();
            } else if (view == mUpdateView) {
                if (mDownloadComplete) {
                    // 下载完毕：an apk is installed again on a second tap
                    if (mDownloadFile.isFile()) {
                        installApk();
                    } else {
                        // The completed file has vanished from the cache, so it is fetched again
                        // under the same name.
                        downloadFile();
                    }
                } else if (!mDownloading) {
                    downloadFile();
                }
            }
        }

        /**
         * 下载文件 over OkHttp, reporting the progress in the dialog
         */
        private void downloadFile() {
            // A missing URL ends with just a toast; no flag or view has changed yet, so the dialog
            // stays as it was.
            if (mDownloadUrl == null || mDownloadUrl.isEmpty()) {
                ToastUtils.show(R.string.update_download_fail);
                return;
            }
            // The dialog can not be closed while the file comes in.
            mCloseView.setVisibility(View.GONE);
            setCancelable(false);

            // getExternalCacheDir returns null when shared storage is unavailable, and the
            // internal cache is used then.
            File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
            // A file left by an earlier attempt with the same name is overwritten by the
            // FileOutputStream below.
            mDownloadFile = new File(dir, (mDfuMode ? "firmware_" : "app_") + mVersionName + (mDfuMode ? ".zip" : ".apk"));

            // Resets the flags, bar and button text, so a retry after a failure starts from zero.
            mDownloading = true;
            mDownloadComplete = false;
            mProgressView.setProgress(0);
            mProgressView.setVisibility(View.VISIBLE);
            mUpdateView.setText(getString(R.string.update_downloading, 0));
            if (mListener != null) {
                mListener.onDownloadStart();
            }

            // The Callback methods run on an OkHttp worker thread, which is why each of them posts
            // its UI work instead of touching views directly.
            new OkHttpClient().newCall(new Request.Builder().url(mDownloadUrl).build()).enqueue(new Callback() {

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    post(() -> onDownloadFail());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body counts as failure; the response is closed
                    // here because no body stream gets opened to release it.
                    if (!response.isSuccessful() || body == null) {
                        response.close();
                        post(() -> onDownloadFail());
                        return;
                    }
                    // contentLength is -1 when the server sends no length; then no progress is
                    // posted and the bar stays at 0 until onDownloadEnd sets 100.
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    // Try-with-resources closes both streams on success and on error, and closing
                    // the body stream also releases the response.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mDownloadFile)) {
                        byte[] buffer = new byte[8192];
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                            done += length;
                            if (total > 0) {
                                // The long math keeps done * 100 from overflowing. With total
                                // 2,000,000 and done 500,000 the result is 25, and it is posted
                                // only when the percent changes, so at most 101 posts.
                                int progress = (int) (done * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    post(() -> onDownloadProgress(progress));
                                }
                            }
                        }
                    } catch (IOException e) {
                        // The partial file is deleted in onDownloadFail, and the end step is
                        // skipped.
                        post(() -> onDownloadFail());
                        return;
                    }
                    // Posted only after both streams have closed, so the file is complete when it
                    // is reported and installed.
                    post(() -> onDownloadEnd());
                }
            });
        }

        /**
         * Runs on the main thread through post with the percent computed in the download loop.
         */
        private void onDownloadProgress(int progress) {
            mUpdateView.setText(getString(R.string.update_downloading, progress));
            mProgressView.setProgress(progress);
        }

        private void onDownloadFail() {
            mDownloading = false;
            // Removes the partial file; the button stays usable, and because neither flag is set
            // the next tap starts a fresh download.
            mDownloadFile.delete();
            mUpdateView.setText(R.string.update_download_fail);
            ToastUtils.show(R.string.update_download_fail);
            // A forced update keeps the close view hidden and the dialog non-cancelable even after
            // failing.
            if (!mForceUpdate) {
                mCloseView.setVisibility(View.VISIBLE);
                setCancelable(true);
            }
        }

        private void onDownloadEnd() {
            mDownloading = false;
            mDownloadComplete = true;
            mProgressView.setProgress(100);
            // The dialog is dismissed before the listener runs, so the listener starts its
            // firmware step with the dialog already gone.
            if (mDfuMode) {
                // The firmware goes to the device, so the dialog's work ends here.
                dismiss();
                if (mListener != null) {
                    mListener.onDownloadComplete(mDownloadFile);
                }
                return;
            }
            // The apk path keeps the dialog open with a completed label, so a later tap can
            // install again through onClick.
            mUpdateView.setText(R.string.update_download_complete);
            if (mListener != null) {
                mListener.onDownloadComplete(mDownloadFile);
            }
            // The listener runs first and installation follows at once.
            installApk();
        }

        /**
         * 安装 Apk
         */
        private void installApk() {
            AppUtils.installApp(mDownloadFile);
        }
    }
}
