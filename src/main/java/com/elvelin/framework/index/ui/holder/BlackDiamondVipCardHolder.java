/*
 * Specializes VipCardHolder for black-diamond members. Each hook returns the same value whatever
 * the level: a fixed two-color info background, a fixed description and a fixed portrait
 * placeholder. Tapping the inherited content view opens MyWalletActivity from the clicked view's
 * context.
 */
package com.elvelin.framework.index.ui.holder;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elvelin.framework.my.MyWalletActivity;
import com.selberix.b2bapp.R;

public class BlackDiamondVipCardHolder extends VipCardHolder {

    public BlackDiamondVipCardHolder(View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), MyWalletActivity.class));
            }
        });
    }

    @Override
    protected int[] getInfoBgColors(int level) {
        return new int[]{0xffd5a971, 0xffedd1a5};
    }

    @Override
    protected String getDesc(int level) {
        return "黑钻会员";
    }

    @Override
    protected void onLevel(int level, VipCardHolder.AccountInfo accountInfo) {

    }

    @Override
    protected int getPortraitPlaceHolderResId(int level) {
        return R.drawable.touxiang1;
    }

}
