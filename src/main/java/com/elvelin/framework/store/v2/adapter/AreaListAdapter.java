/*
 * Shows a list of AreaEntity rows as single-choice text items. Each row's Key is its label, and
 * its checked flag picks the colours: white background with dark text, or gray with lighter text.
 * Tapping a row clears checked on every entry, marks the tapped one, redraws all rows and reports
 * the list to an optional OnSelectListener. Callers fill the list through getList and must notify
 * the adapter themselves.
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

import com.elvelin.framework.store.v2.response.entity.AreaEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class AreaListAdapter extends RecyclerView.Adapter<AreaListAdapter.ItemViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Mutable backing list returned by getList. It starts empty and the adapter never replaces it,
     * so edits made through getList are what change the rows.
     */
    private List<AreaEntity> list;

    public List<AreaEntity> getList() {
        return list;
    }

    public AreaListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        list = new ArrayList<>();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the holder sets its own full-width layout
        // params.
        return new ItemViewHolder(inflater.inflate(R.layout.popup_store_v2_near_store_area_item, null));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final AreaEntity areaEntity = list.get(position);
        holder.text.setText(areaEntity.Key);
        holder.text.setBackgroundColor(context.getResources().getColor(areaEntity.checked ? R.color.white : R.color.gray_custom4));
        holder.text.setTextColor(context.getResources().getColor(areaEntity.checked ? R.color.black_custom4 : R.color.gray_custom));
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than the bound position,
                // because rows may have shifted since binding.
                int pos = holder.getAdapterPosition();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).checked = false;
                }
                list.get(pos).checked = true;
                // A full refresh is needed because the previously checked row may be anywhere in
                // the list.
                notifyDataSetChanged();

                if (onSelectListener != null)
                    onSelectListener.onSelect(list, position);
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
        void onSelect(List<AreaEntity> list, int position);
    }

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
