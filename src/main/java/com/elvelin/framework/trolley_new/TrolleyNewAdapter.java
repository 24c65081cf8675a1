/*
 * Shows a shopping cart as one flat RecyclerView list: cart rows grouped by brand, followed by a
 * guess-like product section. setCartData and setGuessLikeData each rebuild their own row list.
 * updateAdapterData then joins cart rows before guess-like rows and refreshes the whole list. Each
 * row's type picks its holder. Holders read the shared editMode flag and report actions through
 * the cart listeners, while check taps change CartProduct.checked directly and then call
 * OnDataChangedListener. Product rows also follow a global countdown while attached and redraw
 * their timer on each change.
 */
package com.elvelin.framework.trolley_new;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.index.model.AdapterItem;
import com.elvelin.framework.index.model.GoodsSection;
import com.elvelin.framework.index.model.GuessLikeItem;
import com.elvelin.framework.index.model.TextItem;
import com.elvelin.framework.index.ui.holder.GuessLikeProductHolder;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.LongParser;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrolleyNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Only EmptyVH reads this, to size the empty-cart view to the list's height.
     */
    RecyclerView rv;
    /**
     * The fragment given to the constructor. Each product row observes the global countdown
     * against it.
     */
    LifecycleOwner lifecycleOwner;
    CartListener cartListener;
    CartProductListener cartProductListener;
    OnDataChangedListener onDataChangedListener;
    /**
     * Rows are derived from this list only when setCartData runs. Adding or removing elements in
     * place changes no rows until setCartData is called again.
     */
    public List<BrandProducts> cartData;
    public GoodsSection guessLikeData;
    private List<AdapterItem> adapterGuessLikeData;
    private List<AdapterItem> adapterCartData;
    /**
     * Cart rows followed by guess-like rows. Every adapter position indexes into this list.
     */
    private List<AdapterItem> adapterData;
    /**
     * Read by both holder types at bind time and by check clicks at click time. In edit mode every
     * brand and product check can be toggled, whatever the product's validity.
     */
    boolean editMode;
    /**
     * 10dp in pixels, computed once and passed to every GuessLikeProductHolder.
     */
    public final int margin;

    public TrolleyNewAdapter(Fragment fragment, RecyclerView rv, CartListener cartListener, CartProductListener cartProductListener, OnDataChangedListener onDataChangedListener)
    {
        this.lifecycleOwner = fragment;
        this.rv = rv;
        this.cartListener = cartListener;
        this.cartProductListener = cartProductListener;
        this.onDataChangedListener = onDataChangedListener;
        // The fragment must already have a context here, because the margin is converted with it.
        margin = AppUtils2.dpToPx(fragment.getContext(), 10f);
    }

    /**
     * Replaces the cart source, rebuilds its rows and refreshes the whole list through
     * updateAdapterData.
     */
    public void setCartData(List<BrandProducts> cartData)
    {
        this.cartData = cartData;
        updateAdapterCartData();
    }

    public void setGuessLikeData(GoodsSection guessLikeData)
    {
        this.guessLikeData = guessLikeData;
        updateAdapterGuessLikeData();
    }

    /**
     * Joins the two row lists in a fixed order and skips a null one. Example: one brand with 2
     * products and 3 liked goods gives 3 cart rows, then a title plus 3 goods, so 7 rows in all.
     * notifyDataSetChanged then rebinds every visible row.
     */
    protected void updateAdapterData()
    {
        adapterData = new ArrayList<>();
        if (adapterCartData != null)
            adapterData.addAll(adapterCartData);
        if (adapterGuessLikeData != null)
            adapterData.addAll(adapterGuessLikeData);
        notifyDataSetChanged();
    }

    /**
     * Null data or null goods removes the section. An empty goods list leaves an empty row list.
     * Neither case adds a title row.
     */
    protected void updateAdapterGuessLikeData()
    {
        if (guessLikeData == null || guessLikeData.goods == null)
        {
            adapterGuessLikeData = null;
            updateAdapterData();
            return;
        }
        adapterGuessLikeData = new ArrayList<>();
        if (guessLikeData.goods.size() > 0)
        {
            // The title row always comes directly before the goods, and getPositionInfo relies on
            // this when it subtracts one for it.
            adapterGuessLikeData.add(new TextItem(guessLikeData.title));
            adapterGuessLikeData.addAll(guessLikeData.goods);
        }
        updateAdapterData();
    }

    /**
     * Flattens each brand into a header row followed by one row per product, in the given order. A
     * brand with no products still yields its header. Each brand's cartProducts must be non-null,
     * or the loop throws.
     */
    protected void updateAdapterCartData()
    {
        if (cartData == null)
        {
            adapterCartData = null;
        }else
        {
            adapterCartData = new ArrayList<>();
            for (BrandProducts brandProducts : cartData)
            {
                adapterCartData.add(
                        new BrandHeaderItem(brandProducts)
                );
                for (CartProduct cartProduct : brandProducts.cartProducts)
                {
                    adapterCartData.add(
                            new BrandCartItem(brandProducts, cartProduct)
                    );
                }
            }
        }
        // Whether cartData was null or yielded no rows, the cart section ends up with exactly one
        // row of type 31, which onCreateViewHolder maps to EmptyVH. The cart section is therefore
        // never empty.
        if (adapterCartData == null)
            adapterCartData = new ArrayList<>();
        if (adapterCartData.size() == 0)
            adapterCartData.add(new AdapterItem()
            {
                @Override
                public int getType()
                {
                    return 31;
                }

                @Override
                public boolean isRow()
                {
                    return true;
                }
            });//空的购物车

        updateAdapterData();
    }

    /**
     * onCreateViewHolder has a branch for each type that these rows can report: 31, 32, 33, 101
     * and 102.
     */
    @Override
    public int getItemViewType(int position)
    {
        return getItem(position).getType();
    }

    /**
     * Maps row types to holders: 32 brand header, 33 cart product, 101 section title, 102
     * guess-like product, 31 empty cart. Only product holders receive the fragment, so their
     * countdown observer can follow its lifecycle.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 32)
            return new BrandVH(inflater.inflate(R.layout.item_shop_cart_brand, parent, false));
        if (viewType == 33)
            return new CartProductVH(inflater.inflate(R.layout.item_shop_cart_product, parent, false),lifecycleOwner);
        if (viewType == 101)
            return new TitleVH(inflater.inflate(R.layout.item_shop_cart_title, parent, false));
        if (viewType == 102)
            return new GuessLikeProductHolder(inflater.inflate(R.layout.mall_guess_like_product, parent, false), parent, margin, false);
        if (viewType == 31)
            return new EmptyVH(inflater.inflate(R.layout.empty_trolley_new, parent, false));
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        AdapterItem item = getItem(position);
        // A holder is bound only when its class and the row's class agree, so a mismatched pair
        // leaves the recycled view as it was. The guess-like index is the item's place in
        // guessLikeData.goods, not its adapter position. For example, the first good gets 0,
        // although it sits after all cart rows and the title.
        if (holder instanceof BrandVH && item instanceof BrandHeaderItem)
            ((BrandVH) holder).update((BrandHeaderItem) item);
        else if (holder instanceof CartProductVH && item instanceof BrandCartItem)
            ((CartProductVH) holder).update((BrandCartItem) item, isLastItemInTheBrand(position));
        else if (holder instanceof TitleVH && item instanceof TextItem)
            ((TitleVH) holder).update((TextItem) item);
        else if (holder instanceof GuessLikeProductHolder && item instanceof GuessLikeItem)
            ((GuessLikeProductHolder) holder).update((GuessLikeItem) item, guessLikeData.goods.indexOf(item));
        else if (holder instanceof EmptyVH)
            ((EmptyVH) holder).update();
    }

    @Override
    public int getItemCount()
    {
        // Zero until a setter has run for the first time.
        return adapterData == null ? 0 : adapterData.size();
    }

    /**
     * Called after check states were changed directly on CartProduct objects. Those check taps do
     * not refresh the list themselves, so any visual update must come through this callback.
     */
    public interface OnDataChangedListener
    {
        void onDataChanged();
    }

    /**
     * Holder for one cart product row. A single instance is rebound many times, so update resets
     * every view it touches, and the countdown observer always works on the product from the
     * latest bind.
     */
    public class CartProductVH extends RecyclerView.ViewHolder
    {
        {
            // A zero-size UNSPECIFIED spec lets the labels and their container measure to their
            // natural size before layout. update needs those sizes for corner radii and for the
            // padding before the name.
            measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        int measureSpec;
        int pxOf4dp;
        int pxOf1dp;
        /**
         * Pixel width of one space in the name's paint. update uses it to turn the label strip's
         * width into a count of leading spaces.
         */
        float singleSpaceWidth;
        @BindView(R.id.check) ImageView check;
        @BindView(R.id.over) ImageView over;
        @BindView(R.id.over_info) TextView over_info;
        @BindView(R.id.img) SimpleDraweeView img;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.spec) TextView spec;
        @BindView(android.support.v4.R.id.info) TextView info;
        @BindView(R.id.price) TextView price;
        @BindView(R.id.limit) TextView limit;
        @BindView(R.id.extra) TextView extra;
        @BindView(R.id.minus) View minus;
        @BindView(R.id.count) TextView count;
        @BindView(R.id.add) View add;
        @BindView(R.id.layout) View layout;
        @BindView(R.id.container) View container;
        @BindView(R.id.giftsLv) ListView giftsLv;
        @BindView(R.id.right_layout) View right_layout;
        @BindView(R.id.label_layout) ViewGroup label_layout;
        @BindView(R.id.time_layout) View time_layout;
        @BindView(android.support.v4.R.id.time) TextView time;


        public CartProductVH(View view,LifecycleOwner owner)
        {
            super(view);
            ButterKnife.bind(this, view);
            pxOf4dp = AppUtils2.dpToPx(label_layout.getContext(), 4);
            pxOf1dp = AppUtils2.dpToPx(label_layout.getContext(), 1);
            // Measured with the name's own paint, so the space count matches how the name text is
            // drawn.
            singleSpaceWidth = name.getPaint().measureText(" ");
            // There is one observer per holder, tied to the owner's lifecycle. It is registered
            // while the row's view is attached to a window and removed when it is detached.
            final Observer<Long> countdownObserver = new Observer<Long>()
            {
                @Override
                public void onChanged(@Nullable Long o)
                {
                    updateTimeView();
                }
            };
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
            {
                @Override
                public void onViewAttachedToWindow(View v)
                {
                    MaisidiApplication.getGlobalData().getCountdown().observe(owner, countdownObserver);
                }

                @Override
                public void onViewDetachedFromWindow(View v)
                {
                    MaisidiApplication.getGlobalData().getCountdown().removeObserver(countdownObserver);
                }
            });
        }

        /**
         * Recomputes the timer and the shown price on each countdown change. A holder with no
         * bound product, an invalid product, or neither time set hides the timer and keeps the
         * price that update wrote.
         */
        private void updateTimeView()
        {
            if (cartProduct == null || !product.valid() || (product.remoteStartTime==0 && product.remoteEndTime==0))
            {
                time_layout.setVisibility(View.GONE);
            }else{
                long cd = 0;
                // The offset is added to local time before every comparison, so all three cases
                // below are judged on the adjusted clock.
                long current = System.currentTimeMillis()+product.timeLocalShouldPlus;
                String text = "已结束";
                boolean showTimeView = false;
                // The cases are tried in order. Not yet started counts down to the start, running
                // counts down to the end, and started with no end counts up from the start. When
                // both times have passed, or only an end time that has passed is set, showTimeView
                // stays false and the timer is hidden.
                if(product.remoteStartTime>0 && current<product.remoteStartTime){
                    cd = product.remoteStartTime - current;
                    text = "距离活动开始还有";
                    showTimeView = true;
                }else if(product.remoteEndTime>0 && current<product.remoteEndTime){
                    cd = product.remoteEndTime - current;
                    text = "距离活动结束还有";
                    showTimeView = true;
                }else if(product.remoteStartTime>0 && product.remoteEndTime==0){
                    cd = current - product.remoteStartTime;
                    text = "已开始";
                    showTimeView = true;
                }
                if(showTimeView){
                    // Splits the milliseconds into fields. For example, cd = 90,061,000 gives 1
                    // day, 1 hour, 1 minute and 1 second, shown as the day part and then 01：01：01.
                    // With day at 0, appendOptional receives null for the day part.
                    long day = cd / 86400000L;
                    long hour = (cd % 86400000L) / 3600000L;
                    long min = (cd % 3600000L) / 60000L;
                    long sec = (cd % 60000L) / 1000L;
                    time.setText(StringUtils.obtainBuilder().append(text)
                            .appendOptional(day <= 0 ? null : day + "天")
                            .append(AppUtils2.padTwoDigits(hour) + "：")
                            .append(AppUtils2.padTwoDigits(min) + "：")
                            .append("" + AppUtils2.padTwoDigits(sec))
                            .build());
                }
                time_layout.setVisibility(showTimeView ? View.VISIBLE:View.GONE);
                // While the timer shows, the row displays lowPrice, and otherwise price. On each
                // tick this replaces the price that update set.
                if(showTimeView){
                    price.setText("¥" + NumberFormatUtils.formatMoneyFromString(product.lowPrice));
                }else{
                    price.setText("¥" + NumberFormatUtils.formatMoneyFromString(product.price));
                }
            }
        }

        /**
         * One background per holder, reused across binds. Only its corner radii change.
         */
        PaintDrawable itemBg = new PaintDrawable(Color.WHITE);
        /**
         * Eight radii in x,y pairs for top-left, top-right, bottom-right and bottom-left, the
         * layout PaintDrawable.setCornerRadii expects.
         */
        float[] itemBgCorners = new float[8];
        /**
         * Set by update and read later by the countdown observer and by click listeners.
         */
        BrandCartItem cartProductData;
        CartProduct cartProduct;
        Product product;

        /**
         * Rebinds every view of the row from cpi. The flag is true when the next row is missing or
         * is a brand header. Only then, and only without gifts, are the bottom corners rounded, so
         * the header's rounded top and this row close one card. The timer is hidden and price set
         * to product.price here, and the next countdown change may show the timer and switch to
         * lowPrice.
         */
        public void update(BrandCartItem cpi, boolean isLastItemInTheTrolley)
        {
            cartProductData = cpi;
            cartProduct = cartProductData.product;
            product = cartProduct.product;
            //PaintDrawable
            boolean hasGifts = product.gifts != null && product.gifts.size() > 0;
            int radius = isLastItemInTheTrolley && !hasGifts ?
                         AppUtils2.dpToPx(container.getContext(), 10) : 0;
            // The top four values stay 0 and the bottom four take the radius: 10dp for a closing
            // row without gifts, 0 for any other row.
            Arrays.fill(itemBgCorners, 0, 4, 0);
            Arrays.fill(itemBgCorners, 4, 8, radius);
            itemBg.setCornerRadii(itemBgCorners);
            container.setBackground(itemBg);
            //CheckBox
            BigDecimal oriPrice = NumberFormatUtils.parseBigDecimal(product.price);
            boolean isPriceNormal = product.valid();
            int checkRes;
            // In edit mode, or for a valid product, the icon reflects cartProduct.checked.
            // Otherwise a deleted or unsellable product shows yng_cart_delete_product and the rest
            // show closehuabeic1. The check click listener below follows the same split.
            if (editMode || isPriceNormal)
            {
                checkRes = cartProduct.checked ? R.drawable.closehuabeiz : R.drawable.closehuabei10;
            }else
            {
                if (product.isDel)
                {
                    checkRes = R.drawable.yng_cart_delete_product;
                }else if (!product.sellable)
                {
                    checkRes = R.drawable.yng_cart_delete_product;
                }else
                {
                    checkRes = R.drawable.closehuabeic1;
                }
            }
            check.setImageResource(checkRes);
            //img商品图片
            ImageLoader2.loadImage(img, product.img, img.getWidth(), img.getHeight());
            // Labels are rebuilt from scratch on every bind, because the holder may still carry
            // views from another product.
            label_layout.removeAllViews();
            if (product.labels != null)
            {
                int index = 0;
                // Only labels other than the gold one advance index, so orange labels alternate
                // between filled and outlined among themselves. For example, [A, gold, B] gives A
                // filled with white text and B outlined with orange text.
                for (String label : product.labels)
                {
                    TextView textView = new TextView(label_layout.getContext());
                    textView.setText(label);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                    textView.setPaddingRelative(pxOf4dp, 0, pxOf4dp, 0);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    params.setMarginEnd(pxOf4dp);
                    label_layout.addView(textView, params);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(extra.getLayoutParams().height / 2);
                    if ("由你花专享".equals(label))
                    {//金色渐变
                        drawable.setColors(new int[]{0xffedd0a4, 0xffd5aa71});//起始，终点
                        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        textView.setTextColor(0xff333333);
                    }else
                    {//橙色，实心与描边交替
                        drawable.setStroke(pxOf1dp, 0xfffe9516);
                        drawable.setColor(index % 2 == 0 ? 0xfffe9516 : 0);
                        textView.setTextColor(index % 2 == 0 ?
                                              Color.WHITE :
                                              0xfffe9516);
                        index++;
                    }
                    textView.measure(measureSpec, measureSpec);
                    // Measured first so the radius is half the label's own height, which rounds
                    // both ends.
                    drawable.setCornerRadius(textView.getMeasuredHeight() / 2);
                    textView.setBackground(drawable);
                }
            }
            if (label_layout.getChildCount() > 0)
            {
                //用空格在名称前为标签留出位置
                StringBuilder sb = new StringBuilder();
                label_layout.measure(measureSpec, measureSpec);
                int w = label_layout.getMeasuredWidth();
                // Example: a 60px label strip and a 4.5px space give 60 / 4.5 = 13.33, truncated
                // to 13, plus 1 makes 14 spaces. Truncating and then adding one makes the spaces
                // at least as wide as the strip.
                int sizeOfSpace = Float.valueOf(w / singleSpaceWidth).intValue() + 1;
                for (int i = 0; i < sizeOfSpace; i++)
                {
                    sb.append(" ");
                }
                sb.append(product.name);
                name.setText(sb);
            }else
            {
                name.setText(product.name);
            }
            //商品规格
            spec.setText(product.getSpecStr());
            //商品原价
            price.setText("¥" + NumberFormatUtils.formatMoneyFromString(product.price));
            //限购数量
            limit.setText(product.limitBuyCount > 0 ? "（限购" + product.limitBuyCount + "件）" : "");
            //倒计时
            time_layout.setVisibility(View.GONE);
            //节省XX元
            BigDecimal decimalCartPrice = NumberFormatUtils.parseBigDecimal(cartProduct.priceLess);
            extra.setText("比加入购物车时减少了" + cartProduct.priceLess + "元");
            // Visible only for a valid product whose priceLess parses as greater than zero.
            extra.setVisibility(isPriceNormal && decimalCartPrice.compareTo(BigDecimal.ZERO) > 0 ? View.VISIBLE : View.GONE);
            //购买数量
            count.setText("" + cartProduct.count);
            //赠品
            giftsLv.setAdapter(isPriceNormal ? new TrolleyNewGiftAdapter(product.gifts) : null);
            // The listener is set even when the adapter is null. A click opens the gift's detail
            // with its goodId and with its id parsed by LongParser.parseLongSafe.
            giftsLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    GiftProduct giftProduct = (GiftProduct) parent.getAdapter().getItem(position);
                    new CommonTask(view.getContext()).openGoodsDetail(giftProduct.product.goodId, LongParser.parseLongSafe(giftProduct.product.id));
                }
            });
            //商品可用性
            if (!isPriceNormal)
            {
                // Invalid product: the name turns grey, the quantity controls are hidden, and one
                // reason is chosen in priority order: deleted, out of stock, unsellable, then
                // price. For example, a deleted product that is also out of stock shows only the
                // deleted reason.
                name.setTextColor(0xff999999);
                layout.setVisibility(View.GONE);
                String infoText = null;
                String overInfoText = null;
                int overRes;
                if (product.isDel)
                {
                    overRes = R.drawable.coupon_yishixiao;
                    infoText = "该商品已下架";
                }else
                {
                    if (!product.hasStock())
                    {
                        overRes = 0;
                        overInfoText = "无库存";
                        infoText = "该商品无库存";
                    }else if (!product.sellable)
                    {
                        overRes = R.drawable.coupon_yishixiao;
                        infoText = "该商品不支持在当前地区销售";
                    }else
                    {
                        // A positive original price leaves infoText null, so info becomes visible
                        // with no text. A zero or lower price gets the price message.
                        if (oriPrice.compareTo(BigDecimal.ZERO) > 0)
                        {//已失效
                            overRes = 0;
                        }else
                        {//价格异常
                            overRes = 0;
                            infoText = "该商品价格异常";
                        }
                    }
                }
                // overRes 0 clears the image and hides the overlay. over_info appears only in the
                // out-of-stock case, because that case alone sets overInfoText.
                over.setImageResource(overRes);
                over.setVisibility(overRes == 0 ? View.GONE : View.VISIBLE);
                over_info.setVisibility(StringUtils.isEmpty(overInfoText) ? View.GONE : View.VISIBLE);
                over_info.setText(overInfoText);
                info.setText(infoText);
                info.setVisibility(View.VISIBLE);
                // Clearing the listeners keeps a recycled row from still opening a detail page
                // bound for a valid product.
                img.setOnClickListener(null);
                right_layout.setOnClickListener(null);
            }else
            {
                name.setTextColor(0xff333333);
                layout.setVisibility(View.VISIBLE);
                over.setVisibility(View.GONE);
                info.setVisibility(View.GONE);
                // Low stock warning: stock 3 shows the remaining count, while 5 or more hides it.
                if (product.stock < 5)
                {
                    over_info.setVisibility(View.VISIBLE);
                    over_info.setText("仅剩" + product.stock + "件");
                }else
                {
                    over_info.setVisibility(View.GONE);
                }
                // These listeners read the holder's product field at click time, which is the
                // product of the latest bind.
                img.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        new CommonTask(v.getContext()).openGoodsDetail(product.goodId);
                    }
                });
                right_layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        new CommonTask(v.getContext()).openGoodsDetail(product.goodId);
                    }
                });
            }
            // Long-press removal is attached to valid and invalid rows alike. Returning false
            // without a listener leaves the long-press unhandled.
            right_layout.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    if (cartProductListener != null)
                    {
                        cartProductListener.onRemove(cartProduct);
                        return true;
                    }
                    return false;
                }
            });
            // editMode is read at click time, but isPriceNormal is the value captured at bind. A
            // toggle only flips cartProduct.checked and notifies onDataChangedListener, so the
            // icon changes only after a rebind. An invalid product that is neither deleted nor
            // unsellable ignores the click, and a deleted or unsellable one is removed.
            check.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (editMode || isPriceNormal)
                    {
                        cartProduct.checked = !cartProduct.checked;
                        if (onDataChangedListener != null)
                            onDataChangedListener.onDataChanged();
                    }else if (!product.isDel && product.sellable)
                    {//不在购物车里去掉，但不选中
                    }else if (cartProductListener != null)
                    {
                        cartProductListener.onRemove(cartProduct);
                    }
                }
            });

            // Add is enabled when count + 1 is not over the product's limit and fits the stock.
            // For example, stock 3 with count 3 disables it. setActivated only changes the view's
            // state, so the captured flag also guards the click.
            int stock = product.stock;
            boolean add_enable = !product.isOverLimit(cartProduct.count + 1) &&
                                 cartProduct.count + 1 <= stock;
            add.setActivated(add_enable);
            add.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (cartProductListener != null && add_enable)
                        cartProductListener.onAdd(cartProduct);
                }
            });
            // Minus is disabled at a count of 1, so this control never asks to go below one.
            boolean minus_enable = cartProduct.count > 1;
            minus.setActivated(minus_enable);
            minus.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (cartProductListener != null && minus_enable)
                        cartProductListener.onMinus(cartProduct);
                }
            });
            // Taps on the count always reach onChangeCount, with no enable check.
            count.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (cartProductListener != null)
                        cartProductListener.onChangeCount(cartProduct);
                }
            });
        }
    }

    /**
     * Header row of a brand card. Its check sets all of the brand's products at once.
     */
    public class BrandVH extends RecyclerView.ViewHolder
    {
        @BindView(R.id.container) View container;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.extra) TextView extra;
        @BindView(R.id.check) ImageView check;

        public BrandVH(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
            // The background is set once per holder, with only the top corners rounded, so the
            // product rows below can close the card.
            PaintDrawable itemBg = new PaintDrawable(Color.WHITE);
            int radius = AppUtils2.dpToPx(container.getContext(), 10);
            itemBg.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            container.setBackground(itemBg);
        }

        public void update(final BrandHeaderItem bpi)
        {
            final BrandProducts brand = bpi.brand;
            name.setText(brand.brandName);
            // Invalid brands get no leading icon. Passing 0 also removes an icon left by a
            // previous bind.
            name.setCompoundDrawablesRelativeWithIntrinsicBounds(brand.isInvalidBrand() ? 0 : R.drawable.dianpu, 0, 0, 0);
            final BrandProducts.CartSummary brandInfo = brand.getBrandProductsInfo();
            // Outside edit mode, a brand with nothing checkable shows the third icon. Otherwise
            // brandInfo.allChecked picks the checked or unchecked one.
            int res = editMode || brand.hasProductCheckable() ?
                      brandInfo.allChecked ? R.drawable.closehuabeiz : R.drawable.closehuabei10 :
                      R.drawable.closehuabeic1;
            check.setImageResource(res);
            check.setVisibility(brand.isInvalidBrand() ? View.GONE : View.VISIBLE);
            // extra has three states: a clear button for an invalid brand, a coupon link when
            // couponData is present, and nothing otherwise. Each branch resets text, padding,
            // background and listener, so a recycled header carries nothing over.
            if (brand.isInvalidBrand())
            {//失效商品可清空
                extra.setText("清空失效商品");
                GradientDrawable drawable = new GradientDrawable();
                // The stroke width is 1 raw pixel, not converted from dp.
                drawable.setStroke(1, 0xff2978cc);
                drawable.setCornerRadius(extra.getLayoutParams().height / 2);
                int px10dp = AppUtils2.dpToPx(extra.getContext(), 10);
                extra.setPaddingRelative(px10dp, 0, px10dp, 0);
                extra.setBackground(drawable);
                extra.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (cartListener != null)
                            cartListener.onRemove(brand);
                    }
                });
            }else if (brand.couponData != null)
            {//展示优惠券
                extra.setText("领券");
                extra.setPaddingRelative(0, 0, 0, 0);
                extra.setBackground(null);
                extra.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (cartListener != null)
                            cartListener.onCouponDialog(brand);
                    }
                });
            }else
            {
                extra.setText(null);
                extra.setPaddingRelative(0, 0, 0, 0);
                extra.setBackground(null);
                extra.setOnClickListener(null);
            }
            check.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Sets every product of the brand to the opposite of brandInfo.allChecked, as
                    // computed at bind time, then asks for a refresh.
                    if (!editMode && !brand.valid())
                        return;
                    for (CartProduct cartProduct : brand.cartProducts)
                        cartProduct.checked = !brandInfo.allChecked;
                    if (onDataChangedListener != null)
                        onDataChangedListener.onDataChanged();
                }
            });
        }
    }

    /**
     * Returns null when the lookup fails, including a null list or an out-of-range position.
     * isLastItemInTheBrand relies on this for the row after the last one.
     */
    public AdapterItem getItem(int position)
    {
        try
        {
            return adapterData.get(position);
        }catch (Exception ignore)
        {
            return null;
        }
    }

    /**
     * True when the next row is missing or is a brand header. The last cart product before the
     * guess-like title therefore returns false.
     */
    public boolean isLastItemInTheBrand(int position)
    {
        AdapterItem adapterItem = getItem(position + 1);
        return adapterItem == null || adapterItem instanceof BrandHeaderItem;
    }

    /**
     * Example: with 5 cart rows, the title is at position 5 and the first guess-like good at 6,
     * giving 6 - 5 - 1 = 0. Any other row gets false and -1. Unlike getItem, this calls get
     * directly, so an out-of-range position throws.
     */
    public PositionInfo getPositionInfo(int position)
    {
        AdapterItem item = adapterData != null ? adapterData.get(position) : null;
        boolean isBottomItem = item instanceof GuessLikeItem;
        int indexOfBottomProductItem = isBottomItem ?
                                       position - (adapterCartData == null ? 0 : adapterCartData.size()) - 1 :
                                       -1;
        return new PositionInfo(isBottomItem, indexOfBottomProductItem);
    }

    /**
     * isProductItem is true only for guess-like goods, never for cart product rows.
     */
    public static class PositionInfo
    {
        boolean isProductItem;
        int productIndex;

        public PositionInfo(boolean isProductItem, int productIndex)
        {
            this.isProductItem = isProductItem;
            this.productIndex = productIndex;
        }
    }

    public class TitleVH extends RecyclerView.ViewHolder
    {
        @BindView(R.id.img) SimpleDraweeView img;

        public TitleVH(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The title row's text is handed to the image loader as the image source, together with an
         * ImageResizerOnWidth built on the view.
         */
        public void update(TextItem title)
        {
            ImageLoader2.loadImageWithResizer(img, title.text, new ImageResizerOnWidth(img));
        }
    }

    public class EmptyVH extends RecyclerView.ViewHolder
    {
        @BindView(R.id.layout) View layout;
        @BindView(android.support.v4.R.id.info) TextView info;
        @BindView(R.id.goAround) TextView goAround;

        public EmptyVH(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
            GradientDrawable drawable;
            //去逛逛
            drawable = new GradientDrawable();
            // Outlined pill with fully rounded ends for the goAround button, sized from its
            // declared layout height.
            drawable.setStroke(AppUtils2.dpToPx(view.getContext(), 1), 0xffd9d9d9);
            drawable.setCornerRadius(goAround.getLayoutParams().height / 2);
            goAround.setBackground(drawable);
            //空视图高度撑满列表
            View emptyView = view.findViewById(R.id.emptyView);
            // The height is read once, when the holder is created. A later change in the list's
            // height does not resize this view.
            ViewGroup.LayoutParams params = emptyView.getLayoutParams();
            params.height = rv.getHeight();
            emptyView.setLayoutParams(params);
        }

        /**
         * Logged-in users see the empty-cart text, and layout is hidden. Logged-out users see the
         * login text, and layout becomes visible and opens login when tapped. Both branches attach
         * the same goAround action.
         */
        public void update()
        {
            if (MaisidiApplication.getGlobalData().hasValidUserId())
            {//已登录
                info.setText("购物车有点空，塞点东西进去吧");
                goAround.setText("去逛逛");
                goAround.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (cartListener != null)
                            cartListener.onGoAround();
                    }
                });
                layout.setVisibility(View.GONE);
            }else
            {//未登录
                layout.setVisibility(View.VISIBLE);
                info.setText("登录后查看");
                goAround.setText("去逛逛");
                goAround.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (cartListener != null)
                            cartListener.onGoAround();
                    }
                });
                layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AppUtils2.gotoLogin(v.getContext());
                    }
                });
            }
        }
    }

    /**
     * Rebinds every row, because check icons and check clicks in both holder types depend on
     * editMode.
     */
    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
