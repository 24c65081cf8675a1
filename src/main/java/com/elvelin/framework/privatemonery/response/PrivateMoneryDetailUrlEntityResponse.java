/*
 * Response body whose Data payload carries four totals as strings (cumulative, usable, frozen,
 * used) and a list of URL entries.
 */
package com.elvelin.framework.privatemonery.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.privatemonery.entity.PrivateMoneryShowURLEntity;

import java.io.Serializable;
import java.util.List;

public class PrivateMoneryDetailUrlEntityResponse extends BaseResponse {

	private static final long serialVersionUID = -4453639324938776064L;
	public PrivateMoneryShowEntity Data;

	/**
	 * Non-static inner class, so each instance keeps a hidden reference to its enclosing response.
	 */
	public class PrivateMoneryShowEntity implements  Serializable {
   	  private static final long serialVersionUID = -3341933840791590439L;

		public String cumulativeVirtual;
		public String usableVirtual;
		public String frozenVirtual;
		public String usedVirtual;

		public List<PrivateMoneryShowURLEntity> urlist;
	
   }

}
