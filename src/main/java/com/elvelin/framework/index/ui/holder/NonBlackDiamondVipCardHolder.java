/*
 * Fills a member card for the lower levels on top of VipCardHolder, whose inherited fields name,
 * title1, title2, tv1, tv2 and content are also set here. onLevel chooses the background, colors,
 * action image and bottom spacing from the level and account state, then installs a tap handler on
 * the background. Level 0 shows a sign-in card. At higher levels a tap leads to the wallet, a
 * benefits screen or an application result screen, depending on info.hasVipAvailable, info.state
 * and info.bindedBankCard. The lookup methods cover levels up to 2 or 3 and return 0 or null
 * outside that range.
 */
package com.elvelin.framework.index.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.elvelin.framework.index.ui.VipBenefitActivity;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.orange_stage.apply.ui.ApplyOrangeStageResultActivity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

public class NonBlackDiamondVipCardHolder extends VipCardHolder {
    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.llyt_quota)
    View llyt_quota;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.action)
    ImageView action;

    public NonBlackDiamondVipCardHolder(View view, AppCompatActivity activity) {
        super(view,activity);
    }

    @Override
    protected void onLevel(int level, VipCardHolder.AccountInfo info) {
        // At level 0 the content block is hidden, the action image and view are shown, and tapping
        // the card opens login.
        if(level == 0){
            bg.setImageResource(R.drawable.huiyuanka1);
            content.setVisibility(View.GONE);
            action.setVisibility(View.VISIBLE);
            action.setImageResource(R.drawable.clickbut0);
            ((ViewGroup.MarginLayoutParams)bg.getLayoutParams()).bottomMargin = AppUtils2.dpToPx(bg.getContext(),30);
            view.setVisibility(View.VISIBLE);
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils2.gotoLogin(view.getContext());
                }
            });
        }else {
            // Both title texts share one color, and the lines under them take the name color
            // through getUnderTitleColor.
            name.setTextColor(getNameColor(level));
            int titleColor = getTitleColor(level);
            int underTitleColor = getUnderTitleColor(level);
            title1.setTextColor(titleColor);
            title2.setTextColor(titleColor);
            tv1.setTextColor(underTitleColor);
            tv2.setTextColor(underTitleColor);
            bg.setImageResource(getBgResId(level));
            content.setVisibility(View.VISIBLE);

            // The quota block is shown only from level 2 up.
            llyt_quota.setVisibility( level >= 2 ? View.VISIBLE : View.GONE );
            // pending is captured by the click listener below, so tap behaviour is fixed to the
            // state at bind time.
            boolean pending = "2".equals(info.state);
            // The action button is only shown while pending or below level 2; keep room for it then
            ((ViewGroup.MarginLayoutParams)bg.getLayoutParams()).bottomMargin = pending || level < 2 ? AppUtils2.dpToPx(bg.getContext(),30) : 0;
            // The view field and the action image follow the same condition as the margin above.
            view.setVisibility( pending || level < 2 ? View.VISIBLE : View.GONE);
            // While pending, the pending image replaces the level's image; at level 2 with no
            // pending state getActionResId gives 0, but action is hidden in that case.
            action.setImageResource( pending ? R.drawable.clickbut2 : getActionResId(level));
            action.setVisibility( pending || level < 2 ? View.VISIBLE : View.GONE );

            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    // Routing is checked in order. hasVipAvailable goes to the wallet; otherwise
                    // pending shows a wait toast; state "1" opens the wallet with a bound bank
                    // card and the application result screen without one; level 1 or state "0"
                    // opens the benefits screen; anything else opens the wallet. For example,
                    // level 2 with state "0" and no VIP available opens the benefits screen.
                    if(info.hasVipAvailable) {
                        context.startActivity(new Intent(context, MyWalletActivity.class));
                    }else {
                        if(pending){
                            ToastUtil.showToast("您的申请正在审核中，请耐心等待");
                        }else {
                            if("1".equals(info.state)){
                                if(info.bindedBankCard) {
                                    context.startActivity(new Intent(context, MyWalletActivity.class));
                                }else {
                                    context.startActivity(new Intent(context, ApplyOrangeStageResultActivity.class));
                                }
                            }
                            else if(level == 1 || "0".equals(info.state)){
                                context.startActivity(new Intent(context, VipBenefitActivity.class));
                            }else {
                                context.startActivity(new Intent(context,MyWalletActivity.class));
                            }

                        }
                    }
                }
            });
        }
    }

    @Override
    protected int[] getInfoBgColors(int level){
        int nameColor = getNameColor(level);
        return new int[]{nameColor, nameColor};
    }

    protected int getUnderTitleColor(int level){
        // Here the under-title color is simply the name color; the method is protected, so a
        // subclass may override it.
        return getNameColor(level);
    }

    /**
     * Level 2 and above return 0, meaning no drawable; above level 1 the action image is only
     * shown while pending, and it then uses its own image.
     */
    protected int getActionResId(int level){
        if (level <= 0) {
            return R.drawable.clickbut0;
        } else if (level == 1) {
            return R.drawable.clickbut1;
        } else {
            return 0;
        }
    }

    /**
     * Levels above 2 return 0.
     */
    protected int getBgResId(int level){
        if (level <= 0) {
            return R.drawable.huiyuanka1;
        } else if (level == 1) {
            return R.drawable.huiyuanka2;
        } else if (level == 2) {
            return R.drawable.huiyuanka3;
        } else {
            return 0;
        }
    }

    @Override
    protected String getDesc(int level) {
        if (level == 1) {
            return "白银会员";
        }else if(level == 2){
            return "黄金会员";
        }
        else {
            return null;
        }
    }

    /**
     * The colors are ARGB ints with full alpha; every other level gets 0.
     */
    protected int getNameColor(int level) {
        if (level == 1) {
            return 0xff474855;
        }else if(level == 2){
            return 0xff8f5c0b;
        } else
            return 0;

    }

    @Override
    protected int getPortraitPlaceHolderResId(int level){
        if (level <= 0) {
            return R.drawable.touxiang1;
        } else if (level == 1) {
            return R.drawable.touxiang2;
        } else if (level == 2) {
            return R.drawable.touxiang3;
        } else {
            return 0;
        }
    }

    /**
     * Level 3 shares level 2's color; levels 0 and 1 get 0.
     */
    protected int getTitleColor(int level) {
        if (level == 2) {
            return 0xff665b47;
        } else if (level == 3) {
            return 0xff665b47;
        } else {
            return 0;
        }
    }
}
