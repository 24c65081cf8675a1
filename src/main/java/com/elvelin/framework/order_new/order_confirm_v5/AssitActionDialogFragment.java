/*
 * Bottom sheet offering two options for an assist entry, labelled 切换 and 咨询. It takes its listener
 * and its assist view model from the host activity only when the activity implements the matching
 * interface, so either may stay null. The first option asks the listener to open the assists
 * dialog. The second passes the current assist data's mini-program id and info to the listener.
 * Both options dismiss the sheet whether or not anything was called.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.good.detail_v3.GoodDetailV3AssistDialog;
import com.elvelin.framework.good.detail_v3.data.AssistData;
import com.elvelin.framework.good.detail_v3.viewholder.AssistVH;
import com.selberix.b2bapp.R;

public class AssitActionDialogFragment extends BottomSheetDialogFragment {
  @BindView(R.id.tv1) TextView tv1;
  @BindView(R.id.tv2) TextView tv2;

  GoodDetailV3AssistDialog.AssistViewModel viewModel;

  /**
   * Set in onAttach, so it is already present by the time the views are bound and clicked; it
   * stays null if the activity lacks the interface.
   */
  AssistVH.Listener listener;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_menu_two_item, container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    tv1.setText("切换");
    tv2.setText("咨询");
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The view model comes from the activity, so the assist data read at click time is whatever
    // the activity's view model holds then.
    if (getActivity() instanceof GoodDetailV3AssistDialog.AssistViewModelOwner) {
      viewModel = ((GoodDetailV3AssistDialog.AssistViewModelOwner) getActivity()
      ).getAssistViewModel();
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (getActivity() instanceof AssistVH.Listener) {
      listener = (AssistVH.Listener) getActivity();
    }
  }

  @OnClick(R.id.tv1) public void change() {
    if (listener != null) listener.onOpenAssistsDialog();
    // Dismissal happens even without a listener, so this tap always closes the sheet.
    dismiss();
  }

  @OnClick(R.id.tv2) public void communicate() {
    // Uses the activity-provided view model and the current assist value when both are present.
    AssistData data = viewModel == null ? null : viewModel.getAssistData().getValue();
    if (listener != null && data != null) {
      listener.communicate(data.minProgramId, data.assistInfo);
    }
    dismiss();
  }
}
