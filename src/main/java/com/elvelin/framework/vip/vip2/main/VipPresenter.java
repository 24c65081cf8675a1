/*
 * Turns the view's requests into repository calls and routes each reply back to the view. Each
 * call builds a callback that carries the view, a request code from VipContract.View and, where
 * needed, the page or comment concerned. On success the callback checks the response's own success
 * flag and either hands the data to the view or shows the response Message. The constructor
 * registers itself with the view, so creating it is enough to connect the two.
 */
package com.elvelin.framework.vip.vip2.main;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.VipDataReq;
import com.elvelin.framework.repository.bean.request.VipSetCommentReq;
import com.elvelin.framework.repository.bean.response.VipCommentRes;
import com.elvelin.framework.repository.bean.response.VipPageRes;
import com.elvelin.framework.repository.bean.response.VipSetCommentRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class VipPresenter implements VipContract.Presenter{
    VipContract.View view;
    CompositeDataSource repository;

    public VipPresenter(VipContract.View view, CompositeDataSource repository) {
        this.view = view;
        view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getVipData(String seller_id) {
        repository.getVipData(VipDataReq.main(seller_id),new VipPageCallback(view,VipContract.View.REQ_CODE_VIP_TOP));
    }

    @Override
    public void getCommentData(String seller_id, int page) {
        // Page 1 is tagged REQ_CODE_VIP_COMMENT_INIT and any other page REQ_CODE_VIP_COMMENT_MORE,
        // so page 2 goes out with code 3; the page is also stored in the callback.
        repository.getVipCommentData(VipDataReq.comment(seller_id,page),new CommentCallback(view,page==1?VipContract.View.REQ_CODE_VIP_COMMENT_INIT:VipContract.View.REQ_CODE_VIP_COMMENT_MORE,page));
    }

    @Override
    public void setCommentGood(String seller_id, VipCommentRes.VipComment comment) {
        // The comment object itself goes into the callback, which edits it in place on success.
        repository.setVipCommentData(new VipSetCommentReq(seller_id,comment.comment_id),new SetGoodCallback(view,VipContract.View.REQ_CODE_VIP_COMMENT_SET_GOOD,comment));
    }

    public static class VipPageCallback extends BaseCallback<VipPageRes,VipContract.View>{

        public VipPageCallback(VipContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(VipPageRes vipPageRes) {
            if (vipPageRes.isSuccess()){
                getView().initVipData(vipPageRes);
            }else{
                getView().showMsg(vipPageRes.Message);
            }
        }
    }

    public static class CommentCallback extends BaseCallback<VipCommentRes,VipContract.View>{
        /**
         * The requested page, passed on with the data so the view can drop replies for pages it
         * has already applied.
         */
        int page;

        public CommentCallback(VipContract.View view, int requestCode,int page) {
            super(view, requestCode);
            this.page = page;
        }

        @Override
        public void onSuccess(VipCommentRes vipCommentRes) {
            if (vipCommentRes.isSuccess()){
                getView().updateCommentData(vipCommentRes.Data,page);
            }else{
                getView().showMsg(vipCommentRes.Message);
            }
        }
    }

    public static class SetGoodCallback extends BaseCallback<VipSetCommentRes, VipContract.View> {
        VipCommentRes.VipComment comment;

        public SetGoodCallback(VipContract.View view, int requestCode,VipCommentRes.VipComment comment) {
            super(view, requestCode);
            this.comment = comment;
        }

        @Override
        public void onSuccess(VipSetCommentRes vipSetCommentRes) {
            if (vipSetCommentRes.isSuccess()) {
                // This is the same object held in the adapter's list, so toggling it and setting
                // the count here changes what the list shows after the view redraws.
                comment.toggleClickState();
                try{
                    // Data carries the new like count as text; if it is not a number the old count
                    // stays, although the like state has already been toggled.
                    comment.click_count = Integer.parseInt(vipSetCommentRes.Data);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                getView().updateCommentData(comment);
            } else {
                getView().showMsg(vipSetCommentRes.Message);
            }
        }
    }
}
