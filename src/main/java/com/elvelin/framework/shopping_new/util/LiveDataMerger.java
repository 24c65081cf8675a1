package com.elvelin.framework.shopping_new.util;

/**
 * Merges several LiveData sources into one callback: the helpers of LD under the name the boot
 * and login screens use.
 */
public class LiveDataMerger extends LD {
}
