/*
 * Defines ACTION, a one-method callback, along with marker subinterfaces that add no methods.
 * LoginDialogs takes these subtypes as parameters, while DialogParams stores them as the base
 * ACTION. ConfirmDialogShower only ever calls onAction on them.
 */
package com.elvelin.framework.login2.util;

public class Actions {

    public interface ACTION {
        void onAction();
    }

    public interface ACTION_GO_REGISTER extends ACTION {}

    public interface ACTION_LOGIN_WITH_PHONE_CODE extends ACTION {}

    public interface ACTION_GO_REGISTER_2 extends ACTION {}

    public interface ACTION_UNREG_WXACCOUNT_AND_BIND extends ACTION {}

    public interface ACTION_LOGIN_BY_PHONE extends ACTION {}

    public interface ACTION_LOGIN_BY_WEIXIN extends ACTION {}

    public interface ACTION_SWITCH_TO_WEIXIN extends ACTION {}

    public interface ACTION_CHANGE_PHONE extends ACTION {}

    public interface ACTION_DOWNLOAD_WEIXIN extends ACTION {}

    public interface ACTION_CONTACT_CUSTOMER_SERVICE extends ACTION {}

    public interface ACTION_SET_WITH_WEIXIN_NICK_NAME extends ACTION {}

    public interface ACTION_CANCLE extends ACTION {}
}
