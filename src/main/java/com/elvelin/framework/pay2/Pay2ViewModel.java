/*
 * An AndroidViewModel subclass with no state, offering only a protected no-argument constructor.
 */
package com.elvelin.framework.pay2;

import android.arch.lifecycle.AndroidViewModel;

public class Pay2ViewModel extends AndroidViewModel {

	protected Pay2ViewModel() {
		super(null);
	}
}
