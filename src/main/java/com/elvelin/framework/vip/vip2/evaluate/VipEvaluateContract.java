/*
 * Defines the two sides of the member evaluation screen: the fragment reports picture upload
 * progress and completion, and the presenter uploads pictures, submits the review, and reads and
 * saves evaluation text per order number.
 */
package com.elvelin.framework.vip.vip2.evaluate;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.local.UploadingImgBean;

import java.util.ArrayList;

public class VipEvaluateContract {

    /**
     * SPAN_COUNT sets the fragment's grid column count and the TYPE_ values are the adapter's row
     * types; of the request codes, only REQUEST_CODE_SUBMIT is acted on by the fragment's loading
     * hooks.
     */
    interface View extends BaseView<Presenter> {
        int REQUEST_CODE_UPLOAD_PIC = 1;
        int REQUEST_CODE_SUBMIT = 2;
        int REQUEST_CODE_SELECT_PIC = 3;
        int REQ_CODE_SAVE_EVALUATE = 4;
        int REQ_CODE_SUBMIT_EVALUATE = 5;
        int SPAN_COUNT = 4;
        int TYPE_UN_KNOWN = -1;
        int TYPE_HEADER = 0;
        int TYPE_CONTENT = 1;
        int TYPE_FOOTER = 2;

        void onUploadProgressChanged(int total, int progress);

        void onUpdatePicInfoDone();
    }

    interface Presenter extends BasePresenter {
        void transPics(ArrayList<UploadingImgBean> picDatas);

        void submit(String orderNo, String content, float ratingScore, ArrayList<UploadingImgBean> picDatas);

        int getUploadTotalCount();

        void addUploadCount();

        int getUploadCount();

        String getEvaluate(String orderNo);

        void saveEvaluate(String order_no, String content);
    }
}
