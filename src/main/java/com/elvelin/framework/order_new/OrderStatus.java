/*
 * Wraps an order's four status integers and answers state questions from them. getStatusText then
 * maps that state, together with the order's source type, to a display label. The main status
 * decides most cases, but pending delivery and pending receipt also need payStatus 1 and a
 * subStatus of 0 or 1. Source 6 gets group-buy wording, and sources 2 and 5 get recharge wording.
 */
package com.elvelin.framework.order_new;

public class OrderStatus {
    /**
     * 状态-主状态
     * <p>
     * 1-待付款，2-待发货/待收货，3-已取消，4-退款，5-已完成，6-已关闭
     */
    public int mainStatus;
    /**
     * 支付状态 1-已支付
     */
    public int payStatus;

    /**
     * 状态-配送子状态
     */
    public int subStatus;

    public int extraStatus;
    //4:拼团中

    public OrderStatus(int mainStatus, int payStatus, int subStatus,int extraStatus) {
        this.mainStatus = mainStatus;
        this.payStatus = payStatus;
        this.subStatus = subStatus;
        this.extraStatus = extraStatus;
    }

    public boolean isPendingPay() {//待付款
        return mainStatus == 1;
    }

    public boolean isPaid() {//已支付
        return payStatus == 1;
    }

    public boolean isGroupBuying() {//拼团中
        return extraStatus == 4;
    }

     /**
      * mainStatus 2 with subStatus 0 but a payStatus other than 1 matches neither this check nor
      * isPendingReceive, so getStatusText returns an empty string.
      */
     public boolean isPendingDelivery() {//待发货
        return mainStatus == 2 && payStatus == 1 && subStatus == 0;
    }

     public boolean isPendingReceive(){//待收货
        return mainStatus == 2 && payStatus == 1 && subStatus == 1;
    }

    public boolean isCompleted() {//已完成
        return mainStatus == 5;
    }

    public boolean isCancelled() {//已取消
        return mainStatus == 3;
    }

    public boolean isRefunding() {//退款
        return mainStatus == 4;
    }

    public boolean isCancelledOrRefunded() {//取消 || 退款
        return isRefunding() || isCancelled();
    }
    public boolean isClosed() {//已关闭
        return mainStatus == 6;
    }

    public boolean isClosedNormal(){
        return mainStatus == 6 && subStatus==0;
    }

    public boolean isClosedAfterGroup(){
        return mainStatus == 6 && subStatus ==1;
    }

    /**
     * Checks run in a fixed order and the first match wins. A null status gives null, and an
     * unmatched one gives an empty string. For example, source 6 with mainStatus 2, payStatus 1,
     * subStatus 0 and extraStatus 4 is pending delivery and not a recharge type, so it reads 拼团中;
     * with extraStatus 0 it reads 拼团成功，待发货.
     */
    public static String getStatusText(int source,OrderStatus status){
        String txt = null;
        if(status==null){
            return txt;
        }
        if(status.isPendingPay()){
            txt = "待付款";
        }else if(status.isPendingDelivery()){
            if(isRechargeType(source)){
                txt = "充值中";
            }else if(6==source){
                txt = status.isGroupBuying()?"拼团中":"拼团成功，待发货";
            }else{
                txt = "待发货";
            }
        }else if(status.isPendingReceive()){
            if(isRechargeType(source)){
                txt = "充值中";
            }else if(6==source){
                txt = "拼团成功，待收货";
            }else{
                txt = "待收货";
            }
        }else if(status.isCompleted()){
            txt = "已完成";
        }else if(status.isCancelled()){
            txt = "已取消";
        }else if(status.isRefunding()){
            // A refund reads as a failed group buy only for a source-6 order that was paid; every
            // other refund reads as cancelled.
            txt = 6==source && status.isPaid()?"拼团失败":"已取消";
        }else if(status.isClosed()) {
            txt = 6==source?"拼团失败，已关闭":"已关闭";
        }else{
            txt = "";
        }

        return txt;
    }



    /**
     * Types 2 and 5 count as recharge orders, so their pending delivery or pending receipt shows
     * as 充值中.
     */
    public  static boolean isRechargeType(int orderType){
        if(orderType==2 ||orderType==5){
            return true;
        }
        return false;
    }
}
