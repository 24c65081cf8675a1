/*
 * Describes one bound payout account; type and is_bind use the small integer codes listed beside
 * each field.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class AccountEntity  implements Serializable {
	public long user_id;//用户id
	public String keyid;
	public int type;//账户类型，1为支付宝，2为银联
	public int is_bind;//判断此账号是否为默认结款账户，1是，2否
	public String bind_time;//绑定时间
	public String name;//账号名称
}
