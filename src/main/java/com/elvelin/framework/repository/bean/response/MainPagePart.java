/*
 * A page section pairing a title image and hour text with a single item.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;

public class MainPagePart implements Serializable{

    public String title_img;
    public MainPageItem detail;
    public String hour;
}
