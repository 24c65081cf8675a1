package com.elvelin.framework.store.response.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Plain response holder with no validation. Id is a primitive, so it reads 0 when the response
 * omits it.
 */
public class StoreEntity implements Serializable {

    public long Id; // 门店ID
    public String store_name; // 门店名称
    public String user_name; // 用户名
    public String password_path; // 密码
    public String store_logo; // logo
    public String img_bg; // 商家背景
    public String share_content; // 分享内容
    public String share_title; // 分享标题
    public String share_url; // 分享链接
    public String share_img; // 分享图片链接
    public int collection; // 收藏
    public String province; // 省份
    public String city; // 城市
    public String district; // 区域
    public String street; // 街道
    public String address; // 详细地址
    public String wechat_online; // 微店
    public String wechat_public; // 微信公众号
    public String tel; // 电话
    /**
     * Coordinates are kept as strings and must be parsed before any numeric use.
     */
    public String longitude; // 经度
    public String latitude; // 纬度
    public String open_time; // 营业时间
    public List<ImgEntity> store_img; // 门店图片
}
