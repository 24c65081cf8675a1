/*
 * Holds only a comment count for the VIP page.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;

public class VipPagePart6 implements Serializable {
    public int comment_count;
}
