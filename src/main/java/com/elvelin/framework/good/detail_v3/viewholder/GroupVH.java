/*
 * Builds the group-buy bar inside a given FrameLayout, with one clickable row per open group, and
 * keeps each row's countdown current. bindData rebuilds all rows and fills leftTimes in the same
 * order as groupons, so refreshCountdown can pair them by index. The constructor hooks
 * refreshCountdown to the app-wide time tick, so the countdown runs after each bind and on every
 * tick. Tapping a row opens GroupDetailActivity for that group.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvelin.framework.good.detail_v3.data.TermGroupHolder;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:拼团栏，列出正在进行中的团。
 * Each DateRule is one groupon: startTime holds the groupon id, endTime its end (server time),
 * title the number of people still needed and terms the leader's head image.
 */
public class GroupVH {
    FrameLayout parent;
    /**
     * Null until bound. It becomes null again after binding a null holder or null ranges, which
     * makes refreshCountdown return at once.
     */
    List<TermGroupHolder.DateRule> groupons;
    /**
     * Countdown views in groupon order. The list is cleared and refilled on each bind, so index i
     * always matches groupons.get(i).
     */
    List<TextView> leftTimes = new ArrayList<>();

    public GroupVH(FrameLayout parent, LifecycleOwner owner) {
        // The tick observer is registered here, not in bindData, so rebinding does not add further
        // observers.
        this.parent = parent;
        // The countdowns are redrawn on each app-wide time tick for as long as owner is active.
        MaisidiApplication.getGlobalData().getTimeTick().observe(owner, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long now) {
                refreshCountdown();
            }
        });
    }

    /**
     * A null holder or one without groupons hides the bar.
     */
    public void bindData(TermGroupHolder data) {
        // Old rows and their countdown views are dropped first, so a rebind never keeps stale
        // rows, even when the bar is then hidden.
        parent.removeAllViews();
        leftTimes.clear();
        // A null holder and a holder with null ranges both leave groupons null.
        groupons = data == null ? null : data.ranges;
        if (groupons == null || groupons.size() == 0) {
            parent.setVisibility(View.GONE);
            return;
        }
        parent.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Attaching the wrapper layout to parent is what lets the findViewById call below find the
        // content container.
        inflater.inflate(R.layout.ui_good_detail_v3_group, parent, true);
        ViewGroup content = parent.findViewById(R.id.groupon_layout_content);
        for (final TermGroupHolder.DateRule groupon : groupons) {
            // Rows are inflated unattached, so the content container's layout params apply; each
            // row is added explicitly at the end of the loop.
            View view = inflater.inflate(R.layout.activity_goods_detail_groupon_item, content, false);
            SimpleDraweeView headImg = view.findViewById(R.id.head_img);
            TextView lastNumber = view.findViewById(R.id.last_number);
            TextView leftTime = view.findViewById(R.id.left_time);
            // Only the first entry of terms is loaded as the head image. With no entries, the
            // image view keeps what the layout gives it.
            if (groupon.terms != null && groupon.terms.size() > 0) {
                ImageLoader.load(headImg, groupon.terms.get(0), 50, 50, true);
            }
            lastNumber.setText(groupon.title);
            // Adding exactly one view per groupon keeps leftTimes aligned with groupons for
            // refreshCountdown.
            leftTimes.add(leftTime);
            // The listener captures this loop's final groupon, so each row opens its own group.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group id is sent as a long under the groupon_id extra.
                    v.getContext().startActivity(new Intent(v.getContext(), GroupDetailActivity.class)
                            .putExtra("groupon_id", groupon.startTime));
                }
            });
            content.addView(view);
        }
        // Fills the countdowns at once instead of waiting for the next time tick.
        refreshCountdown();
    }

    private void refreshCountdown() {
        if (groupons == null) {
            return;
        }
        // Plain local time is compared with endTime here; no offset is added.
        long now = System.currentTimeMillis();
        // Bounding the loop by both sizes keeps it in range even if the two lists differ in
        // length.
        for (int i = 0; i < groupons.size() && i < leftTimes.size(); i++) {
            // Clamping at 0 keeps an expired group at zero. For example, an endTime 1000 ms in the
            // past gives left = 0, not -1000.
            long left = Math.max(0, groupons.get(i).endTime - now);
            // The formatted countdown fills the placeholder of the string resource through
            // String.format.
            leftTimes.get(i).setText(String.format(parent.getContext().getString(R.string.goods_detail_group_item_left_time),
                    AppUtils2.formatCountdownMillis(left)));
        }
    }
}
