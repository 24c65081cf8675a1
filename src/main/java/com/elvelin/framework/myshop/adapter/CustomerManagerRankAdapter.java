/*
 * A list adapter for a customer ranking. Callers fill the backing list through getList and then
 * refresh the adapter. Each row inflates its layout once, caches the child views in a
 * RankItemHolder stored as the row's tag, and on every bind fills the avatar, name, phone, order
 * count, order total and profits from the entity at that position.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.myshop.entity.CustomerManagerEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/*客户管理--排行榜的adapter*/
public class CustomerManagerRankAdapter extends BaseAdapter{

	Context context;
	ArrayList<CustomerManagerEntity> list;
	
	public CustomerManagerRankAdapter(Context context){
		this.context = context;
		list = new ArrayList<CustomerManagerEntity>();
		
	}
	
	/**
	 * Returns the live backing list, not a copy; after changing it, callers need
	 * notifyDataSetChanged for the list to redraw.
	 */
	public List<CustomerManagerEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return  list != null ? list.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RankItemHolder holder;
		// A recycled row already carries its holder, so inflating and view lookup happen only for
		// new rows.
		if(convertView == null){
			holder = new RankItemHolder();
			// With a null parent, the layout params on the root of the item XML are not applied to
			// the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.customer_manager_rank_item, null);
			holder.avatar = (SimpleDraweeView)convertView.findViewById(R.id.customer_manager_rank_item_image);	//头像
			holder.nameView = (TextView)convertView.findViewById(R.id.customer_manager_rank_item_detail_name);	//名字
			holder.phoneView = (TextView)convertView.findViewById(R.id.customer_manager_rank_item_detail_phone);	//手机号
			holder.orderNumView = (TextView)convertView.findViewById(R.id.customer_manager_rank_item_detail_orderNum);	//笔数
			holder.orderAmountView = (TextView)convertView.findViewById(R.id.customer_manager_rank_item_detail_ordermoney);	//金额
			holder.profitsView = (TextView)convertView.findViewById(R.id.customer_manager_rank_item_detail_zorder_profits);	//收益
			
			convertView.setTag(holder);
		}else{
			holder = (RankItemHolder)convertView.getTag();
		}
		
		// position must be inside the list; the list view only asks for positions below getCount.
		CustomerManagerEntity entity = list.get(position);
		ImageLoader2.loadImage(holder.avatar, entity.getHead_icoUrl());
		holder.nameView.setText(entity.getTrue_name());
		holder.phoneView.setText(entity.getTelephone());
		// An order count of 5 shows as "共5笔交易 ,", and an amount of 120.5 shows as "订单总额120.5元" on
		// the next line.
		holder.orderNumView.setText("共"+ entity.getOrder_count() +"笔交易 ,");
		holder.orderAmountView.setText("订单总额"+ entity.getOrder_amount()+"元");
		holder.profitsView.setText(entity.getZorder_profits());
		
		return convertView;
	}


	/**
	 * Caches the six child views of one row so that rebinding does not repeat findViewById.
	 */
	class RankItemHolder{
		SimpleDraweeView avatar;	//头像
		TextView nameView;	//名字
		TextView phoneView;	//手机号
		TextView orderNumView;	//笔数
		TextView orderAmountView;	//金额
		TextView profitsView;	//收益
	}
	

}
