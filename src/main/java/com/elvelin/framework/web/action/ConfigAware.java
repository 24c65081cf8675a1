package com.elvelin.framework.web.action;

import com.elvelin.framework.web.WebInitConfig;

/**
 * A listener built by ClickListenerFactory that needs the page's init config.
 */
public interface ConfigAware {
    void setConfig(WebInitConfig config);
}
