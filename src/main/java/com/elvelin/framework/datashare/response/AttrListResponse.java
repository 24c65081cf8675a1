/*
 * Wraps the data-share page in Data: the seller's state, the share texts and the packages to pick
 * from.
 */
package com.elvelin.framework.datashare.response;

import com.elvelin.framework.datashare.response.entity.AttrListData;
import com.elvelin.framework.http.BaseResponse;

/**
 * The data-share page.
 */
public class AttrListResponse extends BaseResponse {

	public AttrListData Data;

}
