/*
 * Response wrapper whose Data field holds a list of keyword entries, each a key/value string pair
 * with a city flag.
 */
package com.elvelin.framework.store.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.v2.response.entity.KeywordEntity;

import java.util.List;

public class KeywordResponse extends BaseResponse {
	public List<KeywordEntity> Data;
}
