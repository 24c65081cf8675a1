/*
 * Shows gift products in a list, one row per gift with the product's name and its count prefixed
 * by "x". A row is inflated only when there is no view to recycle. Its text views are then bound
 * to a holder through ButterKnife, and the holder is stored in the row's tag, so a recycled row
 * reuses the holder without inflating or looking up views again.
 */
package com.elvelin.framework.trolley_new;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.b2bapp.R;

import java.util.List;

class TrolleyNewGiftAdapter extends BaseAdapter
{
    List<GiftProduct> gifts;

    public TrolleyNewGiftAdapter(List<GiftProduct> gifts)
    {
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows, so getView and getItem are never reached for it.
        return gifts ==null ? 0 : gifts.size();
    }

    @Override
    public GiftProduct getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TrolleyNewGiftVH vh = null;
        if(convertView == null )
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trolley_new_gift,parent,false);
            vh = new TrolleyNewGiftVH(convertView);
            // Storing the holder in the tag is what lets the else branch get it back from a
            // recycled row.
            convertView.setTag(vh);
        }
        else
        {
            vh = (TrolleyNewGiftVH) convertView.getTag();
        }

        GiftProduct p = getItem(position);
        vh.name.setText(p.product.name);
        // For example, a count of 3 shows as "x3".
        vh.count.setText("x" + p.count);
        return convertView;
    }

    public static class TrolleyNewGiftVH {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.count)
        TextView count;

        public TrolleyNewGiftVH(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
