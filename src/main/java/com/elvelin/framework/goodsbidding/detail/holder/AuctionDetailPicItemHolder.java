/*
 * Shows one picture row whose item view is itself the image, loading the item's picUrl through
 * ImageLoader2 with an ImageResizerOnWidth for that view.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.view.View;

import com.elvelin.framework.goodsbidding.detail.viewdata.PicItem;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;

public class AuctionDetailPicItemHolder extends AuctionGoodsDetailHolder<PicItem> {

     SimpleDraweeView img ;

    public AuctionDetailPicItemHolder(View itemView) {
        super(itemView);
        // The cast requires the item view to be a SimpleDraweeView; any other type throws
        // ClassCastException.
        img  = (SimpleDraweeView) itemView;
    }

    @Override
    public void onData(PicItem pic) {
        ImageLoader2.loadImage(img ,pic.picUrl,  new ImageResizerOnWidth(img));
    }
}
