/*
 * Serializable section with a title image and a list of Main2PagePart2 blocks.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class Main2PagePart4 implements Serializable {

    public String title_img;
    public List<Main2PagePart2> special;
}
