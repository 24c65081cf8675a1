/*
 * Binds a goods list into the same item layout used by AAdapter, with every click handed to
 * HomeEntityClickListener, which needs the context to be a SuperActivity. Only the type activity_B
 * receives styling: the title goes into the goods_price view on two lines, the price goes into the
 * market_price view and the installment price is shown. Other types keep the layout's defaults,
 * and stages_price is made visible only for activity_B. Image size is scaled from screenWidth as
 * in AAdapter.
 */
package com.elvelin.framework.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class BAdapter extends RecyclerView.Adapter<BAdapter.ItemViewHolder>{
	private Context context;
	private LayoutInflater inflater;
	private List<MainPageV2Entity.MainPageV2GoodsEntity> list;
	private int screenWidth;
	private String type;
	
	public BAdapter(Context context, List<MainPageV2Entity.MainPageV2GoodsEntity> list,
			int screenWidth, String type) {
		super();
		this.context = context;
		this.inflater =LayoutInflater.from(context);
		this.list = list;
		this.screenWidth = screenWidth;
		this.type = type;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		return new ItemViewHolder(inflater.inflate(R.layout.fragment_main_v2_activity_a_item, null));
	}

	@Override
	public void onBindViewHolder(ItemViewHolder arg0, int position) {
		final MainPageV2Entity.MainPageV2GoodsEntity goods = list.get(position);
		// The cast throws ClassCastException if the adapter was built with a context that is not a
		// SuperActivity.
		arg0.layout.setOnClickListener(new HomeEntityClickListener((SuperActivity) context, goods));
		ImageLoader2.loadImage(arg0.img, goods.img,100,100,true);
		
		if(type.equals("activity_B")){
			arg0.goods_price.setTextColor(context.getResources().getColor(R.color.black_custom4));
			arg0.goods_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			arg0.goods_price.setText(goods.title);
			// Fixes the title area at two lines so every item keeps the same height, whatever the
			// title length.
			arg0.goods_price.setLines(2);
			// Adds 4 px of extra spacing between lines and keeps the line-height multiplier at 1.
			arg0.goods_price.setLineSpacing(4, 1);
			arg0.market_price.setTextColor(context.getResources().getColor(R.color.gray_custom));
			arg0.market_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			
			arg0.market_price.setText(goods.goods_price);
			arg0.stages_price.setVisibility(View.VISIBLE);
			arg0.stages_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			arg0.stages_price.setText(goods.stages_price);
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
	
	class ItemViewHolder extends RecyclerView.ViewHolder{
		LinearLayout layout;
		SimpleDraweeView img;
		TextView goods_price;
		TextView market_price;
		TextView stages_price;
		public ItemViewHolder(View itemView) {
			super(itemView);
			layout=(LinearLayout)itemView.findViewById(R.id.layout);
			img=(SimpleDraweeView)itemView.findViewById(R.id.img);
			// Square image of 100 design units on a 360-unit width: a 720 px screen gives 100*2.0
			// = 200 px per side.
			img.setLayoutParams(new LinearLayout.LayoutParams((int) (100*(screenWidth/360f)),(int) (100*(screenWidth/360f))));
			goods_price=(TextView)itemView.findViewById(R.id.goods_price);
			market_price=(TextView)itemView.findViewById(R.id.market_price);
			stages_price=(TextView)itemView.findViewById(R.id.stages_price);
		}
		
	}

}
