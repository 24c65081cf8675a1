/*
 * Adapts a list of bill tabs to a list view. setData swaps in the tabs and redraws, and each row
 * uses Android's built-in one-line layout to show the tab's name. Row ids are simply positions.
 */
package com.elvelin.framework.black_diamond;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bill tabs (years, months): each row shows the tab's name.
 */
public class BillTabsAdapter extends BaseAdapter {

    /**
     * A bill tab: its name is what the tab shows.
     */
    public interface Tab {
        String getName();
    }

    private List<? extends Tab> tabs = new ArrayList<>();

    public void setData(List<? extends Tab> tabs) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.tabs = tabs == null ? new ArrayList<Tab>() : tabs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Tab getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so a new one is inflated only when none is handed in.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }
}
