/*
 * Holds one product's detail data as plain public fields, with nested types for presale data,
 * value-added services, service promises, lease info and a delivery-address block. Only PreSale
 * and AddService carry logic. PreSale turns its string flags into booleans by comparing them with
 * "1". AddService exposes its name and price through the PayItem interface, so it can be listed as
 * a priced item. Every type declared here implements Serializable, so the detail object and its
 * nested values can be passed around as one object.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import android.support.annotation.NonNull;

import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myshop.response.entity.VendorInfoEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.vip.vip2.order.detail.PayItem;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailEntity implements Serializable {
    /**
     * 商品id
     */
    public long pid;
    /**
     * 名称
     */
    public String pName;
    /**
     * 标签
     */
    public String pLabel;
    /**
     * 参数
     */
    public String pIntro;
    /**
     * 图片
     */
    public List<String> pImage;
    public List<String> introImage;

    public String price;

    public String market_price;
    public String stage;
    public String stage_remark;
    public String period;

    /**
     * 购买标志	0	否
     * 1	是（不可重复购买，记录购买日志）
     * 3 	项狼审批购买类型
     */
    public int is_buy;
    /**
     * 组团标志
     */
    public String organid;
    public String organName;
    /**
     * 期数
     */
    public int p_number;
    /**
     * 多少份拍故额度
     */
    public int b_number;

    public String b_begin;

    public String b_end;

    public long buy_goods_id;
    public int is_vcode;
    public int isfq;
    //0-普通，1-拍故，3 - 项狼
    public int goods_type;
    public String special_begin; //特价开始时间
    public String special_end;//特价结束时间
    public int zis_special_price;
    public List<String> pay_type;//支持的支付方式 事项null表示不支持属性
    public boolean isjf;
    public String service_img;
    public String after_service;
    public String policy;

    public double rate;
    public String rate_remarks;
    public double minPrice;
    public int vip_level;
    public String sys_time;
    public long local_time; //本地时间

    /**
     * 是否是新品 1是 0不是
     */
    public int isnew;
    public String caption;
    public long minPrice_product;
    public String title;
    public int is_groupon;
    public String experience_require;
    public String experience_flow;
    public int limited_numbers;
    public int applicants_numbers;
    public int completed_numbers;
    public int current_level;


    public int is_free;  //是否免费

    public int is_SeaAmoy; //是否是海外货虹   0 否  1 是



    public int is_addcart;//是否可以添加到购物车

    public List<PromotionEntity> promotion;

    public List<AddService> add_service;


    public int isqg; // 判断是否是 0   普通商品   1 秒杀

    public LeasePhone lease_phone;


    public PreSale goods_reservation;  //预售信息

    public List<Promise> good_promise; // 服务承诺
    /**
     * Reuses the label type declared in ProductCartInfoEntity rather than a type of its own.
     */
    public List<ProductCartInfoEntity.GoodsLabel> goods_lable;//标签

    public List<MyCouponEntity> coupon;

    public List<VendorInfoEntity> vendor;

    public int is_On_Trial;//是否是0元上车的商品

    public SendAddress send_address;

    public static class Promise implements  Serializable {
        public String promise_content;
        public String promise_title;
        public String remark;
    }

    public static class PreSale implements Serializable {
        public String ReservationNO;
        public String RushbuyEndTime;
        public String RushbuyStartTime;
        public String ReservationEndTime;
        public String ReservationStartTime;
        public String ReservationType;
        public String ReservationStartType;
        public String ReservationPriceType;
        public String ReservationMaxCount;
        public String ReservationCount;

        /**
         * True only when ReservationType is exactly "1". Because the literal is the receiver of
         * equals, a null field gives false instead of throwing.
         */
        public boolean buyableWhenNotPreserved() {
            return "1".equals(ReservationType);
        }

        /**
         * Same check on ReservationPriceType: "1" gives true, while null or any other value gives
         * false.
         */
        public boolean showPrice() {
            return "1".equals(ReservationPriceType);
        }

        @NonNull
        private static String format(long time) {
            return "Date(" + time + ")";
        }
    }

    /**
     * A value-added service that can be picked along with the product. Through PayItem, getName
     * returns name and getValue returns price, so callers can treat it as a named amount. checked
     * holds the user's selection, and required is 1 or 0 as the field note says.
     */
    public static class AddService implements PayItem,Serializable{

        /**
         * required : 是否是必选项（1：是，0：否）
         * price : 服务价格
         * question : 问题
         * answer : 答案
         */

        public String name;
        public int Id;
        public double price;
        public String question;
        public String answer;
        public int required;
        public boolean checked;// 用于选取状态

        @Override
        public String getName() {
            return name;
        }

        @Override
        public double getValue() {
            return price;
        }
    }



    /**
     * A non-static inner class, so Java code that constructs it directly needs an enclosing
     * GoodsDetailEntity instance; it carries only a url and a title.
     */
    public class LeasePhone implements Serializable{
        //查询是否是手机送福利url
        public String url;
        public String title;
    }

    /**
     * Also a non-static inner class needing an enclosing instance; is_show is an int flag that
     * sits beside the address list it governs.
     */
    public class SendAddress implements Serializable{
        public int is_show; //是否显示地址
        public List<AddressEntity> address; //地址集合
    }

}
