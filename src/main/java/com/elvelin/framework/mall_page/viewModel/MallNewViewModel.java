/*
 * Adds nothing to BaseViewModel; the constructor only passes the Application through to the
 * parent.
 */
package com.elvelin.framework.mall_page.viewModel;

import android.app.Application;
import android.support.annotation.NonNull;

import com.elvelin.framework.common.mvvm.BaseViewModel;

public class MallNewViewModel extends BaseViewModel
{
    public MallNewViewModel(@NonNull Application application)
    {
        super(application);
    }


}
