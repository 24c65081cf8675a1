/*
 * Holds a caller-supplied seller id and a key field fixed to expressUrl; nothing else is set or
 * computed.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetOrderLogisticReq implements Serializable {
	public GetOrderLogisticReq(String seller_id) {
		this.seller_id = seller_id;
	}
	String seller_id;
	String key = "expressUrl";
}
