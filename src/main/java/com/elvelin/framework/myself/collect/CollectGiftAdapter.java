/*
 * Feeds a list view one row per gift, showing only the gift's name. The list passed in is kept by
 * reference, not copied, so later changes to it appear after notifyDataSetChanged.
 */
package com.elvelin.framework.myself.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.b2bapp.R;

import java.util.List;

/**
 * The gifts of one collected goods: a row with each gift's name.
 */
public class CollectGiftAdapter extends BaseAdapter {
    private final Context context;
    private final List<CollectItem.GiftItem> gifts;

    public CollectGiftAdapter(Context context, List<CollectItem.GiftItem> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        // A null gift list counts as empty, so the view shows no rows instead of throwing.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public CollectItem.GiftItem getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the gift's own giftId, not its position.
        return getItem(position).giftId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row's layout params apply;
            // recycled rows skip this and only get new text.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_gift, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.giftInfo)).setText(getItem(position).giftName);
        return convertView;
    }
}
