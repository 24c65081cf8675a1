/*
 * RecyclerView adapter listing one year's monthly bills, with one row per MonthBill in
 * yearBill.monthBills. setYearBill swaps in the whole year and redraws every row. onBindViewHolder
 * picks the amount, status text and status color from the bill's state string. Tapping a row opens
 * BillDetailActivity for that year and month. Colors are resolved once from the constructor's
 * Context.
 */
package com.elvelin.framework.black_diamond;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.black_diamond.entity.MonthBill;
import com.elvelin.framework.black_diamond.entity.MyBillData;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.SafeParser;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

public class BillsAdapter extends RecyclerView.Adapter<BillsAdapter.ViewHolder>
{
    /**
     * Null until setYearBill is called, and getItemCount reports zero rows meanwhile.
     */
    public MyBillData.YearBill yearBill;
    
    public final int red, blue, gray, black;

    public BillsAdapter(Context ctx)
    {
        this.red = ContextCompat.getColor(ctx, R.color.custom_red);
        this.blue = ContextCompat.getColor(ctx, R.color.custom_blue);
        this.gray = ContextCompat.getColor(ctx, R.color.gray_custom);
        this.black = ContextCompat.getColor(ctx, R.color.black_custom4);
    }

    public void setYearBill(MyBillData.YearBill yearBill)
    {
        this.yearBill = yearBill;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        MonthBill monthBill = getItem(position);
        holder.month.setText(monthBill.month + "月");

        // Unbilled months (未出账) show leftAmount, and all other states show totalAmount. "0.00" is
        // the default passed to appendOrDefault.
        String formatMoneyFromString = NumberFormatUtils.formatMoneyFromString("未出账".equals(monthBill.state) ? monthBill.leftAmount : monthBill.totalAmount);
        holder.amount.setText(StringUtils.createBuilder().appendOrDefault(formatMoneyFromString, "0.00").build());

        String s;
        int color;
        if ("已逾期".equals(monthBill.state))
        {
            // Drops the first character of 已逾期 and appends the overdue days. For example, overDay
            // "5" gives 逾期5天，剩余应还 followed by a line break and the formatted leftAmount.
            s = StringUtils.createBuilder().append("已逾期".substring(1)).appendOrDefault(monthBill.overDay, "0").append("天，剩余应还\n").appendOrDefault(NumberFormatUtils.formatMoneyFromString(monthBill.leftAmount), "0.00").build();
            color = red;
        }
        else if ("已出账".equals(monthBill.state))
        {
            s = StringUtils.createBuilder().append("已出账").append("，剩余应还\n").appendOrDefault(NumberFormatUtils.formatMoneyFromString(monthBill.leftAmount), "0.00").build();
            color = this.black;
        }
        else
        {
            // Any other state, including null, is shown as it is: 已还清 in black, and anything else,
            // such as 未出账, in gray.
            s = monthBill.state;
            
           if("已还清".equals(monthBill.state))
           {
               color = this.black;
           }
           else
           {
               color = this.gray;
           }
        }
        holder.info.setText(s);
        holder.info.setTextColor(color);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // yearBill is read when the row is tapped, not when it was bound. monthBill is the
                // one captured at bind time.
                BillDetailActivity.start(v.getContext(), SafeParser.parseIntOrZero(yearBill.year), SafeParser.parseIntOrZero(monthBill.month));
            }
        });
    }

    private MonthBill getItem(int position)
    {
        // There is no null check here. This is only reached for positions below getItemCount,
        // which is zero while yearBill or its list is null.
        return this.yearBill.monthBills.get(position);
    }

    @Override
    public int getItemCount()
    {
        return this.yearBill == null || this.yearBill.monthBills == null ? 0 : this.yearBill.monthBills.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.month) TextView month;
        @BindView(R.id.amount) TextView amount;
        @BindView(android.support.v4.R.id.info) TextView info;

        public ViewHolder(View itemView)
        {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
