/*
 * Shows a brand section: an optional title image above a horizontal RecyclerView of the part's
 * detail items, which MainBrandsAdapter renders. setData inflates main_brands into the container
 * on first use and empties the container when the part or its detail list is missing or empty.
 * handleData accepts a MainPagePart2 as the first argument and clears the section for anything
 * else.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main2.view_holder.IViewHolder;
import com.elvelin.framework.repository.bean.response.MainPagePart2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainBrandsHolder implements IViewHolder {

    @BindView(R.id.root)
    View root;
    @BindView(R.id.titleImage)
    SimpleDraweeView titleImage;
    @BindView(R.id.rv)
    RecyclerView rv;

    MainPagePart2 pagePart;
    ViewGroup container;
    MainDelegateView delegateView;

    public MainBrandsHolder(ViewGroup container, MainDelegateView delegateView) {
        this.container = container;
        this.delegateView = delegateView;
    }

    public void setData(MainPagePart2 pagePart) {
        this.pagePart = pagePart;
        if (pagePart == null || pagePart.detail == null || pagePart.detail.size() == 0) {
            container.removeAllViews();
        } else {
            // Views are bound only when the container has no children, so after a clear the layout
            // is inflated and bound afresh.
            if (container.getChildCount() == 0)
                ButterKnife.bind(this, LayoutInflater.from(container.getContext()).inflate(R.layout.main_brands, container, true));
            // With no title URL the header image is hidden, so it takes no space above the list.
            if (TextUtils.isEmpty(pagePart.title_img)) {
                titleImage.setVisibility(View.GONE);
            } else {
                titleImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(titleImage, pagePart.title_img, new ProportionalImageController(titleImage));
            }
            // Each call installs a new layout manager and adapter. The list is rebuilt from the
            // new detail items instead of being updated in place.
            rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rv.setAdapter(new MainBrandsAdapter(delegateView, pagePart.detail));

        }
    }

    @Override
    public void handleData(@NonNull Object... data) {
        // instanceof is false for null, so a null first argument clears the section too.
        if (data.length > 0 && data[0] instanceof MainPagePart2) {
            setData((MainPagePart2) data[0]);
        } else {
            clearData();
        }
    }

    @Override
    public void clearData() {
        setData(null);
    }

    @Override
    public IViewHolder getRealHolder() {
        return this;
    }

}
