/*
 * Downloads one image URL in the background into the public Downloads folder under a random .jpg
 * name. Then, on the main thread, it toasts the saved path and asks the media scanner to index the
 * file. The local path links the two steps: a null path from the download means nothing is shown.
 */
package com.elvelin.framework.http.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.FileUriUtil;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片异步方法
 *
 */
public class DownloadImageTask extends AsyncTask<String, Void, String> {

    private Context context;

    @Override
    protected void onPostExecute(String localPath) {
        showDownloadResult(localPath);
    }

    @Override
    protected String doInBackground(String... params) {
        return downloadImage(params);
    }

    public DownloadImageTask(Context context) {
        this.context = context;
    }

    /**
     * Only the first argument is used. Any failure, such as a bad URL or a write error, is printed
     * and returns null.
     */
    protected String downloadImage(String... f_url){
        try {
            URL url = new URL(f_url[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());

            // The file name always ends in .jpg, whatever format the server actually sent.
            String newFileName = String.valueOf(AppUtils.generateUuid()) + ".jpg";

            String localPath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    + File.separator + newFileName;

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(localPath)));

            // Copies in 1024-byte chunks until read returns -1 at the end of the stream, and
            // flushes each chunk as it is written.
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = bis.read(temp)) != -1) {
                bos.write(temp, 0, i);
                bos.flush();
            }

            bos.close();
            bis.close();
            // The path is returned only after both streams have been closed.
            return localPath;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void showDownloadResult(String localPath){
        super.onPostExecute(localPath);
        // A null or empty path means the download failed, so no toast or scan follows.
        if (TextUtils.isEmpty(localPath)) {
        } else {
            ToastUtil.showToast(
                    context.getString(R.string.download_success) + "\n" + localPath);
            // The scan broadcast, using a URI from FileUriUtil, asks the media scanner to index
            // the new file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUriUtil.getFileUri(new File(localPath))));
        }
    }
}
