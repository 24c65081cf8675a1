/*
 * Response wrapper that adds a list of commission table rows, in the public Data field, to the
 * shared base response fields.
 */
package com.elvelin.framework.myself.commission.entity.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.commission.entity.CommissionTableEntity;

import java.util.List;

public class CommissionTableResponse extends BaseResponse{
	private static final long serialVersionUID = 1L;
	public List<CommissionTableEntity> Data;
}
