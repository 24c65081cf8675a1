package com.elvelin.framework.main2.view_holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Quick-sale block of three goods with tabs and an hour/minute/second countdown, bound from an
 * inflated view by Main2QuickSaleHolder_ViewBinding. Main2QuickSaleVpHolder is the paged version
 * the home page uses.
 */
public class Main2QuickSaleHolder {
    View root;
    View moreQuickSale;
    View goodsLayout;
    SimpleDraweeView titleImage;
    View tabLayout;
    View tabLayout1;
    View tabLayout2;
    View tabLayout3;
    TextView tab1;
    TextView tab2;
    TextView tab3;
    TextView status1;
    TextView status2;
    TextView status3;
    SimpleDraweeView image1;
    TextView name1;
    TextView price1;
    TextView martkprice1;
    TextView monthPrice1;
    View saleOut1;
    View layout1;
    SimpleDraweeView image2;
    TextView name2;
    TextView price2;
    TextView martkprice2;
    TextView monthPrice2;
    View saleOut2;
    View layout2;
    SimpleDraweeView image3;
    TextView name3;
    TextView price3;
    TextView martkprice3;
    TextView monthPrice3;
    View saleOut3;
    View layout3;
    TextView timeTitle;
    TextView hourOfTen;
    TextView hourOfOne;
    TextView minuteOfTen;
    TextView minuteOfOne;
    TextView secondOfTen;
    TextView secondOfOne;

    public Main2QuickSaleHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
