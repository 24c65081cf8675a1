/*
 * Lists saved search records in a ListView, with one extra row at the end for clearing the
 * history. When a keyword is set, its first match inside each record is drawn in red. Callers fill
 * the list through getList and set the keyword before notifying.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.db.columns.RecordEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordAdapter extends BaseAdapter {
	/** 所有数据 */
	private List<RecordEntity> list;
	private LayoutInflater inflater;
	private String keyword;

	public List<RecordEntity> getList() {
		return list;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public HistoryRecordAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		list = new ArrayList<>();
	}

	@Override
	public int getCount() {
		// The extra row is the clear row. Three records give a count of four. No records give
		// zero, which hides the clear row too.
		return (list.size() > 0) ? list.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Only positions below the record count map to records. The clear row, at position
		// list.size(), has no item.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryRecordViewHolder holder;
		View view = convertView;
		if (convertView == null) {
			holder = new HistoryRecordViewHolder();
			view = inflater.inflate(R.layout.list_item_historyrecord, null);
			holder.recordClear = (LinearLayout) view.findViewById(R.id.recordclear);
			holder.recordText = (TextView) view.findViewById(R.id.recordtext);
			view.setTag(holder);
		} else {
			holder = (HistoryRecordViewHolder) view.getTag();
		}
		// At the last position the clear control shows, and the text view is hidden but keeps its
		// space.
		if (position == list.size()) {
			holder.recordClear.setVisibility(View.VISIBLE);
			holder.recordText.setVisibility(View.INVISIBLE);
		} else {
			holder.recordClear.setVisibility(View.INVISIBLE);
			holder.recordText.setVisibility(View.VISIBLE);
			String record = list.get(position).record;
			// Plain text is used when there is no keyword, no record text or no match.
			if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(record) || record.indexOf(keyword) < 0) {
				holder.recordText.setText(record);
			} else {
				SpannableStringBuilder style = new SpannableStringBuilder(record);
				// Only the first match is coloured. For record "apple pie" and keyword "pie",
				// start is 6 and end is 9. EXCLUSIVE_EXCLUSIVE stops the span from growing when
				// text is inserted at its edges.
				int start = record.indexOf(keyword);
				int end = start + keyword.length();
				style.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.recordText.setText(style);
			}
		}
		return view;
	}

	class HistoryRecordViewHolder {
		private LinearLayout recordClear;
		private TextView recordText;
	}

}
