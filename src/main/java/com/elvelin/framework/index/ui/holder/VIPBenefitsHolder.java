/*
 * Shows a member benefits block: a title built from the current user's member level, a banner from
 * the item's first primary entry, and a five-column grid with one cell per secondary entry. update
 * rebuilds the grid on every call. For each benefit it inflates a cell, loads the image through a
 * Fresco controller, and sizes the cell once both the image size and the grid width are known.
 * Cell taps go to HomeEntityClickListener with that benefit's entity.
 */
package com.elvelin.framework.index.ui.holder;

import android.graphics.drawable.Animatable;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.ViewReadyAction;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.index.model.MainPageTwinListItem;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.myself.activity.entiy.YNHAccountEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class VIPBenefitsHolder extends RecyclerView.ViewHolder {
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.grid)
    GridLayout grid;
    @BindView(R.id.image)
    SimpleDraweeView image;
    /**
     * Also serves as the divisor for cell width in the resize step.
     */
    public static final int COLUMN_COUNT = 5;
    public VIPBenefitsHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        // Set once here; update relies on it when it computes cell width.
        grid.setColumnCount(COLUMN_COUNT);
    }

    public void update(MainPageTwinListItem item){
        // The global user data is a UserEntity. A null account counts as level 0, whose
        // title prefix is empty.
        YNHAccountEntity entity = MaisidiApplication.getGlobalData().getUser().getValue().Ynh_Account;
        // The suffix is fixed: level 2 puts its level name in front, while level 0 adds nothing.
        title.setText(getVipLevelDesc(entity == null ? 0 : entity.getVipLevel()) + "专属特权" );
        // primaryItems must be non-null and only its first entry is used; an empty list clears the
        // banner with an empty URI.
        if(item.primaryItems.size() > 0){
            ImageLoader2.loadImage(image,item.primaryItems.get(0).img_url);
        }else{
            image.setImageURI("");
        }
        // Old cells are removed first so that a reused holder does not keep cells from an earlier
        // item.
        grid.removeAllViews();
        for(MainPageEntity benefit : item.secondaryItems){
            View itemView = LayoutInflater.from(grid.getContext())
                    .inflate(R.layout.item_vip_benefit3,grid,false);
            SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.img);
            TextView tv = (TextView) itemView.findViewById(R.id.tv);
            tv.setText(benefit.title);
            // The cell is added before its image loads; its size is set later in the listener.
            grid.addView(itemView);
            // onFinalImageSet runs once the image is fetched and set, which supplies its pixel
            // size.
            imageView.setController(Fresco.newDraweeControllerBuilder().setUri(benefit.img_url).setControllerListener(new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    resizeItem(id,(ImageInfo)imageInfo,animatable);
                }

                // Size the cell to one column's width, keeping the image's aspect ratio
                public void resizeItem(String id, ImageInfo info, Animatable animatable){
                    // Width over height; for example, a 200 by 100 image gives 2.
                    float ratio = (info.getWidth() * 1f) / ((float)info.getHeight());

                    // The grid may not be laid out yet; isReady reports ready only once the grid
                    // has a positive width, and onReady then sets the size.
                    new ViewReadyAction(itemView) {
                        @Override
                        public void onReady() {
                            View view = viewRef.get();
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            // For example, a 500 px grid gives cells 100 px wide, and with ratio 2
                            // they become 50 px tall.
                            layoutParams.width = grid.getWidth() / COLUMN_COUNT;
                            layoutParams.height = (int) ((layoutParams.width)/ratio);
                            view.setLayoutParams(layoutParams);
                        }

                        @Override
                        public boolean isReady() {
                            return grid.getWidth() > 0;
                        }
                    }.runWhenViewReady();
                }
            }).build());

            // The context is cast to SuperOldActivity, so the holder must be shown inside such an
            // activity.
            itemView.setOnClickListener(new HomeEntityClickListener((SuperOldActivity) itemView.getContext(),benefit));
        }
    }

    /**
     * Levels 1 to 3 map to their names; any other level, including 0 for a missing account, gives
     * an empty string.
     */
    private String getVipLevelDesc(int level) {
        if(level == 1)
            return "白银会员";
        else if(level == 2)
            return "黄金会员";
        else if(level == 3)
            return "黑钻会员";
        else
            return "";
    }
}
