/*
 * Reply wrapper whose Data is a list of BountyNewEntity, added to the fields inherited from
 * BaseResponse.
 */
package com.elvelin.framework.bounty.response;

import com.elvelin.framework.bounty.entiy.BountyNewEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MyBountyNewEntityResponse extends BaseResponse{
	private static final long serialVersionUID = -1411755063941442756L;
	public List<BountyNewEntity> Data;
}
