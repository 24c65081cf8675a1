package com.elvelin.framework.pickshopping.ui;

/**
 * 单规格商品上架: the putaway screen of PutawayFirstActivity, opened for goods with one SKU.
 */
public class NewPutawayFirstActivity extends PutawayFirstActivity {
}
