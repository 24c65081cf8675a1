/*
 * A page section whose detail list nests MainPagePart3 sections under one title image.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class MainPagePart4 implements Serializable{

    public List<MainPagePart3> detail;
    public String title_img;
}
