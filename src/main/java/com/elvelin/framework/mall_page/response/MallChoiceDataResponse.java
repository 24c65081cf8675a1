/*
 * A response that carries module data models in Data, each holding its own datalist of goods.
 */
package com.elvelin.framework.mall_page.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mall_page.model.MallMuduleDataModel;

import java.util.List;

public class MallChoiceDataResponse extends BaseResponse {
    public List<MallMuduleDataModel> Data;
}
