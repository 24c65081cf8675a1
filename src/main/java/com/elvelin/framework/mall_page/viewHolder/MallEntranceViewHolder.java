/*
 * Renders an entrance block made of a background picture or colour and a five-column GridLayout of
 * tappable icons. fillView first applies the module's background settings, then clears the grid
 * and adds one SimpleDraweeView for each detail entry. Each icon is sized only after its image has
 * loaded and the grid has a width. The icon is then a fifth of the grid wide and keeps the image's
 * aspect ratio. Taps go through a MallModuleClickListener for that entry.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.ViewReadyAction;
import com.elvelin.framework.listener.MallModuleClickListener;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.mall_page.model.MallMuduleDataModel;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class MallEntranceViewHolder extends RecyclerView.ViewHolder {
    public static final int COLUMN_COUNT = 5;

    SimpleDraweeView bgImg;
    GridLayout gridLayout;

    private MallMuduleDataModel data;

    private ArrayList<MallMuduleContentModel> dataSource;

    public MallEntranceViewHolder(View itemView) {
        super(itemView);
        bgImg = itemView.findViewById(R.id.mall_entrance_bg);
        gridLayout = itemView.findViewById(R.id.mall_entrance_grid);
        gridLayout.setColumnCount(COLUMN_COUNT);
    }

    public void fillView(MallDisplayModel displayModel) {
        data = displayModel.dataModel;
        // details must be non-null here.
        dataSource = new ArrayList<>(displayModel.details);
        if (data != null) {
            // bgcolor must be a string that Color.parseColor accepts, such as #RRGGBB, or
            // parseColor throws IllegalArgumentException. A null or empty value leaves whatever
            // background colour the view already had.
            if (data.bgcolor != null && !data.bgcolor.equals("")) {
                bgImg.setBackgroundColor(Color.parseColor(data.bgcolor));
            }
            if (data.bg_imgurl != null && !data.bg_imgurl.equals("")) {
                bgImg.setImageURI(data.bg_imgurl);
            } else {
                bgImg.setImageURI("");
            }
        } else {
            // Without a module data model, the background falls back to the alpha colour resource.
            bgImg.setImageURI("");
            bgImg.setBackgroundColor(bgImg.getContext().getResources().getColor(R.color.alpha));
        }
        // Removing the old icons first stops a rebound holder from stacking icons from earlier
        // binds.
        gridLayout.removeAllViews();

        for (int i = 0 ; i< dataSource.size();i++) {
            MallMuduleContentModel contentModel = dataSource.get(i);
            final SimpleDraweeView itemImg = new SimpleDraweeView(gridLayout.getContext());
            gridLayout.addView(itemImg);

            // The size can't be set when the view is created, because the image's aspect ratio is
            // unknown until the load finishes and the grid width is unknown until layout runs.
            ImageLoader2.loadImage(itemImg, contentModel.img_url,new BaseControllerListener(){
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                    ImageInfo imgInfo = (ImageInfo) imageInfo;
                    onImageInfoReady(id, imgInfo, anim);
                }

                protected void onImageInfoReady(String id, ImageInfo imageInfo, Animatable anim) {
                    // Width over height as a float. For example, a 120×90 image gives 1.333.
                    final float ratio = 1f * imageInfo.getWidth() / imageInfo.getHeight();
                    // 等 gridLayout 完成测量后再按列宽和图片宽高比设置尺寸
                    ViewReadyAction viewReadyAction = new ViewReadyAction(itemImg) {
                        @Override
                        public void onReady() {
                            View imageView = viewRef.get();
                            ViewGroup.LayoutParams params =  imageView.getLayoutParams();
                            // Each icon takes one fifth of the grid width. A 1000 px grid with the
                            // 1.333 ratio above gives 200 × 150 px.
                            params.width = gridLayout.getWidth() / COLUMN_COUNT;
                            params.height = (int) (params.width / ratio);
                            imageView.setLayoutParams(params);
                        }

                        @Override
                        public boolean isReady() {
                            // A width of zero means the grid has not been measured yet.
                            return gridLayout.getWidth() > 0;
                        }
                    };
                    viewReadyAction.runWhenViewReady();
                }
            });
            // The host context must be a SuperActivity for this cast.
            itemImg.setOnClickListener(new MallModuleClickListener((SuperActivity) itemImg.getContext(), contentModel));
        }
    }
}
