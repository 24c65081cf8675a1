/*
 * A response whose Data list holds the content entries of modules, in addition to the fields that
 * BaseResponse defines.
 */
package com.elvelin.framework.mall_page.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;

import java.util.List;

//模块对应的内容详情响应
public class MallMuduleContentModelResponse extends BaseResponse {
    public List<MallMuduleContentModel> Data;
}
