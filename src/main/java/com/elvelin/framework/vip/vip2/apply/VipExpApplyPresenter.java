/*
 * A minimal presenter that stores its view and repository and registers itself with the view when
 * constructed; subscribe and unsubscribe do nothing.
 */
package com.elvelin.framework.vip.vip2.apply;

import com.elvelin.framework.repository.source.CompositeDataSource;

public class VipExpApplyPresenter implements VipExpApplyContract.Presenter {
    VipExpApplyContract.View view;
    CompositeDataSource repository;

    public VipExpApplyPresenter(VipExpApplyContract.View view, CompositeDataSource repository) {
        this.view = view;
        // setPresenter runs before the repository is assigned, so during that call the presenter's
        // repository is still null.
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
