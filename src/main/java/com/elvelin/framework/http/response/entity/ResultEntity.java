/*
 * Holds one result code from the server, kept as a string.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

public class ResultEntity implements Serializable{
	
	public String result;	//1000:成功 2000:失败
	
}
