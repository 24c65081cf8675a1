/*
 * Supplies the rows for a grid of profit entries, each showing an amount after a yuan sign and an
 * image loaded at 40 by 40. setData swaps the list and tells the attached grid to redraw. getView
 * inflates a row only when no recycled view is offered; otherwise it reuses the holder kept in
 * that view's tag.
 */
package com.elvelin.framework.play2earn.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.repository.bean.response.PlayToEarnPerosonInfoResponse;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class ActEntriesAdapter extends BaseAdapter {

    private List<PlayToEarnPerosonInfoResponse.Profit> mData;

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the grid stays empty until setData is called.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public PlayToEarnPerosonInfoResponse.Profit getItem(int i) {
        // No null check here; the grid only asks for positions below getCount, and that count is
        // zero while the list is null.
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_play2earn_person_info_entry, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PlayToEarnPerosonInfoResponse.Profit profit = getItem(position);

        viewHolder.tvBenefit.setText("¥" + CommonUtils.formatPrice(profit.profit));
        ImageLoader2.loadImage(viewHolder.img, profit.img_url, 40, 40, true);
        return view;
    }

    public void setData(List<PlayToEarnPerosonInfoResponse.Profit> data) {
        // The caller's list is kept by reference, so later changes to it show up on the next
        // redraw.
        mData = data;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        @BindView(R.id.tvBenefit)
        TextView tvBenefit;
        @BindView(R.id.img)
        SimpleDraweeView img;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
