/*
 * Binds a list of MerchandiseEntity rows into list-item views. Each row shows an image, a title,
 * stock text, three prices, a shelving action and a buy action. The caller fills the list returned
 * by getList and sets selectable; getView reads both on every bind. Ticking a row's checkbox
 * writes back into the entity's checked field, and unticking it also sends a broadcast. The
 * shelving and buy taps start other activities, passing the entity, the UserEntity and producturl
 * as extras.
 */
package com.elvelin.framework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.entry.MerchandiseEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.NewGoodsBuy;
import com.elvelin.framework.pickshopping.ui.PutawayFirstActivity;
import com.elvelin.framework.pickshopping.ui.PutawayMoreActivity;
import com.elvelin.framework.pickshopping.util.ProductImageLoader;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class ScoreShopAdapter extends BaseAdapter{

    /**
     * Backing rows. The constructor creates this list empty and callers fill it through getList,
     * so the adapter keeps no copy of its own.
     */
    ArrayList<MerchandiseEntity> list;
    Context context;
    UserEntity userEntity;
    String filePath;
    /**
     * Chooses the row layout in getView: "1" selects one layout and any other value selects the
     * other. A null type throws when the first row is inflated.
     */
    String type;
    /**
     * Set from outside and forwarded as the "producturl" extra to every activity started from a
     * row. If it is never set, null is passed on.
     */
    public String producturl;
    public ScoreShopAdapter(UserEntity userEntity,Context context,String type){
        this.userEntity=userEntity;
        this.context=context;
        this.type=type;
        list=new ArrayList<MerchandiseEntity>();
    }
    /**
     * When false, every row's checkbox is hidden (GONE). It is read on each bind, so after
     * changing it the caller must call notifyDataSetChanged.
     */
    public boolean selectable;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
    public boolean selectAll;

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }
    public ArrayList<MerchandiseEntity> getList() {
        return list;
    }
    @Override
    public int getCount() {
        // Guards against a null list, although the constructor always creates one; a list cleared
        // through getList gives 0.
        return list!=null? list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({ "InflateParams", "NewApi" })
    @Override
    public View getView(final int position,View convertView,ViewGroup parent) {
        final ViewHolder viewHolder;

        // Holder reuse. A row view is inflated only when the list has none to recycle, and its
        // child views are looked up once and stored in its tag. A recycled view gets the same
        // holder back from that tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            View convertView11= null;
            // Both layouts are searched with the same ids below, so one holder shape serves either
            // type.
            if(type.equals("1")){
                convertView11 = inflater.inflate(R.layout.new_pickshopping_item, null);
            }else{
                convertView11 = inflater.inflate(R.layout.activity_scoreshop_guid, null);
            }
            viewHolder.checkBox = (CheckBox) convertView11.findViewById(R.id.new_pickshopping_item_check);
            viewHolder.image=(ImageView) convertView11.findViewById(R.id.new_pickshopping_item_image);
            viewHolder.title=(TextView) convertView11.findViewById(R.id.new_pickshopping_item_Merchandise_Title);
            viewHolder.buyButton=(TextView) convertView11.findViewById(R.id.new_pickshopping_item_buy);
            viewHolder.storeState=(TextView) convertView11.findViewById(R.id.new_pickshopping_item_storeState);
            viewHolder.storeStateLayout=(LinearLayout) convertView11.findViewById(R.id.new_pickshopping_item_storeState_ll);
            viewHolder.marketPrice = (TextView) convertView11.findViewById(R.id.new_pickshopping_item_marketPrice);
            viewHolder.sellingPrice = (TextView) convertView11.findViewById(R.id.new_pickshopping_item_sellingPrice);
            viewHolder.textView6 = (TextView) convertView11.findViewById(R.id.new_textView6);
            viewHolder.profitMoney=(TextView) convertView11.findViewById(R.id.new_pickshopping_item_profitMoney);
            viewHolder.specialImage=(ImageView) convertView11.findViewById(R.id.new_pickshopping_item_image_special);
            viewHolder.onSeller=(TextView) convertView11.findViewById(R.id.new_pickshopping_item_onseller);
            viewHolder.specialPriceDateLayout=(LinearLayout) convertView11.findViewById(R.id.new_pickshopping_item_special_price_date_ll);
            viewHolder.specialPriceDate=(TextView) convertView11.findViewById(R.id.new_pickshopping_item_special_price_date);
            viewHolder.specialPriceDateTv=(TextView) convertView11.findViewById(R.id.new_pickshopping_item_special_price_dateTv);
            convertView11.setTag(viewHolder);
            convertView=convertView11;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        final MerchandiseEntity merchandise=list.get(position);
        ProductImageLoader.displayImage(context, merchandise.getPath(), viewHolder.image);

        // A new listener is attached on every bind, so it captures this row's position. It is set
        // before setChecked, so when a recycled box changes state, that change calls the listener
        // for this row. The listener then writes the same value back and, when the value is false,
        // also sends the unselect broadcast.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                list.get(position).checked = checked;
                if (!checked) {
                    context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_TAB_UNSELECT_ALL"));
                }
            }
        });
        viewHolder.checkBox.setVisibility(selectable?View.VISIBLE:View.GONE);
        viewHolder.checkBox.setChecked(merchandise.checked);

        viewHolder.title.setText(merchandise.getShopTitle());
        // getStore() must not be null. The stock label shows the store text, or is cleared when it
        // equals this literal.
        if(!merchandise.getStore().equals("\u6709\u8d27")){
            viewHolder.storeState.setText(merchandise.getStore());
        }else{
            viewHolder.storeState.setText("");
        }
        viewHolder.marketPrice.setText("\uffe5"+merchandise.getMarketPrice());
        // setFlags replaces all of the paint's flags with the strike-through flag alone; it does
        // not add to the existing flags.
        viewHolder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.sellingPrice.setText("\uffe5"+merchandise.getSellingPrice());
        viewHolder.profitMoney.setText("\uffe5"+merchandise.getProfitMoney());

        // Comparing with the literal first keeps a null onseller value from throwing. A value that
        // is neither "true" nor "false" leaves the label's text, colour and click listener as they
        // were.
        if("true".equals(merchandise.getOnseller())){
            viewHolder.onSeller.setText("\u5df2\u4e0a\u67b6");
            viewHolder.onSeller.setTextColor(context.getResources().getColor(R.color.order_item_textSize));
            // Removes any listener left by a recycled row, so tapping an already shelved row does
            // nothing.
            viewHolder.onSeller.setOnClickListener(null);
        }else if("false".equals(merchandise.getOnseller())){
            viewHolder.onSeller.setText("\u4e0a\u67b6");
            viewHolder.onSeller.setTextColor(context.getResources().getColor(R.color.blue));
            viewHolder.onSeller.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ShowToast")
                @Override
                public void onClick(View v) {
                    // The sku_nums value must parse as an integer, or parseInt throws
                    // NumberFormatException. For example, "3" picks PutawayMoreActivity, "1" picks
                    // PutawayFirstActivity, and "0" sets no class.
                    String sku_nums=merchandise.getSku_nums();
                    Intent intent=new Intent();
                    intent.putExtra("MerchandiseEntity", merchandise);
                    intent.putExtra("UserEntity", userEntity);
                    intent.putExtra("producturl", producturl);
                    // The state is checked again at tap time against the captured entity. Store
                    // text containing this literal only posts a what-0 message carrying a text to
                    // the application's handler, and no activity starts.
                    if(merchandise.getStore().contains("\u65e0")){
                        MaisidiApplication.getInstance().handler.obtainMessage(0,"\u4eb2\uff0c\u8be5\u5546\u54c1\u6ca1\u6709\u5e93\u5b58").sendToTarget();
                    }else if("true".equals(merchandise.getOnseller())){
                        MaisidiApplication.getInstance().handler.obtainMessage(0,"\u8be5\u5546\u54c1\u5df2\u4e0a\u67b6").sendToTarget();
                    }else if("false".equals(merchandise.getOnseller())){
                        // Products with several SKUs go to the multi-SKU shelving screen
                        if(Integer.parseInt(sku_nums)>1){
                            intent.setClass(context, PutawayMoreActivity.class);
                        }else if(Integer.parseInt(sku_nums)==1){
                            intent.setClass(context, PutawayFirstActivity.class);
                        }
                        // When no class was set (a count below 1), the intent has no component and
                        // nothing starts.
                        if(intent.getComponent()!=null){
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

        //是否特价商品(1 是,0 否)
        if(merchandise.getZis_special_price().equals("1")){
            viewHolder.specialPriceDateTv.setText("\u7279\u4ef7\u65e5\u671f\uff1a");
            viewHolder.specialImage.setVisibility(View.VISIBLE);
            viewHolder.specialPriceDateLayout.setVisibility(View.VISIBLE);
            // Keep only the date part, dropping what follows the last space
            String beginDate=merchandise.getZbegin_date().substring(0,merchandise.getZbegin_date().lastIndexOf(" "));
            // Each date must contain a space. Otherwise lastIndexOf returns -1 and substring(0,
            // -1) throws. For example, "d t" becomes "d".
            String endDate=merchandise.getZend_date().substring(0,merchandise.getZend_date().lastIndexOf(" "));
            viewHolder.specialPriceDate.setText(beginDate+"~"+endDate);
        }else{
            // The date row's layout keeps its last visibility; only its texts are cleared here.
            viewHolder.specialImage.setVisibility(View.GONE);
            viewHolder.specialPriceDateTv.setText("");
            viewHolder.specialPriceDate.setText("");
        }
        // The buy action is active whatever the stock or shelving state. It opens NewGoodsBuy with
        // the same three extras as shelving.
        viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("UserEntity",userEntity);
                intent.putExtra("MerchandiseEntity", merchandise);
                intent.putExtra("producturl", producturl);
                intent.setClass(context, NewGoodsBuy.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so that recycled rows skip findViewById.
     */
    public class ViewHolder{
        CheckBox checkBox;
        ImageView image;
        TextView title;
        TextView buyButton;
        TextView storeState;
        LinearLayout storeStateLayout;
        TextView marketPrice;
        TextView sellingPrice;
        TextView textView6;
        TextView profitMoney;
        ImageView specialImage;
        TextView onSeller;
        LinearLayout specialPriceDateLayout;
        TextView specialPriceDate;
        TextView specialPriceDateTv;
    }


}
