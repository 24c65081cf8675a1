/*
 * Copies a list of local image files into the public Pictures folder in the background, then
 * reports success or failure. On success it also asks the media scanner to index each copy.
 * saveImages fills savedPaths on the worker thread and showSaveResult reads it afterwards, so the
 * two depend on running in that order.
 */
package com.elvelin.framework.http.task;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 批量保存图片异步方法
 *
 */
public class SaveImagesTask extends AsyncTask<List<ImgEntity>, Void, Boolean> {

    /**
     * Set to a new list at the start of each saveImages run, and null before the first run.
     */
    List<String> savedPaths = null;

    @Override
    protected void onPostExecute(Boolean result) {
        showSaveResult(result);
    }

    @Override
    protected Boolean doInBackground(List<ImgEntity>... params) {
        return saveImages(params);
    }

    protected Boolean saveImages(List<ImgEntity>... params){
        boolean result = false;
        try {
            List<ImgEntity> list = params[0];
            savedPaths = new ArrayList<String>();
            // Starts as true, so an empty list, or one whose entries are all skipped, still counts
            // as success.
            result = true;
            for (int i = 0; i < list.size(); i++){
                ImgEntity entity = list.get(i);
                // Entries with no path, or whose file does not exist, are skipped silently instead
                // of failing the batch.
                if (entity!=null && !TextUtils.isEmpty(entity.imgPath)) {
                    File f = new File(entity.imgPath);
                    if (f != null && f.exists()) {
                        String filename = f.getName();

                        File filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        filePath.mkdirs();
                        // The target keeps the source name and adds .jpg, so photo.png becomes
                        // photo.png.jpg. copyFile overwrites any file with that name, and its true
                        // argument keeps the source's modified date.
                        String localPath = filePath.getPath() + File.separator + filename + ".jpg";

                        File target = new File(localPath);
                        FileUtils.copyFile(f, target,true);
                        savedPaths.add(localPath);
                    }
                }
            }
        } catch (Exception e) {
            // A single failing copy marks the whole batch as failed. Files copied before it stay
            // on disk but are not sent to the scanner.
            result = false;
        }

        return result;
    }

    protected void showSaveResult(Boolean result){
        super.onPostExecute(result);
        if (result) {
            ToastUtil.showToastRes(R.string.save_success);

            // If the run succeeded but saved nothing, only the toast is shown.
            if (savedPaths == null || savedPaths.size() == 0){
                return;
            }
            for (int i = 0; i < savedPaths.size(); i++){
                String savedPath = savedPaths.get(i);
                Uri uri = Uri.parse("file://" + savedPath);
                MaisidiApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        } else {
            ToastUtil.showToastRes(R.string.save_err);
        }
    }
}
