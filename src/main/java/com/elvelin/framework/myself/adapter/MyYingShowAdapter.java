/*
 * Feeds a sticky-header list with MyYingShowEntry rows and groups runs of consecutive rows that
 * share a datetype string into sections. Callers fill the list returned by getList and then call
 * notifyDataSetChanged, which recomputes the section start indices and the section labels before
 * the list redraws. Each row shows the goods text, a two-decimal amount after a yuan sign, a
 * formatted time and a state text. Each header shows the datetype as a month, or a current-month
 * label when it matches the calendar month.
 */
package com.elvelin.framework.myself.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.MyYingShowEntry;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyYingShowAdapter extends BaseAdapter implements
		SectionIndexer,StickyListHeadersAdapter {

	private LayoutInflater mInflater;
	/**
	 * Backing list. getList hands out this same instance, so edits made through it only show after
	 * notifyDataSetChanged.
	 */
	private List<MyYingShowEntry> olocations;
	
	private void init() {
		// The indices must be computed first, because getSectionLetters reads mSectionIndices.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	public MyYingShowAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		olocations = new ArrayList<MyYingShowEntry>();
	}

	public List<MyYingShowEntry> getList() {
		return olocations;
	}

	@Override
	public void notifyDataSetChanged() {
		init();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return olocations.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry's datetype string rather than the entry itself.
		return olocations.get(position).getDatetype();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		View view;
		if (convertView == null) {
			holder = new ItemHolder();
			view = mInflater.inflate(R.layout.activity_cashrecord_item, parent, false);
			holder.accountView = (TextView) view.findViewById(R.id.cashreord_account);
			holder.amountView = (TextView) view.findViewById(R.id.cashreord_amount);
			holder.timeView = (TextView) view.findViewById(R.id.cashreord_time);
			holder.stateView = (TextView) view.findViewById(R.id.cashreord_state);
			holder.signView = (ImageView) view.findViewById(R.id.detailsign);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ItemHolder)view.getTag();
		}
		MyYingShowEntry currentObject = olocations.get(position);
		// The sign icon shows only for entries with a non-empty order number.
		if(!TextUtils.isEmpty(currentObject.getOrder_no())){
			holder.signView.setVisibility(View.VISIBLE);
		}else{
			holder.signView.setVisibility(View.GONE);
		}
		holder.accountView.setText(currentObject.getGoods_array());
		holder.amountView.setText("¥"+AppUtils.formatDecimal(currentObject.getZorder_profits(), 2));
		holder.timeView.setText(AppUtils.formatTimestampDateTime(currentObject.getCreate_time()));
		holder.stateView.setText(currentObject.getStatetxt());
		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		View view;
		if (convertView == null) {
			holder = new HeaderHolder();
			view = mInflater.inflate(R.layout.header, parent, false);
			holder.titleView = (TextView) view.findViewById(R.id.text1);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HeaderHolder) view.getTag();
		}
		// Calendar.MONTH is zero-based, so adding one gives 1 to 12. In March this is "3", so an
		// entry with datetype "3" gets the current-month label and one with "5" shows as "5月".
		String currentmonth = String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
		MyYingShowEntry item = olocations.get(position);
		if(currentmonth.equals(item.getDatetype())){
			holder.titleView.setText("本月");
		}else{
			holder.titleView.setText(item.getDatetype()+"月");
		}
		return view;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with equal datetype strings get equal hash codes and therefore share one header.
		return olocations
				.get(position).getDatetype().hashCode();
	}

	private int[] mSectionIndices;
	private String[] mSectionLetters;

	@Override
	public int getPositionForSection(int section) {
		if (mSectionIndices.length == 0) {
			return 0;
		}

		// A section outside the range is clamped to the first or last section instead of failing.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}
	
	@Override
	public int getSectionForPosition(int position) {
		// Finds the first section that starts after the position and returns the one before it.
		// With starts [0, 3, 7], position 5 gives 1, and position 8 falls through to 2.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	// Start index of each run of consecutive entries sharing the same datetype.
	private int[] getSectionIndices() {
		// Only adjacent equal datetypes merge. Datetypes 5, 5, 4, 4, 4, 3 give starts [0, 2, 5],
		// while 5, 4, 5 gives three sections.
		if (olocations == null || olocations.size() == 0)
			return null;
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String lastDatetype = olocations
				.get(0).getDatetype();
		sectionIndices.add(0);
		for (int i = 1; i < olocations.size(); i++) {
			if (!olocations
					.get(i).getDatetype().equals(lastDatetype)) {
				lastDatetype = olocations
						.get(i).getDatetype();
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	private String[] getSectionLetters() {
		if (olocations == null || olocations.size() == 0)
			return null;
		// Each label is the datetype of the row that starts its section, so labels line up index
		// for index with mSectionIndices.
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = olocations
					.get(mSectionIndices[i]).getDatetype();
		}
		return letters;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	/**
	 * Empties the backing list, resets the section arrays and refreshes the list.
	 */
	public void clear() {
		if (olocations != null) {
			olocations.clear();
		}
		mSectionIndices = new int[0];
		mSectionLetters = new String[0];
		notifyDataSetChanged();
	}

	class HeaderHolder {
		TextView titleView;
	}

	class ItemHolder {
		public TextView accountView,amountView,timeView,stateView;
		private ImageView signView;
	}
}
