/*
 * Feeds a sticky-header list of income records grouped by their datetype month string, and gives
 * the list a section index over the same groups. Callers change the list through getList and then
 * call notifyDataSetChanged, which rebuilds the section start positions and labels before the list
 * redraws. Each row shows one record's name, amount, time and state. Each header shows the month,
 * or "本月" when it matches the current month.
 */
package com.elvelin.framework.income.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.income.entry.MyIncomeAllEntry;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyIncomeAllAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
	private LayoutInflater mInflater;
	/**
	 * Shared with callers through getList; records with the same datetype must be adjacent to form
	 * a single section.
	 */
	private List<MyIncomeAllEntry> olocations;
	private int[] mSectionIndices;
	private String[] mSectionLetters;

	public MyIncomeAllAdapter(Context mContext) {

		mInflater = LayoutInflater.from(mContext);
		olocations = new ArrayList<MyIncomeAllEntry>();
	}

	public List<MyIncomeAllEntry> getList() {
		return olocations;
	}

	@Override
	public void notifyDataSetChanged() {
		// The section arrays are rebuilt here on every refresh, so they go stale if the list
		// changes without this call.
		init();

		super.notifyDataSetChanged();
	}

	private void init() {
		// Order matters: getSectionLetters reads mSectionIndices, which must already hold the new
		// starts.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	/**
	 * Records the position where each run of equal datetype begins, e.g. datetypes 5,5,4,4,4,3
	 * give [0,2,5]. A month that appears again after a different one starts a new section.
	 */
	private int[] getSectionIndices() {
		if (olocations == null || olocations.size() == 0) {
			return null;
		}
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String tmpg = olocations.get(0).datetype;
		sectionIndices.add(0);
		for (int i = 1; i < olocations.size(); i++) {
			if (!olocations.get(i).datetype.equals(tmpg)) {
				tmpg = olocations.get(i).datetype;
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	/**
	 * Takes each section's datetype from its first record, so [0,2,5] above gives 5,4,3.
	 */
	private String[] getSectionLetters() {

		if (olocations == null || olocations.size() == 0) {
			return null;
		}
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = olocations.get(mSectionIndices[i]).datetype;
		}
		return letters;
	}

	@Override
	public int getCount() {
		return olocations.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the record's datetype rather than the record itself.
		return olocations.get(position).datetype;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemHolder mItemHolder = null;
		// Inflates a row only when no recycled view is offered; otherwise it reuses the holder
		// stored in the view's tag.
		if (convertView == null) {
			mItemHolder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.activity_cashrecord_item,
					parent, false);
			mItemHolder.accountText = (TextView) convertView
					.findViewById(R.id.cashreord_account);
			mItemHolder.amountText = (TextView) convertView
					.findViewById(R.id.cashreord_amount);
			mItemHolder.timeText = (TextView) convertView
					.findViewById(R.id.cashreord_time);
			mItemHolder.stateText = (TextView) convertView
					.findViewById(R.id.cashreord_state);
			mItemHolder.detailSign=(ImageView)convertView.findViewById(R.id.detailsign);
			convertView.setTag(mItemHolder);
		} else {
			mItemHolder = (ItemHolder) convertView.getTag();
		}
		MyIncomeAllEntry week = (MyIncomeAllEntry) olocations.get(position);
		// The detail marker is set on both branches so a recycled row never keeps the previous
		// record's visibility.
		if (!TextUtils.isEmpty(week.order_no)){
			mItemHolder.detailSign.setVisibility(View.VISIBLE);
		}else{
			mItemHolder.detailSign.setVisibility(View.GONE);
		}
		mItemHolder.accountText.setText(week.name);
		mItemHolder.amountText.setText("¥"+ AppUtils.formatDecimal(week.transaction_amount,2));
		mItemHolder.timeText.setText(AppUtils.formatTimestampDateTime(week.createtime));
		mItemHolder.stateText.setText(week.statetxt);

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			holder.headerText = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		Calendar mCalendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1 before comparing with datetype, e.g. June
		// gives "6".
		if (String.valueOf(mCalendar.get(Calendar.MONTH) + 1).equals(
				olocations.get(position).datetype)) {
			holder.headerText.setText("本月");
		} else {
			holder.headerText.setText(olocations.get(position).datetype + "月");
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// headers are grouped by the date type
		return olocations.get(position).datetype.hashCode();
	}

	@Override
	public int getPositionForSection(int section) {
		// An out-of-range section is clamped to the nearest end, e.g. section 7 with starts
		// [0,2,5] returns 5, and -1 returns 0.
		if (mSectionIndices.length == 0) {
			return 0;
		}
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first section starting after the position and steps back one, e.g. position 3
		// with [0,2,5] gives section 1. A position at or past the last start gives the last
		// section.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	public void clear() {
		if (olocations != null) {
			olocations.clear();
		}

		// notifyDataSetChanged below recomputes both arrays from the emptied list.
		mSectionIndices = new int[0];
		mSectionLetters = new String[0];
		notifyDataSetChanged();
	}

	class HeaderHolder {
		TextView headerText;
	}

	class ItemHolder {

		public TextView stateText, timeText, amountText, accountText;
		private ImageView detailSign;

	}
}
