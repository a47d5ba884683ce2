/*
 * Static helpers for files on external storage and in the APK assets. They create folders and
 * files, append text, copy, list and delete files, and read a JSON file into an object through
 * fastjson. The helpers share no state except the four path constants, which are built from the
 * external storage root when the class loads and end in a slash. Name lookups chain:
 * getAudioFilePath lists a folder through getFilesAllName, which cuts each absolute path down to
 * its last segment with getFileNameFromPath. Several helpers catch and print exceptions instead of
 * throwing them, while jsonFile2Object turns an IOException into a RuntimeException.
 */
package com.taltavel.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    //胎心存放的路径
    public static final String FHR_Path = Environment.getExternalStorageDirectory() + "/obn/";
    //语音存放的路径
    public static final String Audio_Path = Environment.getExternalStorageDirectory() + "/taltavel/data/";
    //录音文件存放路径
    public static final String Record_Path = Environment.getExternalStorageDirectory() + "/obn/record/";
    //语音文件下载路径
    public static final String Download_Path = Environment.getExternalStorageDirectory() + "/obn/download/";

    /**
     * 在SD卡上创建文件
     */
    public static File makeFilePath(String filePath, String fileName) {
        File file = null;
        // Only the last folder level of filePath is created (mkdir, not mkdirs), so its parent
        // must already exist.
        makeRootDirectory(filePath);
        try {
            // filePath and fileName are concatenated with no separator, so filePath must end in a
            // slash, as the path constants do.
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            // A failed createNewFile is only printed; the File is still returned and may name a
            // file that does not exist.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 在根目录创建文件夹
     *
     * @param filePath
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    /**
     * 向文件末尾追加内容
     *
     * @param content
     */
    public static boolean appendFile(String fileName, String content) {
        boolean result = false;
        // Null or empty content returns false before the file is opened, so no empty file is
        // created for it; a null or empty name is rejected the same way.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            // The true flag opens in append mode, creating the file if it is absent and keeping
            // its existing text ahead of the new content; result turns true only after close
            // completes.
            FileWriter fw = new FileWriter(fileName, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(content);
            bw.flush();
            bw.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据mp3文件中提取的语音报告单内容，获取对应报告单的音频文件
     *
     * @param mp3 音频文件名称
     * @param dir 音频文件所在的文件夹
     * @return
     */
    public static String getAudioFilePath(String mp3, String dir) {
        Log.d("tAudioFilePath", mp3);
        // The list holds bare file names, not paths, so the returned value is a name inside dir
        // that must be joined to dir before it can be opened.
        List<String> paths = getFilesAllName(dir);
        // A missing or unreadable folder (null list) and an empty one both give the empty string.
        if (paths == null || paths.isEmpty()) return "";
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            // Names of 11 characters or fewer are skipped; for longer ones the first seven
            // characters are searched for anywhere in mp3. For example "1234567_rep.mp3" is
            // returned for an mp3 text containing "1234567". The first match in listFiles order
            // wins, and that order is not guaranteed.
            if (path.length() > 11) {
                if (mp3.contains(path.substring(0, 7)))
                    return path;
            }
        }
        return "";
    }

    /**
     * Copies file r to path w byte for byte, creating or overwriting w; when r does not exist
     * nothing happens and nothing is reported.
     */
    public static void copy(String r, String w)   //复制文件
    {
        try {
            File file=new File(r);
            if(file.exists()) {
                InputStream fis = new FileInputStream(r);
                // The nested try/finally blocks close the output stream first and the input stream
                // after it, each even when a read or write throws.
                try {
                FileOutputStream fos = new FileOutputStream(w);
                try {
                byte[] buf=new byte[1444];
                int len1=0;
                int tmp=0;
                while((len1=(fis.read(buf)))!=-1) {
                    // tmp is the running count of bytes copied so far, printed to standard output
                    // after each chunk of up to 1444 bytes.
                    tmp+=len1;
                    System.out.println(tmp);
                    fos.write(buf, 0, len1);
                }
                } finally {
                    fos.close();
                }
                } finally {
                    fis.close();
                }

            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }
    }

    /**
     * 判断是否是json文件
     *
     * @param fileName
     * @return
     */
    public static boolean isJsonFile(String fileName) {
        // Only the last four letters are compared, with no dot, so both "a.json" and "ajson"
        // match; the test is case-sensitive and a null name throws.
        return fileName.endsWith("json");
    }


    /**
     * 判断是否是音频文件
     *
     * @param fileName
     * @return
     */
    public static boolean isAudioFIle(String fileName) {
        // The same suffix test for mp3 and wav, also case-sensitive, so "A.MP3" does not match.
        return fileName.endsWith("mp3") || fileName.endsWith("wav");
    }


    /**
     * 获取文件夹下所有文件名称,带扩展名
     *
     * @param path 文件夹
     * @return 文件名称
     */
    public static List<String> getFilesAllName(String path) {
        File file = new File(path);
        // listFiles gives null when path is not a readable folder, and that case returns null,
        // while an empty folder gives an empty list, so callers must handle both.
        File[] files = file.listFiles();
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        List<String> s = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            // Each entry is cut to its last path segment, so the list holds names like "a.mp3",
            // not full paths.
            s.add(getFileNameFromPath(files[i].getAbsolutePath())
            );
        }
        return s;
    }

    /**
     * 从完整的文件路径中提取文件名称
     *
     * @param filePath 文件路径
     * @return 文件名称
     */
    public static String getFileNameFromPath(String filePath) {
        if ((filePath != null) && (filePath.length() > 0)) {
            int sep = filePath.lastIndexOf('/');
            // "/a/b/c.mp3" gives "c.mp3", but a trailing slash puts sep on the last index, so
            // "/a/b/" comes back unchanged; input with no slash, null or empty input is also
            // returned as is.
            if ((sep > -1) && (sep < filePath.length() - 1)) {
                return filePath.substring(sep + 1);
            }
        }
        return filePath;
    }


    /**
     * 判断文件是否已经存在
     *
     * @param file
     * @return
     */
    public static boolean isFileExit(String file) {
        File f = new File(file);
        return f.exists();
    }

    /**
     * 删除文件
     *
     * @param fullName
     */
    public static void deleteFile(String fullName) {
        File file = new File(fullName);
        // Only regular files are removed; folders and missing paths are left alone, and the result
        // of delete is ignored.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 读取json文件并转成对象
     *
     * @param stringPath 文件路径
     * @return
     */
    public static <T> T jsonFile2Object(final String stringPath, Class<T> clazz) {
        File file = new File(stringPath);
        try {
            FileInputStream inputStream = new FileInputStream(file);
            // The buffer is sized by available() and filled with one read call, so the whole file
            // is expected to arrive in that one read.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // The bytes are decoded as UTF-8 before fastjson maps them onto clazz; a parse error
            // is not an IOException and so propagates unchanged.
            String json = new String(buffer, "utf-8");
            return JSON.parseObject(json, clazz);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, which is printed and then replaced by this unchecked
        // exception, so the method does not return after a failed read.
        throw new RuntimeException("IO exception");
    }



    //实例获取录音文件的地址
    public static File getRecordDir() {
        // Builds taltavel/example under the external storage root one level at a time; each mkdir
        // runs only when that level is not already a folder, and the File is returned even if
        // creation failed.
        File file = new File(Environment.getExternalStorageDirectory(),
                "taltavel");
        if (!file.isDirectory()) {
            file.mkdir();
        }
        file = new File(file, "example");
        if (!file.isDirectory()) {
            file.mkdir();
        }


        return file;
    }

    /**
     * 循环将assets中的文件复制到SD卡
     *
     * @param oldPath assets中的路径
     * @param newPath 目标路径
     */
    public static void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            // list() is empty for a plain file, so a non-empty result means a directory. An empty
            // asset directory takes the file branch, and the exception from open is logged
            // below.
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    // Child paths are joined with "/" on both sides, so the asset tree is mirrored
                    // under newPath at every depth.
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {//如果是文件
                File file = new File(newPath);

                //先判断文件是否存在,防止文件多次被加载
                if (file.exists() && file.length() > 0) {
                    // A non-empty target counts as already copied, so reruns leave it alone; a
                    // zero-length file is copied over.
                    return;
                }


                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            // A partial copy is removed, so the next call copies the asset again instead of
            // keeping it as done.
            e.printStackTrace();
            new File(newPath).delete();
        }
    }


}
