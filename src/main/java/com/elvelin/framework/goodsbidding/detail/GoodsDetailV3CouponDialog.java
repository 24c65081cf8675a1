/*
 * Shows a bottom sheet of coupons for a goods detail page and lets the user claim one. After the
 * view is inflated and bound, initView styles the header and attaches a CouponAdapter. Once the
 * activity exists, the dialog takes its view model from the host activity and observes the coupon
 * list into the adapter and the loading flag into the spinner. Claim requests arrive through
 * fetchCoupon, which forwards them to the view model only for a logged-in user.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.couponcenter.CouponAdapter;
import com.elvelin.framework.couponcenter.CouponVH;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.widget.BottomDialog;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class GoodsDetailV3CouponDialog extends BottomDialog implements CouponVH.FetchListener {
    @BindView(R.id.progress)
    View loading;
    @BindView(R.id.topBar) ViewGroup topBar;
    @BindView(R.id.rv) RecyclerView rv;
    private CouponAdapter adapter;

    /**
     * Supplies the coupon list, a loading flag and the claim action; the dialog reads and calls it
     * but never creates one.
     */
    public interface ICouponViewModel {
        LiveData<List<NormalCoupon>> getCouponData();
        LiveData<Boolean> getLoadingCoupon();
        void fetchCoupon(CouponItemData item);
    }

    /**
     * Implemented by a host activity so the dialog can get the shared view model without knowing
     * the activity's concrete type.
     */
    public interface ICouponViewModelOwner {
        ICouponViewModel getCouponVM();
    }

    ICouponViewModel vm;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // vm is assigned and the observers registered only when the host implements
        // ICouponViewModelOwner; with any other host the list and spinner are never updated.
        if (getActivity() instanceof ICouponViewModelOwner) {
            vm = ((ICouponViewModelOwner) getActivity()).getCouponVM();
            // With the dialog as lifecycle owner, updates stop once it is destroyed; adapter
            // already exists here because onViewCreated runs before onActivityCreated.
            vm.getCouponData().observe(this, new Observer<List<NormalCoupon>>() {
                @Override
                public void onChanged(@Nullable List<NormalCoupon> o) {
                    adapter.setData(o);
                }
            });

            vm.getLoadingCoupon().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean o) {
                    // Boolean.TRUE.equals treats a null value as false, so the spinner is hidden
                    // unless the flag is exactly true.
                    loading.setVisibility(Boolean.TRUE.equals(o) ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void fetchCoupon(CouponItemData item) {
        // A user who is not logged in is sent to the login screen and the sheet is dismissed, so
        // no claim request is sent.
        if (MaisidiApplication.getGlobalData().isLoggedIn()) {
            vm.fetchCoupon(item);
        } else {
            AppUtils2.jumpToLogin(getActivity());
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_good_detail_v3_coupon, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView();
    }

    public void initView() {
        // The title view is looked up by hand rather than bound and given fixed text.
        TextView title = getView().findViewById(R.id.title);
        title.setText("可用优惠券");

        // Opaque white fill; the eight radii are x/y pairs for top-left, top-right, bottom-right
        // and bottom-left, so the 13dp radius goes into the first four entries and zeros into the
        // rest.
        PaintDrawable shape = new PaintDrawable(0xffffffff);
        int radiusPx = AppUtils2.dpToPx(getContext(), 13);
        // round only the top corners
        shape.setCornerRadii(new float[]{radiusPx, radiusPx, radiusPx, radiusPx, 0f, 0f, 0f, 0f});
        topBar.setBackground(shape);


        adapter = new CouponAdapter(getContext(), this, false, false, this, null);
        // setHasFixedSize tells RecyclerView that adapter content changes do not change its own
        // size, so it can skip resizing itself on updates.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

    }
    
    @OnClick(R.id.more)
    public void more() {
        // Opens the coupon center and passes a tab extra of 1 along with the intent.
        startActivity(
                new Intent(getContext(), CouponCenterActivity.class).putExtra("tab", 1)
        );
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }
}
