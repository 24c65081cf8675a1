/*
 * Turns a list of card entries into rows showing a 1-based label, the card number and the
 * password, each with a copy button. Callers fill the list returned by getList and then call
 * notifyDataSetChanged. The is_more flag, fixed at construction, decides whether getCount reports
 * one row or all of them.
 */
package com.elvelin.framework.cardpwd.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.cardpwd.entity.CardPwdEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class CardPwdAdapter extends BaseAdapter {
    Context context;
    ArrayList<CardPwdEntity> list;
    private boolean is_more;


    public CardPwdAdapter(Context context , boolean is_more) {
        this.context = context;
        list = new ArrayList<>();
        this.is_more = is_more;
    }


    public ArrayList<CardPwdEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // Example: with three entries, is_more true gives 1 and false gives 3; an empty list gives
        // 0 either way.
        int count = 0;
        if (list != null) {
            if (!is_more) {
                count = list.size() == 0 ? 0 : list.size();
            } else {
                count = list.size() == 0 ? 0 : list.size() >= 1 ? 1 : 0;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row reuses the ViewHolder in its tag instead of looking up the five views
        // again.
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_cardpwd_item, null);
            holder.cardText = (TextView) view.findViewById(R.id.cp_jh_card);
            holder.cardCopyButton = (TextView) view.findViewById(R.id.cp_jh_card_copy);
            holder.cardPwdText = (TextView) view.findViewById(R.id.cp_jh_cardpwd);
            holder.cardPwdCopyButton = (TextView) view.findViewById(R.id.cp_jh_cardpwd_copy);
            holder.cardNumText = (TextView) view.findViewById(R.id.cardnum);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CardPwdEntity entity = list.get(i);
        // Position 0 is labelled with the cp_num text followed by 1.
        holder.cardNumText.setText(context.getString(R.string.cp_num) + ( i + 1));
        holder.cardText.setText(entity.card_no);
        holder.cardPwdText.setText(entity.card_pwd);

        // Listeners are set again on every bind, so a recycled row copies the entry it now shows.
        // The cast requires the adapter's context to be an Activity.
        holder.cardCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.copyText((Activity) context, entity.card_no);
            }
        });

        holder.cardPwdCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.copyText((Activity) context, entity.card_pwd);
            }
        });

        return view;
    }

    public class ViewHolder {
        TextView cardText;
        TextView cardCopyButton;
        TextView cardPwdText;
        TextView cardPwdCopyButton;
        TextView cardNumText;
    }

}
