/*
 * Serializable record of one detail-list entry; every field, amounts and dates included, is kept
 * as a String.
 */
package com.elvelin.framework.privatemonery.entity;

import java.io.Serializable;

public class PrivateMoneryDetailEntity implements Serializable {

	private static final long serialVersionUID = 1248460106996059413L;
	
	public String amount;
	public String type;
	public String type_txt;
	public String activity_type;
	public String create_date;
	public String note;
	public String order_id;
	public String month;

}
