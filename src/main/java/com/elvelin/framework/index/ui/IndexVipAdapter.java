/*
 * Turns VIP page data into adapter items and renders them into three LinearLayouts by calling its
 * own onCreateViewHolder and onBindViewHolder directly, then adding each holder's itemView to a
 * layout. All items share one position space: the VIP card list first, then the top items, then
 * the other items, and getItem maps each position back to the right list. setMainData and
 * setAccountYNHData each rebuild one list and then refill its layout. setVipCardData keeps a
 * single card and reuses its holder while the item type stays the same. The view type picks the
 * layout and holder class, and the holder class decides how an item is bound.
 */
package com.elvelin.framework.index.ui;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvelin.framework.http.response.VipV7MainRes;
import com.elvelin.framework.index.model.AdapterItem;
import com.elvelin.framework.index.model.AdapterItemType;
import com.elvelin.framework.index.model.MainPageExtItem;
import com.elvelin.framework.index.model.MainPageListItem;
import com.elvelin.framework.index.model.MainPageTwinListItem;
import com.elvelin.framework.index.model.VipItem;
import com.elvelin.framework.index.model.VipStatusItem;
import com.elvelin.framework.index.ui.holder.BlackDiamondVipCardHolder;
import com.elvelin.framework.index.ui.holder.IndexBannerHolder;
import com.elvelin.framework.index.ui.holder.NonBlackDiamondVipCardHolder;
import com.elvelin.framework.index.ui.holder.VIPBenefitsHolder;
import com.elvelin.framework.index.ui.holder.VipAccountHolder;
import com.elvelin.framework.index.ui.holder.VipCardHolder;
import com.elvelin.framework.index.ui.holder.VipGroupHolder;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class IndexVipAdapter extends RecyclerView.Adapter {
    /**
     * Passed to the banner holder and the two VIP card holders.
     */
    private AppCompatActivity activity;

    //顶部控件
    LinearLayout topDataLayout;
    //顶部数据
    private VipV7MainRes topData;
    /**
     * Rebuilt by updateMainData; it is null until setMainData first runs and is counted as empty
     * until then.
     */
    List<AdapterItem> adapterTopData;

    //VIP卡控件
    LinearLayout vipCardLayout;
    //VIP卡数据
    List<AdapterItem> adapterVipCard = new ArrayList<>(1);

    //其他业务控件
    LinearLayout otherDataLayout;
    //其他业务数据
    private ArrayList<AccountYNHRes.YNH> accountYNHData;
    /**
     * Rebuilt by updateAccountYNHData; it is null until then and counted as empty.
     */
    List<AdapterItem> adapterOtherData;

    public IndexVipAdapter(AppCompatActivity activity, LinearLayout vipCardLayout, LinearLayout topDataLayout, LinearLayout otherDataLayout) {
        this.activity = activity;

        this.vipCardLayout = vipCardLayout;
        this.topDataLayout = topDataLayout;
        this.otherDataLayout = otherDataLayout;
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem item = getItem(position);
        // The view type is whatever the item reports, so it has to match one of the branches in
        // onCreateViewHolder.
        return item.getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A view type that matches no branch leaves holder null.
        if (viewType == AdapterItemType.BannerType) {
            View view = inflater.inflate(R.layout.banner2, parent, false);
            // The banner holder also gets 10dp converted to pixels for the current display
            // density.
            holder = new IndexBannerHolder(view, activity, AppUtils2.dpToPx(parent.getContext(), 10.0f));
        } else if (viewType == 22) {
            View view = inflater.inflate(R.layout.main_entrance_3, parent, false);
            holder = new VIPBenefitsHolder(view);
        } else if (viewType == 21) {
            View view = inflater.inflate(R.layout.main2_vip_info_3, parent, false);
            holder = new NonBlackDiamondVipCardHolder(view, activity);
        } else if (viewType == 25) {
            View view = inflater.inflate(R.layout.main2_vip_info_4, parent, false);
            holder = new BlackDiamondVipCardHolder(view, activity);
        }else if (viewType == 24) {
            View view = inflater.inflate(R.layout.ui_my_wallet_vip, parent, false);
            holder = new VipAccountHolder(view);
        } else if (viewType == 23) {
            View view = inflater.inflate(R.layout.main2_groupon3, parent, false);
            holder = new VipGroupHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class and casts the item to the type that holder expects; a
        // VipCardHolder only gets ignore() and is not handed the item.
        AdapterItem item = getItem(position);
        if (holder instanceof VipCardHolder) {
            ((VipCardHolder) holder).ignore();
        } else if (holder instanceof VIPBenefitsHolder) {
            ((VIPBenefitsHolder) holder).update((MainPageTwinListItem) item);
        } else if (holder instanceof VipGroupHolder) {
            ((VipGroupHolder) holder).update((MainPageExtItem) item);
        } else if (holder instanceof VipAccountHolder) {
            ((VipAccountHolder) holder).update((VipItem) item);
        } else if (holder instanceof IndexBannerHolder) {
            ((IndexBannerHolder) holder).update((MainPageListItem) item);
        }
    }

    @Override
    public int getItemCount() {
        // Sums the three lists, with any list that is still null counting as zero.
        return getTopDataCount() + getOtherDataCount() + getVipCardCount();
    }

    private int getOtherDataCount() {
        return adapterOtherData == null ? 0 : adapterOtherData.size();
    }

    private int getTopDataCount() {
        return adapterTopData == null ? 0 : adapterTopData.size();
    }

    private int getVipCardCount() {
        return adapterVipCard == null? 0 : adapterVipCard.size();
    }

    public AdapterItem getItem(int position) {
        // Maps a position across the lists in card, top, other order. For example, with 1 card, 3
        // top and 2 other items, position 0 is the card, 1 to 3 are top items 0 to 2, 4 and 5 are
        // other items 0 and 1, and 6 returns null.
        int vipCardCount = getVipCardCount();
        if (position >= 0 && position < vipCardCount) {
            return adapterVipCard.get(position);
        }
        int topDataCount = getTopDataCount();
        if (position < vipCardCount + topDataCount) {
            return adapterTopData.get(position - vipCardCount);
        } else if (position < vipCardCount + topDataCount + getOtherDataCount()) {
            return adapterOtherData.get(position - vipCardCount - topDataCount);
        }
        return null;
    }

    /**
     * 设置顶部数据
     */
    public void setMainData(VipV7MainRes topData) {
        // The data is stored first because updateMainData reads it, and the view is refilled
        // afterwards because it reads the new list's count.
        this.topData = topData;
        updateMainData();
        updateMainView();
    }

    /**
     * 设置其他业务数据
     */
    public void setAccountYNHData(ArrayList<AccountYNHRes.YNH> data) {
        this.accountYNHData = data;
        updateAccountYNHData();
        updateAccountYNHView();
    }

    private void updateMainData() {
        // Always a fresh list, so null data or a null Data field leaves the section empty.
        adapterTopData = new ArrayList<>();
        if (topData != null && topData.Data != null) {
            // At most three items are added, in the fixed order entrance, banner, groups, each
            // only when its list is non-empty; the entrance item also carries bkimg.
            if (topData.Data.entrance != null && topData.Data.entrance.size() > 0) {
                adapterTopData.add(new MainPageTwinListItem(topData.Data.bkimg, topData.Data.entrance));
            }
            if (topData.Data.banner != null && topData.Data.banner.size() > 0) {
                adapterTopData.add(new MainPageListItem(topData.Data.banner));
            }
            if (topData.Data.groups != null && topData.Data.groups.detail != null && topData.Data.groups.detail.size() > 0) {
                adapterTopData.add(new MainPageExtItem(topData.Data.groups));
            }
        }
    }

    private void updateAccountYNHData() {
        adapterOtherData = new ArrayList<>();
        if (accountYNHData != null) {
            for (AccountYNHRes.YNH item : accountYNHData) {
                // Only available entries become items; each entry's fields, plus whether a bank
                // card is bound, are copied into a wallet VipItem.
                if (item.isAvailable()) {
                    adapterOtherData.add(new VipItem(new MyWalletActivity.MyWalletData.VipItem(item.type, item.type_name, item.surplus_amount, item.amount, item.month_amount, item.bindedBankCard())));
                }
            }
        }
    }

    private void updateMainView() {
        topDataLayout.removeAllViews();
        int vipCardCount = getVipCardCount();
        for (int i = 0; i < getTopDataCount(); i++) {
            // Top items come after the card items in getItem's position space, so with one card,
            // top item 0 is position 1.
            int position = i + vipCardCount;
            RecyclerView.ViewHolder holder = onCreateViewHolder(topDataLayout, getItemViewType(position));
            onBindViewHolder(holder, position);
            topDataLayout.addView(holder.itemView);
        }
    }

    private void updateAccountYNHView() {
        otherDataLayout.removeAllViews();
        int vipCardCount = getVipCardCount();
        int topDataCount = getTopDataCount();
        for (int i = 0; i < getOtherDataCount(); i++) {
            // Other items are offset past both the card and the top items, e.g. 1 card and 2 top
            // items put other item 0 at position 3.
            int position = i + vipCardCount + topDataCount;
            RecyclerView.ViewHolder holder = onCreateViewHolder(otherDataLayout, getItemViewType(position));
            onBindViewHolder(holder, position);
            otherDataLayout.addView(holder.itemView);
        }
    }

    public void setVipCardData(VipStatusItem vipStatusItem) {
        // At most one card is kept; the previous one is remembered to decide whether its holder
        // can be reused.
        AdapterItem old = adapterVipCard.size() > 0?adapterVipCard.get(0) : null;
        adapterVipCard.clear();

        adapterVipCard.add(vipStatusItem);
        RecyclerView.ViewHolder holder;
        // On the first call, or when the item type changes, a new holder is built, stored as its
        // view's tag and put in place of whatever the layout held.
        if (old == null || old.getType() != vipStatusItem.getType()) {
            holder = onCreateViewHolder(vipCardLayout, getItemViewType(0));
            holder.itemView.setTag(holder);

            vipCardLayout.removeAllViews();
            vipCardLayout.addView(holder.itemView);
        } else {
            // With the same type, the holder stored in the tag of the layout's first child is
            // reused, which relies on that child having been added by an earlier call here.
            holder = (RecyclerView.ViewHolder) vipCardLayout.getChildAt(0).getTag();
        }
        // Position 0 is always the card, since the card comes first in getItem.
        onBindViewHolder(holder, 0);
    }
}
