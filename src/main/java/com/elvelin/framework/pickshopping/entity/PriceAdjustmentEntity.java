/*
 * Holds a price adjustment's id and name with accessors, plus a public selected flag set directly.
 */
package com.elvelin.framework.pickshopping.entity;

public class PriceAdjustmentEntity {
	String id;
	
	String adjustmentName;
	/**
	 * Left out of toString, so logs never show the selection.
	 */
	public boolean selected;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdjustmentName() {
		return adjustmentName;
	}

	public void setAdjustmentName(String adjustmentName) {
		this.adjustmentName = adjustmentName;
	}
	
	@Override
	public String toString() {
		return "SettingPriceAdjustmentEntity [id=" + id + ", adjustmentName=" + adjustmentName + "]";
	}
}
