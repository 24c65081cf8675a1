/*
 * RecyclerView adapter for the monthly bill list on BlackDiamondActivity, backed by an item list
 * that setItems replaces wholesale. Each row shows "<month>月账单" as its name and a status line
 * built from the item's info state. Colors are resolved once in the constructor. Tapping a row
 * opens BillDetailActivity for the item's year and month.
 */
package com.elvelin.framework.black_diamond;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.black_diamond.view_model.BlackDiamondViewModel;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.SafeParser;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class BlackDiamondAdapter extends RecyclerView.Adapter<BlackDiamondAdapter.ViewHolder>
{
    /**
     * Null until setItems is called, and getItemCount treats null as an empty list.
     */
    public List<BlackDiamondViewModel.BlackDiamondData.Item> items;

    public final int red, gray, black;

    public BlackDiamondAdapter(Context ctx)
    {
        this.red = ContextCompat.getColor(ctx, R.color.custom_red);
        this.gray = ContextCompat.getColor(ctx, R.color.gray_custom);
        this.black = ContextCompat.getColor(ctx, R.color.black_custom4);
    }

    public void setItems(List<BlackDiamondViewModel.BlackDiamondData.Item> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip4, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        BlackDiamondViewModel.BlackDiamondData.Item item = getItem(position);
        holder.name.setText(item.month + "月账单");

        SpannableStringBuilder sb = new SpannableStringBuilder();
        int color;
        // 已还清 shows just that word in black, with no amount.
        if("已还清".equals(item.info))
        {
            sb.append("已还清");
            color = this.black;
        }
        else if ("已逾期".equals(item.info))
        {
            // The line's base color stays black. The span below recolors part of it.
            color = this.black;
            // For a formatted amount A and overDay "3", this builds A(逾期3天), dropping the first
            // character of 已逾期. The defaults "0.00" and "0" are passed to appendOrDefault.
            String s = StringUtils.createBuilder().appendOrDefault(NumberFormatUtils.formatMoneyFromString(item.amount), "0.00").append("(").append("已逾期".substring(1)).appendOrDefault(item.overDay, "0").append("天").append(")").build();
            // The span runs from the first "(" to one past the first ")", so it covers the whole
            // bracket, for example (逾期3天).
            sb.append(s);
            // Highlight the overdue part in parentheses
            sb.setSpan(new ForegroundColorSpan(red), s.indexOf("("), s.indexOf(")")+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        else
        {
            // Unbilled (未出账) rows are gray. Any other state, including null, is black.
            if ("未出账".equals(item.info))
            {
                color = this.gray;
            }
            else
            {
                color = this.black;
            }
            // The amount is followed by the info text, which appendWrapped wraps in "(" and ")".
            String s = StringUtils.createBuilder().appendOrDefault(NumberFormatUtils.formatMoneyFromString(item.amount), "0.00").appendWrapped(item.info, "(", ")").build();
            sb.append(s);
        }

        holder.info.setText(sb);
        holder.info.setTextColor(color);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // item is captured at bind time, so a tap uses the year and month of the row as it
                // was last bound.
                BillDetailActivity.start(v.getContext(), SafeParser.parseIntOrZero(item.year), SafeParser.parseIntOrZero(item.month));
            }
        });
    }

    private BlackDiamondViewModel.BlackDiamondData.Item getItem(int position)
    {
        // Reached only for positions below getItemCount, so items is non-null here.
        return this.items.get(position);
    }

    @Override
    public int getItemCount()
    {
        return this.items == null ? 0 : this.items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.name) TextView name;
        @BindView(android.support.v4.R.id.info) TextView info;

        public ViewHolder(View itemView)
        {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
