package com.elvelin.framework.trolley_new;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * One-shot observer of flushState, started by confirm. validOnly mirrors confirm's ignoreInvalids.
 */
class TrolleyNewFragment$3 implements Observer {

    final TrolleyNewFragment fragment;
    final boolean validOnly;

    TrolleyNewFragment$3(TrolleyNewFragment fragment, boolean validOnly) {
        this.fragment = fragment;
        this.validOnly = validOnly;
    }

    @Override
    public void onChanged(@Nullable Object o) {
        onOrderSubmitStatus((Boolean)o);
    }

    public void onOrderSubmitStatus(@Nullable Boolean containsNewHandlingOrder){
        // True means the flush is still running, so it keeps observing.
        if(Boolean.TRUE.equals(containsNewHandlingOrder)){
            return;
        }

        fragment.vm.flushState.removeObserver(this);

        // The observer is already removed, so null ends the wait without an order.
        if(containsNewHandlingOrder == null){
            return;
        }

        Log.e(TrolleyNewFragment.class.getSimpleName(), "提交订单" + containsNewHandlingOrder);

        new TrolleyNewFragment$3$1(this, fragment.getView()).runWhenViewReady();
    }
}
