/*
 * Collects user feedback with optional pictures. uploadPics queues each picture that still needs
 * uploading on one background thread and reports progress to the view as uploads finish. advice
 * then sends the text, the contact and the remote paths of the pictures that have one. Upload
 * callbacks write the returned remote path into the image bean that advice later reads, so
 * pictures only count once their upload has succeeded. The progress counters live on this
 * presenter, and the static callbacks reach them through the view's getPresenter.
 */
package com.elvelin.framework.myself.setting.advice;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.local.UploadingImgBean;
import com.elvelin.framework.repository.bean.request.AdviceRequest;
import com.elvelin.framework.repository.bean.request.UploadPicRequest;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdvicePresenter implements AdviceContract.Presenter {
    AdviceContract.View view;
    CompositeDataSource repository;
    UserEntity userEntity;
    /**
     * Number of pictures queued by the latest uploadPics call, and the progress denominator.
     */
    int uploadTotalCount;
    /**
     * Number of queued uploads that have ended, whether they succeeded or failed.
     */
    int uploadCount;

    public AdvicePresenter(AdviceContract.View view, CompositeDataSource repository, UserEntity userEntity) {
        this.view = view;
        view.setPresenter(this);
        this.repository = repository;
        this.userEntity = userEntity;
    }

    @Override
    public void addUploadCount() {
        // Called from UploadPicCallback on success and on error, so a failed upload still moves
        // progress toward the total.
        uploadCount++;
    }

    @Override
    public int getUploadCount() {
        return uploadCount;
    }

    @Override
    public int getUploadTotalCount() {
        return uploadTotalCount;
    }

    @Override
    public void uploadPics(ArrayList<UploadingImgBean> imgs) {
        // Both counters reset so progress covers only this batch. For example, if three of five
        // images need uploading, the total becomes 3 and the count restarts at 0.
        uploadTotalCount = 0;
        uploadCount = 0;
        // A single-thread executor runs uploads one at a time off the calling thread. Each task
        // reads and Base64-encodes the whole file before handing it to the repository.
        ExecutorService service = Executors.newSingleThreadExecutor();
        for (UploadingImgBean imgBean : imgs) {
            // Images that report no need to upload are neither queued nor counted.
            if (imgBean.shouldUpload()) {
                uploadTotalCount++;
                service.submit(new Runnable() {
                    @Override
                    public void run() {
                        // The request carries the seller id, the file name and the Base64 file
                        // content. The callback gets task id 1, while the feedback submission uses
                        // 2.
                        repository.uploadImg(new UploadPicRequest(userEntity.getSeller_id(), FileUtils.getFileName(imgBean.localPath), AppUtils.decodeImageFileToBase64(imgBean.localPath)), new UploadPicCallback(imgBean, view, 1) {
                        });
                    }
                });
            }
        }
        // Runs as soon as tasks are queued, so the view starts at 0 of total. If nothing needs
        // uploading, it receives 0 of 0.
        view.onUploadProgressChanged(uploadTotalCount, 0);
    }

    @Override
    public void advice(String content, String contact, ArrayList<UploadingImgBean> imgs) {
        // Stays null when no image has a remote path, so the request then carries null rather than
        // an empty list.
        List<String> pics = null;
        if (imgs != null && imgs.size() > 0) {
            for (UploadingImgBean img : imgs) {
                // Only images that report a remote path are included. For those uploaded here,
                // that is set by a successful UploadPicCallback.
                if (img.hasRemotePath()) {
                    if (pics == null) {
                        pics = new ArrayList<>();
                    }
                    pics.add(img.remotePath);
                }
            }
        }
        repository.advice(new AdviceRequest(userEntity.getSeller_id(), content, contact, pics), new SubmitAdviceCallback(view, 2));
    }

    /**
     * Static, so it keeps no presenter reference and reaches the counters through the view.
     */
    static class UploadPicCallback extends BaseCallback<StringResponse, AdviceContract.View> {
        UploadingImgBean bean;

        public UploadPicCallback(UploadingImgBean bean, AdviceContract.View view, int taskId) {
            super(view, taskId);
            this.bean = bean;
        }

        @Override
        public void onSuccess(StringResponse response) {
            // The server's Data becomes the bean's remote path only on a success response.
            // Otherwise the bean keeps whatever path it had.
            if (response.isSuccess()) {
                bean.remotePath = response.Data;
            }
            AdviceContract.Presenter p = getView().getPresenter();
            p.addUploadCount();
            getView().onUploadProgressChanged(p.getUploadTotalCount(), p.getUploadCount());
        }

        @Override
        public void onError(Throwable e) {
            // BaseCallback's own error handling runs first, then the failure is counted like a
            // finished upload.
            super.onError(e);
            AdviceContract.Presenter p = getView().getPresenter();
            p.addUploadCount();
            getView().onUploadProgressChanged(p.getUploadTotalCount(), p.getUploadCount());
        }
    }

    /**
     * Shows the server message whatever the outcome, and tells the view the submission is done
     * only on success.
     */
    static class SubmitAdviceCallback extends BaseCallback<BaseResponse, AdviceContract.View> {
        public SubmitAdviceCallback(AdviceContract.View view, int taskId) {
            super(view, taskId);
        }

        @Override
        public void onSuccess(BaseResponse response) {
            getView().showMsg(response.Message);
            if (response.isSuccess()) {
                getView().onUpdatePicInfoDone();
            }
        }
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
