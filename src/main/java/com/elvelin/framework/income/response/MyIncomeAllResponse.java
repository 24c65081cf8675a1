/*
 * Income list response: the BaseResponse fields plus Data, the list of MyIncomeAllEntry records.
 */
package com.elvelin.framework.income.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.income.entry.MyIncomeAllEntry;

import java.util.List;

/**
 * 我的收益 请求
 */
public class MyIncomeAllResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public List<MyIncomeAllEntry> Data;//返回数据
}
