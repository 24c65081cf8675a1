/*
 * Builds a grid of goods for one shop module and also acts as that grid's adapter. setData creates
 * a FixedGridView, derives the column count from the module's subType and attaches this adapter;
 * getView then fills each cell from module.data. subType also picks the view type and cell layout,
 * so every cell in one module uses the same layout. onResume and onStop forward to the holder
 * field only when it is a ThemeSubHolder4.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.ShopMallResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.widget.FixedGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ShopModule2Holder extends BaseAdapter implements ResumableAndStoppable {
    public ShopModule2Holder(ViewGroup viewGroup, MainDelegateView view) {
        this.viewGroup = viewGroup;
        this.view = view;
    }

    ViewGroup viewGroup;
    ShopMallResponse.Module module;
    MainDelegateView view;
    int columnCount;

    public void setData(ShopMallResponse.Module module) {
        this.module = module;
        // Null or empty data adds nothing to viewGroup; each call that has data appends a further
        // grid.
        if (module != null && module.data != null && module.data.size() > 0) {
            FixedGridView gridView = new FixedGridView(viewGroup.getContext());
            // goods1 gives 2 columns, goods2 and goods3 give 1, and any other subType gives 3.
            if ("goods1".equals(module.subType)) {
                columnCount = 2;
            } else if ("goods2".equals(module.subType)) {
                columnCount = 1;
            } else if ("goods3".equals(module.subType)) {
                columnCount = 1;
            } else {
                columnCount = 3;
            }
            gridView.setNumColumns(columnCount);
            gridView.setBackgroundColor(ContextCompat.getColor(viewGroup.getContext(), R.color.white));
            // The same 10 dp value is used for side and bottom padding and for both spacings; top
            // padding is zero.
            int padding = AppUtils.dpToPx(viewGroup.getContext(), 10);
            gridView.setPadding(padding, 0, padding, padding);
            gridView.setHorizontalSpacing(padding);
            gridView.setVerticalSpacing(padding);
            gridView.setAdapter(this);
            viewGroup.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    UpdatableHolder holder;
    @Override
    public void onResume() {
        if(holder instanceof ThemeSubHolder4){
            ((ThemeSubHolder4)holder).resumeBanner();
        }
    }

    @Override
    public void onStop() {
        if(holder instanceof ThemeSubHolder4){
            ((ThemeSubHolder4)holder).stopBanner();
        }
    }

    @Override
    public int getCount() {
        // Returns 0 when there is no module or no data, so getView is never asked for items in
        // that case.
        return module != null && module.data != null ? module.data.size() : 0;
    }

    /**
     * Needs module to be set; an index outside data throws.
     */
    public ShopMallResponse.ModuleData getItem(int i) {
        return module.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, and those range from 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored and the type depends only on subType; for example, "goods2"
        // gives 2.
        return "goods1".equals(module.subType) ? 1 : "goods2".equals(module.subType) ? 2 : "goods3".equals(module.subType) ? 3 : 0;
    }

    /**
     * Maps each type to a layout: 1 to item_shop_good_2, 2 to item_shop_good_1, 3 to
     * item_shop_good_0, and anything else to item_shop_good_3.
     */
    public int getItemViewResId(int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            return R.layout.item_shop_good_2;
        } else if (type == 2) {
            return R.layout.item_shop_good_1;
        } else if (type == 3) {
            return R.layout.item_shop_good_0;
        }
        return R.layout.item_shop_good_3;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ShopGoodHoler holder;
        // A recycled view's tag holds its ShopGoodHoler, which saves repeating the lookups, and
        // the type count keeps convertView's layout matching this position.
        if (convertView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(getItemViewResId(position), parent, false);
            holder = new ShopGoodHoler(itemView);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ShopGoodHoler) convertView.getTag();
        }
        ShopMallResponse.ModuleData data = getItem(position);
        // A null goods clears the image, name and price, rather than leaving old values in a
        // reused cell.
        ImageLoader2.loadImage(holder.image, data.goods == null ? null : data.goods.img);
        holder.name.setText(data.goods == null ? null : data.goods.GOODSNAME);
        // The price is concatenated as given, with no formatting, so "9.9" shows as "¥9.9".
        holder.price.setText(data.goods == null ? null : "¥" + data.goods.price);
        itemView.setOnClickListener(new MainItemClickListener(itemView.getContext(), view, data));
        return itemView;
    }

    public static class ShopGoodHoler {
        @BindView(R.id.image)
        SimpleDraweeView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.price)
        TextView price;

        public ShopGoodHoler(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
