/*
 * Opens a file with a system app chosen by its type. The extension is taken from path, mapped to a
 * MIME type (apk mapped by hand to the installer type), and sent in an ACTION_VIEW intent whose
 * Uri comes from FileUriUtil. If no app can handle it, a toast is shown instead of throwing.
 */
package com.elvelin.framework.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 按扩展名用系统中合适的应用打开文件（apk 即安装）。
 */
public class FileOpener {

    public static void openFile(File file, String path, Context context) {
        // getFileExtensionFromUrl returns an empty string when path holds characters its pattern
        // rejects. The text after the last dot is then used instead, and with no dot the extension
        // stays empty.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension == null || extension.length() == 0) {
            int dot = path.lastIndexOf('.');
            extension = dot >= 0 ? path.substring(dot + 1) : "";
        }
        extension = extension.toLowerCase(Locale.US);
        // apk is mapped by hand to the package-archive type, so the system installer receives it.
        String mimeType = "apk".equals(extension) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the receiving app open a FileProvider content Uri, and NEW_TASK
        // allows a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The Uri is built from file while the type came from path, so both must refer to the same
        // file.
        intent.setDataAndType(FileUriUtil.getFileUri(context, file), mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast("没有可以打开该文件的应用");
        }
    }
}
