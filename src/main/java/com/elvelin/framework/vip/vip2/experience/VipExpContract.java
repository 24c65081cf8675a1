/*
 * Declares the two roles of the VIP experience screen. The presenter loads the page modules and
 * comment pages for a seller and sets likes. The view receives page data, comment pages with their
 * page number, and single-comment updates.
 */
package com.elvelin.framework.vip.vip2.experience;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.VipCommentRes;
import com.elvelin.framework.repository.bean.response.VipExpPageRes;

import java.util.List;

/**
 * vip体验店
 */

public class VipExpContract {

    public interface View extends BaseView<Presenter> {
        /**
         * Separate request codes, one for each kind of data call on this screen.
         */
        int REQ_CODE_VIP_TOP = 1;
        int REQ_CODE_VIP_COMMENT_INIT = 2;
        int REQ_CODE_VIP_COMMENT_MORE = 3;
        int REQ_CODE_VIP_COMMENT_SET_GOOD = 4;

        /**
         * 初始化页面模块数据
         */
        void initVipData(VipExpPageRes data);

        /**
         * 更新评论数据
         * 用于: 翻页
         * @param pageNo 页码
         */
        void updateCommentData(List<VipCommentRes.VipComment> data, int pageNo);

        /**
         * 更新评论数据
         * 用于: 赞
         */
        void updateCommentData(VipCommentRes.VipComment comment);
    }

    interface Presenter extends BasePresenter {

        void getVipExpData(String sellerId);

        /**
         * 获取评论数据
         * @param pageNo 页码, 从1开始, 0页认为是默认值
         */
        void getCommentData(String sellerId, int pageNo);

        /**
         * 设置评论点赞
         */
        void setCommentGood(String sellerId, VipCommentRes.VipComment vipComment);

    }
}
