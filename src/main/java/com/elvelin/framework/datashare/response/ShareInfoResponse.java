package com.elvelin.framework.datashare.response;

import com.elvelin.framework.datashare.response.entity.ShareInfoData;
import com.elvelin.framework.http.BaseResponse;

/**
 * The share made for a picked data package.
 */
public class ShareInfoResponse extends BaseResponse {

	public ShareInfoData Data;

}
