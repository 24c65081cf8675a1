/*
 * Shows the title row by copying the item's main title, subtitle and right-side text into three
 * bound text views on each bind.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.goodsbidding.detail.viewdata.TitleItem;
import com.selberix.b2bapp.R;

public class AuctionDetailTitleHolder extends AuctionGoodsDetailHolder<TitleItem> {

    @BindView(R.id.level_text) TextView levelText ;
    @BindView(R.id.goods_name_text)  TextView goodsNameText ;
    @BindView(R.id.remark_text)  TextView remarkText ;


    public AuctionDetailTitleHolder(View itemView) {
        super(itemView);
        // ButterKnife fills the three fields here, so onData depends on this binding having run.
        ButterKnife.bind(this , itemView) ;
    }

    @Override
    public void onData(TitleItem titleItem) {
        levelText.setText(titleItem.mainTitle);
        goodsNameText.setText(titleItem.subTitle);
        remarkText.setText(titleItem.rightText);
    }
}
