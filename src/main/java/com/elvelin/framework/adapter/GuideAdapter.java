/*
 * Pages a list of drawable resource ids through a ViewPager as guide screens, one image per page.
 * Only the last page shows a button. Tapping it marks the guide as seen, stores fixed user info
 * through AppUtils and uploads logs. It then either refuses entry with a toast or opens
 * TabTransitionActivity and finishes the host. The context must be a SuperOldActivity, because
 * toUser casts it to get the tag, show the toast and finish.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.bounty.adapter.LogUploadTask;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Drawable ids, one per page. Callers fill the list through getList and then notify the
     * adapter, since the page count is read straight from the list size.
     */
    private List<Integer> list;

    public List<Integer> getList() {
        return list;
    }

    public GuideAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With no ids there is nothing to show. getCount is zero in that case, so a pager should
        // not reach this line.
        if (list.size() == 0) return null;
        View pv = inflater.inflate(R.layout.guide_item, container, false);
        ImageView iv = (ImageView) pv.findViewById(R.id.guide_img);
        ImageView imageView = (ImageView) pv.findViewById(R.id.guide_img_btn);
        iv.setImageResource(list.get(position));
        // Only the final page shows the button. With three ids, position 2 gives 2 + 1 == 3, so
        // the button is visible. At positions 0 and 1 it is invisible but still takes up its
        // space.
        imageView.setVisibility(position + 1 == list.size() ? View.VISIBLE : View.INVISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.getInstance().putBoolean("guide", true);
                AppUtils.saveUserInfo("10","10000000004","0","8a1148a74ba479fcaca5e34f5de73d45","10",
                        String.valueOf(0),"",String.valueOf(1));
                toUser();
            }
        });
        container.addView(pv, 0);
        return pv;
    }
    private void toUser(){
        new LogUploadTask().execute(((SuperOldActivity) context).tag);
        // A stored seller type of "2" blocks entry. A missing key defaults to "0", which goes on
        // to the tab screen.
        if(AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0").equals("2")){
            ((SuperOldActivity) context).showToast("该角色不允许登录");
        }else {
            context.startActivity(new Intent(context,TabTransitionActivity.class));
            ((SuperOldActivity) context).finish();
        }
    }
}
