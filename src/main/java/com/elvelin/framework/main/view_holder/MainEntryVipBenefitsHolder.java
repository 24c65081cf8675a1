/*
 * Shows a VIP benefits section made of a header image, a title built from the member level, and a
 * grid of entrance tiles laid out five per row. The constructor inflates the section straight into
 * the parent and binds its views. setData, which handleData and clearData also call, stores the
 * level info and both lists. It then rebuilds the grid by calling this class's own getView once
 * per entrance. getView reads vipInfo to decide on each tile's flag, so vipInfo must be set before
 * any tile is built.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.http.response.Main2PageResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.main2.view_holder.IViewHolder;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class MainEntryVipBenefitsHolder extends BaseAdapter implements IViewHolder {
    @BindView(R.id.root)
    View root;
    @BindView(R.id.grid)
    GridLayout grid;
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.image)
    SimpleDraweeView image;

    /**
     * Number of grid columns; setData also divides the parent width by it to size each tile.
     */
    int colCount = 5;
    ViewGroup viewGroup;

    List<MainPageEntity> entrances;
    List<MainPageEntity> bkimg;
    Main2PageResponse.IVipInfo vipInfo;

    public MainEntryVipBenefitsHolder(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        // Passing true attaches the inflated layout to viewGroup, so the section is on screen as
        // soon as the holder is built.
        ButterKnife.bind(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_entrance_3, viewGroup, true));
        grid.setColumnCount(colCount);
        grid.setFocusable(false);
    }

    @Override
    public int getCount() {
        return entrances == null ? 0 : entrances.size();
    }

    @Override
    public MainPageEntity getItem(int position) {
        return entrances.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipBenefitViewHolder holder;
        if (convertView == null) {
            holder = new VipBenefitViewHolder(parent);
            holder.image.setTag(holder);
        } else {
            holder = (VipBenefitViewHolder) convertView.getTag();
        }

        MainPageEntity entity = entrances.get(position);
        ImageLoader2.loadImage(holder.image, entity.img_url, 30, 30, true);
        holder.text.setText(entity.title);
        holder.root.setOnClickListener(new HomeEntityClickListener((SuperOldActivity) holder.image.getContext(), entity));

        // The flag shows only for level-1 members on entrances whose sid is "45" or "46". Every
        // other tile hides it, which also resets a reused view.
        if (vipInfo.vip_level == 1 && (String.valueOf(45).equals(entity.sid) || String.valueOf(46).equals(entity.sid))) {
            holder.flag.setVisibility(View.VISIBLE);
        } else {
            holder.flag.setVisibility(View.GONE);
        }

        return holder.root;
    }

    public void setData(Main2PageResponse.IVipInfo vipInfo, List<MainPageEntity> bkimg, List<MainPageEntity> entrances) {
        this.vipInfo = vipInfo;
        this.bkimg = bkimg;
        this.entrances = entrances;

        if (bkimg != null && bkimg.size() > 0) {
            MainPageEntity bk = bkimg.get(0);
            ImageLoader2.loadImage(image, bk.img_url);
            image.setOnClickListener(new HomeEntityClickListener((SuperOldActivity) image.getContext(), bk));
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        // A null vipInfo counts as level 0, which falls through to the generic label in
        // getVipLevelDesc.
        title.setText(getVipLevelDesc(vipInfo == null ? 0 : vipInfo.vip_level) + "专属特权");

        // Old tiles are removed first, so repeated setData calls replace the grid rather than
        // append to it.
        grid.removeAllViews();
        if (entrances != null && entrances.size() > 0) {
            for (int i = 0; i < entrances.size(); i++) {
                // Tile width is the parent width split evenly over colCount. A 1000 px parent
                // gives 200 px per tile, and integer division drops any remainder.
                int width = viewGroup.getWidth();
                View view = getView(i, null, grid);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = width / colCount;
                grid.addView(view, lp);
            }
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleData(@NonNull Object... data) {
        // The array needs at least three elements, in the order vip info, background list,
        // entrance list. A shorter array or any wrong type clears the section instead.
        if (data.length <= 2 || !(data[0] instanceof Main2PageResponse.IVipInfo) || !(data[1] instanceof List) || !(data[2] instanceof List)) {
            clearData();
        } else {
            List<MainPageEntity> bkimg = (List<MainPageEntity>) data[1];
            List<MainPageEntity> entrances = (List<MainPageEntity>) data[2];
            setData((Main2PageResponse.IVipInfo) data[0], bkimg, entrances);
        }
    }

    @Override
    public void clearData() {
        // All-null input hides the header image and the whole section, because both lists count as
        // empty.
        setData(null, null, null);
    }

    @Override
    public IViewHolder getRealHolder() {
        return this;
    }

    /**
     * Levels 1 to 3 each get their own tier name. Any other value, including 0, gets a generic
     * member name.
     */
    private String getVipLevelDesc(int level) {
        if (level == 1) {
            return "白银会员";
        } else if (level == 2) {
            return "黄金会员";
        } else if (level == 3) {
            return "铂金会员";
        } else {
            return "VIP会员";
        }
    }

}
