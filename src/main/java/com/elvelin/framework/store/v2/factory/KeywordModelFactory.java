/*
 * Supplies a ViewModelProvider with a KeywordModel built from the Application held by this
 * factory.
 */
package com.elvelin.framework.store.v2.factory;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.elvelin.framework.store.v2.model.KeywordModel;

public class KeywordModelFactory extends ViewModelProvider.NewInstanceFactory {
    private Application application;

    public KeywordModelFactory(Application application) {
        this.application = application;
    }


    /**
     * Ignores modelClass and always returns a new KeywordModel; requesting another class fails
     * with ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new KeywordModel(application);
    }
}
