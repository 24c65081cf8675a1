/*
 * Feeds the mall page's RecyclerView from a list of MallDisplayModel rows. Each row's item_type
 * serves directly as the view type: onCreateViewHolder turns it into an inflated layout and
 * holder, and onBindViewHolder hands the row to that holder's fill method, chosen by holder class.
 * setData swaps the list, with a full refresh the first time and a DiffUtil pass after that. The
 * lifecycle owner and segment listener given to the constructor go only to the new-goods and
 * choice-segment holders.
 */
package com.elvelin.framework.mall_page2;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvelin.framework.index.model.AdapterItemType;
import com.elvelin.framework.mall_page.adapter.MallChoiceSegmentAdapter;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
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

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MallNewAdapter extends RecyclerView.Adapter
{
    /**
     * Current rows; null until the first setData, which getItemCount reports as zero rows.
     */
    private List<MallDisplayModel> data;
    /**
     * Handed to each MallGoodsNewViewHolder created here.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Handed to each MallChoiceSegmentViewHolder created here.
     */
    private MallChoiceSegmentAdapter.SegmentActionlistener segmentListener;
    public MallNewAdapter(LifecycleOwner lifecycleOwner, MallChoiceSegmentAdapter.SegmentActionlistener segmentListener)
    {
        this.lifecycleOwner = lifecycleOwner;
        this.segmentListener = segmentListener;
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // viewType comes from getItemViewType, so every item_type in the data must match one of
        // these branches; any other value returns null.
        if (viewType == AdapterItemType.scroll_banner)
        {
            return new MallScrollBannerViewHolder(inflater.inflate(R.layout.mall_scroll_banner_cell, parent, false));
        } else if (viewType == AdapterItemType.entrance)
        {
            return new MallEntranceViewHolder(inflater.inflate(R.layout.mall_entrance_cell, parent, false));
        } else if (viewType == 111)
        {
            return new MallAdBannerOneViewHolder(inflater.inflate(R.layout.mall_ad_banner_one_cell, parent, false));
        } else if (viewType == 112)
        {
            return new MallAdBannerTwoViewHolder(inflater.inflate(R.layout.mall_ad_banner_two_cell, parent, false));
        } else if (viewType == 113)
        {
            return new MallAdBannerThreeViewHolder(inflater.inflate(R.layout.mall_ad_banner_three_cell, parent, false));
        } else if (viewType == 25)
        {
            return new MallBlackCardViewHolder(inflater.inflate(R.layout.mall_ad_black_card_cell, parent,false));
        } else if (viewType == 123)
        {
            return new MallGoodsNewViewHolder(inflater.inflate(R.layout.mall_goods_new_cell, parent,false),lifecycleOwner);
        } else if (viewType == 114)
        {
            return new MallPromotionsViewHolder(inflater.inflate(R.layout.mall_promotions_cell, parent,false));
        } else if (viewType == 115)
        {
            return new MallYouBestViewHolder(inflater.inflate(R.layout.mall_you_best_cell, parent,false));
        } else if (viewType == 116)
        {
            return new MallChoiceSegmentViewHolder(inflater.inflate(R.layout.mall_choice_cell, parent,false), segmentListener);
        } else if (viewType == 117)
        {
            return new MallChoiceListViewHolder(inflater.inflate(R.layout.mall_choice_list_cell, parent,false));
        } else if (viewType == AdapterItemType.load_more_footer)
        {
            return new MallLoadMoreFooterViewHolder(inflater.inflate(R.layout.mall_load_more_footer_cell, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position)
    {
        // Each holder is filled through its own class's method, whichever item_type created it.
        MallDisplayModel model = data.get(position);

        if (holder instanceof MallEntranceViewHolder)
        {
            ((MallEntranceViewHolder) holder).fillView(model);
        } else if (holder instanceof MallScrollBannerViewHolder)
        {
            ((MallScrollBannerViewHolder) holder).fillView(model);
        } else if (holder instanceof MallAdBannerOneViewHolder)
        {
            ((MallAdBannerOneViewHolder) holder).fillView(model);
        } else if (holder instanceof MallAdBannerTwoViewHolder)
        {
            ((MallAdBannerTwoViewHolder) holder).filView(model);
        } else if (holder instanceof MallAdBannerThreeViewHolder)
        {
            ((MallAdBannerThreeViewHolder) holder).fillView(model);
        } else if (holder instanceof MallBlackCardViewHolder)
        {
            ((MallBlackCardViewHolder) holder).fillView(model);
        } else if (holder instanceof MallGoodsNewViewHolder)
        {
            ((MallGoodsNewViewHolder) holder).fillView(model);
        } else if (holder instanceof MallPromotionsViewHolder)
        {
            ((MallPromotionsViewHolder) holder).fillView(model);
        } else if (holder instanceof MallYouBestViewHolder)
        {
            ((MallYouBestViewHolder) holder).fillView(model);
        } else if (holder instanceof MallChoiceSegmentViewHolder)
        {
            ((MallChoiceSegmentViewHolder) holder).fillView(model);
        } else if (holder instanceof MallChoiceListViewHolder)
        {
            ((MallChoiceListViewHolder) holder).fillView(model);
        } else if (holder instanceof MallLoadMoreFooterViewHolder)
        {
            ((MallLoadMoreFooterViewHolder) holder).fillView(model);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Rows that share an item_type share a view type, so RecyclerView may recycle holders
        // between them.
        return data.get(position).item_type;
    }

    @Override
    public int getItemCount()
    {
        return data == null ? 0 : data.size();
    }

    public void setData(List<MallDisplayModel> data)
    {
        // With no previous list there is nothing to diff, so the first non-null list triggers a
        // full refresh.
        if (this.data == null && data != null)
        {
            this.data = data;
            notifyDataSetChanged();
            return;
        }

        final List<MallDisplayModel> oldData = this.data;
        // The field is replaced before dispatchUpdatesTo because later binds read this.data; the
        // callbacks compare the captured old list with the parameter.
        this.data = data;

        // calculateDiff runs on the calling thread, and its cost grows with the sizes of both
        // lists.
        DiffUtil.calculateDiff(new DiffUtil.Callback()
        {
            @Override
            public int getOldListSize()
            {
                return oldData == null ? 0 : oldData.size();
            }

            @Override
            public int getNewListSize()
            {
                // A null new list counts as empty: setData(null) after three rows dispatches the
                // removal of all three.
                return data == null ? 0 : data.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
            {
                // Rows match on item_type alone: old types [114, 115] against new [114, 116, 115]
                // match both old rows and treat the 116 row as an insertion.
                return oldData.get(oldItemPosition).item_type == data.get(newItemPosition).item_type;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
            {
                List<MallMuduleContentModel> oldDetails = oldData.get(oldItemPosition).details;
                List<MallMuduleContentModel> newDetails = data.get(newItemPosition).details;

                // details are compared by reference, so a new list with equal contents still
                // counts as changed and rebinds the row; the same list goes on to the type checks
                // below.
                if (oldDetails != newDetails)
                {
                    return false;
                }

                if ((oldData.get(oldItemPosition).item_type == 116))
                {
                    // Segment rows also rebind when type_attr_id changes; the old row's
                    // type_attr_id must not be null.
                    return oldData.get(oldItemPosition).type_attr_id.equals(data.get(newItemPosition).type_attr_id);
                }
                else if (oldData.get(oldItemPosition).item_type == 117)
                {
                    List<MallGoodsModel> oldChoiceList = oldData.get(oldItemPosition).choiceList;
                    List<MallGoodsModel> newChoiceList = data.get(newItemPosition).choiceList;

                    // A choice row with no previous choiceList is unchanged only while it still has
                    // none. Otherwise only the list sizes are compared.
                    if (oldChoiceList == null)
                    {
                        return newChoiceList == null;
                    }

                    // A choice list that grows from 10 to 20 goods rebinds the row, but a list
                    // replaced by 10 different goods is reported as unchanged.
                    return oldChoiceList.size() == newChoiceList.size();
                }else
                {
                    // Any other type that keeps the same details list is treated as unchanged and
                    // is not rebound.
                    return true;
                }
            }
        }).dispatchUpdatesTo(this);
    }
}
