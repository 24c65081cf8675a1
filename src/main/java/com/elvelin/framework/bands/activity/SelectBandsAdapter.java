/*
 * Backs the brand grid: it holds a list of brand entries that the owning screen fills through
 * getList, and binds each entry to a row showing an icon and a name. Tapping a row opens
 * WebViewActivity on the entry's link.
 */
package com.elvelin.framework.bands.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.bands.aresponse.SeleteBandsResponse;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectBandsAdapter extends BaseAdapter{
    private List<SeleteBandsResponse.SeleteBandsEntity> entities;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Returns the live list, not a copy; callers that change it must call notifyDataSetChanged
     * afterwards.
     */
    public List<SeleteBandsResponse.SeleteBandsEntity> getList() { return entities;}

    public SelectBandsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.entities = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return entities!= null ? entities.size():0;
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Rows are recycled: a new view and holder are made only when the grid passes no old view,
        // and the holder is kept in the view's tag for reuse.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.select_bands_item, null);
            holder.icon = view.findViewById(R.id.but_img);
            holder.text = view.findViewById(R.id.but_text);
            holder.parent = view.findViewById(R.id.Selete_parent);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        final SeleteBandsResponse.SeleteBandsEntity entity = entities.get(i);
        ImageLoader2.loadImage(holder.icon, entity.imgurl, 55, 55, true);
        holder.text.setText(entity.name);
        // The listener is reset on every bind because a recycled row must open the link of its
        // current entry, not the one it was first built for.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each "$" in the stored link becomes "&", so "a=1$b=2" is opened as "a=1&b=2".
                String link = entity.linkurl.replace("$","&");
                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", link));
            }
        });
        return view;
    }

    /**
     * Caches the three child views so that binding skips findViewById.
     */
    class ViewHolder {
        SimpleDraweeView icon;
        TextView text;
        LinearLayout parent;
    }
}
