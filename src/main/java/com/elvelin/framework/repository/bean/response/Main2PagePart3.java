/*
 * Serializable section with a title image, title text and a list of Main2PagePart blocks.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

//秒杀
public class Main2PagePart3 implements Serializable {

    public String title_img;
    public String title_text;
    public List<Main2PagePart> detail;

}
