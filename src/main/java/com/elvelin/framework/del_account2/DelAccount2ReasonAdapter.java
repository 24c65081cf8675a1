/*
 * Lists deletion reasons as selectable rows, where the row whose text equals 其他 ("other") uses a
 * second layout with a free-text box. The selection and typed text are kept here for redrawing and
 * also reported through the OnAction callback, so the fragment's VM holds the same values. setData
 * supplies the list together with an earlier selection and text, letting a recreated step show
 * what was chosen before.
 */
package com.elvelin.framework.del_account2;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.common.SimpleTextWatcher;
import com.selberix.b2bapp.R;

import java.util.List;

public class DelAccount2ReasonAdapter  extends RecyclerView.Adapter<DelAccount2ReasonAdapter.VH> {
    /**
     * Null until setData, which getItemCount treats as an empty list.
     */
    List<String>    reasons;
    private String  selecedReason;
    private String  otherReason;

    DelAccount2Step1ReasonFragment.OnAction onAction;

    public DelAccount2ReasonAdapter(DelAccount2Step1ReasonFragment.OnAction onAction) {
        super();
        this.onAction = onAction;
    }

    /**
     * Type 0 is the other row with the text box, type 1 a plain row; onCreateViewHolder uses the
     * same codes to pick layout and holder class.
     */
    public int getItemViewType(int position) {
        return reasons.get(position).equals("其他") ? 0 : 1;
    }

    @NonNull
    @Override
    public DelAccount2ReasonAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType==1 ? R.layout.item_del_account_reason : R.layout.item_del_account_reason_extra, parent, false);
        return viewType==1 ? new DelAccount2ReasonAdapter.VH(v) :  new DelAccount2ReasonAdapter.ExtraVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final DelAccount2ReasonAdapter.VH holder, int position) {
        final String reason = reasons.get(position);
        holder.tv.setText(reason);
        // Only the row equal to selecedReason shows the checked icon; all others show the
        // unchecked one.
        holder.iv.setImageResource(reason.equals(selecedReason) ? R.drawable.closehuabeiz : R.drawable.closehuabei10);

        if(getItemViewType(position)==0) {
            DelAccount2ReasonAdapter.ExtraVH eHolder = (DelAccount2ReasonAdapter.ExtraVH) holder;
            eHolder.extra.setVisibility(reason.equals(selecedReason)?View.VISIBLE:View.GONE);
            // The old watcher is removed before setText, otherwise restoring otherReason would
            // report it back through onOtherReason and a recycled view would gather several
            // watchers.
            if(eHolder.textWatch != null) {
                eHolder.extra.removeTextChangedListener(eHolder.textWatch);
            }
            eHolder.extra.setText(otherReason);
            eHolder.textWatch = new SimpleTextWatcher() {
                public void afterTextChanged(Editable s) {
                    // The callback runs before the local copy updates; both receive the same text.
                    DelAccount2ReasonAdapter.this.onAction.onOtherReason(s.toString());
                    otherReason = s.toString();
                }
            };
            eHolder.extra.addTextChangedListener(eHolder.textWatch);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A full redraw after each tap clears the old checkmark and shows or hides the
                // text box; tapping the already selected row reports it again.
                DelAccount2ReasonAdapter.this.onAction.onSelectedReason(reason);
                selecedReason = reason;
                DelAccount2ReasonAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public int getItemCount() {
        return reasons==null ? 0 : reasons.size();
    }

    public void setData(List<String> reasons, String selecedReason, String otherReason) {
        this.reasons = reasons;
        this.selecedReason = selecedReason;
        this.otherReason = otherReason;
        this.notifyDataSetChanged();
    }

    public static class VH extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;

        public VH(View view) {
            super(view);
            // Every row, plain or other, gets the same rounded white background.
            view.setBackgroundResource(R.drawable.white_rect_r15);
            this.tv = (TextView) view.findViewById(R.id.tv);
            this.iv = (ImageView) view.findViewById(R.id.iv);
        }
    }

    public static class ExtraVH extends DelAccount2ReasonAdapter.VH {
        EditText extra;
        SimpleTextWatcher textWatch;
        public ExtraVH(View view) {
            super(view);
            extra = (EditText) view.findViewById(R.id.extra);
        }
    }

}
