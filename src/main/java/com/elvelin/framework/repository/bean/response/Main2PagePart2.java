/*
 * Serializable block of MainPageItemExt details tagged with a style_type and two display flags,
 * noDividor and isLast.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class Main2PagePart2 implements Serializable {

    public int style_type;
    public boolean noDividor;
    public boolean isLast;
    public List<MainPageItemExt> detail;
}
