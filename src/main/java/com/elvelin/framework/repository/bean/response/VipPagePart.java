/*
 * Serializable title and content pair for one VIP page block.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;

public class VipPagePart implements Serializable {

    public String title;
    public String content;
}
