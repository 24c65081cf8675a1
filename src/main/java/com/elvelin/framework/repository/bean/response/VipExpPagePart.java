/*
 * Serializable holder of two image strings for an experience page block.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;

public class VipExpPagePart implements Serializable {
    public String title_img;
    public String comtent_img;
}
