/*
 * Assembles the composite data source from four sources. The cache and remote sources come from
 * their getInstance calls, while the local cache and product detail sources are built fresh from
 * the given context on every call. All four are passed to CompositeDataSource.getInstance in a
 * fixed order.
 */
package com.elvelin.framework.repository;

import android.content.Context;

import com.elvelin.framework.repository.source.CacheSource;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.repository.source.LocalCacheDataSource;
import com.elvelin.framework.repository.source.ProductDetailDataSource;
import com.elvelin.framework.repository.source.RemoteDataSource;

public class RepositoryProvider {

    public static CompositeDataSource createRepository(Context context) {
        CacheSource cacheSource = CacheSource.getInstance();
        RemoteDataSource remoteDataSource = RemoteDataSource.getInstance();
        LocalCacheDataSource localCacheDataSource = new LocalCacheDataSource(context);
        ProductDetailDataSource productDetailDataSource = new ProductDetailDataSource(context);
        return CompositeDataSource.getInstance(cacheSource, remoteDataSource, localCacheDataSource, productDetailDataSource);
    }
}
