/*
 * Shows a promotional group: an optional clickable title image above a grid of goods. update gives
 * the group's detail list to a new VipGroupAdapter. The adapter pads its count up to a multiple of
 * three and shows the padding positions as blank cells. Each cell view keeps its ViewHolder in its
 * tag, so recycled views skip the lookups.
 */
package com.elvelin.framework.index.ui.holder;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.index.model.MainPageExtItem;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPageItemExt2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class VipGroupHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.titleImage)
    SimpleDraweeView titleImage;
    @BindView(R.id.grid)
    GridView grid;

    public VipGroupHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        // The grid itself is made non-focusable.
        grid.setFocusable(false);
    }

    public void update(MainPageExtItem item){
        MainPageItemExt2 group = item.ext;

        // A null or empty title URL hides the image; otherwise the image is shown, opens the
        // group's target on click and is loaded with a resizer based on its width.
        if(TextUtils.isEmpty(group.title_img)){
            titleImage.setVisibility(View.GONE);
        }else {
            titleImage.setVisibility(View.VISIBLE);
            titleImage.setOnClickListener(new MainItemClickListener(titleImage.getContext(),null,group));
            ImageLoader2.loadImage(titleImage, group.title_img, new ImageResizerOnWidth(titleImage));
        }
        // A new adapter is made on each update; a null detail list gives zero cells.
        grid.setAdapter(new VipGroupAdapter(group.detail));

    }

    public static class VipGroupAdapter extends BaseAdapter{

        List<MainPageItem> data;

        public VipGroupAdapter(List<MainPageItem> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            if (data!=null){
                int count=data.size();
                // Example: 7 items gives 7 % 3 = 1, so 2 are added for 9 cells; 6 items stay 6.
                if(data.size()%3!=0){
                    count+=3-data.size()%3;
                }
                return count;
            }
            return 0;
        }

        @Override
        public MainPageItem getItem(int i) {
            // Padding positions past the data return null, and getView shows them as blank cells.
            if (i<data.size()) {
                return data.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new view is inflated and tagged with its holder only when the grid has none to
            // recycle.
            if(view==null){
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main2_groupon2,viewGroup,false);
                holder=new ViewHolder(view);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }

            MainPageItem item= getItem(i);
            if(item!=null){
                ImageLoader2.loadImage(holder.img,item.goods_img, holder.img.getWidth(), holder.img.getHeight());
                holder.name.setText(item.goods_name);
                holder.price.setText("¥"+item.goods_price);
                holder.marketPrice.setText("¥"+item.market_price);
                // An empty market price is hidden but keeps its space, so cells stay aligned.
                holder.marketPrice.setVisibility(TextUtils.isEmpty(item.market_price)?View.INVISIBLE:View.VISIBLE);
                // The monthly line is cleared when month_price is empty, and otherwise names the
                // monthly price.
                holder.stage.setText(TextUtils.isEmpty(item.month_price)?null:"月供¥"+item.month_price+"起");
                holder.buy.setVisibility(View.VISIBLE);

                view.setOnClickListener(new MainItemClickListener(view.getContext(),null,item));
            } else {
                holder.img.setImageURI("");
                holder.name.setText(null);
                holder.price.setText(null);
                holder.marketPrice.setText(null);
                holder.stage.setText(null);
                holder.buy.setVisibility(View.INVISIBLE);
                view.setOnClickListener(null);
            }

            return view;
        }
    }

    static class ViewHolder{
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.marketPrice)
        TextView marketPrice;
        @BindView(R.id.stage)
        TextView stage;
        @BindView(R.id.buy)
        TextView buy;

        public ViewHolder(View view){
            ButterKnife.bind(this,view);
            // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
            // strike-through for the crossed-out market price.
            marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        }
    }
}
