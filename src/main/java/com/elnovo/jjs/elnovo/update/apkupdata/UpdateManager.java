/*
 * Asks the server for the latest version and, when the reply has a download URL, shows an update
 * dialog that drives a single ApkDownloadUtils download and install. The check methods differ only
 * in how they start. checkUpdate checks without a toast, and checkUpdateAuth first requires the
 * install-packages permission. checkUpdateAndAuth and updateAppRequest also show a toast when the
 * app is already current. The singleton keeps state shared across calls: a flag that prevents
 * duplicate dialogs, the current dialog, the download helper and the last download status.
 * Together these decide what a repeated tap on confirm does.
 */
package com.elnovo.jjs.elnovo.update.apkupdata;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.update.DialogTaskManager;
import com.elnovo.jjs.elnovo.update.UpdateDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.taltavel.net.MineApiProvider;

import java.util.List;

import rx.Observer;

/**
 * 更新管理
 */
public class UpdateManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile UpdateManager instance;
    /**
     * Bound to the main looper, so dialogs are created on the UI thread whichever thread delivers
     * the server response.
     */
    private final Handler mHandler;
    /**
     * A static flag meaning an update dialog is on screen; it is set after show and cleared by
     * either button.
     */
    private static boolean hasShowAlter;
    /**
     * Created on the first confirm and then reused, so its saved download ID and file path survive
     * between taps.
     */
    private ApkDownloadUtils apkDownloadUtils= null;
    /**
     * Last status reported by the download listener; downloadManagerAPk uses it to choose between
     * installing, retrying or a reminder toast.
     */
    private int downloadStutas = 0;
    /**
     * The listener calls methods on this dialog, so a show method must have set it before
     * downloadManagerAPk runs.
     */
    UpdateDialog downLoadDialog;
    private UpdateManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }


    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查更新
     */
    public void checkUpdate(final FragmentActivity context) {
        updateAppAuth(context);
    }

    /**
     * 检查更新
     */
    public void checkUpdateAndAuth(final FragmentActivity context) {
        Observer mObserver = new Observer<VersionModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(VersionModel updateModel) {
                // An update is offered only when the server sends a non-empty download URL;
                // isSelectUpdata is false only for updateType 2, which gets the dialog with an
                // empty cancel label.
                if (updateModel.data.isCanUpdata()) {
                    //显示更新窗口
                    if (updateModel.data.isSelectUpdata()) {
                        showConfirmDialog(context, updateModel.data);
                    } else {
                        showAlertDialog(context, updateModel.data);
                    }
                } else {
                    // When the app is already current, this passes true to
                    // DialogTaskManager.handleOpenShow, the same call the silent check makes.
                    DialogTaskManager.handleOpenShow(true);
                    Toast.makeText(context,"已经是最新版本",Toast.LENGTH_LONG).show();
                }
            }
        };

        MineApiProvider.getInstance().updateApp(mObserver);
    }

    /**
     * 检查更新
     * @param context
     */
    public void checkUpdateAuth(FragmentActivity context) {
        // Both a partial grant and a denial open the permission settings, and the version request
        // runs only after a full grant.
        XXPermissions.with(context)
                .permission(Permission.REQUEST_INSTALL_PACKAGES)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            XXPermissions.startPermissionActivity(context, permissions);
                            return;
                        }
                        updateAppRequest(context);
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(context, permissions);
                    }
                });
    }

    /**
     * 更新请求
     * @param context
     */
    private void updateAppRequest(FragmentActivity context) {
        Observer mObserver = new Observer<VersionModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(VersionModel updateModel) {
                if (updateModel.data.isCanUpdata()) {
                    //显示更新窗口
                    if (updateModel.data.isSelectUpdata()) {
                        showConfirmDialog(context, updateModel.data);
                    } else {
                        showAlertDialog(context, updateModel.data);
                    }
                } else {
                    DialogTaskManager.handleOpenShow(true);
                    Toast.makeText(context,"已经是最新版本",Toast.LENGTH_LONG).show();
                }
            }
        };

        MineApiProvider.getInstance().updateApp(mObserver);
    }

    /**
     * update授权
     */
    private void updateAppAuth(FragmentActivity context){
        Observer mObserver = new Observer<VersionModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(VersionModel updateModel) {
                if (updateModel.data.isCanUpdata()) {
                    //显示更新窗口
                    if (updateModel.data.isSelectUpdata()) {
                        showConfirmDialog(context, updateModel.data);
                    } else {
                        showAlertDialog(context,updateModel.data);
                    }
                }else{
                    // Unlike the other two checks, this one shows no toast when the app is already
                    // current.
                    DialogTaskManager.handleOpenShow(true);
                }

            }
        };
        MineApiProvider.getInstance().updateApp(mObserver);
    }



    /**
     * 显示窗口
     */
    private void showAlertDialog(FragmentActivity context, final VersionResponse updateModel) {
        // The server text uses the two characters /n for line breaks, and they become real
        // newlines before display, even when no dialog follows.
        updateModel.versionDesc = updateModel.versionDesc.replace("/n","\n");
        // The flag is checked twice: here to skip posting at all, and again inside the posted
        // task, because another dialog may have been shown between posting and running.
        if (hasShowAlter) {
            return;
        }

        mHandler.post(() -> {
            if (!hasShowAlter) {
                downLoadDialog = new UpdateDialog(context, new UpdateDialog.OnUpdateListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        downloadManagerAPk(context,updateModel.downloadUrl);
                        // Clearing the flag after confirm lets a later check show a dialog again.
                        hasShowAlter = false;
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        hasShowAlter = false;
                    }
                }).setTitle("版本更新")
                        .setMessage(updateModel.versionDesc)
                        .setConfirm("现在更新")
                        .setCancel("");
                downLoadDialog.show();
                // The flag is set right after show() on the main thread, so the inner check in any
                // task posted later sees it.
                hasShowAlter = true;
            }
        });
    }


    /**
     * 显示窗口
     */
    private void showConfirmDialog(FragmentActivity context, final VersionResponse updateModel) {
        updateModel.versionDesc = updateModel.versionDesc.replace("/n","\n");
        if (hasShowAlter) {
            return;
        }

        mHandler.post(() -> {
            if (!hasShowAlter) {
                downLoadDialog = new UpdateDialog(context, new UpdateDialog.OnUpdateListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        downloadManagerAPk(context,updateModel.downloadUrl);
                        hasShowAlter = false;
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        hasShowAlter = false;
                        // Cancelling this dialog also removes any download entry the helper still
                        // has in the system queue.
                        if(apkDownloadUtils!=null){
                            apkDownloadUtils.stopDownload();
                        }
                    }
                }).setTitle("版本更新")
                        .setMessage(updateModel.versionDesc)
                        .setConfirm("现在更新")
                        .setCancel("下次再说 ");
                downLoadDialog.show();
                hasShowAlter = true;
            }
        });
    }



    private void showToast(String msg) {
        // The application context lets the toast show without depending on an activity.
        Toast.makeText(Application.mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param url
     */
    public void downloadManagerAPk(Activity context, String url) {
        // The first call builds the helper and starts downloading. Later calls act on
        // downloadStutas: SUCCESSFUL installs the saved file again, FAILED restarts the download,
        // RUNNING only reminds the user, and PAUSED or PENDING do nothing.
        if(apkDownloadUtils == null){
            apkDownloadUtils = new ApkDownloadUtils(context,new ApkDownloadUtils.DownloadManagerStatusListenner(){
                @Override
                public void statusPause() {
                    downloadStutas = DownloadManager.STATUS_PAUSED;

                }
                @Override
                public void statusPending() {
                    downloadStutas = DownloadManager.STATUS_PENDING;
                }
                // RUNNING is already set when the download starts, so this callback changes
                // nothing.
                @Override
                public void statusRunning() {

                }
                @Override
                public void statusSuccess() {
                    downloadStutas = DownloadManager.STATUS_SUCCESSFUL;
                    // This relies on downLoadDialog having been set by a show method before the
                    // download began.
                    downLoadDialog.setDownloaded();
                }
                @Override
                public void statusFailed() {
                    downloadStutas = DownloadManager.STATUS_FAILED;
                    downLoadDialog.setReDownload();
                }
            });
            downLoadDialog.setDownloading();
            // Marked as running before enqueueing, because the status callbacks arrive only on the
            // completion broadcast.
            downloadStutas = DownloadManager.STATUS_RUNNING;
            apkDownloadUtils.downloadAPK(url,"医小租版本更新","文件下载中...");
        }else{
            if(downloadStutas == DownloadManager.STATUS_SUCCESSFUL){
                apkDownloadUtils.installAPK();
            }else if(downloadStutas ==DownloadManager.STATUS_FAILED){
                // A retry reuses the same helper, which removes its saved entry and writes to a
                // new file name.
                downLoadDialog.setDownloading();
                apkDownloadUtils.downloadAPK(url,"医小租版本更新","文件下载中...");
            }else if(downloadStutas == DownloadManager.STATUS_RUNNING){
                showToast("可到通知栏查看下载进度");
            }
        }
    }

}
