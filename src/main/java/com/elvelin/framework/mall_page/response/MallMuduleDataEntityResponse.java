/*
 * A response with module configuration entries in Data; it has the same shape as
 * MallChoiceDataResponse, a list of MallMuduleDataModel.
 */
package com.elvelin.framework.mall_page.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mall_page.model.MallMuduleDataModel;

import java.util.List;

//模块配置信息响应
public class MallMuduleDataEntityResponse extends BaseResponse {
    public List<MallMuduleDataModel> Data;
}
