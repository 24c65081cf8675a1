package com.elvelin.framework.quick_sale;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.QuickSaleItem;

/**
 * Links one quick-sale page to its presenter. setQuickSaleNoticeState switches the reminder of an
 * item on or off and returns the minutes value the caller acts on.
 */
public class QuickSalePageContract {
    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        int setQuickSaleNoticeState(QuickSaleItem item, boolean state);
    }
}
