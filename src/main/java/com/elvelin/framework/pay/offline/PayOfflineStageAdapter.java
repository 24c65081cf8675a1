/*
 * Lists the installment options of an offline payment in a RecyclerView, one row per StageItem
 * showing the per-term amount and per-term fee. The checked item is drawn selected with white
 * text. A tap only reports the item to the Listener, so the caller must update the checked flags
 * and call setData again to move the selection.
 */
package com.elvelin.framework.pay.offline;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.util.NumberFormatUtils;
import com.selberix.b2bapp.R;

import java.util.List;

class PayOfflineStageAdapter extends RecyclerView.Adapter<PayOfflineStageAdapter.ViewHolder> {
  List<StageItem> stageItems;
  Listener listener;

  public void setData(List<StageItem> stageItems) {
    // Keeps the caller's list reference rather than a copy, then redraws every row.
    this.stageItems = stageItems;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public PayOfflineStageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_offline_stage, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull PayOfflineStageAdapter.ViewHolder holder, int position) {
    final StageItem stageItem = stageItems.get(position);
    // Text is ¥, the formatted per-term amount, x, the term, then 期. A null item shows empty text
    // instead of failing.
    holder.tv1.setText(stageItem != null ? "¥" + NumberFormatUtils.formatMoneyFromString(stageItem.amountPerTerm) + "x" + stageItem.term + "期" : "");
    holder.tv1.setTextColor(stageItem != null && stageItem.checked ? Color.WHITE : 0xFF191A1C);
    holder.tv2.setText(stageItem != null ? "手续费:¥" + NumberFormatUtils.formatMoneyFromString(stageItem.serviceFeePerTerm) + "/期" : "");
    holder.tv2.setTextColor(stageItem != null && stageItem.checked ? Color.WHITE : 0xFF888E99);
    holder.itemView.setSelected(stageItem != null && stageItem.checked);
    // A new listener is set on each bind, replacing the one for the row's previous item, so a
    // recycled row reports its current item.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null && stageItem != null) {
          listener.onItemClick(stageItem);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, so no rows are bound before setData.
    return stageItems == null ? 0 : stageItems.size();
  }

  public PayOfflineStageAdapter(Listener listener) {
    this.listener = listener;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    @BindView(R.id.tv1) TextView tv1;
    @BindView(R.id.tv2) TextView tv2;
  }

  public interface Listener {
    void onItemClick(StageItem stageItem);
  }
}
