/*
 * Shows the saved addresses in a RecyclerView and returns the tapped one to the caller. Callers
 * fill the list through getList(). Each bound row joins province, city, area and street into one
 * line and styles the default address (isDefault == 1) differently. A tap puts the entity into a
 * result Intent under "AddressEntity", sets RESULT_OK and finishes the host. The context is cast
 * to SuperActivity for this.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder>
{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing list, handed to callers as is through getList(); the adapter is not notified when
	 * they change it.
	 */
	private List<AddressEntity> list;

	public AddressListAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);

		list = new ArrayList<AddressEntity>();
	}

	public List<AddressEntity> getList()
	{
		return list;
	}

	@Override
	public int getItemCount()
	{
		return list.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
	{
		// Inflated without a parent, so the ViewHolder constructor sets the row's layout
		// parameters instead.
		return new ViewHolder(inflater.inflate(R.layout.list_item_address, null));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position)
	{
		final AddressEntity addressEntity = list.get(position);

		holder.accept_name.setText(addressEntity.accept_name);
		holder.mobile.setText(addressEntity.mobile);
		// The four parts are joined with no separator between them.
		String addressStr = addressEntity.province_name + addressEntity.city_name + addressEntity.area_name + addressEntity.address;

		// Visibility and background are set in both cases because holders are reused between
		// default and non-default rows.
		holder.gray_top.setVisibility(addressEntity.isDefault == 1 ? View.VISIBLE : View.GONE);
		holder.layout.setBackgroundResource(addressEntity.isDefault == 1 ? R.drawable.white : R.drawable.dot_gray);
		// Padding is 10 dp in pixels, e.g. 20 px at density 2.0. It is applied after
		// setBackgroundResource, because setting a background can replace a view's padding.
		holder.layout.setPadding((int)(10*AppUtils.getScreenDensity()), (int)(10*AppUtils.getScreenDensity()), (int)(10*AppUtils.getScreenDensity()), (int)(10*AppUtils.getScreenDensity()));
		holder.gray_bottom.setVisibility(addressEntity.isDefault == 1 ? View.VISIBLE : View.GONE);

		if(addressEntity.isDefault == 1)
		{
			String s0 = context.getString(R.string.address_v2_list_item_text_default);
			String s1 = s0 + addressStr;
			SpannableStringBuilder ssb = new SpannableStringBuilder(s1);
			// The prefix is orange-red and the address after it is dark. For a 4-character prefix,
			// the spans cover 0 to 4 and then 4 to the end.
			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_red)), 0, s0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_custom4)), s0.length(), s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.address.setText(ssb);
		}
		else
		{
			holder.address.setText(addressStr);
			// Plain rows take their colour from the text colour instead of from spans.
			holder.address.setTextColor(context.getResources().getColor(R.color.black_custom4));
		}

		holder.layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The entity captured on this bind is the one returned, so the result always
				// carries the row's current item.
				Intent intent = new Intent();
				intent.putExtra("AddressEntity", addressEntity);
				((SuperActivity)context).setResult(Activity.RESULT_OK, intent);
				((SuperActivity)context).finish();
			}
		});
	}


	class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView gray_top;
		LinearLayout layout;
		TextView accept_name;
		TextView mobile;
		TextView address;
		TextView gray_bottom;

		public ViewHolder(View itemView)
		{
			super(itemView);

			// Width matches the parent, because inflating without a parent drops the XML root's
			// layout parameters.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemView.setLayoutParams(lp);

			gray_top = (TextView) itemView.findViewById(R.id.gray_top);
			layout = (LinearLayout) itemView.findViewById(R.id.layout);
			accept_name = (TextView) itemView.findViewById(R.id.accept_name);
			mobile = (TextView) itemView.findViewById(R.id.mobile);
			address = (TextView) itemView.findViewById(R.id.address);
			gray_bottom = (TextView) itemView.findViewById(R.id.gray_bottom);
		}
	}

}
