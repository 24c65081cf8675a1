/*
 * Backs a ListView of collected goods. setData, addData, remove and setTop change one shared list
 * and then redraw; getView binds each recycled row and sends its buttons to a
 * CollectAdapterListener. A valid item shows its price, stock, promotion date, restriction and
 * gifts, while an invalid one is greyed out with a reason label. Each row has a "more" panel that
 * opens with a slide-and-fade animation and sets the shared clickable flag to false. While that
 * flag is false, the next click on any row goes through recumeMoreLayoutAndCheckClickable, which
 * fades out every open panel and swallows the click.
 */
package com.elvelin.framework.myself.collect;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.dialog.DeleteConfirmDialog;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CollectAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list itself, so addData, remove and setTop change that list
     * in place. The field is null until data arrives, and getCount then reports 0.
     */
    List<CollectItem> collectItems;
    Context context;
    /**
     * When true, every row shows its checkbox column. It changes only through toggleEditState.
     */
    boolean edit;
    CollectAdapterListener collectAdapterListener;

    public CollectAdapter(Context context, CollectAdapterListener collectAdapterListener) {
        this.context = context;
        this.collectAdapterListener = collectAdapterListener;
    }

    @Override
    public int getCount() {
        return collectItems == null ? 0 : collectItems.size();
    }

    @Override
    public CollectItem getItem(int position) {
        return collectItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * False while a more panel is open. recumeMoreLayoutAndCheckClickable sets it back to true and
     * swallows the click that closes the panel.
     */
    boolean clickable = true;
    /**
     * df formats prices with two decimals, so 12.5 becomes 12.50. sdfRemote parses zend_date, and
     * sdfLocal reduces it to month/day for the date labels.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    SimpleDateFormat sdfRemote = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    SimpleDateFormat sdfLocal = new SimpleDateFormat("MM/dd");

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder holderRef;
        // A new row gets a ViewHolder stored in its tag, and a reused row hands its holder back.
        // Because rows are reused, every visibility, text and listener below is set on each call
        // so nothing carries over from the previous item.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect, parent, false);
            convertView.setTag(holderRef = new ViewHolder(convertView));
        } else {
            holderRef = (ViewHolder) convertView.getTag();
        }

        final CollectItem collectItem = collectItems.get(position);

        holderRef.cbLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
        // The listener flips the model's checked flag instead of reading the CheckBox. setChecked
        // afterwards shows the item's state and does not fire onClick.
        holderRef.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectItem.checked = !collectItem.checked;
                if (collectAdapterListener != null) collectAdapterListener.onItemCheckedChanged();
            }
        });
        holderRef.cb.setChecked(collectItem.checked);
        ImageLoader2.loadImage(holderRef.img, collectItem.img);
        holderRef.beTopImg.setVisibility(collectItem.isTop() ? View.VISIBLE : View.GONE);
        // imgTop has two uses: a 21dp low-stock band for valid items, and a full-height reason
        // overlay for invalid ones. Its height is therefore reset in both branches.
        ViewGroup.LayoutParams layoutParams = holderRef.imgTop.getLayoutParams();
        if (collectItem.isValid()) {
            // Below 10 in stock the band shows the remaining count, so store_nums 3 puts 3 in the
            // label; at 10 or more the band is hidden.
            if (collectItem.store_nums < 10) {
                layoutParams.height = AppUtils.dpToPx(context, 21);
                holderRef.imgTop.setLayoutParams(layoutParams);
                holderRef.imgTop.setVisibility(View.VISIBLE);
                holderRef.imgTop.setText("仅剩" + collectItem.store_nums + "件");
            } else {
                holderRef.imgTop.setVisibility(View.GONE);
            }
            holderRef.name.setTextColor(ContextCompat.getColor(context, R.color.black_custom4));
            holderRef.cost_price.setText("¥" + df.format(collectItem.cost_price));
            holderRef.cost_price.setTextColor(ContextCompat.getColor(context, R.color.orange_red));

            // Both promotion panels and the restriction are reset first, so any zis_special_price
            // other than 1 or 2 leaves them hidden. INVISIBLE keeps the restriction's space in the
            // row.
            holderRef.special_price_parent.setVisibility(View.GONE);
            holderRef.promotions_parent.setVisibility(View.GONE);
            holderRef.restriction.setVisibility(View.INVISIBLE);
            // date stays empty when zend_date is empty or fails to parse. Otherwise it becomes the
            // MM/dd form wrapped in the trolley_v2_sub_item_date string.
            String date = "";
            if (!TextUtils.isEmpty(collectItem.zend_date)) {

                try {
                    date = sdfLocal.format(sdfRemote.parse(collectItem.zend_date));
                    date = context.getString(R.string.trolley_v2_sub_item_date, date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // 0 hides both panels, 1 shows the special-price panel with the date, and 2 shows the
            // promotions panel with the date.
            switch (collectItem.zis_special_price) {
                case 0:
                    holderRef.special_price_parent.setVisibility(View.GONE);
                    holderRef.promotions_parent.setVisibility(View.GONE);
                    break;
                case 1:
                    holderRef.special_price_parent.setVisibility(View.VISIBLE);
                    holderRef.promotions_parent.setVisibility(View.GONE);
                    holderRef.special_price_date.setText(date);
                    break;
                case 2:
                    holderRef.special_price_parent.setVisibility(View.GONE);
                    holderRef.promotions_parent.setVisibility(View.VISIBLE);
                    holderRef.promotions_date.setText(date);
                    break;
            }

            // When is_xg equals 1, the restriction shows with xgnum put into the format string.
            // The background is set here because the invalid branch clears it.
            if (collectItem.is_xg == 1) {
                holderRef.restriction.setVisibility(View.VISIBLE);
                holderRef.restriction.setBackgroundResource(R.drawable.box_conner_single_size_balck_background);
                holderRef.restriction.setText(String.format(context.getString(R.string.trolley_v2_sub_item_restriction), String.valueOf(collectItem.xgnum)));
            }else{
                holderRef.restriction.setVisibility(View.INVISIBLE);
            }

            // A new CollectGiftAdapter is attached on each bind. Setting the adapter to null in
            // every other case keeps a recycled row from showing another item's gifts.
            if (collectItem.gift != null && collectItem.gift.size() > 0) {
                holderRef.giftsLayout.setVisibility(View.VISIBLE);
                holderRef.giftsContent.setAdapter(new CollectGiftAdapter(context, collectItem.gift));
            } else {
                holderRef.giftsLayout.setVisibility(View.GONE);
                holderRef.giftsContent.setAdapter(null);
            }
        } else {
            //无效的商品显示
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holderRef.imgTop.setLayoutParams(layoutParams);
            holderRef.imgTop.setVisibility(View.VISIBLE);
            holderRef.restriction.setBackgroundResource(0);
            holderRef.restriction.setVisibility(View.VISIBLE);
            // Only the first match applies: a non-zero is_del comes before stock of zero or less,
            // which comes before canSale() being false.
            if (collectItem.is_del != 0) {
                holderRef.imgTop.setText("商品已失效");
                holderRef.restriction.setText("已失效");
            } else if (collectItem.store_nums <= 0) {
                holderRef.imgTop.setText("商品缺货");
                holderRef.restriction.setText("缺货");
            }else if(!collectItem.canSale()){
                holderRef.imgTop.setText("该商品不支持在当前地区销售");
                holderRef.restriction.setText("已失效");
            }

            holderRef.name.setTextColor(ContextCompat.getColor(context, R.color.gray_custom));
            holderRef.special_price_parent.setVisibility(View.GONE);
            holderRef.promotions_parent.setVisibility(View.GONE);
            holderRef.cost_price.setText(R.string.money_default);
            holderRef.cost_price.setTextColor(ContextCompat.getColor(context, R.color.gray_custom));
            holderRef.giftsLayout.setVisibility(View.GONE);
            holderRef.giftsContent.setAdapter(null);
        }
        holderRef.name.setText(collectItem.name);
        holderRef.spec.setText(collectItem.spec_array);
        // A long press asks for confirmation and only then calls onRemoveItem. It does nothing
        // else when a panel was open, because the close step then returns false. It returns true
        // whenever a listener exists, which consumes the press. context must be a SuperOldActivity
        // so the dialog gets a fragment manager.
        holderRef.right.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (recumeMoreLayoutAndCheckClickable(parent) && collectAdapterListener != null) {
                    DeleteConfirmDialog deleteConfirmDialog = DeleteConfirmDialog.newInstance("是否确认将商品移出收藏夹？", "确认移出", "再考虑一下");
                    deleteConfirmDialog.setOnConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            collectAdapterListener.onRemoveItem(collectItem);
                        }
                    });
                    deleteConfirmDialog.show(((SuperOldActivity) context).getSupportFragmentManager(),"");
                }
                return collectAdapterListener != null;
            }
        });
        holderRef.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open panel is closed first. A panel is hidden only when its fade ends, so if
                // this row's panel was the open one it is still VISIBLE here and the click just
                // closes it.
                recumeMoreLayoutAndCheckClickable(parent);
                if (holderRef.moreLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Marks a panel as open so the next click anywhere goes to closing it.
                clickable = false;
                holderRef.moreLayout.setVisibility(View.VISIBLE);
                // Counts the visible buttons so the parent's width can be split evenly among them.
                int childCount = holderRef.moreLayout.getChildCount();
                int itemCount = 0;
                View mv;
                for (int i = 0; i < childCount; i++) {
                    mv = holderRef.moreLayout.getChildAt(i);
                    if (mv.getVisibility() != View.GONE) itemCount++;
                }
                // Each visible button starts shifted by statrOffset minus averageWidth times its
                // index, then slides to 0 while fading in. For a width of 1080 with 3 visible
                // buttons, averageWidth is 360, statrOffset is 360, and the offsets are 360, 0 and
                // -360.
                int averageWidth = parent.getWidth() / itemCount;
                int statrOffset = (parent.getWidth() - averageWidth) / 2;
                int index = 0;
                TranslateAnimation translateAnimation;
                for (int i = 0; i < childCount; i++) {
                    mv = holderRef.moreLayout.getChildAt(i);
                    if (mv.getVisibility() != View.GONE) {
                        translateAnimation = new TranslateAnimation(statrOffset - (averageWidth * index), 0, 0, 0);
                        translateAnimation.setDuration(300);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(300);
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.addAnimation(translateAnimation);
                        animationSet.addAnimation(alphaAnimation);
                        mv.startAnimation(animationSet);
                        index++;
                    }
                }
            }
        });
        // The label reads "cancel top" when the item is already on top, and the button is selected
        // otherwise. What toggling does is left to the listener.
        holderRef.beTop.setText(collectItem.isTop() ? "取消置顶" : "置顶");
        holderRef.beTop.setSelected(!collectItem.isTop());
        holderRef.beTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectAdapterListener != null) {
                    collectAdapterListener.toggleBeTop(collectItem);
                }
                // After the action the panel is hidden at once, with no fade.
                holderRef.moreLayout.setVisibility(View.GONE);
            }
        });
        // Share and add-to-cart appear only for valid items.
        holderRef.share.setVisibility(collectItem.isValid() ? View.VISIBLE : View.GONE);
        holderRef.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectAdapterListener != null) {
                    collectAdapterListener.share(collectItem);
                }
                holderRef.moreLayout.setVisibility(View.GONE);
            }
        });
        holderRef.remove2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectAdapterListener != null) {
                    // This asks for the same confirmation as the long press but skips the
                    // open-panel check, since the button sits inside the open panel.
                    DeleteConfirmDialog deleteConfirmDialog = DeleteConfirmDialog.newInstance("是否确认将商品移出收藏夹？", "确认移出", "再考虑一下");
                    deleteConfirmDialog.setOnConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            collectAdapterListener.onRemoveItem(collectItem);
                        }
                    });
                    deleteConfirmDialog.show(((SuperOldActivity) context).getSupportFragmentManager(),"");
                }
                holderRef.moreLayout.setVisibility(View.GONE);
            }
        });
        holderRef.addCart.setVisibility(collectItem.isValid() ? View.VISIBLE : View.GONE);
        holderRef.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectAdapterListener != null) {
                    collectAdapterListener.addCart(collectItem);
                }
                holderRef.moreLayout.setVisibility(View.GONE);
            }
        });
        holderRef.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail opens only when no panel was open, is_del is not 1 and canSale()
                // holds. The progress dialog is shown before openGoodsDetail is called with
                // goods_id as a string and rid.
                if (recumeMoreLayoutAndCheckClickable(parent) && collectItem.is_del != 1 && collectItem.canSale()) {
                    ((SuperOldActivity) context).showProgressDialog(R.string.loading);
                    new CommonTask(context).openGoodsDetail(String.valueOf(collectItem.goods_id), collectItem.rid);
                }
            }
        });
        holderRef.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image does exactly what tapping the row's right-hand area does.
                if (recumeMoreLayoutAndCheckClickable(parent) && collectItem.is_del != 1 && collectItem.canSale()) {
                    ((SuperOldActivity) context).showProgressDialog(R.string.loading);
                    new CommonTask(context).openGoodsDetail(String.valueOf(collectItem.goods_id), collectItem.rid);
                }
            }
        });
        return convertView;
    }

    //收起已展开的更多区域，有展开时本次点击不生效
    public boolean recumeMoreLayoutAndCheckClickable(ViewGroup parent) {
        // Each visible child's tag is cast to ViewHolder, so every child must carry a ViewHolder
        // or null. Open panels fade out over 300 ms and become GONE only when the fade ends. The
        // method returns false so the caller drops the click that caused the close, and true when
        // nothing was open.
        if (!clickable) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                final ViewHolder holder = (ViewHolder) parent.getChildAt(i).getTag();
                if (holder != null && holder.moreLayout.getVisibility() != View.GONE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            holder.moreLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    holder.moreLayout.startAnimation(alphaAnimation);
                }
            }
            clickable = true;
            return false;
        }
        return true;
    }

    public void setData(List<CollectItem> collectItems) {
        // Stores the given list rather than a copy, then redraws.
        this.collectItems = collectItems;
        notifyDataSetChanged();
    }

    public void toggleEditState(boolean edit) {
        // An unchanged state returns early, which avoids a redraw.
        if (this.edit == edit) return;
        this.edit = edit;
        notifyDataSetChanged();
    }

    public List<CollectItem> getCheckedItems() {
        // Returns null when no data was ever set. Otherwise it returns a new list, possibly empty,
        // in list order.
        if (collectItems == null) return null;
        List<CollectItem> checkedItems = new ArrayList<>();
        for (CollectItem collectItem : collectItems) {
            if (collectItem.checked) {
                checkedItems.add(collectItem);
            }
        }
        return checkedItems;
    }

    public void toggleCheckAll(boolean checked) {
        // Sets every item's flag, redraws, then notifies the listener once.
        if (collectItems == null) return;
        for (CollectItem item : collectItems) {
            item.checked = checked;
        }
        notifyDataSetChanged();
        if (collectAdapterListener != null) {
            collectAdapterListener.onItemCheckedChanged();
        }
    }

    public void addData(List<CollectItem> collectItems) {
        // A null argument is ignored, and the backing list is created on the first add.
        if (collectItems == null) return;
        if (this.collectItems == null) this.collectItems = new ArrayList<>();
        this.collectItems.addAll(collectItems);
        notifyDataSetChanged();
    }

    public void remove(List<CollectItem> collectItems) {
        if (this.collectItems == null || collectItems == null || collectItems.size() == 0) return;
        // Each entry is removed through List.remove, so only the first element equal to it goes.
        // The listener is told afterwards because checked items may have been removed.
        for (CollectItem collectItem : collectItems) {
            this.collectItems.remove(collectItem);
        }
        notifyDataSetChanged();
        if (collectAdapterListener != null) {
            collectAdapterListener.onItemCheckedChanged();
        }
    }

    public void setTop(final CollectItem collectItem, boolean top) {
        // The flag is set before sorting because the comparator reads it.
        collectItem.setTop(top);

        if (this.collectItems != null) {

            // Collections.sort is stable, so items keep their order within the top and non-top
            // groups. An item that was just made top is forced ahead of all others: [A top, B, C]
            // with C set top becomes [C, A, B]. An item that was un-topped keeps its place among
            // the non-top items.
            Collections.sort(collectItems, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareWithTop((CollectItem) lhs, (CollectItem) rhs);
                }

                public int compareWithTop(CollectItem cItem1, CollectItem cItem2) {
                    if (collectItem.isTop()) {
                        if (cItem1 == collectItem) return -1;
                        if (cItem2 == collectItem) return 1;
                    }
                    if (cItem1.isTop() == cItem2.isTop()) return 0;
                    return cItem1.isTop() ? -1 : 1;
                }
            });

            notifyDataSetChanged();
        }
    }

    /**
     * Callbacks for user actions on rows. Every call in this adapter checks for a null listener
     * first.
     */
    public interface CollectAdapterListener {
        void onItemCheckedChanged();

        void toggleBeTop(CollectItem collectItem);

        void onRemoveItem(CollectItem collectItem);

        void share(CollectItem collectItem);

        void addCart(CollectItem collectItem);
    }

    /**
     * ButterKnife.bind fills these fields through CollectAdapter$ViewHolder_ViewBinding. Each id
     * must exist in item_collect, or binding throws.
     */
    public static class ViewHolder {
        @BindView(R.id.cbLayout)
        View cbLayout;

        @BindView(R.id.cb)
        CheckBox cb;

        @BindView(R.id.img)
        SimpleDraweeView img;

        @BindView(R.id.imgTop)
        TextView imgTop;

        @BindView(R.id.beTopImg)
        View beTopImg;

        @BindView(android.support.v4.R.id.right)
        View right;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.spec)
        TextView spec;

        @BindView(R.id.other)
        View other;

        @BindView(R.id.special_price_parent)
        View special_price_parent;

        @BindView(R.id.special_price_date)
        TextView special_price_date;

        @BindView(R.id.promotions_parent)
        View promotions_parent;

        @BindView(R.id.promotions_date)
        TextView promotions_date;

        @BindView(R.id.cost_price)
        TextView cost_price;

        @BindView(R.id.restriction)
        TextView restriction;

        //更多按钮
        @BindView(R.id.more)
        View more;

        //更多区域的布局
        @BindView(R.id.moreLayout)
        ViewGroup moreLayout;

        //更多区域的移出收藏夹按钮
        @BindView(R.id.remove2)
        View remove2;

        //更多区域的添加到购物车
        @BindView(R.id.addCart)
        View addCart;

        //更多区域的置顶
        @BindView(R.id.beTop)
        TextView beTop;

        //更多区域的分享
        @BindView(R.id.share)
        View share;

        @BindView(R.id.giftsLayout)
        View giftsLayout;

        @BindView(R.id.giftsContent)
        ListView giftsContent;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
