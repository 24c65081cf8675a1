/*
 * Inflates the layout into the parent once, using a null titleImage as the sign that this has not
 * happened yet. On each bind it then shows or hides the two images according to the part's URLs. A
 * null part hides both images, and later binds reuse the same views.
 */
package com.elvelin.framework.vip.vip2.experience.view_holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.repository.bean.response.VipExpPagePart;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.vip.vip2.main.view_holder.ImageSizeListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

/**
 * Second banner of the experience store: the part's title image above its content image. Images
 * the part leaves empty are hidden.
 */
public class VipExpBanner2Holder {
    ViewGroup parent;
    MainDelegateView delegateView;
    SimpleDraweeView titleImage;
    SimpleDraweeView contentImage;

    public VipExpBanner2Holder(ViewGroup parent, MainDelegateView delegateView) {
        this.parent = parent;
        this.delegateView = delegateView;
    }

    public void bindData(VipExpPagePart part) {
        if (titleImage == null) {
            // With attachToRoot true, inflate returns the parent, so the lookups search the parent
            // and not only the new layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_exp_banner2, parent, true);
            titleImage = (SimpleDraweeView) view.findViewById(R.id.titleImage);
            contentImage = (SimpleDraweeView) view.findViewById(R.id.contentImage);
        }
        bindImage(titleImage, part == null ? null : part.title_img);
        bindImage(contentImage, part == null ? null : part.comtent_img);
    }

    private void bindImage(SimpleDraweeView image, String url) {
        // Visibility is set on every bind, so an image hidden earlier appears again once a URL
        // arrives.
        if (TextUtils.isEmpty(url)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(image, url, new ImageSizeListener(image));
        }
    }
}
