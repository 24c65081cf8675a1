/*
 * Shows ImgEntity pictures in a RecyclerView, each item with a checkbox. The list passed in is
 * kept by reference, not copied. A checkbox tap flips the check flag on that entry in place,
 * redraws the item and then calls the OnChangeListener if one is set. Tapping the picture opens
 * ImageDetailActivity with the whole list and the tapped position.
 */
package com.elvelin.framework.shareearn.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.List;

public class WeaponImageAdapter extends RecyclerView.Adapter<WeaponImageAdapter.ViewHolder>{

    private Context context ;
    private LayoutInflater inflater ;
    private List<ImgEntity> list ;
    private OnChangeListener onChangeListener ;

    public List<ImgEntity> getList() {
        return list;
    }

    public WeaponImageAdapter(Context context, List<ImgEntity> list){
        this.context = context ;
        this.inflater = LayoutInflater.from(context) ;
        this.list = list ;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0 ;
    }

    @Override
    public WeaponImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_shareearn_v2_createshare_item,null));
    }

    @Override
    public void onBindViewHolder(WeaponImageAdapter.ViewHolder holder, int position) {
        final ImgEntity entity = list.get(position) ;
        ImageLoader2.loadImage(holder.img,entity.img_url,78,78,true);
        holder.check.setChecked(entity.check);
        final int index = position ;
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to Serializable succeeds only if the list's implementation is
                // serializable, as ArrayList is; otherwise it throws ClassCastException.
                context.startActivity(new Intent(context, ImageDetailActivity.class)
                        .putExtra("list",(Serializable)list).putExtra("position",index));
            }
        });
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity's flag is the source of truth. notifyItemChanged rebinds the item so
                // setChecked shows the new value, and the listener runs after the change so it can
                // read the updated list.
                list.get(index).check = !list.get(index).check;
                notifyItemChanged(index);
                if (onChangeListener != null) onChangeListener.onChange();
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout layout ;
        SimpleDraweeView img ;
        CheckBox check ;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            img = itemView.findViewById(R.id.img);
            check = itemView.findViewById(R.id.check) ;

            // The item root is forced to a square 88 density-independent pixels on each side. At
            // density 2.0 that is (int)(88 * 2.0) = 176 pixels per side.
            float screenDisan = AppUtils.getScreenDensity() ;
            layout.setLayoutParams(new ViewGroup.LayoutParams((int)(88 * screenDisan), (int)(88 * screenDisan)));
        }
    }

    /**
     * Passing null turns off change notifications; the check click handler tests for null before
     * calling it.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener{
        void onChange() ;
    }
}
