/*
 * Serializable, so an instance can be put in an Intent or Bundle; both fields stay null until
 * their setters run.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

/**
 * 快速提现下拉框的一个提现账号：账号名称和账号 keyid。
 */
public class MyGuideQuickMoneySpinnerEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keyid;
	private String name;

	public String getKeyid() {
		return keyid;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
