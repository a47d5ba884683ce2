/*
 * Downloads an APK through the system DownloadManager into the app's external downloads folder,
 * listens for the completion broadcast, and then asks for the install-packages permission before
 * opening the package installer on the file. downloadAPK must run first, because it sets
 * downloadId, pathstr and downloadManager, which checkStatus, installApkAuth and stopDownload all
 * read. The download ID is also stored through UserInfoSpUtils, so an entry left in the system
 * queue by an earlier attempt can be removed before a new one is enqueued. That stored ID is reset
 * to -1 once the download succeeds or fails. Each status found is passed to the
 * DownloadManagerStatusListenner given to the constructor.
 */
package com.elnovo.jjs.elnovo.update.apkupdata;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.elnovo.jjs.elnovo.utils.UserInfoSpUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 用于下载apk的工具类
 */

public class ApkDownloadUtils {


    private DownloadManager downloadManager;
    private Context mContext;
    /**
     * ID of the current DownloadManager entry, where -1 means there is none; it is loaded from
     * storage on each downloadAPK call and replaced by the ID of the new request.
     */
    private long downloadId;
    private String name;
    private String murl;
    /**
     * Holds the last DownloadManager status that checkStatus read from the query cursor.
     */
    private int stutas= 0;
    private DownloadManagerStatusListenner mlistenner;
    /**
     * Absolute path of the file the latest request writes to; installApkAuth opens this path, so
     * it only holds a value after downloadAPK has run.
     */
    private String pathstr;
    /**
     * Prevents the completion receiver from being registered twice; checkStatus sets it back to
     * false whenever it unregisters, so the next downloadAPK call registers again.
     */
    private boolean receiverRegistered = false;

    public ApkDownloadUtils(Context mcontext,DownloadManagerStatusListenner listenner){
        this.mContext =mcontext;
        this.mlistenner = listenner;
    }

