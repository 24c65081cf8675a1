/*
 * Serializable log record with code, user, name, text and creation time, plus device fields:
 * brand, model, manufacturer, system version, debug flag and cpu.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

public class LogEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * apptype starts as "0" unless the caller overwrites it.
	 */
	public String apptype="0";
    public String code;
	public String user_id;
    public String name;
    public String text;
    public String createdate;

    public String brand;//设备品牌
    public String model;//手机型号。
    public String manufacturer;//手机制造商。
    public String system_version;// android系统版本号   
    public String isdebug;//是否还在调试中
    public String cpu;
}
