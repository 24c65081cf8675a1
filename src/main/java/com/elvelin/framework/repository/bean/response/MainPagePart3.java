/*
 * A page section grouping a banner item, a title image, and separate detail and category item
 * lists.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class MainPagePart3 implements Serializable {
    public MainPageItem banner;
    public String title_img;
    public List<MainPageItem> detail;
    public List<MainPageItem> category;
}
