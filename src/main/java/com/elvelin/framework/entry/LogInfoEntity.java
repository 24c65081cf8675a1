package com.elvelin.framework.entry;

import java.io.Serializable;

/**
 * Device and session snapshot for a logged action. apk_version is an int, logon_time is a long,
 * and every other field is a string.
 */
public class LogInfoEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * This int is separate from key, which holds the local ID as a string.
	 */
	public int _id;
	/**
	 * 本地ID
	 */
	public String key;
	/**
	 * 任务ID
	 */
	public String task_id; 
	/**
	 * 任务类型
	 */
	public String task_type; 
	public String brand;//设备品牌
	/**
	 * 设备型号
	 */
	public String mobile_model;
	/**
	 * SIM卡序列号
	 */
	public String simSerialNumber;
	/**
	 * MAC地址
	 */
	public String mac_address; 
	/**
	 * Android ID
	 */
	public String android_id; 
	/**
	 * IMEI
	 */
	public String imei;
	/**
	 * 运营商
	 */
	public String service_providers_name; 
	/**
	 * 网络类型
	 */
	public String network_type; 
	/**
	 * 位置
	 */
	public String location; 
	/**
	 * 屏幕尺寸
	 */
	public String sreen_size; 
	/**
	 * 时区
	 */
	public String time_zone; 
	/**
	 * 操作系统版本
	 */
	public String os_version; 
	/**
	 * 客户端版本
	 */
	public int apk_version;

	/**
	 *  登录账号
	 */
	public String seller_id;
	/**
	 * 上级服务商ID
	 */
	public String up_seller_id;
	
	 /**
	 * 登录时间
	 */
	public long logon_time; 
	/**
	 * 当前的界面
	 */
	public String page; 
	/**
	 * 动作
	 */
	public String value;		
}
