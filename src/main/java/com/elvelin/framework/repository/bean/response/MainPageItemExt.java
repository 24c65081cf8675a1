/*
 * A MainPageItem that also carries a nested list of goods items in goods_detail.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class MainPageItemExt extends MainPageItem implements Serializable{

    public List<MainPageItem> goods_detail;
}
