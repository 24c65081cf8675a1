/*
 * Server reply envelope with a Code and a Message; a reply succeeds only when Code equals
 * CODE_SUCCESS, and a null Code is never a success.
 */
package com.elvelin.framework.http;

import java.io.Serializable;

/**
 * 网络请求 基础数据接受类
 */
public class BaseResponse implements Serializable{
	public static String CODE_SUCCESS="0000";
	public BaseResponse(){}
	public BaseResponse(String code,String msg){
		Code=code;
		Message=msg;
	}
	public String Code;
	public String Message;
	public boolean isSuccess(){
		return CODE_SUCCESS.equals(Code);
	}
	public static BaseResponse success(){
		BaseResponse response=new BaseResponse();
		response.Code=CODE_SUCCESS;
		return response;
	}
}
