package com.elvelin.framework.bounty.response;

import java.io.Serializable;

/**
 * 分享的内容祥情
 *
 */
public class ShareInfo implements Serializable {
	
	/**
	 * user_name 名称
	 * title 标题
	 * note 描述
	 * pid 图片地址
	 * url_address 分享地址
	 * password_path 口令文件
	 * share_img 分享二维码图片地址
	 * img_bg 分享背景图片地址
	 */
	public String user_name;
	public String title;
	/**
	 * imgurl and share_url have no entry in the field list above; pid is documented as the picture
	 * address.
	 */
	public String imgurl;
	public String note;
	public String pid;
	public String url_address;
	public String password_path;
	public String share_img;
	public String share_url;
	public String img_bg;
}
