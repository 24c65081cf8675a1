/*
 * Pairs the send-back presenter and view: the presenter sends four text fields, and the view is
 * told when the send is done, under request code 1.
 */
package com.elvelin.framework.vip.vip2.sendback;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

public class VipExpSendBackContract {
    interface Presenter extends BasePresenter {
        void sendBack(String seller_id, String order_no, String delivery_no, String remark);
    }

    public interface View extends BaseView<Presenter> {
        int REQ_CODE_VIP_SEND_BACK = 1;

        void onSendBackDone();
    }
}
