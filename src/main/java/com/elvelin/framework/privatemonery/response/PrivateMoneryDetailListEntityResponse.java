/*
 * Response body for a detail list: BaseResponse plus a Data payload whose virtualList holds the
 * entries.
 */
package com.elvelin.framework.privatemonery.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.privatemonery.entity.PrivateMoneryDetailEntity;

import java.io.Serializable;
import java.util.List;

public class PrivateMoneryDetailListEntityResponse extends BaseResponse {

	private static final long serialVersionUID = -4453639324938776064L;
	public PrivateMonerysDetailEntity Data;

	/**
	 * Non-static inner class, so each instance keeps a hidden reference to its enclosing response.
	 */
	public class PrivateMonerysDetailEntity implements  Serializable {
   	  private static final long serialVersionUID = -3341933840791590439L;
   	  
   	  public List<PrivateMoneryDetailEntity> virtualList;

		
   }

}
