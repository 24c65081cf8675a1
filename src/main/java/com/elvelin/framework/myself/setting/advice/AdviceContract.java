/*
 * Declares the view and presenter sides of the feedback screen. The view side holds request codes
 * for showLoading and stopLoading, the adapter's row type codes and the grid's column count. It
 * also receives upload progress and completion callbacks. The presenter side uploads pictures,
 * counts finished uploads and submits the advice.
 */
package com.elvelin.framework.myself.setting.advice;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.local.UploadingImgBean;

import java.util.ArrayList;

public class AdviceContract {

    interface View extends BaseView<Presenter> {

        int REQUEST_CODE_UPLOAD_PIC = 1;
        int REQUEST_CODE_ADVICE = 2;
        int REQUEST_CODE_SELECT_PIC = 3;

        int TYPE_UN_KNOWN = -1;
        int TYPE_HEADER = 0;
        int TYPE_CONTENT = 1;
        int TYPE_FOOTER = 2;

        /**
         * Grid columns: header and footer rows span all four, and each picture cell takes one.
         */
        int SPAN_COUNT = 4;

        void onUpdatePicInfoDone();

        void onUploadProgressChanged(int max, int progress);
    }

    interface Presenter extends BasePresenter {

        void uploadPics(final ArrayList<UploadingImgBean> pics);

        void addUploadCount();

        int getUploadCount();

        int getUploadTotalCount();

        /**
         * The fragment passes the contact text as the second argument.
         */
        void advice(String content, String toString, ArrayList<UploadingImgBean> mPicData);
    }
}
