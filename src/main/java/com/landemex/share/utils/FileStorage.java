/*
 * Makes sure a crop directory exists under external storage and hands out new jpg file paths
 * inside it.
 */
package com.landemex.share.utils;

import android.os.Environment;

import java.io.File;

/**
 * 压缩后图片的存放目录（外部存储 /Youyu/crop/），每次给出一个新的文件名
 */
public class FileStorage {

    private File cropDir;

    public FileStorage() {
        // mkdirs also creates the missing parent "Youyu" directory.
        cropDir = new File(Environment.getExternalStorageDirectory(), "Youyu/crop");
        if (!cropDir.exists()) {
            cropDir.mkdirs();
        }
    }

    /** 以当前毫秒数命名的 jpg 文件，文件本身由调用方写入 */
    public File createCropFile() {
        // Two calls within the same millisecond return the same path.
        return new File(cropDir, System.currentTimeMillis() + ".jpg");
    }
}
