/*
 * Serializable page block with a goods count string, a title image and three MainPageItem lists.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class VipPagePart3 implements Serializable {

    public String goods_count;
    public String title_img;
    public List<MainPageItem> detail_vip, detail;
    public List<MainPageItem> banner;
}
