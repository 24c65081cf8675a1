/*
 * Renders a MainPagePart3 section: a header with a title image and a banner, a footer of four
 * fixed goods slots, and a horizontal row of category cells. The class itself is the adapter for
 * that row. setData inflates main_digits into the container once and caches the looked-up views in
 * RecommendItemViews; updateGoods and updateClass then fill the slots and attach this adapter. The
 * adapter methods read categories from the stored data, so setData has to run before the row
 * binds.
 */
package com.elvelin.framework.main.view_holder;

import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPagePart3;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class MainClassesHolder extends RecyclerView.Adapter<ImgNameItemHolder> {

    ViewGroup viewGroup;
    MainDelegateView view;

    /**
     * Created on the first setData and reused by every later call; the layout is never inflated
     * twice.
     */
    RecommendItemViews viewHolder;
    /**
     * The current section. It is read by updateGoods, updateClass and the adapter callbacks.
     */
    MainPagePart3 data;

    /**
     * Computed once when the object is built. Each category cell gets a fifth of the screen width;
     * on a 1080 px wide screen that is 216 px per cell, so five cells fill the row.
     */
    int itemWidth = AppUtils.getScreenSize()[0] / 5;
    int imageSize;

    public MainClassesHolder(ViewGroup container, MainDelegateView view) {
        this.viewGroup = container;
        this.view = view;
        // Icon size in pixels derived from 40 dp. It is passed as both width and height when
        // loading each category icon.
        imageSize = AppUtils.dpToPx(container.getContext(), 40);
    }

    public void setData(MainPagePart3 pagePart) {
        data = pagePart;
        if (viewHolder == null) {
            viewHolder = createViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_digits, viewGroup, true));
        }
        // For an empty or missing part only the header is hidden; updateGoods and updateClass are
        // skipped.
        if (pagePart == null || pagePart.detail == null || pagePart.detail.size() == 0) {
            viewHolder.headerView.setVisibility(View.GONE);
        } else {
            viewHolder.headerView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(pagePart.title_img)) {
                viewHolder.leftImage.setVisibility(View.GONE);
            } else {
                viewHolder.leftImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(viewHolder.leftImage, pagePart.title_img, new ProportionalImageController(viewHolder.leftImage));
            }

            // Without a banner the right image is hidden and keeps no click listener from this
            // call.
            if (pagePart.banner == null) {
                viewHolder.rightImage.setVisibility(View.GONE);
            } else {
                viewHolder.rightImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(viewHolder.rightImage, pagePart.banner.goods_img, new ProportionalImageController(viewHolder.rightImage, 3.0F, "main:" + pagePart.banner.goods_img));
                viewHolder.rightImage.setOnClickListener(new MainItemClickListener(viewHolder.rightImage.getContext(), view, pagePart.banner));
            }
            // Both helpers read the data field assigned at the top of setData, not the parameter.
            updateGoods();
            updateClass();
        }
    }

    private void updateGoods() {
        // With no detail items the whole goods footer is hidden.
        if (data.detail == null || data.detail.size() <= 0) {
            viewHolder.footerView.setVisibility(View.GONE);
        } else {
            viewHolder.footerView.setVisibility(View.VISIBLE);
            // Fills the four fixed goods slots; unused slots are cleared.
            for (int i = 0; i < 4; i++) {
                MainItemHolder mainItemHolder = viewHolder.items.get(i);
                // With more than four items only the first four are shown; with two items, slots 2
                // and 3 take the clearing branch.
                if (i < data.detail.size()) {
                    final MainPageItem item = data.detail.get(i);
                    mainItemHolder.titleView.setText(item.goods_name);
                    // The price text is the yen sign followed by the appended value, for example
                    // "¥" and 99 giving "¥99"; the market price below is built the same way.
                    StringBuilder builder = new StringBuilder("¥").append(item.goods_price);
                    mainItemHolder.priceView.setText(builder);
                    mainItemHolder.originalPriceView.setText(new StringBuilder("¥").append(item.market_price));
                    ImageLoader2.loadImage(mainItemHolder.imageView, item.goods_img, new ProportionalImageController(mainItemHolder.imageView, 3.0F));
                    mainItemHolder.imageView.setOnClickListener(new MainItemClickListener(mainItemHolder.imageView.getContext(), view, item));
                } else {
                    mainItemHolder.titleView.setText("");
                    mainItemHolder.priceView.setText("");
                    mainItemHolder.originalPriceView.setText("");
                    ImageLoader2.loadImage(mainItemHolder.imageView, null);
                    // The listener is removed so an empty slot cannot open an item it showed
                    // earlier.
                    mainItemHolder.imageView.setOnClickListener(null);
                }
            }
        }
    }

    private void updateClass() {
        if(data.category == null || data.category.size() <= 0) {
            viewHolder.recyclerView.setVisibility(View.GONE);
        } else {
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
            // Setting the adapter again makes the row re-read the category list from data.
            viewHolder.recyclerView.setAdapter(this);
        }

    }

    private RecommendItemViews createViewHolder(View view) {
        RecommendItemViews viewHolder = new RecommendItemViews();
        // These views are found in the inflated layout and cached, so later updates skip the
        // lookups.
        viewHolder.headerView = view.findViewById(R.id.root);
        viewHolder.footerView = view.findViewById(R.id.goodsRoot);
        viewHolder.recyclerView = (RecyclerView) view.findViewById(R.id.classRoot);
        viewHolder.rightImage = (SimpleDraweeView) view.findViewById(R.id.banner);
        viewHolder.leftImage = (SimpleDraweeView) view.findViewById(R.id.titleImage);

        viewHolder.items = new ArrayList<>(4);
        Resources resources = viewGroup.getResources();
        String packageName = viewGroup.getContext().getPackageName();
        // Item views are looked up by numbered ids (img1..img4, name1..name4, ...).
        for (int i = 1; i <= 4; i++) {
            // Ids are resolved by name at run time and searched in the container, not in the
            // inflated view. Each numbered id therefore has to exist once within the container.
            viewHolder.items.add(new MainItemHolder(
                    (SimpleDraweeView) viewGroup.findViewById(resources.getIdentifier("img" + i, "id", packageName)),
                    (TextView) viewGroup.findViewById(resources.getIdentifier("name" + i, "id", packageName)),
                    (TextView) viewGroup.findViewById(resources.getIdentifier("price" + i, "id", packageName)),
                    (TextView) viewGroup.findViewById(resources.getIdentifier("martkprice" + i, "id", packageName)),
                    (TextView) viewGroup.findViewById(resources.getIdentifier("stage" + i, "id", packageName)),
                    3.0F
            ));
        }

        // The horizontal layout manager is set once here, not on every setData.
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext(), LinearLayoutManager.HORIZONTAL, false));
        return viewHolder;
    }

    @Override
    public ImgNameItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell receives itemWidth, so five cells span the screen.
        return new ImgNameItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_class, parent, false), itemWidth);
    }

    @Override
    public void onBindViewHolder(ImgNameItemHolder holder, int position) {
        // Positions index the category list of the current data.
        final MainPageItem item = data.category.get(position);
        holder.title.setText(item.goods_name);
        ImageLoader2.loadImage(holder.image, item.goods_img, imageSize, imageSize);
        holder.itemView.setOnClickListener(new MainItemClickListener(holder.itemView.getContext(), view, item));
    }

    @Override
    public int getItemCount() {
        // Zero rows until data with categories has been set.
        return data != null && data.category != null ? data.category.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id.
        return position;
    }
}
