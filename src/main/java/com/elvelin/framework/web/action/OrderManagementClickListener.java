/*
 * Click handler that opens the order management screen with orderType 12, sending test users to
 * login instead. It does nothing until a context has been set through ContextAware.
 */
package com.elvelin.framework.web.action;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.TestAccountUtil;

public class OrderManagementClickListener implements View.OnClickListener, ContextAware {

    Context context;

    @Override
    public void onClick(View v) {
        // Without a context from the factory there is nothing to start an activity from, so the
        // click is dropped.
        if (context == null) return;
        if (TestAccountUtil.isTestUser()) {
            AppUtils2.gotoLogin(context);
            return;
        }
        Intent intent = new Intent(context, OrderManagementFragmentActivity.class);
        intent.putExtra("orderType", 12);
        context.startActivity(intent);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
