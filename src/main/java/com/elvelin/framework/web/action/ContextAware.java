package com.elvelin.framework.web.action;

import android.content.Context;

/**
 * A listener built by ClickListenerFactory that needs the page's context.
 */
public interface ContextAware {
    void setContext(Context context);
}
