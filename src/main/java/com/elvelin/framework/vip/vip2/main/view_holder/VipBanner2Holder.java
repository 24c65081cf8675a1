/*
 * Shows a single clickable banner image taken from the first item of a MainPagePart2. The image
 * view is inflated into the parent on the first bind only. Each bind then either hides it, when
 * the part or its detail list is null or empty, or loads the item's goods_img and attaches a click
 * listener built from the delegate view and that item.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPagePart2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipBanner2Holder {
    ViewGroup parent;
    @BindView(R.id.image)
    SimpleDraweeView image;
    MainDelegateView delegateView;
    private MainPagePart2 banner;

    public VipBanner2Holder(ViewGroup parent, MainDelegateView view) {
        this.parent = parent;
        this.delegateView = view;
    }

    public void bind(MainPagePart2 banner) {
        this.banner = banner;
        if (image == null) {
            ButterKnife.bind(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.simpledraweeview, parent, true));
        }
        if (banner == null || banner.detail == null || banner.detail.size() == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            // Only the first detail entry is shown; any further entries are ignored.
            MainPageItem viewModel = banner.detail.get(0);
            ImageLoader2.loadImage(image, viewModel.goods_img, new ImageSizeListener(image));
            image.setOnClickListener(new MainItemClickListener(image.getContext(), delegateView, viewModel));
        }
    }

}
