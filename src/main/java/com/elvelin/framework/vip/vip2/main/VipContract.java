/*
 * Names the calls that VipFragment and VipPresenter make on each other: the presenter loads the
 * page, loads pages of comments and toggles a comment's like, and the view receives the results.
 * The request codes tag each kind of request in the presenter's callbacks.
 */
package com.elvelin.framework.vip.vip2.main;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.VipCommentRes;
import com.elvelin.framework.repository.bean.response.VipPageRes;

import java.util.List;

public class VipContract {
    interface Presenter extends BasePresenter {
        void getVipData(String seller_id);

        void getCommentData(String seller_id, int page);

        void setCommentGood(String seller_id, VipCommentRes.VipComment comment);
    }

    public interface View extends BaseView<Presenter> {
        int REQ_CODE_VIP_TOP = 1;
        int REQ_CODE_VIP_COMMENT_INIT = 2;
        int REQ_CODE_VIP_COMMENT_MORE = 3;
        int REQ_CODE_VIP_COMMENT_SET_GOOD = 4;

        void initVipData(VipPageRes vipPageRes);

        void updateCommentData(List<VipCommentRes.VipComment> data, int page);

        /**
         * Used after one comment was edited in place; the list itself is not replaced.
         */
        void updateCommentData(VipCommentRes.VipComment comment);
    }
}
