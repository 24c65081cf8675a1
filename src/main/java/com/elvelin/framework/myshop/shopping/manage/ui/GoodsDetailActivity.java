package com.elvelin.framework.myshop.shopping.manage.ui;

import android.os.Bundle;

/**
 * 在售商品详情：可修改、下架、删除与分享
 */
public class GoodsDetailActivity extends SoldoutGoodsDetailActivity {

	public GoodsDetailActivity() {
		shelfState = "2";
		shelfAction = "com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE";
		deleteAction = "com.selberix.b2bapp.ACTION_SHOPPING_DELETE";
		shelfDone = "下架成功";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addGoodsbtn.setText("下架");
	}
}
