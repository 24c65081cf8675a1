/*
 * Feeds a ListView with PayItem rows, each showing the item's name and its amount as a signed yuan
 * figure with two decimals. The sign is fixed for the whole adapter by the pay flag given at
 * construction. Rows reuse recycled views through the ViewHolder stored as each view's tag.
 */
package com.elvelin.framework.vip.vip2.order.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class VipOrderDetailAdapter extends BaseAdapter {
	/**
	 * The pattern "0.00" always prints two decimals, e.g. 12.5 becomes "12.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	List<PayItem> data;
	boolean pay;

	public VipOrderDetailAdapter(List<PayItem> data, boolean pay) {
		this.data = data;
		this.pay = pay;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list never asks for a row from it.
		return data == null ? 0 : data.size();
	}

	@Override
	public PayItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			// A recycled row already carries its holder as the tag, set when that row was first
			// inflated.
			holder = (ViewHolder)convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_order_detail, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		PayItem info = getItem(position);
		holder.name.setText(info.getName());
		// Builds sign, yuan sign, then amount: with pay true and value 3 the text is "+¥3.00", and
		// with pay false it is "-¥3.00".
		StringBuilder builder = new StringBuilder(pay ? "+" : "-").append("\u00a5").append(df.format(info.getValue()));
		holder.value.setText(builder);

		return convertView;
	}

	static class ViewHolder {
		@BindView(R.id.name) TextView name;
		@BindView(R.id.value) TextView value;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
