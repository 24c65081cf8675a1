/*
 * Flattens a list of brand carts into header, product, optional more and total rows for a
 * ListView, and binds each row through a small holder chosen by the row's type number. setData and
 * setShowAllCartProduct both rebuild the flat list and notify the view. A tap on a more row turns
 * showAllCartProduct on for every brand. The remark typed in a total row is written straight back
 * into the shared BrandCart.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.index.model.AdapterItem;
import com.elvelin.framework.trolley_new.BrandProducts;
import com.elvelin.framework.trolley_new.CartProduct;
import com.elvelin.framework.trolley_new.Product;
import com.elvelin.framework.util.ImageUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品
 */
class OrderConfirmV5ProductsAdapter extends BaseAdapter {

    /**
     * Products shown per brand while collapsed; the rest hide behind a more row.
     */
    public static final int INIT_MAX_COUNT = 3;
    /**
     * False by default, so each brand starts collapsed; inside this class only the more row sets
     * it, and only to true.
     */
    boolean showAllCartProduct;
    /**
     * Held by reference, so remarks written by the total rows land in the caller's own BrandCart
     * objects.
     */
    public List<BrandCart> cartData;
    /**
     * Flat row list built from cartData; it is null when cartData is null, and getCount reports
     * that as zero rows.
     */
    private List<AdapterItem> adapterCartData;

    public void setShowAllCartProduct(boolean isShowAll) {
        showAllCartProduct = isShowAll;
        updateAdapterData();
    }

    public void setData(List<BrandCart> cartData) {
        this.cartData = cartData;
        updateAdapterData();
    }

    private void updateAdapterData()
    {
        if (cartData == null)
            adapterCartData = null;
        else {
            adapterCartData = new ArrayList<>();
            for (BrandCart brandCart : cartData) {
                adapterCartData.add(new BrandItem(brandCart));
                // Assumes brandProducts and its cartProducts list are non-null; an empty list
                // yields just the header and total rows.
                int actualCount = brandCart.brandProducts.cartProducts.size();
                // Example: a collapsed brand with 5 products gives min(5, 3) = 3 product rows;
                // with 2 products, min(2, 3) = 2. When expanded, count equals the full size.
                int count = Math.min(actualCount, showAllCartProduct ? actualCount : INIT_MAX_COUNT);
                for (int i = 0; i < count; i++) {
                    CartProduct cartProduct = brandCart.brandProducts.cartProducts.get(i);
                    adapterCartData.add(new CartProductItem(cartProduct));
                }
                // So a collapsed brand of 5 products takes 6 rows: header, 3 products, more,
                // total.
                if (count < actualCount)
                    adapterCartData.add(new MoreItem());
                adapterCartData.add(new BrandTotalItem(brandCart));
            }
        }
        // The list is rebuilt from scratch on each call, so earlier row objects are discarded.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own number (32 to 35), which getViewHolder and getItemViewResId
        // switch on.
        return getItem(position).getType();
    }

    @Override
    public int getCount() {
        return adapterCartData == null ? 0 : adapterCartData.size();
    }

