/*
 * Shows one wallet account row in a RecyclerView. The views are bound once in the constructor.
 * Each call to update copies the nested wallet item's name and three money amounts into those
 * views, picks an icon from the item's type code and sets a click handler that routes by the same
 * code, so one holder can be reused for any row.
 */
package com.elvelin.framework.index.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.black_diamond.BlackDiamondActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.index.model.VipItem;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.orange_stage.OrangeStageLauncher;
import com.elvelin.framework.orange_stage.apply.ui.ApplyOrangeStageResultActivity;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

public class VipAccountHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.top_bar) View top_bar;
    @BindView(R.id.img) ImageView img;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.quotaAvailable) TextView quotaAvailable;
    @BindView(R.id.totalQuota) TextView totalQuota;
    @BindView(R.id.shouldPay) TextView shouldPay;

    public VipAccountHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    /**
     * Each call replaces the row's click listener, so a recycled row never keeps the routing of
     * the item it showed before.
     */
    public void update(VipItem vipItem){
        final MyWalletActivity.MyWalletData.VipItem item=vipItem.vipItem;
        name.setText(item.name);
        // Types "1" and "2" get their own icons; any other type, "3" included, keeps this default
        // drawable.
        int bg = R.drawable.checkout_black_card;
        if ("1".equals(item.type)) {
            bg = R.drawable.ynh2_wallet_ico_account_juzizhifu;
        }else if("2".equals(item.type)){
            bg = R.drawable.ynh2_wallet_ico_account_safe_pay;
        }
        img.setImageResource(bg);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Context context=view.getContext();
                // Type "1" opens the bill screen only when a bank card is bound, and the
                // application result screen otherwise; types other than "1", "2" and "3" do
                // nothing on click.
                if ("1".equals(item.type)) {
                    if(item.bindedBankCard){
                        // The cast requires the row's context to be an AppCompatActivity; any
                        // other context throws ClassCastException here.
                        OrangeStageLauncher.openOrangeBill((AppCompatActivity) context);
                    }else {
                        context.startActivity(new Intent(context, ApplyOrangeStageResultActivity.class));
                    }
                }else if("2".equals(item.type)){
                    new CommonTask(context).openAccountApplyStatus(1,0);
                }else if("3".equals(item.type)){
                    context.startActivity(new Intent(context, BlackDiamondActivity.class));
                }
            }
        });
        // Each amount arrives as a string and is formatted as money before it is shown.
        quotaAvailable.setText(StringUtils.obtainBuilder().append(NumberFormatUtils.formatMoneyFromString(item.availableQuota)).build());
        totalQuota.setText(StringUtils.obtainBuilder().append(NumberFormatUtils.formatMoneyFromString(item.totalQuota)).build());
        shouldPay.setText(StringUtils.obtainBuilder().append(NumberFormatUtils.formatMoneyFromString(item.shouldPay)).build());
    }
}
