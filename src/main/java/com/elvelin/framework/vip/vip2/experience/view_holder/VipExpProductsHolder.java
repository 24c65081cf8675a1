/*
 * Creates its layout on the first bind and reuses it, but clears and rebuilds the image list on
 * every bind. An empty part hides the whole section. Otherwise the title image is shown when it
 * has a URL. Each entry with at least one item adds one clickable image for its first item.
 */
package com.elvelin.framework.vip.vip2.experience.view_holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPagePart2;
import com.elvelin.framework.repository.bean.response.VipExpPagePart2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.vip.vip2.main.view_holder.ImageSizeListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

/**
 * One product section of the experience store (hits, news, specials): the section's title image,
 * then one image per entry showing the entry's first item, which opens it when tapped (as
 * VipBanner2Holder does). A section without entries is hidden.
 */
public class VipExpProductsHolder {
    ViewGroup parent;
    MainDelegateView delegateView;
    View root;
    SimpleDraweeView titleImage;
    LinearLayout items;

    public VipExpProductsHolder(ViewGroup parent, MainDelegateView delegateView) {
        this.parent = parent;
        this.delegateView = delegateView;
    }

    public void bindData(VipExpPagePart2 part) {
        if (root == null) {
            // The layout is inflated detached and then added, so root is the layout's own root
            // view and not the parent.
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_exp_products, parent, false);
            parent.addView(root);
            titleImage = (SimpleDraweeView) root.findViewById(R.id.titleImage);
            items = (LinearLayout) root.findViewById(R.id.items);
        }
        // Clearing comes before the empty check, so a section that becomes empty also drops its
        // old images.
        items.removeAllViews();
        if (part == null || part.detail == null || part.detail.size() == 0) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(part.title_img)) {
            titleImage.setVisibility(View.GONE);
        } else {
            titleImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(titleImage, part.title_img, new ImageSizeListener(titleImage));
        }
        LayoutInflater inflater = LayoutInflater.from(items.getContext());
        for (MainPagePart2 entry : part.detail) {
            // Entries that are null or have no items add nothing; an entry with three items still
            // shows only its first.
            if (entry == null || entry.detail == null || entry.detail.size() == 0) {
                continue;
            }
            MainPageItem item = entry.detail.get(0);
            // Passing items as parent without attaching gives the image LinearLayout layout params
            // before it is added.
            SimpleDraweeView image = (SimpleDraweeView) inflater.inflate(R.layout.simpledraweeview, items, false);
            items.addView(image);
            ImageLoader2.loadImage(image, item.goods_img, new ImageSizeListener(image));
            // Each image gets its own listener holding its own item, so a tap opens the matching
            // entry.
            image.setOnClickListener(new MainItemClickListener(image.getContext(), delegateView, item));
        }
    }
}
