/*
 * Shows the payments of an order as RecyclerView rows. onCreateViewHolder inflates one row per
 * holder, PayViewHolder's constructor binds its five views through Butter Knife, and
 * onBindViewHolder fills them from the Pay at the holder's position: an icon chosen by payment id,
 * the name, a formatted pay time, a formatted amount and a coloured status label. The context and
 * list given to the constructor are shared by all the callbacks.
 */
package com.elvelin.framework.order_new.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.DateHelper;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class PayListAdapter extends RecyclerView.Adapter<PayListAdapter.PayViewHolder> {

    private List<OrderManagerDetailEntity.Pay> list;
    private Context context;

    public PayListAdapter(Context context, List<OrderManagerDetailEntity.Pay> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public PayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        return new PayViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_order_new_detail_combine_pay_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PayViewHolder holder, int position) {
        final OrderManagerDetailEntity.Pay pay = list.get(holder.getAdapterPosition());
        // Only the four payment ids below set an icon; for any other id the image view is left as
        // it was.
        switch (pay.payment_id) {
            case 7:
                holder.icon.setImageResource(R.drawable.alipay_committed);
                break;
            case 9:
                holder.icon.setImageResource(R.drawable.wechat_committed);
                break;
            case 44:
                holder.icon.setImageResource(R.drawable.checkout_anyihua);
                break;
            case 52:
                holder.icon.setImageResource(R.drawable.checkout_juzi);
                break;
        }
        holder.name.setText(pay.name);
        // The raw pay_time goes through DateHelper.parseJsonTimestamp before being printed with a
        // 24-hour, second-precision pattern.
        holder.pay_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", DateHelper.parseJsonTimestamp(pay.pay_time)));
        // The string from CommonUtils.formatPrice is inserted into the money_param format
        // resource, so the surrounding text comes from resources.
        holder.amount.setText(String.format(context.getString(R.string.money_param), CommonUtils.formatPrice(pay.amount)));
        // Status 0, 1 and 2 each set a label and a colour together; any other status leaves both
        // untouched.
        switch (pay.status) {
            case 0:
                holder.status.setText(R.string.order_detail_v2_combine_pay_status);
                holder.status.setTextColor(context.getResources().getColor(R.color.yellow_custom));
                break;
            case 1:
                holder.status.setText(R.string.order_detail_v2_combine_pay_status1);
                holder.status.setTextColor(context.getResources().getColor(R.color.blue_custom10));
                break;
            case 2:
                holder.status.setText(R.string.order_detail_v2_combine_pay_status2);
                holder.status.setTextColor(context.getResources().getColor(R.color.red_custom2));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data is available.
        return list != null ? list.size() : 0;
    }

    class PayViewHolder extends RecyclerView.ViewHolder {

        @BindView(android.support.v4.R.id.icon)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.pay_time)
        TextView pay_time;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.status)
        TextView status;

        PayViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
