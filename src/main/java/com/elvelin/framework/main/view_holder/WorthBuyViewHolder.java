/*
 * Renders a goods section in one of five layouts. bindPart clears the container, picks a layout,
 * slot count and per-slot size arrays from style_type, and inflates the layout into the container.
 * inflateItems then finds each slot's views through ids built from names, and bindItems fills the
 * slots in order from part.detail. The title image is shown only when a URL is present. handleData
 * and clearData are the IViewHolder entry points, and both end in bindPart.
 */
package com.elvelin.framework.main.view_holder;

import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.main2.view_holder.IViewHolder;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPagePart2;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class WorthBuyViewHolder implements IViewHolder
{
    ViewGroup container;
    MainDelegateView delegate;
    /**
     * The last part bound; null after clearData.
     */
    MainPagePart2 part;

    public WorthBuyViewHolder(ViewGroup container, MainDelegateView delegate)
    {
        this.container = container;
        this.delegate = delegate;
    }

    public void bindPart(MainPagePart2 part)
    {
        this.part = part;
        // Each bind inflates a new layout into the container, so old views must go first or the
        // layouts would stack.
        container.removeAllViews();
        // A null part, a null detail list or an empty detail list leaves the container empty.
        if (part != null && part.detail != null && part.detail.size() != 0)
        {
            // Each branch sets the layout, the slot count, and two arrays with one entry per slot,
            // because inflateItems reads both arrays at every index below the slot count.
            int layout;
            int items;
            float[] scale, secondaryScale;
            if (part.style_type == 1)
            {
                layout = R.layout.main_worth_buy_1;
                items = 5;
                scale = new float[]{2, 2, 3, 3, 3};
                secondaryScale = new float[]{1.5f, 1.5f, 1, 1, 1};
            } else if (part.style_type == 2)
            {
                layout = R.layout.main_worth_buy_2;
                items = 5;
                scale = new float[]{3, 3, 3, 3, 3};
                secondaryScale = new float[]{0.5f, 1, 1, 1, 1};
            } else if (part.style_type == 3)
            {
                // Style 3 example: the first slot is a third of the screen wide with a
                // width/height of 0.5, so it is twice as tall as it is wide; the next two are full
                // width at 2:1.
                layout = R.layout.main_worth_buy_3;
                items = 3;
                scale = new float[]{3, 1, 1};
                secondaryScale = new float[]{0.5f, 2, 2};
            } else if (part.style_type == 4)
            {
                layout = R.layout.main_worth_buy_4;
                items = 4;
                scale = new float[]{2, 2, 2, 2};
                secondaryScale = new float[]{1.5f, 1.5f, 1.5f, 1.5f};
            } else if (part.style_type == 5)
            {
                layout = R.layout.main_worth_buy_5;
                items = 4;
                scale = new float[]{3, 1, 3, 3};
                secondaryScale = new float[]{0.5f, 2, 1, 1};
            }
            //没有样式类型取第一种
            else
            {
                layout = R.layout.main_worth_buy_1;
                items = 5;
                scale = new float[]{2, 2, 3, 3, 3};
                secondaryScale = new float[]{1.5f, 1.5f, 1, 1, 1};
            }
            // Must run before the titleImage lookup, because that view lives in the layout
            // inflated here; every style layout needs a titleImage id.
            List<MainItemHolder> holders = inflateItems(layout, items, scale, secondaryScale);
            SimpleDraweeView titleImage= (SimpleDraweeView)container.findViewById(R.id.titleImage);
            if(TextUtils.isEmpty(part.title_img)){
                titleImage.setVisibility(View.GONE);
            }else{
                titleImage.setVisibility(View.VISIBLE);
                // Ratio defaults to 1, so the title image is full screen width, with a height that
                // follows the image's aspect.
                ImageLoader2.loadImage(titleImage,part.title_img,new ProportionalImageController(titleImage));
            }
            bindItems(holders, part.detail);
        }
        else container.removeAllViews();
    }

    private void bindItems(List<MainItemHolder> holders, List<MainPageItem> items)
    {
        // Items beyond the slot count are ignored; with fewer items, the remaining slots keep
        // their inflated default contents.
        int size = Math.min(holders.size(), items.size());
        for (int i = 0; i < size; i++)
        {
            MainItemHolder holder = holders.get(i);
            MainPageItem item = items.get(i);
            holder.titleView.setText(item.goods_name);
            // Example: on a 1080 px screen, a scale of 3 gives a width of 360, and a
            // secondaryScale of 0.5 gives a height of 720; this is the size passed to the loader.
            int width = (int) (AppUtils.getScreenSize()[0] * 1f / holder.scale);
            int height = (int) (width/holder.secondaryScale);
            ImageLoader2.loadImage(holder.imageView, item.goods_img, width,height);
            StringBuilder price = new StringBuilder("¥").append(item.goods_price);
            holder.priceView.setText(price);
            holder.originalPriceView.setText(new StringBuilder("¥").append(item.market_price));
            // A null or empty market price hides the label with INVISIBLE, so it still keeps its
            // space in the layout.
            holder.originalPriceView.setVisibility(TextUtils.isEmpty(item.market_price) ? View.INVISIBLE : View.VISIBLE);
            holder.tagView.setText(new StringBuilder("月供¥").append(item.month_price).append("起"));
            // The monthly text is set, but the view is always hidden.
            holder.tagView.setVisibility(View.GONE);
            // Only the image is clickable; the listener gets the delegate and this item.
            holder.imageView.setOnClickListener(new MainItemClickListener(holder.imageView.getContext(), delegate, item));
        }
    }

    //scale为屏幕宽度的除数，secondaryScale=宽/高
    private List<MainItemHolder> inflateItems(@LayoutRes int resID, int length, float[] scale, float[] secondaryScale)
    {
        // attachToRoot is true, so the new views become the container's children and the
        // findViewById calls below can reach them.
        LayoutInflater.from(container.getContext()).inflate(resID, container, true);
        Resources resources = container.getResources();
        String packageName = container.getContext().getPackageName();
        List<MainItemHolder> holders = new ArrayList<>(length);
        // Ids are resolved by name at runtime and are 1-based (img1, name1, price1, martkprice1,
        // stage1 and so on), so each layout must define them for every slot; index converts to
        // 0-based for the arrays.
        for (int i = 1; i<=length ; i++)
        {
            int index = i - 1;
            MainItemHolder holder = new MainItemHolder(
                    (SimpleDraweeView) container.findViewById(resources.getIdentifier("img" + i, "id", packageName)),
                    (TextView) container.findViewById(resources.getIdentifier("name" + i, "id", packageName)),
                    (TextView) container.findViewById(resources.getIdentifier("price" + i, "id", packageName)),
                    (TextView) container.findViewById(resources.getIdentifier("martkprice" + i, "id", packageName)),
                    (TextView) container.findViewById(resources.getIdentifier("stage" + i, "id", packageName)),
                    scale[index],secondaryScale[index]);
            holders.add(holder);
        }
        return holders;
    }

    @Override
    public void handleData(@NonNull Object... data)
    {
        // Only the first argument is used; an empty call or an argument of another type clears the
        // section.
        if (data.length > 0 && data[0] instanceof MainPagePart2) bindPart((MainPagePart2) data[0]);
        else clearData();
    }

    @Override
    public void clearData()
    {
        bindPart(null);
    }

    @Override
    public IViewHolder getRealHolder()
    {
        return this;
    }
}
