/*
 * Row holder that shows a PicTitleItem's title. The TextView is looked up once in the constructor
 * and onData only sets its text, so binding a recycled row just replaces the title.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.goodsbidding.detail.viewdata.PicTitleItem;
import com.selberix.b2bapp.R;

/**
 * Title row above the detail pictures.
 */
public class AuctionDetailPicTitleHolder extends AuctionGoodsDetailHolder<PicTitleItem> {

    TextView tv;

    public AuctionDetailPicTitleHolder(View itemView) {
        super(itemView);
        tv = itemView.findViewById(R.id.tv);
    }

    @Override
    public void onData(PicTitleItem item) {
        tv.setText(item.title);
    }
}
