package com.elvelin.framework.repository;

import android.content.Context;

import com.elvelin.framework.repository.source.CompositeDataSource;

/**
 * The shared repository, as RepositoryProvider wires it.
 */
public class RepositoryFactory {

    public static CompositeDataSource createRepository(Context context) {
        return RepositoryProvider.createRepository(context);
    }
}
