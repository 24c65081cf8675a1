/*
 * Presenter for the address picker. It only registers itself on the view and keeps the repository;
 * subscribe and unsubscribe do nothing.
 */
package com.elvelin.framework.trolley.set_address;

import com.elvelin.framework.repository.source.CompositeDataSource;

public class TrolleySetAddressPresenter implements TrolleySetAddressContract.Presenter {
    TrolleySetAddressContract.View view;
    CompositeDataSource repository;
    public TrolleySetAddressPresenter(TrolleySetAddressContract.View view, CompositeDataSource repository) {
        this.view = view;
        // The view receives its presenter only through this call.
        view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
