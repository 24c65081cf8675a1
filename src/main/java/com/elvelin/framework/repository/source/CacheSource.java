package com.elvelin.framework.repository.source;

/**
 * The main source of the composite repository. It serves no call itself: the composite routes
 * every call to its remote, local or H5 source.
 */
public class CacheSource extends EmptyDataSource {

    private static CacheSource instance;

    private CacheSource() {
    }

    public static synchronized CacheSource getInstance() {
        if (instance == null) {
            instance = new CacheSource();
        }
        return instance;
    }
}
