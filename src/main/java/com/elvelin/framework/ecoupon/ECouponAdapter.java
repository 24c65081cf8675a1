/*
 * Shows coupon entities in a RecyclerView in one of two modes. Display mode, set by the index
 * constructor, styles rows for index 0, 1 or 2 and lets a coupon in state 8 be activated through
 * the shared ECouponHomeModel. Selection mode, set by the canChoose constructor, hides the state
 * widgets. A tap on the row or its checkbox then flips the entity's checked flag and notifies the
 * OnSelectListener. Both modes change the entities in the list passed in and then rebind only that
 * row with notifyItemChanged.
 */
package com.elvelin.framework.ecoupon;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ecoupon.entity.ECouponEntity;
import com.elvelin.framework.ecoupon.model.ECouponHomeModel;
import com.elvelin.framework.ecoupon.req.ECouponActivateReq;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.DateHelper;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class ECouponAdapter extends RecyclerView.Adapter<ECouponAdapter.ItemViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<ECouponEntity> list;
    private UserEntity userEntity;
    private ECouponHomeModel eCouponHomeModel;
    /**
     * Read only when canChoose is false; the canChoose constructor leaves it at 0.
     */
    private int index;
    private boolean canChoose;

    public ECouponAdapter(Context context, List<ECouponEntity> list, UserEntity userEntity, ECouponHomeModel eCouponHomeModel, int index) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.userEntity = userEntity;
        this.eCouponHomeModel = eCouponHomeModel;
        this.index = index;
    }

    public ECouponAdapter(Context context, List<ECouponEntity> list, UserEntity userEntity, ECouponHomeModel eCouponHomeModel, boolean canChoose) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.userEntity = userEntity;
        this.eCouponHomeModel = eCouponHomeModel;
        this.canChoose = canChoose;
    }

    /**
     * Returns the adapter's own list, so callers see the checked and state changes made here.
     */
    public List<ECouponEntity> getList() {
        return list;
    }

    @NonNull
    @Override
    public ECouponAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout_* attributes, which is why
        // ItemViewHolder sets its own layout params.
        return new ECouponAdapter.ItemViewHolder(inflater.inflate(R.layout.fragment_ecoupon_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ECouponAdapter.ItemViewHolder holder, int position) {
        ECouponEntity entity = list.get(position);
        holder.amount.setText(CommonUtils.formatPrice(entity.amount));
        holder.left.setVisibility(entity.amount==entity.totalamount?View.GONE:View.VISIBLE);
        holder.show_name.setText(entity.show_name);
        String startDate = DateHelper.formatJsonDate("yyyy.MM.dd", entity.begindate);
        String endDate = DateHelper.formatJsonDate("yyyy.MM.dd", entity.closedate);
        holder.date.setText(startDate + " - " + endDate);
        long closeDate = DateHelper.parseJsonTimestamp(entity.closedate);
        long now = DateUtils.nowMillis();
        if (canChoose){
            holder.state.setVisibility(View.INVISIBLE);
            holder.activate.setVisibility(View.INVISIBLE);
            holder.choose.setVisibility(View.VISIBLE);
        }else {
            // For index 0, state 8 shows the activate button and any other state shows the
            // activated icon. Index 1 and 2 always show a fixed icon and hide activate. Any other
            // index changes none of head, state or activate.
            switch (index){
                case 0:{
                    holder.head.setBackgroundResource(R.drawable.ecoupon_yidong);
                    if (entity.state==8) {
                        holder.state.setVisibility(View.INVISIBLE);
                        holder.activate.setVisibility(View.VISIBLE);
                    }else {
                        holder.state.setVisibility(View.VISIBLE);
                        holder.state.setImageResource(R.drawable.ecoupon_ico_yijihuo);
                        holder.activate.setVisibility(View.INVISIBLE);
                    }
                }break;
                case 1:{
                    holder.head.setBackgroundResource(R.drawable.ecoupon_yidong1);
                    holder.state.setVisibility(View.VISIBLE);
                    holder.state.setImageResource(R.drawable.coupon_yishiyong);
                    holder.activate.setVisibility(View.INVISIBLE);
                }break;
                case 2:{
                    holder.head.setBackgroundResource(R.drawable.ecoupon_yidong1);
                    holder.state.setVisibility(View.VISIBLE);
                    holder.state.setImageResource(R.drawable.coupon_yishixiao);
                    holder.activate.setVisibility(View.INVISIBLE);
                }
            }
            holder.choose.setVisibility(View.INVISIBLE);
        }
        // Flags coupons in state 8 or 1 whose close time is now or later but less than 604800000
        // ms (7 days) away. Example: a coupon that closes in 3 days shows the badge, while one
        // that closes in 8 days or has already closed hides it.
        if ((entity.state==8||entity.state==1)&&now<=closeDate&&now+604800000/*一星期*/>closeDate){
            holder.expire_soon.setVisibility(View.VISIBLE);
        }else {
            holder.expire_soon.setVisibility(View.INVISIBLE);
        }
        // Listeners are replaced on every bind, so a recycled holder's clicks act on the entity it
        // shows now, not on an earlier one.
        holder.activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate(holder,entity);
            }
        });
        // Re-applying checked on each bind keeps a recycled checkbox in step with its entity,
        // since choose changes only the model and then rebinds.
        holder.choose.setChecked(entity.checked);
        holder.choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(holder);
            }
        });
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(holder);
            }
        });
    }

    /**
     * Returns at once outside selection mode, so the row click listeners do nothing in display
     * mode.
     */
    private void choose(@NonNull ECouponAdapter.ItemViewHolder holder) {
        if (!canChoose) return;
        // Takes the holder's current position rather than the position at bind time, so the toggle
        // reaches the right entity after inserts or removals.
        int position = holder.getAdapterPosition();
        list.get(position).checked = !list.get(position).checked;
        notifyItemChanged(position);
        if (onSelectListener!=null)onSelectListener.onSelect();
    }

    /**
     * Without a model there is nowhere to send the request, so it returns at once.
     */
    private void activate(@NonNull final ECouponAdapter.ItemViewHolder holder, ECouponEntity entity) {
        if (eCouponHomeModel==null)return;
        // The cast fails if context is not a SuperActivity; catching that lets the request go
        // ahead without a progress dialog.
        try {
            ((SuperActivity) context).showProgressDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
        ECouponActivateReq req = new ECouponActivateReq();
        req.seller_id = userEntity.getSeller_id();
        req.elcpid = String.valueOf(entity.cid);
        // LiveData.observeForever delivers the current value at once if one was already set, so
        // the flag starts false to ignore that stale response.
        final boolean[] ready = {false};
        eCouponHomeModel.getActivateResponse().observeForever(new Observer<BaseResponse>() {

            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                if (!ready[0]) return;
                // The observer removes itself on the first response it accepts, so each activate
                // call handles one result.
                eCouponHomeModel.getActivateResponse().removeObserver(this);
                try {
                    ((SuperActivity) context).hideProgressDialog();
                    // A null response, an empty Code or a false isSuccess each count as failure.
                    // The server Message is shown when present, and the generic request error
                    // string otherwise.
                    if (baseResponse==null||TextUtils.isEmpty(baseResponse.Code)||!baseResponse.isSuccess()){
                        if (baseResponse!=null&&!TextUtils.isEmpty(baseResponse.Message)){
                            ((SuperActivity) context).showToast(baseResponse.Message);
                        }else {
                            ((SuperActivity) context).showToast(R.string.requesterror);
                        }
                        return;
                    }
                    int position = holder.getAdapterPosition();
                    // For index 0, setting state 1 and rebinding replaces the activate button with
                    // the activated icon, since only state 8 shows the button.
                    list.get(position).state = 1;
                    notifyItemChanged(position);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Set after the observer is registered and before the request is sent, so only responses
        // that follow this call are handled.
        ready[0] = true;
        eCouponHomeModel.activateCoupon(req);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.content)
        LinearLayout content;
        @BindView(R.id.head)
        LinearLayout head;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(android.support.v4.R.id.left)
        TextView left;
        @BindView(R.id.show_name)
        TextView show_name;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.state)
        ImageView state;
        @BindView(R.id.activate)
        TextView activate;
        @BindView(R.id.expire_soon)
        ImageView expire_soon;
        @BindView(R.id.choose)
        CheckBox choose;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Called after every toggle in choose; it may be left null.
     */
    public OnSelectListener onSelectListener;
    public interface OnSelectListener{
        void onSelect();
    }
}
