/*
 * Runs the in-app update flow: it asks the presenter for a newer version, shows an update dialog,
 * downloads the package with the system DownloadManager, tracks progress in a second dialog and
 * installs only after a signature check. The version entity is kept in the static field data, so
 * onPermissionsGrant and checkAndInstall see the object that onGotNewVersion received. Progress
 * goes from a ContentObserver on the downloads provider, through an AsyncTask query, into
 * DownloadViewHolder.renderStatus. The onStartup flag, read from the arguments, decides whether a
 * mandatory update can be skipped or must finish the activity.
 */
package com.elvelin.framework.myself.setting.update_new;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.local.DownloadInfo;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DownloadUtils;
import com.elvelin.framework.util.PackageInfoUtil;
import com.blankj.utilcode.util.AppUtils;
import com.selberix.b2bapp.R;

import java.io.File;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;

public class UpdateFragment extends BaseMvpFragment implements UpdateContract.View {

    /**
     * Set only through setPresenter, which the presenter's constructor calls from onCreate.
     */
    UpdateContract.Presenter mPresenter;
    /**
     * True when the fragment was made with newInstance(true). Then a refused mandatory update
     * finishes the activity, and no message is shown when there is no update.
     */
    boolean onStartup;

    @Override
    public void setPresenter(UpdateContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public UpdateContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate and the presenter below
        // are not run again.
        setRetainInstance(true);
        // The presenter stores itself in mPresenter through setPresenter, so the new object needs
        // no local reference.
        new UpdateCheckPresenter(this, RepositoryProvider.createRepository(getContext())); //new 出来即可
        // Missing arguments, as with the no-argument newInstance, count as not at startup.
        onStartup = getArguments() != null && getArguments().getBoolean(DATA);
    }

    /**
     * 检查更新
     */
    public void checkVersion() {
        // The result comes back later through onGotNewVersion or the view's message display.
        mPresenter.checkUpdate(PackageInfoUtil.getVersionCode());
    }

    public void onFinish() {
        // Needs the fragment to be attached, since getActivity is dereferenced directly.
        getActivity().finish();
    }

    public static UpdateFragment newInstance() {
        return new UpdateFragment();
    }

