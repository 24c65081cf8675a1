/*
 * Lists a shop's sellers as tappable rows, each showing an avatar, name, assistant label, a tier
 * badge and a formatted count. onBindViewHolder fills the row from the seller at that position. It
 * picks the placeholder, failure image and badge from the shopAssistant label, rounds the avatar
 * and starts its load through ImageLoader2. A tap on the row hands the seller's minProgramOldID
 * and path to the OnAskSellerListener given at construction. AskSellerFragment passes one that
 * launches a mini program.
 */
package com.elvelin.framework.store.v2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class SellerListAdapter extends RecyclerView.Adapter<SellerListAdapter.SellerIconViewHolder> {

    private Context context;
    private List<ShopSellersResponse.Seller> list;
    /**
     * May be null; taps are then ignored, because onClick checks it before each call.
     */
    private OnAskSellerListener onAskSellerListener;

    public SellerListAdapter(Context context, List<ShopSellersResponse.Seller> list, OnAskSellerListener onAskSellerListener) {
        this.context = context;
        this.list = list;
        this.onAskSellerListener = onAskSellerListener;
    }

    @NonNull
    @Override
    public SellerIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SellerIconViewHolder(LayoutInflater.from(context).inflate(com.selberix.b2bapp.R.layout.activity_store_v2_detail_seller_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SellerIconViewHolder holder, int position) {
        // Reads the seller at the holder's current adapter position instead of using the position
        // argument.
        int adapterPosition = holder.getAdapterPosition();
        ShopSellersResponse.Seller seller = list.get(adapterPosition);
        // The background is reset on every bind, so recycled rows all start from the same
        // drawable.
        holder.seller_content.setBackgroundResource(R.drawable.dot_gray);
        holder.name.setText(seller.name);
        holder.shopAssistant.setText(seller.shopAssistant);

        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(context.getResources());
        // Each of the four recognised labels sets its own avatar drawable and shows the badge with
        // a matching image. Any other label, including null or empty, uses the default avatar and
        // hides the badge.
        if (!TextUtils.isEmpty(seller.shopAssistant) && TextUtils.equals(seller.shopAssistant, "钻石顾问")) {
            builder.setPlaceholderImage(com.selberix.b2bapp.R.drawable.touxiang30)
                    .setFailureImage(com.selberix.b2bapp.R.drawable.touxiang30);
            holder.shopAssistantIcon.setVisibility(View.VISIBLE);
            holder.shopAssistantIcon.setImageResource(com.selberix.b2bapp.R.drawable.gzuanshi);
        } else if (!TextUtils.isEmpty(seller.shopAssistant) && TextUtils.equals(seller.shopAssistant, "铂金顾问")) {
            builder.setPlaceholderImage(com.selberix.b2bapp.R.drawable.touxiang20)
                    .setFailureImage(com.selberix.b2bapp.R.drawable.touxiang20);
            holder.shopAssistantIcon.setVisibility(View.VISIBLE);
            holder.shopAssistantIcon.setImageResource(com.selberix.b2bapp.R.drawable.gbojin);
        } else if (!TextUtils.isEmpty(seller.shopAssistant) && TextUtils.equals(seller.shopAssistant, "金牌顾问")) {
            builder.setPlaceholderImage(com.selberix.b2bapp.R.drawable.touxiang10)
                    .setFailureImage(com.selberix.b2bapp.R.drawable.touxiang10);
            holder.shopAssistantIcon.setVisibility(View.VISIBLE);
            holder.shopAssistantIcon.setImageResource(com.selberix.b2bapp.R.drawable.gjinpai);
        } else if (!TextUtils.isEmpty(seller.shopAssistant) && TextUtils.equals(seller.shopAssistant, "银牌顾问")) {
            builder.setPlaceholderImage(com.selberix.b2bapp.R.drawable.touxiang40)
                    .setFailureImage(com.selberix.b2bapp.R.drawable.touxiang40);
            holder.shopAssistantIcon.setVisibility(View.VISIBLE);
            holder.shopAssistantIcon.setImageResource(com.selberix.b2bapp.R.drawable.gbaiyin);
        } else {
            builder.setPlaceholderImage(com.selberix.b2bapp.R.drawable.touxiang)
                    .setFailureImage(com.selberix.b2bapp.R.drawable.touxiang);
            // GONE leaves no space for the badge. It must be reset here because a recycled row may
            // still show a badge from an earlier seller.
            holder.shopAssistantIcon.setVisibility(View.GONE);
        }
        // The radius is 20 dp in pixels, so at a density of 2.0 the corners are rounded by 40 px.
        RoundingParams radii = RoundingParams.fromCornersRadius(20 * AppUtils.getScreenDensity());
        builder.setRoundingParams(radii);
        holder.icon.setHierarchy(builder.build());

        // Requests the avatar at 40 by 40, larger than the 30 by 30 used by SellerIconAdapter.
        ImageLoader2.loadImage(holder.icon, seller.headPortraitImage, 40, 40, true);
        // The count string resource is used as a String.format pattern with seller.count as its
        // only argument. The pattern must therefore need no more than one argument.
        holder.count.setText(String.format(context.getString(R.string.store_v2_detail_seller_count), seller.count));
        // A new listener replaces the previous one on each bind. The anonymous class captures this
        // row's seller, so a recycled row always reports the seller it currently shows.
        holder.seller_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAskSellerListener != null) {
                    onAskSellerListener.onAsk(seller.minProgramOldID, seller.path);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never dereferences it.
        return list != null ? list.size() : 0;
    }

    /**
     * Holder for one row. ButterKnife.bind in the constructor fills all six annotated fields,
     * which stay set until unbind.
     */
    class SellerIconViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.seller_content)
        LinearLayout seller_content;
        @BindView(android.support.v4.R.id.icon)
        SimpleDraweeView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.shopAssistantIcon)
        ImageView shopAssistantIcon;
        @BindView(R.id.shopAssistant)
        TextView shopAssistant;
        @BindView(R.id.count)
        TextView count;

        SellerIconViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Callback that receives the tapped seller's mini program id and path, passed through
     * unchanged from the Seller.
     */
    public interface OnAskSellerListener {
        void onAsk(String minProgramOldID, String path);
    }
}
