package com.elvelin.framework.common;

/**
 * Each action string must match the sender's and the IntentFilter's exactly.
 */
public class BroadcastActions {
    /**
     * Signature permission, declared in the manifest, that a receiver for the app's own actions is
     * registered with: only this app (and apps signed with its key) can send to it.
     */
    public static final String appBroadcastPermission = "com.selberix.b2bapp.permission.APP_BROADCAST";

    /**
     * These fields are static but not final, so any code can reassign them. A receiver registered
     * before a change keeps filtering on the old string.
     */
    public static String wxMoneyAction = "com.selberix.b2bapp.ACTION_WXMONEY";
    public static String qqAction = "com.selberix.b2bapp.ACTION_QQ";
    public static String redDialogAction = "com.selberix.b2bapp.ACTION_RedDialog";
    // s 所有优惠券状态更新,统一通知刷新队列
    public static String couponUnusedAction = "com.selberix.b2bapp.ACTION_CouPonUnuse";
    public static String couponUsedAction = "com.selberix.b2bapp.ACTION_CouPonUse";
    public static String removedAction = "com.selberix.b2bapp.ACTION_Removed";
    public static String unRemovedAction = "com.selberix.b2bapp.ACTION_UnRemoved";
    public static String redExpiredAction = "com.selberix.b2bapp.ACTION_RedExpired";
    // e 所有优惠券状态更新,统一通知刷新队列

    public static String successAction = "com.selberix.b2bapp.ACTION_SUCCESS";//支付成功的广播
    public static String ynhPaySuccessAction = "com.selberix.b2bapp.ACTION_YNH_PAY_SUCCESS";//支付成功的广播
    public static String failAction = "com.selberix.b2bapp.ACTION_FAIL";//支付失败的广播
    public static String cancelAction = "com.selberix.b2bapp.ACTION_CANCEL";//支付取消的广播
    public static String ynhReturnSuccessAction = "com.selberix.b2bapp.ACTION_YNH_RETURN_SUCCESS";//返回支付

    public static String bountyLoadAction = "com.selberix.b2bapp.ACTION_BOUNTY_LOAD";//更新悬赏列表的广播
    public static String giveAccountAction = "com.selberix.b2bapp.ACTION_GIVE_ACCOUNT";//赠送账号的广播
    public static String goldTicketRefreshAction = "com.selberix.b2bapp.ACTION_GOLD_TICKET_REFRESH";//金票刷新
    public static String goldTicketNumRefreshAction = "com.selberix.b2bapp.ACTION_GOLD_TICKET_NUM_REFRESH";//金票数刷新
    public static String touristLoginAction = "com.selberix.b2bapp.ACTION_TOURIST_LOGIN";//游客登录
    public static String closeSubmitAction = "com.selberix.b2bapp.ACTION_CLOSE_SUBMIT";//发出通知关闭提交订单成功之前的页面
    public static String scannerSuccessAction = "com.selberix.b2bapp.ACTION_SCANNER_SUCCESS";//扫码成功

    //年会入口广播
    public static String annualMeetingEnterAction = "com.selberix.b2bapp.ACTION_ANNUALMEETING_ENTER";//年会入口广播 开启年会入口
    public static String annualMeetingEnterCloseAction = "com.selberix.b2bapp.ACTION_ANNUALMEETING_ENTER_CLOSE";//年会入口广播 关闭
    public static String annualMeetingEnterClickAction = "com.selberix.b2bapp.ACTION_ANNUALMEETING_ENTER_CLICK";//年会入口广播 标记入口点击
    public static String annualMeetingShakeStartAction = "com.selberix.b2bapp.ACTION_ANNUALMEETING_SHAKE_START";//年会入口广播 开始摇一摇
}
