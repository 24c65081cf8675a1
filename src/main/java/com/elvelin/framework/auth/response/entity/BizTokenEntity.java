/*
 * Serializable holder for one business token string named biz_token.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class BizTokenEntity implements Serializable {

    public String biz_token;
}
