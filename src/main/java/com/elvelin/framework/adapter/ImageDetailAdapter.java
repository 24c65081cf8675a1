/*
 * Shows ImgEntity images as zoomable pages in a ViewPager. A page loads a remote URL through
 * ImageLoader2 behind a progress bar. Without a URL it decodes a local file with downsampling, and
 * without either it shows a placeholder drawable. A long press opens a dialog whose save button
 * broadcasts a download intent carrying only that page's entity.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.listener.OnLoaderListener;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.widget.PhotoDraweeView;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageDetailAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list by reference. getCount treats a null list as empty.
     */
    private List<ImgEntity> list;

    public List<ImgEntity> getList() {
        return list;
    }

    public ImageDetailAdapter(Context context, List<ImgEntity> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are matched by identity, because instantiateItem returns the page view itself as
        // its key.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View v = inflater.inflate(R.layout.activity_image_detail_item, container, false);
        final ImgEntity entity = list.get(position);
        PhotoDraweeView photoDraweeView = (PhotoDraweeView) v.findViewById(R.id.photo);
        photoDraweeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDialog(entity);
                return true;
            }
        });
        final ContentLoadingProgressBar progressbar = (ContentLoadingProgressBar) v.findViewById(R.id.progressbar);
        // A remote URL is used even when a local path is also set. The progress bar is hidden on
        // both success and error, so it stops after a failed load as well.
        if (!TextUtils.isEmpty(entity.img_url)) {
            progressbar.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(photoDraweeView, entity.img_url, new OnLoaderListener() {
                @Override
                public void onSuccess() {
                    progressbar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progressbar.setVisibility(View.GONE);
                }
            });
        } else if (!TextUtils.isEmpty(entity.imgPath)) {
            progressbar.setVisibility(View.GONE);
            photoDraweeView.setImageBitmap(decodeFile(entity.imgPath));
        } else {
            photoDraweeView.setImageResource(R.drawable.image_bountymissions_none);
        }
        container.addView(v);
        return v;
    }

    private void showDialog(final ImgEntity entity) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = inflater.inflate(R.layout.dialog_image_option, null);
        dialog.setView(view);
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is a one-element ArrayList. ArrayList is Serializable, so putExtra
                // stores it as a Serializable extra under "list".
                List<ImgEntity> list = new ArrayList<>();
                list.add(entity);
                context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_VIP_WWQ_DOWNLOAD").putExtra("list", (Serializable) list));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private Bitmap decodeFile(String fPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image bounds and allocates no pixels, so the sample size
        // can be chosen before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fPath, opts);
        // The shorter side, counted in whole thousands, becomes the sample size. A 3000 x 2200
        // image gives 2200 / 1000 = 2 and decodes at about 1500 x 1100. A side under 1000 decodes
        // at full size. If the bounds read fails, the outputs are -1, which also falls back to 1.
        int sampleSize = Math.min(opts.outWidth, opts.outHeight);
        if (sampleSize >= 1000) {
            sampleSize /= 1000;
        } else {
            sampleSize = 1;
        }
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fPath, opts);
    }
}
