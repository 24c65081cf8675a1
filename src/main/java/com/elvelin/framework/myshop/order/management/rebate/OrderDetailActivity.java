/*
 * Shows a rebate order's detail screen. onCreate fills an empty frame layout with an
 * OrderDetailFragment for the intent's order number, then pairs that fragment with a new
 * OrderDetailPresenter backed by an application-context repository.
 */
package com.elvelin.framework.myshop.order.management.rebate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.selberix.b2bapp.R;

/**
 * 退佣金独立订单详情
 */
public class OrderDetailActivity extends SuperOldActivity {
    public static final String ORDER_NO = "orderNo";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        ButterKnife.bind(this);

        // The fragment is looked up by its class-name tag first, so the instance the fragment
        // manager restores after recreation is reused and no second copy is added to contentFrame.
        OrderDetailFragment orderDetailFragment = (OrderDetailFragment) getSupportFragmentManager().findFragmentByTag(OrderDetailFragment.class.getName());
        if (orderDetailFragment == null) {
            orderDetailFragment = OrderDetailFragment.newInstance(getIntent().getStringExtra(ORDER_NO));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrame, orderDetailFragment, OrderDetailFragment.class.getName());
            transaction.commit();
        }


        // This runs on every onCreate, reused fragment included, and the presenter object is not
        // kept in any field here.
        new OrderDetailPresenter(orderDetailFragment, RepositoryProvider.createRepository(getApplicationContext()));
    }
}
