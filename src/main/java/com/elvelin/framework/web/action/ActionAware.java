package com.elvelin.framework.web.action;

import com.elvelin.framework.web.WebInitConfig;

/**
 * A listener built by ClickListenerFactory that needs the option action it was made for.
 */
public interface ActionAware {
    void setActionInfo(WebInitConfig.OptionAction actionInfo);
}
