/*
 * Drives the VIP evaluation screen. It keeps draft evaluation text per order in the repository,
 * prepares picked images for upload, and submits the comment. transPics counts the images whose
 * shouldUpload() is true, queues one ImageUploadTask for each of them on a new single-thread
 * executor, and reports (total, 0) at once. Each task fills in its image's remotePath and Base64
 * info off the calling thread, then posts back through the handler, where the presenter's shared
 * counter is raised and the view gets the new progress. submit builds the request from the seller
 * id, order, text, rating and images.
 */
package com.elvelin.framework.vip.vip2.evaluate;

import android.os.Handler;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.base.ViewTask;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.local.UploadingImgBean;
import com.elvelin.framework.repository.bean.request.VipSubmitCommentReq;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VipEvaluatePresenter implements VipEvaluateContract.Presenter {

    VipEvaluateContract.View view;
    CompositeDataSource repository;
    UserEntity userEntity;

    /**
     * The constructor hands itself to the view, so view.getPresenter() returns this instance;
     * ImageUploadTask depends on that to reach the counters.
     */
    public VipEvaluatePresenter(VipEvaluateContract.View view, CompositeDataSource repository, UserEntity userEntity) {
        this.view = view;
        view.setPresenter(this);
        this.repository = repository;
        this.userEntity = userEntity;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the presenter, so task
     * callbacks touch the counters and the view on that thread rather than on the executor thread.
     */
    Handler handler = new Handler();

    /**
     * uploadTotalCount is fixed once transPics has queued its tasks, and uploadCount grows by one
     * per finished task; with 3 queued images the view sees (3, 0), then (3, 1), (3, 2), (3, 3).
     */
    int uploadTotalCount;
    int uploadCount;

    @Override
    public void addUploadCount() {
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
    public void transPics(ArrayList<UploadingImgBean> images) {
        // Both counters restart for each call, so a second batch reports progress from zero again.
        uploadTotalCount = 0;
        uploadCount = 0;
        // A single-thread executor runs the queued tasks one at a time, in the order they were
        // submitted.
        ExecutorService service = Executors.newSingleThreadExecutor();

        for (UploadingImgBean img : images) {
            if (img.shouldUpload()) {
                uploadTotalCount++;
                service.submit(new ImageUploadTask(img, view, handler));
            }
        }
        // Sent after the loop so that the total covers every queued image; if no image needs
        // uploading, the view gets (0, 0).
        view.onUploadProgressChanged(uploadTotalCount, 0);
    }

    static class ImageUploadTask extends ViewTask<VipEvaluateContract.View> {

        UploadingImgBean image;
        Handler handler;

        public ImageUploadTask(UploadingImgBean image, VipEvaluateContract.View view, Handler handler) {
            super(view);
            this.image = image;
            this.handler = handler;
        }

        @Override
        protected void doWork() {
            // remotePath keeps only the file-name part of localPath, and info holds the file's
            // contents encoded as Base64.
            image.remotePath = FileUtils.getFileName(image.localPath);
            image.info = AppUtils.decodeImageFileToBase64(image.localPath);
            // progress is reported back on the thread that owns the handler
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The static task reaches the presenter through the view instead of keeping a
                    // reference to it.
                    VipEvaluateContract.Presenter presenter = getView().getPresenter();
                    presenter.addUploadCount();
                    getView().onUploadProgressChanged(presenter.getUploadTotalCount(), presenter.getUploadCount());
                }
            });
        }
    }

    @Override
    public void saveEvaluate(String orderNum, String evaluate) {
        repository.saveVipExpEvaluationLocally(orderNum, evaluate);
    }

    @Override
    public String getEvaluate(String orderNum) {
        return repository.getVipExpEvaluationLocally(orderNum);
    }

    @Override
    public void submit(String orderNum, String content, float shipQuality, ArrayList<UploadingImgBean> uploadingImgBeans) {
        // The response is handled by SubmitCallback's onSuccess below.
        repository.submitVipComment(new VipSubmitCommentReq(userEntity.getSeller_id(), orderNum, content, shipQuality, uploadingImgBeans), new SubmitCallback(view, 2));
    }

    static class SubmitCallback extends BaseCallback<BaseResponse, VipEvaluateContract.View> {
        public SubmitCallback(VipEvaluateContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(BaseResponse response) {
            // The server message is shown whatever the outcome, but only a successful response
            // calls onUpdatePicInfoDone.
            getView().showMsg(response.Message);
            if (response.isSuccess()) {
                getView().onUpdatePicInfoDone();
            }
        }
    }
}
