/*
 * Holds a numeric project type and an error message from a result.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class AuthResultEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;//易宝支付项目类型
	public String errormsg;//错误信息
}
