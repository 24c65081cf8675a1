/*
 * Bottom dialog that lists a product's promotions. It reads promotion data from the
 * activity-scoped GoodDetailV3ViewModel, and each emitted ChoiceGroup's options are passed to
 * GoodDetailV3PromotionAdapter. Views and the adapter are created in onViewCreated(), before
 * onActivityCreated() starts observing, so the first value always has an adapter to receive it.
 * The close view dismisses the dialog.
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

import com.elvelin.framework.good.detail_v3.data.ChoiceGroup;
import com.elvelin.framework.widget.BottomWithDefaultBackgroundDialog;
import com.selberix.b2bapp.R;

public class GoodDetailV3PromotionDialog extends BottomWithDefaultBackgroundDialog {
  @BindView(R.id.rv)
  RecyclerView rv;

  GoodDetailV3ViewModel vm;

  private GoodDetailV3PromotionAdapter adapter;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Scoping to the activity gives this dialog the same view model instance as the activity and
    // the address dialog.
    vm = ViewModelProviders.of(getActivity()).get(GoodDetailV3ViewModel.class);

    // Observation is tied to this fragment's lifecycle, so updates stop once the dialog is
    // destroyed.
    vm.getPromotionInfo().observe(this, new Observer<ChoiceGroup>() {
      @Override
      public void onChanged(@Nullable ChoiceGroup choiceGroup) {
        onPromptionData(choiceGroup);
      }
    });
  }

  private void onPromptionData(ChoiceGroup choiceGroup) {
    // A null group becomes a null list, which the adapter shows as zero rows.
    adapter.setData(choiceGroup == null ? null : choiceGroup.options);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_good_detail_v3_promotion, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    initView();
  }

  public void initView() {
    adapter = new GoodDetailV3PromotionAdapter();
    rv.setLayoutManager(new LinearLayoutManager(getContext()));
    // This declares that updates to the promotion list do not resize the RecyclerView itself.
    rv.setHasFixedSize(true);
    rv.setAdapter(adapter);
  }

  @OnClick({R.id.close})
  public void close() {
    this.dismiss();
  }
}
