/*
 * Holds a merchant's settlement account summary: identity fields, the default account type code
 * and the list of bound accounts.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;
import java.util.List;

public class AccountBaseEntity  implements Serializable {
	public String setid;//商户号
	public String realname;//	真实姓名
	public String idcard;//身份证号，当setid为空时，返回
	public String default_account_type;//当前默认结款账户，1为支付宝，2为银联
	public List<AccountEntity> acount;
}
