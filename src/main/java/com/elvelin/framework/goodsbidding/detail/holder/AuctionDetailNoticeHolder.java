/*
 * Shows a notice row as one image whose URL is the notice's content. ImageLoader2 loads it at the
 * view's current width, with an ImageResizerOnWidth for the view.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.view.View;

import com.elvelin.framework.goodsbidding.detail.viewdata.NoticeItem;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class AuctionDetailNoticeHolder extends AuctionGoodsDetailHolder<NoticeItem> {

    private final SimpleDraweeView img;

    public AuctionDetailNoticeHolder(View itemView) {
        super(itemView);
        img = (SimpleDraweeView) itemView.findViewById(R.id.img) ;
    }

    @Override
    public void onData(NoticeItem noticeItem) {
        // getWidth returns 0 until the view has been laid out, so a first bind can pass a width of
        // zero.
        ImageLoader2.loadImage(img,  noticeItem.content ,  img.getWidth() , 0 ,  new ImageResizerOnWidth(img) ) ;
    }
}
