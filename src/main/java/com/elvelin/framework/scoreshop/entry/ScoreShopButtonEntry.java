/*
 * Serializable button record: name, image and note as text, plus an int type that defaults to 0.
 */
package com.elvelin.framework.scoreshop.entry;

import java.io.Serializable;

public class ScoreShopButtonEntry implements Serializable {

	private static final long serialVersionUID = -5947370138594819687L;
	public String name;
	public String img;
	public String note;
	public int type;
}
