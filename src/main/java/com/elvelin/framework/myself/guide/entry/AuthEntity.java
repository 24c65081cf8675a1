/*
 * Carries a verification state code (1, 2 or 3 as listed), two description strings and an integer
 * attest type.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class AuthEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int flag;//1代表之前未认证，点击认证；2代表认证中，点击查看进度；3代表认证的，点击重新认证
	public String AuthDesc;
	public String refundDesc;
	public int attest_type;
}
