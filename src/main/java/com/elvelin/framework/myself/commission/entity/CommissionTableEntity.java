/*
 * Serializable row holding a date string plus sales_com and invite_com values, in public fields
 * with no accessors.
 */
package com.elvelin.framework.myself.commission.entity;

import java.io.Serializable;

public class CommissionTableEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * dates	日期
	 */
	public String dates;
	public double sales_com;
	public double invite_com;
	
}
