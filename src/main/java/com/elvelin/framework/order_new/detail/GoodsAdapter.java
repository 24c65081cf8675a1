/*
 * Lists an order's goods in a RecyclerView, one row per entity showing image, name, spec, price
 * and quantity. Each holder binds its views through ButterKnife when it is created, and
 * onBindViewHolder fills them from the entity at the holder's adapter position. The spec text
 * comes from parsing the entity's goods_array JSON into a goodsarray object. A null goods list
 * shows no rows.
 */
package com.elvelin.framework.order_new.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.myshop.entity.OrdergoodsEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {
    private Context context;
    private List<OrdergoodsEntity> goods;

    public GoodsAdapter(Context context, List<OrdergoodsEntity> goods) {
        this.context = context;
        this.goods = goods;
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_order_new_detail_goods_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
        final OrdergoodsEntity goodsEntity = goods.get(holder.getAdapterPosition());
        // The image URL is passed to ImageLoader2 with a requested size of 70 by 70.
        ImageLoader2.loadImage(holder.goods_img,goodsEntity.img,70,70);
        holder.goods_name.setText(goodsEntity.name);
        // Parsed again on every bind, recycled rows included.
        OrdergoodsEntity.goodsarray spec = GsonUtils.fromJson3(goodsEntity.goods_array,OrdergoodsEntity.goodsarray.class);
        // When fromJson3 returns null the spec is set to empty text, which also clears text left
        // over from a recycled row.
        holder.goods_spec.setText(null != spec ? spec.value : "");
        holder.goods_price.setText(String.format(context.getString(R.string.money_param), CommonUtils.formatPrice(goodsEntity.real_price)));
        // The count is turned into a string before it fills the num_param format.
        holder.goods_num.setText(String.format(context.getString(R.string.num_param),String.valueOf(goodsEntity.goods_nums)));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads from a null list.
        return null != goods ? goods.size() : 0;
    }

    /**
     * The fields are package-visible so the binding class can assign them, and binding in the
     * constructor fills them before the first onBindViewHolder.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.goods_img)
        SimpleDraweeView goods_img;
        @BindView(R.id.goods_name)
        TextView goods_name;
        @BindView(R.id.goods_spec)
        TextView goods_spec;
        @BindView(R.id.goods_price)
        TextView goods_price;
        @BindView(R.id.goods_num)
        TextView goods_num;

        public GoodsViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

    }

}
