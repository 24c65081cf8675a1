/*
 * Lists gift goods, labelling each row with the good's name and the same fixed quantity, and opens
 * a good's detail screen when its row is tapped. Rows are recycled through a holder kept in each
 * view's tag.
 */
package com.elvelin.framework.trolley.content;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.selberix.b2bapp.R;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    public GiftAdapter(List<GoodsEntity> data, int number) {
        this.data = data;
        this.number = number;
    }

    List<GoodsEntity> data;
    /**
     * One quantity shared by every row.
     */
    int number;
    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView never runs for it.
        return data == null ? 0 : data.size();
    }

    @Override
    public GoodsEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        GiftViewHolder holder = null;
        // Recycled rows arrive with a holder in their tag, so the lookups in GiftViewHolder run
        // once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trolley_gift, parent, false);
            holder = new GiftViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        final GoodsEntity good = getItem(position);
        holder.infoText.setText(good.good_name);
        // Example: number 3 shows x3 on every row.
        holder.numText.setText("x" + number);
        // Reset on every bind, because a recycled row would otherwise still open the good it
        // showed before.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), GoodDetailV3Activity.class);
                // The good travels to the detail screen as the intent extra named entity.
                intent.putExtra("entity", good);
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    private class GiftViewHolder {
        ViewGroup container;
        TextView infoText;
        TextView numText;

        public GiftViewHolder(View itemView) {
            container = (ViewGroup) itemView.findViewById(R.id.giftContainer);
            infoText = (TextView) itemView.findViewById(R.id.giftInfo);
            numText = (TextView) itemView.findViewById(R.id.giftNum);
        }
    }
}
