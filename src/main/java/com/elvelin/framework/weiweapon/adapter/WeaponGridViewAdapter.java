/*
 * Shows each image URL in list in a grid cell through Universal Image Loader, with a progress bar
 * visible while it loads. The list is filled only through the mutable reference that getList()
 * returns. The load listener writes into the shared urls set. Because it is a set, a cell that is
 * bound again after scrolling adds the same cache path only once, so the set's size counts
 * distinct cached images, not calls to getView.
 */
package com.elvelin.framework.weiweapon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvelin.framework.pickshopping.util.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selberix.b2bapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Image grid of one weapon row. Once an image has loaded, the path of its disk-cache file is added
 * to getUrls(), so the row can save the images when every one of them is there.
 */
public class WeaponGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> list = new ArrayList<String>();
    /**
     * Holds disk-cache file paths rather than the source URLs. Nothing here removes entries, so
     * paths from an earlier list stay when the list is refilled.
     */
    private HashSet<String> urls = new HashSet<String>();

    public WeaponGridViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<String> getList() {
        return list;
    }

    public HashSet<String> getUrls() {
        return urls;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout_ attributes on the XML root are dropped
            // and the grid supplies the layout params.
            convertView = inflater.inflate(R.layout.imageview, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            holder.progressBar = (ContentLoadingProgressBar) convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, recycled cells included, so the same URL can be requested again and
        // its callbacks fire again.
        ImageLoader.getInstance().displayImage(list.get(position), holder.image, ImageLoaderUtils.buildDisplayOptions(R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.progressBar.setVisibility(View.GONE);
                // Null when the disk cache holds no file for this URI. The image is then not
                // counted in urls even though it is displayed.
                File cacheFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
                if (cacheFile != null) {
                    urls.add(cacheFile.getPath());
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failed loads add nothing, so urls stays smaller than list while any image is
                // broken.
                holder.progressBar.setVisibility(View.GONE);
            }
        });
        return convertView;
    }

    /**
     * Stored in the cell's tag so a recycled cell skips findViewById.
     */
    class ViewHolder {
        ImageView image;
        ContentLoadingProgressBar progressBar;
    }
}
