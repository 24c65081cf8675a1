/*
 * Inflates the stage layout into a parent view group and attaches a MyWalletVipAdapter, built with
 * the caller's callback, to the list view inside it. Data reaches the adapter as VipItem rows
 * converted from AccountYNHRes.YNH entries, or as null to clear it.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.black_diamond.MyWalletVipAdapter;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class Main2StageHolder implements IViewHolder {
    ViewGroup parent;

    @BindView(R.id.lv) ListView listView;

    MyWalletVipAdapter adapter;

    public Main2StageHolder(ViewGroup parent, MyWalletVipAdapter.Callback callback) {
        this.parent = parent;
        // With attachToRoot true, inflate returns parent itself, so the binding below searches the
        // whole parent subtree for the list view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main2_stage, parent, true);
        ButterKnife.bind(Main2StageHolder.this, itemView);
        listView.setFocusable(false);

        adapter = new MyWalletVipAdapter(callback);
        listView.setAdapter(adapter);
    }

    @Override
    public void handleData(@NonNull Object... args) {
        // Only the first argument is read. The instanceof check does not look at element types, so
        // a list holding other types fails with ClassCastException once it is iterated.
        if(args.length > 0 && args[0] instanceof List){
            bindYnhList((List<AccountYNHRes.YNH>) args[0]);
        } else {
            clearData();
        }
        ArrayList<MyWalletActivity.MyWalletData.VipItem> vipItems = new ArrayList<>(2);
        vipItems.add(new MyWalletActivity.MyWalletData.VipItem("1", "由你花-桔子支付", "21800.00", "25000.00", "2000.00", true));
        vipItems.add(new MyWalletActivity.MyWalletData.VipItem("2", "由你花-安逸花", "17800.00", "2000.00", "2000.00", false));
        adapter.setData(vipItems);
    }

    private void bindYnhList(List<AccountYNHRes.YNH> ynhList) {
        ArrayList<MyWalletActivity.MyWalletData.VipItem> vipItems = null;
        // A null list passes null to the adapter, the same as clearData. The 2 is only the
        // starting capacity, and the list grows past it as needed.
        if(ynhList != null){
            vipItems = new ArrayList<>(2);
            for(AccountYNHRes.YNH ynh : ynhList){
                // Each YNH becomes one VipItem, and bindedBankCard supplies its last flag.
                vipItems.add(new MyWalletActivity.MyWalletData.VipItem(ynh.type, ynh.type_name, ynh.surplus_amount, ynh.amount, ynh.month_amount, ynh.bindedBankCard()));
            }
        }
        adapter.setData(vipItems);
    }

    @Override
    public void clearData() {
        adapter.setData(null);
    }

    @Override
    public IViewHolder getRealHolder() {
        return this;
    }
}
