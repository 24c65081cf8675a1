package com.elvelin.framework.http.response.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One shop of the square with its logo blocks.
 */
public class SquareEntity implements Serializable {
	public String vid;// 店铺id
	public String name;
	public String logo;
	public List<SquareMainEntity> Data;
}
