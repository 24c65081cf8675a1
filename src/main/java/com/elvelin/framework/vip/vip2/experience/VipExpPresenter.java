/*
 * Each request method wraps its arguments in a request object. It then passes the repository a
 * callback that holds the view and a request code. On success each callback checks isSuccess and
 * either forwards the data to the view or shows the server's Message. The comment requests choose
 * their code by page number. setCommentGood mutates the comment it was given before returning it
 * to the view.
 */
package com.elvelin.framework.vip.vip2.experience;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.GetVipExpDataReq;
import com.elvelin.framework.repository.bean.request.VipDataReq;
import com.elvelin.framework.repository.bean.request.VipSetCommentReq;
import com.elvelin.framework.repository.bean.response.VipCommentRes;
import com.elvelin.framework.repository.bean.response.VipExpPageRes;
import com.elvelin.framework.repository.bean.response.VipSetCommentRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

/**
 * vip体验店: turns the page's requests into repository calls, as VipPresenter does for the VIP
 * page. Each callback is built with the view and a request code.
 */
public class VipExpPresenter implements VipExpContract.Presenter {
    VipExpContract.View view;
    CompositeDataSource repository;

    /**
     * The presenter registers itself with the view here, so constructing it is enough to wire the
     * fragment.
     */
    public VipExpPresenter(VipExpContract.View view, CompositeDataSource repository) {
        this.view = view;
        // setPresenter runs before repository is assigned, so the view must not start a request
        // from inside setPresenter.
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
    public void getVipExpData(String sellerId) {
        repository.getVipExpData(new GetVipExpDataReq(sellerId), new VipExpPageCallback(view, VipExpContract.View.REQ_CODE_VIP_TOP));
    }

    @Override
    public void getCommentData(String sellerId, int pageNo) {
        // Page 1 uses the INIT code and any other page uses the MORE code; for pageNo 3 the
        // callback gets MORE and keeps 3 to hand back with the data.
        repository.getVipCommentData(VipDataReq.comment(sellerId, pageNo), new CommentCallback(view, pageNo == 1 ? VipExpContract.View.REQ_CODE_VIP_COMMENT_INIT : VipExpContract.View.REQ_CODE_VIP_COMMENT_MORE, pageNo));
    }

    @Override
    public void setCommentGood(String sellerId, VipCommentRes.VipComment vipComment) {
        // The comment object itself goes to the callback, which changes it in place and passes it
        // back to the view.
        repository.setVipCommentData(new VipSetCommentReq(sellerId, vipComment.comment_id), new SetGoodCallback(view, VipExpContract.View.REQ_CODE_VIP_COMMENT_SET_GOOD, vipComment));
    }

    public static class VipExpPageCallback extends BaseCallback<VipExpPageRes, VipExpContract.View> {

        public VipExpPageCallback(VipExpContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(VipExpPageRes vipExpPageRes) {
            if (vipExpPageRes.isSuccess()) {
                getView().initVipData(vipExpPageRes);
            } else {
                getView().showMsg(vipExpPageRes.Message);
            }
        }
    }

    public static class CommentCallback extends BaseCallback<VipCommentRes, VipExpContract.View> {
        int page;

        public CommentCallback(VipExpContract.View view, int requestCode, int page) {
            super(view, requestCode);
            this.page = page;
        }

        @Override
        public void onSuccess(VipCommentRes vipCommentRes) {
            if (vipCommentRes.isSuccess()) {
                getView().updateCommentData(vipCommentRes.Data, page);
            } else {
                getView().showMsg(vipCommentRes.Message);
            }
        }
    }

    public static class SetGoodCallback extends BaseCallback<VipSetCommentRes, VipExpContract.View> {
        VipCommentRes.VipComment comment;

        public SetGoodCallback(VipExpContract.View view, int requestCode, VipCommentRes.VipComment comment) {
            super(view, requestCode);
            this.comment = comment;
        }

        @Override
        public void onSuccess(VipSetCommentRes vipSetCommentRes) {
            if (vipSetCommentRes.isSuccess()) {
                // The toggle is applied before the count is parsed, so a non-numeric Data keeps
                // the toggled state with the old click_count; Data of "12" sets click_count to 12.
                comment.toggleClickState();
                try {
                    comment.click_count = Integer.parseInt(vipSetCommentRes.Data);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The view is updated even when parsing failed, so it always receives the toggle.
                getView().updateCommentData(comment);
            } else {
                getView().showMsg(vipSetCommentRes.Message);
            }
        }
    }
}
