/*
 * Maps a payment ID to its icon resource: 7 and 9 have their own drawables, and any other ID falls
 * back to the launcher icon.
 */
package com.elvelin.framework.pay2;

import com.selberix.b2bapp.R;

public class PayIconUtils {

	public static int getPayIcon(int paymentId) {
		int payIcon;
		switch (paymentId) {
			case 7:// 支付宝
				payIcon = R.drawable.yng_pay_zfb;
				break;
			case 9:// 微信
				payIcon = R.drawable.yng_pay_wechatpay;
				break;
			default:
				payIcon = R.mipmap.ic_launcher;
		}
		return payIcon;
	}
}
