/*
 * Represents one product line in the cart, filled from a response or built from a GoodsEntity.
 * Nested types hold vendor info, labels and store-side price and stock. Stock and price lookups
 * choose between the product's own fields and yngstore_productinfo. When isStore is false and that
 * object exists, its values win: always for stock, and for price once type and isqg have not
 * already decided. Validity combines the delete flag, stock and the is_cansale string.
 * getValidgifts runs each gift through GoodsEntity.isValid.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductCartInfoEntity implements Serializable {
    public long Id; //product_id

    public double sell_price; // 售卖价
    public double meetAmount;// 商品限购额度
    public double cost_price; // 商品成本价
    public double original_price;
    public double rate;


    public int number;
    public int store_nums;  //库存

    public String updatetime;

    public String product_name;
    public String products_no;

    public String goods_id; //商品ID
    public String vendor_id;

    public long userid;
    public int usertype;
    public String nick_name;
    public String logo;

    public int is_virtual;   //是否是虚拟商品 1 是  0 否
    public double market_price; //商品市场价格

    public int is_xg; //是否享受限购, 1 是  0 否
    public String xg_begindate; //限购开始时间
    public String xg_enddate; //限购结束时间

    public int is_del;//是否删除
    public long products_id;
    public String img;

    public int goods_type; //0 普通商品  1 秒杀商品 2 拍故商品 3 预售商品 4 =百宝箱商品

    public int is_gifts; // 是否是赠品 1 是  0 非赠品
    public long gifts_id; //赠品绑定商品 IDproducts_id

    public List<GoodsEntity> gifts_list; //赠品集合

    public String name;
    public String lable_name;//标签名字

    public double deposit; //购买定金


    /** 商城vendor_info字段 */
    public VendorInfo vendorInfo;
    /** 燕网商品信息 */
    public StoreProductInfo yngstore_productinfo;

    public List<String> pay_type;
    /**
     * Separate from the isqg parameter of getProductPrice, which reads only its argument and never
     * this field.
     */
    public int isqg;	//是否限时抢秒杀	int	0非限时抢，1限时抢
    public double groupon_price;
    public int show_stages; //是否在金分期购买(显示)

    public int zis_special_price;
    public double zmoney;
    public double virtual_amount;
    public double zmoney_integral;
    public int zintegral;
    public int zintegral_money;
    public String zbegin_date;
    public String zend_date;
    public int zpostage_type;
    public double product_postage;
    public String is_cansale;   // 是否可销售  1是，0否
    public int is_seaAmoy;  //"1.美华以及海外货源商品  0单品国内商品（解决运费），跟上面的zpostage_type
    public int xgnum; // 限购数量

    public String spec_array;

    /***** 燕网商城逻辑 ****/
    public static class VendorInfo implements Serializable{
        public String vendor_id;
        public String vendor_logo;
        public String vendor_name;
    }

    public static class GoodsLabel implements  Serializable {
        //标签id
        //标签名字
        public long lable_id;
        public String lable_name;
    }

    public ProductCartInfoEntity(){

    }
    /**
     * Delegates with isgift true, so a line built this way is marked as a gift (is_gifts 1).
     */
    public ProductCartInfoEntity(GoodsEntity e) {
        this(e,true);
    }
    /**
     * Copies the shared fields from the goods and starts with number 1 and checked true.
     * cost_price comes from add_amount and meetAmount from meet_amount. The ordinary price branch
     * of getProductPrice therefore returns the goods' add_amount.
     */
    public ProductCartInfoEntity(GoodsEntity e,boolean isgift){
        this.goods_id = e.good_id;
        this.products_id =e.product_id;
        this.vendor_id = e.vendor_id;
        this.is_virtual = e.is_virtual;
        this.market_price = e.market_price;
        this.sell_price = e.sell_price;
        this.is_xg = e.is_xg;
        this.xg_begindate = e.xg_begindate;
        this.xg_enddate = e.xg_enddate;
        this.is_del = e.is_del;
        this.goods_type=e.goods_type;
        this.store_nums = e.store_nums;
        this.meetAmount = e.meet_amount;
        this.cost_price = e.add_amount;
        this.number = 1;

        this.img = e.img_url;
        this.name = e.good_name;
        this.is_gifts = isgift?1:0;
        this.gifts_id =e.gifts_id;
        this.lable_name = e.lable_name;
        this.product_name = e.product_name;
        this.checked = true;

    }

    /**
     * Goes through the one-argument constructor, so the line is still marked as a gift; the
     * starting count of 1 is then replaced by the given number.
     */
    public ProductCartInfoEntity(GoodsEntity e,int number) {
        this(e);
        this.number = number;
    }

    public boolean isGift() {
        return is_gifts != 0;
    }

    public boolean isQG(){
        return isqg!=0;
    }

    /**
     * Requires is_del 0, store_nums above 0 and is_cansale equal to "1". A null is_cansale makes
     * the line invalid.
     */
    public boolean isValid(){
        return is_del == 0 && store_nums > 0 && canSale();
    }

    /**
     * Skips canSale and reads stock through getStock, so the store-side count can decide. For
     * example, isShop false with yngstore_nums 0 is invalid even when store_nums is 5.
     */
    public boolean isValid(boolean isShop){
        return is_del == 0 && getStock(isShop) > 0;
    }

    public boolean checked; //选中状态

    public boolean canSale() {
        return "1".equals(is_cansale);
    }

    public List<ProductCartInfoEntity.GoodsLabel> goods_lable;


    /**
     * A null gifts_list gives null. Otherwise the result is a new list holding only gifts that
     * pass GoodsEntity.isValid, which may be empty.
     */
    public List<GoodsEntity> getValidgifts(){
        if(gifts_list==null) return null;
        List<GoodsEntity> list = new ArrayList<>();
        for (GoodsEntity goods : gifts_list){
            if(goods.isValid())
                list.add(goods);
        }
        return list;
    }

    /***** 燕网商城逻辑 ****/
    public static class StoreProductInfo implements Serializable{
        public double yngStoreSellerPrice;

        public int yngstore_nums;

    }

    /**
     * The checks run in order. Type 1 gives 0, type 2 gives zmoney_integral and type 3 gives
     * zmoney. Only for other types does isqg select groupon_price. After that, the store-side
     * price applies when isStore is false and yngstore_productinfo is set, and cost_price applies
     * last. For example, type 0 with isqg false and isStore true returns cost_price.
     */
    public double getProductPrice(int type,boolean isqg,boolean isStore){
        if (type == 1) {
            return 0;
        } else if (type == 2) {
            return zmoney_integral;
        } else if (type == 3) {
            return zmoney;
        } else if (isqg) {
            return groupon_price;//返回拼团秒杀 商品金额
        } else if(!isStore && yngstore_productinfo != null){ // 燕网商品
            return yngstore_productinfo.yngStoreSellerPrice; //通过产品信息的属性生成
        } else {  // 自建商品
            return cost_price;
        }
    }

    /**
     * With isStore false and store info present, returns yngstore_nums; in every other case,
     * store_nums.
     */
    public int getStock(boolean isStore){
        if(!isStore && yngstore_productinfo != null){
            return yngstore_productinfo.yngstore_nums;
        }
        return store_nums;
    }
}
