/*
 * Shows banner adverts as an endlessly scrolling pager: the count is Integer.MAX_VALUE and each
 * position is wrapped onto the advert list. The adapter starts with an empty list of its own, so
 * callers fill it through getList(). Each page is a SimpleDraweeView loaded from the advert's
 * content. A click opens a screen chosen by the advert's type and passes along the current user
 * from UserSessionHelper where the target takes one.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.bounty.activity.BountyFriendPlanActivity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class AdsenseAdapter extends PagerAdapter {

    private List<AdvertEntity> list;

    private LayoutInflater inflater;

    private Context context;

    public AdsenseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        this.context = context;
    }

    /**
     * Returns the live list, so adding to it changes what the pages show once the pager is told to
     * refresh.
     */
    public List<AdvertEntity> getList() {
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no adverts, no page view is made.
        if (list.size() == 0)
            return null;
        // Wraps the large position onto the list: with 3 adverts, position 7 shows advert 1.
        position %= list.size();
        View view = inflater.inflate(R.layout.adsense_item, container,
                false);
        SimpleDraweeView adsenseImg = (SimpleDraweeView) view.findViewById(R.id.adsense_img);
        final AdvertEntity advert = list.get(position);
        adsenseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserEntity entity= UserSessionHelper.getUser();
                // Types 1 to 8 each open one screen and any other type does nothing. Type 1 needs
                // a model and type 2 needs a non-empty link.
                switch (advert.type) {
                    case 1:
                        if (advert.model != null)
                            context.startActivity(new Intent(context, GoodDetailV3Activity.class).putExtra("entity", advert.model));
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(advert.link))
                            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", advert.link));
                        break;
                    case 3:
                        context.startActivity(new Intent(context, ToMakeMoneyActivity.class)
                                .putExtra("UserEntity",entity));
                        break;
                    // Types 4 to 6 pass description as the bounty id and name as the task name.
                    case 4:
                        context.startActivity(new Intent(context, BountyNoviceTaskActivity.class)
                                .putExtra("UserEntity",entity)
                                .putExtra("Bountyid",advert.description)
                                .putExtra("Bountytask_name",advert.name));
                        break;
                    case 5:
                        context.startActivity(new Intent(context, BountyFriendPlanActivity.class)
                                .putExtra("UserEntity",entity)
                                .putExtra("bountyid",advert.description)
                                .putExtra("Bountytask_name",advert.name));
                        break;
                    case 6:
                        context.startActivity(new Intent(context, MyShakeActivity.class)
                                .putExtra("UserEntity",entity)
                                .putExtra("bountyid",advert.description)
                                .putExtra("Bountytask_name",advert.name));
                        break;
                    case 7:
                        context.startActivity(new Intent(context, TaskActivity.class));
                        break;
                    case 8:
                        context.startActivity(new Intent(context, LotteryDrawActivity.class).putExtra("UserEntity",entity));
                        break;
                }
            }
        });

        // The advert's content string is used as the image address.
        ImageLoader2.loadImage(adsenseImg, advert.content);
        ( container).addView(view, 0);
        return view;
    }

    @Override
    public int getCount() {
        // Makes the pager effectively unbounded so it can keep scrolling in one direction.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages built while the list was empty are rebuilt once the data set changes.
        return object == null ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are the views themselves, as returned by instantiateItem.
        return view.equals(o);
    }
}