    public static final String DATA = "data";
    public static UpdateFragment newInstance(boolean data) {
        UpdateFragment fragment = new UpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onGotNewVersion(final UpdateResponse.UpdateEntity data) {
        // The reply can arrive after the fragment has left its activity; in that case nothing is
        // shown.
        if (getActivity() == null) return;
        // An empty url means there is no update. The describe text is toasted only for a check
        // outside startup.
        if (TextUtils.isEmpty(data.url)) {
            if (!onStartup && !TextUtils.isEmpty(data.describe)) {
                showToast(data.describe);
            }
            return;
        }
        // Stored statically so that onPermissionsGrant and checkAndInstall can reach it later.
        UpdateFragment.data = data;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle("版本更新");
        if (!TextUtils.isEmpty(data.describe)) {
            builder.setMessage(data.describe);
        }
        // There are three cases. A closable update gets a plain cancel button. A mandatory update
        // at startup can only be left through cancel, which finishes the activity. A mandatory
        // update outside startup gets no cancel button, but back still dismisses it.
        if (data.canBeClosed()) {
            builder.setNegativeButton(getString(R.string.cancel), null);
        } else if (onStartup) {
            builder.setCancelable(false);
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onFinish();
                }
            });
        }
        builder.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens an app market; the in-app download starts only from onPermissionsGrant.
                AppUtils2.openAppMarket(getContext());
            }
        });
        builder.create().show();
    }



    public static UpdateResponse.UpdateEntity data;

    @Override
    public void onPermissionsGrant() {
        // Depends on onGotNewVersion having stored the entity first.
        downloadAPK(data);
    }

    private void downloadAPK(UpdateResponse.UpdateEntity data) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.url));

        request.setAllowedOverRoaming(false);//漫游网络是否可以下载

        //设置文件类型
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(data.url));
        // The MIME type comes from the url's file extension; an unknown extension yields null.
        request.setMimeType(mimeString);

        //在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);

        //sdcard的目录下的download文件夹
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AppUtils.getAppName() + ".apk");

        DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is what the observer, the dismiss listener and the install step use to
        // find this download.
        data.downloadId = downloadManager.enqueue(request);
        // There is no DownloadInfo yet, so the dialog shows its layout defaults until the first
        // provider change.
        showDownloadProgress(data, null);
    }

    void showDownloadProgress(final UpdateResponse.UpdateEntity data, DownloadInfo info) {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download_progress, null);
        final DownloadViewHolder holder = new DownloadViewHolder(content);
        // new Handler() uses the calling thread's looper, so onChange is delivered on that thread.
        final DownloadObserver observer = new DownloadObserver((DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE), new Handler(), data, holder);
        // Watches every row under this path, descendants included, so a change to any download
        // triggers a query for this id.
        getContext().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, observer);
        // Back can dismiss the dialog only when the update is closable or not at startup. The same
        // rule decides in the button handlers below whether closing also finishes the activity.
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(content)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A dismiss that reaches this listener cancels the download: it
                        // unregisters the observer, removes the download and resets the id to 0.
                        getContext().getContentResolver().unregisterContentObserver(observer);
                        ((DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE)).remove(data.downloadId);
                        data.downloadId = 0;
                    }
                })
                .setCancelable(data.canBeClosed() || !onStartup)
                .show();
        // Kept so that closeDownloadProgress can tear down the dialog and observer without going
        // through the dismiss listener.
        progressDialog = dialog;
        progressObserver = observer;

        // Until a failed or successful status is rendered, the status button and the close button
        // both only dismiss, which cancels the download. renderStatus replaces this listener
        // later.
        ButterKnife.findById(content, R.id.chageStatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!data.canBeClosed() && onStartup){
                    onFinish();
                }
            }
        });
        ButterKnife.findById(content, R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!data.canBeClosed() && onStartup){
                    onFinish();
                }
            }
        });
        // With a null info the layout keeps its initial texts until the observer reports.
        if (info != null) {
            holder.renderStatus(data, info);
        }
    }

    private AlertDialog progressDialog;
    private DownloadObserver progressObserver;

    /**
     * The dismiss listener is cleared first so that the download survives and the observer is not
     * unregistered twice. Both fields are then reset, so a repeated call returns at once.
     */
    private void closeDownloadProgress() {
        if (progressDialog == null) return;
        progressDialog.setOnDismissListener(null);
        progressDialog.dismiss();
        getContext().getContentResolver().unregisterContentObserver(progressObserver);
        progressDialog = null;
        progressObserver = null;
    }

    @Override
    public void onDestroyView() {
        // Tears down the dialog and observer before the view goes away. The download keeps running
        // because the dismiss listener was cleared.
        closeDownloadProgress();
        super.onDestroyView();
    }

    /**
     * Below 1 MiB the result is whole kibibytes, e.g. 512000 gives 500K. From 1 MiB up it is
     * megabytes, e.g. 1572864 gives 1.5M. Zero or negative gives "0".
     */
    private String getSizeStr(int bytesDownloaded) {
        String ret = "0";
        if (bytesDownloaded > 0 && bytesDownloaded < (1024 * 1024)) {//小于1M
            ret = bytesDownloaded / 1024 + "K";
        } else if (bytesDownloaded >= (1024 * 1024)) {//不小于1M
            // The pattern ".##" drops trailing zeros, so 2097152 gives 2M.
            DecimalFormat df = new DecimalFormat(".##");
            ret = df.format(bytesDownloaded / (1024d * 1024d)) + "M";
        }
        return ret;
    }

    private void checkAndInstall(UpdateResponse.UpdateEntity data) {
        // The id is read from the static entity. The stored local uri string is turned into a File
        // through java.net.URI, so it must be a file uri.
        String fileUri = DownloadUtils.queryLocalUri((DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE), UpdateFragment.data.downloadId);
        File apk = new File(URI.create(fileUri));
        // Installs only a package that carries this app's package name and signing certificates.
        if (!isSignedAsThisApp(apk)) {
            showToast("安装包校验失败");
            return;
        }
        AppUtils.installApp(apk);
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures or names another package.
     * Otherwise it is true only if both signature arrays are equal element by element, in the same
     * order.
     */
    private boolean isSignedAsThisApp(File apk) {
        PackageManager pm = getContext().getPackageManager();
        String packageName = getContext().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Paused, pending and running count as in progress; successful, failed and any other status do
     * not.
     */
    public static boolean isDownloading(int status) {
        switch (status) {
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                return true;
        }
        return false;
    }

    /**
     * Holds the progress dialog's widgets and redraws them from a DownloadInfo. Only in-progress,
     * failed and successful statuses change the views.
     */
    public class DownloadViewHolder {
        @BindView(R.id.progressBar) ContentLoadingProgressBar progressBar;
        @BindView(R.id.tvTitle) TextView tvTitle;
        @BindView(R.id.tvInfo) TextView tvInfo;
        @BindView(R.id.tvProgress) TextView tvProgress;
        @BindView(R.id.chageStatus) TextView  chageStatus;

        public DownloadViewHolder(View view){
            ButterKnife.bind(this, view);
        }

        public void renderStatus(final UpdateResponse.UpdateEntity data, DownloadInfo info) {
            if (isDownloading(info.downloadStatus)){
                tvInfo.setText(getSizeStr((int) info.bytesDownloaded) + "/" + getSizeStr((int) info.totalBytes));
                // The bar's max and progress take the byte counts cast to int.
                progressBar.setMax((int) info.totalBytes);
                progressBar.setProgress((int) info.bytesDownloaded);
                // Worked in double to avoid integer truncation, and guarded for a total of 0. For
                // example, 250 of 1000 bytes gives 25%.
                int progress = (int) ((info.totalBytes == 0) ? 0 : (info.bytesDownloaded * 1.0 / info.totalBytes) * 100);
                tvProgress.setText(progress + "%");
            }else if (DownloadManager.STATUS_FAILED == info.downloadStatus){
                tvTitle.setText("下载失败");
                chageStatus.setText("重新下载");
                // Retry removes the failed download, closes the dialog without its dismiss
                // listener, and then asks for storage permission again.
                chageStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE)).remove(data.downloadId);
                        data.downloadId = 0;
                        closeDownloadProgress();
                        checkPermissions(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE), false);
                    }
                });
            }else if (DownloadManager.STATUS_SUCCESSFUL == info.downloadStatus){
                tvTitle.setText("下载完成");
                tvProgress.setText("100%");
                tvInfo.setText(getSizeStr((int) info.bytesDownloaded) + "/" + getSizeStr((int) info.totalBytes));
                progressBar.setProgress(progressBar.getMax());
                chageStatus.setText("安装");
                // The install button is wired only once the download has succeeded.
                chageStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkAndInstall(data);
                    }
                });
            }
        }
    }

    /**
     * Runs one DownloadInfo query for each provider change it is notified of, then renders the
     * result into its holder.
     */
    public class DownloadObserver extends ContentObserver {
        DownloadManager downloadManager;
        UpdateResponse.UpdateEntity data;
        DownloadViewHolder holder;

        public DownloadObserver(DownloadManager downloadManager, Handler handler, UpdateResponse.UpdateEntity data, DownloadViewHolder holder) {
            super(handler);
            this.downloadManager = downloadManager;
            this.data = data;
            this.holder = holder;
        }

        @Override
        public void onChange(boolean selfChange) {
            queryDownloadInfo();
        }

        private void queryDownloadInfo() {
            // Each change starts a new AsyncTask. The query runs off the UI thread, and
            // onPostExecute renders on the UI thread.
            new AsyncTask<Object, Object, DownloadInfo>(){
                @Override
                protected DownloadInfo doInBackground(Object... params) {
                    return queryInBackground(params);
                }

                @Override
                protected void onPostExecute(DownloadInfo info) {
                    deliverInfo(info);
                }

                protected DownloadInfo queryInBackground(Object... params) {
                    // Reads data.downloadId when the task runs, not when it was created.
                    return DownloadUtils.queryInfo(downloadManager, data.downloadId);
                }

                protected void deliverInfo(DownloadInfo info){
                    holder.renderStatus(data, info);
                }
            }.execute();
        }
    }
}
