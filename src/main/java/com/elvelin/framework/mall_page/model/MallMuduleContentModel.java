/*
 * Carries one content entry of a mall module: jump target, titles, background, images, share and
 * live fields, and goods lists under detail, datalist and listGoods. It implements BaseBannerInfo
 * so that banner views can read img_url and title.
 */
package com.elvelin.framework.mall_page.model;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.io.Serializable;
import java.util.List;

/**模块中内容Model
 */
public class MallMuduleContentModel implements BaseBannerInfo, Serializable, Cloneable{
    public String moduleId;//模块id
    public String share_id;//分享ID

    public String type_id;
    public String jump_type;//跳转类型
    public String type_attr_id;//模块样式
    public String title;
    public String title_img;//标题图
    public String title_text;
    public String title_url;//外链接地址
    public String bg_color;//背景颜色
    public String bg_imgurl;//背景图
    public String sub_title; //副标题
    public String url_address;
    public String gif_url;
    public String share_url;
    public String share_img;
    public String jump_value;//跳转值
    public String img_url;
    public String good_id;

    public List<MallGoodsModel> detail;
    public List<MallGoodsModel> datalist;
    //直播
    public String liveroomid;
    public String live_url;
    public String x_applets;
    public String x_applets_original;//小程序原始id
    public List<MallGoodsModel> listGoods;

    @Override
    public Object getXBannerUrl() {
        return img_url;
    }

    @Override
    public String getXBannerTitle() {
        return title;
    }

}
