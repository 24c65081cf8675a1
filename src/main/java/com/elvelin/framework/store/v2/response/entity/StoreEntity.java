/*
 * Serializable row of a store list. Location is kept as Lat, Lng and Distance strings, alongside
 * address, phone, image, keeper and city strings and a shop code. It also holds Stock, Weight and
 * Sort integers, and IsCurrentShop, which is an int rather than a boolean, next to two real
 * boolean flags.
 */
package com.elvelin.framework.store.v2.response.entity;

import java.io.Serializable;

public class StoreEntity implements Serializable {
	public String Address;
	public String BusinessCategory;
	public String BusinessHours;
	public String Distance;
	public String Lat;
	public String Lng;
	public String PrinctpalPhone;
	public String Shop_img;
	public String ShopkeeperName;
	public String cityName;
	public String cityid;
	public String shop_code;
	public String shopkeeperid;
	public String StockState;
	public int Stock;
	public int Weight;
	public int IsCurrentShop;
	public boolean IsKuDong;
	public boolean IsBusinessHours;
	public int Sort;
}
