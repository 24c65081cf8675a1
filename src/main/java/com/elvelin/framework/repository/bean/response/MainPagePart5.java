/*
 * A page section with a title image and a list of items.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class MainPagePart5 implements Serializable{

    public String title_img;
    public List<MainPageItem> detail;
}
