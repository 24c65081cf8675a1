/*
 * Shows withdrawal records in a sticky-header list grouped by the month held in each record's
 * datetype. Callers fill the list returned by getList and then call notifyDataSetChanged. That
 * call rebuilds the section start positions and labels before notifying observers. The
 * SectionIndexer methods read those arrays, so they need a notifyDataSetChanged after data is
 * present. Rows with equal datetype share a header, labeled as the current month or as the month
 * number.
 */
package com.elvelin.framework.myself.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.myself.guide.entry.MySelfCashRecordEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**提现记录*/
public class OlocationAdapter extends BaseAdapter implements
		SectionIndexer, StickyListHeadersAdapter {

	/**
	 * Live backing list handed out by getList. Records with the same datetype must be adjacent to
	 * form one section.
	 */
	private List<MySelfCashRecordEntity> olocations;
	private LayoutInflater mInflater;
	/**
	 * Start position of each section, paired by index with its datetype label in mSectionLetters.
	 * Both are null before the first notify and whenever the list is empty.
	 */
	private int[] mSectionIndices;
	private String[] mSectionLetters;

	public OlocationAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.olocations = new ArrayList<MySelfCashRecordEntity>();
	}

	public List<MySelfCashRecordEntity> getList() {
		return this.olocations;
	}

	/**
	 * init runs before super, so observers that query sections during the notification already see
	 * the rebuilt arrays.
	 */
	@Override
	public void notifyDataSetChanged() {
		init();
		super.notifyDataSetChanged();
	}

	private void init() {
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	/**
	 * Starts a new section wherever datetype differs from the previous row, so datetypes
	 * 3,3,2,2,2,1 give starts 0,2,5. A datetype that reappears after another value starts a
	 * further section.
	 */
	private int[] getSectionIndices() {
		if (this.olocations == null || this.olocations.size() == 0) {
			return null;
		}
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String lastFirstName = this.olocations.get(0).getDatetype();
		sectionIndices.add(0);
		for (int i = 1; i < this.olocations.size(); i++) {
			if (!this.olocations.get(i).getDatetype().equals(lastFirstName)) {
				lastFirstName = this.olocations.get(i).getDatetype();
				sectionIndices.add(i);
			}

		}
		int[] indexList = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			indexList[i] = sectionIndices.get(i);
		}
		return indexList;
	}

	private String[] getSectionLetters() {
		if (this.olocations == null || this.olocations.size() == 0) {
			return null;
		}
		// Needs mSectionIndices built first, which init ensures. For starts 0,2,5 above, the
		// labels are "3","2","1".
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = this.olocations.get(mSectionIndices[i]).getDatetype();
		}
		return letters;
	}

	@Override
	public int getCount() {
		return this.olocations.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's datetype string rather than the record. The record itself is reachable
		// through getList.
		return this.olocations.get(position).getDatetype();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = this.mInflater.inflate(
					R.layout.activity_cashrecord_item, parent,
					false);
			holder.account = (TextView) convertView
					.findViewById(R.id.cashreord_account);
			holder.amount = (TextView) convertView
					.findViewById(R.id.cashreord_amount);
			holder.time = (TextView) convertView
					.findViewById(R.id.cashreord_time);
			holder.state = (TextView) convertView
					.findViewById(R.id.cashreord_state);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		MySelfCashRecordEntity item = this.olocations.get(position);

		// Type "1" shows bank and type names plus the last four characters of the number, which
		// must be at least four long. Other types show the type name and the full number.
		if (item.getTypdid().equals("1")){
			
			String account_no = item.getAccount_no();
			String no = account_no.substring(account_no.length()-4, account_no.length());
			holder.account.setText(item.getBankname() + item.getTypdidname() + no);
		} else if (item.getTypdid().equals("2")) {
			holder.account.setText(item.getTypdidname() + " " + item.getAccount_no());
		}else {
			holder.account.setText(item.getTypdidname() + " " + item.getAccount_no());
		}
		
		// The amount gets a ¥ prefix, and the creation time is formatted by AppUtils.
		holder.amount.setText("\u00a5"+item.getAmount());
		holder.time.setText(AppUtils.formatTimestampDateTime(item
				.getCreatetime()));
		holder.state.setText(item.getStatetxt());
		return convertView;
		
	}

	@Override
	public View getHeaderView(int position, View convertView,
			ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			holder.headerText = (TextView) convertView
					.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// Calendar.MONTH is zero-based, so one is added. In March this gives 3, and a record whose
		// datetype is "3" gets the current-month label. Only the month number is compared, so the
		// same month of another year matches too. getHeaderId hashes the datetype string, so equal
		// strings share one header.
		Calendar calender = Calendar.getInstance();
		int mouth = calender.get(Calendar.MONTH) + 1;
		if (String.valueOf(mouth).equals(this.olocations.get(position)
				.getDatetype())) {
			holder.headerText.setText("本月");
		} else {
			holder.headerText.setText(this.olocations.get(position)
					.getDatetype() + "月");
		}
		return convertView;
	}

	/**
	 * Remember that these have to be static, postion=1 should always return the
	 * same Id that is.
	 */
	@Override
	public long getHeaderId(int position) {
		// Headers are grouped by the date type.
		return this.olocations.get(position).getDatetype().hashCode();
	}

	class HeaderViewHolder {
		TextView headerText;

	}

	class ItemViewHolder {
		public TextView account;// 提现账号
		public TextView amount;// 提现金额
		public TextView state;// 提现状态
		public TextView time;// 提现时间
	}

	@Override
	public int getPositionForSection(int section) {
		// Clamps out-of-range sections to the nearest end. With starts 0,2,5, section 7 returns 5
		// and section -1 returns 0.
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
		// Finds the first section starting after position and returns the one before it. With
		// starts 0,2,5, position 3 returns 1 and position 6 returns 2.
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
	 * Empties the list and notifies. init then rebuilds the arrays from the empty list, which
	 * makes them null.
	 */
	public void clear() {
		if (this.olocations != null) {
			this.olocations.clear();
		}
		mSectionIndices = new int[0];
		mSectionLetters = new String[0];
		notifyDataSetChanged();
	}
}
