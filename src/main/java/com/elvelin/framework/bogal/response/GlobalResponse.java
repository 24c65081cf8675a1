/*
 * Extends BaseResponse with Data, the list of goods records; the field name keeps its capital
 * letter.
 */
package com.elvelin.framework.bogal.response;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * 全球购商品列表。
 */
public class GlobalResponse extends BaseResponse {
    public List<GlobalEnty> Data;
}
