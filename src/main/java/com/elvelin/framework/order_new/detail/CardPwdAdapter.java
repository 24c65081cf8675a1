/*
 * Feeds a list of card entities into a RecyclerView, one row per entry showing its position, card
 * number and card password. Each row has two tap targets that hand the number or the password to
 * CommonUtils.copyText. Rows are inflated from one item layout, and the holder attaches its views
 * through ButterKnife when it is created. A null list shows no rows.
 */
package com.elvelin.framework.order_new.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cardpwd.entity.CardPwdEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class CardPwdAdapter extends RecyclerView.Adapter<CardPwdAdapter.CardPwdViewHolder> {
    private Context context;
    /**
     * Held by reference as given and may be null.
     */
    private List<CardPwdEntity> list;

    public CardPwdAdapter(Context context, List<CardPwdEntity> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public CardPwdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row root's layout params are applied.
        return new CardPwdViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_order_new_detail_card_pwd_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardPwdViewHolder holder, int position) {
        // The entity is read at getAdapterPosition while the label uses position, which agree
        // during a normal bind; the label is 1-based, so the first entry reads 1.
        final CardPwdEntity cardPwdEntity = list.get(holder.getAdapterPosition());
        holder.card_index.setText(String.format(context.getString(R.string.order_detail_v2_card_pwd_card_index),String.valueOf(position + 1)));
        holder.card_no.setText(String.format(context.getString(R.string.order_detail_v2_card_pwd_card_no),cardPwdEntity.card_no));
        holder.card_pwd.setText(String.format(context.getString(R.string.order_detail_v2_card_pwd_card_pwd),cardPwdEntity.card_pwd));
        // Listeners are replaced on every bind, so a recycled row copies the values of the entity
        // it now shows; the final local is what the anonymous classes capture.
        holder.copy_card_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.copyText(context,cardPwdEntity.card_no);
            }
        });
        holder.copy_card_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.copyText(context,cardPwdEntity.card_pwd);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads from a null list.
        return null != list ? list.size() : 0;
    }

    /**
     * The fields are package-visible so the binding class in the same package can assign them.
     */
    class CardPwdViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_index)
        TextView card_index;
        @BindView(R.id.card_no)
        TextView card_no;
        @BindView(R.id.copy_card_no)
        TextView copy_card_no;
        @BindView(R.id.card_pwd)
        TextView card_pwd;
        @BindView(R.id.copy_card_pwd)
        TextView copy_card_pwd;

        public CardPwdViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor makes every field non-null before the first
            // onBindViewHolder.
            ButterKnife.bind(this,itemView);
        }
    }
}
