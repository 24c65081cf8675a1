/*
 * A MainPageItem extended with a title image and a nested detail list of items.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class MainPageItemExt2 extends MainPageItem implements Serializable{

    public String title_img;
    public List<MainPageItem> detail;
}
