/*
 * Feeds a spinner of payout accounts, each row showing the account name followed by the last four
 * characters of its key id. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.elvelin.framework.myself.guide.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.myself.guide.entry.MyGuideQuickMoneySpinnerEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MySelfGuideQuickMoneyAdapter extends BaseAdapter {
	List<MyGuideQuickMoneySpinnerEntity> list;
	String filePath;
	Context context;

	public MySelfGuideQuickMoneyAdapter(List<MyGuideQuickMoneySpinnerEntity> list, Context context) {
		this.context = context;
		this.setList(list);
	}

	/**
	 * A null argument leaves the list field null, which getCount turns into zero rows.
	 */
	private void setList(List<MyGuideQuickMoneySpinnerEntity> list2) {
		if (list2 == null) {
			new ArrayList<MyGuideQuickMoneySpinnerEntity>();
		} else {
			this.list = list2;
		}
	}

	@Override
	public int getCount() {
		return this.list != null ? this.list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return this.list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder = null;

		// Only new rows are inflated. Recycled rows reuse the holder from their tag.
		if (null == arg1) {
			arg1 = LayoutInflater.from(context).inflate(R.layout.activity_quickmoney_spinner, null);

			holder = new ViewHolder();
			holder.label = (TextView) arg1.findViewById(R.id.spinnertxt);

			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
		}

		// The key id must have at least four characters, otherwise substring throws. For example,
		// name "Card" with key id "123456789" gives "Card6789".
		MyGuideQuickMoneySpinnerEntity item = list.get(arg0);
		String numb = item.getKeyid().substring(item.getKeyid().length() - 4, item.getKeyid().length());
		holder.label.setText(item.getName() + numb);

		return arg1;
	}

	class ViewHolder {
		TextView label;// 提现账号
	}
}
