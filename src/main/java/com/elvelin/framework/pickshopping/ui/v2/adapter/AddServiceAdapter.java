/*
 * Shows the add-on services of a goods item as checkbox rows and reports which ones are chosen.
 * getView binds each AddService to a reused row. Required services (required == 1) show checked
 * and disabled; other checkboxes copy their state into the entity's checked field when clicked.
 * getCheckedItems reads those same fields, so the chosen set lives in the data list, not in the
 * views.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddServiceAdapter extends BaseAdapter
{
	List<GoodsDetailEntity.AddService> data;
	/**
	 * Prices always show two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	public AddServiceAdapter(List<GoodsDetailEntity.AddService> data)
	{
		this.data = data;
	}

	@Override
	public int getCount()
	{
		// A null list shows as an empty list rather than failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public GoodsDetailEntity.AddService getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// Rows are reused through the holder stored as the tag. Every property below is therefore
		// set again for the new item.
		if(convertView != null)
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_add_service, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		GoodsDetailEntity.AddService addService = getItem(position);
		viewHolder.cb.setChecked(addService.required == 1 || addService.checked);
		viewHolder.cb.setEnabled(addService.required != 1);
		// A new listener on each bind ties the checkbox to the current item, so a reused row never
		// writes into the previous one.
		viewHolder.cb.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addService.checked = viewHolder.cb.isChecked();
			}
		});

		// The label is the name, then the price only when above zero, then the required marker.
		// Name "Install", price 20 and required 1 give "Install¥20.00（必选）".
		StringBuilder sb = new StringBuilder(addService.name);
		if(addService.price > 0)
		{
			sb.append("¥");
			sb.append(df.format(addService.price));
		}
		if(addService.required == 1)
		{
			sb.append("（必选）");
		}
		viewHolder.cb.setText(sb);
		viewHolder.info.setText(addService.question);
		viewHolder.info.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the question opens a dialog with the answer and a single dismiss button.
				new AlertDialog.Builder(v.getContext())
						.setTitle(addService.question)
						.setMessage(addService.answer)
						.setPositiveButton(R.string.iknow, null)
						.show();
			}
		});

		return convertView;
	}

	public List<GoodsDetailEntity.AddService> getCheckedItems()
	{
		// Returns null, not an empty list, when there is no data; callers see both cases.
		if(data == null) return null;

		List<GoodsDetailEntity.AddService> list = new ArrayList<>();
		for(GoodsDetailEntity.AddService a : data)
		{
			// Required services are included even if their checked flag was never set.
			if(a.required == 1 || a.checked)
			{
				list.add(a);
			}
		}

		return list;
	}

	static class ViewHolder
	{
		@BindView(R.id.cb) CheckBox cb;
		@BindView(android.support.v4.R.id.info) TextView info;

		ViewHolder(View view)
		{
			ButterKnife.bind(this, view);
		}
	}
}
