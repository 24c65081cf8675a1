/*
 * Appends one JSON record to a per-seller, per-day text file off the main thread, keeping the
 * records already in that file.
 */
package com.elvelin.framework.annualmeeting;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.MaisidiApplication;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RobRecordSaver extends AsyncTask<String, Integer, Boolean> {

    /**
     * Set true only after the write finishes, so any exception along the way leaves the task
     * result false.
     */
    boolean saved = false;

    @Override
    protected Boolean doInBackground(String... params) {
        return saveRecord(params);
    }

    protected Boolean saveRecord(String... args) {

        try {

            // The folder sits beside the app's files directory, inside its data directory; mkdirs
            // does nothing when the folder already exists.
            String path = MaisidiApplication.getInstance().getFilesDir().getParentFile().getPath() + File.separator + "AnnualMeeting" + File.separator;
            new File(path).mkdirs();

            // The "yyyyMMdd" part gives one file per seller per day, so records from the same day
            // go into the same file.
            String fileName = path + AppPreferences.getInstance().getPreferences().getInt("seller_id", 0) + "_" + DateUtils.formatDate("yyyyMMdd", System.currentTimeMillis()) + "_" + AppUtils.getEmptyValue() + ".txt";
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            String content = FileUtils.readFileToString(file, "gbk");
            // A file that was just created is empty and starts a new array; content that is not a
            // valid array throws, and the file is left as it was.
            JSONArray arr = TextUtils.isEmpty(content) ? new JSONArray() : new JSONArray(content);
            arr.put(new JSONObject(args[0]));

            // The whole array is written back in GBK, the same encoding used to read it.
            FileUtils.write(file, arr.toString(), "gbk");

            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return saved;
    }

}
