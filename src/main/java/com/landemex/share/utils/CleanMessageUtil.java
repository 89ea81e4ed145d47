/*
 * Sums and deletes the files under the internal and external cache directories. Both directories
 * are walked recursively; the directories themselves are kept, and a missing external directory
 * counts as empty.
 */
package com.landemex.share.utils;

import android.content.Context;

import java.io.File;

/**
 * 计算并清除应用缓存（内部缓存目录和外部缓存目录）。
 */
public class CleanMessageUtil {

    /** 缓存总大小，如 "0K"、"12.5KB"、"3.2MB" */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // turns that into 0.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /** 删除目录下的内容，目录本身保留 */
    private static void deleteDir(File dir) {
        // listFiles gives null for a missing path or a plain file, which ends the recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // The child directory is emptied first because File.delete only removes empty
                // directories.
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            // A plain file passed in directly still counts its own length; null or a missing path
            // counts as 0.
            return file != null && file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * Divides by 1024 per unit and stops at the first unit under 1024: 500 bytes gives "0K", 1536
     * gives "1.5KB", and 3355443 bytes is about 3276.8 KB, so "3.2MB".
     */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format("%.1fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format("%.1fMB", mb);
        }
        return String.format("%.1fGB", gb);
    }
}
