/*
 * Shows commission detail rows. Callers fill the list returned by getList and then notify the
 * adapter. getView binds each entry's date, three money amounts formatted by
 * CommonUtils.formatPrice and the order count into a recycled row, whose views are cached in a
 * ViewHolder tag.
 */
package com.elvelin.framework.myself.commission.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.myself.commission.entity.CommissionDetailEntity;
import com.elvelin.framework.util.CommonUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提成明细适配器：每行是一天的日期、销售提成、邀请提成、合计和单数。
 */
public class MySelfCommissionDetailAdapter extends BaseAdapter {
	/**
	 * Created empty and never replaced, so the reference handed out by getList stays valid; edits
	 * to it show only on the next notifyDataSetChanged.
	 */
	List<CommissionDetailEntity> list = new ArrayList<CommissionDetailEntity>();
	Context context;

	public MySelfCommissionDetailAdapter(Context context) {
		this.context = context;
	}

	public List<CommissionDetailEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when entries are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the row layout's own root layout params are not applied;
			// the lint warning for this is suppressed above.
			convertView = LayoutInflater.from(context).inflate(R.layout.myself_commission_detail_item, null);
			holder = new ViewHolder();
			holder.dates = (TextView) convertView.findViewById(R.id.commission_dates);
			holder.salesCom = (TextView) convertView.findViewById(R.id.commission_sales_com);
			holder.inviteCom = (TextView) convertView.findViewById(R.id.commission_invite_com);
			holder.amount = (TextView) convertView.findViewById(R.id.commission_amount);
			holder.num = (TextView) convertView.findViewById(R.id.commission_num);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in its tag, which saves the five
			// findViewById lookups.
			holder = (ViewHolder) convertView.getTag();
		}

		CommissionDetailEntity item = list.get(position);
		holder.dates.setText(item.getDates());
		holder.salesCom.setText(CommonUtils.formatPrice(item.getSalesCom()));
		holder.inviteCom.setText(CommonUtils.formatPrice(item.getInviteCom()));
		holder.amount.setText(CommonUtils.formatPrice(item.getAmount()));
		holder.num.setText(String.valueOf(item.getNum()));
		return convertView;
	}

	/**
	 * Kept on each row view through setTag, so rebinding only sets text on these five fields.
	 */
	class ViewHolder {
		TextView dates;// 日期
		TextView salesCom;// 销售提成
		TextView inviteCom;// 邀请提成
		TextView amount;// 合计
		TextView num;// 单数
	}
}
