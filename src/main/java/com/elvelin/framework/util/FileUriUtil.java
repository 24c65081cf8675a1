/*
 * Builds Uris for files. The context overload uses FileProvider on Android 7.0 and later and a
 * file: Uri before that, while the single-argument overload always returns a file: Uri.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件的 Uri：给其他应用用的经 FileProvider（Android 7.0 起），媒体扫描用 file: Uri。
 */
public class FileUriUtil {

    /**
     * This must equal the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws IllegalArgumentException.
     */
    public static final String AUTHORITY = "com.selberix.b2bapp.provider";

    public static Uri getFileUri(Context context, File file) {
        // From Android 7.0, handing a file: Uri to another app throws FileUriExposedException,
        // hence FileProvider here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileUri(File file) {
        return Uri.fromFile(file);
    }
}
