/*
 * Reply to a payer account query: a PayerInfo in Data, plus top-level numeric fields and a logo
 * URL string.
 */
package com.elvelin.framework.pay.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pay.entity.PayerInfo;

import java.io.Serializable;

public class UNHPayerInfoResponse extends BaseResponse implements Serializable {

	public PayerInfo Data;
	public int white;
	public int Ious_state;
	public String zlogo_url;
	public int vip_level;

}
