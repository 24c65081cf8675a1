/*
 * Factory methods that return ready-made DialogParams for the login and registration prompts. Each
 * fixes the tag, title, message and button labels, and takes the confirm callback from the caller.
 * Cancel gets a null action in every factory except setNicknameDialog. weixinBoundDialog and
 * phoneBoundDialog also set a second confirm button, which makes ConfirmDialogShower show the
 * three-button dialog. Nothing is shown here; the result is meant to be passed to
 * ConfirmDialogShower.show.
 */
package com.elvelin.framework.login2.util;

public class LoginDialogs {

    /**
     * Cancel is given a null action, so ConfirmDialogShower runs no callback when it is pressed.
     */
    public static DialogParams customerServiceDialog(Actions.ACTION_CONTACT_CUSTOMER_SERVICE action) {
        return new DialogParams.Builder()
                .setTag("B1")
                .setTitle("提示")
                .setMessage("请使用需要校验的手机号拨打示例商城客服询问验证码")
                .setConfirm("联系客服", action)
                .setCancel("取消", null)
                .build();
    }

    /**
     * registerDialog and immediateRegisterDialog both prompt about an unregistered phone. They
     * differ in tag, label and action type, so their fragment tags stay distinct.
     */
    public static DialogParams registerDialog(Actions.ACTION_GO_REGISTER action) {
        return new DialogParams.Builder()
                .setTag("C1")
                .setTitle("提示")
                .setMessage("此手机号尚未注册，是否去注册？")
                .setConfirm("去注册", action)
                .setCancel("取消", null)
                .build();
    }

    public static DialogParams phoneCodeLoginDialog(Actions.ACTION_LOGIN_WITH_PHONE_CODE action) {
        return new DialogParams.Builder()
                .setTag("C2")
                .setTitle("提示")
                .setMessage("您尚未设置密码，是否用验证码登录？")
                .setConfirm("验证码登录", action)
                .setCancel("取消", null)
                .build();
    }

    /**
     * The ACTION_GO_REGISTER_2 type keeps callers from passing the registerDialog handler here by
     * mistake.
     */
    public static DialogParams immediateRegisterDialog(Actions.ACTION_GO_REGISTER_2 action) {
        return new DialogParams.Builder()
                .setTag("C3")
                .setTitle("提示")
                .setMessage("此手机号尚未注册，是否立即注册？")
                .setConfirm("立即注册", action)
                .setCancel("取消", null)
                .build();
    }

    public static DialogParams phoneRegisteredDialog(Actions.ACTION_LOGIN_BY_PHONE action) {
        return new DialogParams.Builder()
                .setTag("C5")
                .setTitle("提示")
                .setMessage("此手机号已经注册，是否立即登录？")
                .setConfirm("立即登录", action)
                .setCancel("取消", null)
                .build();
    }

    /**
     * 已注册的微信，没有绑定手机号
     */
    public static DialogParams weixinBoundDialog(Actions.ACTION_LOGIN_BY_WEIXIN action, Actions.ACTION_SWITCH_TO_WEIXIN action2) {
        // action goes to the first confirm button and action2 to the second. The non-empty second
        // label makes this a Confirm2Fragment tagged "Confirm2FragmentC6".
        return new DialogParams.Builder()
                .setTag("C6")
                .setTitle("提示")
                .setMessage("此微信已经注册示例商城，您可以使用微信登录后绑定手机号")
                .setConfirm("微信登录", action)
                .setCancel("取消", null)
                .setConfirm2("换一个微信绑定", action2)
                .build();
    }

    /**
     * 已注册的手机号，没有绑定微信
     */
    public static DialogParams phoneBoundDialog(Actions.ACTION_LOGIN_BY_PHONE action, Actions.ACTION_CHANGE_PHONE action2) {
        // Follows the same two-confirm pattern as weixinBoundDialog, with action2 used to change
        // the phone.
        return new DialogParams.Builder()
                .setTag("C7")
                .setTitle("提示")
                .setMessage("此手机号已经注册示例商城，您也可以使用手机号登录后绑定微信")
                .setConfirm("手机号登录", action)
                .setCancel("取消", null)
                .setConfirm2("换一个手机号绑定", action2)
                .build();
    }

    /**
     * The tag is a full word rather than a short code, giving the fragment tag
     * "ConfirmFragmentConfirmUnregWXAccountAndBind".
     */
    public static DialogParams unbindWeixinDialog(Actions.ACTION_UNREG_WXACCOUNT_AND_BIND action) {
        return new DialogParams.Builder()
                .setTag("ConfirmUnregWXAccountAndBind")
                .setTitle("提示")
                .setMessage("微信关联到手机号账号，将同时注销微信账号，意味着您放弃该账号的所有虚拟资产，同时您将无法再查看该账号的订单信息")
                .setConfirm("确认关联", action)
                .setCancel("我再想想", null)
                .build();
    }

    public static DialogParams downloadWeixinDialog(Actions.ACTION_DOWNLOAD_WEIXIN action) {
        return new DialogParams.Builder()
                .setTag("C10")
                .setTitle("提示")
                .setMessage("检测到没有安装微信，请安装微信后重试")
                .setConfirm("下载微信", action)
                .setCancel("取消", null)
                .build();
    }

    /**
     * uName is concatenated directly into the message, so a null name shows as "null". This is the
     * only factory here whose cancel button runs a callback.
     */
    public static DialogParams setNicknameDialog(String uName, Actions.ACTION_SET_WITH_WEIXIN_NICK_NAME action, Actions.ACTION_CANCLE action_cancle) {
        return new DialogParams.Builder()
                .setTag("C11")
                .setTitle("提示")
                .setMessage("是否设置" + uName + "为示例商城昵称？")
                .setConfirm("设置", action)
                .setCancel("取消", action_cancle)
                .build();
    }
}
