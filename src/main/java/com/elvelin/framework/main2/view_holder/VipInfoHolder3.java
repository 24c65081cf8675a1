/*
 * Draws the user's member card. It shows either a logged-out card whose tap opens login, or a
 * tier-styled card with avatar, name, tier badge and two formatted quota figures. All drawing
 * happens in bindUser: handleData calls it with a UserEntity and clearData calls it with null. The
 * VIP level drives small lookup helpers for drawables, colours and the tier name. Levels 3 and
 * above drop the action image, the spacer view and the card's bottom margin.
 */
package com.elvelin.framework.main2.view_holder;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.activity.entiy.YNHAccountEntity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;

public class VipInfoHolder3 implements IViewHolder {

    @BindView(R.id.root) View root;
    @BindView(R.id.bg) ImageView bg;
    @BindView(R.id.content) View content;
    @BindView(R.id.llyt_quota) View llyt_quota;// 额度区域
    /**
     * This spacer is shown together with the 30dp card margin, for logged-out cards and for levels
     * below 3.
     */
    @BindView(R.id.view) View view;

    @BindView(R.id.portrait) SimpleDraweeView portrait;
    @BindView(R.id.name) TextView name;
    @BindView(android.support.v4.R.id.info) TextView info;

    @BindView(R.id.title1) TextView title1;
    @BindView(R.id.tv1) TextView tv1;
    @BindView(R.id.title2) TextView title2;
    @BindView(R.id.tv2) TextView tv2;
    @BindView(R.id.action) ImageView action;

    /**
     * Grouping with two fixed decimals, e.g. 12345.6 becomes "12,345.60" where the locale's
     * decimal point is '.'. The spans below look for the locale's decimal separator.
     */
    DecimalFormat quotaFormat = new DecimalFormat(",##0.00");

    MainDelegateView delegateView;
    com.elvelin.framework.main2.VipClickHandler clickListener;

    ViewGroup container;

