/*
 * Shows the benefit grid for one VIP level. setData stores a VipPagePart4 holding entries per
 * level, inflates the layout into the parent on first use, shows or hides the title image, and
 * then calls updateData for the requested level. updateData picks the VipPagePart5 whose vip_level
 * matches and rebuilds a four-column GridLayout by calling this class's own BaseAdapter getView
 * for each item, so the adapter methods feed the grid directly. updateData can be called again on
 * its own to switch levels, but only after setData has bound the views.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.VipPagePart4;
import com.elvelin.framework.repository.bean.response.VipPagePart5;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipBenefitHolder extends BaseAdapter {
    ViewGroup viewGroup;
    MainDelegateView view;
    @BindView(R.id.grid) GridLayout grid;
    /**
     * Column count of the grid; it is also passed to each cell's ImageSizeListener.
     */
    int colCount = 4;
    @BindView(R.id.root) View root;
    @BindView(R.id.titleImage) SimpleDraweeView titleImage;
    VipPagePart4 benefits;
    VipPagePart5 currentBenefits;
    public VipBenefitHolder(ViewGroup viewGroup, MainDelegateView view) {
        this.viewGroup = viewGroup;
        this.view = view;
    }

    @Override public int getCount() {
        return currentBenefits == null || currentBenefits.detail == null ? 0 : currentBenefits.detail.size();
    }

    @Override public MainPageItem getItem(int position) {
        return currentBenefits.detail.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }


    /**
     * updateData always passes a null convertView, so each cell gets a new SimpleDraweeViewHolder;
     * its image view is the returned cell and carries the holder as its tag.
     */
    @Override public View getView(int i, View convertView, ViewGroup viewGroup) {
        View v = null;
        SimpleDraweeViewHolder holder;
        if (convertView == null) {
            holder = new SimpleDraweeViewHolder(viewGroup);
            v = holder.imageView;
            v.setTag(holder);
        } else {
            holder = (SimpleDraweeViewHolder) (v = convertView).getTag();
        }
        MainPageItem viewModel = getItem(i);
        ImageLoader2.loadImage(holder.imageView, viewModel.goods_img, new ImageSizeListener(holder.imageView, colCount));
        holder.imageView.setOnClickListener(new MainItemClickListener(holder.imageView.getContext(), view, viewModel));
        return v;
    }

    public void setData(VipPagePart4 benefits, int vip_level) {
        if (grid == null) {
            ButterKnife.bind(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vip_benifit, viewGroup, true));
            grid.setColumnCount(colCount);
        }
        this.benefits = benefits;
        // With no per-level entries, the whole section is hidden and updateData is skipped, so the
        // grid keeps whatever children it had.
        if (this.benefits == null || this.benefits.detail == null || this.benefits.detail.size() <= 0) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(benefits.title_img)) {
                titleImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(titleImage, benefits.title_img, new ImageSizeListener(titleImage));
            } else {
                titleImage.setVisibility(View.GONE);
            }
            updateData(vip_level);
        }
    }

    public void updateData(int vip_level) {
        currentBenefits = null;
        if (this.benefits != null && this.benefits.detail != null) {
            // There is no break, so if several entries share the level the last one wins; with no
            // match, currentBenefits stays null and the count is 0.
            for (VipPagePart5 part : benefits.detail) {
                if (part.vip_level == vip_level) {
                    currentBenefits = part;
                }
            }
        }
        // Removing the old cells first keeps a level switch from appending to the previous grid.
        grid.removeAllViews();
        int count = getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View view = getView(i, null, grid);
                grid.addView(view);
            }
            root.setVisibility(View.VISIBLE);
            grid.setVisibility(View.VISIBLE);
        } else {
            // Hides the root even if setData just showed it, so a level with no entries hides the
            // whole section.
            root.setVisibility(View.GONE);
            grid.setVisibility(View.GONE);
        }
    }
}
