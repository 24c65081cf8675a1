/*
 * Feeds a list of VipItem cards to an AdapterView, inflating ui_my_wallet_vip only when no
 * recycled view is supplied. Each card shows the item's name, an icon chosen by its type code, and
 * three money amounts formatted from strings. Taps on a card go to the Callback given at
 * construction. setData swaps the whole list and asks the view to redraw.
 */
package com.elvelin.framework.black_diamond;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class MyWalletVipAdapter extends BaseAdapter {
    List<MyWalletActivity.MyWalletData.VipItem> data;
    /**
     * May be null; clicks are then ignored.
     */
    Callback callback;

    public MyWalletVipAdapter(Callback callback) {
        this.callback = callback;
    }

    public void setData(List<MyWalletActivity.MyWalletData.VipItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never asked for rows before
        // setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public MyWalletActivity.MyWalletData.VipItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the ID, so IDs are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_my_wallet_vip, parent, false);
        }
        // Views are looked up again on every bind, because no holder is cached on the recycled
        // view.
        View vTopBar = contentView.findViewById(R.id.top_bar);
        ImageView ivImg = contentView.findViewById(R.id.img);
        TextView vName = contentView.findViewById(R.id.name);
        TextView vQuotaAvailable = contentView.findViewById(R.id.quotaAvailable);
        TextView vtotalQuota = contentView.findViewById(R.id.totalQuota);
        TextView vshouldPay = contentView.findViewById(R.id.shouldPay);

        MyWalletActivity.MyWalletData.VipItem item = getItem(position);
        vName.setText(item.name);
        // Type "1" and type "2" each have their own icon; any other value, including null, gets
        // checkout_black_card.
        ivImg.setImageResource(
                "1".equals(item.type) ? R.drawable.ynh2_wallet_ico_account_juzizhifu :
                        "2".equals(item.type) ? R.drawable.ynh2_wallet_ico_account_safe_pay :
                                R.drawable.checkout_black_card);

        // A new listener replaces the old one on every bind, so a recycled view always reports its
        // current item.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClick(item);
                }
            }
        });
        vQuotaAvailable.setText(StringUtils.obtainBuilder().append(NumberFormatUtils.formatMoneyFromString(item.availableQuota)).build());
        vtotalQuota.setText(StringUtils.obtainBuilder().append(NumberFormatUtils.formatMoneyFromString(item.totalQuota)).build());
        vshouldPay.setText(StringUtils.obtainBuilder().append(NumberFormatUtils.formatMoneyFromString(item.shouldPay)).build());
        return contentView;
    }

    public interface Callback {
        void onItemClick(MyWalletActivity.MyWalletData.VipItem item);
    }
}
