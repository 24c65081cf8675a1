/*
 * Reuses TeaAdapter unchanged; the constructor only hands the user and context to it.
 */
package com.elvelin.framework.bogal.adapter;

import android.content.Context;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.square.adapter.TeaAdapter;

/**
 * 全球购商品列表：与 TeaAdapter 同样的商品行（GlobalEnty）。
 */
public class GobalAdapter extends TeaAdapter {

	public GobalAdapter(UserEntity userEntity, Context context) {
		super(userEntity, context);
	}
}
