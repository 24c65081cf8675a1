/*
 * Shows a grid of images from a caller-supplied list of ImgEntity items and records where each
 * image lands in the Universal Image Loader disk cache. getView binds each cell and starts a load
 * whose callbacks show and hide the cell's progress bar. On success, loadingComplete writes the
 * cached file path into the item's imgPath. Once every item has a non-empty imgPath, the
 * OnFinishListener, if set, is called, so a caller can wait until all local files exist. The list
 * is the caller's own instance, and a null list yields no cells.
 */
package com.elvelin.framework.vip.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtils;
import com.elvelin.framework.shareearn.util.myImageViewBroder;
import com.elvelin.framework.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selberix.b2bapp.R;

import java.io.File;
import java.util.List;

public class WwqAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ImgEntity> list;

    public List<ImgEntity> getList() {
        return list;
    }

    /**
     * Optional; while null, completion of all loads goes unreported.
     */
    private OnFinishListener onFinishListener;

    public WwqAdapter(Context context, List<ImgEntity> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // Checks for null so that an adapter built with a null list shows nothing instead of
        // throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WwqViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new WwqViewHolder();
            convertView = inflater.inflate(R.layout.imageview, null);
            // Each new cell is sized to 75 units scaled by screen density on both sides, for
            // example 150 by 150 pixels at density 2.0.
            convertView.setLayoutParams(new AbsListView.LayoutParams((int) (75 * AppUtils.getScreenDensity()), (int) (75 * AppUtils.getScreenDensity())));
            viewHolder.image = (myImageViewBroder) convertView.findViewById(R.id.img);
            viewHolder.progressBar = (ContentLoadingProgressBar) convertView.findViewById(R.id.progressbar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WwqViewHolder) convertView.getTag();
        }

        final WwqViewHolder holder = viewHolder;

        // A load starts on every bind, including a rebind of the same position. The listener
        // captures this position, so the path is stored on the item at that index.
        ImageLoader.getInstance().displayImage(list.get(position).img_url, viewHolder.image, ImageLoaderUtils.buildDisplayOptions(R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri,
                                          View view, Bitmap loadedImage) {
                try {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ((ImageView) view).setImageBitmap(loadedImage);
                } catch (Exception ex) {

                }
                holder.progressBar.setVisibility(View.GONE);
                // The file is looked up in the loader's disk cache under the same URI, which gives
                // the item a local path.
                File cacheFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
                loadingComplete(position, cacheFile.getPath());
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // A failed load leaves the item's imgPath unchanged. If that path is empty, the
                // list can never become full through this load.
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        });

        // The border colour and a width of 5 are applied on every bind, so recycled cells keep the
        // same border.
        viewHolder.image.setColour(context.getResources().getColor(R.color.shareearn_border_color));
        viewHolder.image.setBorderWidth(5);

        return convertView;
    }

    /**
     * Synchronized, since load callbacks for several cells may arrive in turn. Stores the path,
     * then fires onFinish once every item has a path, so the load that fills the last empty path
     * fires it.
     */
    private synchronized void loadingComplete(int postion, String absolutePath) {
        // Because every completion rescans the list, onFinish fires again for any later completion
        // once all paths are set.
        list.get(postion).imgPath = absolutePath;
        boolean isFull = true;
        // The scan stops at the first empty path. For example, with three items where only items 0
        // and 2 have paths, item 1 keeps isFull false.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).imgPath)) {
                isFull = false;
                break;
            }
        }
        if (isFull) {
            if (onFinishListener != null) onFinishListener.onFinish();
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    class WwqViewHolder {
        myImageViewBroder image;
        ContentLoadingProgressBar progressBar;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
