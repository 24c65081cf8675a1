/*
 * Presenter for the gift dialog that links itself to its view on construction and keeps the data
 * source; subscribe and unsubscribe do no work.
 */
package com.elvelin.framework.trolley.get_gift;

import com.elvelin.framework.repository.source.CompositeDataSource;

public class TrolleyGetGiftPresenter implements TrolleyGetGiftContract.Presenter {

    TrolleyGetGiftContract.View view;
    CompositeDataSource dataSource;

    public TrolleyGetGiftPresenter(TrolleyGetGiftContract.View view, CompositeDataSource dataSource) {
        this.view = view;
        // Hands this presenter to the view while it is still being constructed.
        view.setPresenter(this);
        this.dataSource = dataSource;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
