/*
 * Renders one mall activity block: a header image above a horizontal row of picked products.
 * update builds an ImgGoodsItem from the part, loads its lead goods item into the header, and
 * makes the header open that item on tap. It then hands the item's goods list to a new
 * MallActivityPickedProductsAdapter. That adapter's holders draw each product's image, name and
 * price inside a rounded white card, and open the product when tapped.
 */
package com.elvelin.framework.index.ui.holder;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.index.model.Main2PartItem;
import com.elvelin.framework.main.ImgGoodsItem;
import com.elvelin.framework.main.MainGoodItem;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class MallActivityContentHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.rv)
    RecyclerView rv;

    public MallActivityContentHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // A horizontal, non-reversed layout lets the picked products scroll sideways inside the
        // vertical page list.
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(),LinearLayoutManager.HORIZONTAL, false));
    }

    public void update(final Main2PartItem item) {
        final ImgGoodsItem imgGoodsItem = new ImgGoodsItem(item.part);
        MainGoodItem mainGoodItem = imgGoodsItem.getImgMainGoodItem();
        ImageLoader2.loadImage(img, mainGoodItem.getImgUrl(), new ImageResizerOnWidth(img));
        img.setOnClickListener(new MainItemClickListener(img.getContext(), null, mainGoodItem));
        // A new adapter is set on every update, so a recycled holder drops the previous block's
        // products instead of showing them.
        rv.setAdapter(new MallActivityPickedProductsAdapter(imgGoodsItem.getGoods()));
    }

    /**
     * 精选商品适配器
     */
    public class MallActivityPickedProductsAdapter extends RecyclerView.Adapter<MallActivityPickedProductsAdapter.ActivityPickedProductViewHolder> {
        /**
         * May be null; getItemCount then reports zero, so no row is bound.
         */
        List<MainGoodItem> data;

        public MallActivityPickedProductsAdapter(List<MainGoodItem> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public ActivityPickedProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            return new ActivityPickedProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_activity_picked_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ActivityPickedProductViewHolder viewHolder, int i) {
            MainGoodItem mainGoodItem = data.get(i);
            ImageLoader2.loadImage(viewHolder.img, mainGoodItem.getImgUrl(), new ImageResizerOnWidth(viewHolder.img));

            viewHolder.name.setText(mainGoodItem.getName());
            // The price text is the yuan sign followed by the price, parsed as a BigDecimal and
            // passed through formatInteger.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("¥").append(NumberFormatUtils.formatInteger(NumberFormatUtils.parseBigDecimal(mainGoodItem.getPrice())));
            // Shrinks only the leading currency sign (index 0 to 1) to 10dp, leaving the digits at
            // the layout's size.
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // If the formatted price has a decimal point, the point and everything after it are
            // shrunk to 10dp as well. For example, "¥12.50" gets spans on "¥" (0–1) and ".50"
            // (3–6), so "12" stands out. Without a dot only the sign is shrunk.
            int dotIndex = spannableStringBuilder.toString().indexOf(".");
            if (dotIndex >= 0) {
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(10, true), dotIndex, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            viewHolder.price.setText(spannableStringBuilder);

            // The whole row opens the same goods item through MainItemClickListener, with null as
            // the second argument, just as the header image does.
            viewHolder.itemView.setOnClickListener(new MainItemClickListener(viewHolder.itemView.getContext(), null, mainGoodItem));
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        public class ActivityPickedProductViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.img)
            SimpleDraweeView img;
            @BindView(R.id.container)
            View container;
            @BindView(R.id.name)
            TextView name;
            @BindView(R.id.price)
            TextView price;

            public ActivityPickedProductViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // One pixel radius, derived from 10dp, is shared by the image and the card
                // background so their curves match.
                int radius = AppUtils2.dpToPx(img.getContext(), 10.0F);
                // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the image's top two corners are rounded and its bottom edge meets the
                // text area square.
                img.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));
                PaintDrawable shapeDrawable = new PaintDrawable(Color.WHITE);
                // The white card behind the row rounds all four corners with the same radius.
                shapeDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                container.setBackground(shapeDrawable);
            }
        }
    }
}
