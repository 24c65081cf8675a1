package com.elvelin.framework.shopping_new.good_detail.viewmodel;

import android.arch.lifecycle.AndroidViewModel;

/**
 * 商详页
 */
public class GoodDetailSpecViewModel extends AndroidViewModel {
    /**
     * Protected and given no Application, so getApplication() returns null for this instance.
     */
    protected GoodDetailSpecViewModel() {
        super(null);
    }
}
