/*
 * Describes one purchasable product variant: ids, many price variants, stock, promotions and a
 * JSON spec_array string. The spec helpers all parse spec_array through GsonUtils.fromJson2 into
 * SpecEntity objects. They then reshape the result into a name-to-value map or a plain list of
 * values. Each call parses the string again, and nothing is cached between calls.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.elvelin.framework.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductEntity implements Serializable {
    public long id; //Id,product_id
    public String products_no;
    public String goods_id;
    public String vendor_id;
    public String index;

    public double ztag_price_max;
    public double ztag_price_min;

    public int store_nums;   //库存量

    public String spec_array;

    public double shops_price;

    public List<PromotionEntity> promotion;

    public String prompt; //促销语

    /**
     * Returns an empty map when parsing yields null. If names repeat, the last value wins, because
     * ArrayMap.put replaces the earlier entry.
     */
    public ArrayMap<String, String> getSpecMap() {
        ArrayMap<String, String> map = new ArrayMap<>();
        List<SpecEntity> specEntityList = getSpecList();
        if (specEntityList == null) return map;
        for (SpecEntity entity : specEntityList) {
            map.put(entity.name, entity.value);
        }

        return map;
    }

    /**
     * Unchecked cast of whatever fromJson2 returns. The anonymous TypeToken subclass keeps the
     * List<SpecEntity> element type available to Gson.
     */
    public List<SpecEntity> getSpecList() {
        Type type = new TypeToken<List<SpecEntity>>() {
        }.getType();

        return (List<SpecEntity>) GsonUtils.fromJson2(spec_array, type);
    }

    public List<String> getSpecValues(){
        // An empty or null spec_array returns null before any parsing, unlike getSpecMap, which
        // always returns a map.
        if(TextUtils.isEmpty(spec_array))return null;
        List<SpecEntity> list = getSpecList();
        if(list==null)return null;
        // Keeps the parsed order. For example, two specs give their two values at the same
        // positions.
        List<String> result =new ArrayList<>(list.size());
        for (SpecEntity entity : list){
            result.add(entity.value);
        }
        return result;
    }

    /** 支持7天无理由退货标志 */
    public String sales_service;   //退货政策
    //重
    public double weight;
    /** 商品价格 */
    public double cost_price;
    /** 运费(消费依据,仅展示) */
    public double postage_amount;   // 运费(由邮费策略传入值$postage_amount)
    public int is_del; // 是否删除标志
    /**
     * 免运费金额  商家  bbb_goods表的$free_amount
     */
    public double free_amount;

    public int xgnum;
    /** 燕网会员价格 */
    public double franchisee_price;
    /** 非燕网会员价格 */
    public double market_price;
    /** 燕网积分 */
    public double zintegral;
    /** 高斯(yng)会员价格 */
    public double gold_price;
    /** 折扣 */
    public double rate_price;
    /** yng积分兑换价格 */
    public double zintegral_money;
    /** 拼团价格 */
    public String groupon_price;
    /** 燕网售价 */
    public double sell_price;
    /** 定金 */
    public double deposit;
    /** 用以购买会员的额度 */
    public double zmoney;
    /** SZ分期金额 */
    public double month_price;
    /** yng积分兑换金额 */
    public double zmoney_integral;

    public double virtual_amount;

    /** 是否收藏 */
    public int is_favor;

    // 对接商城新增字段
    public String postage_desc;//运费描述
    public String vendor_name;
    public String vendor_logo;
    public int vip_level;
}
