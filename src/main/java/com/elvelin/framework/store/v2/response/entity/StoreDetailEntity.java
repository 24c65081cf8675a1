/*
 * Serializable detail record for one store. It keeps coordinates as Lat and Lng strings, and text
 * fields for address, category, hours, city, contact number, shop code and name. It also holds an
 * int Stock, a list of StoreServerEntity service entries, a list of ImgEntity images, and two
 * boolean flags.
 */
package com.elvelin.framework.store.v2.response.entity;

import com.elvelin.framework.store.response.entity.ImgEntity;

import java.io.Serializable;
import java.util.List;

public class StoreDetailEntity implements Serializable {
	public String Lat;
	public String Lng;
	public String address;
	public String business_Category;
	public String business_Hours;
	public String city_Name;
	public String contact_Number;
	public int Stock;
	public String shop_code;
	public String store_name;

	public List<StoreServerEntity> store_Server;
	public List<ImgEntity> store_img;
	
	public boolean isCurrentStore;
	public boolean IsBusinessHours;
}
