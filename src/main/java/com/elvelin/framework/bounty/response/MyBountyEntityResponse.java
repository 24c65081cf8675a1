/*
 * Reply wrapper whose Data is a list of BountyEntity, added to the fields inherited from
 * BaseResponse.
 */
package com.elvelin.framework.bounty.response;

import com.elvelin.framework.bounty.entiy.BountyEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MyBountyEntityResponse extends BaseResponse{
	private static final long serialVersionUID = -1411755063941442756L;
	public List<BountyEntity> Data;
}
