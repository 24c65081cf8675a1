/*
 * Presenter for one quick-sale page: it registers itself with its view when constructed, and it
 * turns a notice toggle into a repository call keyed by the item's begin time and Id. It returns
 * the repository's int result to the caller.
 */
package com.elvelin.framework.quick_sale;

import com.elvelin.framework.repository.bean.response.QuickSaleItem;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class QuickSalePagePresenter implements QuickSalePageContract.Presenter {
    QuickSalePageContract.View view;
    CompositeDataSource repository;

    public QuickSalePagePresenter(QuickSalePageContract.View view, CompositeDataSource repository) {
        this.view = view;
        view.setPresenter(this);
        this.repository = repository;

    }

    @Override
    public int setQuickSaleNoticeState(QuickSaleItem item, boolean state) {
        return repository.setNoticeStateOfQuickSale(item.begin_time, item.Id, state);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
