/*
 * Holds one row of the mall home page: module type and style ids, an item_type code, and the
 * module data, content details, goods and choice lists that row needs. Each constructor fills only
 * its own subset, and the rest stay null, or 0 for item_type.
 */
package com.elvelin.framework.mall_page.model;

import java.io.Serializable;
import java.util.List;

/**首页Model
 */
public class MallDisplayModel implements Serializable, Cloneable {
    public String type_id;//模块类型
    public String type_attr_id;//模块样式
    public int item_type;//子模块样式类型

    public List<MallMuduleDataModel> dataList;
    public List<MallMuduleContentModel> details;
    public List<MallGoodsModel> choiceList;

    public MallMuduleDataModel dataModel;
    public MallGoodsModel goodsModel;
    public Boolean extraBool;//扩展Bool值

    public MallDisplayModel() {
    }

    /**
     * Sets type_attr_id, the single dataModel and choiceList, and leaves dataList null.
     */
    public MallDisplayModel(String type_id, String type_attr_id, int item_type, MallMuduleDataModel dataModel,
                            List<MallMuduleContentModel> details, List<MallGoodsModel> choiceList) {
        this.type_id = type_id;
        this.type_attr_id = type_attr_id;
        this.item_type = item_type;
        this.dataModel = dataModel;
        this.details = details;
        this.choiceList = choiceList;
    }

    public MallDisplayModel(String type_id, int item_type, List<MallMuduleDataModel> dataList,
                            List<MallMuduleContentModel> details) {
        this.type_id = type_id;
        this.item_type = item_type;
        this.dataList = dataList;
        this.details = details;
    }

    @Override
    public MallDisplayModel clone() throws CloneNotSupportedException {
        return (MallDisplayModel) super.clone();
    }
}
