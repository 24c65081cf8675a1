/*
 * Presenter for the EContract pair that keeps the view and the repository; subscribe and
 * unsubscribe do nothing.
 */
package com.elvelin.framework.common.mvpempty;

import com.elvelin.framework.repository.source.CompositeDataSource;

public class EPresenter implements EContract.Presenter {

    EContract.View view;

    CompositeDataSource repository;

    public EPresenter(EContract.View view, CompositeDataSource repository) {
        this.view = view;
        // Because the presenter registers itself here, constructing it is enough to connect it to
        // the view.
        this.view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
