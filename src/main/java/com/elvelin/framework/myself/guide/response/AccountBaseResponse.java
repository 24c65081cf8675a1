/*
 * Extends BaseResponse with a Data field carrying an AccountBaseEntity payload.
 */
package com.elvelin.framework.myself.guide.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.AccountBaseEntity;

public class AccountBaseResponse extends BaseResponse{
	  public AccountBaseEntity Data ;
}
