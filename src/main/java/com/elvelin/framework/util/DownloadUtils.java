/*
 * Reads the row of one DownloadManager task by id, either as progress figures in a DownloadInfo or
 * as the local uri of the downloaded file. Both methods run the same id-filtered query, read only
 * the first row and close the cursor in finally, so they can be polled repeatedly without leaving
 * cursors open.
 */
package com.elvelin.framework.util;

import android.app.DownloadManager;
import android.database.Cursor;

import com.elvelin.framework.repository.bean.local.DownloadInfo;

/**
 * 查询系统下载管理器中某个下载任务的进度与文件位置
 */
public class DownloadUtils {

    /**
     * @return 已下载字节数、总字节数与DownloadManager的状态（STATUS_*）；查不到该任务时状态为0
     */
    public static DownloadInfo queryInfo(DownloadManager downloadManager, long downloadId) {
        // An object is returned even when no row matches, so callers test downloadStatus rather
        // than checking for null.
        DownloadInfo info = new DownloadInfo();
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                // Total size is reported as -1 until the system knows it. A percentage such as
                // 512000 of 1024000 giving 50 therefore needs totalBytes to be positive first.
                info.bytesDownloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                info.totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // The status is one of DownloadManager's STATUS_ constants, such as STATUS_RUNNING
                // or STATUS_SUCCESSFUL.
                info.downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * @return 下载完成的文件uri，查不到时为null
     */
    public static String queryLocalUri(DownloadManager downloadManager, long downloadId) {
        String uri = null;
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                // The column value itself can be null, so null comes back both when no row matches
                // and when the row has no local uri yet.
                uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }
}
