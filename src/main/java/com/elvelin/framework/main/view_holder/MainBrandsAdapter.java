/*
 * Feeds a horizontal list of brand items. Each row shows an item's image, name and title, and a
 * tap either opens a web page or follows a native jump, then logs the visit through
 * HomepageLogger. The adapter keeps the list reference it was given and reads it on every bind.
 */
package com.elvelin.framework.main.view_holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.http.task.HomepageLogger;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class MainBrandsAdapter extends RecyclerView.Adapter<MainBrandsAdapter.ViewHolder>{
    MainDelegateView view;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    List<MainPageItem> data;

    public MainBrandsAdapter(MainDelegateView view, List<MainPageItem> data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MainPageItem item = data.get(position);
        ImageLoader2.loadImage(holder.image, item.goods_img, new WidthProportionalController(holder.image));
        holder.name.setText(item.goods_name);
        holder.detail.setText(item.goods_title);

        // A new listener is set on every bind and captures this position's item, so a recycled row
        // never acts on the item it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // toWeb is checked first, so an item that also answers true to toNative takes the
                // web path. The url extra is always set; shareInfo and title are only added when
                // present.
                if (item.toWeb()) {
                    Intent intent = new Intent(context, WebViewActivity.class).putExtra("url", item.getUrl());
                    ShareInfo shareInfo = item.getShareInfo();
                    if (shareInfo != null) {
                        intent.putExtra("shareInfo", shareInfo);
                    }
                    String title = item.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        intent.putExtra("title", title);
                    }
                    context.startActivity(intent);
                    // The log entry is written after the activity starts, with the jump id passed
                    // as a string.
                    new HomepageLogger(context).addHomepageLog(item.getStaticId(), item.getId(), item.getGoodId(), String.valueOf(item.getJumpDestId()));
                } else if (item.toNative()) {
                    int jumpDest = item.getJumpDestId();
                    // A destination of -1 means there is nowhere to go; the method returns before
                    // logging.
                    if (jumpDest == -1){
                        return;
                    }
                    // For destinations that need a login while a test account is active, the user
                    // is sent to login and nothing is logged. The context must be an Activity for
                    // this cast.
                    if(MainItemClickListener.needsLogin(jumpDest) && TestAccountUtil.isTestUser()) {
                        AppUtils2.jumpToLogin((Activity) context);
                        return;
                    }
                    // Only destination 37 opens a screen from here. For example, destination 12
                    // that needs no login produces only the log entry below.
                    if (jumpDest == 37) {
                        context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("name", item.getName()));
                    }
                    new HomepageLogger(context).addHomepageLog(item.getStaticId(), item.getId(), item.getGoodId(), String.valueOf(jumpDest));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.image)
        SimpleDraweeView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.detail)
        TextView detail;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills image, name and detail through the generated binding before any bind call
            // reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}
