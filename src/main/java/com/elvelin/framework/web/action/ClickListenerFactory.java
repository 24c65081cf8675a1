/*
 * Turns an action code into a ready click listener. It looks up the class in ClickActionRegistry
 * and builds it with its no-argument constructor. It then hands the listener the context, config
 * and action info through whichever of ContextAware, ConfigAware and ActionAware it implements.
 * Null comes back for an unknown code or when construction throws.
 */
package com.elvelin.framework.web.action;

import android.content.Context;
import android.view.View;

import com.elvelin.framework.web.WebInitConfig;

public class ClickListenerFactory {

    public static View.OnClickListener create(Context context, int action, WebInitConfig config, WebInitConfig.OptionAction actionInfo) {
        final Class<? extends View.OnClickListener> classListener = ClickActionRegistry.getActionClass(action);
        if (classListener == null) return null;
        try {
            Object instance = classListener.newInstance();
            if (!(instance instanceof View.OnClickListener)) return null;
            if (instance instanceof ContextAware) {
                ((ContextAware) instance).setContext(context);
            }
            if (instance instanceof ConfigAware) {
                ((ConfigAware) instance).setConfig(config);
            }
            if (instance instanceof ActionAware) {
                ((ActionAware) instance).setActionInfo(actionInfo);
            }
            return (View.OnClickListener) instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the four-argument form with no action info, so an ActionAware listener receives
     * null.
     */
    public static View.OnClickListener create(Context context, int action, WebInitConfig config) {
        return create(context, action, config, null);
    }

}
