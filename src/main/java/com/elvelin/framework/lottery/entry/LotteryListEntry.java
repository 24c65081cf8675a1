/*
 * Serializable winner row pairing a user name with the name of the prize won.
 */
package com.elvelin.framework.lottery.entry;

import java.io.Serializable;

public class LotteryListEntry implements Serializable{

	private static final long serialVersionUID = 8828400627006303750L;
	
	public String uname;
	public String pname;//中奖名称
	

}
