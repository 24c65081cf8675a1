/*
 * Bottom dialog that lists delivery addresses and lets the user pick one. It shares the
 * activity-scoped GoodDetailV3ViewModel, so it reads the same address summary LiveData the
 * activity uses. onViewCreated() binds views and builds the adapter first, then
 * onActivityCreated() starts observing, and each emitted AddressSelection is pushed into the
 * adapter. Tapping a row sends that address's id back to the view model and closes the dialog.
 */
package com.elvelin.framework.good.detail_v3;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.good.detail_v3.data.AddressSelection;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.widget.BottomWithDefaultBackgroundDialog;
import com.selberix.b2bapp.R;

public class GoodDetailV3AddressDialog extends BottomWithDefaultBackgroundDialog {
  GoodDetailV3ViewModel vm;
  @BindView(R.id.rv)
  RecyclerView rv;
  private GoodDetailV3AddressAdapter adapter;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Using the activity as the scope returns the same view model instance the activity holds,
    // rather than a copy for this dialog.
    vm = ViewModelProviders.of(getActivity()).get(GoodDetailV3ViewModel.class);

    // With the fragment as the lifecycle owner, updates stop when the dialog is destroyed, and the
    // latest value is delivered as soon as observing begins.
    vm.getAddressSummary().observe(this, new Observer<AddressSelection>() {
      @Override
      public void onChanged(@Nullable AddressSelection addressSelection) {
        onAddressData(addressSelection);
      }
    });
  }

  /**
   * The adapter is already set here, because the Fragment lifecycle runs onViewCreated(), and so
   * initView(), before onActivityCreated() registers this observer.
   */
  private void onAddressData(AddressSelection addressSelection) {
    adapter.setData(addressSelection);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_good_detail_v3_address, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    initView();
  }

  @OnClick({R.id.close})
  public void close() {
    this.dismiss();
  }

  public void initView() {
    adapter = new GoodDetailV3AddressAdapter(new GoodDetailV3AddressAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(AddressEntity address) {
        // Only the chosen id is passed to the shared view model; the dialog dismisses right after
        // handing it over.
        vm.setAddressId(address.id);
        dismiss();
      }
    });
    rv.setLayoutManager(new LinearLayoutManager(getContext()));
    // This declares that adapter updates do not change the RecyclerView's own size.
    rv.setHasFixedSize(true);
    rv.setAdapter(adapter);
  }
}
