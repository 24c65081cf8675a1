/*
 * Maps integer action codes to the click listener classes that handle them. Codes 1, 2 and 3 are
 * filled in once when the class loads.
 */
package com.elvelin.framework.web.action;

import android.util.SparseArray;
import android.view.View;

public class ClickActionRegistry {

    public static SparseArray<Class<? extends View.OnClickListener>> actionClasses = new SparseArray<>();

    static {
        actionClasses.put(1, OrderManagementClickListener.class);
        actionClasses.put(2, ShareClickListener.class);
        actionClasses.put(3, RebateImageClickListener.class);
    }

    /**
     * Returns null for any code that has not been registered.
     */
    public static Class<? extends View.OnClickListener> getActionClass(int actionType) {
        return actionClasses.get(actionType);
    }
}
