/*
 * Binds a single-image ad module row: a background taken from the module data and one clickable
 * content image from the first details entry. The background is resolved as bg_imgurl, then
 * bgcolor, then hidden. The content image is resolved as gif_url, then img_url, then hidden. The
 * MallDisplayModel passed to fillView must have a non-null details list.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.listener.MallModuleClickListener;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.mall_page.model.MallMuduleDataModel;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

//单张广告图模块
public class MallAdBannerOneViewHolder extends RecyclerView.ViewHolder {
    MallMuduleDataModel dataModel;
    ArrayList<MallMuduleContentModel> details;
    /**
     * Kept across binds of this recycled holder.
     */
    MallMuduleContentModel contentModel;

    SimpleDraweeView bgImg;
    SimpleDraweeView contentImg;

    public MallAdBannerOneViewHolder(View itemView) {
        super(itemView);

        bgImg = (SimpleDraweeView) itemView.findViewById(R.id.banner_bg_img);
        contentImg = (SimpleDraweeView) itemView.findViewById(R.id.banner_img);

    }

    public void fillView(MallDisplayModel displayModel) {
        dataModel = displayModel.dataModel;

        // details must be non-null, or size() throws. When the list is empty, contentModel keeps
        // the entry from the previous bind, or null on the first bind, and the content block below
        // is skipped only in that null case.
        if (displayModel.details.size() > 0) {
            contentModel = displayModel.details.get(0);
        }

        // A null dataModel skips the whole background block, so bgImg keeps whatever the previous
        // bind applied.
        if (dataModel != null) {
            if (dataModel.bg_imgurl != null && dataModel.bg_imgurl.length() > 0) {
                ImageLoader2.loadImage(bgImg, dataModel.bg_imgurl, new ImageResizerOnWidth(bgImg));
                bgImg.setBackgroundColor(bgImg.getContext().getResources().getColor(R.color.alpha));
                bgImg.setVisibility(View.VISIBLE);

            } else if (dataModel.bgcolor != null && dataModel.bgcolor.length() > 0) {
                // In the color branch, bgImg is stretched to MATCH_PARENT height so the plain
                // color covers the row. parseColor throws IllegalArgumentException for strings it
                // cannot read; for example, "#FF6600" parses but "FF6600" throws.
                ImageLoader2.loadImage(bgImg, "");
                ViewGroup.LayoutParams bgImgLayoutParams = bgImg.getLayoutParams();
                bgImgLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                bgImg.setLayoutParams(bgImgLayoutParams);

                bgImg.setBackgroundColor(Color.parseColor(dataModel.bgcolor));
                bgImg.setVisibility(View.VISIBLE);
            } else {
                // With neither an image nor a color, the background is removed from layout with
                // GONE and set to the alpha color resource.
                ImageLoader2.loadImage(bgImg, "");
                bgImg.setVisibility(View.GONE);
                bgImg.setBackgroundColor(bgImg.getContext().getResources().getColor(R.color.alpha));
            }
        }

        if (contentModel != null) {
            // gif_url takes precedence over img_url. With auto-play set, Fresco starts the
            // animation once it loads, and the ImageResizerOnWidth is attached as the controller
            // listener.
            if (contentModel.gif_url != null && contentModel.gif_url.length() > 0) {
                Uri uri = Uri.parse(contentModel.gif_url);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                        .setControllerListener(new ImageResizerOnWidth(contentImg))
                        .setAutoPlayAnimations(true)
                        .build();
                contentImg.setController(controller);
                contentImg.setVisibility(View.VISIBLE);
            } else if (contentModel.img_url != null && contentModel.img_url.length() > 0) {
                ImageLoader2.loadImage(contentImg, contentModel.img_url, new ImageResizerOnWidth(contentImg));

                contentImg.setVisibility(View.VISIBLE);
            } else {
                // With no usable URL, the content image is hidden, but the click listener below is
                // still attached.
                contentImg.setVisibility(View.GONE);
                ImageLoader2.loadImage(contentImg, "");
            }

            // The view's context must be a SuperActivity, or this cast throws ClassCastException.
            contentImg.setOnClickListener(new MallModuleClickListener((SuperActivity) contentImg.getContext(), contentModel));
        }
    }
}
