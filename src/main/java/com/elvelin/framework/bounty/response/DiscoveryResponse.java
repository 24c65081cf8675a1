/*
 * Reply wrapper whose Data carries one DiscoveryEntity: goods and article lists (both of
 * GoodsEntity), a report URL and an optional NoticeShow with nested ShareInfo.
 */
package com.elvelin.framework.bounty.response;

import com.elvelin.framework.bounty.entiy.GoodsEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class DiscoveryResponse extends BaseResponse{

	private static final long serialVersionUID = 1L;

	/**
	 * Non-static inner class, so instances exist only through an enclosing DiscoveryResponse;
	 * unlike DiscoveryEntity it declares no serialVersionUID.
	 */
	public class NoticeShow implements Serializable
	{
		/** 是否显示通知 0、不显示 1、显示*/
		public String show_notice;
		/** 显示时间频率。如：3 代表每天显示3次*/
		public int show_time;
		/** 10 外部链接，需要打开url地址
		20、显示邀请列表
		30、显示分享层*/
		public int typeid;
		/*
		 * 链接地址，当typeid = 10时可用
		 */
		public String linkUrl;
		/*
		 * 图片地址
		 */
		public String imgUrl;
		/*
		 * 分享地址
		 */
		public String shareUrl;
		
		/*
		 * 对相应的信息
		 */
		public ShareInfo shareInfo;
	}

	/**
	 * Also non-static, so each instance keeps a reference to the DiscoveryResponse that created
	 * it.
	 */
	public class DiscoveryEntity implements Serializable{
		private static final long serialVersionUID = 1L;

		/*
		 * 商品信息列表
		 */
		public List<GoodsEntity> goods;
		/*
		 * 文章列表
		 */
		public List<GoodsEntity> articles;
		/*
		 * 访问保价地址
		 */
		public String PriceReportUrl;
		/*
		 * 消息提醒
		 */
		public NoticeShow noticeShow;
		
	}

	public DiscoveryEntity Data;
}
