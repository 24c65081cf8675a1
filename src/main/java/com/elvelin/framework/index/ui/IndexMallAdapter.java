/*
 * Turns three sources of mall data into flat lists of AdapterItem and renders them into three
 * LinearLayouts: the main page response, the other-sections response and a recommended goods
 * section. Although it extends RecyclerView.Adapter, it calls its own onCreateViewHolder and
 * onBindViewHolder to build each view and adds the item views to the layouts directly. getItem
 * treats the three lists as one sequence: top items, then other items, then recommended items.
 * Because of this, every view is built at a position offset by the sizes of the lists before it.
 * Each setter replaces its data, rebuilds its list and then redraws only its own layout.
 */
package com.elvelin.framework.index.ui;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.elvelin.framework.index.model.TextItem;
import com.elvelin.framework.index.ui.holder.GuessLikeProductHolder;
import com.elvelin.framework.index.ui.holder.IndexBannerHolder;
import com.elvelin.framework.index.ui.holder.IndexColorBannerHolder;
import com.elvelin.framework.index.ui.holder.MallActivityContentHolder;
import com.elvelin.framework.index.ui.holder.MallBrandBuyHolder;
import com.elvelin.framework.index.ui.holder.MallEntriesHolder;
import com.elvelin.framework.index.ui.holder.MallPickedPhonesHolder;
import com.elvelin.framework.index.ui.holder.MallPickedPromptHolder;
import com.elvelin.framework.index.ui.holder.MallTitleHolder;
import com.elvelin.framework.repository.bean.response.Main2PagePart2;
import com.elvelin.framework.repository.bean.response.Main2PagePart4;
import com.elvelin.framework.repository.bean.response.MallOtherV7Res;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class IndexMallAdapter
extends RecyclerView.Adapter
{
    /**
     * Ten dp converted to pixels for the fragment's display, handed to every recommended product
     * holder.
     */
    public final int margin;
    private Fragment fragment;
    LinearLayout topDataLayout;
    LinearLayout otherDataLayout;
    LinearLayout guessLikeDataLayout;

    private MainPageResponse topData;
    private MallOtherV7Res otherData;
    private GoodsSection guessLikeData;
    /**
     * Each list is null until its setter first runs, and the count helpers treat null as empty;
     * the recommended list is set back to null when there are no goods.
     */
    List<AdapterItem> adapterTopData;
    List<AdapterItem> adapterOtherData;
    List<AdapterItem> adapterGuessLikeData;

    /**
     * The fragment must already have a context for the dp conversion. The recommended layout
     * starts hidden and is revealed by updateTopView.
     */
    public IndexMallAdapter(IndexMallFragment fragment,
                            LinearLayout topData, LinearLayout otherData, LinearLayout guessLikeData
    ){
        this.fragment = fragment;
        this.topDataLayout = topData;
        this.otherDataLayout = otherData;
        this.guessLikeDataLayout = guessLikeData;
        this.guessLikeDataLayout.setVisibility(View.GONE);
        margin = AppUtils2.dpToPx(fragment.getContext(), 10.0F);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is whatever the item reports; onCreateViewHolder maps it to a layout and
        // holder.
        return getItem(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if(viewType == AdapterItemType.COLOR_BANNER){
            View view = inflater.inflate(R.layout.color_banner, parent, false);
            return new IndexColorBannerHolder(view, fragment);

        }else if(viewType == AdapterItemType.BANNER){
            View view = inflater.inflate(R.layout.banner2, parent, false);
            return new IndexBannerHolder(view, fragment, 0);

        }else if(viewType == AdapterItemType.ENTRIES){
            View view = inflater.inflate(R.layout.mall_entries, parent, false);
            return new MallEntriesHolder(view);

        }else if(viewType == AdapterItemType.PICKED_PHONES){
            View view = inflater.inflate(R.layout.mall_picked_phones, parent, false);
            return new MallPickedPhonesHolder(view);

        }else if(viewType == AdapterItemType.PICKED_PROMPT){
            View view = inflater.inflate(R.layout.mall_prompt, parent, false);
            return new MallPickedPromptHolder(view, fragment);

        }else if(viewType == AdapterItemType.BRAND_BUY){
            View view = inflater.inflate(R.layout.mall_brand_buy, parent, false);
            return new MallBrandBuyHolder(view);

        }else if(viewType == 101){
            View view = inflater.inflate(R.layout.mall_title, parent, false);
            return new MallTitleHolder(view);
        }else if(viewType == AdapterItemType.ACTIVITY_CONTENT){
            View view = inflater.inflate(R.layout.mall_activity_content, parent, false);
            return new MallActivityContentHolder(view);

        }else if(viewType == 102){
            View view = inflater.inflate(R.layout.mall_guess_like_product, parent, false);
            return new GuessLikeProductHolder(view, guessLikeDataLayout, margin, true);
        }
        // A type with no branch yields no holder, so every item type placed in the lists needs a
        // branch above.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's class decides the cast, so the item must be of the model class that matches
        // the type it reported, or a ClassCastException is thrown.
        final AdapterItem item = getItem(position);

        if(viewHolder instanceof IndexColorBannerHolder){
            IndexColorBannerHolder holder = (IndexColorBannerHolder)viewHolder;
            holder.update((MainPageGridItem) item);

        }else if(viewHolder instanceof IndexBannerHolder){
            IndexBannerHolder holder = (IndexBannerHolder)viewHolder;
            holder.update((MainPageListItem) item);

        }else if(viewHolder instanceof MallEntriesHolder){
            MallEntriesHolder holder = (MallEntriesHolder)viewHolder;
            holder.update((MainPageDoubleListItem) item);

        }else if(viewHolder instanceof MallPickedPhonesHolder){
            MallPickedPhonesHolder holder = (MallPickedPhonesHolder)viewHolder;
            holder.update((MainPartBlockItem) item);

        }else if(viewHolder instanceof MallPickedPromptHolder){
            MallPickedPromptHolder holder = (MallPickedPromptHolder)viewHolder;
            holder.update((FlashSaleItem) item);

        }else if(viewHolder instanceof MallBrandBuyHolder){
            MallBrandBuyHolder holder = (MallBrandBuyHolder)viewHolder;
            holder.update((MainPartItem) item);

        }else if(viewHolder instanceof MallTitleHolder){
            MallTitleHolder holder = (MallTitleHolder)viewHolder;
            holder.update((TextItem)item);

        }else if(viewHolder instanceof MallActivityContentHolder){
            MallActivityContentHolder holder = (MallActivityContentHolder)viewHolder;
            holder.update((Main2PartItem)item);

        }else if(viewHolder instanceof GuessLikeProductHolder){
            GuessLikeProductHolder holder = (GuessLikeProductHolder)viewHolder;
            // Product holders also receive the item's index within its run of grid items, computed
            // by getGuessLikeItemPosition.
            holder.update((GuessLikeItem)item, getGuessLikeItemPosition((GuessLikeItem) item));

        }
    }

    /**
     * Walks the recommended list in order, resetting the counter at each row item and counting up
     * at every other item, and returns the counter when it reaches the given item by identity. For
     * [title, a, b, c], the title sets -1, then a gives 0, b gives 1 and c gives 2. An item not in
     * the list gives -1.
     */
    private int getGuessLikeItemPosition(GuessLikeItem item) {
        int position = -1;
        for(AdapterItem it : adapterGuessLikeData){
            if(it.isRow())
                position = -1;
            else
                position ++;
            if(it == item)
                return position;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return getTopDataCount() + getOtherDataCount() + getGuessLikeDataCount();
    }

    private int getOtherDataCount() {
        return adapterOtherData == null ? 0 : adapterOtherData.size();
    }

    private int getTopDataCount() {
        return adapterTopData == null ? 0 : adapterTopData.size();
    }
    private int getGuessLikeDataCount() {
        return adapterGuessLikeData == null ? 0 : adapterGuessLikeData.size();
    }

    /**
     * Maps a combined position onto one of the three lists. With 4 top items and 3 other items,
     * position 5 gives the second other item (5 - 4 = 1), and position 7 gives the first
     * recommended item (7 - 4 - 3 = 0). Positions at or beyond the total return null.
     */
    public AdapterItem getItem(int position){
        int topDataCount = getTopDataCount();
        if(position >= 0 && position < topDataCount)
            return adapterTopData.get(position);
        int otherDataCount = getOtherDataCount();
        if(position < topDataCount + otherDataCount)
            return adapterOtherData.get(position - topDataCount);
        int guessLikeDataCount = getGuessLikeDataCount();
        if(position < topDataCount + otherDataCount + guessLikeDataCount)
            return adapterGuessLikeData.get(position - topDataCount - otherDataCount);
        return null;
    }

    /**
     * Each setter stores the data, rebuilds its item list and only then rebuilds the views,
     * because the view pass reads the fresh list.
     */
    public void setTopData(MainPageResponse topData) {
        this.topData = topData;
        updateTopData();
        updateTopView();
    }

    public void setOtherData(MallOtherV7Res otherData) {
        this.otherData = otherData;
        updateOtherData();
        updateOtherView();
    }

    public void setGuessLikeData(GoodsSection guessLikeData) {
        this.guessLikeData = guessLikeData;
        updateGuessLikeData();
        updateGuessLikeView();
    }

    private void updateTopData(){
        adapterTopData = new ArrayList<>();
        if(topData != null) {
            // A non-null response always yields exactly four items, even when its fields are null;
            // each item receives whatever the field holds.
            adapterTopData.add(new MainPageGridItem(topData.banner1));
            // Only the first banner is kept, as a one-element subList view of the response's list;
            // an absent or empty list is passed as null. banner3 is handled the same way below.
            adapterTopData.add(new MainPageListItem(topData.banner2 != null && topData.banner2.size() > 0 ? topData.banner2.subList(0,1) : null));
            adapterTopData.add(new MainPageDoubleListItem(topData.bkimg, topData.entrance));
            adapterTopData.add(new MainPageListItem(topData.banner3 != null && topData.banner3.size() > 0 ? topData.banner3.subList(0,1) : null));
        }
    }
    private void updateTopView(){
        topDataLayout.removeAllViews();
        // Top items occupy combined positions 0 to count minus one, so the loop index doubles as
        // the position.
        for(int i=0; i < getTopDataCount(); ++i){
            RecyclerView.ViewHolder holder = onCreateViewHolder(topDataLayout, getItemViewType(i));
            onBindViewHolder(holder, i);
            topDataLayout.addView(holder.itemView);
        }

        // This is where the recommended layout hidden in the constructor is shown, and it runs on
        // every top update, including a null one.
        guessLikeDataLayout.setVisibility(View.VISIBLE);
    }

    private void updateOtherData(){
        adapterOtherData = new ArrayList<>();
        if(otherData != null) {
            // The flash sale item is added when either the worth-buying list or the seckill detail
            // list is non-empty, and both are passed on as they are. Data is dereferenced
            // directly, so the response must carry it.
            if((otherData.Data.Worthbuying != null && otherData.Data.Worthbuying.size() > 0) || (otherData.Data.seckill != null && otherData.Data.seckill.detail != null && otherData.Data.seckill.detail.size() > 0)){
                adapterOtherData.add(new FlashSaleItem(otherData.Data.Worthbuying, otherData.Data.seckill));
            }
            if(otherData.Data.Popular != null) {
                adapterOtherData.add(new MainPartBlockItem(otherData.Data.Popular));
            }
            if(otherData.Data.Brandbuying != null) {
                adapterOtherData.add(new MainPartItem(otherData.Data.Brandbuying));
            }
            // Each special category adds a title item followed by one item per part, keeping
            // titles directly above their parts; a category's special list must be non-null.
            if(otherData.Data.special != null) {
                for(Main2PagePart4 category : otherData.Data.special){
                    adapterOtherData.add(new TextItem(category.title_img));
                    for(Main2PagePart2 part : category.special){
                        adapterOtherData.add(new Main2PartItem(part));
                    }
                }
            }
        }
    }
    private void updateOtherView(){
        otherDataLayout.removeAllViews();
        int topDataCount = getTopDataCount();
        for(int i=0; i < getOtherDataCount(); ++i){
            // Other items follow the top items, so their combined positions start at the current
            // top count.
            int position = i + topDataCount;

            RecyclerView.ViewHolder holder = onCreateViewHolder(otherDataLayout, getItemViewType(position));
            onBindViewHolder(holder, position);
            otherDataLayout.addView(holder.itemView);
        }
    }

    private void updateGuessLikeData(){
        // A missing section, missing goods or an empty goods list all leave the list null, so the
        // count is zero and no grid is built.
        if(guessLikeData == null || guessLikeData.goods == null || guessLikeData.goods.size() <= 0){
            adapterGuessLikeData = null;
            return;
        }
        adapterGuessLikeData = new ArrayList<>();
        // The title goes first, and getGuessLikeItemPosition relies on this row item to start
        // counting the goods at zero.
        adapterGuessLikeData.add(new TextItem(guessLikeData.title));
        adapterGuessLikeData.addAll(guessLikeData.goods);
    }

    private void updateGuessLikeView(){
        guessLikeDataLayout.removeAllViews();
        int guessLikeDataCount = getGuessLikeDataCount();

        if(guessLikeDataCount > 0){
            // A two-column GridLayout holds the product views, which fill it row by row in list
            // order.
            GridLayout gridLayout = new GridLayout(guessLikeDataLayout.getContext());
            gridLayout.setColumnCount(2);
            guessLikeDataLayout.addView(gridLayout);
            int topDataCount = getTopDataCount();
            int otherDataCount = getOtherDataCount();

            for(int i=0; i < guessLikeDataCount; ++i){
                AdapterItem item = adapterGuessLikeData.get(i);
                // Recommended items come after both earlier sections, so their combined positions
                // are offset by both counts.
                int position = i + topDataCount + otherDataCount;

                // Inflating against the parent the view will join gives row items LinearLayout
                // params and products grid params.
                RecyclerView.ViewHolder holder = onCreateViewHolder(item.isRow() ? guessLikeDataLayout : gridLayout, getItemViewType(position));
                onBindViewHolder(holder, position);
                if(item.isRow()) {
                    // row items (the title) go above the grid
                    guessLikeDataLayout.addView(holder.itemView, guessLikeDataLayout.indexOfChild(gridLayout));
                }else {
                    gridLayout.addView(holder.itemView);
                }
            }
        }
    }
}
