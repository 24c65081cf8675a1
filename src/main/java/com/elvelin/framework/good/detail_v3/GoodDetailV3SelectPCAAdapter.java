/*
 * Shows a list of string pairs, one per row, for a PCA selection. Each row displays only the
 * pair's second string, and a tap hands the whole pair, both strings, to the OnItemClickListener
 * passed to the constructor. setData() replaces the list and redraws all rows.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.b2bapp.R;

import java.util.List;

class GoodDetailV3SelectPCAAdapter extends RecyclerView.Adapter<GoodDetailV3SelectPCAAdapter.GoodDetailV3AddressVH> {
    /**
     * May be null, in which case taps on rows do nothing.
     */
    OnItemClickListener listener;

    /**
     * Pairs of strings from setData(); this adapter reads only the second member, and the first
     * travels to the listener untouched.
     */
    List<Pair<String, String>> data;

    public GoodDetailV3SelectPCAAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GoodDetailV3AddressVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GoodDetailV3AddressVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_good_detail_v3_select_pca_dialog, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodDetailV3AddressVH goodDetailV3AddressVH, int i) {
        final Pair<String, String> pair = data.get(i);
        // Only the second string is shown, so a pair whose second member is null shows an empty
        // row.
        goodDetailV3AddressVH.tv.setText(pair.second);

        // Each bind installs a fresh listener that captures this row's pair, so recycled views
        // report their current entry.
        goodDetailV3AddressVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(pair);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view is safe to query before setData() is
        // called.
        return data == null ? 0 : data.size();
    }

    public void setData(List<Pair<String, String>> data) {
        this.data = data;
        // The list is held as given rather than copied, and every row is rebound because the whole
        // list may have changed.
        notifyDataSetChanged();
    }

    public static class GoodDetailV3AddressVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv)
        TextView tv;

        public GoodDetailV3AddressVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Pair<String, String> entity);
    }
}
