/*
 * Groups MainPageItem entries under one vip_level number.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class VipPagePart5 implements Serializable {
    public int vip_level;
    public List<MainPageItem> detail;
}
