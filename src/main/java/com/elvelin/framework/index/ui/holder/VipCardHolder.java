/*
 * Fills a member card header from the global list of credit accounts and the logged-in user. Each
 * holder observes that list with the activity as lifecycle owner, so every change reruns update.
 * update reduces the list to totals and flags with getAccountYNHInfo, picks a level from 0 to 3
 * and passes it to the subclass through onLevel. Subclasses supply the colours, placeholder and
 * description for each level; the base class then fills the portrait, name, badge and the two
 * amounts.
 */
package com.elvelin.framework.index.ui.holder;

import android.arch.lifecycle.Observer;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.promeg.pinyinhelper.Pinyin;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class VipCardHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.content) View content;
    @BindView(R.id.portrait) SimpleDraweeView portrait;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.info) TextView info;
    @BindView(R.id.title1) TextView title1;
    @BindView(R.id.tv1) TextView tv1;
    @BindView(R.id.title2) TextView title2;
    @BindView(R.id.tv2) TextView tv2;

    /**
     * Lifecycle owner for the observer registered below.
     */
    AppCompatActivity activity;

    public VipCardHolder(View itemView, AppCompatActivity activity) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        this.activity=activity;
        // LiveData removes this observer when the activity is destroyed and delivers the current
        // value once the activity is active, so the card fills itself in without an explicit first
        // update call.
        MaisidiApplication.getGlobalData().getYnhList().observe(activity, new Observer<ArrayList<AccountYNHRes.YNH>>() {
            @Override
            public void onChanged(@Nullable ArrayList<AccountYNHRes.YNH> ynhs) {
                refresh(ynhs);
            }

            public void refresh(@Nullable ArrayList<AccountYNHRes.YNH> ynhs) {
                update(ynhs);
            }
        });
    }
    /**
     * Returns null for a null list; an empty list gives two zero totals, both flags false, a null
     * state and no bound card.
     */
    public static AccountInfo getAccountYNHInfo(ArrayList<AccountYNHRes.YNH> ynhs) {
        if (ynhs==null){
            return null;
        }
        BigDecimal surplus = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        String orangeState = null;
        boolean hasVipAvailable = false;
        boolean hasAnyAvailable = false;
        boolean bindedBankCard =false;
        for (AccountYNHRes.YNH ynh : ynhs) {
            // The VIP flag takes the value of the last type "3" entry. The other flag becomes true
            // once any non-"3" entry is available and then stays true.
            if ("3".equals(ynh.type)) {
                hasVipAvailable = ynh.isAvailable();
            } else if (ynh.isAvailable())
                hasAnyAvailable = true;

            // Both totals add every entry, type "3" included; with a type "1" surplus of 100 and a
            // type "3" surplus of 50, the surplus total is 150.
            surplus=surplus.add(NumberFormatUtils.parseBigDecimal(ynh.surplus_amount));
            amount=amount.add(NumberFormatUtils.parseBigDecimal(ynh.amount));

            // State and card flag come from the last type "1" entry seen.
            if("1".equals(ynh.type)) {
                orangeState = ynh.state;
                bindedBankCard = ynh.bindedBankCard();
            }
        }
        return new AccountInfo(hasVipAvailable,hasAnyAvailable,NumberFormatUtils.formatMoney(surplus),NumberFormatUtils.formatMoney(amount),orangeState,bindedBankCard);
    }
    public void update(ArrayList<AccountYNHRes.YNH> ynhs){
        final AccountInfo accountInfo = getAccountYNHInfo(ynhs);
        UserEntity userEntity = MaisidiApplication.getGlobalData().getUser().getValue();
        // When there is no user, the user is not logged in or there is no list, the subclass gets
        // level 0 with an info that may be null, and none of the views below are touched.
        if (userEntity==null||!userEntity.hasLogin()||accountInfo == null) {
            onLevel(0,accountInfo);
            return;
        }
        // Level 3 wins over 2: an available VIP entry gives 3 even when other accounts are
        // available too; nothing available gives 1.
        int orange = 1;
        if (accountInfo.hasVipAvailable)
            orange = 3;
        else if (accountInfo.hasAnyAvailable)
            orange = 2;
        // onLevel runs before the views below are filled, so a subclass reacts to the level first.
        onLevel(orange,accountInfo);

        portrait.getHierarchy().setPlaceholderImage(getPortraitPlaceHolderResId(orange));
        ImageLoader2.loadImage(portrait, userEntity.logo_url, 48, 48, true);
        // When the nickname is just the mobile number, the formatted phone is shown; otherwise the
        // nickname is converted to pinyin with spaces between syllables.
        String username = userEntity.mobile != null && userEntity.mobile.length() > 0&&userEntity.mobile.equals(userEntity.nick_name) ?
                LoginHelper.formatPhone(userEntity.mobile, true) : Pinyin.toPinyin(userEntity.nick_name," ");
        name.setText(username);
        // The level's description is built together with a fixed keyword through
        // appendWithKeyword.
        info.setText(StringUtils.obtainBuilder().appendWithKeyword(getDesc(orange),"示例商城").build());


        // A new left-to-right gradient per update; a corner radius of half the badge height gives
        // rounded ends, and the colours depend on the level.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(info.getHeight()/2);
        bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        bg.setColors(getInfoBgColors(orange));
        info.setBackground(bg);

        // 小数点及其后部分使用 12sp 字号。
        SpannableString spannableString = new SpannableString(accountInfo.surplusText);
        // The span starts at the money format's own decimal separator, which it always emits.
        spannableString.setSpan(new AbsoluteSizeSpan(12, true),spannableString.toString().indexOf(NumberFormatUtils.moneyFormat.getDecimalFormatSymbols().getDecimalSeparator()),spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv1.setText(spannableString);

        // 同上
        SpannableString spannableString2 = new SpannableString(accountInfo.amountText);
        // The credit total gets the same 12sp size from the decimal separator to the end.
        spannableString2.setSpan(new AbsoluteSizeSpan(12, true),spannableString2.toString().indexOf(NumberFormatUtils.moneyFormat.getDecimalFormatSymbols().getDecimalSeparator()),spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv2.setText(spannableString2);

    }

    /**
     * Colours for the badge gradient at the given level.
     */
    protected abstract int[] getInfoBgColors(int orange);

    /**
     * Placeholder drawable shown in the portrait at the given level while the user's logo loads.
     */
    protected abstract int getPortraitPlaceHolderResId(int orange);

    /**
     * Called on every update, with level 0 and an info that may be null when the user is logged
     * out or the list is missing.
     */
    protected abstract void onLevel(int level,AccountInfo info);

    /**
     * Badge text for the given level.
     */
    protected abstract String getDesc(int orange);

    public void ignore(){

    }

    /**
     * Summary of the account list; surplusText and amountText are already formatted money, and
     * state is the type "1" entry's state.
     */
    public static class AccountInfo{
        public boolean hasVipAvailable;
        public boolean hasAnyAvailable;
        public String surplusText;
        public String amountText;
        public String state;
        public boolean bindedBankCard;

        public AccountInfo(boolean hasVipAvailable, boolean hasAnyAvailable, String surplusText, String amountText, String state, boolean bindedBankCard) {
            this.hasVipAvailable = hasVipAvailable;
            this.hasAnyAvailable = hasAnyAvailable;
            this.surplusText = surplusText;
            this.amountText = amountText;
            this.state = state;
            this.bindedBankCard = bindedBankCard;
        }
    }
}
