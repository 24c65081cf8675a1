/*
 * There are no setters, so value and name are set only through create. toString returns name, so
 * adapters that call toString show the bank name.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

/**
 * 银行下拉框的一项：value 是银行编号，name 是显示的银行名（toString 返回 name，供 ArrayAdapter 显示）。
 */
public class MyGuideSpinnerEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;
	private String name;

	public static MyGuideSpinnerEntity create(String value, String name) {
		MyGuideSpinnerEntity entity = new MyGuideSpinnerEntity();
		entity.value = value;
		entity.name = name;
		return entity;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
