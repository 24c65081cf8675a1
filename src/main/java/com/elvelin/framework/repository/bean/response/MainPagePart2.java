/*
 * A page section with a title image and a list of items, plus goods_id, sid and an integer
 * style_type.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class MainPagePart2 implements Serializable {
    public String title_img;
    public List<MainPageItem> detail;

    public String goods_id;
    public String sid;
    public int style_type;
}
