/*
 * Measures and clears the app's file areas: internal files and cache, the app_webview directory
 * beside them, and the external files and cache directories when external storage is mounted.
 * getSize and deleteRecursive walk the same roots recursively. Deleting removes files only, so the
 * directory trees remain. AppUtils2.SaveVersionTask runs clearCache after a version change.
 */
package com.elvelin.framework.util;

import android.os.Environment;
import android.text.TextUtils;

import com.selberix.b2bapp.MaisidiApplication;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {
    public static CacheManager instance;

    public static CacheManager getInstance() {
        // A new object is returned whenever instance is null; nothing in this class assigns
        // instance.
        return instance == null ? new CacheManager() : instance;
    }

    /**
     * 计算缓存大小，格式化为 GB/MB/KB 文本
     *
     * @return
     */
    public String getCacheSizeText() {
        long totalSize = 0L;
        String result = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                totalSize += getSize(MaisidiApplication.getInstance().getExternalFilesDir(""));
                totalSize += getSize(MaisidiApplication.getInstance().getExternalCacheDir());
            }
            totalSize += getSize(MaisidiApplication.getInstance().getFilesDir());
            totalSize += getSize(MaisidiApplication.getInstance().getCacheDir());
            totalSize += getSize(webViewDir());


            // Picks the largest unit the total reaches and rounds half up to two places;
            // doubleValue drops trailing zeros, so 1536 bytes gives "1.5KB".
            if (totalSize >= 1024L * 1024L * 1024) {
                result = new BigDecimal(totalSize / (1024.0 * 1024.0 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "GB";
            } else if (totalSize >= 1024L * 1024) {
                result = new BigDecimal(totalSize / (1024.0 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB";
            } else if (totalSize >= 1024) {
                result = new BigDecimal(totalSize / (1024.0)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "KB";
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // A total under 1024 bytes, or any exception above, leaves result null, and "0.00KB" is
        // returned.
        if (TextUtils.isEmpty(result)) {
            result = "0.00KB";
        }

        return result;
    }

    public long getSize(File root) {
        // A null or missing root counts as zero bytes, and an entry that is neither a file nor a
        // directory adds nothing.
        if (root == null || !root.exists()) {
            return 0;
        }

        long fileSize = 0;

        if (root.isDirectory()) {
            File[] files = root.listFiles();
            for (File file : files) {
                fileSize += getSize(file);
            }
        } else if (root.isFile()) {
            fileSize += root.length();
        }

        return fileSize;
    }

    /**
     * 清空缓存
     *
     * @return
     */
    public boolean clearCache() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                deleteRecursive(MaisidiApplication.getInstance().getExternalFilesDir(""));
                deleteRecursive(MaisidiApplication.getInstance().getExternalCacheDir());
            }
            deleteRecursive(MaisidiApplication.getInstance().getFilesDir());
            deleteRecursive(MaisidiApplication.getInstance().getCacheDir());
            deleteRecursive(webViewDir());
            // True means no deletion call threw, not that every file was removed, because the
            // results of File.delete are ignored.
            return true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return false;
    }

    public void deleteRecursive(File root) {
        if (root == null || !root.exists()) {
            return;
        }

        if (root.isDirectory()) {
            // Directories are walked but never deleted themselves; only plain files are removed.
            for (File child : root.listFiles()) {
                deleteRecursive(child);
            }
        } else if (root.isFile()) {
            root.delete();
        }
    }

    private File webViewDir() {
        //webview cache
        File file = new File(MaisidiApplication.getInstance().getFilesDir().getParent() + File.separator + "app_webview");
        // mkdirs creates the directory when it is absent, so callers always get an existing
        // directory.
        file.mkdirs();
        return file;
    }
}
