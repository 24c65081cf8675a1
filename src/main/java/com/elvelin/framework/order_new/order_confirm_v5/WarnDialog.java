/*
 * Dialog fragment that shows a fixed warning that the account is locked because its bill is
 * overdue. Its button opens MyBillActivity and then closes the dialog.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.black_diamond.MyBillActivity;
import com.selberix.b2bapp.R;

/**
 * 由你花-黑钻账户逾期被锁定时的提示，去还款打开账单
 */
public class WarnDialog extends AppCompatDialogFragment {
    @BindView(R.id.tv)
    TextView tv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_order_warn, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen once the view exists and before tv is used on the next line, or tv
        // is still null.
        ButterKnife.bind(this, view);
        tv.setText("您的由你花-黑钻账单已逾期，账户已被锁定，请先还款后再下单");
    }

    @OnClick(R.id.button)
    public void goPayBill() {
        // The intent is built before dismiss, while the fragment still has a context to start the
        // bill screen from.
        startActivity(new Intent(getContext(), MyBillActivity.class));
        dismiss();
    }
}
