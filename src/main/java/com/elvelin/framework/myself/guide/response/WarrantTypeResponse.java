/*
 * Extends BaseResponse with a Data field carrying one WarrantTypeEntity result.
 */
package com.elvelin.framework.myself.guide.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.WarrantTypeEntity;

public class WarrantTypeResponse extends BaseResponse{
	public WarrantTypeEntity Data;
}
