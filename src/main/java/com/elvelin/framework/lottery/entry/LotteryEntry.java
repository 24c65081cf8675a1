/*
 * Serializable prize record with id, name, image address and type code; the grid adapter hides
 * type 0.
 */
package com.elvelin.framework.lottery.entry;

import java.io.Serializable;

public class LotteryEntry implements Serializable {
	private static final long serialVersionUID = -5947370138594819687L;
	
	public int id;
	public String name;
	public String img;
	public int type;
	

}
