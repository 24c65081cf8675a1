/*
 * One home page entry that acts as a banner by supplying an image URL and a click listener. Unlike
 * BannersResponse.Banner, it never reports a native or web jump, and getUrl always returns null.
 * Click handling goes to a HomeEntityClickListener that receives the whole entity.
 */
package com.elvelin.framework.http.response.entity;

import android.view.View;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.main.BannerItem;
import com.elvelin.framework.main.MainDelegateView;

import java.io.Serializable;

public class MainPageEntity implements BannerItem,Serializable{
	public long Id;					//广告/入口/背景Id
    public long order_no;           //位置
	public String title;			//标题
	public String img_url;			//图片的url，为空时走默认
	public String img_bg;			//背景色
	public String title_img;		//标题的url，为空时不显示
	public int type; 				//1:商品 2:活动 3:单页  4:H5   5:原生(微商城原生)  6:原生(跳转到应用商店APP)  7:第三方应用(如果已安装,调起后打开URL;如果未安装,跳转到下载页面)
	public int position;			//1号位或2号位
	public String url_address;		//type = 2,3,4时有值
	public String app_version;		//type = 6时有值 格式:0.0.0 数字加点
	public String begin_time;		//活动开始时间
	public String end_time;			//活动结束时间
	public String sid;			//商品ID或原生页面id
	public String note;
	public String bgclor;
	public String bottom_img;
	public String font_color;
	public String share_img;    //分享图片
	public String share_url;    //分享链接
	public String goods_id;     //商品关联id
	public int p_type;
	public String Integral;     //首页入口 积分

	/**
	 * Parses sid, not Id, into an int. Returns -1 when sid is null or not a whole number; for
	 * example, "35" gives 35 and "abc" gives -1.
	 */
	public int getId(){
		int id=-1;
		try {
			id=Integer.parseInt(sid);
		} catch (NumberFormatException e) {
			//empty
		}
		return id;
	}

	public String getGoodId(){return this.goods_id;}

	public boolean toNative() {
		return false;
	}

	public String getUrl (){
		return null;
	};

	public boolean toWeb(){
		return false;
	}

	@Override
	public String getImgUrl (){
	    return this.img_url;
    };

	@Override
	public View.OnClickListener getOnClickListener(SuperOldActivity parent, MainDelegateView view) {
	    // Returns null when there is no parent activity, so callers must handle a missing
	    // listener. The view argument is not used.
	    if (parent!=null){
            return new HomeEntityClickListener(parent,this);
        }
		return null;
	}
}
