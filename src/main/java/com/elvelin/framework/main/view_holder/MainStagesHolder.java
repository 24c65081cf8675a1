/*
 * Shows a section of stages in a ListView. setData inflates the section layout into the given
 * container once and hides the whole section when there are no stages. Otherwise it shows an
 * optional title image and makes this object the list's adapter. Each list row is backed by a
 * MainStagesSubHolder kept in the row view's tag, created in getView and reused through
 * convertView. resumeScroll and onStop reach those sub-holders through the visible rows' tags to
 * start or stop their banner auto-scroll.
 */
package com.elvelin.framework.main.view_holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.repository.bean.response.MainPagePart3;
import com.elvelin.framework.repository.bean.response.MainPagePart4;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainStagesHolder extends BaseAdapter {
    @BindView(R.id.root)
    View root;
    @BindView(R.id.titleImage)
    SimpleDraweeView titleImage;
    @BindView(R.id.lv)
    ListView lv;

    /**
     * The container the section layout is inflated into; its width also sizes each row's banner
     * pager.
     */
    ViewGroup viewGroup;
    MainPagePart4 data;
    MainDelegateView view;

    public MainStagesHolder(ViewGroup viewGroup, MainDelegateView view) {
        this.viewGroup = viewGroup;
        this.view = view;
    }

    public void setData(MainPagePart4 data) {
        this.data = data;

        // root is null only before the first bind, so repeated setData calls reuse the same
        // inflated layout instead of adding it again. Because attachToRoot is true, inflate
        // returns the container, and the views are looked up inside it.
        if (root == null)
            ButterKnife.bind(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_stages, viewGroup, true));

        if (null != data && null != data.detail && 0 != data.detail.size()) {
            root.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(data.title_img))
                titleImage.setVisibility(View.GONE);
            else {
                titleImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(titleImage, data.title_img, new ProportionalImageController(titleImage));
            }
            // Setting the adapter again on each call makes the list rebuild its rows from the new
            // data.
            lv.setAdapter(this);
        } else
            root.setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        // Null data or a null detail list counts as zero rows.
        return null == data || null == data.detail ? 0 : data.detail.size();
    }

    @Override
    public MainPagePart3 getItem(int position) {
        // There is no null check here; the ListView only asks for positions below getCount, which
        // is zero when data or detail is null.
        return data.detail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainStagesSubHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_stages, parent, false);
            // The row's pager height is computed from the container's width at the moment the row
            // is first created.
            holder = new MainStagesSubHolder(convertView, view, viewGroup.getWidth());
            convertView.setTag(holder);
        } else {
            holder = (MainStagesSubHolder) convertView.getTag();
        }

        holder.bindStage(getItem(position));
        return convertView;
    }

    /**
     * Only rows currently attached to the ListView are visited, so recycled rows that are off
     * screen are not resumed.
     */
    public void resumeScroll() {
        if (null == lv)
            return;

        int childCount = lv.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = lv.getChildAt(i);
            Object holder = view.getTag();
            if (holder instanceof MainStagesSubHolder)
                ((MainStagesSubHolder) holder).resume();
        }
    }

    /**
     * Stops the banner auto-scroll of each visible row; children whose tag is not a
     * MainStagesSubHolder are skipped.
     */
    public void onStop() {
        if (null == lv)
            return;

        int childCount = lv.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = lv.getChildAt(i);
            Object holder = view.getTag();
            if (holder instanceof MainStagesSubHolder)
                ((MainStagesSubHolder) holder).pause();
        }
    }
}
