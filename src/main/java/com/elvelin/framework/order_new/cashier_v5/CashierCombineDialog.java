/*
 * Bottom dialog for paying with a combination of two channels, sharing the activity-scoped cashier
 * view model. Observers on the payable amount and on the channel list redraw the amount label,
 * rebuild one row per channel and restyle the confirm button. Tapping a row hands that channel's
 * id to the view model. Confirm asks the view model for a first and a second combine channel; when
 * both exist it starts the combined payment and dismisses. Views are bound in onViewCreated, which
 * runs before onActivityCreated registers the observers, so the observer callbacks find bound
 * views.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.order_new.cashier_v5.CashierV5ViewModel.NormalChannel;
import com.elvelin.framework.order_new.cashier_v5.CashierV5ViewModel.NormalChannels;
import com.elvelin.framework.order_new.cashier_v5.CashierV5ViewModel.PayChannel;
import com.elvelin.framework.util.DisplayUtil;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtil;
import com.selberix.b2bapp.R;

public class CashierCombineDialog extends AppCompatDialogFragment {

  /**
   * Opaque ARGB fills for the confirm button, used when a channel pair is or is not available.
   */
  public int activeColor = 0xFF2978CC, inactiveColor = 0xFFB6BDCC;
  @BindView(R.id.content) ViewGroup content;
  @BindView(R.id.amount) TextView amount;
  @BindView(R.id.confirm) TextView confirm;
  CashierV5ViewModel viewModel;

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The view model is obtained from the activity, not the fragment, so this dialog shares the
    // same instance and data with the activity's other fragments.
    viewModel = ViewModelProviders.of(getActivity()).get(CashierV5ViewModel.class);
    viewModel.getPayAmountText().observe(this, new Observer<String>() {
      @Override public void onChanged(@Nullable String amount1) {
        showAmount(amount1);
      }

      public void showAmount(@Nullable String amount1) {
        amount.setText("应付金额：¥" + NumberFormatUtils.formatMoneyFromString(amount1));
      }
    });
    viewModel.getPayChannels().observe(this, new Observer<CashierV5ViewModel.ChannelsHolder>() {
      @Override public void onChanged(@Nullable CashierV5ViewModel.ChannelsHolder holder) {
        // A null holder is passed on as null channels, which clears the rows and shows the
        // inactive button.
        updateChannels(holder == null ? null : holder.channels);
      }

      public void updateChannels(@Nullable NormalChannels normalChannels) {
        updateNormalChannelsView(normalChannels);
        updateConfirmView();
      }
    });
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_cashier_v5_combine, container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    initView();
  }

  private void updateConfirmView() {
    // The second channel is looked up relative to the first, which may be null; the button is
    // active only when both are found.
    PayChannel online = viewModel.getFirstCombineChannel(), offline = viewModel.getSecondCombineChannel(online);
    boolean active = online != null && offline != null;
    GradientDrawable gd = new GradientDrawable();
    gd.setColor(active ? activeColor : inactiveColor);
    // Half the layout height gives a pill shape; for example, a height of 88 px gives a 44 px
    // radius. Integer division drops the half pixel for odd heights.
    gd.setCornerRadius(confirm.getLayoutParams().height / 2);
    confirm.setBackground(gd);
    // The active text joins both channel names with a plus sign, followed by the formatted amount.
    // For names A and B it reads "A+B  支付¥" plus the amount; the inactive text is just "支付".
    confirm.setText(active ? online.name
        + "+"
        + offline.name
        + "  支付¥"
        + NumberFormatUtils.formatMoneyFromString(viewModel.getPayAmountText().getValue()) : "支付");
  }

  private void updateNormalChannelsView(NormalChannels normalChannels) {
    // Rows are cleared before the null check, so null channels leave the list empty rather than
    // stale.
    content.removeAllViews();
    if (normalChannels == null || normalChannels.normalChannels == null) return;
    for (NormalChannel channel : normalChannels.normalChannels) {
      // Each row is inflated with the container for its layout params but is not attached, and is
      // then added explicitly.
      View view = getLayoutInflater().inflate(R.layout.item_cashier_pay_channel, content, false);
      updateNormalChannelView(view, channel);
      content.addView(view);
    }
  }

  private void updateNormalChannelView(View view, NormalChannel channel) {
    ImageView img = (ImageView) view.findViewById(R.id.img);
    TextView name = (TextView) view.findViewById(R.id.name);
    TextView info = (TextView) view.findViewById(R.id.info);
    ImageView indicator = (ImageView) view.findViewById(R.id.indicator);
    img.setImageResource(channel.img);
    name.setText(channel.name);
    info.setText(channel.info);
    info.setVisibility(StringUtil.isEmpty(channel.info) ? View.GONE : View.VISIBLE);
    // The indicator reflects channel.check only as of this build; a click does not redraw the row
    // here.
    indicator.setImageResource(channel.check ? R.drawable.closehuabeiz : R.drawable.closehuabei10);
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        viewModel.selectChannel(channel.id);
      }
    });
  }

  @Override public void onResume() {
    super.onResume();
    // Width is set in onResume, after the dialog window exists, so the dialog spans the full
    // screen width.
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams attr = window.getAttributes();
    attr.width = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(attr);
  }

  public void initView() {
    Window window = getDialog().getWindow();
    window.setGravity(Gravity.BOTTOM);
    // A transparent window background lets the rounded corners of the content drawable show
    // through.
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    PaintDrawable drawable = new PaintDrawable(0xfff7f7f7);
    int radius = DisplayUtil.dpToPx(getContext(), 13);
    // Corner radii come in x,y pairs, starting top-left and going clockwise. Only the two top
    // corners are rounded, by 13 dp converted to pixels.
    drawable.setCornerRadii(new float[] { radius, radius, radius, radius, 0, 0, 0, 0 });
    getView().setBackground(drawable);
  }

  @OnClick(R.id.close) public void close() {
    dismiss();
  }

  @OnClick(R.id.confirm) public void confirm() {
    PayChannel online = viewModel.getFirstCombineChannel(), offline = viewModel.getSecondCombineChannel(online);
    boolean active = online != null && offline != null;
    // Without a full pair, the tap does nothing and the dialog stays open.
    if (!active) return;
    viewModel.combinePay(online, offline);
    dismiss();
  }
}
