/*
 * Common base for intent services; only passes the worker thread name up.
 */
package com.elvelin.framework.base;

import android.app.IntentService;

public abstract class SuperIntentService extends IntentService {
    public SuperIntentService(String name) {
        super(name);
    }
}
