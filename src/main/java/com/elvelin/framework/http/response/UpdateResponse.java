/*
 * Server reply describing an available app update: a description, a download URL, a download id
 * and two 0/1 flags.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class UpdateResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public UpdateEntity Data;

	public class UpdateEntity implements Serializable{

		private static final long serialVersionUID = 1L;
		public String describe;
		public int isdown;//0否1是
		public int isupdate;	//0否1是
		public String url;
		public long downloadId;

        /**
         * Returns true only when isupdate is 0. Any other value, such as 1, returns false.
         */
        public boolean canBeClosed() {
			return isupdate == 0;
		}
	}

}
