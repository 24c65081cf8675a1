/*
 * Shows a row of rounded seller avatars, one for each entry in the seller list passed at
 * construction. For each position the adapter builds a fresh drawee hierarchy. Its placeholder and
 * failure image depend on the seller's shopAssistant label, and its corners are rounded. The
 * adapter installs it on the holder's icon, then starts loading headPortraitImage through
 * ImageLoader2. The list is kept by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.elvelin.framework.store.v2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.ShopSellersResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class SellerIconAdapter extends RecyclerView.Adapter<SellerIconAdapter.SellerIconViewHolder> {

    private Context context;
    private List<ShopSellersResponse.Seller> list;

    public SellerIconAdapter(Context context, List<ShopSellersResponse.Seller> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public SellerIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SellerIconViewHolder(LayoutInflater.from(context).inflate(com.selberix.b2bapp.R.layout.activity_store_v2_detail_seller_icon_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SellerIconViewHolder holder, int position) {
        // Reads the seller at the holder's current adapter position instead of using the position
        // argument.
        int adapterPosition = holder.getAdapterPosition();
        ShopSellersResponse.Seller seller = list.get(adapterPosition);

        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(context.getResources());
        // Four exact label matches each choose their own avatar drawable, used for both
        // placeholder and failure. A null, empty or any other label falls through to the final
        // default drawable.
        if (!TextUtils.isEmpty(seller.shopAssistant) && TextUtils.equals(seller.shopAssistant, "钻石顾问")) {
            builder.setPlaceholderImage(com.selberix.b2bapp.R.drawable.touxiang30)
                    .setFailureImage(com.selberix.b2bapp.R.drawable.touxiang30);
        } else if (!TextUtils.isEmpty(seller.shopAssistant) && TextUtils.equals(seller.shopAssistant, "铂金顾问")) {
            builder.setPlaceholderImage(com.selberix.b2bapp.R.drawable.touxiang20)
                    .setFailureImage(com.selberix.b2bapp.R.drawable.touxiang20);
        } else if (!TextUtils.isEmpty(seller.shopAssistant) && TextUtils.equals(seller.shopAssistant, "金牌顾问")) {
            builder.setPlaceholderImage(com.selberix.b2bapp.R.drawable.touxiang10)
                    .setFailureImage(com.selberix.b2bapp.R.drawable.touxiang10);
        } else if (!TextUtils.isEmpty(seller.shopAssistant) && TextUtils.equals(seller.shopAssistant, "银牌顾问")) {
            builder.setPlaceholderImage(com.selberix.b2bapp.R.drawable.touxiang40)
                    .setFailureImage(com.selberix.b2bapp.R.drawable.touxiang40);
        } else {
            builder.setPlaceholderImage(com.selberix.b2bapp.R.drawable.touxiang)
                    .setFailureImage(com.selberix.b2bapp.R.drawable.touxiang);
        }
        // The radius is 15 density-independent pixels converted to pixels, so a screen density of
        // 3.0 gives a 45 px corner radius.
        RoundingParams radii = RoundingParams.fromCornersRadius(15 * AppUtils.getScreenDensity());
        builder.setRoundingParams(radii);
        // A new hierarchy is built on every bind, so a recycled holder never keeps the previous
        // seller's placeholder or rounding.
        holder.icon.setHierarchy(builder.build());

        ImageLoader2.loadImage(holder.icon, seller.headPortraitImage, 30, 30, true);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked for a position and
        // list.get is never reached.
        return list != null ? list.size() : 0;
    }

    /**
     * Holder whose icon field is filled by ButterKnife.bind during construction. The row layout
     * must contain that view, or binding throws.
     */
    class SellerIconViewHolder extends RecyclerView.ViewHolder {
        @BindView(android.support.v4.R.id.icon)
        SimpleDraweeView icon;

        SellerIconViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
