/*
 * Drives the mall page's RecyclerView from a list of MallDisplayModel, where each model's
 * item_type chooses a cell holder. onCreateViewHolder creates that holder and onBindViewHolder
 * fills it. The adapter also owns the choice segment: one segment holder lives in the list as type
 * 116, and a second, floating copy is built from the header view passed in. Both copies are filled
 * and refreshed together so they show the same selection. Choosing a segment tab updates the
 * model, redraws both copies and sends a broadcast with the new type_attr_id.
 */
package com.elvelin.framework.mall_page.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.index.model.AdapterItemType;
import com.elvelin.framework.mall_page.fragment.MallNewFragment;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.elvelin.framework.mall_page.model.MallMuduleDataModel;
import com.elvelin.framework.mall_page.viewHolder.MallAdBannerOneViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallAdBannerThreeViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallAdBannerTwoViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallBlackCardViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallChoiceListViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallChoiceSegmentViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallEntranceViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallGoodsNewViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallLoadMoreFooterViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallPromotionsViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallScrollBannerViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallYouBestViewHolder;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MallNewAdapter extends RecyclerView.Adapter implements MallChoiceSegmentAdapter.SegmentActionlistener {
    /**
     * Models in display order. reloadData replaces the list with a copy, and reloadChoiceData may
     * append to it.
     */
    ArrayList<MallDisplayModel> dataSource;
    private ArrayList<MallMuduleDataModel> choiceDataSource;
    private MallNewFragment fragment;
    /**
     * The most recently created in-list segment holder, set in onCreateViewHolder for type 116 and
     * used by mallChoiceSegmentViewFilling and choiceSelect.
     */
    private MallChoiceSegmentViewHolder mallChoiceSegmentViewHolder;
    /**
     * Built once from the header view given to the constructor, so it exists before the list
     * creates its own segment cell.
     */
    private final MallChoiceSegmentViewHolder mallFloatChoiceSegmentViewHolder;
    /**
     * Handed to each MallGoodsNewViewHolder created for type 123.
     */
    public LifecycleOwner lifecycleOwner;

    public MallNewAdapter(MallNewFragment fragment, View headerView, LifecycleOwner lifecycleObserver) {
        dataSource = new ArrayList<>();
        choiceDataSource = new ArrayList<>();
        this.fragment = fragment;
        mallFloatChoiceSegmentViewHolder = new MallChoiceSegmentViewHolder(headerView, this);
        this.lifecycleOwner = lifecycleObserver;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Each viewType is a model's item_type as reported by getItemType. Types 25, 111 to 117
        // and 123 are written as literal numbers, while the banner, entrance and footer types come
        // from AdapterItemType.
        if (viewType == AdapterItemType.TYPE_SCROLL_BANNER) {
            return new MallScrollBannerViewHolder(inflater.inflate(R.layout.mall_scroll_banner_cell, viewGroup, false));
        } else if (viewType == AdapterItemType.TYPE_ENTRANCE) {
            return new MallEntranceViewHolder(inflater.inflate(R.layout.mall_entrance_cell, viewGroup, false));
        } else if (viewType == 111) {
            return new MallAdBannerOneViewHolder(inflater.inflate(R.layout.mall_ad_banner_one_cell, viewGroup, false));
        } else if (viewType == 112) {
            return new MallAdBannerTwoViewHolder(inflater.inflate(R.layout.mall_ad_banner_two_cell, viewGroup, false));
        } else if (viewType == 113) {
            return new MallAdBannerThreeViewHolder(inflater.inflate(R.layout.mall_ad_banner_three_cell, viewGroup, false));
        } else if (viewType == 25) {
            return new MallBlackCardViewHolder(inflater.inflate(R.layout.mall_ad_black_card_cell, viewGroup, false));
        } else if (viewType == 123) {
            return new MallGoodsNewViewHolder(inflater.inflate(R.layout.mall_goods_new_cell, viewGroup, false), lifecycleOwner);
        } else if (viewType == 114) {
            return new MallPromotionsViewHolder(inflater.inflate(R.layout.mall_promotions_cell, viewGroup, false));
        } else if (viewType == 115) {
            return new MallYouBestViewHolder(inflater.inflate(R.layout.mall_you_best_cell, viewGroup, false));
        } else if (viewType == 116) {
            // Kept in a field so that selection changes can reach this holder outside of binding.
            mallChoiceSegmentViewHolder = new MallChoiceSegmentViewHolder(inflater.inflate(R.layout.mall_choice_cell, viewGroup, false), this);
            return mallChoiceSegmentViewHolder;
        } else if (viewType == 117) {
            return new MallChoiceListViewHolder(inflater.inflate(R.layout.mall_choice_list_cell, viewGroup, false));
        } else if (viewType == AdapterItemType.TYPE_LOAD_MORE_FOOTER) {
            return new MallLoadMoreFooterViewHolder(inflater.inflate(R.layout.mall_load_more_footer_cell, viewGroup, false));
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        if (dataSource.size() > i) {
            MallDisplayModel item = dataSource.get(i);
            if (viewHolder instanceof MallEntranceViewHolder) {
                MallEntranceViewHolder holder = (MallEntranceViewHolder) viewHolder;
                holder.fillView(item);
            } else if (viewHolder instanceof MallScrollBannerViewHolder) {
                MallScrollBannerViewHolder tempholder = (MallScrollBannerViewHolder) viewHolder;
                tempholder.fillView(item);
            } else if (viewHolder instanceof MallAdBannerOneViewHolder) {
                MallAdBannerOneViewHolder tempholder = (MallAdBannerOneViewHolder) viewHolder;
                tempholder.fillView(item);
            } else if (viewHolder instanceof MallAdBannerTwoViewHolder) {
                MallAdBannerTwoViewHolder tempholder = (MallAdBannerTwoViewHolder) viewHolder;
                tempholder.filView(item);
            } else if (viewHolder instanceof MallAdBannerThreeViewHolder) {
                MallAdBannerThreeViewHolder tempholder = (MallAdBannerThreeViewHolder) viewHolder;
                tempholder.fillView(item);
            } else if (viewHolder instanceof MallBlackCardViewHolder) {
                MallBlackCardViewHolder tempholder = (MallBlackCardViewHolder) viewHolder;
                tempholder.fillView(item);
            } else if (viewHolder instanceof MallGoodsNewViewHolder) {
                MallGoodsNewViewHolder tempholder = (MallGoodsNewViewHolder) viewHolder;
                tempholder.fillView(item);
            } else if (viewHolder instanceof MallPromotionsViewHolder) {
                MallPromotionsViewHolder tempholder = (MallPromotionsViewHolder) viewHolder;
                tempholder.fillView(item);
            } else if (viewHolder instanceof MallYouBestViewHolder) {
                MallYouBestViewHolder tempholder = (MallYouBestViewHolder) viewHolder;
                tempholder.fillView(item);
            } else if (viewHolder instanceof MallChoiceSegmentViewHolder) {
                // Filled through a shared method so the floating header copy receives the same
                // model.
                mallChoiceSegmentViewFilling(item);
            } else if (viewHolder instanceof MallChoiceListViewHolder) {
                MallChoiceListViewHolder tempholder = (MallChoiceListViewHolder) viewHolder;
                tempholder.fillView(item);
            } else if (viewHolder instanceof MallLoadMoreFooterViewHolder) {
                MallLoadMoreFooterViewHolder tempHolder = (MallLoadMoreFooterViewHolder) viewHolder;
                tempHolder.fillView(item);
            }
        }
    }


    /**
     * The in-list holder must already exist. That holds when this runs while a type 116 cell is
     * being bound.
     */
    public void mallChoiceSegmentViewFilling(MallDisplayModel item) {
        mallChoiceSegmentViewHolder.fillView(item);
        mallFloatChoiceSegmentViewHolder.fillView(item);
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    public void reloadData(List<MallDisplayModel> source) {

        // Copies the list, so appends made by reloadChoiceData do not change the caller's list,
        // then redraws every row.
        this.dataSource = new ArrayList<>(source);
        notifyDataSetChanged();
    }

    /**
     * Attaches a goods list to the choice-list entry of dataSource. If no entry has type_id
     * "m_mall_choice_list", one is created with item_type 117 and added at the end. For example,
     * with five models and no such entry, a sixth is appended and shown by a
     * MallChoiceListViewHolder.
     */
    public void reloadChoiceData(List<MallGoodsModel> goodsList) {

        MallDisplayModel displayModel = null;
        boolean isExitChoiceData = false;
        // The loop does not stop at a match, so when several entries match, the last one is used.
        // Every entry's type_id must be non-null for equals to work.
        for (MallDisplayModel temp : dataSource) {
            if (temp.type_id.equals("m_mall_choice_list")) {
                isExitChoiceData = true;
                displayModel = temp;
            }
        }
        if (!isExitChoiceData) {
            displayModel = new MallDisplayModel();
            displayModel.type_id = "m_mall_choice_list";
            displayModel.item_type = 117;
            dataSource.add(displayModel);
        }

        // The goods are copied into choiceList, so later changes to goodsList do not show until
        // the next call.
        displayModel.choiceList = new ArrayList<>(goodsList);
        notifyDataSetChanged();
    }

    private int getItemType(int position) {
        if (dataSource.size() > position) {
            return dataSource.get(position).item_type;
        } else {

            return AdapterItemType.TYPE_EMPTY;
        }
    }

    /**
     * True when any model's nested dataModel has the given type_id. Every model must have a
     * non-null dataModel with a non-null type_id.
     */
    private boolean checkArray(String type_id) {
        for (MallDisplayModel temp : dataSource) {
            if (temp.dataModel.type_id.equals(type_id)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Called by MallChoiceSegmentAdapter when a tab is tapped, with the segment's model and the
     * tapped position.
     */
    @Override
    public void choiceSelect(MallDisplayModel displayModel, int position) {

        // A position outside details is ignored, and the current selection stays as it is.
        if (displayModel.details.size() > position) {
            // Storing the tab's type_attr_id on the shared model is what makes that tab render as
            // selected once both segment copies redraw.
            displayModel.type_attr_id = displayModel.details.get(position).type_attr_id;
            mallChoiceSegmentViewHolder.notifyAdapter();
            mallFloatChoiceSegmentViewHolder.notifyAdapter();

            // Sends a broadcast with the new type_attr_id under the key "type_attr_id".
            // fragment.getContext() must be non-null, so the fragment has to be attached.
            fragment.getContext().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_MALL_INDEX_CHOICE_CLICK").putExtra("type_attr_id", displayModel.type_attr_id));

        }
    }
}