    @Override
    public AdapterItem getItem(int position) {
        // Throws on a null list, but getCount is then 0, so the list view asks for no position.
        return adapterCartData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, since rows are rebuilt on each change and have no stable
        // identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        VH vh;
        // For a new row, inflate the layout for its type, build its holder and keep the holder as
        // the view's tag for reuse.
        if (convertView == null) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemViewResId(viewType), parent, false);
            vh = getViewHolder(viewType, itemView);
            itemView.setTag(vh);
            convertView = itemView;
        } else {
            vh = (VH) convertView.getTag();
        }
        // A recycled view can carry a holder of another row kind, so the holder's class is checked
        // against the item. On a mismatch, a fresh view is made by calling getView again with no
        // view to reuse.
        if (getItem(position) instanceof BrandItem && vh instanceof BrandVH ||
                getItem(position) instanceof CartProductItem && vh instanceof CartProductVH ||
                getItem(position) instanceof MoreItem && vh instanceof MoreVH ||
                getItem(position) instanceof BrandTotalItem && vh instanceof BrandTotalVH) {
            vh.update(getItem(position));
        } else {
            convertView = getView(position, null, parent);
        }
        return convertView;
    }

    // view types are the values returned by getType() of the item classes
    private VH getViewHolder(int viewType, View convertView) {
        // Only the four item types above ever reach here; any other number would yield null.
        VH vh = null;
        if (viewType == 32)
            vh = new BrandVH(convertView);
        else if (viewType == 33)
            vh = new CartProductVH(convertView);
        else if (viewType == 35)
            vh = new MoreVH(convertView);
        else if (viewType == 34)
            vh = new BrandTotalVH(convertView);
        return vh;
    }

    /**
     * Maps the same four type numbers to their row layouts; the numbers are distinct, so the order
     * of checks does not matter.
     */
    private int getItemViewResId(int viewType) {
        int resId = 0;
        if (viewType == 32)
            resId = R.layout.item_order_confirm_v5_brand;
        else if (viewType == 33)
            resId = R.layout.item_order_confirm_v5_cart_product;
        else if (viewType == 35)
            resId = R.layout.item_order_confirm_v5_brand_more;
        else if (viewType == 34)
            resId = R.layout.item_order_confirm_v5_brand_total;
        return resId;
    }

    /**
     * Each holder casts the item to its own item class, which the class check in getView
     * guarantees.
     */
    public interface VH<T extends AdapterItem> {
        void update(T item);
    }

    public class BrandTotalVH implements VH {
        @BindView(R.id.total)
        TextView total;
        @BindView(R.id.delivrier)
        TextView delivrier;
        @BindView(R.id.remark)
        TextView remark;
        public SimpleTextWatcher remarkWatcher;

        @Override
        public void update(AdapterItem item) {
            bindBrandTotal((BrandTotalItem) item);
        }

        public BrandTotalVH(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        public void bindBrandTotal(BrandTotalItem data) {
            // Asks BrandProducts for its summary on each bind; checkedCount and the formatted
            // totalPrice fill the line below.
            BrandProducts.CartSummary summary = data.brandData.brandProducts.getBrandProductsInfo();
            total.setText("共" + summary.checkedCount + "件商品，合计¥" + NumberFormatUtils.formatMoney(summary.totalPrice));
            delivrier.setText("由“" + data.brandData.brandProducts.brandName + "”发货");
            // A recycled row still carries the watcher of the brand it showed before; removing it
            // first stops the setText below from writing this brand's remark into that other
            // brand.
            if (remarkWatcher != null)
                remark.removeTextChangedListener(remarkWatcher);
            // A null remark shows as empty text.
            remark.setText( data.brandData.remark);
            // A new watcher per bind captures this row's BrandCart, so each edit updates its
            // remark field directly.
            remarkWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    data.brandData.remark = editable.toString();
                }
            };
            remark.addTextChangedListener(remarkWatcher);
        }
    }

    /**
     * Tapping the more row expands all brands at once, not only the one above it. After the
     * rebuild no more rows remain, because count then equals each brand's size.
     */
    public class MoreVH implements VH {

        View itemView;

        @Override
        public void update(AdapterItem item) {
            bindMore((MoreItem) item);
        }

        /**
         * The listener is set once at creation and needs no item data, so bindMore has nothing to
         * do.
         */
        public MoreVH(View itemView) {
            this.itemView = itemView;
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setShowAllCartProduct(true);
                }
            });
        }

        public void bindMore(MoreItem data) {
        }
    }

    public class CartProductVH implements VH {
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.spec)
        TextView spec;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.count)
        TextView count;

        @Override
        public void update(AdapterItem item) {
            bindCartProduct((CartProductItem) item);
        }

        public CartProductVH(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        public void bindCartProduct(CartProductItem data) {
            Product product = data.cartProduct.product;
            // Passes the view's current size; on a freshly inflated row that has not been laid out
            // yet, both are 0.
            ImageUtils.load(img, product.img, img.getWidth(), img.getHeight());
            name.setText(product.name);
            spec.setText(product.getSpecStr());
            // Gift lines show no price text, only the gift icon at the start. Normal lines clear
            // the icon so that a recycled row does not keep it.
            if (data.cartProduct.isGift) {
                price.setText("");
                price.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.order_gift_icon, 0, 0, 0);
            } else {
                // product.price is a string, so the string variant of the money formatter is used.
                price.setText("¥" + NumberFormatUtils.formatMoneyFromString(product.price));
                price.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Shown as x followed by the count, for example x2.
            count.setText("x" + data.cartProduct.count);
        }
    }

    public class BrandVH implements VH {
        @BindView(R.id.tv)
        TextView tv;

        @Override
        public void update(AdapterItem item) {
            bindBrand((BrandItem) item);
        }

        public BrandVH(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        public void bindBrand(BrandItem data) {
            // Passes a fixed label as the default for when the brand name is missing.
            tv.setText(StringUtils.orDefault(data.brandData.brandProducts.brandName, "商品详情"));
        }
    }
}
