/*
 * Renders a home-page bargain block: a title image plus one row per product, inflated into the
 * given parent at construction. setData, reached through handleData, shows or hides the block,
 * wires the title image's click, and builds the rows by calling getView directly into the
 * container. A row click goes to an ItemClickListener set from outside. A BargainListener can post
 * an item to this holder's handler, which opens a copy with fixed jump fields; onStop drops such
 * messages while they are still pending.
 */
package com.elvelin.framework.main2.view_holder;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.http.task.HomepageLogger;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.main.view_holder.ProportionalImageController;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPageItemExt2;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.RsaEncryptor;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class Main2BargainHolder extends BaseAdapter implements IViewHolder {

    @BindView(R.id.root)
    View root;
    @BindView(R.id.titleImage)
    SimpleDraweeView titleImage;

    @BindView(R.id.container)
    LinearLayout container;


    private final int BG_SIZE_DP = 90;

    /**
     * Product image size, 116 dp in pixels, passed to the loader as the target width and height.
     */
    private final int imgSize;
    /**
     * Full width of the stock bar in pixels (90 dp); the bg2 width is scaled against it.
     */
    private final int BG_SIZE_PX;
    ViewGroup viewGroup;
    MainPageItemExt2 data;
    ItemClickListener listener;
    MainDelegateView view;

    /**
     * Each message it handles is expected to carry a MainPageItem in obj; BargainListener sends
     * them with what 1.
     */
    Handler handler = new MessageHandler(this);

    public Main2BargainHolder(ViewGroup viewGroup, MainDelegateView view) {
        this.viewGroup = viewGroup;
        this.view = view;
        imgSize = AppUtils.dpToPx(viewGroup.getContext(), 116);
        BG_SIZE_PX = AppUtils.dpToPx(viewGroup.getContext(), 90);
        ButterKnife.bind(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main2_bargain, viewGroup, true));
    }

    @Override
    public int getCount() {
        // Null data or a null detail list counts as no rows.
        return data == null || data.detail == null ? 0 : data.detail.size();
    }

    @Override
    public MainPageItem getItem(int i) {
        return data.detail.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main2_bargain, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final MainPageItem item = getItem(i);
        ImageLoader2.loadImage(viewHolder.img, item.goods_img, imgSize, imgSize);

        viewHolder.name.setText(item.goods_name);
        viewHolder.spec.setText(item.goods_title);
        viewHolder.price.setText("¥" + item.goods_price);
        viewHolder.marketPrice.setText("原价¥" + item.market_price);
        viewHolder.num.setText("仅剩" + item.store_nums + "件");

        // 剩余库存进度条宽度
        ViewGroup.LayoutParams layoutParams = viewHolder.bg2.getLayoutParams();
        // The bar shows the share of stock left: with a 270px bar, 5 left of 20 gives 270*5/20 =
        // 67px. Multiplying before dividing keeps integer math from truncating the ratio to 0. A
        // total_store of 0 or less gives an empty bar instead of dividing by zero.
        if (item.total_store > 0) {
            layoutParams.width = BG_SIZE_PX * item.store_nums / item.total_store;
        } else {
            layoutParams.width = 0;
        }
        viewHolder.bg2.getHierarchy().setActualImageFocusPoint(new PointF(0, layoutParams.height / 2));
        viewHolder.bg2.setLayoutParams(layoutParams);

        // Only the last row hides its divider.
        if (i == data.detail.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        // The listener field is read at click time, so setListener may also be called after the
        // rows are built.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(item);
            }
        });

        return view;
    }

    public void setData(final MainPageItemExt2 data) {
        this.data = data;
        // Null data, a null detail list or an empty one hides the whole block; the existing
        // container rows are not removed in that case.
        if (data == null || data.detail == null || data.detail.size() == 0) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(data.title_img))
                titleImage.setVisibility(View.GONE);
            else {
                titleImage.setVisibility(View.VISIBLE);
                // A title image pointing at the bargain topic page opens it in the web view with
                // extra query parameters; any other URL uses the shared MainItemClickListener.
                if (data.getUrl() != null && data.getUrl().contains("bargain/topicpage/index.html")) {
                    titleImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StringBuilder url = new StringBuilder(data.getUrl());
                            // If the URL has no '?', a first parameter is added so that every
                            // later parameter can start with '&'. For example, a URL with no query
                            // becomes url?abc=123&urlfrom=app&...
                            if (url.indexOf("?") == -1)
                                url.append("?abc=123");
                            url.append("&urlfrom=app");
                            // Test accounts are marked as not logged in and send no account data.
                            if (TestAccountUtil.isTestUser()) {
                                url.append("&isLogin=F");
                            } else {
                                String userName = AppPreferences.getInstance().getPreferences().getString("euserName", "");
                                String pwd = AppPreferences.getInstance().getPreferences().getString("epwd", "");
                                // Here view is the MainDelegateView field, not the clicked View,
                                // which is v.
                                int seller_id = view.getUserEntity().seller_id;
                                // 账号信息用公钥加密后传给网页
                                String publicstr = userName + "," + pwd + "," + seller_id;
                                publicstr = RsaEncryptor.encryptRsa(publicstr, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCs553Foza66iiJfZSCKzaIaQyhjB60VvJp9If+SfOiu4ZTiZQUJoQD1pCLUiUWHd3qTpdQ2lTYLZKitNOP4QVeDYvBftfF0YWbeqkDSZOhQLoCQ/zQebnrJtf8la32zpmyTwaGOh9io0/gX2WMaH7LwXCd1Jl+dtfYnzQGjwWIewIDAQAB");
                                url.append("&publicstr=").append(publicstr);
                            }
                            Intent intent = new Intent(v.getContext(), WebViewActivity.class)
                                    .putExtra("url", url.toString());
                            v.getContext().startActivity(intent);
                            // The click is logged after the web view starts, using ids taken from
                            // the block data.
                            new HomepageLogger(v.getContext()).addHomepageLog(data.getStaticId(), data.getId(), data.getGoodId(), String.valueOf(data.getJumpDestId()));

                        }
                    });
                } else {
                    titleImage.setOnClickListener(new MainItemClickListener(titleImage.getContext(), view, data));
                }
                ImageLoader2.loadImage(titleImage, data.title_img, new ProportionalImageController(titleImage));
            }

            // Rows are rebuilt from scratch each time: getView receives null as convertView, so it
            // inflates a new row for each item.
            container.removeAllViews();
            if (getCount() > 0) {
                for (int i = 0; i < getCount(); i++) {
                    container.addView(getView(i, null, container));
                }
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Views of one product row. The constructor also sets marketPrice's paint flags to
     * strike-through plus anti-alias, and setFlags replaces any flags the paint had before.
     */
    static class ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.spec)
        TextView spec;
        @BindView(R.id.num)
        TextView num;
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.marketPrice)
        TextView marketPrice;
        @BindView(R.id.bargin)
        TextView bargin;
        @BindView(R.id.bg2)
        SimpleDraweeView bg2;
        @BindView(R.id.line)
        View line;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * Receives the item of the row that was clicked.
     */
    public abstract static class ItemClickListener {
        public abstract void onItemClick(MainPageItem item);
    }

    /**
     * Item listener that knows its holder: a checked item is opened through the holder's handler.
     */
    public abstract static class BargainListener extends ItemClickListener {
        Main2BargainHolder holder;

        public BargainListener(Main2BargainHolder holder) {
            this.holder = holder;
        }

        /**
         * The item goes to the holder's handler as what 1, so it is opened in MessageHandler, and
         * onStop can still cancel it while it is pending.
         */
        public void onStoreChecked(MainPageItem item) {
            holder.handler.sendMessage(holder.handler.obtainMessage(1, item));
        }

        public abstract void onMessage(String msg);
    }

    public static class MessageHandler extends WeakHandler<Main2BargainHolder> {
        public MessageHandler(Main2BargainHolder main2BargainHolder) {
            super(main2BargainHolder);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            // Sets the jump fields on the result of copy(), then runs a MainItemClickListener for
            // it as if the block's parent view had been clicked. get() supplies the holder's
            // context and delegate view.
            MainPageItem item = ((MainPageItem) msg.obj).copy();
            if (item != null) {
                item.jump_value = "32";
                item.jump_type = 0;
                MainItemClickListener listener = new MainItemClickListener(get().viewGroup.getContext(), get().view, item);
                listener.onClick(get().viewGroup);
            }
        }

    }

    public void onStop() {
        // Drops pending what-1 messages, so no item opens after the screen has stopped.
        handler.removeMessages(1);
    }

    @Override
    public IViewHolder getRealHolder() {
        return this;
    }

    @Override
    public void handleData(@NonNull Object... objs) {
        // Only a MainPageItemExt2 in the first argument is shown; anything else, including no
        // arguments, clears the block.
        if (objs.length > 0 && objs[0] instanceof MainPageItemExt2) {
            setData(((MainPageItemExt2) objs[0]));
        } else {
            clearData();
        }
    }

    @Override
    public void clearData() {
        setData(null);
    }
}
