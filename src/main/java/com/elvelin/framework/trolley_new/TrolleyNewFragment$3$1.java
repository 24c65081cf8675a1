package com.elvelin.framework.trolley_new;

import android.arch.lifecycle.LiveData;
import android.view.View;

import com.elvelin.framework.common.ViewReadyAction;

import java.util.ArrayList;

// Ready once the summary has stayed the same for three consecutive checks
class TrolleyNewFragment$3$1 extends ViewReadyAction {
    TrolleyNewViewModel.CartSummary lastValue;
    int clickCount;

    final TrolleyNewFragment$3 observer;

    TrolleyNewFragment$3$1(TrolleyNewFragment$3 observer, View v) {
        super(v);
        this.observer = observer;
    }

    @Override
    public boolean isReady() {
        LiveData<TrolleyNewViewModel.CartSummary> summaryLiveData = observer.validOnly ? observer.fragment.vm.getValidSummary() :
                observer.fragment.vm.getSummary();
        TrolleyNewViewModel.CartSummary summary = summaryLiveData.getValue();
        // This is an identity comparison, so a new summary object resets the count even if its
        // contents are equal. The count reaches 3 on the fourth identical read in a row.
        if (lastValue == summary) {
            ++clickCount;
        } else {
            clickCount = 0;
        }
        lastValue = summary;
        return clickCount == 3;
    }

    @Override
    public void onReady() {
        // Uses the summary from the last check. One brand goes straight to order confirmation; any
        // other size, including zero, opens the picker.
        TrolleyNewViewModel.CartSummary summary = lastValue;
        ArrayList<BrandProducts> brands = summary.getBrandsWithGifts();
        if (brands != null) {
            if (brands.size() == 1) {
                observer.fragment.toConfirmOrder(brands);
            } else {
                SelectBussnissDialog.newInstance(brands).show(observer.fragment.getChildFragmentManager(), SelectBussnissDialog.class.getName());
            }
        }
    }
}
