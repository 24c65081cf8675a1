/*
 * Abstract base for the app's services; it adds nothing to Service.
 */
package com.elvelin.framework.base;

import android.app.Service;

public abstract class SuperService extends Service {
}
