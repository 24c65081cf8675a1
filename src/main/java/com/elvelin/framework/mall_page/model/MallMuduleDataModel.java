package com.elvelin.framework.mall_page.model;

import java.io.Serializable;
import java.util.List;

/**模块Model
 */
public class MallMuduleDataModel implements Serializable {
    public String id;//模块ID
    public String type_id;//模块类型
    public String type_attr_id;//模块样式
    /**
     * Sort key is a string; text order puts "10" before "9" unless parsed.
     */
    public String sortid;//模块排序
    public String maintitle;//主标题标示
    public String subtitle;//副标题标示
    public String title_url;//标题跳转链接
    public String bgcolor;//背景色
    public String bg_imgurl;//背景图

    public List<MallGoodsModel> datalist;
}
