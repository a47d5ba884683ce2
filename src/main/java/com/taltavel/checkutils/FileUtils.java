/*
 * Adds file checks and deletion to the base FileUtils, so callers reach both through this class.
 */
package com.taltavel.checkutils;

import com.elnovo.jjs.elnovo.Application;

import java.io.File;

/**
 * The record file helpers (paths, copies, JSON files) of com.taltavel.util.FileUtils, with what the
 * record screens add: the cached-file check, clearing the downloads and the cache folder.
 */
public class FileUtils extends com.taltavel.util.FileUtils {

    /**
     * A file counts as downloaded when it exists and is not empty.
     */
    public static boolean isLocalFile(File file) {
        // An empty file, a folder or null all give false.
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * Deletes the folder and everything in it.
     */
    public static boolean deleteDirectory(String path) {
        return deleteAll(new File(path));
    }

    private static boolean deleteAll(File file) {
        // Children are deleted first because a folder must be empty to be deleted; listFiles is
        // null for a plain file.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        // Only the top call's result is returned; if any child is left behind, this delete fails
        // and the result is false.
        return file.delete();
    }

    /**
     * The app's cache folder, external when there is one.
     */
    public static File getDiskCacheDir() {
        File dir = Application.getContext().getExternalCacheDir();
        // getExternalCacheDir is null when external storage is not available, and the internal
        // cache is used instead.
        return dir != null ? dir : Application.getContext().getCacheDir();
    }
}
