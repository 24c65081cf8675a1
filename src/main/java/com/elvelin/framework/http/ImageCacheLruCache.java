/*
 * LRU bitmap cache that weighs each entry by its pixel bytes.
 */
package com.elvelin.framework.http;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class ImageCacheLruCache extends LruCache<String,Bitmap>{
    final DiskBackedImageCache owner;

    ImageCacheLruCache(DiskBackedImageCache owner,int size){
        super(size);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }
}
