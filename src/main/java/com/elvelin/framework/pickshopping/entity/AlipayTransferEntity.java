/*
 * Serializable record with three public string fields, an index, a datetime and a name, read and
 * written directly.
 */
package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * 支付宝转账
 * 
 */
public class AlipayTransferEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String index;
	public String datetime;
	public String name;
}
