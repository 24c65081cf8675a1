/*
 * Renders withdrawal records in a list, one row per entity. Rows are reused through a ViewHolder
 * stored in the view tag, and the account column is formatted by record type.
 */
package com.elvelin.framework.myself.guide.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.myself.guide.entry.MySelfCashRecordEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

/**
 * 提现记录适配器
 * 
 * */
public class MySelfCashRecordsAdapter extends BaseAdapter {
	ArrayList<MySelfCashRecordEntity> list;
	String filePath;
	Context context;

	public MySelfCashRecordsAdapter(ArrayList<MySelfCashRecordEntity> list,
			Context context) {
		this.context = context;
		this.setList(list);
	}

	/**
	 * A null argument leaves the list field null, so getCount reports zero rows and the list never
	 * asks for an item.
	 */
	private void setList(ArrayList<MySelfCashRecordEntity> list2) {
		if (list2 == null) {
			new ArrayList<MySelfCashRecordEntity>();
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
		// Every row reports the same id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder = null;

		MySelfCashRecordEntity item;
		// Only a new row is inflated and has its child views looked up. A recycled row gets its
		// holder back from the tag set below.
		if (null == arg1) {
			arg1 = LayoutInflater.from(context).inflate(
					R.layout.activity_cashrecord_item, null);

			holder = new ViewHolder();
			holder.account = (TextView) arg1
					.findViewById(R.id.cashreord_account);
			holder.amount = (TextView) arg1
					.findViewById(R.id.cashreord_amount);
			holder.time = (TextView) arg1.findViewById(R.id.cashreord_time);
			holder.state = (TextView) arg1
					.findViewById(R.id.cashreord_state);

			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
		}

		item = list.get(arg0);
		// Type "1" shows bank name, type name and the last four characters of the account number,
		// so "6222000012345678" ends in "5678". The number must have at least four characters or
		// substring throws. Other types, including "2", show the type name, a space and the full
		// number.
		if (item.getTypdid().equals("1")) {

			String account_no = item.getAccount_no();
			String no = account_no.substring(account_no.length() - 4, account_no.length());
			holder.account.setText(item.getBankname() + item.getTypdidname() + no);
		} else if (item.getTypdid().equals("2")) {
			holder.account.setText(item.getTypdidname() + " " + item.getAccount_no());
		} else {
			holder.account.setText(item.getTypdidname() + " " + item.getAccount_no());
		}

		// Amount, creation time and status text are shown as received, without formatting.
		holder.amount.setText(item.getAmount());
		holder.time.setText(item.getCreatetime());
		holder.state.setText(item.getStatetxt());

		return arg1;
	}

	class ViewHolder {
		TextView account;// 提现账号
		TextView amount;// 提现金额
		TextView state;// 提现状态
		TextView time;// 提现时间
	}
}
