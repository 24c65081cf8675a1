/*
 * Feeds a list of play-to-earn entries to an adapter view. Each row shows the entry's icon and,
 * when tapped, opens the entry through PlayToEarnClickHandler. setData swaps the list and redraws,
 * and the current user goes into each handler as its row is built.
 */
package com.elvelin.framework.play2earn.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtils;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;
import com.selberix.b2bapp.R;

import java.util.List;

public class ActEntriesAdapter extends BaseAdapter {
    private List<PlayToEarnResponse.F4> mData;
    PlayToEarnView playToEarnView;
    UserEntity userEntity;

    /**
     * Only rows built after this call get the new user; existing handlers keep the old one.
     */
    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    public ActEntriesAdapter(PlayToEarnView playToEarnView,UserEntity userEntity){
        this.playToEarnView = playToEarnView;
        this.userEntity = userEntity;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the adapter view asks for no items before setData
        // supplies a list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public PlayToEarnResponse.F4 getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play2earn_entry,parent,false);
        PlayToEarnResponse.F4 item = getItem(position);

        ImageView iv = (ImageView) convertView.findViewById(R.id.img);

        com.elvelin.framework.pickshopping.util.ImageLoaderUtils.displayImage(parent.getContext(), item.ico_url,iv,R.drawable.logo_gray,R.drawable.logo_gray,R.drawable.logo_gray,0);

        convertView.setOnClickListener(new PlayToEarnClickHandler(playToEarnView.getActivity(),playToEarnView,item,userEntity));

        return convertView;
    }

    public void setData(List<PlayToEarnResponse.F4> list) {
        mData = list;
        notifyDataSetChanged();
    }
}
