/*
 * Downloads an update package from the first URL in a PopupTypeEntity, shows progress, then hands
 * the file to the installer. onViewCreated starts a DownloadTask with an anonymous
 * OnDownloaderListener, which keeps the running totals and updates the views. Inside the task,
 * download() runs on the worker thread and calls onStart directly. onUpdate comes through
 * publishProgress and onStop through onPostExecute, both on the main thread. The dialog cannot be
 * cancelled, so it closes only from onStop or a missing entity.
 */
package com.elvelin.framework.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.base.SuperDialogFragment;
import com.elvelin.framework.util.ToastUtil;
import com.blankj.utilcode.util.AppUtils;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class UpdateDownloadDialogFragment extends SuperDialogFragment {

    @BindView(R.id.dialog_update_progressbar)
    ContentLoadingProgressBar dialog_update_progressbar;
    @BindView(R.id.dialog_update_percent)
    TextView dialog_update_percent;
    @BindView(R.id.dialog_update_size)
    TextView dialog_update_size;

    public static UpdateDownloadDialogFragment newInstance(PopupTypeEntity entity) {
        UpdateDownloadDialogFragment fragment = new UpdateDownloadDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back and outside taps are ignored while the download runs.
        setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        View inflate = inflater.inflate(R.layout.fragment_dialog_update_download, null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PopupTypeEntity popupTypeEntity = (PopupTypeEntity) getArguments().getSerializable("entity");

        // With no entity there is no URL, so the dialog closes at once.
        if (popupTypeEntity == null) {
            dismiss();
            return;
        }

        // The task gets the URL of the first Data entry and the subdirectory name "update", which
        // become params[0] and params[1] in download().
        new DownloadTask(getActivity(), new OnDownloaderListener() {

            // These totals live in the listener and are shared across its callbacks: onStart sets
            // the size, and onUpdate adds each chunk.
            private int totalSize;
            private int downloadedSize;


            @Override
            public void onStart(int totalSize) {
                this.totalSize = totalSize;
                dialog_update_progressbar.setMax(totalSize);
            }

            @Override
            public void onUpdate(int progressSize) {
                downloadedSize += progressSize;
                // Example: 512000 of 2048000 bytes gives 25.
                int percent = (int) (((double) downloadedSize / (double) totalSize) * 100);
                dialog_update_progressbar.setProgress(downloadedSize);
                dialog_update_percent.setText(percent + "%");

                String total = formatSize(totalSize);
                String has = formatSize(downloadedSize);
                dialog_update_size.setText(has + "/" + total);
            }

            // Below 1 MiB it shows whole KiB, so 5000 bytes gives "4K". Above 1 MiB it shows up to
            // two decimals, so 1572864 gives "1.5M". Zero, negative values and exactly 1048576
            // return null.
            private String formatSize(int bytes) {
                if (bytes > 0 && bytes < 1024 * 1024) {
                    return bytes / 1024 + "K";
                } else if (bytes > 1024 * 1024) {
                    return new DecimalFormat(".##").format(((double) bytes / (1024f * 1024f))) + "M";
                }
                return null;
            }

            @Override
            public void onStop(String filename) {
                // An empty name means download() failed or got a non-200 status, so an error toast
                // is shown.
                if (TextUtils.isEmpty(filename)) {
                    ToastUtil.showToastRes(R.string.app_update_download_error);
                    dismiss();
                    return;
                }
                File file = new File(filename);
                // The installer is started only if the file exists, and the dialog is dismissed in
                // both cases.
                if (file.exists()) {
                    AppUtils.installApp(file);
                }
                dismiss();
            }
        }).execute(popupTypeEntity.Data.get(0).url, "update");

    }

    /**
     * Progress callbacks: the total size once, then each chunk's byte count, then the final path
     * or null.
     */
    public interface OnDownloaderListener {
        void onStart(int totalSize);

        void onUpdate(int progressSize);

        void onStop(String filename);
    }

    /**
     * The parameters are the URL and a subdirectory name, progress values are per-read byte
     * counts, and the result is the saved path or null.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        OnDownloaderListener listener;
        private Context context;

        public DownloadTask(Context context, OnDownloaderListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String download(String... params) {
            String filepath = null;
            try {
                String address = params[0];
                String depath = params[1];
                URL url = new URL(address);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The 10-second limit applies to connecting only, not to reading the body.
                conn.setConnectTimeout(10000);
                conn.connect();
                int statusCode = conn.getResponseCode();

                // A status other than 200 returns null, and onStop reports that as an error.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    return filepath;
                }

                if (listener != null) {
                    // getContentLength gives -1 when the server sends no length.
                    int length = conn.getContentLength();
                    listener.onStart(length);
                }

                InputStream in = conn.getInputStream();
                // Prefer external app storage, fall back to internal files dir
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (context.getExternalFilesDir(depath) != null) {
                        filepath = context.getExternalFilesDir(depath).getPath() + url.getFile();
                    } else {
                        filepath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + MaisidiApplication.getInstance().getPackageName() + "/files/" + depath + url.getFile();
                    }
                } else {
                    filepath = getActivity().getFilesDir().getPath() + url.getFile();
                }
                final File file = new File(filepath);
                File parent = new File(file.getParent());
                // Makes the parent folders, since the URL path may contain subdirectories.
                parent.mkdirs();

                file.createNewFile();

                // The whole body is buffered in memory and written to the file only after the
                // stream ends. Each read's count is published before the end-of-stream check.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                while (true) {
                    int len = in.read(buf);
                    publishProgress(len);
                    if (len == -1) {
                        break;
                    }
                    bos.write(buf, 0, len);
                }
                bos.close();
                in.close();
                byte[] data = bos.toByteArray();
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception yields a null path, and the listener treats that as a failed
                // download.
                filepath = null;
            }
            return filepath;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                // Each value is a single chunk's count. The listener adds these up itself.
                listener.onUpdate(values[0]);
            }
        }

        protected void finishDownload(String filename) {
            // Forwards the result to onStop on the main thread.
            super.onPostExecute(filename);
            if (listener != null) {
                listener.onStop(filename);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the worker thread.
            return download(params);
        }

        @Override
        protected void onPostExecute(String filename) {
            finishDownload(filename);
        }
    }
}
