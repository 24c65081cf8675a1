/*
 * RecyclerView adapter over the same Feature list and row layout as FeaturesAdapter. A tap on a
 * row toggles its entry's checked flag in place and updates the state icon. There is no fill
 * dialog and no change listener here, so fillable entries toggle like any other.
 * getSelectedFeatures() reads the checked names back.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class FeaturesRecyclerAdapter extends RecyclerView.Adapter<FeaturesRecyclerAdapter.ItemHolder> {
    public List<Feature> mData;

    /**
     * Keeps the caller's list itself, so taps change the same Feature objects the caller holds.
     */
    public void setDate(List<Feature> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View v = layoutInflater.inflate(R.layout.item_feature, viewGroup, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int index) {
        // Needs mData to be set. With no list, getItemCount() is 0 and no binds happen.
        final Feature item = mData.get(index);
        holder.state.setSelected(item.checked);
        holder.tv.setText(item.name);
        ImageLoader2.loadImage(holder.img, item.img);
        // Rebinding replaces the previous listener, so a recycled holder always toggles the item
        // it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.checked = !item.checked;
                holder.state.setSelected(item.checked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static public class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.tv)
        TextView tv;
        @BindView(R.id.state)
        ImageView state;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns null when the list is null or no entry is checked; otherwise it returns the checked
     * names in list order.
     */
    public List<String> getSelectedFeatures() {
        if (mData == null) return null;
        List<String> selectedFeatures = null;
        for (Feature feature : mData) {
            if (feature.checked) {
                if (selectedFeatures == null) {
                    selectedFeatures = new ArrayList<>();
                }
                selectedFeatures.add(feature.name);
            }
        }
        return selectedFeatures;
    }
}
