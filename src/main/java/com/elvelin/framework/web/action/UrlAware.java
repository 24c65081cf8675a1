/*
 * Lets a listener receive the URL it acts on.
 */
package com.elvelin.framework.web.action;

public interface UrlAware {
    void setUrl(String url);
}
