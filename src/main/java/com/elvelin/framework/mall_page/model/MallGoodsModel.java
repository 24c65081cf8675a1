/*
 * Carries one goods, banner, live-room or auction entry of the mall page as public fields, with
 * goods_list for nested entries. Prices, stock, times and ids are held as strings, while
 * isFixedPrice and item_type are ints that default to 0. As a BaseBannerInfo it can be shown by
 * XBanner, which reads its image and caption through the two getters.
 */
package com.elvelin.framework.mall_page.model;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.io.Serializable;
import java.util.List;

public class MallGoodsModel implements BaseBannerInfo, Serializable {

    public String date;
    public String hour;
    public String gif_url;
    public String img_url;
    public String img;
    public String goods_url;
    public String goods_img;

    public String shop_code;
    public String goods_name;
    public String goods_title;
    public String goods_price;
    public String sell_price;
    public String market_price;
    public String store_nums;
    
    public String Id;
    public String goods_id;

    public String title;
    public String sub_title; //副标题
    public String url_address;
    public String share_url;
    public String share_img;
    public String jump_type;
    public String jump_value;
    public String spec; //规格

    public String month_price;

    public List<MallGoodsModel> goods_list;

    public String x_applets;
    public String x_applets_original;//小程序原始id 
    public int isFixedPrice;
    //直播
    public String liveroomid;
    public String live_url;
    public String isyng;

    public String sys_time;

    public String is_new;
    public int item_type;
    
    public String groupon_price;
    public String groupon_number;
    public String name;

    public String begin_time;
    public String end_time;
    
    public String auctionId; //竞拍ID
    public String auctionPrice; //竞拍价

    @Override
    public String getXBannerUrl() {
        return img_url;
    }

    @Override
    public String getXBannerTitle() {
        return title;
    }
}
