/*
 * Bottom dialog that lists the bid records of an auction. onCreateView prepares the dialog and
 * inflates the layout, and onViewCreated binds the views and creates the adapter.
 * onActivityCreated then connects to the host activity's AuctionGoodsDetailViewModel: each new
 * offer list reloads the adapter, and each status change tells the adapter whether bidding has
 * ended. The fragment lifecycle runs onViewCreated before onActivityCreated, so the adapter exists
 * before either observer is registered.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.dialog.BottomDialogFragment;
import com.elvelin.framework.goodsbidding.entity.AuctionOfferPriceEntity;
import com.elvelin.framework.goodsbidding.ui.adapter.OfferPriceRecordAdapter;
import com.selberix.b2bapp.R;

import java.util.List;

public class OfferPriceRecordDialog extends BottomDialogFragment {
    @BindView(R.id.recycle_view) RecyclerView recycleView;
    private OfferPriceRecordAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, Bundle savedInstanceState) {
        initDialog();
        return  inflater.inflate(R.layout.offer_price_record_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        createUI();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be AuctionGoodsDetailNewActivity, since any other activity makes this cast
        // throw ClassCastException; the dialog shares that activity's view model rather than
        // holding its own.
        AuctionGoodsDetailViewModel vm = ((AuctionGoodsDetailNewActivity) getActivity()).viewModel;
        vm.offerPrices.observe(this, new Observer<List<AuctionOfferPriceEntity>>() {
            @Override
            public void onChanged(@Nullable List<AuctionOfferPriceEntity> data) {
                adapter.reloadData(data);
            }
        });

        vm.auctionStatus.observe(this, new Observer<AuctionGoodsDetailViewModel.AuctionStatus>() {
            @Override
            public void onChanged(@Nullable AuctionGoodsDetailViewModel.AuctionStatus status) {
                // A state above 2 counts as ended: state 3 sets ended, state 2 does not.
                adapter.setEnded(status.state > 2);
            }
        });
    }

    private void createUI() {
        // Vertical and not reversed, so records appear top to bottom in the order the adapter
        // holds them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        adapter = new OfferPriceRecordAdapter(getContext());
        recycleView.setAdapter(adapter);
    }

    @OnClick(R.id.close)
    void close() {
        dismiss();
    }
}
