/*
 * Request body for listing a user's coupons: ActivityAction fixes the operation name, and
 * user_type, is_use and cid default to "0" unless the three-argument constructor overrides the
 * last two.
 */
package com.elvelin.framework.mycoupon.req;

import java.io.Serializable;

public class GetCouponsReq implements Serializable {
	public String ActivityAction = "get_coupons";
	public int action;
	public String user_type = "0";
	public String user_id;
	public String is_use = "0";
	public String cid ="0" ;
	
	public GetCouponsReq(){}
	
	public  GetCouponsReq (String user_id,String is_use,String cid){
		this.user_id = user_id;
		this.is_use = is_use;
		this.cid = cid;
	}
	
}
