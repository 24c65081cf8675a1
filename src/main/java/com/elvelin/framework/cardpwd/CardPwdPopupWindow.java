/*
 * Shows a full-screen popup, entering with the AnimBottom style, that lists card number and
 * password entries. The list starts collapsed to its first entry, with a footer row that expands
 * it to all entries. The constructor fills a CardPwdAdapter and, for a non-empty list, attaches
 * the footer and calls moreNum to set its icon and click handler. The is_more flag is shared
 * state: it is read each time an adapter is built and flipped by moreNum, so the adapter built on
 * a footer click gets the other mode. The close row dismisses the popup, and the start button
 * opens url in WebViewActivity.
 */
package com.elvelin.framework.cardpwd;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.cardpwd.adapter.CardPwdAdapter;
import com.elvelin.framework.cardpwd.entity.CardPwdEntity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

import java.util.List;

public class CardPwdPopupWindow extends PopupWindow implements View.OnClickListener {


    private View viewhide;
    private LayoutInflater inflater;
    private LinearLayout footerView;
    /**
     * Passed to each new CardPwdAdapter, where true limits it to one row and false shows all rows;
     * moreNum(1, ...) sets it to false.
     */
    private boolean is_more = true;
    private LinearLayout linearmore;
    private Context context;
    private String url ;
    private CardPwdAdapter cardPwdAdapter;

    public CardPwdPopupWindow(Context context , List<CardPwdEntity> list,String url) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.url = url;
        View mMenuView = inflater.inflate(R.layout.activity_cardpwd, null);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);

        ListView cardpwd_list = (ListView) mMenuView.findViewById(R.id.cardpwd_list);
        LinearLayout linear_close = (LinearLayout) mMenuView.findViewById(R.id.linear_close);
        TextView start_cardpwd = (TextView) mMenuView.findViewById(R.id.start_cardpwd);
        start_cardpwd.setOnClickListener(this);
        linear_close.setOnClickListener(this);
        footerView = new LinearLayout(context);
        footerView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
        footerView.setOrientation(LinearLayout.VERTICAL);
        // The footer container is not selectable and stays in the list; only its child row is
        // added and removed.
        cardpwd_list.addFooterView(footerView, null, false);
        viewhide = LayoutInflater.from(context).inflate(R.layout.order_detail_more, null, false);
        cardPwdAdapter = new CardPwdAdapter(context, is_more);
        cardpwd_list.setAdapter(cardPwdAdapter);
        cardPwdAdapter.getList().clear();
        cardPwdAdapter.getList().addAll(list);
        cardPwdAdapter.notifyDataSetChanged();
        // An empty list gets no footer and no moreNum call, so nothing can be expanded.
        if (list.size() >= 1) {
            footerView.addView(viewhide);
            if (is_more) {
                moreNum(1, list, cardpwd_list);
            } else {
                moreNum(5, list, cardpwd_list);
            }
        }

    }


    /**
     * 展开或者收起
     */
    private void moreNum(final int num, final List<CardPwdEntity> list, final ListView listView) {
        linearmore = (LinearLayout) viewhide.findViewById(R.id.linearmore);
        TextView ordernum = (TextView) viewhide.findViewById(R.id.ordernum);
        ordernum.setVisibility(View.GONE);


        ImageView orderstyle = (ImageView) viewhide.findViewById(R.id.orderstyle);
        // Example: with three entries, num 1 shows p_up and sets is_more false; with one entry the
        // icon is hidden, but the row stays clickable.
        if (num == 1) {
            //折叠
            if (list.size() == 1) {
                orderstyle.setVisibility(View.GONE);
            } else {
                orderstyle.setVisibility(View.VISIBLE);
                orderstyle.setImageResource(R.drawable.p_up);
            }
            is_more = false;
        } else {
            is_more = true;
            orderstyle.setImageResource(R.drawable.p_down);
        }

        linearmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the row lets the list be expanded once and never collapsed again. A new
                // adapter is built because CardPwdAdapter fixes its mode in its constructor; with
                // is_more now false, the new adapter reports every entry.
                footerView.removeView(viewhide);
                cardPwdAdapter = new CardPwdAdapter(context ,  is_more);
                listView.setAdapter(cardPwdAdapter);
                cardPwdAdapter.getList().clear();
                cardPwdAdapter.getList().addAll(list);
                cardPwdAdapter.notifyDataSetChanged();
            }

        });


    }


    @Override
    public void onClick(View view) {
        // Shared by the close row and the start button; any other id does nothing.
        switch (view.getId()) {
            case R.id.linear_close:
                dismiss();
                break;
            case R.id.start_cardpwd:
                context.startActivity(new Intent(context , WebViewActivity.class).putExtra("url" , url));
                break;
        }
    }

}