    /**
     * download apk
     * @param murl  apk url
     * @param title notification bar title
     * @param desc   notification bar description
     */
    public void downloadAPK(String murl, String title, String desc) {
        // Starts from the ID saved by an earlier call, even one made before the app restarted, so
        // a leftover entry can be removed below.
        downloadId = UserInfoSpUtils.getInstance().getDownLoadId();
        // The current time in milliseconds gives every attempt its own file name, so a retry never
        // writes into the previous file.
        name = System.currentTimeMillis() + ".apk";
        this.murl = murl;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.murl));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(title);
        request.setDescription(desc);
        request.setVisibleInDownloadsUi(true);
        //设置下载路径
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);

        request.setDestinationUri(Uri.fromFile(file));
        // The same path is kept so the installer step opens exactly the file DownloadManager was
        // told to write.
        this.pathstr = file.getAbsolutePath();

        try {
            if (downloadManager == null) {
                downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            // Any saved ID other than the -1 marker is removed first, so two copies of the update
            // are never queued at once.
            if (downloadId != -1) {
                //第二次尝试下载的时候，先移除再尝试下载
                downloadManager.remove(downloadId);
            }
            if (downloadManager != null) {
                //放入队列开始下载
                downloadId = downloadManager.enqueue(request);
                // Persisted so a later call can find and remove this entry.
                UserInfoSpUtils.getInstance().setDownloadId(downloadId);
            }
        } catch (Exception e) {
            // Any failure while reaching or using the download service sends the user to the
            // settings page of the system downloads provider.
            Log.d("Logger", "开启下载管理器异常" + e.getMessage());
            enableDownloadManager(mContext);
        }
        //注册状态广播监听
        if (!receiverRegistered) {
            // Registered after enqueueing; checkStatus then runs on every ACTION_DOWNLOAD_COMPLETE
            // broadcast this receiver gets.
            mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
    }


    /**
     * Ignores the broadcast's extras and always queries the stored downloadId instead.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    /**
     * Get apk download details
     *
     **/
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //根据ID查询当前下载
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // An empty cursor, for example after stopDownload removed the entry, skips all handling.
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            stutas =  c.getInt(columnIndex);
            switch (stutas) {
                case DownloadManager.STATUS_PAUSED://暂停

                    mlistenner.statusPause();
                    break;
                case DownloadManager.STATUS_PENDING://准备
                    mlistenner.statusPending();
                    break;
                case DownloadManager.STATUS_RUNNING://正在下载
                    mlistenner.statusRunning();
                    break;
                case DownloadManager.STATUS_SUCCESSFUL://下载完毕
                    mlistenner.statusSuccess();
                    // Resetting the saved ID to -1 tells later downloadAPK calls that there is no
                    // entry left to remove.
                    UserInfoSpUtils.getInstance().setDownloadId(-1L);
                    installAPK();
                    c.close();
                    // Once unregistered, receiverRegistered must drop to false so that a later
                    // download registers the receiver again.
                    mContext.unregisterReceiver(receiver);
                    receiverRegistered = false;
                    break;
                case DownloadManager.STATUS_FAILED://下载失败
                    // A failure gets the same reset and unregistering as a success, so a retry
                    // through downloadAPK starts from a clean state.
                    mlistenner.statusFailed();
                    UserInfoSpUtils.getInstance().setDownloadId(-1L);
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    c.close();
                    mContext.unregisterReceiver(receiver);
                    receiverRegistered = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * install apk
     */
    public void installAPK() {
        // Installation waits for the permission check; installApkAuth runs only after
        // REQUEST_INSTALL_PACKAGES is fully granted.
        checkUpdateAuth(mContext);
    }


    public void installApkAuth() {
        setPermission(pathstr);
        //新建一个意图
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //Intent.FLAG_ACTIVITY_NEW_TASK 表示在新任务中启动
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //创建一个file类地址看所要打开应用的名称
        File file = new File(pathstr);
        //做uri 的处理 安卓7.0后不再支持路径的方式访问
        Uri apkUri = FileProvider.getUriForFile(mContext, "com.elnovo.yixiaozu.fileprovider", file);
        // The read grant lets the installer open the content URI without needing file access of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * 获取该应用apk最高权限
     * @param path
     */
    private void setPermission(String path) {
        String command = "chmod 777 " + path;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止下载，若下载已经完成则无影响
     */
    public void stopDownload() {
        // Needs both a prior downloadAPK call, which creates downloadManager, and a real ID;
        // otherwise the call does nothing.
        if (downloadManager != null && downloadId != -1) {
            downloadManager.remove(downloadId);
        }
    }

    /**
     * Callbacks from checkStatus, one per DownloadManager status; the receiver is registered
     * without a handler, so they run on the main thread.
     */
    public interface DownloadManagerStatusListenner {

        public void statusPause();

        public void statusPending();

        public void statusRunning();

        public void statusSuccess();

        public void statusFailed();
    }


    /**
     * 启用下载管理器
     *
     * @param context
     */
    public static void enableDownloadManager(Context context) {
        // Opens the app-details page of the system downloads provider, and falls back to the
        // general app list if no activity handles that page.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 判断当前下载状态
     *
     * @param status 状态
     * @return 是否正在下载
     */
    public static boolean isDownloading(int status) {
        // Pending, running and paused all count as unfinished; successful, failed or any other
        // value returns false.
        return status == DownloadManager.STATUS_RUNNING ||
                status == DownloadManager.STATUS_PAUSED ||
                status == DownloadManager.STATUS_PENDING;
    }

    /**
     * 检查版本安装权限REQUEST_INSTALL_PACKAGES
     *
     * @param context
     */
    public void checkUpdateAuth(Context context) {
        // Both a partial grant and a denial send the user to the permission settings page, and the
        // install continues only when every requested permission is granted.
        XXPermissions.with(context)
                .permission(Permission.REQUEST_INSTALL_PACKAGES)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            XXPermissions.startPermissionActivity(context, permissions);
                            return;
                        }
                        installApkAuth();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(context, permissions);
                    }
                });
    }


}
