/*
 * Shows a bottom-anchored dialog listing a seller's coupons and lets the user claim one. create
 * packs the seller id and coupon list into the arguments; onCreate builds the presenter, which
 * registers itself through setPresenter, then reads the arguments and prepares the adapter.
 * onCreateDialog inflates the layout, binds views, loads the list and attaches the adapter, and
 * onActivityCreated sizes the window. A row tap goes through the adapter to presenter.getCoupon
 * with the seller id; on success onGotCoupon updates the rows and passes the id on to the outer
 * listener.
 */
package com.elvelin.framework.trolley.get_coupons;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpDialogFragment;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class TrolleyGetCouponsFragment extends BaseMvpDialogFragment implements TrolleyGetCouponsContract.View {

    public static final String ID = "id";
    public static final String DATA = "data";

    TrolleyGetCouponsContract.Presenter mPresenter;

    @BindView(R.id.list)
    ListView lv;
    @BindView(R.id.close)
    View close;

    String sellerId;
    List<CouponEntity> data;
    private TrolleyGetCouponsAdapter adpter;
    View view;

    GetCouponListener getCouponListener;

    public void setGetCouponListener(GetCouponListener getCouponListener) {
        this.getCouponListener = getCouponListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's constructor calls setPresenter, so mPresenter is set here even though
        // the result is not kept.
        new TrolleyGetCouponsPresenter(this, RepositoryProvider.createRepository(getContext()));

        sellerId = getArguments().getString(ID);
        // Needs the arguments bundle from create; the list may be absent, which initData allows
        // for.
        data = (ArrayList) getArguments().getSerializable(DATA);
        adpter = new TrolleyGetCouponsAdapter(getContext());
        adpter.setTrolleyCouponListener(new TrolleyGetCouponsAdapter.TrolleyCouponListener() {
            @Override
            public void getCoupon(String coupon_id) {
                mPresenter.getCoupon(sellerId, coupon_id);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog, so the window exists: height fixed at 407 dp, full screen
        // width, anchored at the bottom.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 设置宽高
        wl.height = AppUtils.dpToPx(getContext(), 407);
        wl.width = displayMetrics.widthPixels;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.trans_dialog);
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_trolley_get_coupn, null);
        ButterKnife.bind(this, view);
        // Relies on the adapter built in onCreate, which runs before onCreateDialog in the
        // fragment lifecycle.
        initData();
        initView();
        dialog.setContentView(view);
        return dialog;
    }

    private void initView() {
        lv.setAdapter(adpter);
    }

    private void initData() {
        if (data != null) {
            adpter.setData(data);
        }
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.seeMoreCoupons)
    public void seeMoreCoupons() {
        dismiss();
        // Opens the coupon centre with a tab extra of 1 after closing this dialog.
        startActivity(new Intent(getContext(), CouponCenterActivity.class).putExtra("tab", 1));
    }

    @Override
    public void showLoading(int id) {
        // Only the claim request shows the progress dialog, while stopLoading dismisses it for any
        // id.
        if (id == TrolleyGetCouponsContract.View.REQUEST_CODE_GET_COUPON)
            showProgressDialog("领券中，请稍后...");
    }

    @Override
    public void stopLoading(int id) {
        dismissProgressDialog();
    }

    @Override
    public void setPresenter(TrolleyGetCouponsContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public TrolleyGetCouponsContract.Presenter getPresenter() {
        return this.mPresenter;
    }

    @Override
    public void onGotCoupon(String coupon_id) {
        // Rows update first, then the outer listener, if given, hears the same id.
        adpter.onGotCoupon(coupon_id);
        if (getCouponListener != null) getCouponListener.onGotCoupon(coupon_id);
    }

    public static TrolleyGetCouponsFragment create(String sellerId, ArrayList<CouponEntity> data, GetCouponListener getCouponListener) {
        TrolleyGetCouponsFragment trolleyGetCouponsFragment = new TrolleyGetCouponsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TrolleyGetCouponsFragment.ID, sellerId);
        bundle.putSerializable(TrolleyGetCouponsFragment.DATA, data);
        trolleyGetCouponsFragment.setArguments(bundle);
        // The listener is set on the instance, not put in the bundle, so it is not part of the
        // saved arguments.
        trolleyGetCouponsFragment.setGetCouponListener(getCouponListener);
        return trolleyGetCouponsFragment;
    }

    public interface GetCouponListener {
        void onGotCoupon(String coupon_id);
    }
}
