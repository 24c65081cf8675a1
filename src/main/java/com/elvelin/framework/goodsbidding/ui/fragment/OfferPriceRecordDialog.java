/*
 * Shows a dialog listing bid records in a vertical RecyclerView. newInstance puts the list into
 * the arguments under record. onViewCreated binds the views, copies that list into recordList and
 * hands the copy to OfferPriceRecordAdapter. The close button dismisses the dialog.
 */
package com.elvelin.framework.goodsbidding.ui.fragment;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfferPriceRecordDialog extends BottomDialogFragment {

    @BindView(R.id.recycle_view)
    RecyclerView recycleView;

    /**
     * A separate ArrayList from the caller's list, filled from the arguments in initData.
     */
    private ArrayList<AuctionOfferPriceEntity> recordList;

    private OfferPriceRecordAdapter adapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data",recordList);
    }

    /**
     * The cast requires a list that implements Serializable, such as ArrayList. The list is stored
     * under record, the key initData reads.
     */
    public static OfferPriceRecordDialog newInstance(List<AuctionOfferPriceEntity> recordList){
        Bundle bundle = new Bundle();
        bundle.putSerializable("record",(Serializable) recordList);
        OfferPriceRecordDialog dialog = new OfferPriceRecordDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialog();
        return inflater.inflate(R.layout.offer_price_record_dialog,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before createUI uses recycleView.
        ButterKnife.bind(this,view);
        initData();
        createUI();
    }

    private void initData(){
        List<AuctionOfferPriceEntity> oldData = (List<AuctionOfferPriceEntity>) getArguments().getSerializable("record");
        recordList = new ArrayList<>();
        // Copies the entries into a new list; the record argument must be present, or addAll
        // throws.
        recordList.addAll(oldData);
    }

    private void createUI(){
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recycleView.setLayoutManager(layoutManager);
        adapter = new OfferPriceRecordAdapter(getContext());
        recycleView.setAdapter(adapter);
        // The adapter gets its data only through reloadData, after it has been attached to the
        // RecyclerView.
        adapter.reloadData(recordList);
    }

    @OnClick(R.id.close)
    void close(){
        dismiss();
    }

}
