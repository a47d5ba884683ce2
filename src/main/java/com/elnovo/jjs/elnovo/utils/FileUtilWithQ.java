/*
 * Builds and hands out the app's storage folders: a base folder chosen by Android version, a Yxz
 * folder under it, and data and obn subfolders, with obn holding further named folders for
 * downloads, records and DFU files. The folder getters create any missing level on the way down,
 * one mkdir per level. getFilesDir, which they all go through, throws until init has stored the
 * Application.
 */
package com.elnovo.jjs.elnovo.utils;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.taltavel.checkutils.FileUtils;

import java.io.File;

/**
 * @Desc: 文件路径存储
 */

public class FileUtilWithQ {

    /**
     * Set once by init and read by getFilesDir for the app-specific folder; it is null until then.
     */
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * Called first in getFilesDir, so use before init fails with IllegalArgumentException even on
     * versions that never touch the Application.
     */
    private static void checkNull() {
        if (sApplication == null) {
            throw new IllegalArgumentException("请在Application初始化AndroidQAdapterUtil");
        }
    }

    private final static String YxzAppDir = "Yxz";// 根路径
    private final static String YxzLuckDir = "data";
    private final static String YxzFhrDir = "obn";
    private final static String YxzRecordDir = "record";
    private final static String YxzDownDir = "download";
    private final static String YxzDfuFile = "DfuFiles";


    public static void initAppDir() {
        // 初始化存储的文件夹
        FileUtils.makeRootDirectory(FileUtils.FHR_Path);
        FileUtils.makeRootDirectory(FileUtils.Record_Path);
        FileUtils.makeRootDirectory(FileUtils.Download_Path);

    }

    public static File getFilesDir() {
        checkNull();
        // API 29 (Android Q) and below use the shared external storage root. From API 30 on, the
        // app's own Documents folder under external files is used; for example, SDK 30 takes the
        // getExternalFilesDir branch.
        return 29 >= Build.VERSION.SDK_INT ? Environment.getExternalStorageDirectory() : sApplication.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
    }

    /**
     * 获取音频文件存储根路径
     */
    public static String getLuckAudioPath() {
        // Returns the base folder path itself, with no Yxz level and no folders created.
        return getFilesDir().getAbsolutePath();
    }

    /**
     * @return 获取呼气文件、    心率变异文件存储路径 /Yxz/data
     */
    public static File getLuckPath() {
        // Same folder as getRecordDir, Yxz/data.
        return getRecordDir();
    }

    /**
     * @return 获取呼气文件、   心率变异文件存储路径 data
     */
    public static File getRecordDir() {

        File picleDir = getFilesDir();
        File appDir = new File(picleDir, YxzAppDir);
        Log.e("TAG", "文件存储路径 = " + appDir);
        // mkdir creates only one level, so Yxz must exist before data can be made under it.
        if (!appDir.isDirectory()) {
            appDir.mkdir();
        }
        File file = new File(appDir, YxzLuckDir);
        if (!file.isDirectory()) {
            file.mkdir();
        }
        // The result is <base>/Yxz/data, not the record folder that recordPath returns.
        return file;

    }


    /**
     * 获取呼气文件存储路径 /obn
     */
    public static File getDiskCacheDir() {
        File picleDir = getFilesDir();
        File appDir = new File(picleDir, YxzAppDir);
        Log.e("TAG", "文件存储路径 = " + appDir);
        if (!appDir.isDirectory()) {
            appDir.mkdir();
        }
        File file = new File(appDir, YxzFhrDir);
        if (!file.isDirectory()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * 生成文件夹 /Yxz/obn/name
     */
    public static File makeDiskCacheDir(String name) {
        File picleDir = getFilesDir();
        File appDir = new File(picleDir, YxzAppDir);
        Log.e("TAG", "文件存储路径 = " + appDir);
        if (!appDir.isDirectory()) {
            appDir.mkdir();
        }
        File file = new File(appDir, YxzFhrDir);
        if (!file.isDirectory()) {
            file.mkdir();
        }
        // name is one more level under Yxz/obn; for example, "download" gives
        // <base>/Yxz/obn/download.
        File direFile = new File(file, name);
        if (!direFile.isDirectory()) {
            direFile.mkdir();
        }
        return direFile;
    }

    /**
     * @desc 心率保存路径
     */
    public static String luckPath() {
        // The File's string form plus a slash, so callers can append a file name directly.
        return getRecordDir() + "/";//心率变异
    }

    /**
     * @desc 呼气保存路径
     */
    public static String fhrPath() {
        return getDiskCacheDir() + "/";
    }

    /**
     * @desc 下载固件
     */
    public static String downloadPath() {
        // Gives <base>/Yxz/obn/download/, created if missing.
        return makeDiskCacheDir(YxzDownDir) + "/";
    }

    /**
     * @desc 呼吸率log 保存路径
     */
    public static String recordPath() {
        // Gives <base>/Yxz/obn/record/, a different folder from getRecordDir's Yxz/data.
        return makeDiskCacheDir(YxzRecordDir) + "/";
    }

    /**
     * @desc dfu DfuFiles
     */
    public static String dfuPath() {
        // Gives <base>/Yxz/obn/DfuFiles/.
        return makeDiskCacheDir(YxzDfuFile) + "/";
    }
}
