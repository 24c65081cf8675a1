/*
 * Shows the user's wallet: balance, coupon count, score, gold ticket and red bag totals, plus a
 * list of VipItem rows built from the YNH accounts. onCreate binds views, sets up pull-to-refresh
 * and the list adapter, then attaches two lifecycle-bound observers to the shared GlobalData. Each
 * observer copies its result into the single MyWalletData held in data and redraws only its own
 * part of the screen. Pulling down calls the two GlobalData loaders, whose results come back
 * through those same observers. data is saved with the instance state, so a recreated activity can
 * redraw before any new result arrives.
 */
package com.elvelin.framework.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.entity.WalletEntity;
import com.elvelin.framework.black_diamond.BlackDiamondActivity;
import com.elvelin.framework.black_diamond.MyWalletVipAdapter;
import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.mycoupon.MyCouponV2Activity2;
import com.elvelin.framework.orange_stage.OrangeStageLauncher;
import com.elvelin.framework.orange_stage.apply.ui.ApplyOrangeStageResultActivity;
import com.elvelin.framework.red_bag.RedBagActivity;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyWalletActivity extends AppCompatActivity {
    @BindView(R.id.customPtrFrameLayout)
    PtrFrameLayout customPtrFrameLayout;

    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.coupon)
    TextView coupon;
    @BindView(R.id.score)
    TextView score;

    @BindView(R.id.gold_ticket_amount)
    TextView gold_ticket_amount;
    @BindView(R.id.gold_ticket_info)
    TextView gold_ticket_info;
    @BindView(R.id.gold_ticket_usage)
    View gold_ticket_usage;

    @BindView(R.id.red_bag_amount)
    TextView red_bag_amount;
    @BindView(R.id.red_bag_info)
    TextView red_bag_info;
    @BindView(R.id.red_bag_usage)
    View red_bag_usage;

    @BindView(R.id.vip)
    ListView vip;

    /**
     * Created in initView before any observer is attached, so updateYNHView can use it without a
     * null check.
     */
    MyWalletVipAdapter adapter;
    public GlobalData globalData;

    /**
     * Single holder for both results. It is null until the first observer delivers data or a saved
     * copy is restored, and is created lazily by updateWallet or updateYNH.
     */
    MyWalletData data;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_my_wallet);
        ButterKnife.bind(this);
        initView();

        // Must be set before initData, because both observers and the refresh loaders go through
        // this instance.
        globalData = MaisidiApplication.getGlobalData();

        // A saved copy is redrawn directly, and observers are attached in every case.
        data = savedInstanceState == null ? null : (MyWalletData) savedInstanceState.getSerializable("data");
        initData();
        if (data != null) {
            updateView();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the whole MyWalletData, including walletEntity and vipItems, so both must be
        // serializable for saving to succeed; a null data is stored as null and restores as no
        // saved copy.
        outState.putSerializable("data", data);
    }


    private void initView() {
        customPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Ends the pull animation at once rather than when the loads finish; the new
                // values show up later through the observers, not here.
                customPtrFrameLayout.refreshComplete();
                updateData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Allows a pull only when the content cannot scroll further up, so the list
                // scrolls normally until it reaches its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) customPtrFrameLayout).init(customPtrFrameLayout.getContext());

        adapter = new MyWalletVipAdapter(new MyWalletVipAdapter.Callback() {
            @Override
            public void onItemClick(MyWalletData.VipItem item) {
                // Dispatches on the item's type string. Type 1 opens the bill if a bank card is
                // bound and the apply-result screen otherwise, 2 hands off to CommonTask, 3 opens
                // BlackDiamondActivity, and any other type does nothing.
                if ("1".equals(item.type)) {
                    if (item.bindedBankCard) {
                        OrangeStageLauncher.openOrangeBill(MyWalletActivity.this);
                    } else {
                        startActivity(new Intent(MyWalletActivity.this, ApplyOrangeStageResultActivity.class));
                    }
                } else if ("2".equals(item.type)) {
                    new CommonTask(MyWalletActivity.this)
                            .openAccountApplyStatus(1, 0);
                } else if ("3".equals(item.type)) {
                    startActivity(new Intent(MyWalletActivity.this, BlackDiamondActivity.class));
                }

            }
        });
        vip.setAdapter(adapter);
    }


    private void initData() {
        initNormalData();
        initYNHData();
    }


    /**
     * Only starts the loads and draws nothing itself, since results reach the screen through the
     * observers set up in initData.
     */
    private void updateData() {
        globalData.loadWallet();
        globalData.loadYnhAccount();
    }


    private void initNormalData() {
        // Bound to this activity's lifecycle, so updates are delivered only while it is active and
        // the observer is dropped when it is destroyed.
        globalData.getWallet().observe(this, new android.arch.lifecycle.Observer<WalletEntity>() {
            @Override
            public void onChanged(@Nullable WalletEntity walletEntity) {
                handleWalletEntity(walletEntity);
            }

            private void handleWalletEntity(@Nullable WalletEntity walletEntity) {
                // A null entity is ignored, so the last drawn wallet values stay on screen.
                if (walletEntity != null) {
                    updateWallet(walletEntity);
                }
            }
        });
    }


    private void initYNHData() {
        globalData.getYnhList().observe(this, new android.arch.lifecycle.Observer<ArrayList<AccountYNHRes.YNH>>() {
            @Override
            public void onChanged(@Nullable ArrayList<AccountYNHRes.YNH> ynhs) {
                handleYNHList(ynhs);
            }

            private void handleYNHList(@Nullable ArrayList<AccountYNHRes.YNH> ynhs) {
                // Unlike the wallet path, a null list is passed on, which sets vipItems to null.
                updateYNH(createDataByResData(ynhs));
            }

        });
    }


    private void updateYNH(List<MyWalletData.VipItem> items) {
        // Created lazily because either observer may fire first.
        if (data == null) {
            data = new MyWalletData();
        }

        data.vipItems = items;

        updateYNHView();
    }


    /**
     * Turns the response list into VipItem rows, keeping only entries whose isAvailable() is true.
     * A null list gives null, and an empty list or one with no available entries gives an empty
     * list. For example, three entries of which one is unavailable give two rows in the same
     * order.
     */
    private List<MyWalletData.VipItem> createDataByResData(ArrayList<AccountYNHRes.YNH> ynhs) {
        List<MyWalletData.VipItem> vipItems = null;


        if (ynhs == null) {
            return vipItems;
        } else {
            // Sized to the full input, which is an upper bound since unavailable entries are
            // skipped.
            vipItems = new ArrayList<MyWalletData.VipItem>(ynhs.size());
        }

        for (AccountYNHRes.YNH ynh : ynhs) {
            if (ynh.isAvailable()) {
                // Argument order maps surplus_amount to availableQuota, amount to totalQuota and
                // month_amount to shouldPay.
                vipItems.add(new MyWalletData.VipItem(ynh.type,
                        ynh.type_name,
                        ynh.surplus_amount,
                        ynh.amount,
                        ynh.month_amount,
                        ynh.bindedBankCard()));
            }
        }

        return vipItems;
    }


    private void updateWallet(WalletEntity walletEntity) {
        if (data == null) {
            data = new MyWalletData();
        }

        data.walletEntity = walletEntity;

        updateWalletView();
    }


    /**
     * Called only after a saved copy is restored, to redraw both parts at once.
     */
    private void updateView() {
        updateWalletView();
        updateYNHView();
    }


    private void updateWalletView() {
        // Does nothing until a wallet entity has arrived, so a restored copy holding only vipItems
        // leaves these views as laid out.
        if (data != null && data.walletEntity != null) {
            balance.setText(StringUtils.obtainBuilder()
                    .append("\u00a5").append(NumberFormatUtils.formatMoneyValue(data.walletEntity.balance_amount))
                    .build()
            );
            coupon.setText(StringUtils.obtainBuilder()
                    .append(data.walletEntity.coupons_count + "").append("\u5f20")
                    .build());
            score.setText(StringUtils.obtainBuilder()
                    .append(data.walletEntity.integral + "")
                    .build());

            {
                // The prefix is three characters, so offsets 3 through length cover exactly the
                // formatted amount and the trailing unit; if the prefix text changes, the span
                // start of 3 must change with it.
                String gold_ticket_amount_str = StringUtils.obtainBuilder()
                        .append("\u603b\u989d\uff1a").append(NumberFormatUtils.formatMoneyValue(data.walletEntity.gold_amount)).append("\u5143")
                        .build();
                SpannableString span = new SpannableString(gold_ticket_amount_str);
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_custom4)), 3, gold_ticket_amount_str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // With dip set to true, 16 is read as density-independent pixels and scaled for
                // the screen, not taken as raw pixels.
                span.setSpan(new AbsoluteSizeSpan(16, true), 3, gold_ticket_amount_str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                gold_ticket_amount.setText(span);
            }

            gold_ticket_info.setText(StringUtils.obtainBuilder()
                    .append(data.walletEntity.gold_count + "").append("\u5f20")
                    .build());

            {
                // Same layout as the gold ticket total: a three-character prefix, then the styled
                // amount and unit from offset 3.
                String red_bag_amount_str = StringUtils.obtainBuilder()
                        .append("\u4f59\u989d\uff1a").append(NumberFormatUtils.formatMoneyValue(data.walletEntity.red_amount)).append("\u5143")
                        .build();

                SpannableString span = new SpannableString(red_bag_amount_str);
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_custom4)), 3, red_bag_amount_str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(16, true), 3, red_bag_amount_str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                red_bag_amount.setText(span);
            }

            red_bag_info.setText(StringUtils.obtainBuilder()
                    .append(data.walletEntity.red_count + "").append("\u4e2a")
                    .build());
        }
    }


    private void updateYNHView() {
        if (data != null) {
            // Passes vipItems as is, which may be null when the last YNH result was null.
            adapter.setData(data.vipItems);
        }
    }


    @OnClick(R.id.back)
    public void back() {
        finish();
    }


    @OnClick(R.id.red_bag_usage)
    public void redBag() {
        startActivity(new Intent(this, RedBagActivity.class));
    }


    @OnClick(R.id.gold_ticket_usage)
    public void goldTicket() {
        startActivity(new Intent(getApplicationContext(), GoldTicketActivity.class));
    }


    @OnClick(R.id.coupon_layout)
    public void coupon() {
        startActivity(new Intent(this, MyCouponV2Activity2.class));
    }


    @OnClick(R.id.customServiceTab)
    public void customService() {
        AppUtils2.openCustomerService((Context) this);

    }


    @OnClick(R.id.balance_layout)
    public void balance() {
    }


    @OnClick(R.id.score_layout)
    public void score() {
    }


    /**
     * Holds everything the screen draws, so it can be saved and restored as one Serializable
     * value; the two fields are filled independently, so either may be null.
     */
    public static class MyWalletData implements Serializable {

        /**
         * One row of the account list, built in createDataByResData; the amounts are kept as the
         * strings received.
         */
        public static class VipItem implements Serializable {
            public String type;
            public String name;
            public String availableQuota;
            public String totalQuota;
            public String shouldPay;
            /**
             * Decides in onItemClick whether a type 1 item opens the bill or the apply-result
             * screen.
             */
            public boolean bindedBankCard;

            public VipItem(String type, String name, String availableQuota, String totalQuota, String shouldPay, boolean bindedBankCard) {
                this.type = type;
                this.name = name;
                this.availableQuota = availableQuota;
                this.totalQuota = totalQuota;
                this.shouldPay = shouldPay;
                this.bindedBankCard = bindedBankCard;
            }
        }

        public WalletEntity walletEntity;

        public List<VipItem> vipItems;

    }
}
