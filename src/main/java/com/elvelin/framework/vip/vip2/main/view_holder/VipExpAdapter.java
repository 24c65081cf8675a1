/*
 * Binds a list of MainPageItem entries to RecyclerView rows that show an image, a name and, where
 * the row layout has one, a level badge. A non-zero width given at construction selects the
 * item_vip_exp1 row layout and fixes each image's width to that value minus the row's horizontal
 * padding. The badge for each row depends on both the item's vip_level and the currentLevel passed
 * in. Every row gets a MainItemClickListener built with the delegate view and its item.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class VipExpAdapter extends RecyclerView.Adapter<VipExpAdapter.ViewHolder> {
    MainDelegateView view;
    List<MainPageItem> data;
    DecimalFormat df = new DecimalFormat("0.00");
    int width;
    int currentLevel;
    /**
     * Leaves width and currentLevel at 0, which selects item_vip_exp and, where a flag exists, the
     * pic_free_vip badge for any item above level 0.
     */
    public VipExpAdapter(MainDelegateView view, List<MainPageItem> data) {
        this.view = view;
        this.data = data;
    }

    public VipExpAdapter(MainDelegateView view, List<MainPageItem> data, int width, int currentLevel) {
        this.view = view;
        this.data = data;
        this.width = width;
        this.currentLevel = currentLevel;
    }

    @Override
    public VipExpAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VipExpAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(width == 0 ? R.layout.item_vip_exp : R.layout.item_vip_exp1, parent, false),width);
    }

    @Override
    public void onBindViewHolder(VipExpAdapter.ViewHolder holder, int position) {
        MainPageItem viewModel = data.get(position);
        // Passes the image's layout-param size to the loader; in width mode, that width was set in
        // the ViewHolder.
        ImageLoader2.loadImage(holder.image, viewModel.goods_img,holder.image.getLayoutParams().width,holder.image.getLayoutParams().height);
        holder.name.setText(viewModel.goods_name);
        holder.itemView.setOnClickListener(new MainItemClickListener(holder.itemView.getContext(), view, viewModel));

        if (holder.flag != null) {
            int res = 0;
            // This check comes first: with currentLevel 0, any item above level 0 gets
            // pic_free_vip; otherwise levels 1 to 4 map to their own drawables, and any other
            // level leaves res at 0.
            if (currentLevel == 0 && viewModel.vip_level > 0){
                res = R.drawable.pic_free_vip;
            }else if (viewModel.vip_level == 1){
                res = R.drawable.pic_free_vip1;
            }else if (viewModel.vip_level == 2){
                res = R.drawable.pic_free_vip2;
            }else if (viewModel.vip_level == 3){
                res = R.drawable.pic_free_vip3;
            }else if (viewModel.vip_level == 4){
                res = R.drawable.pic_free_vvip;
            }
            holder.flag.setImageResource(res);
        }
    }

    @Override public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @SuppressWarnings("WeakerAccess")
    public static class ViewHolder extends RecyclerView.ViewHolder{
        @Nullable
        @BindView(R.id.flag) ImageView flag;
        @BindView(R.id.image) SimpleDraweeView image;
        @BindView(R.id.name) TextView name;
        public ViewHolder(View itemView,int width) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (width != 0){
             ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
              // Example: width 300 with 12 px padding on each side gives the image 276 px.
              layoutParams.width = width - itemView.getPaddingLeft() - itemView.getPaddingRight();
              image.setLayoutParams(layoutParams);
            }
        }
    }
}
