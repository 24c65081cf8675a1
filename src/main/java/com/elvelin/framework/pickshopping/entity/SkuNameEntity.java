/*
 * Pairs a sku name with a type name; only skuName has accessors, and typeName shows up through
 * toString.
 */
package com.elvelin.framework.pickshopping.entity;

public class SkuNameEntity {

	String skuName;
	String typeName;

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}
	
	@Override
	public String toString() {
		return "SkuNameEntity [skuName=" + skuName + ", typeName=" + typeName + "]";
	}
}
