/*
 * Flattens VIP page data into one RecyclerView list of AdapterItem objects. The list has three
 * segments in fixed order: a single VIP card item, items built from the main response, and one
 * item per available account. Each setter rebuilds only its own segment and then redraws
 * everything with notifyDataSetChanged. getItem maps a global position onto the right segment.
 * getItemViewType and onCreateViewHolder then pick a holder layout from each item's type code.
 */
package com.elvelin.framework.index.ui;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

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

public class IndexVipRvAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;

    private VipV7MainRes topData;
    private ArrayList<AccountYNHRes.YNH> accountYNHData;

    /**
     * Rebuilt from topData on every setMainData call and null until the first one. The count
     * helpers treat null as empty.
     */
    List<AdapterItem> adapterTopData;
    List<AdapterItem> adapterOtherData;
    /**
     * Holds at most one item, because setVipCardData clears it before adding.
     */
    List<AdapterItem> adapterVipCard = new ArrayList<>(1);

    public IndexVipRvAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item itself, so any type an item reports must be one that
        // onCreateViewHolder handles.
        return getItem(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Banner holders get a 10 dp spacing value converted to pixels for the current context.
        if (viewType == AdapterItemType.BANNER) {
            return new IndexBannerHolder(inflater.inflate(R.layout.banner2, parent, false), activity, AppUtils2.dpToPx(parent.getContext(), 10.0F));
        } else if (viewType == 22) {
            return new VIPBenefitsHolder(inflater.inflate(R.layout.main_entrance_3, parent, false));
        } else if (viewType == 21) {
            return new NonBlackDiamondVipCardHolder(inflater.inflate(R.layout.main2_vip_info_3, parent, false), activity);
        } else if (viewType == 25) {
            return new BlackDiamondVipCardHolder(inflater.inflate(R.layout.main2_vip_info_4, parent, false), activity);
        } else if (viewType == 24) {
            return new VipAccountHolder(inflater.inflate(R.layout.ui_my_wallet_vip, parent, false));
        } else if (viewType == 23) {
            return new VipGroupHolder(inflater.inflate(R.layout.main2_groupon3, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdapterItem item = getItem(position);
        // Holders are matched in this order, so a holder that passes the VipCardHolder test is
        // only told to ignore and is never given an item.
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
        return getTopDataCount() + getOtherDataCount() + getVipCardCount();
    }

    private int getOtherDataCount() {
        return adapterOtherData == null ? 0 : adapterOtherData.size();
    }

    private int getTopDataCount() {
        return adapterTopData == null ? 0 : adapterTopData.size();
    }

    private int getVipCardCount() {
        return adapterVipCard == null ? 0 : adapterVipCard.size();
    }

    /**
     * The segments run card, then top, then other. For example, with 1 card, 3 top and 2 other
     * items, position 0 is the card, 1..3 map to top indexes 0..2, and 4..5 map to other indexes
     * 0..1. A position past the end returns null.
     */
    public AdapterItem getItem(int position) {
        int count = getVipCardCount();
        if (position >= 0 && position < count) {
            return adapterVipCard.get(position);
        }

        count += getTopDataCount();
        if (position < count) {
            // The card count is subtracted to turn the global position into an index within the
            // top segment.
            return adapterTopData.get(position - getVipCardCount());
        }

        count += getOtherDataCount();
        if (position < count) {
            return adapterOtherData.get(position - getVipCardCount() - getTopDataCount());
        }
        return null;
    }

    public void setMainData(VipV7MainRes topData) {
        this.topData = topData;
        updateMainData();
    }

    public void setAccountYNHData(ArrayList<AccountYNHRes.YNH> accountYNHData) {
        this.accountYNHData = accountYNHData;
        updateAccountYNHData();
    }

    private void updateMainData() {
        // Entries are added in order (entrance, banner, groups), and each is added only when its
        // list is non-empty. A null response or null Data leaves the segment empty.
        adapterTopData = new ArrayList<>();
        if (topData != null && topData.Data != null) {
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
        notifyDataSetChanged();
    }

    private void updateAccountYNHData() {
        adapterOtherData = new ArrayList<>();
        if (accountYNHData != null) {
            for (AccountYNHRes.YNH v : accountYNHData) {
                if (v.isAvailable()) {
                    // Only entries whose isAvailable holds become rows. Each copies the type,
                    // name, amounts and bank-card flag into the wallet row model.
                    adapterOtherData.add(new VipItem(new MyWalletActivity.MyWalletData.VipItem(v.type, v.type_name, v.surplus_amount, v.amount, v.month_amount, v.bindedBankCard())));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setVipCardData(VipStatusItem data) {
        // Replacing rather than appending keeps exactly one card at position 0 after any call.
        adapterVipCard.clear();
        adapterVipCard.add(data);
        notifyDataSetChanged();
    }
}
