/*
 * Feeds recommended-product cards to an AdapterView. The list is replaced with setList or appended
 * to with addList, and each call triggers a redraw. Each row reuses one inflated card and its
 * GuessLikeProductHolder, which receives the entity wrapped in a GuessLikeItem along with its
 * position.
 */
package com.elvelin.framework.trolley.content.guess_like;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.index.model.GuessLikeItem;
import com.elvelin.framework.index.ui.holder.GuessLikeProductHolder;
import com.selberix.b2bapp.R;

import java.util.List;

public class GuessLikeAdapter extends BaseAdapter {
    List<GuessLikeEntity> list;
    public final int margin;

    public GuessLikeAdapter(int margin) {
        this.margin = margin;
    }

    /**
     * Stores the given reference rather than copying it, and a null list is allowed: getCount then
     * reports 0.
     */
    public void setList(List<GuessLikeEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored; otherwise the items are appended to the list that setList
     * stored.
     */
    public void addList(List<GuessLikeEntity> list) {
        if (list == null) return;

        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public GuessLikeEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id, so ids are not stable across setList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuessLikeProductHolder holder;
        // A fresh row gets a new holder kept as the view's tag; a recycled row reads that tag
        // back, so inflation happens once per reusable view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_guess_like_product, parent, false);
            holder = new GuessLikeProductHolder(convertView, parent, margin, false);
            convertView.setTag(holder);
        } else {
            holder = (GuessLikeProductHolder) convertView.getTag();
        }
        GuessLikeEntity item = getItem(position);
        // The shared card holder sets its margins on list-row params with margins; the grid's own
        // params have none (it puts its own back when it lays the card out).
        convertView.setLayoutParams(new ViewGroup.MarginLayoutParams(convertView.getLayoutParams()));
        holder.update(new GuessLikeItem(item),position);
        return convertView;
    }
}
