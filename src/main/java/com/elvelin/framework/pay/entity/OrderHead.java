/*
 * Serializable order summary with public fields for task, recipient, recharge and instalment
 * details; apart from the down-payment figures, amounts are held as strings.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;

public class OrderHead implements Serializable{

        public String task_name;
        public String task_nums;
        public String payable_amount;

        public String accept_name;
        public String card_no;
        public String mobile;
        public String address;

        public String recharge_amount;
        public String recharge_mobile;


        public int order_type;
        public String remark;

        public int is_stages = 0;
        public String notion;
        public StagesEntity stages_notice;

        //首付(兼容销售)
        public double downpay;//首付
        public double downpay_rate;
        public int wait_downPay = 0;//0为已首付，1为待支付首付

        /**
         * Declared as an inner, non-static class, so each StagesEntity can only be created through
         * an enclosing OrderHead instance.
         */
        public class StagesEntity implements Serializable{
            public double amount;
            public String img_url;
            public String title;
            public String notice;
            public String button_text;
        }





}
