/*
 * Plain serializable record of one product entry: ids, name, prices, stock count, image, state,
 * and begin and end time strings.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

public class GuessLikeEntity implements Serializable{
	public long Id;		// 编号
	public String name;		// 商品名
	public double month_price;	// 每期金额
	public String begin_time;
	public String title;
	public String end_time;
	public int store_nums;
	public String img;
	public int state;
	public String goods_id;
	public double cost_price;
	public double market_price;
}
