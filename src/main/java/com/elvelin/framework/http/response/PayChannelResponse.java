/*
 * Response body for the payment-channel list: Data holds a notice string and the channels, each
 * with a name, icon path, recommended flag (0 no, 1 yes), channel id and sort position; every
 * class here is Serializable.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PayChannelResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public PayChannelData Data;

	public class PayChannelEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		public String imgurl;// 图标路径
		public int isRecommend;// 是否为推荐支付渠道 0不是1是
		public String name;// 渠道名称，USERYEB余额 ZFB支付宝WAP支付 WX微信支付
		public int payment_id;// 系统支付渠道唯一标识
		public int sort; // 显示顺序
	}

	public class PayChannelData implements Serializable {
		private static final long serialVersionUID = 1L;
		public String notice;// 提示信息
		public List<PayChannelEntity> PayChannels;// 渠道列表
	}
}
