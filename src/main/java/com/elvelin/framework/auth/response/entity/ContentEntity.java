/*
 * Serializable holder for one content string carried by ContentResponse.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class ContentEntity implements Serializable {
    public String content;
}
