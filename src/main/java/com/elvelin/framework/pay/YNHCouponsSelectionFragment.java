/*
 * Shows a bottom dialog for picking a coupon. The first tab lists available coupons as selectable,
 * and the second lists unavailable ones read-only. Both tabs share one adapter, and setData swaps
 * its list and checkable flag. The tab bar appears only when there are unavailable coupons.
 * Confirm passes the adapter's current selection to the Callback, and cancel reports a cancel;
 * both dismiss the dialog first.
 */
package com.elvelin.framework.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.dialog.BottomDialogFragment;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.selberix.b2bapp.R;

public class YNHCouponsSelectionFragment extends BottomDialogFragment {
    private YNHCouponsResponse.Data data;
    @BindView(android.support.v4.R.id.title)
    TextView title;

    @BindView(R.id.tabLayout)
    View tabLayout;
    @BindView(R.id.tab1)
    View tab1;
    @BindView(R.id.tab2)
    View tab2;

    public static YNHCouponsSelectionFragment newInstance(YNHCouponsResponse.Data data){
        YNHCouponsSelectionFragment fragment = new YNHCouponsSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance. The data may still be null, and every later
        // use guards against that.
        data = (YNHCouponsResponse.Data) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialog();
        return inflater.inflate(R.layout.fragment_ynh_coupons_selection, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView(view);
    }

    private void initView(View view){
        title.setText("选择优惠券");
        // Hidden when the unavailable list is null or empty, so the user then sees only the
        // available coupons.
        tabLayout.setVisibility( (data!=null && data.UnavailableCouponsList!=null && data.UnavailableCouponsList.size()!=0)?View.VISIBLE:View.GONE);
        tab1.setSelected(true);
        tab2.setSelected(false);
        // Starts on the available list, matching tab1 being selected just above.
        adapter = new YNHCouponsAdapter(getContext(), data==null?null:data.AvailableCouponsList);
        lv.setAdapter(adapter);
    }

    @OnClick(R.id.close)
    public void close(){
        dismiss();
    }

    @OnClick(R.id.tab1)
    public void tab1(){
        tab1.setSelected(true);
        tab2.setSelected(false);
        adapter.setData(data==null?null:data.AvailableCouponsList, true);

        confirm.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tab2)
    public void tab2(){
        tab1.setSelected(false);
        tab2.setSelected(true);
        adapter.setData(data==null?null:data.UnavailableCouponsList, false);

        // INVISIBLE hides the confirm button but keeps its space, so only the available list can
        // be confirmed.
        confirm.setVisibility(View.INVISIBLE);
    }

    @BindView(R.id.lv)
    ListView lv;
    YNHCouponsAdapter adapter;

    @BindView(R.id.confirm)
    View confirm;
    /**
     * The coupon passed on may be null when nothing was selected.
     */
    @OnClick(R.id.confirm) public void confirm(){
        dismiss();
        if(callback!=null){
            callback.onConfirm(adapter.newSelectedCoupon);
        }
    }

    @OnClick(R.id.cancel) public void cancel(){
        dismiss();
        if(callback!=null){
            callback.onCancel();
        }
    }

    public static interface Callback{
        void onConfirm(MyCouponEntity chosenCoupon);
        void onCancel();
    }
    /**
     * Set through the chained setter and not stored in the arguments. Without it, confirm and
     * cancel only dismiss the dialog.
     */
    private Callback callback;

    public YNHCouponsSelectionFragment setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }
}