    public VipInfoHolder3(ViewGroup container, MainDelegateView delegateView, com.elvelin.framework.main2.VipClickHandler clickListener) {
        this.container = container;
        this.delegateView = delegateView;
        // With attach set to true, inflate returns container, so bind resolves ids anywhere under
        // the container.
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.main2_vip_info_3, container, true);
        ButterKnife.bind(this, v);
        this.clickListener = clickListener;
    }

    public void bindUser(final UserEntity user) {
        // Ynh_Account is read only for a non-null user. A missing account falls back to the
        // logged-out card even for a logged-in user.
        final YNHAccountEntity entity = user != null ? user.Ynh_Account : null;

        // The listener is replaced on every bind and checks the user captured by this call. It
        // opens login only while that user is null or logged out.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null || !user.hasLogin())
                    AppUtils2.jumpToLogin(delegateView.getActivity());
            }
        });

        // The logged-out card uses the first card image, the level-0 action image, hidden content,
        // a 30dp bottom margin and a visible spacer. It returns before any level styling.
        if (user == null || !user.hasLogin() || entity == null) {
            bg.setImageResource(R.drawable.huiyuanka1);
            content.setVisibility(View.GONE);
            action.setVisibility(View.VISIBLE);
            action.setImageResource(R.drawable.clickbut0);
            ((ViewGroup.MarginLayoutParams) bg.getLayoutParams()).bottomMargin =
                    AppUtils2.dpToPx(bg.getContext(), 30);
            view.setVisibility(View.VISIBLE);
            return;
        }

        // The helpers map levels at or below 0 to the first drawables, 1 and 2 to their own, and 3
        // or more to the last.
        int level = entity.getVipLevel();

        bg.setImageResource(cardDrawable(level));

        int tierColor = tierColor(level);
        portrait.getHierarchy().setPlaceholderImage(avatarDrawable(level));
        ImageLoader2.loadImage(portrait, user.logo_url, 48, 48, true);

        name.setText(user.seller_name);
        name.setTextColor(tierColor);

        // Levels outside 1–3 get an empty tier name, leaving only the prefix.
        info.setText("由你购" + tierName(level));
        // This local bg shadows the ImageView field, so the card image further down is reached as
        // this.bg. The radius uses the badge height at bind time, halved in integer arithmetic.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(info.getHeight() / 2);
        bg.setColor(tierColor);
        info.setBackground(bg);

        content.setVisibility(View.VISIBLE);
        // The quota area is shown only for levels 2 and 3. Level 1 and levels 4 and above hide it.
        llyt_quota.setVisibility(level == 2 || level == 3 ? View.VISIBLE : View.GONE);
        int divideColor = quotaColor(level);
        title1.setTextColor(divideColor);
        title2.setTextColor(divideColor);
        tv1.setTextColor(tierColor);
        tv2.setTextColor(tierColor);

        // For example, an available quota of 800 shows "800.00", with ".00" drawn at 12dp.
        SpannableString s1 = new SpannableString(quotaFormat.format(entity.getAvailableQuota()));
        // The fractional part, from the decimal separator to the end, is drawn at 12dp.
        s1.setSpan(new AbsoluteSizeSpan(12, true), s1.toString().indexOf(quotaFormat.getDecimalFormatSymbols().getDecimalSeparator()), s1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv1.setText(s1);

        // The total quota gets the same format and the same smaller fractional span as the
        // available quota.
        SpannableString s2 = new SpannableString(quotaFormat.format(entity.getTotalQuota()));
        s2.setSpan(new AbsoluteSizeSpan(12, true), s2.toString().indexOf(quotaFormat.getDecimalFormatSymbols().getDecimalSeparator()), s2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv2.setText(s2);

        ((ViewGroup.MarginLayoutParams) this.bg.getLayoutParams()).bottomMargin = level < 3 ?
                AppUtils2.dpToPx(this.bg.getContext(), 30) : 0;

        // Together with the margin set just above, levels below 3 keep the 30dp card margin, the
        // spacer and the action image. Level 3 and up drop all three.
        view.setVisibility(level < 3 ? View.VISIBLE : View.GONE);

        // actionDrawable gives 0 for levels 3 and above, and the next line hides action for those
        // same levels.
        action.setImageResource(actionDrawable(level));
        action.setVisibility(level < 3 ? View.VISIBLE : View.GONE);

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void handleData(@NonNull Object... args) {
        // Any argument list whose first element is not a UserEntity, including a null first
        // element, resets the view to the logged-out card.
        if (args.length > 0 && args[0] instanceof UserEntity) {
            bindUser((UserEntity) args[0]);
        } else {
            clearData();
        }
    }

    @Override
    public void clearData() {
        bindUser(null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public IViewHolder getRealHolder() {
        return this;
    }

    /**
     * Levels at or below 0 share the first card and levels 3 and above share the last.
     * avatarDrawable uses the same bands.
     */
    private int cardDrawable(int level) {
        if (level <= 0) {
            return R.drawable.huiyuanka1;
        } else if (level == 1) {
            return R.drawable.huiyuanka2;
        } else if (level == 2) {
            return R.drawable.huiyuanka3;
        } else {
            return R.drawable.huiyuanka4;
        }
    }

    /**
     * Levels 3 and above get 0, which is not a drawable resource. bindUser hides action for
     * exactly those levels.
     */
    private int actionDrawable(int level) {
        if (level <= 0) {
            return R.drawable.clickbut0;
        } else if (level == 1) {
            return R.drawable.clickbut1;
        } else if (level == 2) {
            return R.drawable.clickbut2;
        } else {
            return 0;
        }
    }

    /**
     * These are opaque ARGB colours for levels 1–3. Any other level gets 0.
     */
    private int tierColor(int level) {
        if (level == 1) {
            return 0xff474855;
        } else if (level == 2) {
            return 0xff8f5c0b;
        } else if (level == 3) {
            return 0xff7a4b2b;
        }
        return 0;
    }

    /**
     * Only levels 2 and 3, the ones whose quota area is shown, get a colour. Other levels get 0.
     */
    private int quotaColor(int level) {
        if (level == 2) {
            return 0xff665b47;
        } else if (level == 3) {
            return 0xff665447;
        }
        return 0;
    }

    private String tierName(int level) {
        if (level == 1) {
            return "白银会员";
        } else if (level == 2) {
            return "黄金会员";
        } else if (level == 3) {
            return "铂金会员";
        }
        return "";
    }

    /**
     * Uses the same level bands as cardDrawable, so the placeholder avatar matches the card tier.
     */
    private int avatarDrawable(int level) {
        if (level <= 0) {
            return R.drawable.touxiang1;
        } else if (level == 1) {
            return R.drawable.touxiang2;
        } else if (level == 2) {
            return R.drawable.touxiang3;
        } else {
            return R.drawable.touxiang4;
        }
    }
}
