/*
 * Title image plus a list of per-level VipPagePart5 groups.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class VipPagePart4 implements Serializable {
    public String title_img;
    public List<VipPagePart5> detail;
}
