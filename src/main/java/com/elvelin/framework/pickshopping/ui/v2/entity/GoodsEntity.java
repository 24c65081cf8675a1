/*
 * Describes a goods item used in lists and as a gift attached to a cart product. It is filled from
 * a response or from one of three constructors that adapt other recommendation models. Those
 * constructors copy only a few fields and reset isActual to false. isValid treats an item as
 * usable only when it is not deleted and has stock. equals identifies items by good_id together
 * with gifts_id.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import android.text.TextUtils;

import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.index.model.GuessLikeItem;
import com.elvelin.framework.pickshopping.ui.v2.response.StoreGoodsResponse;

import java.io.Serializable;
import java.util.List;

public class GoodsEntity implements Serializable {
    public double sell_price;
    public String good_id;
    public String img_url;
    public String good_name;
    public String title;

    public double market_price; //市场价


    public int is_groupon;
    public int zis_special_price;

    public String zbegin_date;
    public String zend_date;

    public boolean is_show;

    public double add_amount;

    public int is_del;

    public double rate;

    public String goods_bid;

    public String lable_name;

    public boolean checked;  //checkbox check

    public double month_price;// 商品月供
    public int is_show_price; //新品是否显示金额  0显示  1 不显示
    public double groupon_price; //拼团商品价格

    public List<String> pay_type;//支持的支付方式
    public int is_virtual;// 是否是虚拟商品 1 是 0 否
    /**
     * Field default is true; each of the three constructors below sets it to false.
     */
    public boolean isActual=true;
    public String new_customers;     // 新用户可享受  自建商品

    public double shops_price;  //商品价格

    public int store_nums;
    public String sell_num;  //已出售多少件
    public int is_xg; //是否享受限购  1 是  0 否
    public String xg_begindate; //限购开始时间
    public String xg_enddate; //限购结束时间

    public int is_addcart; //1 可加入购物车, 0不可加入购物车

    public double meet_amount;

    public String img_str; //返回的是 200 ,240
    public String product_name;
    public String yng_goods_id; // 燕批销售用

    public List<Long> lable_goods_id;//标签商品id集合

    public int sku_nums;//sku总量
    public int is_gold; //是否是金条商品 1是  0 否

    /**
     * Needs is_del equal to 0 and a positive store_nums. For example, is_del 0 with store_nums 0
     * is invalid. ProductCartInfoEntity.getValidgifts filters gifts through this check.
     */
    public boolean isValid(){
        return is_del == 0 && store_nums > 0;
    }

    public List<ImgEntity> imgs; // 广告模块使用

    public int GiveNum; //预售商品库存

    public String click;//推荐点击量

    public double cash_back; //签到赢 卡券人工入库使用
    public String weapons_id; //刷选商品集合的Id，用逗号分隔

    public long product_id; //products_id

    public String good_no; //商品编码

    public String good_store;

    public boolean onseller; //是否是 S 店

    public int goods_type; //是否是 预售商品  2

    public long gifts_id;

    /**
     * Two entries match when their good_id strings are equal and their gifts_id values are equal.
     * TextUtils.equals counts two nulls as equal. The same goods bound under different gifts_id
     * values therefore compare unequal.
     */
    @Override
    public boolean equals(Object object){
        if(object instanceof GoodsEntity){
            GoodsEntity entry = (GoodsEntity)object;
            return TextUtils.equals(good_id, entry.good_id) && gifts_id == entry.gifts_id;
        }else {
            return false;
        }
    }

    public String groupon_url;  // 拼团url

    public String cps; //1 是 0 否  "1":是CPS商品直接下载CPS二维码 "0":否

    public int is_SeaAmoy; //是否是海外货虹   0 否  1 是

    public String again; //分享语

    public String share;

    public String visitors;

    public int groupon_number; //拼团人数

    public int show_stages; //是否显示正常分期数 0 不显示 1显示

    public String groupon_list;

    public int is_new; // 1 是 0 否

    public double avg_profits;
    public double average_profit; //月收益

    public String Gift_Des; //赠品描述

    public String vendor_id;

    /**
     * sell_price is taken from the source's cost_price; image, name, market price and stock are
     * copied across.
     */
    public GoodsEntity(GuessLikeEntity e){
        this.sell_price = e.cost_price;
        this.good_id = e.goods_id;
        this.img_url = e.img;
        this.good_name = e.name;
        this.market_price = e.market_price;
        this.store_nums = e.store_nums;
        this.isActual = false;
    }

    // 对接商城的猜你喜欢
    public GoodsEntity(GuessLikeItem item){
        this.sell_price = Double.valueOf(item.price);
        this.good_id = item.goodsId;
        this.img_url = item.imageUrl;
        this.good_name = item.name;
        this.isActual = false;
    }

    // 燕网推荐商品
    public GoodsEntity(StoreGoodsResponse.StoreGood storeGood){
        this.sell_price = storeGood.price;
        this.yng_goods_id = storeGood.yng_goods_id;
        this.img_url = storeGood.goodsimg;
        this.good_name = storeGood.goods_name;
        // Stock is set to 1 so isValid passes, since no stock figure comes from the source.
        // good_id stays null, and the id goes into yng_goods_id instead.
        this.store_nums = 1;
        this.isActual = false;
    }

}
