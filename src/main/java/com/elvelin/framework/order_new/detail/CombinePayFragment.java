/*
 * Shows the payments that make up one order in a bottom-sheet dialog and totals them. newInstance
 * puts the payment list and the order amount into the arguments, and onViewCreated reads them back
 * and sets a PayListAdapter on the list. It then walks the payments, adding status 0 into the
 * paying sum and status 1 into the paid sum. The unpaid amount is the order amount minus both
 * sums, floored at zero, and each figure turns grey when it is zero. The sheet dismisses itself
 * when the arguments or the list are missing.
 */
package com.elvelin.framework.order_new.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperBottomSheetDialogFragment;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.MoneyMath;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.List;

public class CombinePayFragment extends SuperBottomSheetDialogFragment {

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    @BindView(R.id.amount_total)
    TextView amount_total;
    @BindView(R.id.amount_paying)
    TextView amount_paying;
    @BindView(R.id.amount_unpay)
    TextView amount_unpay;
    @BindView(R.id.amount_payed)
    TextView amount_payed;

    public static CombinePayFragment newInstance(List<OrderManagerDetailEntity.Pay> list,double orderAmount) {
        CombinePayFragment fragment = new CombinePayFragment();
        Bundle args = new Bundle();
        // The cast succeeds only if the concrete list type is Serializable.
        args.putSerializable("list", (Serializable) list);
        args.putDouble("order_amount", orderAmount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_order_new_detail_combine_pay, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null) {
            dismiss();
            return;
        }
        // Only the list key is required; a missing order amount reads as 0 below.
        if(!getArguments().containsKey("list")){
            dismiss();
            return;
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The cast is unchecked: element types are verified only when items are read in the loop.
        List<OrderManagerDetailEntity.Pay> list = (List<OrderManagerDetailEntity.Pay>) getArguments().getSerializable("list");
        double orderAmount = getArguments().getDouble("order_amount",0);
        PayListAdapter payListAdapter = new PayListAdapter(getActivity(),list);
        mRecyclerView.setAdapter(payListAdapter);
        amount_total.setText(String.format(getString(R.string.money_param),CommonUtils.formatPrice(orderAmount)));
        double amountPaying = 0;
        double amountPayed = 0;//实付金额
        // Null entries are skipped, though the adapter still receives them, and statuses other
        // than 0 and 1 count toward neither sum.
        for(OrderManagerDetailEntity.Pay item:list){
            if(null == item)continue;
            if(item.status == 0){
                // Each sum goes through MoneyMath and back to double at every step, not through
                // plain double addition.
                amountPaying = MoneyMath.add2(amountPaying,item.amount).doubleValue();
            }else if(item.status == 1){
                amountPayed = MoneyMath.add2(amountPayed,item.amount).doubleValue();
            }
        }
        amount_paying.setText(String.format(getString(R.string.money_param),CommonUtils.formatPrice(amountPaying)));
        // Yellow marks a pending amount above zero; grey marks zero.
        amount_paying.setTextColor(getResources().getColor(amountPaying > 0 ? R.color.yellow_custom : R.color.gray_custom));
        // Example: total 100, paying 30 and paid 50 give 100 − 30 − 50 = 20 unpaid; paying 60 and
        // paid 50 give −10, which is floored to 0 below.
        double amountUnpay = MoneyMath.subtract2(MoneyMath.subtract2(orderAmount,amountPaying).doubleValue(),amountPayed).doubleValue();
        if(amountUnpay < 0)amountUnpay = 0;
        amount_unpay.setText(String.format(getString(R.string.money_param),CommonUtils.formatPrice(amountUnpay)));
        amount_unpay.setTextColor(getResources().getColor(amountUnpay > 0 ? R.color.blue_custom10 : R.color.gray_custom));
        // The paid amount uses its own format string rather than money_param.
        amount_payed.setText(String.format(getString(R.string.order_detail_v2_combine_pay_amount_payed),CommonUtils.formatPrice(amountPayed)));
        amount_payed.setTextColor(getResources().getColor(amountPayed > 0 ? R.color.blue_custom10 : R.color.gray_custom));
    }

    @OnClick(R.id.close)
    public void close(){
        dismiss();
    }

}
