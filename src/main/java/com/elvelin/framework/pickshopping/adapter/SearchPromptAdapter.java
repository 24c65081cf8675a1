/*
 * Backs a list of search suggestions, each a pair of suggestion text and result count, and draws
 * each one into a recycled row. setData swaps in a new list and asks the list view to redraw.
 * Until setData is called, or after it gets null, the list shows no rows.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.b2bapp.R;

import java.util.List;

public class SearchPromptAdapter extends BaseAdapter {
	List<Pair<String, Integer>> items;

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never calls getItem or getView on it.
		return items == null ? 0 : items.size();
	}

	@Override
	public Pair<String, Integer> getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PromptItemHolder holder = null;

		// A row is inflated only the first time. Its holder is stored as the view's tag, so a
		// reused row skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_prompt, parent, false);
			holder = new PromptItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PromptItemHolder) convertView.getTag();
		}

		final Pair<String, Integer> item = getItem(position);
		holder.nameText.setText(item.first);
		// The count is joined as text with a suffix. A null count would show as "null".
		holder.countText.setText(item.second + "个结果");

		return convertView;
	}

	public void setData(List<Pair<String, Integer>> items) {
		// The list is kept by reference, so later edits to the caller's list appear only after
		// another refresh.
		this.items = items;
		notifyDataSetChanged();
	}

	public static class PromptItemHolder {
		TextView nameText;
		TextView countText;

		public PromptItemHolder(View item) {
			this((TextView) item.findViewById(R.id.name), (TextView) item.findViewById(R.id.num));
		}

		public PromptItemHolder(TextView nameText, TextView countText) {
			super();
			this.nameText = nameText;
			this.countText = countText;
		}
	}
}
