/*
 * Shows the mall home page as one RecyclerView list built from four independent data sources. Each
 * public setter stores its source, rebuilds that source's flat list of AdapterItem rows, and calls
 * notifyDataSetChanged. getItem maps an adapter position onto the four lists in a fixed order:
 * top, store, other, then guess-like. The row's view type comes from the item itself;
 * onCreateViewHolder picks a holder class from that type, and onBindViewHolder picks the update
 * call from the holder's class and casts the item to match.
 */
package com.elvelin.framework.index.ui;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.index.model.AdapterItem;
import com.elvelin.framework.index.model.AdapterItemType;
import com.elvelin.framework.index.model.FlashSaleItem;
import com.elvelin.framework.index.model.GoodsSection;
import com.elvelin.framework.index.model.GuessLikeItem;
import com.elvelin.framework.index.model.Main2PartItem;
import com.elvelin.framework.index.model.MainPageDoubleListItem;
import com.elvelin.framework.index.model.MainPageGridItem;
import com.elvelin.framework.index.model.MainPageListItem;
import com.elvelin.framework.index.model.MainPartBlockItem;
import com.elvelin.framework.index.model.MainPartItem;
import com.elvelin.framework.index.model.StoreDetailItem;
import com.elvelin.framework.index.model.TextItem;
import com.elvelin.framework.index.ui.holder.GuessLikeProductHolder;
import com.elvelin.framework.index.ui.holder.IndexBannerHolder;
import com.elvelin.framework.index.ui.holder.IndexColorBannerHolder;
import com.elvelin.framework.index.ui.holder.MallActivityContentHolder;
import com.elvelin.framework.index.ui.holder.MallBrandBuyHolder;
import com.elvelin.framework.index.ui.holder.MallEntriesHolder;
import com.elvelin.framework.index.ui.holder.MallPickedPhonesHolder;
import com.elvelin.framework.index.ui.holder.MallPickedPromptHolder;
import com.elvelin.framework.index.ui.holder.MallShopHolder;
import com.elvelin.framework.index.ui.holder.MallTitleHolder;
import com.elvelin.framework.repository.bean.response.Main2PagePart2;
import com.elvelin.framework.repository.bean.response.Main2PagePart4;
import com.elvelin.framework.repository.bean.response.MallOtherV7Res;
import com.elvelin.framework.store.v2.response.entity.StoreDetailEntity;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class IndexMallRvAdapter extends RecyclerView.Adapter {
    private Fragment fragment;
    private MainPageResponse topData;
    private MallOtherV7Res otherData;
    private GoodsSection guessLikeData;
    private StoreDetailEntity storeData;
    /**
     * A list that is null or empty adds zero rows; the update methods replace these lists and do
     * not modify them in place.
     */
    List<AdapterItem> adapterOtherData;
    List<AdapterItem> adapterGuessLikeData;
    List<AdapterItem> adapterTopData;
    List<AdapterItem> adapterStoreData;
    public IndexMallRvAdapter(IndexMallRvFragment fragment) {
        this.fragment = fragment;
        // The margin is 10dp in pixels and is passed only to the guess-like product holders; the
        // fragment must already have a context when the adapter is built.
        margin = AppUtils2.dpToPx(fragment.getContext(), 10f);
    }

    @Override
    public int getItemViewType(int location) {
        // getItem returns null for positions past the end, so this is only valid for positions
        // below getItemCount().
        return getItem(location).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // A view type that matches none of the branches leaves holder as null, and null is
        // returned.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == AdapterItemType.COLOR_BANNER)
            holder = new IndexColorBannerHolder(inflater.inflate(R.layout.color_banner, viewGroup, false), fragment);
        else if (viewType == AdapterItemType.BANNER)
            holder = new IndexBannerHolder(inflater.inflate(R.layout.banner2, viewGroup, false), fragment, 0);
        else if (viewType == AdapterItemType.ENTRIES)
            holder = new MallEntriesHolder(inflater.inflate(R.layout.mall_entries, viewGroup, false));
        else if (viewType == AdapterItemType.SHOP)
            holder = new MallShopHolder(inflater.inflate(R.layout.mall_shop, viewGroup, false));
        else if (viewType == AdapterItemType.PICKED_PHONES)
            holder = new MallPickedPhonesHolder(inflater.inflate(R.layout.mall_picked_phones, viewGroup, false));
        else if (viewType == AdapterItemType.PICKED_PROMPT)
            holder = new MallPickedPromptHolder(inflater.inflate(R.layout.mall_prompt, viewGroup, false), fragment);
        else if (viewType == AdapterItemType.BRAND_BUY)
            holder = new MallBrandBuyHolder(inflater.inflate(R.layout.mall_brand_buy, viewGroup, false));
        else if (viewType == 101)
            holder = new MallTitleHolder(inflater.inflate(R.layout.mall_title, viewGroup, false));
        else if (viewType == AdapterItemType.ACTIVITY_CONTENT)
            holder = new MallActivityContentHolder(inflater.inflate(R.layout.mall_activity_content, viewGroup, false));
        else if (viewType == 102)
            holder = new GuessLikeProductHolder(inflater.inflate(R.layout.mall_guess_like_product, viewGroup, false), viewGroup, margin, false);
        return holder;
    }
    public final int margin;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdapterItem adapterItem = getItem(position);
        // The cast in each branch holds only if the item whose getType() chose this holder is of
        // the matching class. For guess-like products, the second argument is the item's index
        // within guessLikeData.goods (the first product is 0), not its adapter position.
        if (holder instanceof IndexColorBannerHolder) {
            ((IndexColorBannerHolder) holder).update((MainPageGridItem) adapterItem);
        } else if (holder instanceof IndexBannerHolder) {
            ((IndexBannerHolder) holder).update((MainPageListItem) adapterItem);
        } else if (holder instanceof MallEntriesHolder) {
            ((MallEntriesHolder) holder).update((MainPageDoubleListItem) adapterItem);
        } else if (holder instanceof MallShopHolder) {
            ((MallShopHolder) holder).update((StoreDetailItem) adapterItem);
        } else if (holder instanceof MallPickedPhonesHolder) {
            ((MallPickedPhonesHolder) holder).update((MainPartBlockItem) adapterItem);
        } else if (holder instanceof MallPickedPromptHolder) {
            ((MallPickedPromptHolder) holder).update((FlashSaleItem) adapterItem);
        } else if (holder instanceof MallBrandBuyHolder) {
            ((MallBrandBuyHolder) holder).update((MainPartItem) adapterItem);
        } else if (holder instanceof MallTitleHolder) {
            ((MallTitleHolder) holder).update((TextItem) adapterItem);
        } else if (holder instanceof MallActivityContentHolder) {
            ((MallActivityContentHolder) holder).update((Main2PartItem) adapterItem);
        } else if (holder instanceof GuessLikeProductHolder) {
            ((GuessLikeProductHolder) holder).update((GuessLikeItem) adapterItem, guessLikeData.goods.indexOf(adapterItem));
        }
    }

    /**
     * Counts the non-row items seen since the last row item, restarting at -1 at each row. For
     * example, in [row, a, b] the item b gives 1. It returns -1 when item is not in the list.
     */
    private int getGuessLikeItemPosition(GuessLikeItem item) {
        int gi = -1;
        for (AdapterItem adapterItem : adapterGuessLikeData) {
            if (adapterItem.isRow()) {
                gi = -1;
            } else {
                gi++;
            }
            if (adapterItem == item) {
                return gi;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // The total is the sum of the four segments, in the same order that getItem walks them.
        return getTopDataCount() + getStoreDataCount() + getOtherDataCount() + getGuessLikeDataCount();
    }

    private int getOtherDataCount() {
        return adapterOtherData == null ? 0 : adapterOtherData.size();
    }

    private int getTopDataCount() {
        return adapterTopData == null ? 0 : adapterTopData.size();
    }

    private int getStoreDataCount() {
        return adapterStoreData == null ? 0 : adapterStoreData.size();
    }

    private int getGuessLikeDataCount() {
        return adapterGuessLikeData == null ? 0 : adapterGuessLikeData.size();
    }

    /**
     * itemCount holds the running end of the segments checked so far. For example, with 4 top
     * rows, 1 store row and 3 other rows, position 4 gives store item 0 and position 6 gives other
     * item 6 - 4 - 1 = 1.
     */
    public AdapterItem getItem(int positi) {
        int itemCount;
        int itemCount2;
        itemCount = getTopDataCount();
        if (positi >= 0 && positi < itemCount)
            return adapterTopData.get(positi);
        itemCount2 = getStoreDataCount();
        itemCount += itemCount2;
        // Each later segment subtracts the sizes of all earlier segments to get a local index.
        if (positi < itemCount)
            return adapterStoreData.get(positi - getTopDataCount());
        itemCount2 = getOtherDataCount();
        itemCount += itemCount2;
        if (positi < itemCount)
            return adapterOtherData.get(positi - getTopDataCount() - getStoreDataCount());
        itemCount2 = getGuessLikeDataCount();
        itemCount += itemCount2;
        if (positi < itemCount)
            return adapterGuessLikeData.get(positi - getTopDataCount() - getStoreDataCount() - getOtherDataCount());
        // Positions at or past the combined size yield null.
        return null;
    }

    public void setTopData(MainPageResponse data) {
        topData = data;
        updateTopData();
    }

    public void setOtherData(MallOtherV7Res data) {
        otherData = data;
        updateOtherData();
    }

    public void setGuessLikeData(GoodsSection data) {
        guessLikeData = data;
        updateGuessLikeData();
    }

    private void updateTopData() {

        // A fresh list is built on every call, so a null topData leaves the top segment empty
        // rather than keeping stale rows.
        adapterTopData = new ArrayList<>();
        if (topData != null) {
            adapterTopData.add(new MainPageGridItem(topData.banner1,
                    2.5357144f));

            // Only the first banner2 entry is used, through subList(0, 1); a null or empty banner2
            // passes null. A non-null topData always produces exactly four top rows.
            adapterTopData.add(new MainPageListItem(topData.banner2 != null
                    && topData.banner2.size() > 0 ?
                    topData.banner2.subList(0, 1) : null,
                    710f / 200f));

            adapterTopData.add(new MainPageDoubleListItem(topData.bkimg, topData.entrance));

            adapterTopData.add(new MainPageListItem(topData.banner3 != null
                    && topData.banner3.size() > 0 ? topData.banner3.subList(0, 1) : null, 710f / 200f));

        }
        // notifyDataSetChanged rebinds every row, because the size of this segment can change and
        // shift the positions of all later segments.
        notifyDataSetChanged();
    }
    private void updateOtherData() {
        adapterOtherData = new ArrayList<>();
        if (otherData != null) {
            // otherData.Data is dereferenced directly, so it must be non-null. Because && binds
            // tighter than ||, the flash-sale row appears when Worthbuying is non-empty or when
            // seckill has a non-empty detail list.
            if (otherData.Data.Worthbuying != null && otherData.Data.Worthbuying.size() > 0
                    || otherData.Data.seckill != null
                    && otherData.Data.seckill.detail != null
                    && otherData.Data.seckill.detail.size() > 0)
                adapterOtherData.add(new FlashSaleItem(otherData.Data.Worthbuying, otherData.Data.seckill));

            if (otherData.Data.Popular != null)
                adapterOtherData.add(new MainPartBlockItem(otherData.Data.Popular));

            if (otherData.Data.Brandbuying != null)
                adapterOtherData.add(new MainPartItem(otherData.Data.Brandbuying));

            // Each special section adds a TextItem header followed by one Main2PartItem per entry.
            // part4.special is iterated without a check, so each section must carry a non-null
            // list.
            if (otherData.Data.special != null) {
                for (Main2PagePart4 part4 : otherData.Data.special) {
                    adapterOtherData.add(new TextItem(part4.title_img));

                    for (Main2PagePart2 part2 : part4.special) {
                        adapterOtherData.add(new Main2PartItem(part2));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    private void updateGuessLikeData() {
        // The title row comes first and is followed by the goods themselves, which are added as
        // AdapterItem rows directly; with no goods, the list becomes null and contributes zero
        // rows.
        if (guessLikeData != null && guessLikeData.goods != null && guessLikeData.goods.size() > 0) {
            adapterGuessLikeData = new ArrayList<>();
            adapterGuessLikeData.add(new TextItem(guessLikeData.title));
            adapterGuessLikeData.addAll(guessLikeData.goods);
        } else {
            adapterGuessLikeData = null;
        }
        notifyDataSetChanged();
    }

    public void setStoreData(StoreDetailEntity store) {
        this.storeData = store;
        updateStoreData();
    }

    private void updateStoreData() {
        // The store segment holds at most one row; a null store empties it.
        adapterStoreData = new ArrayList<>(1);
        if (storeData != null)
            adapterStoreData.add(new StoreDetailItem(storeData));
        notifyDataSetChanged();
    }
}
