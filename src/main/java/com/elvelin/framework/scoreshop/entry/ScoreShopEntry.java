/*
 * Serializable row of the integralList in ScoreShopListEntityResponse, with every field, num
 * included, held as a String.
 */
package com.elvelin.framework.scoreshop.entry;

import java.io.Serializable;

public class ScoreShopEntry implements Serializable {

	private static final long serialVersionUID = -5947370138594819687L;
	public String num;
	public String month;
	public String state_txt;
	public String order_no;
	public String createtime;
	public String txt;

}
