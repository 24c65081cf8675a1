/*
 * Binds a three-image ad module row: a background from the module data and up to three banners
 * filled from the first three details entries. The constructor sizes the background once per
 * holder, to full screen width with a fixed height ratio. fillView then loads the background by
 * precedence and hands each present entry to loadBannerImg. When details is empty, the
 * background's layout size is set to 0×0. No click listeners are attached here.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.mall_page.model.MallMuduleDataModel;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

//三张广告图模块
public class MallAdBannerThreeViewHolder extends RecyclerView.ViewHolder {
    MallMuduleDataModel dataModel;
    ArrayList<MallMuduleContentModel> details;

    private SimpleDraweeView bgImg;
    private SimpleDraweeView leftBannerImg;
    private SimpleDraweeView middleBannerImg;
    private SimpleDraweeView rightBannerImg;

    public MallAdBannerThreeViewHolder(View itemView) {
        super(itemView);

        bgImg = (SimpleDraweeView) itemView.findViewById(R.id.banner_bg_img);
        leftBannerImg = (SimpleDraweeView) itemView.findViewById(R.id.left_banner_img);
        middleBannerImg = (SimpleDraweeView) itemView.findViewById(R.id.middle_banner_img);
        rightBannerImg = (SimpleDraweeView) itemView.findViewById(R.id.right_banner_img);

        WindowManager wm = (WindowManager) bgImg.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        float density = metrics.density;


        RelativeLayout.LayoutParams bgImgLayoutParams = (RelativeLayout.LayoutParams) bgImg.getLayoutParams();//取控件的布局属性
        // This is null when the view has no layout params yet, and then the size is left as the
        // layout defines it.
        if (bgImgLayoutParams != null) {
            bgImgLayoutParams.width = screenWidth;//设置该控件的布局宽度
            // The height is the width times a fixed ratio, truncated by intValue. For example,
            // 1080 px wide gives 1080 × 0.33823… = 365.29, so the height is 365 px.
            bgImgLayoutParams.height = new Double(bgImgLayoutParams.width * 0.3382352941176471).intValue();//根据图片比例计算高
            bgImg.setLayoutParams(bgImgLayoutParams);//重新将布局属性传给该控件
        }
    }

    public void fillView(MallDisplayModel displayModel) {
        dataModel = displayModel.dataModel;
        // details is copied into a new ArrayList, so later changes to the display model's list do
        // not affect this bind. It throws NullPointerException if details is null.
        details = new ArrayList<>(displayModel.details);


        // The background precedence is bg_imgurl, then bgcolor, then neither. A null dataModel
        // leaves the previous bind's background in place.
        if (dataModel != null) {          
            if (dataModel.bg_imgurl != null && dataModel.bg_imgurl.length() > 0) {
               ImageLoader2.loadImage(bgImg, dataModel.bg_imgurl);

                bgImg.setBackgroundColor(bgImg.getContext().getResources().getColor(R.color.alpha));

            } else if (dataModel.bgcolor != null && dataModel.bgcolor.length() > 0) {
                // parseColor throws IllegalArgumentException on strings it cannot read, such as
                // "FF6600" without the leading #.
                ImageLoader2.loadImage(bgImg, "");

                bgImg.setBackgroundColor(Color.parseColor(dataModel.bgcolor));
            } else {
                ImageLoader2.loadImage(bgImg, "");
                bgImg.setBackgroundColor(bgImg.getContext().getResources().getColor(R.color.alpha));
            }
        }


        // Slots fill left to right from entries 0 to 2; with fewer than three entries, the
        // unfilled middle and right slots are cleared.
        if (details.size() > 0) {
            if (details.size() > 0) {
                MallMuduleContentModel contentModel = details.get(0);

                loadBannerImg(leftBannerImg, contentModel);
                if (details.size() > 1) {
                    MallMuduleContentModel contentModel1 = details.get(1);

                    loadBannerImg(middleBannerImg, contentModel1);
                } else {
                    ImageLoader2.loadImage(middleBannerImg, "");
                }
                if (details.size() > 2) {
                    MallMuduleContentModel contentModel2 = details.get(2);

                    loadBannerImg(rightBannerImg, contentModel2);
                } else {
                    ImageLoader2.loadImage(rightBannerImg, "");
                }
            }
        } else {
            // Collapses the background to 0×0. Only the constructor sets the screen-width size, so
            // a recycled holder stays collapsed on later binds.
            RelativeLayout.LayoutParams bgImgLayoutParams = (RelativeLayout.LayoutParams) bgImg.getLayoutParams();

            if (bgImgLayoutParams != null) {
                bgImgLayoutParams.width = 0;
                bgImgLayoutParams.height = 0;
                bgImg.setLayoutParams(bgImgLayoutParams);
            }
        }
    }

    /**
     * Loads one banner slot from a content entry by gif_url with auto-play, then img_url, then an
     * empty URL. Unlike the single-image module, no resize listener is used. contentModel must be
     * non-null.
     */
    private void loadBannerImg(SimpleDraweeView imgView, MallMuduleContentModel contentModel) {
        if (contentModel.gif_url != null && contentModel.gif_url.length() > 0) {
            Uri uri1 = Uri.parse(contentModel.gif_url);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri1)
                    .setAutoPlayAnimations(true)
                    .build();
            imgView.setController(controller);
        } else if (contentModel.img_url != null && contentModel.img_url.length() > 0) {
           ImageLoader2.loadImage(imgView, contentModel.img_url);
        } else {
            ImageLoader2.loadImage(imgView, "");
        }
    }
}
