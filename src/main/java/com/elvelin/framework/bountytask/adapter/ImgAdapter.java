/*
 * Backs an adapter view of image cells for ImgEntity items. Each cell draws from the item's remote
 * URL, from a downsampled local file, or from a placeholder. When adding is enabled, a trailing
 * plus cell appears while there are fewer than max items. Callers fill the list from getList() and
 * then call notifyDataSetChanged. Tapping the plus cell asks the ImgAdapterListener to pick
 * images, and tapping an image opens ImageDetailActivity with the whole list and the tapped
 * position. The delete icon removes its item and refreshes, which brings the plus cell back once
 * the count drops below max.
 */
package com.elvelin.framework.bountytask.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.bountytask.activity.newtask.NewTaskDescActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImgAdapter extends BaseAdapter {
    private List<ImgEntity> list;

    private LayoutInflater inflater;
    private Activity context;
    private boolean showAdd;
    private boolean showDel;
    /**
     * Default cap of 6, always replaced by the constructor argument; limits how many cells
     * getCount reports.
     */
    private int max = 6;
    public List<ImgEntity> getList() {
        return list;
    }

    public ImgAdapter(Activity context, boolean showAdd, boolean showDel,int max,ImgAdapterListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        this.showAdd = showAdd;
        this.showDel = showDel;
        this.max = max;
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public int getCount() {
        if (showAdd) {
            // With max 6 and 3 items this gives 4 cells, the last being the plus cell; with 6 or
            // more items it gives 6 and the plus cell is gone, so items beyond max are never
            // shown.
            return list.size()<max?list.size() + 1:max;
        } else {
            return list.size()<max?list.size():max;
        }
    }

    @Override
    public Object getItem(int position) {
        // Valid only below list.size(); the plus cell at position list.size() has no entity.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImgViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ImgViewHolder();
            view = inflater.inflate(R.layout.activity_newtask_desc_img, null);
            viewHolder.image = (SimpleDraweeView) view.findViewById(R.id.item_img);
            viewHolder.deleteButton = (ImageView) view.findViewById(R.id.item_del);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ImgViewHolder) view.getTag();
        }
        if (showAdd && position == list.size()) {
            viewHolder.image.setImageResource(R.drawable.ico_plus);
            viewHolder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            ImgEntity entity = list.get(position);
            // A remote URL wins over a local path; an item with neither gets the empty-image
            // drawable.
            if (!TextUtils.isEmpty(entity.img_url)) {
                ImageLoader2.loadImage(viewHolder.image, entity.img_url, 64, 64, true);
            } else if (!TextUtils.isEmpty(entity.imgPath)) {
                Bitmap bitmap = decodeFile(entity.imgPath);
                viewHolder.image.setImageBitmap(bitmap);
            } else {
                viewHolder.image.setImageResource(R.drawable.image_bountymissions_none);
            }
            // Set on every bind because a recycled view may come from the plus cell, where the
            // button was hidden.
            viewHolder.deleteButton.setVisibility(showDel ? View.VISIBLE : View.INVISIBLE);
        }

        // Listeners are rebuilt on each bind so the captured position matches the row this view
        // now shows.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the plus cell sits at list.size(), since without showAdd getCount never
                // exceeds list.size().
                if (position == list.size()) {
                    if(context instanceof NewTaskDescActivity){
                        ((NewTaskDescActivity) context).main.setTag(10005);
                    }
                    if(listener!=null){
                        listener.pickImage(max,false);
                    }
                } else {
                    // The cast holds because list is always the ArrayList created in the
                    // constructor.
                    context.startActivity(new Intent(context, ImageDetailActivity.class).putExtra("list", (Serializable) list).putExtra("position", position));
                }
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the bound position, then refreshes so getCount recomputes and the
                // plus cell can reappear.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private class ImgViewHolder {
        SimpleDraweeView image;
        ImageView deleteButton;
    }

    /**
     * Reads only the bounds first, then decodes with a sample size of the shorter side over 64
     * times the screen density. A 1080x1920 photo at density 3 gives 1080 / 192 = 5. Smaller
     * images give 0, which BitmapFactory treats as 1.
     */
    private Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int minside = Math.min(options.outWidth, options.outHeight);
        options.inSampleSize = (int) (minside / (64 * AppUtils.getScreenDensity()));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    ImgAdapterListener listener;
    public interface ImgAdapterListener{
       void pickImage(int max,boolean needCompress);
    }
}
