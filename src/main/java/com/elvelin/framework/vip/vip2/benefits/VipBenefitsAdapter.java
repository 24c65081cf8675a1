/*
 * Feeds a ListView with the benefit entries of one VIP level record. The record's vip_detail list
 * supplies the rows, and each row compares the record's vip_level with current_level to decide
 * whether its state label reads as viewable or as needing an upgrade. setData replaces the record
 * and addData appends entries to it, so addData does nothing until setData has supplied a record.
 */
package com.elvelin.framework.vip.vip2.benefits;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.repository.bean.response.VipPagePart2;
import com.elvelin.framework.repository.bean.response.VipPagePart7;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权益 列表的adapter
 */

public class VipBenefitsAdapter extends BaseAdapter {

    /**
     * Whole level record, not just its list, because getView needs its level fields for every row.
     */
    VipPagePart2 data;

    @Override
    public int getCount() {
        // Reports zero rows while data or its list is null, so getItem and getView are never asked
        // for a row then.
        return data == null || data.vip_detail == null ? 0 : data.vip_detail.size();
    }

    @Override
    public VipPagePart7 getItem(int i) {
        // Assumes data and its list are set; only safe for indexes below getCount.
        return data.vip_detail.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so views are looked up only once
        // per inflated row.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vip_benefit, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        VipPagePart7 item = getItem(i);

        //加载图片
        ImageLoader2.loadImage(holder.image, item.img, 40, 40, true);

        //标题
        holder.name.setText(item.title);

        holder.content.setText(item.content);

        //查看 / 升级可享
        holder.stateTv.setEnabled(data.vip_level <= data.current_level);
        // The test uses level-wide fields, so every row gets the same state; e.g. vip_level 2 with
        // current_level 1 gives a disabled label reading "升级可享", while vip_level 1 gives an
        // enabled "查看".
        holder.stateTv.setText(data.vip_level <= data.current_level ? "查看":"升级可享");
        return view;
    }

    public void setData(VipPagePart2 data){
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<VipPagePart7> list){
        if(list == null || list.size() == 0) return;
        // Without a record the appended entries are dropped rather than kept for later.
        if(data == null) return;
        // Creates the list on demand so entries can be appended to a record whose list arrived
        // null.
        if(data.vip_detail == null){
            data.vip_detail = new ArrayList<>(list.size());
        }
        data.vip_detail.addAll(list);
        notifyDataSetChanged();
    }

    public static class ViewHolder{
        @BindView(R.id.image) SimpleDraweeView image;  //图标
        @BindView(R.id.name) TextView name;            //名称
        @BindView(R.id.content) TextView content;      //权限描述
        @BindView(R.id.stateTv) TextView stateTv;      //状态
        @BindView(R.id.stateIv) ImageView stateIv;      //状态

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
