/*
 * Captures a view into a Bitmap through AppUtils and writes Bitmaps to disk as JPEG, creating
 * missing parent directories first. saveBitmapToFile is a second name for saveBitmap.
 */
package com.elvelin.framework.util;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视图截图与图片保存。
 */
public class BitmapUtils {

    public static Bitmap captureView(View view) {
        return AppUtils.captureViewAsBitmap(view);
    }

    /**
     * 以 JPEG 保存到 path，失败返回 false。
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // mkdirs creates the whole parent chain. Its result is not read, so if the directory
        // cannot be made, the failure appears as an IOException when the stream opens.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 of 100 trades some detail for smaller files. A true result means the
            // stream was opened, written and flushed without an IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing in finally releases the file handle on both the success and failure paths. A
            // close error is swallowed, so it cannot change the returned value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path);
    }
}
