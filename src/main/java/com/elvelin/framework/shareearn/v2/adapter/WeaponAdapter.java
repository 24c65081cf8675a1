/*
 * Binds a list of WeaponEntity items to list rows that show an image, a title, prices, a coupon
 * amount and an average profit, plus a share button on each row. The list starts empty and callers
 * fill it through getList. getView caches each row's child views in an ItemHolder stored as the
 * view's tag. Tapping a row's share area passes the context, the seller id of the UserEntity given
 * at construction, and that row's weapons_id to AuthStateChecker.checkAuthState.
 */
package com.elvelin.framework.shareearn.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shareearn.util.AuthStateChecker;
import com.elvelin.framework.shareearn.v2.response.entity.WeaponEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class WeaponAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<WeaponEntity> list;
    private UserEntity userEntity;

    /**
     * Returns the same list instance the adapter reads, so callers add or remove items on it
     * directly; the change shows only once the list view asks the adapter again.
     */
    public List<WeaponEntity> getList() {
        return list;
    }

    public WeaponAdapter(Context context, UserEntity userEntity){
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        this.userEntity = userEntity;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list makes list.get throw IndexOutOfBoundsException. The null
        // branch is taken only when list itself is null.
        return list != null ? list.get(position) : null ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null ;
        // A new row is inflated and its child views are looked up once, then cached as the view's
        // tag. Recycled rows skip the lookups and read the holder back from the tag.
        if (convertView == null){
            holder = new ItemHolder() ;
            convertView = inflater.inflate(R.layout.activity_shareearn_v2_main_list_item,null) ;
            holder.image = convertView.findViewById(R.id.img_url) ;
            holder.title = convertView.findViewById(android.support.v4.R.id.title);
            holder.sellPrice = convertView.findViewById(R.id.sell_price) ;
            holder.marketPrice = convertView.findViewById(R.id.market_price) ;
            holder.couponAmount = convertView.findViewById(R.id.coupon_amount);
            holder.shareLayout = convertView.findViewById(R.id.share) ;
            holder.averageProfit = convertView.findViewById(R.id.average_profit);
            convertView.setTag(holder);
        }else {
            holder = (ItemHolder) convertView.getTag();
        }

        WeaponEntity entity = list.get(position) ;
        ImageLoader2.loadImage(holder.image,entity.img_url,78,78,true);
        holder.title.setText(entity.title);
        // The text is the money string resource followed directly by the price, so a sell_price of
        // 12.5 shows as that prefix with "12.5" right after it.
        holder.sellPrice.setText(context.getString(R.string.money)+(entity.sell_price));
        holder.marketPrice.setText(context.getString(R.string.share_earn_v2_main_list_item_market_price)+(entity.market_price));
        holder.couponAmount.setText(entity.coupon_amount + context.getString(R.string.money_txt));
        // A fresh listener is set on every bind, so a recycled row's share button acts on the
        // entity it now shows, not the one it held before. The seller id is read at tap time.
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthStateChecker.checkAuthState(context,userEntity.getSeller_id(),entity.weapons_id);
            }
        });
        holder.averageProfit.setText(String.valueOf(entity.average_profit));
        return convertView;
    }

    class ItemHolder{
        SimpleDraweeView image ;
        TextView title ;
        TextView sellPrice ;
        TextView marketPrice ;
        TextView couponAmount ;
        LinearLayout shareLayout ;
        TextView averageProfit;
    }
}
