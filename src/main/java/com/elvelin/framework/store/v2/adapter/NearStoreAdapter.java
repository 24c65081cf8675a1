/*
 * Lists nearby stores and opens StoreV2DetailActivity for the tapped shop. Each row shows an
 * image, a current-shop marker, the shopkeeper, a stock note, distance, address and a
 * phone-plus-hours line. Binding reads the NearStoreModel's current request to decide which row
 * carries the current-shop marker, and to pass its goods, product and temp shop codes to the
 * detail screen. The stock level and its text are adapter-wide: they are set through setStock and
 * setStockState before rows are bound, and apply to every row alike.
 */
package com.elvelin.framework.store.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.pickshopping.util.TextUtil;
import com.elvelin.framework.store.v2.StoreV2DetailActivity;
import com.elvelin.framework.store.v2.model.NearStoreModel;
import com.elvelin.framework.store.v2.req.NearStoreReq;
import com.elvelin.framework.store.v2.response.entity.StoreEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class NearStoreAdapter extends RecyclerView.Adapter<NearStoreAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<StoreEntity> list;
    private NearStoreModel nearStoreModel;

    /**
     * Shared stock flag for all rows. 0 draws the stock text in gray and 1 in blue; the default -1
     * or any other value only makes the view visible and leaves its text unchanged.
     */
    private int stock = -1;

    public void setStock(int stock) {
        this.stock = stock;
    }

    private String stockState;

    public void setStockState(String stockState) {
        this.stockState = stockState;
    }

    public List<StoreEntity> getList() {
        return list;
    }

    public NearStoreAdapter(Context context, NearStoreModel nearStoreModel) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        list = new ArrayList<>();
        this.nearStoreModel = nearStoreModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.fragment_store_v2_near_store_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StoreEntity storeEntity = list.get(position);
        // Binding a row with IsCurrentShop == 1 stores its shop code under CurrentShop in
        // preferences, so this write repeats each time such a row is bound.
        if (storeEntity.IsCurrentShop == 1) AppPreferences.getInstance().putString("CurrentShop", storeEntity.shop_code);
        ImageLoader2.loadImage(holder.shop_img, storeEntity.Shop_img, 77, 59, true);

        // The request is read at bind time and captured by the click listener, so a tap sends the
        // codes the request held when the row was last bound.
        final NearStoreReq nearStoreReq = nearStoreModel.getNearStoreReq().getValue();
        // A temp shop code in the request takes precedence over the row flag. For example, with
        // temp_shop_code equal to this row's shop_code, the marker shows even if IsCurrentShop is
        // 0, and every other row hides it.
        if (!TextUtils.isEmpty(nearStoreReq.temp_shop_code)) {
            holder.current_shop.setVisibility(TextUtils.equals(nearStoreReq.temp_shop_code,storeEntity.shop_code)?View.VISIBLE:View.GONE);
        } else {
            holder.current_shop.setVisibility(storeEntity.IsCurrentShop == 1 ? View.VISIBLE : View.GONE);
        }
        holder.shopkeeperName.setText(storeEntity.ShopkeeperName);
        if (stock == 0) {
            holder.stockState.setVisibility(View.VISIBLE);
            holder.stockState.setTextColor(context.getResources().getColor(R.color.gray_custom));
            // Both known stock values use the same format string and differ only in colour.
            // stockState is passed as given, without the nullToEmpty step used for the fields
            // below.
            holder.stockState.setText(String.format(context.getString(R.string.store_v2_main_near_store_item_stock), stockState));
        } else if (stock == 1) {
            holder.stockState.setVisibility(View.VISIBLE);
            holder.stockState.setTextColor(context.getResources().getColor(R.color.blue_custom3));
            holder.stockState.setText(String.format(context.getString(R.string.store_v2_main_near_store_item_stock), stockState));
        } else {
            holder.stockState.setVisibility(View.VISIBLE);
        }

        // Distance, address, phone and hours go through TextUtil.nullToEmpty before display, while
        // the shopkeeper name above is set directly.
        holder.distance.setText(TextUtil.nullToEmpty(storeEntity.Distance));
        holder.address.setText(TextUtil.nullToEmpty(storeEntity.Address));
        holder.tel.setText(String.format(context.getString(R.string.store_v2_main_near_store_item_tel), TextUtil.nullToEmpty(storeEntity.PrinctpalPhone), TextUtil.nullToEmpty(storeEntity.BusinessHours)));

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with the row's shop code and IsKuDong value. The
                // request-based extras are null when no request was read.
                context.startActivity(new Intent(context, StoreV2DetailActivity.class)
                        .putExtra("shop_code", storeEntity.shop_code)
                        .putExtra("goodsid", nearStoreReq != null ? nearStoreReq.goodsid : null)
                        .putExtra("products_id", nearStoreReq != null ? nearStoreReq.products_id : null)
                        .putExtra("is_ku_dong", storeEntity.IsKuDong)
                        .putExtra("temp_shop_code", nearStoreReq != null ? nearStoreReq.temp_shop_code : null));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.shop_img)
        SimpleDraweeView shop_img;
        @BindView(R.id.current_shop)
        TextView current_shop;
        @BindView(R.id.shopkeeperName)
        TextView shopkeeperName;
        @BindView(R.id.stockState)
        TextView stockState;
        @BindView(R.id.distance)
        TextView distance;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.tel)
        TextView tel;
        @BindView(R.id.content)
        LinearLayout content;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
