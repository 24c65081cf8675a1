/*
 * Shows the selected product summary in a FrameLayout and reports taps on it. bind rebuilds the
 * bar each time: it clears parent, inflates the bar layout, binds the views, writes the text and
 * attaches a click listener that calls the Listner if one was given. Null data leaves parent
 * empty.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.data.CountedList;
import com.selberix.b2bapp.R;

/**
 * 描述:商品栏
 */
public class ProductBarVH {
    FrameLayout parent;
    Listner listener;

    @BindView(R.id.container)
    View container;
    @BindView(R.id.tv) TextView tv;

    public ProductBarVH(FrameLayout parent, Listner listener) {
        this.parent = parent;
        this.listener = listener;
    }
    public void bind(CountedList productData) {
        parent.removeAllViews();
        tv = null;
        if (productData != null) {
            LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_good_detail_v3_product_bar, parent, true);
            ButterKnife.bind(this, parent);


            // Each item is followed by a full-width comma, then come the count and "件". Items A
            // and B with count 3 give "A，B，3件"; null items give just "3件".
            StringBuilder sb = new StringBuilder();
            if (productData.items != null) {
                for (String color : productData.items) {
                    sb.append(color).append("，");
                }
            }
            sb.append(productData.count).append("件");
            tv.setText(sb);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onOpenGoodSelectSpecDialog();
                    }
                }
            });
        }
    }

    public interface Listner {

        void onOpenGoodSelectSpecDialog(); // 打开商品属性选择弹框
    }
}
