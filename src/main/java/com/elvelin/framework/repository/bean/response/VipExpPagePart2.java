/*
 * Serializable page block pairing a title image with a list of MainPagePart2 entries.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class VipExpPagePart2 implements Serializable {

    public String title_img;
    public List<MainPagePart2> detail;
}
