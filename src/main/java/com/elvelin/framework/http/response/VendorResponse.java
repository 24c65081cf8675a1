/*
 * Server reply whose Data holds a vendor's id, name and text.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class VendorResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public VendorEntity Data;

	/**
	 * This is a non-static inner class, so each instance keeps a reference to an enclosing
	 * VendorResponse.
	 */
	public class VendorEntity implements Serializable
	{

		private static final long serialVersionUID = 1L;
		public String Id;
		public String name;
		public String text;
		
	}

}
