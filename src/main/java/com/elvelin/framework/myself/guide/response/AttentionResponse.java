/*
 * Extends BaseResponse with an AttentionEntity payload held in Data.
 */
package com.elvelin.framework.myself.guide.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.AttentionEntity;

public class AttentionResponse extends BaseResponse{
	public AttentionEntity Data;
}
