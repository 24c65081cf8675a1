/*
 * Shows the AreaValueEntity labels that are the children of one parent area, and forwards each tap
 * as a parent and child index pair to an optional OnSelectListener. Unlike the parent list, it
 * keeps no selection state and draws every row the same way. The parent index is whatever
 * setParentPosition last stored, and it stays -1 until then. Callers should set it before they
 * replace the list contents.
 */
package com.elvelin.framework.store.v2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.store.v2.response.entity.AreaValueEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class AreaSubListAdapter extends RecyclerView.Adapter<AreaSubListAdapter.ItemViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<AreaValueEntity> list;

    /**
     * Index of the parent area these children belong to; -1 means none has been set.
     */
    private int parentPosition = -1;

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public List<AreaValueEntity> getList() {
        return list;
    }

    public AreaSubListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        list = new ArrayList<>();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.popup_store_v2_near_store_area_item, null));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final AreaValueEntity areaValueEntity = list.get(position);
        holder.text.setText(areaValueEntity.Key);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child index comes from the holder at click time. It is paired with
                // parentPosition as it is at that moment, not as it was at bind.
                int pos = holder.getAdapterPosition();
                if (onSelectListener != null)
                    onSelectListener.onSelect(parentPosition, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int parentPosition, int childPosition);
    }

    /**
     * Holds the single label view. Inflation passes no parent, so the holder sets full-width,
     * wrap-height params itself.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView text;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
