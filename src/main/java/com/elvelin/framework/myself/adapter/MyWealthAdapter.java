/*
 * Feeds a sticky-header list of wealth records. Rows show a description chosen by order_type and
 * downlevel, a yuan amount coloured by sign and state, a time and a status. Headers group adjacent
 * records by datetype and show the month label with that record's month_amount.
 * notifyDataSetChanged rebuilds the section index and letter arrays from the list before
 * notifying. Callers must therefore call it after changing getList() so that
 * getPositionForSection, getSectionForPosition and getSections match the data.
 */
package com.elvelin.framework.myself.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.MyWealthEntry;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyWealthAdapter extends BaseAdapter implements SectionIndexer,
		StickyListHeadersAdapter {
	/**
	 * Backing records, exposed live through getList and read by every row, header and section
	 * method.
	 */
	private List<MyWealthEntry> olocations;
	private LayoutInflater mInflater;
	private double sr = 0;
	/**
	 * Start positions of each datetype run, parallel to mSectionLetters. Both stay null until
	 * notifyDataSetChanged or clear runs.
	 */
	private int[] mSectionIndices;
	private String[] mSectionLetters;

	public MyWealthAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		olocations = new ArrayList<MyWealthEntry>();
	}

	public List<MyWealthEntry> getList() {
		return olocations;
	}

	@Override
	public void notifyDataSetChanged() {
		// Arrays are rebuilt before super notifies, so views that requery sections during the
		// refresh see the new data.
		init();
		super.notifyDataSetChanged();
	}

	private void init() {
		mSectionIndices = getSectionIndices();
		// Must follow the indices line, because getSectionLetters reads mSectionIndices.
		mSectionLetters = getSectionLetters();
	}

	/**
	 * Start index of each run of equal datetype, e.g. "5","5","4","4","3" gives [0,2,4]. An empty
	 * list returns an empty array. A month split into non-adjacent runs yields several sections.
	 */
	private int[] getSectionIndices() {
		if (olocations == null || olocations.size() == 0) {
			return new int[0];
		}
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String s = olocations.get(0).getDatetype();
		sectionIndices.add(0);
		for (int i = 1; i < olocations.size(); i++) {

			if (!olocations.get(i).getDatetype().equals(s)) {
				s = olocations.get(i).getDatetype();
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
		if (olocations == null || olocations.size() == 0) {
			// An empty list yields null here, not an empty array, so getSections then returns
			// null.
			return null;
		}
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			// The letter is the datetype of the first record in each run. For example, indices
			// [0,2,4] over "5","5","4","4","3" give ["5","4","3"].
			letters[i] = olocations.get(mSectionIndices[i]).getDatetype();
		}
		return letters;
	}

	@Override
	public int getCount() {
		return olocations.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RecordViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new RecordViewHolder();
			// Inflating with the parent but attachToRoot false applies the row's layout params
			// without adding it yet.
			view = mInflater.inflate(R.layout.activity_cashrecord_item, parent,
					false);
			holder.accountView = (TextView) view
					.findViewById(R.id.cashreord_account);
			holder.amountView = (TextView) view
					.findViewById(R.id.cashreord_amount);
			holder.timeView = (TextView) view.findViewById(R.id.cashreord_time);
			holder.stateView = (TextView) view
					.findViewById(R.id.cashreord_state);
			view.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
			view = convertView;
		}

		MyWealthEntry entity = olocations.get(position);
		// Order types "12"/"22" and "31"/"32" each get their own label. Downlevel "1" or "2" adds
		// a partner label, and any other downlevel names the partner alone. All other types show
		// note text plus downname, or the withdrawal label when downname is empty or null.
		if (entity.getOrder_type().equals("12")
				|| entity.getOrder_type().equals("22")) {
			if (entity.getDownlevel().equals("1")) {
				holder.accountView.setText("平台补贴- 亲密伙伴"
						+ entity.getDownname() + "的店铺交易成功");
			} else if (entity.getDownlevel().equals("2")) {
				holder.accountView.setText("平台补贴- 普通伙伴"
						+ entity.getDownname() + "的店铺交易成功");
			} else {
				holder.accountView.setText("平台补贴- " + entity.getDownname()
						+ "的店铺交易成功");
			}
		} else if (entity.getOrder_type().equals("31")
				|| entity.getOrder_type().equals("32")) {
			if (entity.getDownlevel().equals("1")) {
				holder.accountView.setText("赏金任务补贴- 亲密伙伴"
						+ entity.getDownname() + "完成赏金任务");
			} else if (entity.getDownlevel().equals("2")) {
				holder.accountView.setText("赏金任务补贴- 普通伙伴"
						+ entity.getDownname() + "完成赏金任务");
			} else {
				holder.accountView.setText("赏金任务补贴- " + entity.getDownname()
						+ "完成赏金任务");
			}
		} else {
			if (!TextUtils.isEmpty(entity.getDownname())) {
				holder.accountView.setText("自" + entity.getNote_text() + ":"
						+ entity.getDownname());
			} else {
				holder.accountView.setText("提现" + entity.getDownname());
			}
		}
		// transaction_amount keeps its sign and is formatted to 2 decimals by
		// AppUtils.formatDecimal.
		holder.amountView.setText("¥"
				+ AppUtils.formatDecimal("" + entity.transaction_amount, 2));
		holder.timeView.setText(AppUtils
				.formatTimestampDateTime(entity.getCreatetime()));
		holder.stateView.setText("(" + entity.getStatetxt() + ")");
		// Negative amounts are grey for state "0" and black otherwise. Non-negative amounts are
		// orange for "1" and grey for "0". Any other state sets no colour, so a recycled row keeps
		// the colour from its last bind.
		if (entity.transaction_amount < 0) {
			if (entity.getState().equals("0")) {
				holder.amountView.setTextColor(view.getResources().getColor(
						R.color.gray_custom));
			} else {
				holder.amountView.setTextColor(view.getResources().getColor(
						R.color.black_custom4));
			}
		} else {
			if (entity.getState().equals("1")) {
				holder.amountView.setTextColor(view.getResources().getColor(
						R.color.materials_deep_orange_A40));
			} else if (entity.getState().equals("0")) {
				holder.amountView.setTextColor(view.getResources().getColor(
						R.color.gray_custom));
			}
		}

		return view;
	}

	@Override
	public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header, viewGroup, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.text1);
			holder.monthAmountView = (TextView) convertView
					.findViewById(android.support.v4.R.id.text2);
			holder.srView = (TextView) convertView.findViewById(R.id.sr_txt);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		Calendar mCalendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence +1. String.valueOf gives no leading zero, so
		// datetype "03" never matches "3".
		String current_month = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
		String current_year = String.valueOf(mCalendar.get(Calendar.YEAR));
		// Only a record matching both the current month and the current year gets the this-month
		// title; any other record shows its year and month.
		if (current_month.equals(olocations.get(i).getDatetype())
				&& current_year.equals(olocations.get(i).year)) {
			holder.titleView.setText("本月");
			holder.monthAmountView.setText(""
					+ olocations.get(i).month_amount);
		} else {
			holder.titleView.setText(olocations.get(i).year + "年"
					+ olocations.get(i).getDatetype() + "月");
			holder.monthAmountView.setText(""
					+ olocations.get(i).month_amount);
		}
		// Both views are made visible on every bind, whichever title branch ran.
		holder.monthAmountView.setVisibility(View.VISIBLE);
		holder.srView.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * The id is only the datetype's hash; the year is not part of it. Adjacent records from the
	 * same month of different years share one header.
	 */
	@Override
	public long getHeaderId(int position) {

		// Headers are grouped by the date type.
		return olocations.get(position).getDatetype().hashCode();
	}

	class HeaderViewHolder {
		TextView titleView;
		TextView srView;
		TextView monthAmountView;
	}

	class RecordViewHolder {
		public TextView accountView;
		public TextView amountView;
		public TextView timeView;
		public TextView stateView;
	}

	@Override
	public int getPositionForSection(int section) {

		// Also guards the empty list, where no section exists to clamp to.
		if (mSectionIndices.length == 0) {
			return 0;
		}

		// Out-of-range section numbers are clamped to the first or last section rather than
		// rejected.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {

		// Finds the first section starting after position and returns the one before it. With
		// [0,2,4], position 3 stops at i=2 and returns 1; position 5 falls through to 2.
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

	/**
	 * The arrays reset here are rebuilt at once by notifyDataSetChanged. On the now empty list,
	 * mSectionLetters ends up null.
	 */
	public void clear() {
		if (olocations != null) {
			olocations.clear();
		}
		mSectionIndices = new int[0];
		mSectionLetters = new String[0];
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int index) {
		// Returns the record's datetype string, not the record; callers that need the record read
		// it from getList().
		return olocations.get(index).getDatetype();
	}
}
