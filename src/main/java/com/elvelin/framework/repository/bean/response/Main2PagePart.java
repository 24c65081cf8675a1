/*
 * Serializable block pairing an hour string with a list of MainPageItem entries.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class Main2PagePart implements Serializable {

    public String hour;
    public List<MainPageItem> goods_list;
}
