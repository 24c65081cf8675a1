/*
 * Binds a two-image ad module row: a background from the module data, plus left and right banners
 * from the first two details entries. Each banner is made clickable with a
 * MallModuleClickListener. The constructor sizes the background once, to screen width with a fixed
 * ratio. filView, the bind method, picks the background by precedence and passes entries to
 * loadBannerImg. Unlike the three-image module, an empty details list changes no banner and no
 * layout size.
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

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.listener.MallModuleClickListener;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.mall_page.model.MallMuduleDataModel;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

//两张广告图模块
public class MallAdBannerTwoViewHolder extends RecyclerView.ViewHolder {
    MallMuduleDataModel dataModel;
    ArrayList<MallMuduleContentModel> details;

    private SimpleDraweeView bgImg;
    private SimpleDraweeView leftBanner;
    private SimpleDraweeView rightBanner;

    private int screenWidth;
    private float density;

    public MallAdBannerTwoViewHolder(View itemView) {
        super(itemView);

        bgImg = (SimpleDraweeView) itemView.findViewById(R.id.banner_bg_img);
        leftBanner = (SimpleDraweeView) itemView.findViewById(R.id.left_banner_img);
        rightBanner = (SimpleDraweeView) itemView.findViewById(R.id.right_banner_img);

        WindowManager wm = (WindowManager) bgImg.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        density = metrics.density;

        RelativeLayout.LayoutParams bgImgLayoutParams = (RelativeLayout.LayoutParams) bgImg.getLayoutParams();//取控件的布局属性

        if (bgImgLayoutParams != null) {
            bgImgLayoutParams.width = screenWidth;
            // For example, on a 720 px wide screen: 720 × 0.33823… = 243.53, truncated to 243 px.
            bgImgLayoutParams.height = new Double(bgImgLayoutParams.width * 0.3382352941176471).intValue();// 根据图片比例计算高
            bgImg.setLayoutParams(bgImgLayoutParams);//重新将布局属性传给该控件
        }   


    }

    public void filView(MallDisplayModel displayModel) {
        dataModel = displayModel.dataModel;
        // This is a copy of the list; details must be non-null.
        details = new ArrayList<>(displayModel.details);

        // A null dataModel leaves the background from the previous bind in place.
        if (dataModel != null) {

            // With an image URL, the background color is set to the gray resource, not to alpha as
            // in the other ad modules.
            if (dataModel.bg_imgurl != null && dataModel.bg_imgurl.length() > 0) {
               ImageLoader2.loadImage(bgImg, dataModel.bg_imgurl);

                bgImg.setBackgroundColor(bgImg.getContext().getResources().getColor(R.color.gray));

            } else if (dataModel.bgcolor != null && dataModel.bgcolor.length() > 0) {
                ImageLoader2.loadImage(bgImg, "");

                // parseColor throws IllegalArgumentException on strings it cannot read.
                bgImg.setBackgroundColor(Color.parseColor(dataModel.bgcolor));
            } else {
                ImageLoader2.loadImage(bgImg, "");
                bgImg.setBackgroundColor(bgImg.getContext().getResources().getColor(R.color.alpha));
            }
        }


        // Only present entries bind; without a second entry, the right banner is cleared.
        if (details.size() > 0) {
            // An empty list leaves both banners and their listeners as the previous bind set them.
            if (details.size() > 0) {
                MallMuduleContentModel contentModel = details.get(0);

                loadBannerImg(leftBanner, contentModel);
                // The context must be a SuperActivity for this cast, and the listener receives the
                // content entry itself.
                leftBanner.setOnClickListener(new MallModuleClickListener((SuperActivity) leftBanner.getContext(), contentModel));

                if (details.size() > 1) {
                    MallMuduleContentModel contentModel1 = details.get(1);

                    loadBannerImg(rightBanner, contentModel1);
                    rightBanner.setOnClickListener(new MallModuleClickListener((SuperActivity) rightBanner.getContext(), contentModel1));
                } else {
                    // Removing the listener stops a recycled holder from opening the entry of an
                    // earlier bind.
                    ImageLoader2.loadImage(rightBanner, "");
                    rightBanner.setOnClickListener(null);
                }
            }
        }


    }

    /**
     * Uses the same precedence as the three-image module: gif_url with auto-play, then img_url,
     * then an empty URL. contentModel must be non-null.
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
