/*
 * Shows the user's group-buy entries in a RecyclerView, followed by one footer row whose loading
 * or failure look is set through setFooterState. The list starts empty and is reached through
 * getList; the adapter itself never fills it. The position equal to the list size is the footer,
 * view type 2, and every earlier position is an entry row of type 0 bound from a MyGrouponEntity.
 * Tapping an entry row opens the group detail screen or the order detail screen.
 */
package com.elvelin.framework.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.group.entity.MyGrouponEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MyGroupSubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private List<MyGrouponEntity> list;
	public List<MyGrouponEntity> getList() {
		return list;
	}
	public MyGroupSubAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = new ArrayList<MyGrouponEntity>();
	}

	/**
	 * Footer look: 0 hidden, 1 loading, 2 failed. Changing it does not notify the adapter, so the
	 * footer only updates when it is next bound.
	 */
	private int footerState = 0;

	public void setFooterState(int state) {
		footerState = state;
	}

	@Override
	public int getItemViewType(int position) {
		// getItemCount adds one row, so with 3 entries positions 0 to 2 are entries and position 3
		// is the footer; with an empty list the footer is the only row.
		if (position == list.size()) {
			return 2;
		} else {
			return 0;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 2) {
			// Views are inflated with no parent, so each view holder sets its own layout params to
			// get full width.
			return new FooterViewHolder(inflater.inflate(R.layout.footerview_img, null));
		} else {
			return new ItemViewHolder(inflater.inflate(R.layout.fragment_my_group_sub_item, null));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
		if (holder instanceof FooterViewHolder) {
			// Any footerState other than 0, 1 or 2 leaves both views as the recycled holder last
			// had them.
			if (footerState == 0) {//hide
				((FooterViewHolder) holder).footer_state.setVisibility(View.INVISIBLE);
				((FooterViewHolder) holder).footer_progressbar.setVisibility(View.INVISIBLE);
			} else if (footerState == 1) {//loading
				((FooterViewHolder) holder).footer_state.setVisibility(View.INVISIBLE);
				((FooterViewHolder) holder).footer_progressbar.setVisibility(View.VISIBLE);
			} else if (footerState == 2) {//fail
				((FooterViewHolder) holder).footer_state.setVisibility(View.VISIBLE);
				((FooterViewHolder) holder).footer_progressbar.setVisibility(View.INVISIBLE);
			}
		} else if (holder instanceof ItemViewHolder) {
			final MyGrouponEntity entity = list.get(p);
            ItemViewHolder vh = (ItemViewHolder) holder;
			ImageLoader2.loadImage(vh.img,entity.img,88,88,true);
			vh.name.setText(entity.name);
            vh.spec.setText(entity.spec);
            // The price is shown as raw String.valueOf output, with no formatting or currency
            // sign.
            vh.groupon_price.setText(String.valueOf(entity.groupon_price));
			// A state other than 1, 2 or 3 leaves whatever text the holder had when it was last
			// bound.
			switch (entity.state) {
				case 1:
					vh.state.setText(R.string.group_my_item_txt_ing);
					break;
				case 2:
					vh.state.setText(R.string.group_my_item_txt_success);
					break;
				case 3:
					vh.state.setText(R.string.group_my_item_txt_fail);
					break;
			}
			// The whole row and the group_detail text both open GroupDetailActivity with the same
			// groupon_id extra; order_detail opens the order screen keyed by order_no instead.
			vh.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					context.startActivity(new Intent(context, GroupDetailActivity.class).putExtra("groupon_id", entity.groupon_id));
				}
			});
            vh.group_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, GroupDetailActivity.class).putExtra("groupon_id", entity.groupon_id));
                }
            });
            vh.order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, OrderManagerDetailActivity.class).putExtra("order_no",entity.order_no));
                }
            });
		}
	}

	@Override
	public int getItemCount() {
		// One extra row for the footer, which is always present even when the list is empty.
		return list.size() + 1;
	}

	/**
	 * 我的拼团 item 的ViewHolder
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {
	    LinearLayout content;
		SimpleDraweeView img;
        TextView name,spec,groupon_price,state,group_detail,order_detail;
		/**
		 * Looks up each child once, so binding only has to set values.
		 */
		public ItemViewHolder(View itemView) {
			super(itemView);
			// Full width and wrap height.
			itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            content = (LinearLayout) itemView.findViewById(R.id.content);
            img = (SimpleDraweeView) itemView.findViewById(R.id.img);
            name = (TextView) itemView.findViewById(R.id.name);
            spec = (TextView) itemView.findViewById(R.id.spec);
            groupon_price = (TextView) itemView.findViewById(R.id.groupon_price);
            state = (TextView) itemView.findViewById(R.id.state);
            group_detail = (TextView) itemView.findViewById(R.id.group_detail);
            order_detail = (TextView) itemView.findViewById(R.id.order_detail);
		}
	}

	/**
	 * footerView 的ViewHolder
	 */
	class FooterViewHolder extends RecyclerView.ViewHolder {
		ImageView footer_state;
		ContentLoadingProgressBar footer_progressbar;

		public FooterViewHolder(View itemView) {
			super(itemView);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			footer_state = (ImageView) itemView.findViewById(R.id.footer_state);
			footer_progressbar = (ContentLoadingProgressBar) itemView.findViewById(R.id.footer_progressbar);
		}
	}
}
